// PLACEHOLDER, unresolved: the first of the three classes __/EntryTypeRegistration registers (named after a nested
// class of the piece's old class name; no file of the tree is it); what it is the code does not say. No member.
// Other names pointed here: ObfuscatedStrings$FirstEntry (__/EntryTypeRegistration).
package unresolved.entrytyperegistration;

public final class ObfuscatedStrings$FirstEntry {
}
