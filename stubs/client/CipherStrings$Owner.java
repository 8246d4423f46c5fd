// Stand-in for the kind of owner a client/CipherStrings pair is made with (its nested type Owner, not
// in the tree); pairs compare their owners by identity. Plain: no members are called on it.
package client;

public interface CipherStrings$Owner {
}
