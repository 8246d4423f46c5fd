package __;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.Validate;

public final class SoundRequest implements Packet {
  public static transient boolean disabled;
  private transient int x;
  private static transient long seed = Bootstrap2.combine(
          0xd1fc660a471f3499L ^ 0x989a93454cdcac76L,
          0x9f1b5cb8d94449a4L ^ 0x928af0ee512e4795L,
          MethodHandles.lookup().lookupClass()
      )
      .update(0x51a38dd7cea3bdfaL ^ 0x51a305bb518f1d11L);
  private transient int fraction;
  private transient int z;
  private static transient String nameMessage;
  private transient int y;
  private transient float weight;
  private transient String name;

  // Decrypts the message used when the name is null.
  static {
    try {
      long l = seed ^ (0x621b771774b58f1aL ^ 0x621b5c9435da630aL);
      Cipher decryptor;
      Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int)((long)822390570 ^ (long)822390568);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int)((long)-1894075437 ^ (long)-1894075429)];
      keyBytes[(int)((long)1267008847 ^ (long)1267008847)] = (byte)(int)(l >>> (int)((long)-123304606 ^ (long)-123304614));
      int index = (int)((long)348415714 ^ (long)348415715);
      while(index < (int)((long)-739428400 ^ (long)-739428392)){
        keyBytes[index] = (byte)(int)(l << index * (int)((long)-1413616954 ^ (long)-1413616946)
            >>> (int)((long)1420538366 ^ (long)1420538310));
        index++;
        if(disabled){
          throw null;
        }
      }
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[(int)((long)173357548 ^ (long)173357540)]));
      int ignored = (int)((long)-643546962 ^ (long)643546961);
      if(disabled){
        throw null;
      }
      String decoded = decodeBytes(decryptor.doFinal("".getBytes("ISO-8859-1"))).intern();
      if(disabled){
        throw null;
      }
      nameMessage = decoded;
      if(disabled){
        throw null;
      }
    } catch(Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public @Override strictfp void write(final PacketBuffer stream) throws IOException {
    stream.writeString(name);
    stream.writeInt(x);
    stream.writeInt(y);
    stream.writeInt(z);
    stream.writeFloat(weight);
    stream.writeByte(fraction);
  }

  public SoundRequest(
      final String name,
      final double x,
      final double y,
      final double z,
      final float weight,
      final float fraction
  ) {
    long l = seed ^ (0xa4df99bcca3222cbL ^ 0xa4dfe71241d2faf9L);
    this.y = (int)((long)-2055442464 ^ (long)-92041185);
    Validate.notNull(name, nameMessage, new Object[(int)((long)-352201377 ^ (long)-352201377)]);
    this.name = name;
    this.x = (int)(x * 8.0);
    this.y = (int)(y * 8.0);
    this.z = (int)(z * 8.0);
    this.weight = weight;
    this.fraction = (int)(fraction * 63.0F);
    MathUtil.clamp(fraction, 0.0F, 255.0F);
  }

  public strictfp String getName() {
    return name;
  }

  public strictfp double getX() {
    return x / 8.0F;
  }

  public strictfp float getFraction() {
    return fraction / 63.0F;
  }

  public strictfp double getY() {
    return y / 8.0F;
  }

  public SoundRequest() {
    y = (int)((long)1171629834 ^ (long)975853813);
  }

  public strictfp void accept(final ClientPlayHandler visitor) {
    visitor.visit(this);
  }

  public @Override strictfp void accept(final PacketHandler visitor) {
    accept((ClientPlayHandler)visitor);
  }

  public @Override strictfp void read(final PacketBuffer stream) throws IOException {
    name = stream.readString((int)((long)534893125 ^ (long)534893381));
    x = stream.readInt();
    y = stream.readInt();
    z = stream.readInt();
    weight = stream.readFloat();
    fraction = stream.readUnsignedByte();
  }

  public strictfp float getWeight() {
    return weight;
  }

  public strictfp double getZ() {
    return z / 8.0F;
  }

  /**
   * Decodes one-, two- and three-byte sequences into chars.
   *
   * @param data bytes
   * @return string
   */
  private static final strictfp String decodeBytes(final byte[] data) {
    int i = (int)((long)-701172895 ^ (long)-701172895);
    int length;
    char[] dst = new char[length = data.length];
    int j = (int)((long)90696764 ^ (long)90696764);

    for(; j < length; j++){
      int b1;
      if((b1 = (int)((long)-1659664223 ^ (long)-1659664290) & data[j]) < (int)((long)-2047077369 ^ (long)-2047077177)){
        dst[i++] = (char)b1;
        if(disabled){
          throw null;
        }
      } else if(b1 < (int)((long)-85341681 ^ (long)-85341457)){
        dst[i++] = (char)
            (((char)(b1 & (int)((long)325641645 ^ (long)325641650))
              << (int)((long)1588784793 ^ (long)1588784799)) |
            (char)(data[++j] & (int)((long)-2110926670 ^ (long)-2110926707)));
        if(disabled){
          throw null;
        }
      } else if(j < length - (int)((long)1980458645 ^ (long)1980458647)){
        dst[i++] = (char)(
            ((char)((char)(b1 & (int)((long)-1046477108 ^ (long)-1046477117))
                << (int)((long)-934279152 ^ (long)-934279140)) |
            (char)((char)(data[++j] & (int)((long)-1806795264 ^ (long)-1806795201))
                << (int)((long)-753923636 ^ (long)-753923638)) |
            (char)(data[++j] & (int)((long)101328867 ^ (long)101328860))));
      }
      if(disabled){
        throw null;
      }
    }

    return new String(dst, (int)((long)426552403 ^ (long)426552403), i);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
