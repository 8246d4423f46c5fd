// Stand-in for the token half of an app/CipherStrings (owner, token) pair (named Token there); no member of it is called.
package app;

public class KeyToken {
}
