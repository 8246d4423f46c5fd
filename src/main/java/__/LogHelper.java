/*
 * Offers static error, warn, debug and info logging, each with or without String.format arguments,
 * and forwards every message to a Log4j logger with a prefix string resolved at runtime. Class
 * loading runs init, which turns the seed cipherKey into an 8-byte DES key, decrypts a packed
 * table into encodedStrings, resolves logPrefix and only then obtains the logger. Each log method
 * passes an int and a long to its own site helper, which lazily links a MutableCallSite through
 * bootstrap; the first call runs bootstrapConstant, which decrypts one entry through decryptString
 * and rebinds the site to a constant string. CallSiteCell memoizes each of the eleven slots, and
 * any step throws once tamper is set.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class LogHelper {
    private static transient String logPrefix;
    /**
     * Stays null until init reaches its last step, and every log method dereferences it, so
     * logging depends on the static initializer having finished.
     */
    private static transient Logger logger = null;

    /**
     * Seed value computed once at class load by calls into Bootstrap2 with this class as an
     * argument; each method XORs it with its own constant pair to get a local key block.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x79b3eb37ba3c5b39L ^ 0x89413cdb72ece66fL,
            0xedd6cb5062871affL ^ 0x72be36ed34850334L, MethodHandles.lookup().lookupClass())
            .update(0x58da874604b49c4fL ^ 0x58dae6c3d269daafL);
    /**
     * Ciphertext entries read by decryptString through handleIndex; init fills exactly three.
     */
    private static transient String[] encodedStrings;
    /**
     * Plaintext cache parallel to encodedStrings; a null entry means that index has not been
     * decrypted yet.
     */
    private static transient String[] cachedValue;
    // per-thread DES cipher, key factory and IV
    private static transient Map threadCipherCache = new HashMap( 13 );
    /**
     * When true, every check in this class runs `throw null`, which raises a NullPointerException
     * at that point.
     */
    public static transient boolean tamper;

    private static strictfp void init() {
        final long keyBlock = cipherKey ^ (0x485cb03f7d9c4249L ^ 0x485c9483be666032L);
        try {
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory des = SecretKeyFactory.getInstance("DES");
            // Spreads keyBlock big-endian over eight bytes: for 0x0102030405060708 the block
            // becomes {1,2,3,4,5,6,7,8}.
            byte[] block = new byte[8];
            block[0] = (byte) (keyBlock >>> 56);

            for( int r = 1; r < 8; ++r ) {
                block[r] = (byte) (keyBlock << 8 * r >>> 56);
                if( tamper ) {
                    throw null;
                }
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, des.generateSecret(new DESKeySpec(block)), new IvParameterSpec(new byte[8]));
            String[] decoded = new String[3];
            int target = 0;
            String packed = "";
            // Length of the packed table; the loop ends once position reaches or passes it.
            int copyLength = "".length();
            // Only the first chunk has a fixed length; each later length is read from the char
            // that follows the previous chunk.
            int chunkLength = 32;
            int position = -1;

            // the packed table holds length-prefixed encrypted chunks
            while( true ) {
                // Starting at -1 makes the first chunk begin at 0, and later increments step past
                // the length char: chunk [0,32), length char at 32, next chunk starting at 33.
                ++position;
                // ISO-8859-1 maps each char from 0 to 255 to one byte, so the string's chars are
                // the raw ciphertext bytes.
                byte[] source = packed.substring(position, position + chunkLength).getBytes("ISO-8859-1");
                if( tamper ) {
                    throw null;
                }

                decoded[target++] = encodeBytes(cipher.doFinal(source)).intern();
                if( tamper ) {
                    throw null;
                }

                if( (position += chunkLength) >= copyLength ) {
                    break;
                }
                chunkLength = packed.charAt(position);
                if( tamper ) {
                    throw null;
                }
            }

            // Published only after every chunk decrypted, so a failure leaves the earlier table in
            // place.
            encodedStrings = decoded;
            cachedValue = new String[3];
            // Resolved through slot 0, so decryptString, and with it cachedValue, must already be
            // set up here.
            logPrefix = prefixSite(435020270 ^ 435000590, 0x2b711d8673816c37L ^ 0x42404474c4df07c1L ^ keyBlock);
            if( tamper ) {
                throw null;
            }
            logger = LogManager.getLogger();
        } catch( Throwable throwable ) {
            // A checked exception leaves unwrapped here, and the JVM then turns any non-Error
            // thrown from a static initializer into ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    static {
        init();
    }

    /**
     * Formats first, so a bad pattern or argument mismatch throws before anything is logged; the
     * prefix comes from slot 2.
     */
    public static strictfp void error(final String s, Object[] args) {
        final long keyBlock = cipherKey ^ (0x13b40a4bb06f3ea9L ^ 0x13b414c2f4c89d31L);
        String message = String.format(s, args);
        // The key argument is a constant XOR keyBlock, so the site receives a value that depends
        // on cipherKey.
        logger.error(errorFormatSite(-1082724269 ^ -1082736334, 0xe6fcc74caecf3a64L ^ 0xbc0db6646c0415f1L ^ keyBlock) + message);
    }

    /**
     * Same pattern as the formatted error method, using slot 3.
     */
    public static strictfp void warn(final String s, Object[] args) {
        final long keyBlock = cipherKey ^ (0x43b0e5bdc4cd189dL ^ 0x43b0a6781c9b1b8dL);
        String message = String.format(s, args);
        logger.warn(warnFormatSite(690930924 ^ 690943373, 0x66f6a5cab0cb4468L ^ 0x3c0789aeeef1cb75L ^ keyBlock) + message);
    }

    /**
     * Unformatted, so s is logged literally even if it contains format specifiers; prefix from
     * slot 5.
     */
    public static strictfp void debug(final String s) {
        final long keyBlock = cipherKey ^ (0xbeec73ca887c4a5eL ^ 0xbeec00ccc54e73d0L);
        logger.debug(debugSite(-700659098 ^ -700646487, 0x6bf8fd09a0e3a8bdL ^ 0x2b9fda3a5b161d92L ^ keyBlock) + s);
    }

    /**
     * Unformatted variant on slot 6.
     */
    public static strictfp void warn(final String s) {
        final long keyBlock = cipherKey ^ (0x8450e59760d0cec4L ^ 0x8450b947fdd94eedL);
        logger.warn(warnSite(-1922898301 ^ -1922902046, 0xbc69c1de8befa173L ^ 0xe698f2af908aad57L ^ keyBlock) + s);
    }

    /**
     * Formatted variant on slot 10.
     */
    public static strictfp void debug(final String s, Object[] args) {
        final long keyBlock = cipherKey ^ (0xef28f59087ff1a38L ^ 0xef28dddfed87371eL);
        String message = String.format(s, args);
        logger.debug(debugFormatSite(1307969031 ^ 1307981670, 0x2dcf9c37175bca1aL ^ 0x773edbd9fb4f6b31L ^ keyBlock) + message);
    }

    /**
     * Unformatted variant on slot 7.
     */
    public static strictfp void info(final String s) {
        final long keyBlock = cipherKey ^ (0x974ad021f865ef45L ^ 0x974ae47f83ab48d2L);
        logger.info(infoSite(244989885 ^ 244977372, 0x130568a407cd8f61L ^ 0x49f4335bfa6fa4fbL ^ keyBlock) + s);
    }

    /**
     * Formatted variant on slot 8.
     */
    public static strictfp void info(final String s, Object[] args) {
        final long keyBlock = cipherKey ^ (0xcb86f6ab07445654L ^ 0xcb86ec3c85781823L);
        String message = String.format(s, args);
        logger.info(infoFormatSite(-1965103 ^ -1953104, 0xdd3d9c9eecf5e646L ^ 0x87cce9a8e8a5243cL ^ keyBlock) + message);
    }

    /**
     * Unformatted variant on slot 9.
     */
    public static strictfp void error(final String s) {
        final long keyBlock = cipherKey ^ (0x53beaaa06402546bL ^ 0x53beb578cabb6e90L);
        logger.error(errorSite(-421049726 ^ -421037085, 0x3da92af57165c5e9L ^ 0x67585a8c59b0731fL ^ keyBlock) + s);
    }

    /**
     * Throws any Throwable without a throws clause: T is inferred as RuntimeException at each
     * call, and the unchecked cast leaves the original object unchanged. The return type only lets
     * callers write `throw rethrow(...)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T { throw (T) exception; }

    // decrypts the table entry selected by op and key, caching the result
    private static strictfp String decryptString(final int op, final long key) {
        try {
            String decryptedString = null;
            // Mixes op, the low 15 bits of key and a constant; the result must fall within 0..2 or
            // the array access throws.
            int handleIndex = op ^ (int) (key & 0x7fff) ^ (1080116822 ^ 1080118203);
            if(cachedValue[handleIndex] == null) {
                Long threadId = Thread.currentThread().getId();
                // Cipher objects keep state between init and doFinal, so each thread builds and
                // reuses its own set rather than sharing one.
                Object[] cipherAndSpec = (Object[])((Object[]) threadCipherCache.get(threadId));
                if(cipherAndSpec == null) {
                    try {
                        cipherAndSpec = new Object[3];
                        Cipher simpleCipher = (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) (Cipher) Cipher.getInstance("DES/CBC/PKCS5Padding");
                        SecretKeyFactory keyFactory = (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) (SecretKeyFactory) SecretKeyFactory.getInstance("DES");
                        IvParameterSpec dpsSpec = (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) (IvParameterSpec) new IvParameterSpec(new byte[8]);
                        cipherAndSpec[0] = simpleCipher;
                        cipherAndSpec[1] = keyFactory;
                        cipherAndSpec[2] = dpsSpec;
                        threadCipherCache.put(threadId, cipherAndSpec);
                    } catch (Exception exception) {
                        // Turns provider lookup failures into an unchecked exception, which the
                        // outer catch rethrows as is.
                        throw new RuntimeException("", exception);
                    }
                    if( tamper ) {
                        throw null;
                    }
                }

                byte[] input = new byte[8];
                input[0] = (byte) (key >>> 56);

                for( int s = 1; s < 8; ++s ) {
                    // Same big-endian byte layout as in init, but here the per-call key is used
                    // rather than the class seed.
                    input[s] = (byte) (key << s * 8 >>> 56);
                    if( tamper ) {
                        throw null;
                    }
                }

                DESKeySpec keySpec = new DESKeySpec(input);
                SecretKey desKey = (SecretKey) ((SecretKeyFactory) ((SecretKeyFactory) cipherAndSpec[1])).generateSecret(keySpec);
                ((Cipher) ((Cipher) cipherAndSpec[0])).init(2, (SecretKey) desKey, (IvParameterSpec) ((IvParameterSpec) cipherAndSpec[2]));
                byte[] toDecrypt = encodedStrings[handleIndex].getBytes("ISO-8859-1");
                // Stores the result so later calls with the same index skip the decryption.
                cachedValue[handleIndex] = encodeBytes(((Cipher) ((Cipher) cipherAndSpec[0])).doFinal(toDecrypt));
            }

            decryptedString = cachedValue[handleIndex];
            return decryptedString;
        } catch( Throwable throwable ) {
            throw rethrow(throwable);
        }
    }

    /**
     * Slot 0 helper. keep uses compareAndSet, so threads racing here all get the first stored
     * cell, and a cached LinkageError is thrown again by cell.get() on every later call.
     * invokeExact needs the target type (int,long)String exactly, which the cast and the int and
     * long arguments supply.
     */
    private static String prefixSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 0 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 0, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 0, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same lazy link-and-invoke pattern as prefixSite, on slot 2.
     */
    private static String errorFormatSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 2 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 2, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 2, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 9.
     */
    private static String errorSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 9 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 9, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 9, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 8.
     */
    private static String infoFormatSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 8 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 8, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 8, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 7.
     */
    private static String infoSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 7 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 7, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 7, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 6.
     */
    private static String warnSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 6 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 6, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 6, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 5.
     */
    private static String debugSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 5 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 5, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 5, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 3.
     */
    private static String warnFormatSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 3 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 3, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 3, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Same pattern on slot 10.
     */
    private static String debugFormatSite( int id, long key ) {
        CallSiteCell cell = CallSiteCell.cells.get( 10 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 10, CallSiteCell.site( decryptHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 10, null, e );
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact( id, key );
        } catch( Throwable e ) {
            throw CallSiteCell.pass( e );
        }
    }

    /**
     * Slot 4 holds a handle whose type is constantType; reflective failures are stored as the
     * matching LinkageError, so every later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get( 4 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 4, MethodHandles.lookup().findStatic( LogHelper.class, "", constantType() ), null );
            } catch( ReflectiveOperationException e ) {
                cell = CallSiteCell.keep( 4, null, CallSiteCell.failure( e ) );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 4, null, e );
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the parameter list and Object return of bootstrapConstant.
     */
    private static MethodType constantType() {
        Class<?>[] arguments = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType( Object.class, arguments );
    }

    /**
     * Slot 1 holds a handle of bootstrapType, the signature of bootstrap, and each site helper
     * passes it to CallSiteCell.site.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCell cell = CallSiteCell.cells.get( 1 );
        if( cell == null ) {
            try {
                cell = CallSiteCell.keep( 1, MethodHandles.lookup().findStatic( LogHelper.class, "", bootstrapType() ), null );
            } catch( ReflectiveOperationException e ) {
                cell = CallSiteCell.keep( 1, null, CallSiteCell.failure( e ) );
            } catch( LinkageError e ) {
                cell = CallSiteCell.keep( 1, null, e );
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Stores either a resolved value or the LinkageError from resolving it, one per slot; all
     * eleven indices 0 to 10 are used by the helpers above.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>( 11 );
        final LinkageError error;
        final Object value;

        CallSiteCell(Object value, LinkageError error){
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins, and every caller returns whatever ended up stored, even when its
         * own cell lost the race.
         */
        static CallSiteCell keep( int idx, Object value, LinkageError error ){
            cells.compareAndSet( idx, null, new CallSiteCell( value, error ) );
            return cells.get( idx );
        }

        Object get() {
            if( error != null ) {
                throw error;
            }

            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type). It rejects a non-CallSite result
         * or a target whose type differs from args[2], and wraps any non-Error failure in
         * BootstrapMethodError.
         */
        static Object site( MethodHandle site, Object... args ){
            try {
                Object o = site.invokeWithArguments( args );

                if( o instanceof CallSite ){
                    if( !( (CallSite)o ).getTarget().type().equals( args[ 2 ] ) ){
                        throw new WrongMethodTypeException();
                    }
                    return o;
                } else {
                    throw new ClassCastException();
                }
            }catch ( Error err ){
                throw err;
            } catch ( Throwable t ) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup, invokes it, and
         * casts the result to the class in args[2] through an identity handle of that type.
         */
        static Object constant( MethodHandle site, Object... args ){
            try {

                if (site.type().parameterCount() < 2 || site.type().parameterType( 0 ) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity( (Class<?>) args[ 2 ] )
                        .invoke( site.invokeWithArguments( args ) );
            } catch ( Error err ) {
                throw err;
            } catch ( Throwable t ) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Picks the LinkageError subtype matching the reflective exception, defaulting to
         * IncompatibleClassChangeError. It returns the cause directly when that is already a
         * LinkageError.
         */
        static LinkageError failure( ReflectiveOperationException e ){
            if( e.getCause() instanceof LinkageError ){
                return (LinkageError) e.getCause();
            }

            LinkageError err = new IncompatibleClassChangeError(e.getMessage());

            if( e instanceof IllegalAccessException ){
                err = new IllegalAccessError( e.getMessage() );
            }
            if( e instanceof NoSuchMethodException ){
                err = new NoSuchMethodError( e.getMessage() );
            }
            if( e instanceof NoSuchFieldException ){
                err = new NoSuchFieldError( e.getMessage() );
            }
            err.initCause( e.getCause() == null ? e : e.getCause() );
            return err;
        }

        static <T extends Throwable> RuntimeException pass( Throwable t ) throws T {
            throw (T) t;
        }
    }

    /**
     * Creates a site of the requested type whose first target collects the call's arguments into
     * an Object[] after lookup, site and name. For type (int,long)String, a call with (op, key)
     * reaches bootstrapConstant with args {op, key}, and explicitCastArguments casts its Object
     * result to String.
     */
    private static strictfp CallSite bootstrap( final MethodHandles.Lookup lookup, final String name, final MethodType type ) {
        final MutableCallSite site = new MutableCallSite( type );

        try {
            final MethodHandle bootstrap = bootstrapHandle().asCollector( Object[].class, type.parameterCount() );
            final Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = site;
            args[2] = name;
            site.setTarget( MethodHandles.explicitCastArguments( MethodHandles.insertArguments( bootstrap, 0 , args ), type ) );
        } catch ( Exception e ) {
            // Wraps reflective or handle-adaptation failures, naming the requested name and type
            // in the message.
            throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
        }

        if( tamper ) {
            throw null;
        }
        return site;
    }

    // resolves the string once, then binds the call site to a constant
    private static strictfp Object bootstrapConstant( final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] args ) {
        // The collector boxed the site's int and long, so these unboxing casts rely on the
        // (int,long) site type.
        final int op = (Integer) args[0];
        final long key = (Long) args[1];
        Object decryptedRtrn = decryptString(op, key);
        MethodHandle arg = MethodHandles.constant( String.class, (String) decryptedRtrn );
        Class[] cArgTypes = new Class[2];
        cArgTypes[0] = int.class;
        cArgTypes[1] = long.class;
        // dropArguments makes the constant accept and ignore (int,long), so the new target keeps
        // the site's type and later calls return the string without decrypting.
        MethodHandle cArg = MethodHandles.dropArguments( arg, 0, cArgTypes );
        callSite.setTarget(cArg);
        // The first call still gets its value from here, because the new target only serves later
        // calls.
        return decryptedRtrn;
    }

    /**
     * The (int,long)String type every site helper links and invokes.
     */
    private static MethodType decryptType() {
        Class<?>[] decryptArgs = { int.class, long.class };
        return MethodType.methodType( String.class, decryptArgs );
    }

    /**
     * The standard (Lookup,String,MethodType)CallSite bootstrap signature, matching bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrapArgs = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType( CallSite.class, bootstrapArgs );
    }

    // decodes modified UTF-8 style bytes into a string
    private static strictfp String encodeBytes( byte[] val ) {
        int encodedIdx = 0;
        int length;
        // Sized to the byte count, which is enough because each char consumes at least one byte.
        final char[] encoded = new char[length = val.length];
        for( int idx = 0; idx < length; ++idx) {
            int currOct = 0xff & val[idx];

            // Bytes below 0xc0, including 0x80 to 0xbf, are copied as single chars.
            if( currOct < 0xc0 ) {
                encoded[encodedIdx++] = (char) currOct;
                if( tamper ) {
                    throw null;
                }
            } else if( currOct < 0xe0 ){
                // Two-byte form: C3 A9 gives ((0xC3&0x1f)<<6)|(0xA9&0x3f) = 0xC0|0x29 = 0xE9.
                char c = (char) currOct;
                c = (char) ((c & 0x1f) << 6);
                // Casting a negative byte to char fills the high bits, but the 0x3f mask removes
                // them.
                char d = (char) val[++idx];
                d = (char) (d & 0x3f);
                c |= d;
                encoded[ encodedIdx++ ] = c;
                if( tamper ) {
                    throw null;
                }
            } else if( idx < length - 2 ) {

                char c = (char) currOct;
                c = (char) ((c & 0xf) << 12);
                char d = (char) val[++idx];
                d = (char) (d & 0x3f);
                d = (char) (d << 6);
                c |= d;
                d = (char) val[++idx];
                d = (char) (d & 0x3f);
                c |= d;
                encoded[encodedIdx++] = c;
            }
            if( tamper ) {
                throw null;
            }
        }

        // Only the filled prefix becomes the string, since multi-byte sequences produce fewer
        // chars than bytes.
        return new String( encoded, 0, encodedIdx );
    }
}
