/*
 * Decodes inbound Netty frames that begin with a length prefix. With no flow state, a zero prefix
 * passes the rest through unchanged. Otherwise the rest is inflated by the instance's Inflater
 * into a buffer of exactly the declared size, after the size is checked against the configured
 * threshold and a fixed 2097152 cap. Error text comes from a string table that the static
 * initializer decrypts once and that decryptString decrypts again, per entry, on demand. The
 * decrypt0 to decrypt3 helpers reach their text through call sites stored once in LinkageCell
 * slots, and linkStringConstant rebinds its call site to a constant after first use.
 */
package network;

import common.Bootstrap2;
import common.FlowState;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.DecoderException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;

public
final
class PacketDecompressor extends ByteToMessageDecoder {


    /**
     * Decompressor reused for every frame on this decoder; decode resets it after each inflated
     * frame so the next frame starts a fresh stream.
     */
    private transient Inflater inflater;


    /**
     * Seed for every key in this class: the static initializer and decode each XOR it with a
     * constant pair, and each message lookup in decode XORs that result again with its own
     * constant before it reaches decryptString.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xAC4CDE3700BF2E49L ^ 0xA0D35E21D299FB4EL, 0xBC94164B98341142L ^ 0xEB7AE95036DC9A8L, MethodHandles.lookup().lookupClass()).update(0x5785227628544758L ^ 0x57852ED4D2ADD783L);
    /**
     * Entries after the first DES layer, filled by the static initializer; decryptString removes a
     * second layer per entry.
     */
    private static transient String[] encodedStrings;
    /**
     * Lazily filled cache parallel to encodedStrings, also of length 4; a null slot means that
     * entry has not been decrypted yet.
     */
    private static transient String[] decodedStrings;
    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and IvParameterSpec, so a
     * thread reuses its own Cipher instead of creating one per lookup.
     */
    private static transient Map threadCipherState;

    /**
     * Lower bound for a nonzero length prefix when there is no flow state; set by the constructor
     * or setMaxLength.
     */
    private transient
    int maxLength;

    /**
     * Checked at many points; whenever it is true the check executes throw null, which raises a
     * NullPointerException.
     */
    public transient static boolean abortFlag;

    // Decrypts the encoded string table with a DES key derived from cipherKey.
    static
    {
        threadCipherState = new HashMap( 13 );

        try
        {
            // Local key shadowing the static field: the seed XORed with a fixed constant pair.
            long cipherKey = PacketDecompressor.cipherKey ^ (0xa64d2c270bdc994bL ^ 0xa64d127bea5ee10cL);


            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance( "DES" );
            Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
            byte[] keyBytes = new byte[ 8 ];

            // Splits the key big-endian into eight bytes: byte 0 is the top 8 bits, and for i =
            // 1..7 shifting left by 8*i moves byte i to the top before >>> 56 takes it, so
            // 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            keyBytes[ 0 ] = (byte)( cipherKey >>> 56 );

            for( int i = 1; i < 8; ++i )
            {
                keyBytes[ i ] = (byte)( ( cipherKey << i * 8 ) >>> 56 );
                if( abortFlag )
                {
                    throw null;
                }
            }

            // DESKeySpec reads the first eight bytes of keyBytes as the DES key.
            DESKeySpec desKeySpec = new DESKeySpec( keyBytes );
            SecretKey desKey = secretKeyFactory.generateSecret( desKeySpec );
            IvParameterSpec ivParameterSpec = new IvParameterSpec( new byte[ 8 ] );

            cipher.init( Cipher.DECRYPT_MODE, desKey, ivParameterSpec );

            // Four slots, matching decodedStrings; index counts the records stored so far.
            String[] encodedStrings = new String[ 4 ];

            String strings;
            String string;

            int index;

            index = 0;
            strings = "";
            int stringsLength1 = "".length();
            // Records are length-prefixed runs of chars: the first has a fixed length of 64 and
            // each later length is the char that follows the previous record.
            int substringLength = 64;
            int substringIndex = -1;

            // Walks two sources in turn: the default branch stores records of the first source
            // and, when it is exhausted, switches to the second and sets pass to 0; case 0 stores
            // the second source's records and publishes the table after its last one.
            outer:
            while( true )
            {
                // The pre-increment skips the length char; starting at -1 makes the first record
                // begin at index 0.
                substringIndex++;
                string = strings.substring( substringIndex, substringIndex + substringLength );
                int pass = -1;
                if( abortFlag )
                {
                    throw null;
                }

                do
                {
                    String strictfpString;
                    // ISO-8859-1 maps each char to one byte, so the record's chars are the raw
                    // ciphertext bytes; the plaintext bytes are then read as modified UTF-8.
                    strictfpString = decodeModifiedUtf8( cipher.doFinal( string.getBytes( "ISO-8859-1" ) ) );

                    // Interning makes equal decrypted entries share one String instance.
                    strictfpString = strictfpString.intern();

                    switch( pass )
                    {
                    case 0:
                        encodedStrings[ index++ ] = strictfpString;
                        // Advances past the record; if the source has more chars, the char here is
                        // the next record's length, e.g. a record at 0..63 puts the next length at
                        // index 64 and its data from 65 on.
                        if( ( substringIndex += substringLength ) < stringsLength1 )
                        {
                            substringLength = strings.charAt( substringIndex );
                            if( abortFlag )
                            {
                                throw null;
                            }
                            break;
                        }

                        // The table is published to the static fields only after the last record
                        // of the second source, together with an empty decodedStrings of the same
                        // size.
                        PacketDecompressor.encodedStrings = encodedStrings;
                        decodedStrings = new String[ 4 ];
                        if( abortFlag )
                        {
                            throw null;
                        }
                        break outer;
                    default:
                        encodedStrings[ index++ ] = strictfpString;
                        if( ( substringIndex += substringLength ) < stringsLength1 )
                        {
                            substringLength = strings.charAt( substringIndex );
                            if( abortFlag )
                            {
                                throw null;
                            }
                            continue outer;
                        }

                        // First source exhausted: reset the cursor state for the second source
                        // with the same fixed first length of 64.
                        strings = "";
                        stringsLength1 = "".length();
                        substringLength = 64;
                        substringIndex = -1;
                        break;
                    }

                    substringIndex++;
                    string = strings.substring( substringIndex, substringIndex + substringLength );
                    pass = 0;
                }
                while( !abortFlag );
                // Reached only when abortFlag ends the do-while.
                throw null;
            }
        }
        catch( Throwable throwable )
        {
            // Rethrows the original throwable unchanged, even a checked one, so class
            // initialization fails with it.
            throw rethrow( throwable );
        }

    }

    /**
     * Decodes bytes as modified UTF-8 without validation: bytes below 192 become one char each, so
     * a lone 0x80..0xBF byte is kept as is; 192..223 start a two-byte sequence; 224 and up start a
     * three-byte sequence only when two more bytes follow, otherwise that lead byte is dropped.
     * The char array is sized for one char per byte and the result is trimmed to count.
     */
    private final static strictfp String decodeModifiedUtf8( final byte[] bytes )
    {
        char[] chars = new char[ bytes.length ];

        int c;
        int index;
        int count;
        int len;

        for( count = 0, index = 0, len = bytes.length; index < len; )
        {
            c = 0xff & bytes[ index ];

            if( c < 192 )
            {
                chars[ count++ ] = (char) c;
                if( abortFlag )
                {
                    throw null;
                }
            }
            else
            if( c < 224 )
            {
                // Two-byte case: e.g. C3 A9 gives (3 << 6) | 41 = 233, the char U+00E9; the
                // ++index consumes the second byte.
                chars[ count++ ] = (char)( (char)( c & 31 ) << 6 | (char)( bytes[ ++index ] & 63 ) );
                if( abortFlag )
                {
                    throw null;
                }
            }
            else
            if( index < len - 2 )
            {
                // Three-byte case: e.g. E2 82 AC gives (2 << 12) | (2 << 6) | 44 = 0x20AC.
                chars[ count++ ] = (char)( (char)( c & 15 ) << 12 | (char)( bytes[ ++index ] & 63 ) << 6 | (char)( bytes[ ++index ] & 63 ) );
            }

            // Moves past the last byte consumed by the branch above.
            index++;
            if( abortFlag )
            {
                throw null;
            }
        }
        return new String( chars, 0, count );
    }

    /**
     * Reads one frame's length prefix through PacketBuffer, then either forwards the remaining
     * bytes or inflates them; each path adds one ByteBuf to out, and empty input adds nothing.
     * With a threshold of 256 and no flow state, prefix 0 passes through, 100 is rejected as below
     * the threshold, 300 is inflated, and 3000000 is rejected as above the 2097152 cap. When
     * FlowState.current() is non-null, the lower-bound check is skipped and this.maxLength serves
     * as the upper bound.
     */
    @Override
    protected strictfp void decode( final ChannelHandlerContext ctx, final ByteBuf in, final List<Object> out ) throws Exception
    {
        PacketBuffer packetReader;
        byte[] bytes;

        String[] decodedStringArray ;
        int maxLength;

        int length;
        int readableBytes;
        // Per-call base key; each message lookup below XORs it again with its own constant.
        final long cipherKey = PacketDecompressor.cipherKey ^ (0x8190946209ac4b66L ^ 0x8190f9208945c241L);

        decodedStringArray = FlowState.current();

        if( in.readableBytes() != 0 )
        {
            packetReader = new PacketBuffer( in );

            // The prefix is the uncompressed size, used below as the exact size of the output
            // array.
            length = packetReader.readLength();

            if( decodedStringArray == null && length == 0 )
            {
                if( abortFlag )
                {
                    throw null;
                }
                // Uncompressed frame: the bytes after the prefix are copied and wrapped as they
                // are.
                out.add( Unpooled.wrappedBuffer( packetReader.readBytes( packetReader.readableBytes() ) ) );
                return;
            }

            readableBytes = length;
            maxLength = this.maxLength;

            if( decodedStringArray == null )
            {
                if( abortFlag )
                {
                    throw null;
                }

                if( readableBytes < maxLength )
                {
                    if( abortFlag )
                    {
                        throw null;
                    }
                    // Prefix below the threshold: the message is built from two decrypted
                    // fragments around the prefix and the threshold.
                    throw new DecoderException(
                            decrypt1( 18121, 0x544176faa8de9afeL ^ cipherKey ) +
                                    length +
                                    decrypt0( 10507, 0x6a111087dac6f53fL ^ cipherKey ) +
                                    this.maxLength );
                }

                // With no flow state the upper bound becomes the fixed cap, replacing the
                // threshold used just above.
                maxLength = 2097152;
                if( abortFlag )
                {
                    throw null;
                }
            }

            // Rejects sizes above the bound chosen above before an array of that size is
            // allocated.
            if( readableBytes > maxLength )
            {
                throw new DecoderException(
                        decrypt3( 19047, 0x64ab29d4ad299652L ^ cipherKey ) +
                                length +
                                decrypt2( 8031, 0x3ffe8de29b00c369L ^ cipherKey ) +
                                2097152 );
            }

            // Everything after the prefix is compressed input.
            readableBytes = packetReader.readableBytes();

            bytes = new byte[ readableBytes ];

            packetReader.readBytes( bytes );

            inflater.setInput( bytes );

            bytes = new byte[ length ];

            // Fills at most length bytes into an array of exactly the declared size.
            inflater.inflate( bytes );

            out.add( Unpooled.wrappedBuffer( bytes ) );

            // Resets the Inflater so the next frame is inflated as an independent stream.
            inflater.reset();
        }
    }

    /**
     * Creates a mutable call site of the given type whose first target forwards to the handle from
     * linkHandle. asCollector gathers all call arguments into an Object[], insertArguments binds
     * lookup, the site and name in front, and explicitCastArguments adapts the handle to
     * descriptor, boxing int and long and casting the Object result. For an (int, long)String
     * site, a call with 5 and 9L reaches that handle as (lookup, site, name, {Integer 5, Long 9}).
     */
    private static final strictfp CallSite linkCallSite( final MethodHandles.Lookup lookup, final String name, final MethodType descriptor )
    {
        MutableCallSite mutableCallSite;

        mutableCallSite = new MutableCallSite( descriptor );

        try
        {

            MethodHandle methodHandle = linkHandle()
                    .asCollector( Object[].class, descriptor.parameterCount() );

            final Object[] args = new Object[ 3 ];
            args[ 0 ] = lookup;
            args[ 1 ] = mutableCallSite;
            args[ 2 ] = name;

            methodHandle = MethodHandles.insertArguments( methodHandle, 0, args );

            mutableCallSite.setTarget(  MethodHandles.explicitCastArguments( methodHandle, descriptor ) );
        }
        catch( Exception e )
        {
            // Any failure while building the target is wrapped with the site name and type in the
            // message.
            throw new RuntimeException( " /trolmoment101" + " : " + name + " : " + descriptor.toString(), e );
        }

        if( abortFlag )
        {
            throw null;
        }

        return mutableCallSite;

    }

    /**
     * Replaces the threshold; decode reads it on each frame, so the change applies from the next
     * frame.
     */
    public
    strictfp
    void setMaxLength( final int maxLength )
    {
        this.maxLength = maxLength;
    }

    /**
     * Matches linkType's shape and the argument array built by linkCallSite. It unboxes the index
     * and key and decrypts once, then points the call site at a constant handle that drops both
     * (int, long) arguments, so later calls on the site return the cached string without
     * decrypting. The current call still returns the string itself.
     */
    private static final strictfp Object linkStringConstant( final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] args )
    {

        final String string = decryptString(
                ( (Integer)args[ 0 ] ).intValue(),
                ( (Long)args[ 1 ] ).longValue() );

        MethodHandle methodHandle = MethodHandles.constant( String.class, string );

        Class[] classes = new Class[ 2 ];
        classes[ 0 ] = int.class;
        classes[ 1 ] = long.class;

        methodHandle = MethodHandles.dropArguments( methodHandle, 0, classes );

        mutableCallSite.setTarget( methodHandle );

        return string;

    }

    /**
     * The threshold is the lower bound applied in decode; the Inflater is created here so each
     * decoder owns one.
     */
    public
    PacketDecompressor(

            final int maxLength )
    {
        super();

        this.maxLength = maxLength;


        inflater = new Inflater();
    }

    // Decrypts the string at the slot selected by index and key, caching the result.
    private static final strictfp String decryptString( final int index, final long extendedKey )
    {

        try
        {

            // Slot = index XOR the key's low 15 bits XOR 13938, so index and key must be paired:
            // e.g. a key whose low 15 bits equal 13938 selects slot index directly. It must fall
            // in 0..3, or the array access throws and the exception is rethrown.
            final int decKey = index ^ (int)( extendedKey & 0x7fff ) ^ 13938;

            String string;


            // Only the first request for a slot decrypts; later requests read the cached entry.
            if( decodedStrings[ decKey ] == null )
            {
                // Per-thread state is keyed by thread id because a Cipher instance holds state
                // between init and doFinal.
                Long threadId = Thread.currentThread().getId();


                Object[] threadCipherState = (Object[])PacketDecompressor.threadCipherState.get( threadId );
                if( threadCipherState == null )
                {
                    threadCipherState = new Object[ 3 ];

                    try
                    {
                        threadCipherState[ 0 ] = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
                        threadCipherState[ 1 ] = SecretKeyFactory.getInstance( "DES" );
                        threadCipherState[ 2 ] = new IvParameterSpec( new byte[ 8 ] );


                        PacketDecompressor.threadCipherState.put( threadId, threadCipherState );
                    }
                    catch( Exception e )
                    {
                        throw new RuntimeException( " /trolmoment101", e );
                    }
                    if( abortFlag )
                    {
                        throw null;
                    }
                }
                byte[] keyBytes;

                keyBytes = new byte[ 8 ];
                // Same big-endian split as in the static initializer, but from the full per-call
                // key, so each entry can have its own DES key.
                keyBytes[ 0 ] = ( byte ) ( extendedKey >>> 56 );

                for( int i = 1; i < 8; ++i )
                {
                    keyBytes[ i ] =
                            (byte)(
                                    ( extendedKey << i * 8 ) >>>
                                            56 );
                    if( abortFlag )
                    {
                        throw null;
                    }
                }


                DESKeySpec desKeySpec = new DESKeySpec( keyBytes );
                SecretKey desKey = ( (SecretKeyFactory) threadCipherState[ 1 ] ).generateSecret( desKeySpec );
                ( (Cipher) threadCipherState[ 0 ] ).init( Cipher.DECRYPT_MODE, desKey, (IvParameterSpec) threadCipherState[ 2 ] );

                // ISO-8859-1 turns each char back into one ciphertext byte.
                byte[] bytes = encodedStrings[ decKey ].
                        getBytes( "ISO-8859-1"
                        );

                // Second layer: this plaintext, read as modified UTF-8, is the final string.
                decodedStrings[ decKey ] = decodeModifiedUtf8( ( (Cipher) threadCipherState[ 0 ] ).doFinal( bytes ) );

            }

             string = decodedStrings[ decKey ];

            return
                    string;
        }
        catch( Throwable throwable )
        {
            throw rethrow( throwable );
        }
    }




    /**
     * Returns its argument unchanged.
     */
    private final static strictfp Exception passThrough( final Exception exception )
    {
        return exception;
    }

    /**
     * Generic rethrow: T is erased, so the cast is unchecked and the original throwable, checked
     * or not, is thrown without wrapping. The RuntimeException return type lets callers write
     * throw rethrow(t), so the compiler treats the statement as ending the path.
     */
    private static <T extends Throwable> RuntimeException rethrow( Throwable throwable ) throws T
    {
        throw (T) throwable;
    }

    /**
     * Slot 0 holds this helper's call site. The first call links it and stores it with keep. If
     * linking throws a LinkageError, that error is stored instead and rethrown by get on every
     * later call without retrying. invokeExact needs the target type to be exactly (int,
     * long)String, which site checks when linking.
     */
    private static String decrypt0( int index, long key )
    {
        LinkageCell linkageCell = LinkageCell.cells.get( 0 );
        if( linkageCell == null )
        {
            try
            {
                linkageCell = LinkageCell.keep( 0, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            }
            catch( LinkageError error )
            {
                linkageCell = LinkageCell.keep( 0, null, error );
            }
        }
        try
        {
            // Any throwable from the target is rethrown unchanged through pass.
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact( index, key );
        }
        catch( Throwable throwable )
        {
            throw LinkageCell.pass( throwable );
        }
    }

    /**
     * Resolves the static method of bootstrapType's shape once into slot 1; a
     * ReflectiveOperationException is mapped by failure to a LinkageError and cached like any
     * other linkage failure.
     */
    private static MethodHandle bootstrapHandle()
    {
        LinkageCell linkageCell = LinkageCell.cells.get( 1 );
        if( linkageCell == null )
        {
            try
            {
                linkageCell = LinkageCell.keep( 1, MethodHandles.lookup().findStatic( PacketDecompressor.class,
                        ""
                        , bootstrapType() ), null );
            }
            catch( ReflectiveOperationException error )
            {
                linkageCell = LinkageCell.keep( 1, null, LinkageCell.failure( error ) );
            }
            catch( LinkageError error )
            {
                linkageCell = LinkageCell.keep( 1, null, error );
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    /**
     * (Lookup, String, MethodType)CallSite, the shape of linkCallSite.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = new Class<?>[ 3 ];
        parameters[ 0 ] = MethodHandles.Lookup.class;
        parameters[ 1 ] = String.class;
        parameters[ 2 ] = MethodType.class;
        return MethodType.methodType( CallSite.class, parameters );
    }

    /**
     * (int, long)String, the type each decrypt helper's call site must have.
     */
    private static MethodType decryptType()
    {
        Class<?>[] parameters = new Class<?>[ 2 ];
        parameters[ 0 ] = int.class;
        parameters[ 1 ] = long.class;
        return MethodType.methodType( String.class, parameters );
    }

    /**
     * Same linking and caching as decrypt0, using slot 2.
     */
    private static String decrypt1( int index, long key )
    {
        LinkageCell linkageCell = LinkageCell.cells.get( 2 );
        if( linkageCell == null )
        {
            try
            {
                linkageCell = LinkageCell.keep( 2, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            }
            catch( LinkageError error )
            {
                linkageCell = LinkageCell.keep( 2, null, error );
            }
        }
        try
        {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact( index, key );
        }
        catch( Throwable throwable )
        {
            throw LinkageCell.pass( throwable );
        }
    }

    /**
     * Same linking and caching as decrypt0, using slot 3.
     */
    private static String decrypt2( int index, long key )
    {
        LinkageCell linkageCell = LinkageCell.cells.get( 3 );
        if( linkageCell == null )
        {
            try
            {
                linkageCell = LinkageCell.keep( 3, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), "", decryptType() ), null );
            }
            catch( LinkageError error )
            {
                linkageCell = LinkageCell.keep( 3, null, error );
            }
        }
        try
        {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact( index, key );
        }
        catch( Throwable throwable )
        {
            throw LinkageCell.pass( throwable );
        }
    }

    /**
     * Same linking and caching as decrypt0, using slot 4.
     */
    private static String decrypt3( int index, long key )
    {
        LinkageCell linkageCell = LinkageCell.cells.get( 4 );
        if( linkageCell == null )
        {
            try
            {
                linkageCell = LinkageCell.keep( 4, LinkageCell.site( bootstrapHandle(), MethodHandles.lookup(), ""
                        , decryptType()
                ), null );
            }
            catch( LinkageError error )
            {
                linkageCell = LinkageCell.keep( 4, null, error );
            }
        }
        try
        {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact( index, key );
        }
        catch( Throwable throwable )
        {
            throw LinkageCell.pass( throwable );
        }
    }

    /**
     * Resolves the handle of linkType's shape once into slot 5, with the same error mapping and
     * caching as bootstrapHandle.
     */
    private static MethodHandle linkHandle()
    {
        LinkageCell linkageCell = LinkageCell.cells.get( 5 );
        if( linkageCell == null )
        {
            try
            {
                linkageCell = LinkageCell.keep( 5, MethodHandles.lookup().findStatic( PacketDecompressor.class, "", linkType() ), null );
            }
            catch( ReflectiveOperationException error )
            {
                linkageCell = LinkageCell.keep( 5, null, LinkageCell.failure( error ) );
            }
            catch( LinkageError error )
            {
                linkageCell = LinkageCell.keep( 5, null, error );
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the shape of linkStringConstant.
     */
    private static MethodType linkType()
    {
        Class<?>[] parameters = new Class<?>[ 4 ];
        parameters[ 0 ] = MethodHandles.Lookup.class;
        parameters[ 1 ] = MutableCallSite.class;
        parameters[ 2 ] = String.class;
        parameters[ 3 ] = Object[].class;
        return MethodType.methodType( Object.class, parameters );
    }

    /** Per-call-site cells. */
    private static final class LinkageCell {

        /**
         * One slot per lazily linked value: 0 and 2..4 for the decrypt helpers' call sites, 1 for
         * the bootstrap handle, 5 for the link handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>( 6 );

        /**
         * Cells built in this file hold either a value with a null error, or a null value with the
         * failure.
         */
        final Object value;
        final LinkageError error;

        LinkageCell( Object value, LinkageError error ) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep( int slot, Object value, LinkageError error ) {
            // compareAndSet stores the new cell only if the slot is still empty, so when threads
            // race the first stored cell wins and every caller gets that same cell back.
            cells.compareAndSet( slot, null, new LinkageCell( value, error ) );
            return cells.get( slot );
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap handle with args, here the lookup, name and expected type, and
         * accepts the result only if it is a CallSite whose target type equals args[2]. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site( MethodHandle handle, Object... args ) {

            try {
                Object callSite = handle.invokeWithArguments( args );
                if ( !( callSite instanceof CallSite ) ) throw new ClassCastException();

                if( !((CallSite)callSite).getTarget().type().equals( args[ 2 ] ) )
                    throw new WrongMethodTypeException();

                return callSite;
            }
            catch( Error error ) {
                throw error;
            }
            catch( Throwable throwable ) {
                throw new BootstrapMethodError( throwable );
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, invokes it, then
         * converts the result to the class in args[2] through an identity handle. Errors pass
         * through, and other throwables become BootstrapMethodError.
         */
        static Object constant( MethodHandle handle, Object... args ) {

            try {
                if( handle.type().parameterCount() < 2 || handle.type().parameterType( 0 ) != MethodHandles.Lookup.class )
                    throw new BootstrapMethodError();

                Object value = handle.invokeWithArguments( args );

                return MethodHandles.identity( (Class<?>) args[ 2 ] ).invoke( value );
            }
            catch( Error error ) {
                throw error;
            }
            catch( Throwable throwable ) {
                throw new BootstrapMethodError( throwable );
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the errors of the same kind, and
         * anything else maps to IncompatibleClassChangeError. A cause that is already a
         * LinkageError is returned as is; otherwise the new error's cause is the original cause,
         * or the exception itself if it has none.
         */
        static LinkageError failure( ReflectiveOperationException error ) {
            if ( error.getCause() instanceof LinkageError )
                return (LinkageError)error.getCause();

            LinkageError mapped = new IncompatibleClassChangeError( error.getMessage() );
            if ( error instanceof IllegalAccessException )         mapped = new IllegalAccessError( error.getMessage() );
            if ( error instanceof NoSuchMethodException )          mapped = new NoSuchMethodError( error.getMessage() );
            if ( error instanceof NoSuchFieldException )           mapped = new NoSuchFieldError( error.getMessage() );
            mapped.initCause( error.getCause() == null ? error : error.getCause() );
            return mapped;
        }

        /**
         * Same unchecked rethrow as rethrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass( Throwable throwable ) throws T {
            throw (T)throwable;
        }
    }
}
