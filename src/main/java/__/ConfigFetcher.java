/*
 * Downloads one RemoteConfig's JSON on its own thread and parses it into ConfigData. Class setup
 * derives a DES key from cipherKey, decrypts a built-in byte string, decodes it with bytesToString
 * and keeps the result as configUrl. run() joins that address with the config's id through
 * ApiClient, parses the response with ApiClient's Gson and stores it for getData(). Construct with
 * a config, start the thread, then read getData() once it has finished.
 */
package __;

import common.Bootstrap2;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fetches {@link ConfigData} for {@link RemoteConfig}s.
 */
public final class ConfigFetcher extends Thread {
    
    public static transient boolean tamperFlag210;
    /**
     * Set from Bootstrap2 and this class's lookup class; it is declared before the static block,
     * so it is ready when that block derives the DES key from it.
     */
    private static transient long cipherKey = Bootstrap2.combine(
        0x66dfaf3a65a75313L ^ 0xf1619f83e78a81f9L,
        0x28331e613d72c0e9L ^ 0x4874ef92f808b958L,
        MethodHandles.lookup().lookupClass()
    ).update(
        0xb6bca6d7288312c2L ^ 0xb6bca25de88a76eeL
    );
    /**
     * Supplies the id that run() appends to configUrl.
     */
    private transient RemoteConfig config;
    private transient ConfigData data;
    private static transient String configUrl;
    
    @Override
    public strictfp void run() {
        long key = cipherKey ^ 0x108409d4ccd37ee9L ^ 0x10842ff21fbe6aefL;
        
        Gson gson = ApiClient.instance().gson;
        
        try {
            URL url = new URL(ApiClient.instance().buildUrl(configUrl, config.getId()));
            
            // Parses straight from the connection's stream into a new ConfigData; a failure here
            // leaves data null.
            data = gson.fromJson(new InputStreamReader(url.openStream()), ConfigData.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // If the static flag is set, throw null raises a NullPointerException.
        if (tamperFlag210) {
            throw null;
        }
    }
    
    /**
     * Null until run() succeeds; read it after join() so the write made on the fetch thread is
     * visible.
     */
    public strictfp ConfigData getData() {
        return data;
    }
    
    public ConfigFetcher(RemoteConfig config) {
        this.config = config;
    }
    static {
        try {
            long key = cipherKey ^ 0x3c059c64beec39e3L ^ 0x3c05ce0a88da2796L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            
            // DES takes an 8-byte key, built here from the long key with its most significant byte
            // first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            
            for (int i = 1; i < 8; i++) {
                // Each later byte shifts key left by a growing multiple of the step and keeps only
                // the top eight bits.
                keyBytes[i] = (byte) (key << (i * (int) (0x5c218b41L ^ 0x5c218b49L)) >>> 56);
                if (tamperFlag210) {
                    throw null;
                }
            }
            // CBC mode with an all-zero IV, so decryption needs only the key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (tamperFlag210) {
                throw null;
            }

            // Decrypted bytes go through bytesToString rather than a charset decoder, and the
            // result is interned.
            String s = (bytesToString(cipher.doFinal(
                "".getBytes("ISO-8859-1")
            ))).intern();
            if (tamperFlag210) {
                throw null;
            }
            
            configUrl = (
                s
            );
            if (tamperFlag210) {
                throw null;
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, which stops class initialization.
            throw sneakyThrow(t);
        }
    }
    /**
     * Decodes 1-, 2- or 3-byte UTF-8-style sequences into chars; index counts chars written, so
     * the result can be shorter than the input.
     */
    private static final strictfp String bytesToString(final byte[] array) {
        final char[] characters = new char[array.length];
        int index = 0;
        for (int position = 0, length = array.length; position < length; ) {
            final int c;
            if ((c = 0xFF & array[position]) < 0xC0) {
                characters[index++] = (char) c;
                if (tamperFlag210) {
                    throw null;
                }
            } else if (c < 0xE0) {
                // Two-byte form: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                characters[index++] = (char) ((0x1F & c) << 6 | (0x3F & array[++position]));
                if (tamperFlag210) {
                    throw null;
                }
            } else if (position < length - 2) {
                // A 3-byte lead is decoded only when two more bytes follow; otherwise it is
                // dropped.
                characters[index++] = (char) ((0x0F & c) << 12
                                              | (0x3F & array[++position]) << 6
                                              | (0x3F & array[++position]));
            }
            ++position;
            if (tamperFlag210) {
                throw null;
            }
        }
        return new String(characters, 0, index);
    }

    // Rethrows any throwable without declaring or wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
