/*
 * Exposes a folder as a resource source. Namespaces come from the subdirectories of one cache
 * directory under the root, and files are opened or checked by path relative to the root. The
 * cache directory's name is produced once, at class load, by decrypting with a key derived from
 * stringKey and then decoding the bytes.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Sets;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.filefilter.DirectoryFileFilter;

/**
 * Lists files using {@link java.io.File}.
 */
public final class FolderLister extends AbstractFilePack {

    public FolderLister(File root) {
        super(root);
    }

    public static transient boolean sentinel;
    private static transient long stringKey = Bootstrap2.combine(0x2607ea0eec3a1afL ^ 0xc90b1bf06fa55740L, 0x96690bd305ddfecfL ^ 0x47f9fcdf9b4e95a7L, MethodHandles.lookup().lookupClass())
            .update(0xd2e68a2154bbbd9dL ^ 0xd2e60e6cfc7aabc4L);

    /**
     * Builds an 8-byte DES key from the long, most significant byte first, then decrypts in CBC
     * mode (mode 2 is Cipher.DECRYPT_MODE) with PKCS5 padding. Any failure is rethrown unchanged.
     */
    private static final strictfp byte[] decrypt(long key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            DESKeySpec desKeySpec = new DESKeySpec(new byte[] {(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)});
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec), iv);

            return cipher.doFinal("".getBytes("ISO-8859-1"));
        }
        catch (Throwable UnhandledThrowable) {
            throw rethrow(UnhandledThrowable);
        }
    }

    /**
     * Decodes UTF-8 style bytes into chars. Bytes below 0xC0 map directly, 0xC0 to 0xDF start a
     * two-byte sequence, and higher bytes start a three-byte one only when two more bytes remain.
     * For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
     */
    private static final strictfp String decodeString(byte[] buffer) {
        int outputIndex = 0;
        int ascii;
        int length = buffer.length;
        char[] output = new char[length];

        for (int index = 0; index < length; index++) {
            ascii = buffer[index] & 0xff;

            if (ascii < 0xc0) {
                output[outputIndex++] = (char) ascii;
            } else if (ascii < 0xe0) {
                output[outputIndex++] = (char) (((ascii & 0x1f) << 6) | (buffer[++index] & 0x3f));
            } else if (index < length - 2) {
                output[outputIndex++] = (char) (((ascii & 0xf) << 12) | ((buffer[++index] & 0x3f) << 6) | (buffer[++index] & 0x3f));
            }
        }

        return new String(output, 0, outputIndex);
    }

    private static transient String cacheDirName = decodeString(decrypt(stringKey ^ (0x7d83a22a6f3e902eL ^ 0x7d83d64514fe059bL))).intern();

    private static final strictfp FlowException unwrap(final FlowException failure) {
        return failure;
    }

    @Override
    public strictfp Set getNamespaces() {
        long key = stringKey ^ (0x6565ef680cac1a7dL ^ 0x6565b8b54d3507d3L);
        Set set = Sets.newHashSet();
        String[] secrets = FlowState.current();
        File cacheDir = new File(this.file, cacheDirName);

        // A missing cache directory yields an empty set rather than an error.
        if (!cacheDir.isDirectory()) return set;

        File[] children = cacheDir.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);

        for (int i = 0, n = children.length; i < n; i++) {
            String name = relativePath(cacheDir, children[i]);

            // Names containing uppercase letters are logged and left out of the result.
            if (!name.equals(name.toLowerCase())) {
                logWarning(name);
                continue;
            }

            // Drops the last character of the relative path, so "abc/" becomes "abc".
            set.add(name.substring(0, name.length() - 1));
        }

        return set;
    }

    @Override
    protected strictfp InputStream openStream(String file) throws IOException {
        return new BufferedInputStream(new FileInputStream(new File(this.file, file)));
    }

    @Override
    protected strictfp boolean check(String file) {
        // Returns false for directories and missing paths alike.
        return new File(this.file, file).isFile();
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it, because the cast to T is erased.
     * The declared return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
