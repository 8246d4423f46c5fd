/*
 * The static initializer first runs an XOR loop that decodes a char array into `decoded`. It then
 * fills kindCases, a table indexed by HandledKind ordinal that maps FIRST, SECOND, THIRD and
 * FOURTH to 1 through 4, so a switch can branch on those constants. The loop is a two-state
 * machine. State 0 decodes one char and moves to state 1. State 1 finishes once index reaches end,
 * and otherwise goes back to state 0.
 */
package client;

final class KindHandler$SwitchMap {
    private static transient String decoded;
    static transient int[] kindCases;
    public static transient boolean guardFlag124;

    static {
        final int keyValue = 95;
        int epoch = -1;
        if (guardFlag124) {
            throw null;
        }
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int shift = keyValue;
        int state;
        // Arrays of length 0 or 1 start in the decode state; longer ones start with the end check.
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        // XOR-decodes the buffer, then fills the switch table for Kind
        while (true) {
            if (state == 0) {
                int mixKey = shift;
                char[] source = buffer;
                int position = index;
                while (true) {
                    char[] target = source;
                    int targetPosition = position;
                    int currentKey = mixKey;
                    char original = source[position];
                    int salt;
                    // The salt cycles through seven constants by index % 7. At index 0 the mask is
                    // 95 ^ 117 = 42. At index 2 or 9 it is 95 ^ 95 = 0, which leaves that char
                    // unchanged.
                    switch (index % 7) {
                        case 0:
                            salt = 117;
                            if (guardFlag124) {
                                throw null;
                            }
                            break;
                        case 1:
                            salt = 81;
                            if (guardFlag124) {
                                throw null;
                            }
                            break;
                        case 2:
                            salt = 95;
                            if (guardFlag124) {
                                throw null;
                            }
                            break;
                        case 3:
                            salt = 24;
                            if (guardFlag124) {
                                throw null;
                            }
                            break;
                        case 4:
                            salt = 111;
                            if (guardFlag124) {
                                throw null;
                            }
                            break;
                        case 5:
                            salt = 115;
                            if (guardFlag124) {
                                throw null;
                            }
                            break;
                        default:
                            salt = 90;
                            break;
                    }
                    target[targetPosition] = (char) (original ^ (currentKey ^ salt));
                    index++;
                    // shift stays at 95, which is non-zero, so the inner loop decodes exactly one
                    // char per pass.
                    if (shift != 0) {
                        break;
                    }
                    mixKey = shift;
                    source = buffer;
                    position = shift;
                    if (guardFlag124) {
                        throw null;
                    }
                }
                state = 1;
                continue;
            }
            int remaining = end;
            char[] current = buffer;
            int currentShift = shift;
            end = remaining;
            // When index has reached end, every char is decoded. The text is interned and stored
            // before the table is built.
            if (remaining <= index) {
                String text = new String(buffer).intern();
                int finalEnd = end;
                if (guardFlag124) {
                    throw null;
                }
                decoded = text;
                String cached = decoded;
                if (guardFlag124) {
                    throw null;
                }
                // Sized by values().length so every ordinal has a slot. A slot that is never set
                // stays 0.
                kindCases = new int[HandledKind.values().length];
                l4: {
                    try {
                        // Each entry sits in its own try. If a constant is missing at run time,
                        // NoSuchFieldError only leaves its slot at 0 instead of failing class
                        // initialization.
                        kindCases[HandledKind.FIRST.ordinal()] = 1;
                    } catch (NoSuchFieldError e) {
                        break l4;
                    }
                    if (guardFlag124) {
                        throw null;
                    }
                }
                l5: {
                    try {
                        kindCases[HandledKind.SECOND.ordinal()] = 2;
                    } catch (NoSuchFieldError e) {
                        break l5;
                    }
                    if (guardFlag124) {
                        throw null;
                    }
                }
                l6: {
                    try {
                        kindCases[HandledKind.THIRD.ordinal()] = 3;
                    } catch (NoSuchFieldError e) {
                        break l6;
                    }
                    if (guardFlag124) {
                        throw null;
                    }
                }
                // Both outcomes for FOURTH use break, which leaves the outer while and ends the
                // initializer.
                try {
                    kindCases[HandledKind.FOURTH.ordinal()] = 4;
                } catch (NoSuchFieldError e) {
                    break;
                }
                if (guardFlag124) {
                    throw null;
                }
                break;
            }
            state = 0;
        }
    }
}
