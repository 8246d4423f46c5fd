// Stand-in for the base interface of __/EntryConsumer (named BaseComponent there; not the class
// core/GuardedView and __/EncryptedComponent extend). No member of it is called.
package __;

public interface ConsumerBase {
}
