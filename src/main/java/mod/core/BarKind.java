package mod.core;

/** The kind of a notification (mod.core.Bar): which mark client/Notifications draws left of its text. */
public enum BarKind {
    WIDE_ICON,
    TALL_ICON,
    WHITE,
    RED
}
