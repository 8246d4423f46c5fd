/*
 * Packs 4-bit values into a byte array, two per byte, addressed either by a flat index or by x, y,
 * z coordinates. getIndex merges the coordinates into one index. toIndex picks the byte, and
 * isLowNibble picks its half. setNibble and get(int) then mask and shift that half. The static key
 * seed must be initialised before lengthErrorPrefix, because decrypt reads it while the prefix is
 * being built.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// A compact data structure with 4 bit per grid/slice.
final public class NibbleArray
{
  /**
   * Static fields initialise in textual order, so this must stay above lengthErrorPrefix.
   * Otherwise decrypt would read it before it is set.
   */
  private static long keySeed=Bootstrap2.combine(0xd512a6ae3ab2bacbL ^ 0x8fc4c29aa06e4a09L,0xc5dabda2c7554464L ^ 0xe0649b448fc5332eL,MethodHandles.lookup().lookupClass()).update(0xf5fe328a19357faL ^ 0xf5f77133221d876L);

  private byte[] data;

  @SuppressWarnings("javadoc")
  public NibbleArray()
  {
    this.data=new byte[((int)((long) -1110488867 ^ -1110490915))];
  }

  @SuppressWarnings("javadoc")
  public NibbleArray(byte[] data)
  {
    // Stores the caller's array itself, so later writes through either reference affect both. A
    // wrong length throws IllegalArgumentException with the actual length appended.
    this.data=data;
    if(((this.data.length)!=(((int)((long) -2140175454 ^ -2140173406)))))
    {
      throw new IllegalArgumentException(lengthErrorPrefix+data.length);
    }
  }

  @SuppressWarnings("javadoc")
  public int get(int x, int y, int z)
  {
    // The coordinates are ORed, not added. A value too wide for its bit field overlaps a
    // neighbouring field and addresses the wrong nibble.
    return get(getIndex(x,y,z));
  }

  @SuppressWarnings("javadoc")
  public void set(int x, int y, int z, int value)
  {
    setNibble(getIndex(x,y,z),value);
  }

  @SuppressWarnings("javadoc")
  public byte[] getData()
  {
    // Returns the live backing array rather than a copy.
    return this.data;
  }

  @SuppressWarnings("javadoc")
  public void setNibble(int index, int value)
  {
    final int i=toIndex(index);
    if(((isLowNibble(index))))
    {
      // Clears only the target half with a mask and ORs in the masked value. The other nibble in
      // the byte is preserved, and extra bits of value are dropped instead of spilling over.
      this.data[i]=(byte)((((this.data[i]))&(((int)((long) -251065934 ^ -251066046))))|(((value)&(((int)((long) -1894274298 ^ -1894274295))))));
    }
    else
    {
      this.data[i]=(byte)((((this.data[i]))&(((int)((long) -1621839766 ^ -1621839771))))|(((value)&(((int)((long) -189314234 ^ -189314231))))<<(((int)((long) -1246960355 ^ -1246960359)))));
    }
  }

  @SuppressWarnings("javadoc")
  public int get(int index)
  {
    final int i=toIndex(index);
    if(((isLowNibble(index))))
    {
      return ((this.data[i]))&(((int)((long) -545826136 ^ -545826137)));
    }
    // The byte is sign-extended when promoted to int before the shift. The trailing mask discards
    // those sign bits, so the result is never negative.
    return (((this.data[i]))>>(((int)((long) -1144957674 ^ -1144957678))))&(((int)((long) 1940246012 ^ 1940246003)));
  }

  // x in the lowest bits, z shifted by 4, y shifted by 8
  private int getIndex(int x, int y, int z)
  {
    return x|(y<<(((int)((long) 420782532 ^ 420782540))))|(z<<(((int)((long) 2052911797 ^ 2052911793))));
  }

  private int toIndex(int index)
  {
    // A right shift maps a nibble index to its byte position. The bit it drops is the one
    // isLowNibble tests.
    return index>>(((int)((long) 1799165872 ^ 1799165873)));
  }

  // even indices live in the low nibble, odd ones in the high nibble
  private boolean isLowNibble(int index)
  {
    if(((((index)&(((int)((long) -1365553796 ^ -1365553795))))==0)))
    {
      return ((int)((long) -947349688 ^ -947349687)!=0);
    }
    return (int)((long) 28322659 ^ 28322659)!=0;
  }

  private static String decodeChars(byte[] cs)
  {
    int i=0;
    char[] b1=(new char[cs.length]);
    for(int s=0, l=b1.length;s<l;++s)
    {
      final int b0;
      // Each lead byte is classified by range as a one-, two- or three-byte sequence. Continuation
      // bytes are consumed by advancing s.
      if((b0=((cs[s])&(((int)((long) -735437762 ^ -735437631)))))<(((int)((long) -822281015 ^ -822281207))))
      {
        b1[i++]=(char)b0;
      }
      else if(b0<(((int)((long) 1681254763 ^ 1681254795))))
      {
        b1[i++]=(char)((((char)((b0)&(((int)((long) 640222502 ^ 640222521)))))<<(((int)((long) 1575342961 ^ 1575342967))))|(char)((cs[++s])&(((int)((long) -593269863 ^ -593269850)))));
      }
      else if(s<(l-(((int)((long) -1606450736 ^ -1606450734)))))
      {
        b1[i++]=(char)((((char)((b0)&(((int)((long) 1501222076 ^ 1501222067)))))<<(((int)((long) -1500253479 ^ -1500253483))))|(char)((((cs[++s])&(((int)((long) 1696314855 ^ 1696314840))))<<(((int)((long) 1631126504 ^ 1631126510))))|(char)((cs[++s])&(((int)((long) 530551004 ^ 530551011))))));
      }
    }
    // i counts the chars actually written, so the result can be shorter than the input.
    return new String(b1,(int)((long) 397178426 ^ 397178426),i);
  }

  private static final String lengthErrorPrefix=decodeChars(decrypt("".getBytes(StandardCharsets.ISO_8859_1))).intern();

  private static byte[] decrypt(byte[] bytes)
  {
    final byte[] r;
    final SecretKey sk;
    final Cipher c;
    try
    {
      // Derives the DES key bytes from keySeed. The cipher is then initialised in CBC mode with
      // PKCS5 padding before doFinal.
      final long key=keySeed^(0x4d926643537e49daL ^ 0x4d9240ec587048cdL);
      final byte[] keyBytes=new byte[((int)((long) 476144385 ^ 476144393))];
      keyBytes[((int)((long) -542812379 ^ -542812379))]=(byte)(((int)(key>>>(((int)((long) -1785290133 ^ -1785290157))))));
      for(int k=((int)((long) 1165108418 ^ 1165108419));k<(((int)((long) 1849704120 ^ 1849704112)));++k)
      {
        keyBytes[k]=(byte)(((int)(key<<k*(((int)((long) 996859764 ^ 996859772)))>>>(((int)((long) 1617484776 ^ 1617484752))))));
      }
      sk=SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
      c=Cipher.getInstance("DES/CBC/PKCS5Padding");
      c.init(((int)((long) 995545372 ^ 995545374)),sk,new IvParameterSpec(new byte[((((int)((long) -782146405 ^ -782146413))))]));
      r=c.doFinal(bytes);
    }
    catch(Throwable t)
    {
      // Any failure, checked or not, leaves unchanged through rethrow. During static
      // initialisation this stops the class from loading.
      throw rethrow(t);
    }
    return r;
  }

  @SuppressWarnings({"unchecked"})
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
  {
    // The unchecked cast lets a checked exception escape undeclared. The RuntimeException return
    // type lets callers write throw rethrow(t).
    throw (T)t;
  }
}
