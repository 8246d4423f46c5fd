/*
 * Models an equipment slot that holds at most one item and decides which stacks it accepts. When
 * FlowState.current() returns null, an armor item is accepted only if its armorType equals the
 * slot's index, and the Blocks.PRIMARY item or Items.SECONDARY is accepted only in slot 0. When a
 * name table is present, only the Blocks.PRIMARY item passes the kind test, and the answer then
 * depends on whether the index is odd. The index also selects the slot's texture from
 * ArmorItem.NAMES.
 */
package world;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Slot;
import game.Inventory;
import game.Container;
import game.ItemStack;
import game.Item;
import game.ArmorItem;
import game.Blocks;
import game.Items;

final strictfp class BiomeProviderGuard extends Slot {
    /**
     * Computed once at class initialization from constant pairs and this class, and shared by
     * every method that derives a local seed from it.
     */
    private static transient long key = Bootstrap2.combine(0xa54fea8146a403e7L ^ 0x5e2f5b039c64d259L,
                                                           0x1ac7ecafcdc06475L ^ 0x4b4a0e345dcbe61bL,
                                                           MethodHandles.lookup().lookupClass()).update(0xdd8716d32dd9735aL ^ 0xdd8765c7ae5b131bL);
    /**
     * Static, so it affects all instances at once; while true, the guarded branches raise
     * NullPointerException through throw null instead of returning.
     */
    public static transient boolean disabled;
    private transient int index;
    transient Container provider;

    /**
     * The index is the armor code this slot accepts and the position of its texture name, so it
     * must be a valid index into ArmorItem.NAMES.
     */
    BiomeProviderGuard(Container provider, Inventory scope, int z, int w, int heightVal, int index) {
        super(scope, z, w, heightVal);
        this.provider = provider;
        this.index = index;
    }

    @Override
    public int getSlotStackLimit() {
        // Caps the slot at a single item, whatever the stack size.
        return 1;
    }

    private static final strictfp FlowException passThrough(FlowException failure) {
        return failure;
    }

    @Override
    public boolean isItemValid(ItemStack reference) {
        long seed = key ^ (0x3f5012340aa5864dL ^ 0x3f501daa4dc4480cL);
        // a present name table skips the null, code and index checks
        String[] names = FlowState.current();

        try {
            if (names == null) {
                if (reference == null) {
                    return false;
                }

                if (disabled) {
                    throw null;
                }
            }

            Item kind = reference.getKind();
            if (names == null) {
                if (kind instanceof ArmorItem) {
                    if (disabled) {
                        throw null;
                    }

                    // For example, with index 2 an armor piece whose armorType is 2 returns true,
                    // and armorType 0 returns false.
                    int code = ((ArmorItem) reference.getKind()).armorType;
                    if (disabled) {
                        throw null;
                    }

                    if (code != this.index) {
                        return false;
                    }

                    if (disabled) {
                        throw null;
                    }

                    if (disabled) {
                        throw null;
                    }

                    return true;
                }

                kind = reference.getKind();
            }

            // other kinds only match the first entry
            Item expected = Item.of(Blocks.PRIMARY);
            // Without a name table, a non-armor item is compared first with the Blocks.PRIMARY
            // item and then with Items.SECONDARY, so either one passes; with a name table, only
            // the first comparison is made.
            if (kind != expected) {
                if (names == null) {
                    if (disabled) {
                        throw null;
                    }

                    kind = reference.getKind();
                    expected = Items.SECONDARY;
                    if (disabled) {
                        throw null;
                    }
                }

                if (kind != expected) {
                    return false;
                }
            }

            int current = this.index;
            if (names != null) {
                // Under a name table, slot 1 accepts the Blocks.PRIMARY item and slot 0 rejects
                // it.
                return (current & 1) != 0;
            }

            if (disabled) {
                throw null;
            }

            // Without a name table, non-armor matches are limited to slot 0.
            if (current != 0) {
                return false;
            }

            if (disabled) {
                throw null;
            }

            return true;
        } catch (FlowException failure) {
            throw passThrough(failure);
        }
    }

    @Override
    public String getSlotTexture() {
        // Throws ArrayIndexOutOfBoundsException if the index lies outside the names array.
        return ArmorItem.NAMES[this.index];
    }
}
