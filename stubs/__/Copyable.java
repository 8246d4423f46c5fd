// Stand-in for the host interface of an indexed value that can give a copy of what it holds
// (__/IndexedValue implements it; nothing else names it).
package __;

public interface Copyable {
    Object copy();

    int getIndex();
}
