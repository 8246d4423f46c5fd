// Stand-in for the owner half of an app/CipherStrings (owner, token) pair (named Owner there); no member of it is called.
package app;

public class KeyOwner {
}
