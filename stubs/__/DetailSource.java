// Stand-in for the host object a crash report section describes, as the section's detail callables
// read it (__/DelayedStringCall, __/LinkedStringCall, __/EncryptedStringTask, __/LabelProvider): its
// description, and the parts of its name before and after the detail's own text.
package __;

public interface DetailSource {
    String describe();

    String getLeadingPart();

    String getTrailingPart();
}
