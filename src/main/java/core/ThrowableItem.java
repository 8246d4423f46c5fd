/*
 * Defines a MISC-tab item whose hasEffect is true for every stack and which, when used, plays
 * soundName, may spawn an ExperienceBottleEntity and records a use statistic. On the normal path
 * onUse takes one from the stack outside creative mode, plays the sound and spawns the entity only
 * when the world is not remote. soundName is set once in the static initializer by DES-decrypting
 * a byte string and turning the result into text with decodeBytes.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.LivingEntity;
import game.Player;
import game.ItemStack;
import game.Item;
import game.CreativeTab;
import game.StatList;
import game.ExperienceBottleEntity;

public final class ThrowableItem extends Item
{

    private static transient long key = Bootstrap2.combine(0xa9e3676f51ce50edL ^ 0xecc5aba319d72344L,
            0x61510f1c84fd5d78L ^ 0x194ecbb6d4f6a36dL, MethodHandles.lookup().lookupClass())
            .update(0x104510fe055e3467L ^ 0x10458ca734bb9dd9L);
    private static transient String soundName;
    public static transient boolean tamperFlag;

    public ThrowableItem()
    {
        setCategory(CreativeTab.MISC);
    }

    @Override
    public strictfp boolean hasEffect(ItemStack entity)
    {
        return true;
    }

    @Override
    public strictfp ItemStack onUse(ItemStack entity, World itemstack, Player entityliving)
    {
        long l = key ^ (0x2e5fc3140087e435L ^ 0x2e5f9f21d5758617L);
        String markers[] = FlowState.current();
        boolean flag;
        try
        {
            flag = entityliving.abilities.creativeMode;
            // A non-null marker array skips the stack update and the sound
            if(markers == null)
            {
                if(!flag)
                {
                    if(tamperFlag)
                    {
                        throw null;
                    }
                    entity.count--;
                    if(tamperFlag)
                    {
                        throw null;
                    }
                }
                // random is inherited from Item; with nextFloat in [0,1) the pitch falls in (1/3,
                // 0.5], e.g. 0.5 gives 0.4 / 1.0 = 0.4.
                itemstack.playSound((LivingEntity)entityliving, soundName, 0.5F, 0.4F / (random.nextFloat() * 0.4F + 0.8F));
                flag = itemstack.isRemote;
                if(tamperFlag)
                {
                    throw null;
                }
            }
        }
        catch(FlowException exception)
        {
            throw wrapError(exception);
        }
        try
        {
            // On the normal path flag now holds isRemote, so spawning happens only on the
            // non-remote side; when markers were non-null it still holds the creative-mode state.
            if(!flag)
            {
                itemstack.spawnEntity(new ExperienceBottleEntity(itemstack, entityliving));
                if(tamperFlag)
                {
                    throw null;
                }
            }
        }
        catch(FlowException exception1)
        {
            throw wrapError(exception1);
        }
        entityliving.addStat(StatList.itemUsed[Item.getId(this)]);
        return entity;
    }

    // Decodes a variable-length byte encoding (one, two or three bytes per char) into a string
    private static final strictfp String decodeBytes(byte bytes[])
    {
        int i = 0;
        int k;
        // Each char uses at least one byte, so the byte count bounds the output; the final String
        // is trimmed to i.
        char chars[] = new char[k = bytes.length];
        int j = 0;
        while(j < k)
        {
            int l;
            // Bytes below 0xC0 map directly to one char, including 0x80 to 0xBF, which therefore
            // stand alone.
            if((l = 0xFF & bytes[j]) < 0xC0)
            {
                chars[i++] = (char)l;
                if(tamperFlag)
                {
                    throw null;
                }
            } else
            if(l < 0xE0)
            {
                // Two-byte form: five bits from the lead and six from the next byte, e.g. C3 A9
                // gives 0xC0 | 0x29 = 0xE9; a lead as the last byte throws
                // ArrayIndexOutOfBoundsException.
                char c = (char)((char)(l & 0x1F) << 6);
                j++;
                char c1 = (char)(c | (char)(bytes[j] & 0x3F));
                chars[i++] = c1;
                if(tamperFlag)
                {
                    throw null;
                }
            } else
            if(j < k - 2)
            {
                // Three-byte form needs two more bytes: four bits from the lead and six from each
                // follower; with fewer left the lead is skipped and nothing is written.
                char c = (char)((char)(l & 0x0F) << 12);
                j++;
                char c1 = (char)(c | (char)(bytes[j] & 0x3F) << 6);
                j++;
                char c2 = (char)(c1 | (char)(bytes[j] & 0x3F));
                chars[i++] = c2;
            }
            j++;
            if(tamperFlag)
            {
                throw null;
            }
        }
        return new String(chars, 0, i);
    }

    private static final strictfp FlowException wrapError(FlowException exception)
    {
        return exception;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
            throws T
    {
        // The generic cast is erased, so any Throwable, checked or not, is rethrown unchanged
        // without a throws clause.
        throw (T)throwable;
    }

    // Decrypts the sound name with a DES key taken from the class key
    static 
    {
        try
        {
            long l = key ^ (0xcfaadfbf99c6f7f1L ^ 0xcfaac05a9daf71e0L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte keyBytes[] = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            // Splits l big-endian into the eight key bytes, e.g. 0x0102030405060708 gives 1, 2, up
            // to 8.
            for(int j = 1; j < 8; j++)
            {
                keyBytes[j] = (byte)(l << j * 8 >>> 56);
                if(tamperFlag)
                {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if(tamperFlag)
            {
                throw null;
            }
            // ISO-8859-1 turns each char of the literal into one ciphertext byte; the decrypted
            // bytes are decoded and interned.
            String s = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if(tamperFlag)
            {
                throw null;
            }
            soundName = s;
            if(tamperFlag)
            {
                throw null;
            }
        }
        catch(Throwable throwable)
        {
            // Any failure is rethrown as is, so the class fails to initialize.
            throw sneakyThrow(throwable);
        }
    }
}
