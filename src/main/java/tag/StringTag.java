/*
 * Holds one string value as a tag with type id 8, read and written in the DataInput/DataOutput
 * modified UTF-8 form, with copy, equality, hashing and a quoted toString. Some message texts are
 * not kept as literals: the static initializer DES-decrypts chunks into encryptedStrings, and
 * decrypt runs a second DES pass keyed by a long argument, caching results in decodedStrings.
 * nullValueMessage and quoteEscape call a MutableCallSite made by a looked-up static method whose
 * type matches bootstrap; bootstrapConstant's signature matches the handle such sites first reach,
 * and it rebinds the site to a constant. Linkage cells record each resolved handle, site or
 * LinkageError once for reuse.
 */
package tag;

import common.Bootstrap2;
import common.FlowState;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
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

/**
 * Every constructor and read leave value non-null: the String constructor rejects null, the no-arg
 * constructor uses "", and readUTF never yields null, so isEmpty, write, toString and hashCode can
 * dereference it.
 */
public final class StringTag extends Tag
{

    /**
     * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec}, filled lazily
     * by decrypt.
     */
    private static transient Map<Long, Object[]> cipherByThread;

    /**
     * Results of the static decryption pass, indexed by the slot decrypt derives; each entry is
     * decrypted a second time on demand.
     */
    private static transient String[] encryptedStrings;
    /**
     * Per-slot cache for decrypt; an entry stays null until its slot is first requested.
     */
    private static transient String[] decodedStrings;
    private transient String
        value;
    public static transient boolean flag;
    /**
     * Derived once at class init from Bootstrap2 and this class's lookup class; each method XORs
     * it with its own constant to get a local key.
     */
    private static transient long baseKey = Bootstrap2.combine( 0x37be3c9ad2deaf83L ^ 0x7c44ac66b30f0406L,
        0x1d6bde212f7c1507L ^ 0x747fafd2bb27df83L, MethodHandles.lookup().lookupClass() )
        .update( 0x537e45f9aef9aacbL ^ 0x537e3cf2b7c5e89bL );


    static
    {
        try
        {
            cipherByThread = new HashMap<>( 13 );

            long
                key = baseKey ^ (0xa25da01c97aff512L ^ 0xa25dbc19685c7399L);


            Cipher
                cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
            int
                opmode = Cipher.DECRYPT_MODE;


            SecretKeyFactory
                desFactory = SecretKeyFactory.getInstance( "DES" );


            byte[]
                bytes = new byte[ 1 << 3 ];


            // Key bytes are taken big-endian: byte i is bits 63-8i down to 56-8i, so a key of
            // 0x0102030405060708 gives bytes 01 through 08.
            bytes[ 0 ] = (byte) (key >>> 56);

            for ( int i = 1 ; i < (1 << 3) ; i++ )
            {
                bytes[ i ] = (byte) (key << (i * (1 << 3)) >>> 56);
                if ( flag ) throw null;
            }


            DESKeySpec
                desKeySpec = new DESKeySpec( bytes );
            SecretKey
                secretKey = desFactory.generateSecret( desKeySpec );
            // An all-zero 8-byte IV, matching DES's block size.
            IvParameterSpec
                spec = new IvParameterSpec( new byte[ 1 << 3 ] );


            cipher.init( opmode, secretKey, spec );


            // Two slots, the same count as decodedStrings, so every index decrypt can reach has a
            // source entry.
            String[]
                data = new String[ 2 ];
            int
                count = 0;
            String
                blob = "";
            int
                length = "".length();
            int
                chunk = 48;
            int
                offset = -1;

            // each chunk is decrypted in turn; the char after a chunk gives the next chunk's length
            while ( true )
            {
                // Offset starts at -1 so the first chunk begins at 0; later increments skip the
                // length char, e.g. a 48-char chunk at 0..47, its length char at 48, the next
                // chunk from 49.
                offset++;
                String
                    part = blob.substring( offset, offset + chunk );
                if ( flag ) throw null;

                // ISO-8859-1 maps each char 0-255 to exactly one byte, so the string carries the
                // raw cipher bytes unchanged.
                String
                    decoded = decodeUtf( cipher.doFinal( part.getBytes( "ISO-8859-1" ) ) ).intern();
                if ( flag ) throw null;

                data[ count++ ] = decoded;
                // Stops once the offset passes the blob's end; otherwise the char at offset gives
                // the next chunk's length.
                if ( (offset += chunk) >= length )
                {
                    break;
                }
                chunk = blob.charAt( offset );
                if ( flag ) throw null;
            }

            encryptedStrings = data;
            decodedStrings = new String[ 2 ];
            if ( flag ) throw null;
        }
        catch ( Throwable cause )
        {
            throw sneakyThrow( cause );
        }
    }


    @Override

    public strictfp byte getTypeId()
    {
        // Fixed type id for string tags.
        return 8;
    }


    @Override

    public strictfp boolean equals( final Object obj )
    {

        long
            l = baseKey ^ (0xe87c4b73f6fe3fddL ^ 0xe87c3bcea2f4654fL);

        // When FlowState.current() is non-null, the super.equals check, the cast and the null
        // handling below are all skipped and that stays this.
        String[]
            guard = FlowState.current();


        try
        {
            StringTag
                that = this;


            if ( guard == null )
            {
                if ( !super.equals( obj ) )
                {
                    if ( flag ) throw null;
                    return false;
                }

                that = (StringTag) obj;
            }


            String
                current = value;

            if ( guard == null )
            {
                // Null handling: both values null gives true, only this value null gives false.
                if ( current == null )
                {
                    if ( flag ) throw null;
                    current = that.value;
                    if ( flag ) throw null;
                    if ( current == null )
                    {
                        return true;
                    }
                    if ( flag ) throw null;
                }

                current = value;
                if ( flag ) throw null;
                if ( current == null )
                {
                    return false;
                }
                if ( flag ) throw null;
                current = value;
                if ( flag ) throw null;
            }


            // On the guard-null path current is non-null here; String.equals returns false if
            // that.value is null.
            boolean
                equal = current.equals( that.value );

            if ( guard != null || equal )
            {
                return equal;
            }
            if ( flag ) throw null;
            return false;
        }
        catch ( IllegalArgumentException illegalArgumentException )
        {
            throw rethrow( illegalArgumentException );
        }
    }


    @Override

    public strictfp boolean isEmpty()
    {


        // Depends on the non-null invariant of value; "" is empty.
        return value.isEmpty();
    }


    @Override

    protected strictfp void write( final DataOutput dataOutput ) throws IOException
    {


        // writeUTF writes a two-byte length then modified UTF-8, and throws UTFDataFormatException
        // if the encoding exceeds 65535 bytes.
        dataOutput.writeUTF( value );
    }


    /**
     * Decodes a UTF-8-style byte array: bytes below 192 become one char as is, 192-223 start a
     * two-byte char, higher bytes start a three-byte char only when two bytes remain, otherwise
     * they are dropped. E.g. 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9. The char array is sized to
     * the byte count since each char uses at least one byte.
     */
    private static final strictfp String decodeUtf( final byte[] buf )
    {


        int
            i, r = 0;


        char[]
            chars = new char[ i = buf.length ];


        for ( int j = 0, b, w ; j < i ; j++ )
        {
            b = 255 & buf[ j ];
            if ( b < 192 )
            {
                chars[ r++ ] = (char) b;
                if ( flag ) throw null;
            }
            else if ( b < 224 )
            {
                w = (b & 31) << 6;
                chars[ r++ ] = (char) (w | (buf[ ++j ] & 63));
                if ( flag ) throw null;
            }
            else if ( j < i - 2 )
            {
                w = (b & 15) << 12;
                w = (char) (w | (char) ((buf[ ++j ] & 63) << 6));
                chars[ r++ ] = (char) (w | (char) (buf[ ++j ] & 63));
            }
            if ( flag ) throw null;
        }


        return new String( chars, 0, r );
    }



    /**
     * Rejects null with an IllegalArgumentException whose message text comes from
     * nullValueMessage, using a key mixed from this method's local key l.
     */
    public StringTag( final String value )
    {


        super();

        long
            l = baseKey ^ (0xaf9ce7382c35aa2bL ^ 0xaf9c8b95adb583dbL);

        this.value = value;
        if ( this.value == null )
        {
            throw new IllegalArgumentException(
                nullValueMessage( 621809167 ^ 621822168, 0x9d41e6b594159628L ^ 0xb87cc305558640e9L ^ l ) );
        }
    }


    /**
     * Default tag holds the empty string.
     */
    public StringTag()
    {
        this.value = "";
    }


    @Override

    public strictfp String toString()
    {

        long
            l = baseKey ^ (0x5e7fcae18aaf65a5L ^ 0x5e7ff56e88d6f037L);


        // Wraps the value in double quotes, replacing each quote inside it with the string
        // quoteEscape returns.
        return "\"" + value.replace(
            "\"", quoteEscape( 192279301 ^ 192261229, 0x61f220c39f65469eL ^ 0x5a702f89e42dbd83L ^ l ) ) + "\"";
    }


    /**
     * Returns its argument unchanged so callers can write throw rethrow(e).
     */
    private static final strictfp IllegalArgumentException rethrow( final IllegalArgumentException c )
    {
        return c;
    }
    /**
     * Collects every call argument into an Object[] and prepends caller, site and name, so the
     * first call on the site invokes the constant handle as (caller, site, name, args);
     * explicitCastArguments adapts that back to the site's type.
     */
    private static final strictfp CallSite bootstrap( final MethodHandles.Lookup caller, final String name, final MethodType type )
    {

        MutableCallSite site = new MutableCallSite( type );

        try
        {
            MethodHandle binder = constantHandle()
                .asCollector( Object[].class, type.parameterCount() );

            Object[] leading = new Object[]{ caller, site, name };

            // cast the collected arguments to the call site's signature
            site.setTarget( MethodHandles.explicitCastArguments(
                MethodHandles.insertArguments( binder, 0, leading ), type ) );
        }
        catch ( Exception e )
        {
            // The failure message carries the site's name and type to identify which link failed.
            throw new RuntimeException( " /trolmoment1361" + " : " + name + " : " + type.toString(), e );
        }

        if ( flag ) throw null;

        return site;
    }

    @Override

    public strictfp Tag copy()
    {
        // Shares the same String, which is immutable, so the copy cannot change the original.
        return new StringTag( value );
    }


    /**
     * traps holds the boxed int and long collected by bootstrap's asCollector; the returned Object
     * is cast to String by the adapted site.
     */
    private static final strictfp Object bootstrapConstant( final MethodHandles.Lookup caller, final MutableCallSite site, final String name, final Object[] traps )
    {
        // decrypt on first call
        String
            string = decrypt( ((Integer) traps[ 0 ]).intValue(), ((Long) traps[ 1 ]).longValue() );

        MethodHandle
            mh = MethodHandles.constant( String.class, string );

        Class[]
            traps_clazz = new Class[ 2 ];


        traps_clazz[ 0 ] = int.class;

        traps_clazz[ 1 ] = long.class;


        // later calls ignore their arguments and return the decrypted string
        site.setTarget( MethodHandles.dropArguments( mh, 0, traps_clazz ) );


        return string;
    }


    @Override

    public strictfp int hashCode()
    {


        // Combines the superclass hash with the value's hash, so equal values in the same
        // superclass state hash alike.
        return super.hashCode() ^ value.hashCode();
    }


    @Override

    public strictfp String getValue()
    {


        return value;
    }


    /**
     * The slot is index XOR the low 15 bits of key XOR a constant; it must land inside the
     * two-entry arrays. Each thread gets its own Cipher because init and doFinal change a Cipher's
     * state.
     */
    private static final strictfp String decrypt( final int index, final long key )
    {


        try
        {
            int
                implicitLong = index ^ (int) (key & 0x7fffL) ^ 0x7905;

            // Two threads may both decrypt an empty slot; both compute the same string, so either
            // store leaves the same result.
            if ( decodedStrings[ implicitLong ] == null )
            {
                Object[]
                    threadCapabilities;

                long
                    threadID = Thread.currentThread().getId();


                if ( (threadCapabilities = cipherByThread.get( threadID )) == null )
                {
                    try
                    {
                        threadCapabilities = new Object[ 3 ];

                        {
                            Cipher
                                c = Cipher.getInstance( "DES/CBC/PKCS5Padding" );


                            SecretKeyFactory
                                skf = SecretKeyFactory.getInstance( "DES" );


                            Object
                                iv = new IvParameterSpec( new byte[ 1 << 3 ] );

                            threadCapabilities[ 0 ] = c;

                            threadCapabilities[ 1 ] = skf;

                            threadCapabilities[ 2 ] = iv;

                            cipherByThread.put( threadID, threadCapabilities );
                        }
                    }
                    catch ( Exception e )
                    {
                        throw new RuntimeException( " /trolmoment1361", e );
                    }

                    if ( flag ) throw null;
                }

                //derive 8 bytes for key
                byte[]
                    bb = new byte[ 1 << 3 ];

                // Same big-endian byte order as the static initializer, here taken from the key
                // argument.
                bb[ 0 ] = (byte) (key >>> 56);


                for ( int i = 1 ; i < (1 << 3) ; i++ )
                {
                    bb[ i ] = (byte) (key << (i * (1 << 3)) >>> 56);
                    if ( flag ) throw null;
                }

                //generate desKey and cryptographic session
                SecretKey
                    desKey = ((SecretKeyFactory)
                    threadCapabilities[ 1 ]
                ).generateSecret( new DESKeySpec( bb ) );
                ((Cipher) threadCapabilities[ 0 ]).init(
                    Cipher.DECRYPT_MODE, desKey, (IvParameterSpec) threadCapabilities[ 2 ] );

                // ISO-8859-1 again turns each char back into its raw byte.
                byte[] buf =
                    encryptedStrings[ implicitLong ].getBytes( "ISO-8859-1" );


                decodedStrings[ implicitLong ] = decodeUtf(
                    ((Cipher) threadCapabilities[ 0 ]).doFinal( buf )
                );
            }

            return decodedStrings[ implicitLong ];
        }
        catch ( Throwable cause )
        {
            throw sneakyThrow( cause );
        }
    }


    @Override

    protected strictfp void read( final DataInput dataInput, final int depth, final SizeTracker tracker ) throws IOException
    {


        // Charges a fixed 288 to the tracker, then 16 per char read, e.g. "abc" adds 288 + 48.
        tracker.account( 288L );

        value = dataInput.readUTF();
        tracker.account( 16 * value.length() );

    }
        /**
         * The cast to T is erased, so any Throwable, checked or not, escapes without being
         * declared; the return type lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow( Throwable t ) throws T {
            throw (T)t;
        }

/**
 * Slot 0 caches the call site; on first use it is made from bootstrapHandle with type (int, long)
 * String, or the LinkageError is kept so later calls rethrow the same error. invokeExact needs
 * exactly that type, which stringType supplies.
 */
private static String nullValueMessage(int index, long key) {
      Linkage linkage = (Linkage.cells.get(0));
      if (linkage == null) {
         try {
            linkage = (Linkage.keep(
               0,
               Linkage.site(bootstrapHandle(), (MethodHandles.lookup()), "", stringType()),
               null
            ));
         } catch (LinkageError error) {
            linkage = (Linkage.keep(0, null, error));
         }
      }

      try {
         MethodHandle invoker = (((CallSite)(linkage.get())).getTarget());
         return (String) invoker.invokeExact(index, key);
      } catch (Throwable throwable) {
         // Rethrows the failure unchanged through the erased cast in pass.
         throw (Linkage.pass(throwable));
      }
   }

/**
 * Slot 1 caches the static handle with bootstrapType; a ReflectiveOperationException is turned
 * into a LinkageError by failure and stored.
 */
private static MethodHandle bootstrapHandle() {
      Linkage linkage = (Linkage.cells.get(1));
      if (linkage == null) {
         try {
            linkage = (Linkage.keep(1,
               MethodHandles.lookup().findStatic(StringTag.class, "", bootstrapType()),
                  null
            ));
         } catch (ReflectiveOperationException reflective) {
            linkage = (Linkage.keep(1, null, Linkage.failure(reflective)));
         } catch (LinkageError error) {
            linkage = (Linkage.keep(1, null, error));
         }
      }

      return ((MethodHandle) linkage.get());
   }

private static MethodType bootstrapType() {
      // Lookup, name and type are the parameters bootstrap takes.
      Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return (MethodType.methodType(CallSite.class, ptypes));
   }

private static MethodType stringType() {
      // The (int index, long key) pair every string request passes.
      Class<?>[] ptypes = {int.class, long.class};
      return (MethodType.methodType(String.class, ptypes));
   }

/**
 * Same scheme as nullValueMessage but cached in slot 2, so each caller has its own call site and
 * constant.
 */
private static String quoteEscape(int index, long key) {
      Linkage linkage = (Linkage.cells.get(2));
      if (linkage == null) {
         try {
            linkage = (Linkage.keep(
               2,
               Linkage.site(bootstrapHandle(), (MethodHandles.lookup()), "", stringType()),
               null
            ));
         } catch (LinkageError error) {
            linkage = (Linkage.keep(2, null, error));
         }
      }

      try {
         MethodHandle invoker = (((CallSite)(linkage.get())).getTarget());
         return (String) invoker.invokeExact(index, key);
      } catch (Throwable throwable) {
         throw (Linkage.pass(throwable));
      }
   }

/**
 * Slot 3 caches the static handle with constantType, which bootstrap wraps; failures are stored
 * like bootstrapHandle's.
 */
private static MethodHandle constantHandle() {
      Linkage linkage = (Linkage.cells.get(3));
      if (linkage == null) {
         try {
            linkage = (Linkage.keep(3,
               MethodHandles.lookup().findStatic(StringTag.class, "", constantType()),
                  null
            ));
         } catch (ReflectiveOperationException reflective) {
            linkage = (Linkage.keep(3, null, Linkage.failure(reflective)));
         } catch (LinkageError error) {
            linkage = (Linkage.keep(3, null, error));
         }
      }

      return ((MethodHandle) linkage.get());
   }

private static MethodType constantType() {
      // Matches bootstrapConstant's parameters: lookup, the site to rebind, the name and the
      // collected arguments.
      Class<?>[] ptypes = {
         MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class
      };
      return (MethodType.methodType(Object.class, ptypes));
   }

   /**
    * Each cell holds either a value or a LinkageError; slots 0-3 are used as assigned above.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = (new AtomicReferenceArray(4));
      final Object value;
      final LinkageError error;

      Linkage(Object value,LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int index,Object value,LinkageError error) {
         // compareAndSet lets only the first writer fill a slot; every later caller gets the
         // winner's Linkage, so all callers share one result per slot.
         cells.compareAndSet(index, null, new Linkage(value, error));
         return (cells.get(index));
      }

      Object get() {
         // A stored failure is rethrown on each access instead of retrying the lookup.
         if (error != null) throw error;
         return (value);
      }

      /**
       * Runs the bootstrap on the arguments and requires a CallSite whose target type equals
       * arguments[2], the requested MethodType; Errors pass through, other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap,Object... arguments) {
         try {
            Object site = (bootstrap.invokeWithArguments(arguments));
            if (!(site instanceof CallSite)) throw new ClassCastException();
            if (!(((CallSite)site).getTarget()).type().equals(arguments[2]))
               throw new WrongMethodTypeException();
            return (site);
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap with at least two parameters whose first is a Lookup, then converts
       * its result through an identity handle for the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap,Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
               throw new BootstrapMethodError();
            return (MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments)));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException reflective) {
         // A LinkageError cause is returned as is; otherwise the most specific match below wins,
         // with the original cause, or the exception itself, attached.
         if (reflective.getCause() instanceof LinkageError)
            return ((LinkageError) reflective.getCause());
         LinkageError derived = new IncompatibleClassChangeError(reflective.getMessage());
         if (reflective instanceof IllegalAccessException)
            derived = new IllegalAccessError(reflective.getMessage());
         if (reflective instanceof NoSuchMethodException)
            derived = new NoSuchMethodError(reflective.getMessage());
         if (reflective instanceof NoSuchFieldException)
            derived = new NoSuchFieldError(reflective.getMessage());
         derived.initCause(
            reflective.getCause() == null ? reflective : reflective.getCause()
         );
         return (derived);
      }

      /**
       * Same erased-cast rethrow as sneakyThrow, used by the string accessors.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
