// Stand-in for the host's world border status: shrinking (the size moves below where it is), growing
// (above) or standing still (at). Other names pointed here: Direction (__/Motion, renamed there).
package game;

public enum BorderStatus {
    BELOW, ABOVE, AT
}
