// Stand-in for the checked exception that __.Registry.list() declares.
package __;

public class RegistryException extends Exception {
    public RegistryException() {
    }
}
