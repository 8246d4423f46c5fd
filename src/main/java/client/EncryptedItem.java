/*
 * A single-stack melee item whose durability, damage, enchantability and repair item all come from
 * the ToolMaterial passed to the constructor. Right-clicking starts a long use with the BLOCK
 * action. Hits and breaking hard blocks wear the stack down. Mining speed is fixed per block or
 * material group. The attack damage attribute adds the power value under a name that the static
 * initializer decrypts with DES at class load. A set static poisoned flag makes the guarded paths
 * throw a NullPointerException.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Multimap;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.Blocks;
import game.Material;
import game.LivingEntity;
import game.Player;
import game.ItemStack;
import game.Item;
import world.BlockPos;
import game.CreativeTab;
import game.Item.ToolMaterial;
import game.UseAction;
import game.AttributeModifier;
import game.Attributes;

public final class EncryptedItem extends Item {
    
    public EncryptedItem(ToolMaterial src) {
        m_source = src;
        // Only one item fits per stack.
        stackLimit = 1;
        setDurability(m_source.getDurability());
        setGroup(CreativeTab.COMBAT);
        
        // Attack power is the material damage plus four, so a material damage of 3.0 gives 7.0.
        power = m_source.getDamage() + 4.0f;
    }

    public strictfp String getMaterialName() { return m_source.toString(); }

    @Override
    public strictfp boolean isRepairable(ItemStack data, ItemStack repair) {
        // Accepts the material's own repair item first, then falls back to the superclass rule.
        if ( m_source.getRepairItem() == repair.getItem() ) {
            return true;
        }
        if ( super.isRepairable(data, repair) ) {
            return true;
        }
        if ( poisoned ) {
            throw null;
        }
        return false;
    }

    @Override
    public strictfp boolean canHarvest(Block cond) {
        // Only cobweb blocks count as harvestable by this item.
        return cond == Blocks.WEB;
    }

    @Override
    public strictfp UseAction getUseAction(ItemStack item) {
        return UseAction.BLOCK;
    }

    public strictfp float getMaterialDamage() { return m_source.getDamage(); }

    @Override
    public strictfp float getMiningSpeed(ItemStack data, Block cond) {
        String[] markers = FlowState.current();
        // Cobweb gets the fast speed of 15 only when FlowState.current() is null. Otherwise it
        // falls into the material checks below.
        if ( markers == null && cond == Blocks.WEB ) {
            if ( poisoned ) {
                throw null;
            }
            return 15.0f;
        } else {
            Material type = cond.getMaterial();
            // Plant material gives 1.5 whether or not a flow state is present.
            if ( type == Material.PLANTS ) {
                return 1.5f;
            }
            // Vine, coral, leaves and gourd materials get 1.5 only when there is no flow state.
            // Every other case gets 1.0.
            if ( markers == null ) {
                if ( poisoned ) {
                    throw null;
                }
                if ( type == Material.VINE || type == Material.CORAL
                           || type == Material.LEAVES || type == Material.GOURD ) {
                    return 1.5f;
                }
            }
            if ( poisoned ) {
                throw null;
            }
            return 1.0f;
        }
    }

    @Override
    public strictfp int getEnchantability() { return m_source.getEnchantability(); }
    
    @Override
    public strictfp boolean hitEntity(ItemStack data, LivingEntity next, LivingEntity near) {
        // Each hit costs one durability point, charged against the third argument.
        data.damage(1, near);
        return true;
    }
    
    @Override
    public strictfp boolean onBlockBroken(ItemStack data, World choreo,
                          Block cond, BlockPos data2, LivingEntity node)
    {
        // Blocks with zero hardness break without wear. Any other block costs two durability
        // points.
        if ( cond.getHardness(choreo, data2) != 0 ) {
            data.damage(2, node);
            if ( poisoned ) {
                throw null;
            }
        }
        return true;
    }

    @Override
    public strictfp int getUseDuration(ItemStack source) {
        // 72000 ticks is the use length handed to startUsing in onRightClick.
        return 72000;
    }
    
    @Override
    public strictfp boolean rendersHandheld() { return true; }

    @Override
    public strictfp ItemStack onRightClick(ItemStack source, World c,
                                       Player out) {
        int rate    = getUseDuration(source);
        // Begins a use for the full duration and returns the same stack unchanged.
        out.startUsing(source, rate);
        return source;
    }
    
    @Override
    public strictfp Multimap getAttributeModifiers() {
        Multimap mm = super.getAttributeModifiers();
        // Adds an attack damage modifier whose amount is power, with operation 0, named by the
        // text decrypted at class load.
        mm.put(Attributes.ATTACK_DAMAGE.getName(),
               new AttributeModifier(modifierId, lookupText, power, 0));
        return mm;
    }
    
    public static transient boolean poisoned;

    /**
     * Set once in the constructor and read each time the attribute modifiers are built.
     */
    public transient float power;
    
    private transient ToolMaterial m_source;
    /**
     * Declared before the static block so it is already computed when the block reads it, because
     * static initializers run in textual order.
     */
    private static transient long seed = Bootstrap2.combine(0x7ebbb516d72c982cL ^ 0xd1f9a8e9143be39eL,
            0xf23695f22b288d84L ^ 0x344b09dbf9f33912L, MethodHandles.lookup().lookupClass())
            .update(0x3beef8543fa83a51L ^ 0x3bee86a7f8c2746eL);
    /**
     * Has no initializer, so the value assigned in the static block is the one that stays.
     */
    private static transient String lookupText;
    
    // Decrypts the modifier name with a DES key derived from the class seed
    static {
        try {
            String rawLookup = "";
            // Mixing the class seed with a constant gives the 64 bit value that becomes the eight
            // key bytes.
            long l = seed ^ (0xe067721f7d2d9949L ^ 0xe0670c994dee0cabL);
            Cipher chip = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte[] b = new byte[8];
            // Splits the value big-endian: each shift by i*8 moves byte i to the top, so
            // 0x0102030405060708 yields bytes 01 through 08.
            b[0] = (byte)( l >>> 56 );
            for(int i = 1;i < 8;++ i) {
                b[i] = (byte)( l << i*8 >>> 56 );
                if ( poisoned ) {
                    throw null;
                }
            }
            // CBC mode with an all-zero initialization vector and PKCS5 padding.
            chip.init(Cipher.DECRYPT_MODE, 
                      skf.generateSecret(
                        new DESKeySpec(b)),
                        new IvParameterSpec(new byte[8]));
            if ( poisoned ) {
                throw null;
            }
            // ISO-8859-1 maps each char to exactly one byte, so the ciphertext bytes reach the
            // cipher unchanged.
            byte[] d = chip.doFinal(rawLookup.getBytes("ISO-8859-1"));
            // The decrypted bytes are turned back into text by decodeBytes and interned.
            String text = decodeBytes(d).intern();
            if ( poisoned ) {
                throw null;
            }
            lookupText = text;
            if ( poisoned ) {
                throw null;
            }
        } catch(Throwable t) { throw sneakyThrow(t); }
    }
    
    // Decodes UTF-8-style one, two and three byte sequences into a string
    private static final String decodeBytes(byte[] bytes) {
        // The char array is sized to the byte count, which is always enough because each char
        // consumes at least one byte.
        int i = 0, p = 0, c = bytes.length;
        char[] b = new char[c];
        int code0, code1;
        while(p < c) {
            code0 = 0xff & bytes[p];
            // Bytes below 0xC0 are copied as single chars, including stray continuation bytes.
            if( code0 < 192 ) {
                    b[i++] = (char)code0;
                    if ( poisoned ) {
                        throw null;
                    }
            } else if( code0 < 224 ) {    // 2 bytes
                    // A two-byte pair such as 0xC3 0xA9 becomes (0x03 << 6) | 0x29, which is 0xE9.
                    char hi = (char)((code0 & 0x1f) << 6);
                    b[i++] = (char)( hi | ( bytes[++p] & 0x3f ) );
                    if ( poisoned ) {
                        throw null;
                    }
            } else if( p < c - 2 ) {              // 3 bytes
                    char hi = (char)((code0 & 0xf) << 12);
                    code1 = bytes[++p] & 0x3f;
                    char mid = (char)( hi | code1 << 6 );
                    b[i++] = (char)( mid | ( bytes[++p] & 0x3f ) );
            }
            // Advances past the last byte consumed by whichever branch ran.
            ++ p;
            if ( poisoned ) {
                throw null;
            }
        }
        return new String(b,0,i);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable passes through unchecked. The return
        // type lets callers write throw so the compiler sees the statement ends abruptly. In the
        // static block this surfaces as an ExceptionInInitializerError.
        throw (T) thrown;
    }
    
}
