package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import paulscode.sound.SoundSystemLogger;
import model.ModelBakery;

/** Sound system logger that forwards the sound system's messages to the host's logger. */
final class SoundLogBridge extends SoundSystemLogger
{
    
    /** Key derived for this class, used to decode the error prefix. */
    private static transient long secretKey = Bootstrap2.combine(0xef6d9b9480e284e7L ^ 0xf7704a6ab42ee993L, 0x79b0e7b4b8f56e6aL ^ 0x228bb6d2fe322aefL, MethodHandles.lookup().lookupClass())
        .update(0xb428f774ce1c557cL ^ 0xb4283863bcdcd94eL);
    
    /** Decoded prefix written before the class name of an error. */
    private static transient String decodedTag;
    
    /* Decrypts the error prefix with a DES key built from the big-endian bytes of the derived key. */
    static
    {
        try
        {
            long k = secretKey ^ (0x228ada678a5380c6L ^ 0x228af25293e9b9afL);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int j = 1; j < 8; ++j) keyBytes[j] = (byte)(k << j * 8 >>> 56);
            c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedTag = bytesToChars(c.doFinal("".getBytes("ISO-8859-1"))).intern();
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }
    
    /** Host for the sound system that is using this logger. */
    transient ModelBakery host;
    
    SoundLogBridge(ModelBakery host)
    {
        this.host = host;
    }
    
    @Override
    public strictfp void importantMessage(String m, int t)
    {
        if (!m.isEmpty())ModelBakery.getLogger().warn(m);
    }
    
    /** Converts bytes in a UTF-8 like encoding into a string; an incomplete three byte sequence at the end is skipped. */
    private static final strictfp String bytesToChars(byte[] a)
    {
        int i = 0;
        char[] b = new char[a.length];
        for (int j = 0, m = b.length; j < m; ++j)
        {
            int k;
            if ((k = a[j] & 0xff) < 0xc0) b[i++] = (char)k;
            else if (k < 0xe0) b[i++] = (char)(((k & 0x1f) << 6)|(a[++j] & 0x3f));
            else if (j < m - 2) b[i++] = (char)(((char)(k & 0x0f) << 12)|((char)(a[++j] & 0x3f) << 6)|((char)(a[++j] & 0x3f)));
        }
        return new String(b, 0, i);
    }
    
    /** Forwards informational messages to the host's logger. */
    @Override
    public strictfp void message(String m, int t)
    {
        if (!m.isEmpty())ModelBakery.getLogger().info(m);
    }
    
    /** Logs the decoded prefix with the class name, then the message itself, as errors. */
    @Override
    public strictfp void errorMessage(String s, String m, int t)
    {
        if (FlowState.current() == null)
        {
            if (m.isEmpty()) return;
            ModelBakery.getLogger().error(decodedTag + s + "'");
        }
        ModelBakery.getLogger().error(m);
    }
    
    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
    
}
