package __;

public interface SliderFormatter {
    
    /// To format the specified slider metric for textual output.
    /// 
    /// @param id
    ///            the slider ID
    /// @param key
    ///            the label text looked up for the slider's message key
    /// @param value
    ///            the slider's current value
    /// @return text for the slider
    String format(final int id, final String key, final float value);

}
