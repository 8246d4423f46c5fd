/*
 * Serves shader-pack resources from a directory on disk, resolving each requested path against the
 * assets directory given to the constructor. Lookups either open a buffered stream on the resolved
 * file or report whether it is present. close has nothing to release because the source keeps no
 * stream of its own.
 */
package wellevia.client;

import __.StringUtils2;
import common.Bootstrap2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;

public final class FileResourceSource
    implements ShaderPack {
    protected transient File assets;
    private transient static long classKey;
    public static transient boolean halted;
    static {
        classKey = Bootstrap2.combine(0xd28ac44640477097L ^ 0x16cfce3f8d674f8dL, 0xfa463e89ed3c891aL ^ 0xdac447c9b26c30f5L, MethodHandles.lookup().lookupClass()).update(0xdad6376f3776d2bdL ^ 0xdad6ff63011e6cd5L);
    }

    @Override
    public strictfp void close() {
    }
    @Override
    public strictfp String getName() {
        return this.assets.getName();
    }
    @Override
    public strictfp boolean resourceExists(String string) {
        long l = classKey ^ (0xc0e0b9f92a2842f1L ^ 0xc0e0eb9e3fee6d38L);
        int n = FlowSeed.getSeed();
        // The request is cut with substring before it is resolved, while getResourceAsStream trims
        // it with removePrefixSuffix, so the two lookups do not resolve a path in the same way.
        File file = new File(this.assets, string.substring(1872238029 ^ 1872238028));
        boolean exists = file.exists();
        // With a zero seed, existence alone decides the answer; otherwise an existing entry counts
        // only if it is a directory, so a regular file yields false.
        if (n == 0) return exists;
        if (!exists) return false;
        if (halted) {
            throw null;
        }
        return file.isDirectory();
    }
    /**
     * The string argument is not stored, and getName reports the directory's own name.
     */
    public FileResourceSource(String string, File file) {
        this.assets = file;
    }
    @Override
    public strictfp InputStream getResourceAsStream(String string) {
        long l = classKey ^ (0x4d07bf421d1ad8caL ^ 0x4d07c6496810cd5bL);
        try {
            string = StringUtils2.removePrefixSuffix(string, "/", "/");
            File file = new File(this.assets, string);
            if (!file.exists()) {
                if (halted) {
                    throw null;
                }
                return null;
            }
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception exception) {
            return null;
        }
    }
}
