package __;

import java.lang.reflect.Field;

/**
 * Supplies a reflected field.
 */
public interface FieldSource {
    
    /**
     * Single abstract method, so a lambda or method reference can implement it.
     */
    Field getField();
    
}
