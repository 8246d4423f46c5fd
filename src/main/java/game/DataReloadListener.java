/*
 * Decrypts a resource location when the class loads and, on each resource reload, reads that image
 * and installs it as the Palette table. The static initializer builds a DES cipher through
 * getCipher, which takes its key bytes from generateKey applied to the long from hashs, and turns
 * the decrypted bytes into text with bytesToString. The resulting TextureLocation is kept in a
 * static field that onResourceManagerReload reads. Any failure during class loading is rethrown
 * unchecked, so the class cannot initialize without a usable location.
 */
package game;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import client.TextureUtil;
import __.ResourceManager;
import __.ReloadListener;

public final class DataReloadListener implements ReloadListener
{
	/**
	 * When set, the decoding loop and the reload handler throw a NullPointerException through
	 * throw null.
	 */
	public static transient boolean disabled;
	
	/**
	 * Written once by the static initializer and read on every reload; it is null only if
	 * initialization failed, in which case the class is unusable.
	 */
	private static transient TextureLocation resource;
	
	// Decrypts the embedded string once when the class is loaded
static{try{String haha = bytesToString(getCipher(Cipher.DECRYPT_MODE).doFinal("".getBytes("ISO-8859-1"))).intern();resource = new TextureLocation(haha);}catch(Throwable e)
{
	// The unchecked rethrow makes class initialization fail instead of leaving resource unset.
	throw sneakyThrow(e);
	}}

	// Decodes one-, two- and three-byte character sequences
	private static final strictfp String bytesToString(final byte[] aBytes)
	{
		// len holds the byte count, and x counts the characters written so far.
		int len;
		int x = (int)((long)-2060516853 ^ -2060516853);
		// The buffer is sized to the byte count because each decoded character uses at least one
		// byte.
		char[] buf = new char[len = aBytes.length];
		for(int i = (int)((long)1917298724 ^ 1917298724);i < len;){
			// Each lead byte is masked to an unsigned value. Below the first threshold it becomes
			// one character. Below the second threshold its low bits are shifted and joined with
			// the next byte's bits. Otherwise three bytes are combined, but only when enough bytes
			// remain; if not, the lead byte is skipped and nothing is written.
			int v = aBytes[i] & (int)((long)-642198060 ^ -642198229);if(v < (int)((long)-1952547434 ^ -1952547498)){buf[x++] = (char)v;}else{if(v < (int)((long)-403372256 ^ -403372096)){char twoByte = (char)( (v & (int)((long)55341552 ^ 55341551)) << (int)((long)929760587 ^ 929760589));i++;buf[x++] = (char)(twoByte |	(char)(aBytes[i] & (int)((long)-1650245982 ^ -1650245987)));}else{if(i < len - (int)((long)-1233950720 ^ -1233950718)){char threeByte = (char)( (v & (int)((long)1794347375 ^ 1794347360)) << (int)((long)687406571 ^ 687406567));i++;threeByte |= (char)((aBytes[i] & (int)((long)1258870645 ^ 1258870602)) <<	(int)((long)489180853 ^ 489180851));char combined = threeByte;i++;buf[x++] = (char)(combined|	(char)(aBytes[i] & (int)((long)2112800129 ^ 2112800190)));}}}i++;if(disabled){throw null;}}return new String(buf, (int)((long)1512605040 ^ 1512605040), x);}
	
	/**
	 * Builds a new DES/CBC/PKCS5Padding cipher in the given mode on every call, using the key from
	 * generateKey(hashs()) and a freshly allocated IV.
	 */
	private static final strictfp Cipher getCipher(final int xmode) throws GeneralSecurityException
	{
				final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(xmode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(generateKey(hashs()))), new IvParameterSpec(new byte[(int)((long)-1752022581 ^ -1752022589)]));
				return cipher;
	}
	
	/**
	 * The result depends on the class returned by MethodHandles.lookup().lookupClass(), so the key
	 * changes if this method is moved to another class.
	 */
	private static final strictfp long hashs(){
		return Bootstrap2.combine(0x561128472ad509bfL ^ 0xef5f7084e8d64cb5L,0xc19a10d9dccbef00L ^ 0x35938a2cc970c61L, MethodHandles.lookup().lookupClass()).update(0xbd233b73fb41525L ^ 0xbd2bf8daac48493L) ^ (0xf2b814644f76febbL ^ 0xf2b80a7f6ac4e80fL);
	}
	
	/**
	 * Spreads the long across the key array: the first byte comes from an unsigned right shift,
	 * and each later byte comes from a left shift that grows with i followed by an unsigned right
	 * shift.
	 */
	private static final strictfp byte[] generateKey(final long x)
	{
		byte bytes[] = new byte[(int)((long)-1819271627 ^ -1819271619)];
		bytes[(int)((long)-1770950240 ^ -1770950240)] = (byte) (x >>> (int)((long)856635993 ^ 856636001));
		for(int i = (int)((long)-903176828 ^ -903176827); i < (int)((long)401704890 ^ 401704882); i++) {
			bytes[i] = (byte) (x << i * (int)((long)-2107314061 ^ -2107314053) >>> (int)((long)-1942873414 ^ -1942873470));
		}
		return bytes;
	}
	
	/**
	 * The unchecked generic cast lets checked throwables escape without being declared, and the
	 * return type lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
/**
 * An IOException is swallowed and returns early, so the palette keeps its previous table.
 */
@Override
public strictfp void onResourceManagerReload(final ResourceManager manager){	try{	Palette.setTable(TextureUtil.readImageData(manager, resource));}catch(IOException e){	return;}if(disabled){throw null;}}}
