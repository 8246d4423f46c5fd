/*
 * Builds a root piece by passing random, min and max to its parent constructor and then collecting
 * the entries from Pieces.entriesA() and Pieces.entriesB() into two new lists. Each collected
 * entry has its slot reset to zero. Both loops run as a phase-switched state machine: phase 1
 * tests the bound, and phase 0 takes one entry and advances the index. The no-argument constructor
 * creates only pending, leaving both entry lists and cursor null.
 */
package pieces;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.StringDecryptor$SecondPrimaryPiece;

public final class Pieces$RootPiece extends StringDecryptor$SecondPrimaryPiece {
    public transient List entriesB;
    public static transient boolean disabled;
    public transient Pieces$Entry cursor;
    public transient List entriesA;
    /**
     * Computed once per class load; the constructor derives a local seed from it.
     */
    private static transient long key79 = Bootstrap2.combine(0xef5f8c5961aa264cL ^ 0xb5bdf824822321bbL, 0x48ac0be02482a157L ^ 0x94b0ef5a60aeb10fL, MethodHandles.lookup().lookupClass()).update(0xc3ee5d7de7e7f502L ^ 0xc3eea2c3bada1059L);
    public transient List pending;

    public Pieces$RootPiece(final Random random, final int min, final int max) {
        super(random, min, max);
        long seed = key79 ^ (0x93e88b94ca57f866L ^ 0x93e8f7faf4032346L);
        String[] strings = FlowState.current();
        String[] strings1 = strings;
        // The lists are new for each piece, but the Entry objects added to them are the ones held
        // in the arrays, so the slot resets below change those same objects.
        this.pending = Lists.newArrayList();
        this.entriesA = Lists.newArrayList();
        Pieces$Entry[] entries;
        int length = (entries = Pieces.entriesA()).length;
        int index = (int)((long)-839366454 ^ -839366454);
        int phase;
        try {
            // With no FlowState, the first loop starts in phase 1, so an empty entriesA array is
            // tested before any element is read.
            if (strings1 == null) {
                phase = 1;
            } else {
                phase = 0;
            }
        }
        catch (FlowException e) {
            throw unwrap(e);
        }
        while (true) {
            Pieces$Entry[] entries1;
            if (phase != 0) {
                // In phase 1, if entries remain, the loop switches to phase 0 to take the next
                // one; once index reaches length, the second list is built.
                if (index < length) {
                    phase = 0;
                    continue;
                }
                this.entriesB = Lists.newArrayList();
                entries1 = Pieces.entriesB();
                entries = entries1;
                if (strings1 == null) {
                    final int length1 = entries1.length;
                    int j = (int)((long)-1045180834 ^ -1045180834);
                    int phase1;
                    if (strings1 != null) {
                        phase1 = 0;
                    }
                    else {
                        phase1 = 1;
                    }
                    while (true) {
                        if (phase1 != 0) {
                            // With length1 equal to 0, this returns at once and leaves entriesB
                            // empty.
                            if (j >= length1) {
                                return;
                            }
                            phase1 = 0;
                            continue;
                        }
                        else {
                            final Pieces$Entry entry = entries[j];
                            // The XOR of equal values is 0, so each entry starts this piece with
                            // an unused slot count.
                            entry.slot = (int)((long)1388532831 ^ 1388532831);
                            this.entriesB.add(entry);
                            ++j;
                            phase1 = 1;
                        }
                    }
                }
            }
            else {
                entries1 = entries;
                // When disabled is true, throw null raises a NullPointerException and the
                // constructor fails.
                if (disabled) {
                    throw null;
                }
            }
            final Pieces$Entry entry = entries1[index];
            entry.slot = (int)((long)1054431172 ^ 1054431172);
            this.entriesA.add(entry);
            ++index;
            phase = 1;
        }
    }

    public Pieces$RootPiece() {
        this.pending = Lists.newArrayList();
    }

    private static final strictfp FlowException unwrap(final FlowException e) {
        return e;
    }
}
