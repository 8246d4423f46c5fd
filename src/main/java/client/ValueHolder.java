/*
 * Holds one object given at construction and returns it from getValue. isEnabled always reports
 * false, and neither load nor the JSON constructor argument has any effect here.
 */
package client;

import com.google.gson.JsonObject;

public class ValueHolder
{
    public static transient boolean guardFlag;
    private transient Object value;
    
    strictfp boolean isEnabled() {
        return false;
    }
    
    protected ValueHolder(final Object value, final JsonObject json) {
        this.value = value;
    }
    
    strictfp Object getValue() {
        return this.value;
    }
    
    protected strictfp void load(final JsonObject json) {
    }
    
    public ValueHolder(final Object object) {
        this.value = object;
    }
}
