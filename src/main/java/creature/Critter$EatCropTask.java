/*
 * Moves a Critter to tilled soil whose crop above is fully grown (age 7), then removes that crop
 * once the Critter reaches it. canAct only starts a search while a world rule is set, whose name
 * is decrypted into cachedKey when the class loads, and it refreshes ready from
 * Critter.wantsCrops. matches sets enabled for the first ripe crop it finds, which keeps
 * shouldContinue true. process eats the crop on arrival and clears enabled, ending the task.
 */
package creature;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import world.BlockPos;
import game.MoveToBlockTask;
import game.CropBlock;

final class Critter$EatCropTask extends MoveToBlockTask {
    /**
     * Built by Bootstrap2 when the class loads; used here only to seed the DES key in the static
     * block.
     */
    private static final long key = Bootstrap2.combine(0xa75d62a49cd7422eL ^ 0xcd388a56d2583853L,
            0x8434fe2aa447140dL ^ 0x1e17a676e1d9d0f8L, MethodHandles.lookup().lookupClass())
            .update(0x255bb4f30722fb83L ^ 0x255bb360ed054676L);

    private boolean enabled = false;
    private boolean ready;
    private Critter owner;

    private static String cachedKey;


    public Critter$EatCropTask(Critter pathfinder) {
        super(pathfinder, 0.699999988079071, 48);
        this.owner = pathfinder;
    }

    @Override
    public boolean shouldContinue() {
        // Fails once process clears enabled after eating, or when no match ever set it.
        return enabled && super.shouldContinue();
    }

    @Override
    protected boolean matches(World world, BlockPos vec) {
        if (world.blockStateAt(vec).getBlock() == Blocks.TILLED_SOIL) {
            BlockState secondaryBlock = world.blockStateAt(vec.above());
            Block secondaryBlockType = secondaryBlock.getBlock();
            if (secondaryBlockType instanceof CropBlock && (Integer) secondaryBlock.getValue(CropBlock.AGE) == 7) {

                // Only the first ripe crop after ready is set is accepted; once enabled is true,
                // every later candidate returns false.
                if (ready && !enabled) {
                    enabled = true;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void process() {
        super.process();

        String[] guard = FlowState.current();
        // Aims at the top centre of the soil block, so an anchor of (3, 64, 5) aims at (3.5, 65,
        // 5.5).
        owner.lookControl().aimAt(anchor.getX() + 0.5, anchor.getY() + 1, anchor.getZ() + 0.5, 10.0F, owner.lookSpeed());

        if (guard == null && !reachedTarget()) {
            return;
        }

        World world = owner.world;
        BlockPos pos = anchor.above();
        // The crop is read again because it may have changed during the walk.
        BlockState secondaryBlock = world.blockStateAt(pos);
        Block secondaryBlockType = secondaryBlock.getBlock();

        // With a non-null guard the eating step is skipped, but timer is still set below.
        if (guard == null) {
            if (enabled && secondaryBlockType instanceof CropBlock
                    && (Integer) secondaryBlock.getValue(CropBlock.AGE) == 7) {

                // quita el cultivo de arriba cuando su valor es 7
                world.setBlock(pos, Blocks.AIR.defaultState(), 2);
                world.breakBlock(pos, true);
                owner.onCropEaten();
            }
            enabled = false;
        }

        timer = 10;
    }

    @Override
    public boolean canAct() {
        // While the inherited timer is positive, the rule check and the state refresh are skipped.
        if (timer > 0) {
            return super.canAct();
        }

        // requiere que la regla del mundo esté activa
        if (!owner.world.rules().isSet(cachedKey)) {
            return false;
        }
        // Clears any old selection before a new search so that matches can pick a fresh crop.
        enabled = false;
        ready = Critter.wantsCrops(owner);

        return super.canAct();
    }

    static {
        try {
            // descifra cachedKey con DES
            long seed = key ^ (0xac92ddacb88ef7f4L ^ 0xac92e97c6ee5b281L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The key is the eight bytes of seed, most significant first, used with an all-zero
            // IV.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cachedKey = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        } catch (Throwable thrown) {
            // Any failure is rethrown unchecked, so class initialisation fails.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes UTF-8-style bytes into chars: below 192 gives one char from one byte, below 224 uses
     * two bytes, and otherwise uses three bytes if two more follow, else the byte is dropped. For
     * example, 0xC3 0xA9 gives (3 << 6) | 41 = 0xE9.
     */
    private static String bytesToString(byte[] bytes) {
        final int l;
        char[] result = new char[l = bytes.length];
        int off = 0;

        for (int i = 0; i < l;) {
            int c;
            if ((c = 255 & bytes[i]) < 192) {
                result[off++] = (char) c;
            } else if (c < 224) {
                result[off++] = (char) (((c & 31) << 6) | (63 & bytes[++i]));
            } else if (i < bytes.length - 2) {
                result[off++] = (char) (((c & 15) << 12) | ((63 & bytes[++i]) << 6) | (63 & bytes[++i]));
            }
            ++i;
        }

        return new String(result, 0, off);
    }

    /**
     * Throws any Throwable without declaring it through an unchecked generic cast; the return type
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
