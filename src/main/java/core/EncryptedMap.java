/*
 * Keeps registry entries in a hash map built by newMap, and put, lookups, the key view and value
 * iteration all go through that map. When put overwrites a key, it logs a debug line built from
 * two message strings. messagePrefix and messageSuffix each link a call site on first use, and its
 * first call decrypts one string through resolve and decode. The static initializer derives
 * cipherKey, fills encryptedStrings and allocates the decryptedStrings cache that decode relies
 * on, then creates the logger. Linkage cells hold each lazily built handle or its linkage error,
 * so later calls reuse it.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EncryptedMap implements Registry
{

@Override
public strictfp void put(Object key, Object val)
{
    // Per-call value XORed into the long arguments of both message lookups. It depends on
    // cipherKey, so it is only meaningful after class initialization.
    long seed = cipherKey ^ (0x103d025ddcfcfdb3L ^ 0x103d6c8e99a6ac9bL);
    // A non-null flow state skips the duplicate-key check and the debug log.
    String[] state = FlowState.current();
    Validate.notNull(key);
    
    try
    {
        Validate.notNull(val);
        // Only a key that is already present triggers the message, and the value is replaced below
        // either way.
        if(state == null && entries.containsKey(key))
        {
            if(guard)
                throw null;
            logger.debug(messagePrefix(-1210275776 ^ -1210282596, 0xaaf2f1d334a4692aL ^ 0xb448f154f04b81f2L ^ seed) + key
                    + messageSuffix(442180391 ^ 442189304, 0x633e448285ecd155L ^ 0x499065c8679c7a8fL ^ seed));
            if(guard)
                throw null;
        }
    }
    catch(FlowException e)
    {
        // FlowException propagates unchanged through passThrough.
        throw passThrough(e);
    }
    
    // Stores or overwrites the mapping. A null key or value never gets here because
    // Validate.notNull throws first.
    entries.put(key, val);
}

/**
 * With a flow state present, the labelled block is left early and the raw lookup result is
 * returned. Otherwise a hit returns true at once and a miss falls through to false.
 */
public strictfp boolean containsKey(Object key)
{
    String[] state = FlowState.current();
    boolean contains;
    found:
    {
        try
        {
            contains = entries.containsKey(key);
            if(state != null)
                break found;
            if(contains)
                return true;
        }
        catch(FlowException e)
        {
            throw passThrough(e);
        }
        if(guard)
            throw null;
        contains = false;
    }
    if(guard)
        throw null;
    return contains;
}

@Override
public strictfp Object get(Object key)
{
    return entries.get(key);
}

public strictfp Set keys()
{
    // Read-only view backed by entries, so later puts show through it.
    return Collections.unmodifiableSet(entries.keySet());
}

@Override
public strictfp Iterator iterator()
{
    // Iterates the stored values, not the keys, in the backing map's order.
    return entries.values().iterator();
}

private static final strictfp FlowException passThrough(final FlowException e)
{
    return e;
}

/**
 * Computed once at class load. The initializer and put each XOR it with their own constants to get
 * the keys they use.
 */
private static transient long cipherKey = Bootstrap2.combine(0x7ec0efa1a1c0d090L ^ 0x66f2e2e34345bbcL,
        0x2d398db7b5931a62L ^ 0xaee6b8cbe1bdf316L, MethodHandles.lookup().lookupClass())
        .update(0x8dcd177eafec651L ^ 0x8dcdd9110e51414L);

/**
 * Per-thread cipher objects for decode, keyed by thread id.
 */
private static transient Map threadCiphers = new HashMap(13);

/**
 * Backing store; overriding newMap swaps in a different map implementation.
 */
protected transient Map entries = newMap();
protected strictfp Map newMap()
{
    return Maps.newHashMap();
}

public static transient boolean guard;
private static transient Logger logger;
/**
 * Index n here pairs with index n of decryptedStrings, which caches the plaintext lazily.
 */
private static transient String[] encryptedStrings;
private static transient String[] decryptedStrings;
static        
{
    try
    {
        // Key for the embedded table, derived from cipherKey.
        long seed = cipherKey ^ (0x58e0fe4c56c945L ^ 0x589230d6535804L);
    
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        byte[] keyBytes = new byte[8];
        // Splits the long big-endian into eight key bytes. For i = 1, shifting left 8 and then
        // unsigned right 56 keeps the second-highest byte.
        keyBytes[0] = (byte)(seed >>> 56);
        for(int i = 1; i < 8; i++)
        {
            keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            if(guard)
                throw null;
        }
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(0x2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int length = "".length();
        // the first chunk has a fixed length, every following one is prefixed by its length
        int chunk = 32;
        int pos = -1;
        while(true)
        {
            // Starting at -1 makes the first chunk begin at 0. Later increments step over each
            // one-char length prefix.
            pos++;
            String part = data.substring(pos, pos + chunk);
            if(guard)
                throw null;
            // ISO-8859-1 turns each char 0-255 back into exactly one byte of ciphertext.
            String decrypted = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            if(guard)
                throw null;
            strings[count++] = decrypted;
            // The loop stops once the data is used up; otherwise the char at pos gives the next
            // chunk length.
            if((pos += chunk) >= length)
                break;
            chunk = data.charAt(pos);
            if(guard)
                throw null;
        }
        // These chunks are still ciphertext for decode, which decrypts each one again with its own
        // key.
        encryptedStrings = strings;
        decryptedStrings = new String[2];
        if(guard)
            throw null;
        logger = LogManager.getLogger();
    }
    catch(Throwable t)
    {
        throw rethrow(t);
    }
}

// Decodes one, two or three byte sequences into chars
private static final strictfp String bytesToString(byte[] bytes)
{
    int i = 0;
    char[] chars = new char[bytes.length];
    for(int j = 0; j < bytes.length; j++)
    {
        // Bytes below 192 become a char directly, so 0x80-0xBF map to themselves.
        int k = 0xff & bytes[j];
        if(k < 192)
        {
            chars[i++] = (char) k;
            if(guard)
                throw null;
        }
        else if(k < 224)
        {
            // Two-byte form takes 5 bits from the lead byte and 6 from the next. For example, 0xC3
            // 0xA9 gives 3<<6 | 0x29 = 0xE9.
            char c = (char) (k & 0x1f);
            j++;
            char c1 = (char) (bytes[j] & 0x3f);
            chars[i++] = (char) (c << 6 | c1);
            if(guard)
                throw null;
        }
        else if(j < bytes.length - 2)
        {
            // Three-byte form takes 4+6+6 bits and is used only when two more bytes follow.
            // Otherwise the lead byte is dropped.
            char c = (char) (k & 0xf);
            j++;
            char c1 = (char) (bytes[j] & 0x3f);
            j++;
            char c2 = (char) (bytes[j] & 0x3f);
            chars[i++] = (char) (c << 12 | c1 << 6 | c2);
        }
        if(guard)
            throw null;
    }
    // i counts the chars written, which is never more than the byte count.
    return new String(chars, 0, i);
}

/**
 * Decrypts the string for the call's (int, long) arguments and retargets the site to a constant
 * that ignores both. Later calls through the site skip decryption, and the first call gets the
 * value returned here.
 */
private static final strictfp Object resolve(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args)
{
    String value = decode((Integer) args[0], (Long) args[1]);
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] dropped = new Class[2];
    dropped[0] = int.class;
    dropped[1] = long.class;
    site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
    return value;
}

/**
 * Creates a mutable call site whose first target collects the call's arguments into an Object[],
 * prepends lookup, site and name, and calls the handle from resolveHandle. That target is cast to
 * the requested type.
 */
private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
{
    MutableCallSite site = new MutableCallSite(type);
    try
    {
        MethodHandle handle = resolveHandle().asCollector(Object[].class, type.parameterCount());
        Object[] bound = new Object[3];
        bound[0] = lookup;
        bound[1] = site;
        bound[2] = name;
        site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
    }
    catch(Exception e)
    {
        // Wraps any lookup or adaptation failure together with the site name and type.
        throw new RuntimeException(" /trolmoment2894" + " : " + name + " : " + type.toString(), e);
    }
    if(guard)
        throw null;
    return site;
}

private static final strictfp String decode(int n, long n2)
{
    try
    {
        // Recovers the table index by XOR with the low 15 bits of n2 and a constant. The same n2
        // supplies the DES key below, so each index only decrypts with its matching long.
        n = n ^ (int) (n2 & 0x7fffL) ^ 0x19c9;
        // Decrypts at most once per index; after that the cached plaintext is returned.
        if(decryptedStrings[n] == null)
        {
            Object[] cry;
            cache:
            {
                try
                {
                    // A Cipher instance is stateful, so each thread id gets its own cipher,
                    // factory and IV triple.
                    Long threadId = Thread.currentThread().getId();
                    cry = (Object[]) threadCiphers.get(threadId);
                    if(cry != null)
                        break cache;
                    cry = new Object[3];
                    cry[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    cry[1] = SecretKeyFactory.getInstance("DES");
                    cry[2] = new IvParameterSpec(new byte[8]);
                    threadCiphers.put(threadId, cry);
                }
                catch(Exception e)
                {
                    throw new RuntimeException(" /trolmoment2894", e);
                }
                if(guard)
                    throw null;
            }
            
            byte[] o = new byte[8];
            // Same big-endian byte split as the initializer, applied to n2.
            o[0] = (byte)(n2 >>> 56);
            for(int i = 1; i < 8; i++)
            {
                o[i] = (byte)(n2 << i * 8 >>> 56);
                if(guard)
                    throw null;
            }
            DESKeySpec spec = new DESKeySpec(o);
            SecretKey key = ((SecretKeyFactory) cry[1]).generateSecret(spec);
            ((Cipher) cry[0]).init(0x2, key, (IvParameterSpec) cry[2]);
            byte[] bytes = encryptedStrings[n].getBytes("ISO-8859-1");
            
            decryptedStrings[n] = bytesToString(((Cipher) cry[0]).doFinal(bytes));
        }
        
        return decryptedStrings[n];
    }
    catch(Throwable t)
    {
        // Checked exceptions leave unwrapped through rethrow.
        throw rethrow(t);
    }
}

/**
 * The unchecked cast to T lets any Throwable be thrown without a throws clause. The
 * RuntimeException return type only lets callers write throw rethrow(t).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
{
    throw (T) thrown;
}

/**
 * Looks up a static handle of resolveType's shape once and stores it, or its linkage error, in
 * cell 0. A stored error is rethrown on every call.
 */
private static MethodHandle resolveHandle()
{
    Linkage linked = Linkage.cells.get(0);
    if(linked == null)
    {
        try
        {
            linked = Linkage.keep(0, MethodHandles.lookup().findStatic(EncryptedMap.class, "", resolveType()), null);
        }
        catch(ReflectiveOperationException error)
        {
            linked = Linkage.keep(0, null, Linkage.failure(error));
        }
        catch(LinkageError error)
        {
            linked = Linkage.keep(0, null, error);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType resolveType()
{
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
}

/**
 * Links cell 1 through the bootstrap handle on first use, then invokes the site with (index, key).
 * After the first call the site's target is resolve's constant.
 */
private static String messageSuffix(int index, long key)
{
    Linkage linked = Linkage.cells.get(1);
    if(linked == null)
    {
        try
        {
            linked = Linkage.keep(1, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        }
        catch(LinkageError error)
        {
            linked = Linkage.keep(1, null, error);
        }
    }
    try
    {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch(Throwable thrown)
    {
        // Any Throwable from the target escapes unchanged.
        throw Linkage.pass(thrown);
    }
}

/**
 * Cell 2 holds the bootstrap handle shared by both message sites.
 */
private static MethodHandle bootstrapHandle()
{
    Linkage linked = Linkage.cells.get(2);
    if(linked == null)
    {
        try
        {
            linked = Linkage.keep(2, MethodHandles.lookup().findStatic(EncryptedMap.class, "", bootstrapType()), null);
        }
        catch(ReflectiveOperationException error)
        {
            linked = Linkage.keep(2, null, Linkage.failure(error));
        }
        catch(LinkageError error)
        {
            linked = Linkage.keep(2, null, error);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType()
{
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
}

private static MethodType stringSiteType()
{
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
}

/**
 * Works like messageSuffix but keeps its own site in cell 3, so each message caches its own
 * constant.
 */
private static String messagePrefix(int index, long key)
{
    Linkage linked = Linkage.cells.get(3);
    if(linked == null)
    {
        try
        {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        }
        catch(LinkageError error)
        {
            linked = Linkage.keep(3, null, error);
        }
    }
    try
    {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch(Throwable thrown)
    {
        throw Linkage.pass(thrown);
    }
}

/**
 * Write-once slots: the first keep for a cell wins, and racing callers all read that winner.
 */
private static final class Linkage
{
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error)
    {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error)
    {
        // compareAndSet from null means a later keep never overwrites. cells.get returns the
        // stored winner, which may not be this call's Linkage.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
    }

    Object get()
    {
        if(error != null)
            throw error;
        return value;
    }

    /**
     * Runs a bootstrap and checks that it returned a CallSite whose target type equals
     * arguments[2]. Errors pass through, and other failures become BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
        try
        {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite))
                throw new ClassCastException();
            if(!((CallSite) made).getTarget().type().equals(arguments[2]))
                throw new WrongMethodTypeException();
            return made;
        }
        catch(Error error)
        {
            throw error;
        }
        catch(Throwable thrown)
        {
            throw new BootstrapMethodError(thrown);
        }
    }

    /**
     * Requires a bootstrap with at least two parameters and a Lookup first, then converts its
     * result to the class in arguments[2].
     */
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
        try
        {
            if(bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        }
        catch(Error error)
        {
            throw error;
        }
        catch(Throwable thrown)
        {
            throw new BootstrapMethodError(thrown);
        }
    }

    /**
     * Maps reflective failures to linkage errors. A LinkageError cause is returned as is.
     * IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms, and anything else
     * becomes IncompatibleClassChangeError, with the original cause attached.
     */
    static LinkageError failure(ReflectiveOperationException thrown)
    {
        if(thrown.getCause() instanceof LinkageError)
            return (LinkageError) thrown.getCause();
        LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
        if(thrown instanceof IllegalAccessException)
            error = new IllegalAccessError(thrown.getMessage());
        if(thrown instanceof NoSuchMethodException)
            error = new NoSuchMethodError(thrown.getMessage());
        if(thrown instanceof NoSuchFieldException)
            error = new NoSuchFieldError(thrown.getMessage());
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
}
