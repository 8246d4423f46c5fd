// Stand-in for the string table that a decoder was decoding when it failed (kept by __/StringDecodeException,
// which names it StringDecoder.StringTable: no such nested type exists). No member of it is called.
package __;

public class DecodeTable {
}
