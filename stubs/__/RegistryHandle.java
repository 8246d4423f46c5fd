// Stand-in for the handle to an entry that a __.Registry finds (find(name, create)); no member called.
package __;

public class RegistryHandle {
}
