/*
 * Serves shader-pack resources from the entries of a zip archive on disk. The ZipFile is opened
 * lazily by a lookup and kept in jar for later lookups. Both lookups strip a leading slash from
 * the request before finding the entry. close releases the archive and clears jar, so a later
 * lookup opens the archive again.
 */
package wellevia.client;

import common.Bootstrap2;
import __.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipResourceSource
    implements ShaderPack {
    protected transient File assets;
    /**
     * Null until a lookup opens the archive, and null again after close.
     */
    protected transient ZipFile jar;
    private transient static long classKey;
    static {
        classKey = Bootstrap2.combine(0xc39cf717b5994c6eL ^ 0xb2dade9b76ec6a2cL, 0xe689d90af8d0d1d9L ^ 0x11eed64ff92ffd49L, MethodHandles.lookup().lookupClass()).update(0x8add7d7fed390109L ^ 0x8add50f5a3cabbeeL);
    }
    public static transient boolean halted;

    @Override
    public strictfp String getName() {
        return this.assets.getName();
    }
    @Override
    public strictfp void close() {
        try {
            long l = classKey ^ (0x89e1c1e92d4d512bL ^ 0x89e1c1d34aef2081L);
            int n = FlowStatus.getSeedStatus();
            ZipFile zipFile = this.jar;
            // With a zero status, a null archive returns early; with any other status close is
            // still called on it, and the resulting NullPointerException is caught just below.
            if (n == 0) {
                if (zipFile == null) {
                    return;
                }
                if (halted) {
                    throw null;
                }
            }
            try {
                zipFile.close();
            } catch (Exception exception) {
                // A failed close still drops the reference, so the next lookup opens a fresh
                // archive.
                this.jar = null;
                return;
            }
            if (halted) {
                throw null;
            }
            this.jar = null;
        } catch (Throwable throwable) {
            throw ZipResourceSource.rethrow(throwable);
        }
    }
    @Override
    public strictfp InputStream getResourceAsStream(String string) {
        long l = classKey ^ (0x764b16c21dd5ccafL ^ 0x764b7873d90a9862L);
        int n = FlowSeed.getSeed();
        try {
            // a zero seed always reopens the archive
            if (n == 0 || this.jar == null) {
                if (n != 0 && halted) {
                    throw null;
                }
                this.jar = new ZipFile(this.assets);
            }
            ZipEntry zipEntry = this.jar.getEntry(StringUtils2.removePrefix(string, "/"));
            if (zipEntry == null) {
                if (halted) {
                    throw null;
                }
                return null;
            }
            // The stream reads from the shared archive, so closing this source also ends it.
            InputStream inputStream = this.jar.getInputStream(zipEntry);
            return inputStream;
        } catch (Exception exception) {
            return null;
        }
    }
    @Override
    public strictfp boolean resourceExists(String string) {
        long l = classKey ^ (0x6e737bda59b98568L ^ 0x6e733e07fdaaebfdL);
        int n = FlowSeed.getSeed();
        try {
            if (n == 0 || this.jar == null) {
                if (n != 0 && halted) {
                    throw null;
                }
                this.jar = new ZipFile(this.assets);
            }
            ZipEntry zipEntry = this.jar.getEntry(StringUtils2.removePrefix(string, "/"));
            return zipEntry != null;
        } catch (IOException iOException) {
            return false;
        }
    }
    /**
     * The string argument is not stored, and getName reports the archive file's own name.
     */
    public ZipResourceSource(String string, File file) {
        this.assets = file;
        this.jar = null;
    }
    /**
     * Lets close pass on any throwable as unchecked; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
