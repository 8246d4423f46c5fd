// Stand-in for the callback that a __.PendingCallback keeps beside its holder (no member of it is called).
package __;

public class SlotCallback {
}
