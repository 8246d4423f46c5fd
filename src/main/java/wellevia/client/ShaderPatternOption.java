/*
 * Parses shader option lines of one pattern form into ShaderPatternOption objects, tests later
 * lines against an option, and writes an option back out as text. parse and matchesLine both run
 * the compiled pattern, whose groups give the suffix, name, source and regex, and they differ in
 * how much of the match they use. The pattern and the fixed text pieces are held as DES-encrypted
 * constants. The static initializer loads the ciphertext table, and each constant is decrypted on
 * its first request through a call site that is linked once and cached in BootstrapLinker. Later
 * calls for that constant return the stored string.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;
import __.StringUtils2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ShaderPatternOption extends ShaderOptionLine
{
    /**
     * Plaintext cache with the same slots as encodedStrings6. decryptString fills each slot on its
     * first request and returns the stored value afterwards.
     */
    private static transient String[] decodedCache3;
    /**
     * Ciphertext table filled by the static initializer, one ISO-8859-1 string per slot, read by
     * decryptString.
     */
    private static transient String[] encodedStrings6;
    /**
     * Line grammar used by parse and matchesLine. It is compiled at class load from a decrypted
     * constant, so neither method can run before initialization finishes.
     */
    private static transient Pattern pattern;
    // checked throughout; any guarded path that sees it set throws
    public static transient boolean tamperFlag4;
    /**
     * Maps a thread ID to that thread's own Cipher, SecretKeyFactory and IV, so a Cipher instance
     * in this map belongs to one thread.
     */
    private static transient Map threadCiphers;
    /**
     * Base key material computed once at class load. Each method XORs it with its own pair of
     * constants to get the key it hands to the decoders.
     */
    private static transient long seed34 = Bootstrap2.combine(0x321e6090bfd4bb12L ^ 0xced842b2082a69bfL,
            0xc14f75cdb5c941acL ^ 0x9afeed27ff7e10cfL, MethodHandles.lookup().lookupClass())
            .update(0xe71e8e43b2b18c85L ^ 0xe71ea66f38fc1c64L);
    /**
     * Text from group 1 of the pattern, kept only so getSourceLine can write it back.
     */
    private transient String label = null;

    /**
     * Every value but the suffix is passed to ShaderOptionLine; the suffix is kept in label.
     */
    public ShaderPatternOption(String name, String suffix, String regex, String source, String[] groups, String filepath)
    {
        super(name, regex, source, groups, filepath);
        this.label = suffix;
    }

    /**
     * Builds the ciphertext table, then compiles pattern. The order matters: decodeConstant0
     * reaches decryptString, which reads encodedStrings6 and decodedCache3, so both must be
     * assigned first. Any failure is rethrown unchanged and fails class initialization.
     */
    static
    {
        try
        {
            long keySeed = seed34 ^ 0x6732af38e1e6cb4cL ^ 0x6732f65de73052edL;
            threadCiphers = new HashMap(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int opmode = Cipher.DECRYPT_MODE;
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte keyBytes[] = new byte[8];
            // Key bytes are keySeed in big-endian order: a seed of 0x0102030405060708 gives bytes
            // 01 to 08. Each later byte is shifted to the top and then down by 56.
            keyBytes[0] = (byte)(keySeed >>> 56);

            for (int i = 1; i < 8; ++i)
            {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);

                if (tamperFlag4)
                {
                    throw null;
                }
            }

            SecretKey key = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(opmode, key, paramSpec);

            // decrypts the table of encrypted string constants, chunk by chunk
            String[] decoded = new String[5];
            int count = 0;
            // Data is cut into chunks. The first chunk has a fixed length, and after each chunk
            // one char gives the next chunk's length; the ++offset before each read skips that
            // char.
            String datas = "";
            int length = "".length();
            int chunkLength = 32;
            int offset = -1;

            chunks:
            while (true)
            {
                ++offset;
                String chunk = datas.substring(offset, offset + chunkLength);
                // mode -1 handles the first block through the default case. Once that block runs
                // out the data switches, and mode 0 handles the second block inside the do loop
                // until it is used up too.
                int mode = -1;

                if (tamperFlag4)
                {
                    throw null;
                }

                do
                {
                    String value = decodeUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();

                    switch (mode)
                    {
                        case 0:
                            // count carries over from the first block, so both blocks fill the
                            // slots of decoded in one sequence.
                            decoded[count++] = value;

                            if ((offset += chunkLength) < length)
                            {
                                chunkLength = datas.charAt(offset);

                                if (tamperFlag4)
                                {
                                    throw null;
                                }

                                break;
                            }

                            // The tables are published only after the last chunk of the second
                            // block has been decoded.
                            encodedStrings6 = decoded;
                            decodedCache3 = new String[5];

                            if (tamperFlag4)
                            {
                                throw null;
                            }

                            // The line pattern is itself an encrypted constant, so it goes through
                            // the call-site path and not through the local cipher.
                            pattern = Pattern.compile(decodeConstant0(1673553350 ^ 1673530603, keySeed ^ 0x53bde6f52a3396feL ^ 0x7f26340887038674L));
                            break chunks;

                        default:
                            decoded[count++] = value;

                            if ((offset += chunkLength) < length)
                            {
                                chunkLength = datas.charAt(offset);

                                if (tamperFlag4)
                                {
                                    throw null;
                                }

                                // Still in the first block: restart the outer loop so the next
                                // chunk is read with mode -1 again.
                                continue chunks;
                            }

                            // switch to the second data block, read in chunks of 16
                            datas = "";
                            length = "".length();
                            chunkLength = 16;
                            offset = -1;
                            break;
                    }

                    ++offset;
                    chunk = datas.substring(offset, offset + chunkLength);
                    mode = 0;
                }
                while (!tamperFlag4);

                throw null;
            }
        }
        catch (Throwable thrown)
        {
            // rethrow lets checked JCE exceptions leave the initializer without being declared or
            // wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds an option from one line, or returns null when the line does not match or has no name.
     * basePath is used only to resolve the stored file path.
     */
    public static final strictfp ShaderOption parse(String line, String basePath)
    {
        long keySeed = seed34 ^ 0xe3a8195a58789a40L ^ 0xe3a86246dc3a2bcdL;
        // A nonzero flag selects the full path: match check, bracket stripping and name checks.
        int flag = FlowSeed.getSeed();
        Matcher matcher = pattern.matcher(line);

        try
        {
            if (flag != 0 && !matcher.matches())
            {
                if (tamperFlag4)
                {
                    throw null;
                }

                return null;
            }
        }
        catch (FlowException e)
        {
            throw passException(e);
        }

        // Group order follows the pattern: 1 suffix, 2 name, 3 source, 4 regex.
        String suffix = matcher.group(1);
        String name = matcher.group(2);
        String source = matcher.group(3);
        String regex = matcher.group(4);
        String segment = StringUtils2.between(regex, "[", "]"); // extract from between brackets
        String partsSource;

        if (flag == 0)
        {
            partsSource = segment;
        }
        else
        {
            if (segment != null)
            {
                if (tamperFlag4)
                {
                    throw null;
                }

                if (segment.length() > 0)
                {
                    // String.replace removes every literal occurrence of the extracted text, not
                    // only the one inside the brackets, and trim then drops the spaces left at the
                    // ends.
                    regex = regex.replace(segment, "").trim();
                }
            }

            partsSource = source;
        }

        // On the full path the values come from the source group; otherwise they come from the
        // bracket text.
        String[] groups = parseValues(partsSource, segment);
        String path = name;

        if (flag != 0)
        {
            // A null or empty name gives null, the same result as a line that does not match.
            if (name == null)
            {
                return null;
            }

            if (tamperFlag4)
            {
                throw null;
            }

            if (name.length() <= 0)
            {
                return null;
            }

            if (tamperFlag4)
            {
                throw null;
            }

            // The stored path is basePath resolved with a decoded constant, not with the option's
            // name.
            path = StringUtils2.resolve(basePath, decodeConstant4(1430435757 ^ 1430431958, 0xdfbe7eb8515c57f0L ^ 0xd8161269dcfb1904L ^ keySeed));

            if (tamperFlag4)
            {
                throw null;
            }
        }

        return new ShaderPatternOption(name, suffix, regex, source, groups, path);
    }

    /**
     * True when the line matches the grammar and its group 2 fully matches this option's regex.
     */
    @Override
    public strictfp boolean matchesLine(String line)
    {
        long keySeed = seed34 ^ 0x5c78c1360f32b289L ^ 0x5c78e4eb6d047192L;
        Matcher matcher = pattern.matcher(line);

        try
        {
            if (!matcher.matches())
            {
                return false;
            }
        }
        catch (FlowException e)
        {
            throw passException(e);
        }

        // String.matches needs the whole group to match: with getRegex() "foo.*", group "fooBar"
        // passes but "xfoo" fails.
        return matcher.group(2).matches(getRegex());
    }

    /**
     * Writes the option out as a decoded prefix, label, a space, the regex, a decoded separator,
     * the value, a second decoded separator and the value again. Each fixed piece has its own
     * decode cell, so each is decrypted once.
     */
    @Override
    public strictfp String getSourceLine()
    {
        long keySeed = seed34 ^ 0x9b4fd795dc94c42dL ^ 0x9b4fe97052206fe6L;
        return new StringBuilder(decodeConstant3(1663188535 ^ 1663184460, 0xa5815815b089b18bL ^ 0xb0478c3ed07cea3aL ^ keySeed)).append(label).append(" ").append(getRegex()).append(decodeConstant2(-947031195 ^ -947054186, 0x699a0d94dae6ee13L ^ 0x60aac866e8f54f2bL ^ keySeed)).append(getValue()).append(decodeConstant1(-1536093737 ^ -1536076798, 0x5487785b6eb9db96L ^ 0x2614087ef9f8558bL ^ keySeed)).append(getValue()).toString();
    }

    /**
     * Turns decrypted bytes into chars with one-, two- and three-byte sequences. The char array is
     * sized to the byte count, which is enough because each char uses at least one byte.
     */
    private static final strictfp String decodeUtf(byte[] bark)
    {
        int count = 0;
        int length;
        char[] chars = new char[length = bark.length];
        int index = 0;

        while (index < length)
        {
            int octet;

            // Any byte below 192 becomes one char, including 0x80 to 0xBF when they appear on
            // their own.
            if ((octet = 0xff & bark[index]) < 192)
            {
                chars[count++] = (char) octet;

                if (tamperFlag4)
                {
                    throw null;
                }
            }
            else if (octet < 224)
            {
                // Two-byte example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                char ch = (char) ((char) (octet & 0x1f) << 6);
                index++;
                char combined = (char) (ch | (char) (bark[index] & 0x3f));
                chars[count++] = combined;

                if (tamperFlag4)
                {
                    throw null;
                }
            }
            else if (index < length - 2)
            {
                // Three-byte example: 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC. A lead
                // byte of 224 or more with fewer than two bytes after it yields no char and is
                // skipped.
                char ch = (char) ((char) (octet & 0x0f) << 12);
                index++;
                char middle = (char) (ch | (char) (bark[index] & 0x3f) << 6);
                index++;
                char combined = (char) (middle | (char) (bark[index] & 0x3f));
                chars[count++] = combined;
            }

            index++;

            if (tamperFlag4)
            {
                throw null;
            }
        }

        return new String(chars, 0, count);
    }

    /**
     * Returns the plaintext for one constant: it finds the slot, decrypts that slot's ciphertext
     * with a key built from keySeed, and caches the result.
     */
    private static final strictfp String decryptString(int keyIndex, long keySeed)
    {
        try
        {
            // The slot is keyIndex XOR the low 15 bits of keySeed XOR 8782, so the same keyIndex
            // paired with a different seed reads a different slot.
            int index = keyIndex ^ (int) (keySeed & 0x7fffL) ^ 8782;

            if (decodedCache3[index] == null)
            {
                Object[] objectArray;

                cached:
                {
                    try
                    {
                        // The thread's cipher objects are created on its first call and reused on
                        // later ones; the key is still rebuilt on every cache miss.
                        Long threadId = Thread.currentThread().getId();
                        objectArray = (Object[]) threadCiphers.get(threadId);

                        if (objectArray != null)
                        {
                            break cached;
                        }

                        objectArray = new Object[3];
                        objectArray[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objectArray[1] = SecretKeyFactory.getInstance("DES");
                        objectArray[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, objectArray);
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException("wellevia/client/trolmoment5659", e);
                    }

                    if (tamperFlag4)
                    {
                        throw null;
                    }
                }

                // Same big-endian key layout as in the static initializer.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (keySeed >>> 56);
                int i = 1;

                while (i < 8)
                {
                    keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
                    ++i;

                    if (tamperFlag4)
                    {
                        throw null;
                    }
                }

                DESKeySpec desKey = new DESKeySpec(keyBytes);
                SecretKey sk = ((SecretKeyFactory) objectArray[1]).generateSecret(desKey);
                ((Cipher) objectArray[0]).init(Cipher.DECRYPT_MODE, sk, (IvParameterSpec) objectArray[2]);
                byte[] encrypted = encodedStrings6[index].getBytes("ISO-8859-1");
                decodedCache3[index] = decodeUtf(((Cipher) objectArray[0]).doFinal(encrypted));
            }

            return decodedCache3[index];
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs on the first call through a call site. It decrypts the string, then retargets the site
     * to a constant handle that drops the (int, long) arguments, so later calls return the string
     * without decrypting.
     */
    private static final strictfp Object bootstrapString12(MethodHandles.Lookup lookup, MutableCallSite callSite, String modstring, Object[] parameters)
    {
        String value = decryptString((Integer) parameters[0], (Long) parameters[1]);
        MethodHandle mh = MethodHandles.constant(String.class, value);
        MethodType passThroughType = MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
        MethodHandle passThroughHandle = MethodHandles.dropArguments(mh, 0, passThroughType.parameterArray());
        callSite.setTarget(passThroughHandle);
        return value;
    }

    /**
     * Creates a mutable call site whose first target gathers the call's arguments into an Object[]
     * and invokes the string bootstrap with the lookup, the site itself and modstring placed in
     * front.
     */
    private static final strictfp CallSite bootstrap81(MethodHandles.Lookup lookup, String modstring, MethodType methodType)
    {
        MutableCallSite callSite = new MutableCallSite(methodType);

        try
        {
            MethodHandle dynamicInvoker = findStringBootstrap();
            // asCollector packs the call's arguments into the Object[] that the string bootstrap
            // takes last.
            MethodHandle insertParams = dynamicInvoker.asCollector(Object[].class, methodType.parameterCount());
            Object[] parameters = {lookup, callSite, modstring};
            MethodHandle withParameters = MethodHandles.insertArguments(insertParams, 0, parameters);
            // explicitCastArguments fits the handle to the site's exact (int, long) to String
            // type, which setTarget needs.
            MethodHandle fallback = MethodHandles.explicitCastArguments(withParameters, methodType);
            callSite.setTarget(fallback);
        }
        catch (Exception e)
        {
            throw new RuntimeException("wellevia/client/trolmoment5659" + " : " + modstring + " : " + methodType.toString(), e);
        }

        if (tamperFlag4)
        {
            throw null;
        }

        return callSite;
    }

    /**
     * Returns its argument, so callers can write throw passException(e) and rethrow the
     * FlowException unchanged.
     */
    private static final strictfp FlowException passException(FlowException exception)
    {
        return exception;
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown undeclared. The RuntimeException return
     * type lets callers write throw rethrow(t) so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Links cell 0 once through site() with the (int, long) to String type, then invokes the
     * site's current target. A link failure is stored and thrown again on every later call.
     */
    private static String decodeConstant0(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(ShaderPatternOption.bootstrapHandle(), MethodHandles.lookup(), "", ShaderPatternOption.decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class with the (Lookup, String, MethodType) to
     * CallSite shape and caches it in cell 1, storing a reflective failure as the matching
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(ShaderPatternOption.class, "", ShaderPatternOption.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape of the call-site bootstrap: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type every decode call site must have: (int, long) returning String.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as decodeConstant0, using cell 2.
     */
    private static String decodeConstant1(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same as decodeConstant0, using cell 3.
     */
    private static String decodeConstant2(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same as decodeConstant0, using cell 4.
     */
    private static String decodeConstant3(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Same as decodeConstant0, using cell 5.
     */
    private static String decodeConstant4(int p0, long p1) {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    /**
     * Looks up, once, the static method with the string-bootstrap shape and caches it in cell 6,
     * in the same way as bootstrapHandle.
     */
    private static MethodHandle findStringBootstrap() {
        BootstrapLinker linked = BootstrapLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(6, MethodHandles.lookup().findStatic(ShaderPatternOption.class, "", stringBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(6, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object, the shape of
     * bootstrapString12.
     */
    private static MethodType stringBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds one link result, a value or a LinkageError, in a slot that is written once.
     */
    private static final class BootstrapLinker {
        /**
         * Seven cells: 0 and 2 to 5 hold call sites, and 1 and 6 hold method handles.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored, so threads that race to link the same
         * cell all read back the same winner.
         */
        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on each call rather than linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap and accepts the result only if it is a CallSite whose target type
         * equals arguments[2]. Errors pass through, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking a Lookup first with at least two parameters. It runs the
         * bootstrap and passes the result through identity for the class in arguments[2], which
         * checks its type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to its linkage error: for example, NoSuchMethodException
         * becomes NoSuchMethodError. A LinkageError cause is returned as it is, and otherwise the
         * cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as the outer rethrow, used by the decode methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
