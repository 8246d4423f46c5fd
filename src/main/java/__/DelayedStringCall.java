/*
 * Holds a data source and an owner, and its call() simply asks the source to describe itself. A
 * static initializer decodes a character array in place, one character per pass, and interns the
 * resulting text into a static field.
 */
package __;

import java.util.concurrent.Callable;

final class DelayedStringCall implements Callable {
    /**
     * call() reads only this field; the constructor stores it without a null check, so a null
     * source fails only when call() runs.
     */
    private transient DetailSource source;
    transient DetailOwner outer;
    private static transient String decoded;
    public static transient boolean guard;

    @Override
    public strictfp String call() throws Exception { return source.describe(); }

    DelayedStringCall(final DetailOwner outer, final DetailSource source) {
        super();

        this.outer = outer;
        this.source = source;
    }

    static {
        // Each character is XORed with this key combined with a position value, and XORing the
        // same value twice restores the original, so one routine both encodes and decodes.
        final int key = 1673212896 ^ 1673212871;
        if (DelayedStringCall.guard) throw null;

        char[] work = "".toCharArray();

        final int limit = work.length;
        int i = -563205206 ^ -563205206;
        // inputs of at most one character are decoded before the length check
        boolean decodeNext = limit <= (-1181989081 ^ -1181989082);

        while (true) {
            if (decodeNext) {
                int index = i;

                // each character is XORed with the key and a position-dependent value
                while (true) {
                    final char c = work[index];
                    int v;

                    // Position i modulo the divisor picks the case, so the per-character mask
                    // repeats in a fixed cycle along the array.
                    switch(i % (108680225 ^ 108680230)) {
                        case 0 : v = (-1985252440 ^ -1985252390);
                            if (DelayedStringCall.guard) throw null;
                            break;
                        case 1 : v = (-314047705 ^ -314047698);
                            if (DelayedStringCall.guard) throw null;
                            break;
                        case 2 : v = (946919726 ^ 946919741);
                            if (DelayedStringCall.guard) throw null;
                            break;
                        case 3 : v = (-1591438669 ^ -1591438640);
                            if (DelayedStringCall.guard) throw null;
                            break;
                        case 4 : v = (-370647196 ^ -370647236);
                            if (DelayedStringCall.guard) throw null;
                            break;
                        case 5 : v = (699780679 ^ 699780642);
                            if (DelayedStringCall.guard) throw null;
                            break;
                        default : v = (-1610263079 ^ -1610263106);
                    }

                    work[index] = (char)(c ^ (key ^ v));
                    ++i;

                    // While the key is nonzero, one character is decoded per inner pass and
                    // control returns to the outer loop to check i against limit.
                    if (0 != key) break;

                    index = key;
                    if (DelayedStringCall.guard) throw null;
                }

                decodeNext = false;
                continue;
            }

            // Interning makes equal decoded text share one String instance.
            if (limit <= i) {
                final String text = new String(work).intern();
                if (DelayedStringCall.guard) throw null;
                decoded = text;
                if (DelayedStringCall.guard) throw null;
                break;
            }

            decodeNext = true;
        }
    }
}
