/*
 * Builds a static lookup table that maps each Direction constant to a fixed int, indexed by the
 * constant's ordinal. Each of the six assignments is guarded on its own, so a Direction constant
 * that is absent at runtime only leaves its slot at the default 0. The static initializer also
 * fills the private text field through a per-character XOR loop before the table is built.
 */
package render;

import game.Direction;

final class ModelRenderer$DirectionOrdinals {
    public static transient boolean trapFlag;
    private static transient String text;
    /**
     * Length comes from Direction.values(), so every constant present at runtime gets a slot, and
     * a slot that no assignment reaches reads as 0.
     */
    static transient int[] ordinals;

    static {
        int key = (int) ((long) -1298141227 ^ -1298141221);
        if (trapFlag) throw null;
        char[] buf_ = "".toCharArray();
        int i_ = 0;
        // decodes the constant char by char; the body runs at least once
        do {
            char c_ = buf_[i_];
            int j_ = i_ % (int) ((long) 901184742 ^ 901184737);
            int mask_ = j_ == 0 ? (int) ((long) 20326109 ^ 20326138) : j_ == 1 ? (int) ((long) 78108048 ^ 78108119) : j_ == 2 ? (int) ((long) -328256735 ^ -328256669) : j_ == 3 ? (int) ((long) 609613389 ^ 609613320) : j_ == 4 ? (int) ((long) -1617281428 ^ -1617281427) : j_ == 5 ? (int) ((long) -755013833 ^ -755013810) : (int) ((long) -1473407700 ^ -1473407668);
            if (trapFlag && j_ < 6) throw null;
            buf_[i_] = (char) (c_ ^ (key ^ mask_));
            i_++;
        } while (i_ < buf_.length);
        String decoded_ = new String(buf_).intern();
        if (trapFlag) throw null;
        text = decoded_;
        if (trapFlag) throw null;

        // a constant missing at runtime is skipped
        ordinals = new int[Direction.values().length];
        try {
            // Each assignment has its own try, so a NoSuchFieldError on one constant does not stop
            // the remaining slots from being filled.
            ordinals[Direction.DOWN.ordinal()] = (int) ((long) 862130152 ^ 862130153);
            if (trapFlag) throw null;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Direction.UP.ordinal()] = (int) ((long) 817608310 ^ 817608308);
            if (trapFlag) throw null;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Direction.NORTH.ordinal()] = (int) ((long) -801185512 ^ -801185509);
            if (trapFlag) throw null;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Direction.SOUTH.ordinal()] = (int) ((long) 259854248 ^ 259854252);
            if (trapFlag) throw null;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Direction.WEST.ordinal()] = (int) ((long) -309256746 ^ -309256749);
            if (trapFlag) throw null;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Direction.EAST.ordinal()] = (int) ((long) -17009480 ^ -17009474);
            if (trapFlag) throw null;
        } catch (NoSuchFieldError e) {
        }
    }
}
