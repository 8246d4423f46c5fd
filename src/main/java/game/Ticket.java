/*
 * A villager task that walks to farmland, then either harvests a fully grown crop above it or
 * plants a seed, carrot or potato into the empty space above it. check() clears any earlier choice
 * and records whether harvesting (host.isWet()) and planting (host.isLit()) are allowed, but only
 * while the game rule named by cachedValue is on. attempt() accepts a farmland block and fixes
 * stage to 0 (harvest) or 1 (plant), and isReady() stays false until that happens. tick() turns
 * the villager to face the target, performs the chosen action when canSpread() allows, then resets
 * stage and sets a 10-tick timer.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class Ticket extends MoveToBlockTask {

    private transient Villager host;

    private transient boolean ready;
    /**
     * Set from host.isWet() in check(); attempt() only picks a harvest target while it is true.
     */
    private transient boolean active;
    /**
     * -1 means no action chosen, 0 means harvest and 1 means plant.
     */
    private transient int stage;

    private static transient long cipherKey;

    /**
     * Game rule name, decrypted once in the static block and read in check().
     */
    private static transient String cachedValue;

    public Ticket(final Villager host, final double d) {
        super(host, d, 16);
        this.host = host;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static String bytesToString(final byte[] bytes) {
        int n = 0;
        char[] chars = new char[bytes.length];
        for (int idx = 0; idx < chars.length; idx++) {
            int b = bytes[idx] & 255;
            // Bytes below 192 become one char each, so every ASCII byte maps to itself.
            if (b < 192) {
                chars[n++] = (char) b;
                continue;
            }
            if (b < 224) {
                // Two-byte form: for example 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
                char c = (char) (((b & 31) << 6) | (bytes[++idx] & 63));
                chars[n++] = c;
                continue;
            }
            // A three-byte lead byte is used only when two more bytes follow; otherwise it adds no
            // char.
            if (idx < bytes.length - 2) {
                char c = (char) (((b & 15) << 12) | ((bytes[++idx] & 63) << 6) | bytes[++idx] & 63);
                chars[n++] = c;
            }
        }
        // n counts the chars written, which can be fewer than the bytes read.
        return new String(chars, 0, n);
    }

    @Override
    public boolean isReady() {
        if (stage < 0 || !super.isReady()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean check() {
        // While the timer runs, the rule check and state reset are skipped.
        if (timer > 0) {
            return super.check();
        }

        if (!host.level.getGameRules().getBoolean(cachedValue)) {
            return false;
        }

        // Clearing the stage lets attempt() choose either action afresh.
        stage = -1;
        ready = host.isLit();
        active = host.isWet();

        return super.check();
    }

    @Override
    public void tick() {
        super.tick();

        host.getLookControl().aimAt(
                anchor.x() + 0.5,
                anchor.y() + 1,
                anchor.z() + 0.5,
                10.0f,
                host.getVerticalFaceSpeed()
        );

        if (!canSpread()) {
            return;
        }

        World level = host.level;
        BlockPos pos = anchor.above();

        var cell = level.cellAt(pos);
        var kind = cell.getBlock();

        // The crop is checked again because it may have been removed since attempt() chose it;
        // true makes the block drop its items.
        if (stage == 0 && kind instanceof CropBlock && (Integer) cell.get(CropBlock.AGE) == 7) {
            level.destroyBlock(pos, true);
        } else if (stage == 1 && kind == Blocks.AIR) {

            Inventory lane = host.getSlots();

            // The first slot holding a plantable item is used, and exactly one item is consumed.
            for (int i = 0; i < lane.size(); i++) {

                ItemStack slot = lane.at(i);
                boolean placed = false;

                if (slot != null) {

                    if (slot.getItem() == Items.WHEAT_SEEDS) {
                        level.setBlock(pos, Blocks.WHEAT.getDefaultState(), 3);
                        placed = true;
                    }

                    else if (slot.getItem() == Items.CARROT) {
                        level.setBlock(pos, Blocks.CARROTS.getDefaultState(), 3);
                        placed = true;
                    }

                    else if (slot.getItem() == Items.POTATO) {
                        level.setBlock(pos, Blocks.POTATOES.getDefaultState(), 3);
                        placed = true;
                    }
                } if (placed) {

                    slot.count -= 1;

                    if (slot.count > 0) break;

                    // An emptied stack is removed from its slot.
                    lane.clear(i, null);
                    break;
                }
            }
        }

        // The stage is reset even if nothing happened, and the timer makes check() defer to
        // super.check() for 10 ticks.
        stage = -1;
        timer = 10;
    }

    @Override
    protected boolean attempt(final World level, final BlockPos pos) {

        if (level.cellAt(pos).getBlock() != Blocks.FARMLAND) {
            return false;
        }

        var cell = level.cellAt(pos.above());
        var kind = cell.getBlock();

        if (kind instanceof CropBlock && (Integer) cell.get(CropBlock.AGE) == 7 && active) {
            // Once a harvest target is chosen, later blocks can only be accepted for harvesting
            // too.
            if (stage == 0 || stage < 0) {
                stage = 0;
                return true;
            }
        }

        if (kind == Blocks.AIR && ready) {

            // Planting is chosen only while no harvest target is fixed.
            if (stage == 1 || stage < 0) {
                stage = 1;
                return true;
            }
        }

        return false;
    }

    // Decrypts the stored lookup key.
    static {
        try {
            MethodHandles.Lookup l = MethodHandles.lookup();
            cipherKey = Bootstrap2.combine(0x935dea554e85f100L ^ 0xd3be7a6d1833078fL,
                    0x527e3915b225311dL ^ 0x71906381a7a5fd51L, l.lookupClass())
                .update(0xb6f8833d6c18cf94L ^ 0xb6f862000df341f0L);

            long k = cipherKey ^ (0xa085a31a23666e4dL ^ 0xa085c5d2baee2571L);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");

            int m = Cipher.DECRYPT_MODE;
            SecretKeyFactory f = SecretKeyFactory.getInstance("DES");

            byte[] b = new byte[8];
            // Key bytes are taken big-endian, most significant byte first.
            b[0] = (byte) (k >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left puts byte i on top, and >>> 56 extracts it.
                b[i] = (byte) ((k << (i * 8)) >>> 56);
            }

            Key s = f.generateSecret(new DESKeySpec(b));
            c.init(m, s, new IvParameterSpec(new byte[8]));

            cachedValue = bytesToString(c.doFinal("".getBytes("ISO-8859-1"))).intern();

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }

    /**
     * Generic erasure lets a checked Throwable be thrown without declaring it; the
     * RuntimeException return type allows "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
