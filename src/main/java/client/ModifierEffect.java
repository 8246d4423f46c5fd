/*
 * A durable tool item whose stats come from a tool material. The constructor sets durability,
 * mining speed and an attack bonus, and getAttributeModifiers publishes that bonus under a name
 * the static initializer decrypts once at class load. Mining a state in the target set runs at the
 * material's efficiency, and any other state at 1.0. Each hit costs two durability, and breaking a
 * block with nonzero hardness costs one. Several methods read FlowState.current() first and take a
 * shorter return path when it is non-null.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Multimap;

import java.lang.invoke.MethodHandles;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockState;
import game.LivingEntity;
import game.ItemStack;
import game.Item;
import game.Attributes;
import game.CreativeTab;
import world.BlockPos;
import game.AttributeModifier;

public class ModifierEffect extends Item {
    /**
     * Mining speed for target states; the constructor overwrites this 4.0 default with the
     * material's efficiency.
     */
    protected transient float multiplier = 4.0F;
    /**
     * When true, each throw null point raises a NullPointerException.
     */
    public static transient boolean checkFlag;
    private static transient String modifierName;
    /**
     * Block states that getDestroySpeed speeds up, matched by the set's own contains.
     */
    private transient Set targets;
    /**
     * Seed obtained from Bootstrap2 with this class as the lookup class; the static initializer
     * XORs it with a constant to form the DES key.
     */
    private static transient long keySeed = Bootstrap2.combine(0x8db803e0acf8eb91L ^ 0xdcfdcb91b0ba16cfL, 0xcf39fef00e8a0818L ^ 0x1e6337b44e3657b6L, MethodHandles.lookup().lookupClass()).update(0xda0ff26c7f1ec88fL ^ 0xda0fbbd3323f1c88L);
    /**
     * Attack bonus, equal to the constructor amount plus the material's damage bonus.
     */
    private transient float bonus;
    protected transient Item.ToolMaterial base;

    // Derives a DES key from the seed and decrypts the modifier name.
    static {
        try {
            // The key bytes come from the seed with a class-specific constant XORed in.
            long keySeed = ModifierEffect.keySeed ^ (0x6d9a2253613b9189L ^ 0x6d9a4629073ceb07L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptMode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            int index = 1;
            while (index < 8) {
                // Big-endian split: byte i takes the i-th byte from the top, for example byte 1 is
                // (seed << 8) >>> 56.
                keyBytes[index] = (byte)(keySeed << index * 8 >>> 56);
                index++;
                if (ModifierEffect.checkFlag) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte zero IV.
            cipher.init(decryptMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = -1;
            if (ModifierEffect.checkFlag) {
                throw null;
            }
            // The decrypted bytes go through decodeModifiedUtf and are interned, so modifierName
            // holds the pooled instance.
            final String name = decodeModifiedUtf(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (ModifierEffect.checkFlag) {
                throw null;
            }
            ModifierEffect.modifierName = name;
            if (ModifierEffect.checkFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // rethrow passes any failure on unchanged, so a bad key or padding fails
            // initialization of this class.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged so that catch blocks can write throw unwrap(ex).
     */
    private static final strictfp FlowException unwrap(final FlowException ex) {
        return ex;
    }

    @Override
    public strictfp Multimap getAttributeModifiers() {
        long keySeed = ModifierEffect.keySeed ^ (0x15d7d645491fc868L ^ 0x15d7bb864ae8eab1L);
        // Adds to the inherited modifier map, keyed by attribute name, with bonus as the amount
        // and operation 0.
        final Multimap modifiers = super.getAttributeModifiers();
        modifiers.put(Attributes.ATTACK_DAMAGE.getName(), new AttributeModifier(attackDamageModifierId, ModifierEffect.modifierName, this.bonus, 0));
        return modifiers;
    }

    @Override
    public strictfp boolean hitEntity(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        // Each hit costs two durability; 0x2B1A0219 & 0xC820761 is 0x8020201, which is nonzero, so
        // this always returns true.
        stack.damageItem(2, attacker);
        return (0 | 0x2B1A0219L & 0xC820761L) != 0x0;
    }

    /**
     * Example: n of 3 with a material damage bonus of 2 gives bonus 5; durability equals the
     * material's max uses and the stack size is one.
     */
    protected ModifierEffect(final float n, final Item.ToolMaterial base, final Set targets) {
        this.base = base;
        this.targets = targets;
        this.maxStackSize = 1;
        this.setMaxDamage(base.getMaxUses());
        this.multiplier = base.getEfficiency();
        this.bonus = n + base.getDamageBonus();
        this.setCreativeTab(CreativeTab.TOOLS);
    }

    public strictfp Item.ToolMaterial getBase() {
        return this.base;
    }

    @Override
    public strictfp boolean onBlockDestroyed(final ItemStack stack, final World world, final BlockState state, final BlockPos pos, final LivingEntity entity) {
        final long keySeed = ModifierEffect.keySeed ^ (0x1e52b02cc6184280L ^ 0x1e52da303251da53L);
        final String[] guard = FlowState.current();
        try {
            final double hardness = state.getHardness(world, pos);
            // Three-way sign of hardness: 1 above zero, 0 at zero, and -1 below zero or for NaN.
            final int comparison = (hardness > 0.0) ? 1 : ((hardness == 0.0) ? 0 : -1);
            if (guard != null) {
                // On the guarded path comparison & 1 is 1 for both 1 and -1, since -1 has all bits
                // set, so only zero hardness returns false.
                return (comparison & 1) != 0x0;
            }
            // Blocks that break instantly do not wear the tool.
            if (comparison == 0) {
                return true;
            }
            try {
                if (ModifierEffect.checkFlag) {
                    throw null;
                }
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
            // Negative hardness also reaches this line and costs one durability.
            stack.damageItem(1, entity);
            if (ModifierEffect.checkFlag) {
                throw null;
            }
            // The expression reduces to a nonzero constant, so this path returns true.
            return (6 & 0 ^ 19 ^ 131 ^ (0x35D635BAL ^ 0x25D270B8L)) != 0x0;
        }
        catch (FlowException ex) {
            try {
                throw unwrap(ex);
            }
            catch (FlowException inner) {
                throw unwrap(inner);
            }
        }
    }

    @Override
    public strictfp boolean getIsRepairable(final ItemStack toRepair, final ItemStack repair) {
        final long keySeed = ModifierEffect.keySeed ^ (0x8b341736dfa1c4d3L ^ 0x8b343ffc7efb9d03L);
        final String[] guard = FlowState.current();
        try {
            final ModifierEffect modifierEffect = this;
            if (guard == null) {
                // Unguarded path: a stack of the material's repair item is accepted before the
                // superclass is asked.
                if (modifierEffect.base.getRepairItem() == repair.getItem()) {
                    return true;
                }
                try {
                    if (ModifierEffect.checkFlag) {
                        throw null;
                    }
                }
                catch (FlowException ex) {
                    throw unwrap(ex);
                }
            }
            // The guarded path returns the superclass answer directly and skips the material
            // check.
            final boolean superResult = super.getIsRepairable(toRepair, repair);
            if (guard != null) {
                return superResult;
            }
            if (superResult) {
                return true;
            }
            try {
                if (ModifierEffect.checkFlag) {
                    throw null;
                }
                return false;
            }
            catch (FlowException ex) {
                throw unwrap(ex);
            }
        }
        catch (FlowException ex) {
            try {
                throw unwrap(ex);
            }
            catch (FlowException inner) {
                throw unwrap(inner);
            }
        }
    }

    @Override
    public strictfp boolean isFull3D() {
        // 5 & 6 is 4, so this always returns true.
        return (5 & (0x36910F21L ^ 0x36910F27L)) != 0x0;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeModifiedUtf(final byte[] bytes) {
        // Each char consumes at least one byte, so the output never exceeds bytes.length and count
        // trims the array to what was written.
        int count = 0;
        final int length;
        final char[] chars = new char[length = bytes.length];
        for (int i = 0; i < length; ++i) {
            final int value = 255 & bytes[i];
            // Bytes below 0xC0, including stray continuation bytes 0x80 to 0xBF, map straight to
            // chars.
            if (value < 192) {
                chars[count++] = (char)value;
                if (ModifierEffect.checkFlag) {
                    throw null;
                }
            }
            else if (value < 224) {
                // Two-byte form combines the low five bits of the lead byte with six bits of the
                // next, for example 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
                chars[count++] = (char)((char)(value & 31) << 6 | (char)(bytes[++i] & 63));
                if (ModifierEffect.checkFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                // The three-byte form needs two following bytes; when fewer remain, the lead byte
                // is skipped and any remaining bytes are decoded on their own.
                chars[count++] = (char)((((char)(value & 15) << 6 | (char)(bytes[++i] & 63)) << 6) | (char)(bytes[++i] & 63));
            }
            if (ModifierEffect.checkFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    public strictfp String describe() {
        return this.base.toString();
    }

    @Override
    public strictfp int getItemEnchantability() {
        return this.base.getEnchantability();
    }

    @Override
    public strictfp float getDestroySpeed(final ItemStack stack, final BlockState state) {
        final long keySeed = ModifierEffect.keySeed ^ (0xa7b38a97331d6172L ^ 0xa7b3f4d6d73cf1cbL);
        try {
            // Example: with efficiency 6, a target state returns 6.0, and any state outside
            // targets falls through to 1.0.
            if (this.targets.contains(state)) {
                final float multiplier = this.multiplier;
                if (ModifierEffect.checkFlag) {
                    throw null;
                }
                return multiplier;
            }
        }
        catch (FlowException ex) {
            throw unwrap(ex);
        }
        return 1.0f;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without a throws clause;
     * it never returns, and the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
