/*
 * Named base for widgets whose subclasses supply apply and onEvent handlers that take a
 * WidgetContext. Each widget carries an enabled flag that stays false until enable or setEnabled
 * is called.
 */
package app;

public abstract class Widget {
    
    private transient boolean enabled;
    
    public transient String name;
    
    public abstract void apply(WidgetContext context);
    
    public abstract void onEvent(WidgetContext context);
    
    public strictfp boolean isEnabled(){
        return this.enabled;
    }
    
    public strictfp void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public strictfp void enable() {
        this.setEnabled(true);
    }
    
    public Widget(String name) {
        this.name = name;
    }
    
}
