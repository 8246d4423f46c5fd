/*
 * Declares a set of operations keyed by string name, plus a clear operation, a name accessor and a
 * list call that may throw RegistryException; no behaviour is defined here.
 */
package __;

import java.util.List;

public interface Registry {
    
    boolean register(String name, RegistryOption option);
    
    boolean contains(String name);
    
    RegistryHandle find(String name, boolean create);
    
    void clear();
    
    void rename(String from, String to);
    
    String name();
    
    boolean remove(String name);
    
    boolean isLoaded(String name);
    
    List list() throws RegistryException;
    
    Node get(String name);
    
    boolean hasKey(String name);
    
    boolean isActive(String name);
}
