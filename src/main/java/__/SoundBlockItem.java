/*
 * Defines an item that works only on the server side when used on a block. It aims at the
 * neighbouring position on the clicked face and checks that the player may place there. If that
 * spot is air, it plays soundName at the spot's centre and sets the default state of
 * Blocks.SOUND_BLOCK. Outside creative mode, the stack shrinks by one. soundName is set once in
 * the static initializer, by decrypting a string with a DES key derived from key and then decoding
 * the result as modified UTF-8.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Material;
import game.Player;
import game.ItemStack;
import game.Item;
import game.Direction;
import world.BlockPos;
import game.SoundType;
import game.Blocks;

public final class SoundBlockItem extends Item {
    
    private static transient long key =
            Bootstrap2.combine(0x2cde1f82cc08c099L ^ 0xef46f87d714c0256L, 0x19668bba03c91cbfL ^ 0x83eef534dd293fcdL, MethodHandles.lookup().lookupClass()).update(0xde05e19461b13306L ^ 0xde0545c0274f2adbL);
    
    public static transient boolean haltFlag;

    /**
     * Shared by all instances. Filled only by generateSoundName during class initialization.
     */
    private static transient String soundName;

    @Override
    public strictfp boolean useOn(final ItemStack stack,
            final Player player,
            final World world,
            final BlockPos pos,
            final Direction direction,
            final float hitX,
            final float hitY,
            final float hitZ)
    {
        BlockPos target = pos;

        long l = key ^ (0x2a1bc0dbd7cf427bL ^ 0x2a1be22241711bdfL);
        String[] strs = FlowState.current();
        boolean isClient = world.isRemote;
        
        if(strs == null)
        {
            // The client returns true at once and leaves placement to the server.
            if(isClient)
            {
                if(haltFlag) throw null;
                return true;
            }

            target = target.offset(direction);

            // The isClient variable is reused to hold whether the player may place at target.
            isClient = player.canPlace(target, direction, stack);
        }
        
        if(strs == null)
        {
            if(!isClient)
            {
                if(haltFlag) throw null;
                return false;
            }
            
            // A target that is not air gets no sound and no block, but it still falls through to
            // consume the item and return true.
            if(world.getBlockState(target).getMaterial()
                    .getKind() == Material.AIR)
            {
                if(haltFlag) throw null;
                world.playSound(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5, soundName,
                        1.0F, (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F);
                
                if(haltFlag) throw null;
                world.setBlockState(target, Blocks.SOUND_BLOCK
                        .getDefaultState());
            }
        }
        else
        {
            // When FlowState.current() is non-null, nothing is placed and the result is just
            // world.isRemote.
            return isClient;
        }
        
        if(strs == null)
        {
            // Creative players return before the decrement, so their stack is unchanged.
            if(player.abilities.creative)
            {
                return true;
            }

            if(haltFlag) throw null;
            // The count is decremented in place. No lower bound is checked here.
            stack.count -= 1;
        }

        if(haltFlag) throw null;
        return true;
    }
    
    static
    {
        // If an exception escapes the initializer, Java reports it as ExceptionInInitializerError,
        // and the class becomes unusable.
        try
        {
            generateSoundName();
        }
        catch(Throwable t)
        {
            throw rethrowUnchecked(t);
        }
    }
    
    private static void generateSoundName()
    {    
        try
        {
            String originalValue = decodeModifiedUtf8(decrypt(""));
            
            if(haltFlag) throw null;
            // Interning makes soundName share the pooled instance of equal strings.
            soundName = originalValue.intern();
            
            if(haltFlag) throw null;
        }
        catch(GeneralSecurityException | IOException ex)
        {
            throw rethrowUnchecked(ex);
        }
    }
    
    private static byte[] decrypt(String original)
            throws GeneralSecurityException, IOException
    {
        // k must be derived before the byte-array local below shadows the static key field.
        long k = key ^ (0x3525cc2028eaa053L ^ 0x3525d2ec7d65f70eL);

        var cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DES");
        byte[] key = new byte[(int) (0x479b4ffa ^ 0x479b4ff2)];
        // The first key byte comes from the high bits of k. The loop fills the remaining bytes
        // from successive shifted slices of k.
        key[(int) (0xc8ae6888 ^ 0xc8ae6888)] = (byte) (k >>> (int) (0xe2a38574 ^ 0xe2a3854c));

        for(int i = (int) (0xc98c7ec2 ^ 0xc98c7ec3); i < (int) (0xffc06fe3 ^ 0xffc06feb); i++)
        {
            key[i] = (byte) (k << i * (int) (0xa466bebe ^ 0xa466beb6) >>> (int) (0x50a93bda ^ 0x50a93be2));
            
            if(haltFlag) throw null;
        }

        // DESKeySpec reads the first eight bytes of the array as the key material.
        SecretKey secretKey = keyFac.generateSecret(new DESKeySpec(key));

        cipher.init((int) (0xb2e07c3c ^ 0xb2e07c3e),
                secretKey,
                new IvParameterSpec(new byte[(int) (0xd54f9005 ^ 0xd54f900d)]));

        if(haltFlag) throw null;
        // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the input converts byte
        // for byte.
        return cipher.doFinal(original.getBytes("ISO-8859-1"));
    }
    
    // Decodes one-, two- and three-byte sequences in the style of modified UTF-8
    private static final strictfp String decodeModifiedUtf8(final byte[] bytes)
    {
        int outLen = (int) (0x5d96d391 ^ 0x5d96d391);
        // Every decoded char consumes at least one byte, so bytes.length is always enough room.
        char[] chars = new char[bytes.length];
        
        for(int idx = (int) (0x7c760991 ^ 0x7c760991),
                length = bytes.length;
                idx < length;
                idx++)
        {  
            int value;

            // Masking with & turns the signed byte into an unsigned value before it is compared
            // with the lead-byte ranges.
            if((value = bytes[idx] & (int) (0x8b460c4d ^ 0x8b460cb2)) < (int) (0xa2abe105 ^ 0xa2abe1c5))
            {
                chars[outLen++] = (char) value;
                
                if(haltFlag) throw null;
            }
            else if(value < (int) (0x20f53c75 ^ 0x20f53c95))
            {
                chars[outLen++] = (char) (((char) (value & (int) (0xbfae1653 ^ 0xbfae164c))
                        << (int) (0xccbaef1e ^ 0xccbaef18))
                        | (char) (bytes[++idx] & (int) (0xbae7c77f ^ 0xbae7c740)));
                
                if(haltFlag) throw null;
            }
            else if(idx < length - (int) (0x0d003dca ^ 0x0d003dc8))
            {
                chars[outLen++] = (char) (((char) (value & (int) (0xb382d91f ^ 0xb382d910))
                        << (int) (0x6cecc70b ^ 0x6cecc707))
                        | (char) (bytes[++idx] & (int) (0x71140c2e ^ 0x71140c11))
                        << (int) (0x6d0eff46 ^ 0x6d0eff40)
                        | (char) (bytes[++idx] & (int) (0x9accb9dd ^ 0x9accb9e2)));
            }

            if(haltFlag) throw null;
        }
        
        // Only the first outLen slots hold decoded chars.
        return new String(chars, (int) (0x01b3a400 ^ 0x01b3a400), outLen);
    }
    
    public SoundBlockItem()
    {
        setSoundType(SoundType.DEFAULT);
    }

    // Throws the given throwable as is, without wrapping a checked exception
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
