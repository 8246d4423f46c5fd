// Stand-in for an entry that core/HashMapRegistry stores under its key (there named Item).
package core;

public interface KeyedEntry {
    Object key();
}
