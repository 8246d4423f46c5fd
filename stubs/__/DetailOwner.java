// Stand-in for the host object whose crash report section holds the detail callables
// __/DelayedStringCall, __/LinkedStringCall and __/EncryptedStringTask (they keep it and read nothing
// of it). Other names pointed here: DetailReporter (__/EncryptedStringTask).
package __;

public class DetailOwner {
}
