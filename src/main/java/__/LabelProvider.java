/*
 * Provides through call() the description of the owner's current state, read via
 * EntryTracker.getState(owner).state.describe(). The static initializer decodes a char array by
 * XOR and keeps the interned result in decodedText. Each char i is XORed with 125 ^ m, where m is
 * picked from seven values by i % 7; for i = 0, m = 41 gives the mask 125 ^ 41 = 84. The key
 * cycles, so i = 7 uses the same mask as i = 0.
 */
package __;

import java.util.concurrent.Callable;

final class LabelProvider implements Callable {
    /**
     * When true, the checks after the decoding steps throw a NullPointerException by throwing
     * null.
     */
    public static transient boolean trapFlag;
    /**
     * Set once by the static initializer, after every char has been decoded.
     */
    private static transient String decodedText;

    transient EntryTracker owner;

    /**
     * Reads the owner's state on every call, so the text follows changes to that state.
     */
    @Override
    public strictfp String call() throws Exception {
        return EntryTracker.getState(owner).state.describe();
    }

    static {
        final int x = 125;
        if (trapFlag) {
            throw null;
        }
        final char[] chars = "".toCharArray();
        final int len = chars.length;
        int i = 0;
        // with at most one character, the first one is decoded before the length is checked
        boolean decodeNext = len <= 1;
        // The loop alternates between decoding one char and checking whether i has reached len, so
        // each char is decoded once.
        while (true) {
            if (decodeNext) {
                int m;
                switch (i % 7) {
                    case 0: {
                        m = 41;
                        if (trapFlag) {
                            throw null;
                        }
                        break;
                    }
                    case 1: {
                        m = 2;
                        if (trapFlag) {
                            throw null;
                        }
                        break;
                    }
                    case 2: {
                        m = 44;
                        if (trapFlag) {
                            throw null;
                        }
                        break;
                    }
                    case 3: {
                        m = 109;
                        if (trapFlag) {
                            throw null;
                        }
                        break;
                    }
                    case 4: {
                        m = 23;
                        if (trapFlag) {
                            throw null;
                        }
                        break;
                    }
                    case 5: {
                        m = 2;
                        if (trapFlag) {
                            throw null;
                        }
                        break;
                    }
                    default: {
                        m = 10;
                        break;
                    }
                }
                // XOR is its own inverse, so applying the same mask a second time would give back
                // the stored char.
                final char c2 = (char)(chars[i] ^ (x ^ m));
                chars[i] = c2;
                ++i;
                decodeNext = false;
                continue;
            }
            // The loop ends once i reaches len, and the whole array becomes the interned string.
            if (len <= i) {
                final String s = new String(chars).intern();
                if (trapFlag) {
                    throw null;
                }
                LabelProvider.decodedText = s;
                if (trapFlag) {
                    throw null;
                }
                break;
            }
            decodeNext = true;
        }
    }

    LabelProvider(final EntryTracker owner) {
        this.owner = owner;
    }
}
