package client;

public abstract class NumericBase {

    public static transient boolean poisoned;
    
    public abstract boolean isReady();
    
    public strictfp boolean isEnabled() {
        return true;
    }
    
    /**
     * @return the result of {@link #isReady()}
     */
    public strictfp boolean checkReady() { return isReady(); } 
    
    // Hooks that subclasses may override; empty by default
    public strictfp void onAttach() {}
    
    public strictfp void onDetach() {}

    public strictfp void onReset() {}

    public strictfp void setLevel(int level) { m_level = level; }
    public strictfp int getLevel() { return m_level; }

    private transient int m_level;

}
