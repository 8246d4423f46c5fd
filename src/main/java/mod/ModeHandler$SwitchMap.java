/*
 * Builds, once when the class is initialised, a table that maps each ModeSetting.Mode ordinal to a
 * small case number that a switch over Mode can index. The static initializer first XORs a
 * character array position by position and stores the interned result in decodedText, then fills
 * the table. A mode that is missing at run time is skipped, and its slot keeps 0.
 */
package mod;

import mod.core.ModeSetting;

final class ModeHandler$SwitchMap {

    /**
     * The initializer checks this flag at every step; when it is true, each check runs throw null,
     * which raises NullPointerException and aborts class initialisation.
     */
    public static transient boolean enabled = false;

    private static transient String decodedText;

    /**
     * Sized by Mode.values().length so every ordinal has a slot; any slot not assigned below stays
     * 0, which matches no case label.
     */
    static transient int[] switchMap;

    static {
        int nonce = 247925171 ^ 247925231;

        if (enabled) {
            throw null;
        }

        char[] data = "".toCharArray();
        int size = data.length;
        int c = 0;

        // The first character is decoded before the length is checked.
        do {
            int mask;
            // The mask depends only on the position: c modulo a constant picks one of six cases or
            // the default, so the masks repeat in a cycle along the array.
            switch (c % (-1802665016 ^ -1802665009)) {
                case 0:
                    mask = 911888315 ^ 911888348;
                    if (enabled) {
                        throw null;
                    }
                    break;
                case 1:
                    mask = -1621033379 ^ -1621033421;
                    if (enabled) {
                        throw null;
                    }
                    break;
                case 2:
                    mask = -1695018812 ^ -1695018772;
                    if (enabled) {
                        throw null;
                    }
                    break;
                case 3:
                    mask = 1163939974 ^ 1163940003;
                    if (enabled) {
                        throw null;
                    }
                    break;
                case 4:
                    mask = 1063010818 ^ 1063010911;
                    if (enabled) {
                        throw null;
                    }
                    break;
                case 5:
                    mask = -1296830474 ^ -1296830579;
                    if (enabled) {
                        throw null;
                    }
                    break;
                default:
                    mask = -1429351375 ^ -1429351420;
                    break;
            }
            // Each character is XORed with the fixed nonce combined with its position's mask.
            data[c] = (char) (data[c] ^ (nonce ^ mask));
            c++;
        } while (size > c);

        String text = (new String(data)).intern();

        if (enabled) {
            throw null;
        }

        decodedText = text;

        if (enabled) {
            throw null;
        }

        switchMap = new int[ModeSetting.Mode.values().length];

        try {
            // ALPHA gets case 1, since the two constants differ only in the lowest bit; if the
            // running Mode lacks the constant, NoSuchFieldError is caught, that slot stays 0, and
            // the remaining modes are still filled.
            switchMap[ModeSetting.Mode.ALPHA.ordinal()] = 321494163 ^ 321494162;
            if (enabled) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            // BETA, GAMMA and DELTA work out to 2, 3 and 4, so case numbers start at 1 and an
            // unfilled 0 slot never matches a real mode.
            switchMap[ModeSetting.Mode.BETA.ordinal()] = 705532006 ^ 705532004;
            if (enabled) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            switchMap[ModeSetting.Mode.GAMMA.ordinal()] = -1041842226 ^ -1041842227;
            if (enabled) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }

        try {
            switchMap[ModeSetting.Mode.DELTA.ordinal()] = 1147504709 ^ 1147504705;
            if (enabled) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
    }
}
