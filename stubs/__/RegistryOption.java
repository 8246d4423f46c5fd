// Stand-in for an option registered by name in a __.Registry (register(name, option)); no member called.
package __;

public class RegistryOption {
}
