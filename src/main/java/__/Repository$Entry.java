/*
 * Represents one pack, either a folder or an archive, that a PackRepository offers. load() opens a
 * reader, reads the metadata section and the icon image, then closes the reader; name(),
 * toString(), accept() and equals/hashCode work from that loaded state and from the file. Each
 * string these methods need comes from a per-site helper such as formatSite, which binds a
 * MutableCallSite through bootstrap and link: the first call DES-decrypts a table entry, and every
 * later call gets that value as a constant. The static initializer must finish first, because it
 * sets key, cipherCache and the encrypted and decrypted tables that decrypt() indexes. Linkage
 * keeps each resolved handle, or its LinkageError, in a shared atomic array, so a slot is filled
 * only once.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;
import core.PackMetadataSection;
import worldgen.ResourcePack;
import client.ZipResourcePack;
import client.TextureLocation;
import client.DynamicTexture;
import game.TextFormat;
import client.TextureManager;

public final class Repository$Entry
{
  /**
   * Set once in the static initializer; each method XORs it with two constants to get the seed it
   * passes to its string sites.
   */
  private static transient long key;
  public static transient boolean debugFlag;
  
  /**
   * Supplies the metadata parser used by load and the default reader whose image is the fallback
   * icon.
   */
  transient PackRepository owner;
  
  /**
   * Its directory-or-not status picks the reader type in load and the kind label in toString.
   */
  private transient File file;
  
  /**
   * Same indexes as encrypted; a null slot means that entry has not been decrypted yet.
   */
  private static transient String[] decrypted;
  
  /**
   * Filled by the static initializer; decrypt() turns each char into one byte (ISO-8859-1) before
   * decrypting it.
   */
  private static transient String[] encrypted;
  
  /**
   * Maps a thread id to {Cipher, SecretKeyFactory, all-zero IV}; the array is created the first
   * time that thread calls decrypt.
   */
  private static transient Map<Long, Object[]> cipherCache;
  
  /**
   * Null until load reads it; name() falls back to a red description while it is null.
   */
  private transient PackMetadataSection resource;
  
  /**
   * Folder or zip pack chosen by load; load closes it again at its end.
   */
  private transient ResourcePack reader;
  /**
   * Texture handle that accept creates on its first call and reuses after that.
   */
  private transient TextureLocation accessor;
  /**
   * The pack's icon, or the owner's default icon when the pack has none and FlowState.current() is
   * null.
   */
  private transient BufferedImage image;
  
  /**
   * Needs load() to have set resource first; otherwise the call fails with a NullPointerException.
   */
  public final strictfp int length()
  {
    return resource.size();
  }
  
  /**
   * Closes the reader only when it implements Closeable; closeQuietly swallows any I/O error, so
   * close never fails.
   */
  public final strictfp void close()
  {
    long l = key ^ 0x8af6408679f29f32L ^ 0x8af61cd4dedfb0c1L;
    if (!(reader instanceof Closeable)) {
      return;
    }
    IOUtils.closeQuietly((Closeable)reader);
    if (debugFlag) {
      throw null;
    }
  }
  
  Repository$Entry(PackRepository self, File file)
  {
    this.owner = self;
    this.file = file;
  }
  
  // Decodes modified UTF-8 bytes into a string
  private static final strictfp String decodeBytes(byte[] bytes)
  {
    int count = 0;
    int length = bytes.length;
    char[] chars = new char[length];
    // The output can't be longer than the input, so chars is sized to bytes.length and count trims
    // it. For example, 0xC3 0xA9 takes the two-byte branch: (0x03<<6)|0x29 gives U+00E9. Every
    // byte below 192, including 128–191, is copied unchanged.
    for (int i = 0; i < length; i++)
    {
      int value;
      if ((value = 0xFF & bytes[i]) < 192)
      {
        chars[(count++)] = ((char)value);
        if (debugFlag) {
          throw null; }
      }
      else if (value < 224)
      {
        char high = (char)((char)(value & 0x1F) << 6);
        i++;
        chars[(count++)] = ((char)(high | (char)(bytes[i] & 0x3F)));
        if (debugFlag) {
          throw null; }
      }
      else if (i < length - 2)
      {
        char high = (char)((char)(value & 0xF) << 12);
        i++;
        char middle = (char)(high | (char)(bytes[i] & 0x3F) << 6);
        i++;
        chars[(count++)] = ((char)(middle | (char)(bytes[i] & 0x3F)));
      }
      if (debugFlag) {
        throw null; }
    }
    return new String(chars, 0, count);
  }
  
  private static final strictfp Exception pass(Exception exception)
  {
    return exception;
  }
  
  public final strictfp ResourcePack reader()
  {
    return reader;
  }
  
  /**
   * The site's first target is link, with lookup, site and name bound in front and the call's own
   * arguments collected into an Object[]. explicitCastArguments adapts link's Object return to the
   * site's String type, so the first call runs link and link swaps the target.
   */
  private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    MutableCallSite site = new MutableCallSite(type);
    try
    {
      MethodHandle handle = linkHandle().asCollector(Object[].class, type.parameterCount());
      Object[] arguments = new Object[3];
      arguments[0] = lookup;
      arguments[1] = site;
      arguments[2] = name;
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
    }
    catch (Exception exception)
    {
      throw new RuntimeException(new StringBuilder().append(" /trolmoment3335$trolmoment972").append(" : ").append(name).append(" : ").append(type.toString()).toString(), exception);
    }
    if (debugFlag) {
      throw null;
    }
    return site;
  }
  
  // Resolves a string call site to a constant holding the decrypted value
  private static final strictfp Object link(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments)
  {
    // arguments[0] is the int id and arguments[1] the long seed, in the order siteType declares
    // them.
    String value = decrypt(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] types = new Class[2];
    types[0] = int.class;
    types[1] = long.class;
    // dropArguments makes the constant accept and ignore (int, long), so later calls through this
    // site skip decryption entirely.
    site.setTarget(MethodHandles.dropArguments(handle, 0, types));
    return value;
  }
  
  private static final strictfp String decrypt(int id, long seed)
  {
    try
    {
      // The index mixes the id, the low 15 bits of the seed and a constant; the result has to land
      // inside the six-entry tables.
      int n = id ^ (int)(seed & 0x7FFF) ^ 0x1695;
      if (decrypted[n] == null)
      {
        Object[] arrayOfObject;
        // per-thread cipher, key factory and IV
        cache:
        {
          try
          {
            Long threadId = Thread.currentThread().getId();
            arrayOfObject = (Object[])cipherCache.get(threadId);
            if (arrayOfObject != null) {
              break cache;
            }
            arrayOfObject = new Object[3];
            arrayOfObject[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            arrayOfObject[1] = SecretKeyFactory.getInstance("DES");
            arrayOfObject[2] = new IvParameterSpec(new byte[8]);
            cipherCache.put(threadId, arrayOfObject);
          }
          catch (Exception exception)
          {
            throw new RuntimeException(" /trolmoment3335$trolmoment972", exception);
          }
          if (debugFlag) {
            throw null;
          }
        }
        // The DES key is the seed in big-endian byte order: byte i holds bits 63-8i down to 56-8i.
        // For example, seed 0x0102030405060708 gives key bytes 01 02 … 08.
        byte[] arrayOfByte = new byte[8];
        arrayOfByte[0] = ((byte)(int)(seed >>> 56));
        for (int i = 1; i < 8; i++) {
          arrayOfByte[i] = ((byte)(int)(seed << i * 8 >>> 56));
          if (debugFlag) {
            throw null;
          }
        }
        // Mode 2 is Cipher.DECRYPT_MODE; the thread's cached cipher is re-initialised with this
        // entry's own key on every miss.
        DESKeySpec localDESKeySpec = new DESKeySpec(arrayOfByte);
        SecretKey localSecretKey = ((SecretKeyFactory)arrayOfObject[1]).generateSecret(localDESKeySpec);
        ((Cipher)arrayOfObject[0]).init(2, localSecretKey, (IvParameterSpec)arrayOfObject[2]);
        // ISO-8859-1 maps each char 0–255 to exactly one byte, so the stored text turns back into
        // the original cipher bytes.
        byte[] arrayOfByte1 = encrypted[n].getBytes("ISO-8859-1");
        decrypted[n] = decodeBytes(((Cipher)arrayOfObject[0]).doFinal(arrayOfByte1));
      }
      return decrypted[n];
    }
    catch (Throwable thrown)
    {
      // rethrow lets any checked exception leave unwrapped, even though decrypt declares none.
      throw rethrow(thrown);
    }
  }
  
  public final strictfp String text()
  {
    return reader.text();
  }
  
  /**
   * Derived from toString, so two entries that equals() accepts also hash alike.
   */
  public final strictfp int hashCode()
  {
    String str = toString();
    return str.hashCode();
  }
  
  /**
   * For a directory this picks a folder reader, otherwise a zip reader; it then reads the metadata
   * section through owner.parser, using a decrypted section name.
   */
  public final strictfp void load()
    throws IOException
  {
    try
    {
      long l = key ^ 0x5a29ceaec2c66f0eL ^ 0x5a29b3be6e0590e8L;
      String[] flags = FlowState.current();
      AbstractFilePack opened;
      if (file.isDirectory()) {
        opened = new FolderLister(file);
        if (debugFlag) {
          throw null;
        }
      } else {
        opened = new ZipResourcePack(file);
      }
      reader = opened;
      resource = ((PackMetadataSection)reader.open(owner.parser, sectionSite(747626483 ^ 747611577, 0xd4f234d29000e70dL ^ 0xd0bef73f80c6cbaeL ^ l)));
      // A missing or unreadable icon is ignored, so load still succeeds without an image.
      try
      {
        image = reader.image();
        if (debugFlag) {
          throw null;
        }
      }
      catch (IOException ignored) {}
      // The owner's default image is substituted only when FlowState.current() returns null.
      if ((flags == null) && (image == null))
      {
        if (debugFlag) {
          throw null;
        }
        image = owner.defaultReader.image();
        if (debugFlag) {
          throw null;
        }
      }
      // Metadata and image are in memory by now, so the reader is closed before load returns.
      close();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  /**
   * Returns the metadata text. When FlowState.current() is null and no metadata was loaded, it
   * instead returns a decrypted description prefixed with TextFormat.RED.
   */
  public final strictfp String name()
  {
    try
    {
      long l = key ^ 0x12d08415c9970eaeL ^ 0x12d0b860cc48463cL;
      String[] flags = FlowState.current();
      if ((flags == null) && (resource == null))
      {
        if (debugFlag) {
          throw null;
        }
        String description = TextFormat.RED + descriptionSite(-272374236 ^ -272394404, 0xfdcfd80b1827921cL ^ 0xd95b255c3f5282fbL ^ l);
        if (debugFlag) {
          throw null;
        }
        return description;
      }
      return resource.open().text();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  /**
   * On the first call, registers the icon as a DynamicTexture under a decrypted location name;
   * every call then hands that accessor to the visitor.
   */
  public final strictfp void accept(TextureManager visitor)
  {
    try
    {
      long l = key ^ 0xefa89a3be7b7b209L ^ 0xefa889461ef22dc9L;
      if (accessor == null)
      {
        accessor = visitor.open(iconSite(-405929312 ^ -405906575, 0x1088a49115e90ddL ^ 0x8925f7c08537fc0L ^ l), new DynamicTexture(image));
        if (debugFlag) {
          throw null;
        }
      }
      visitor.setAccessor(accessor);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  /**
   * Two entries match when their toString texts match, which combines file name, kind label and
   * modification time.
   */
  public final strictfp boolean equals(Object object)
  {
    long l = key ^ 0xfdbf8a9892415d90L ^ 0xfdbff3e9d987e7e5L;
    if (this == object) {
      return true;
    }
    if ((object instanceof Repository$Entry))
    {
      if (debugFlag) {
        throw null;
      }
      if (toString().equals(object.toString())) {
        return true;
      }
      if (debugFlag) {
        throw null;
      }
    }
    return false;
  }
  
  /**
   * Fills {file name, kind label, lastModified} into a decrypted format string. When
   * FlowState.current() is non-null, args[1] stays null.
   */
  public final strictfp String toString()
  {
    long l = key ^ 0x7b97143e370f1e6eL ^ 0x7b97219d94cad8e5L;
    String[] flags = FlowState.current();
    String format = formatSite(374076536 ^ 374067952, 0xe546edb7f152c534L ^ 0x965ce6982ae40c3cL ^ l);
    Object[] args = new Object[3];
    String name = file.getName();
    if (flags != null)
    {
      if (debugFlag) {
        throw null;
      }
      args[0] = name;
    }
    else
    {
      args[0] = name;
      if (file.isDirectory())
      {
        if (debugFlag) {
          throw null;
        }
        args[1] = folderSite(-1042790390 ^ -1042790876, 0x7c91156321c1e1ffL ^ 0x1190119f55a10054L ^ l);
        if (debugFlag) {
          throw null;
        }
      }
      else
      {
        args[1] = archiveSite(381829164 ^ 381825957, 0x604bc1003179dddbL ^ 0x1010b532542741d3L ^ l);
      }
    }
    args[2] = Long.valueOf(file.lastModified());
    return String.format(format, args);
  }
  
  static
  {
    try
    {
      // key comes from Bootstrap2.combine with this class, then update; later derived seeds all
      // depend on it.
      key = Bootstrap2.combine(0xe0de5e44ea8b9a04L ^ 0xfd97d65e73785d4fL, 0xb6d29ff6a1e8257cL ^ 0x287811e9a59e893aL, MethodHandles.lookup().lookupClass()).update(0x7798f94cee3308cbL ^ 0x779869c44ea1cd2fL);
      cipherCache = new HashMap<>(13);
      long l = key ^ 0x97a0643a1a89a54eL ^ 0x97a07993189e80a5L;
      // The class-level seed l is expanded to an 8-byte DES key the same way as in decrypt and
      // decrypts the string table itself.
      Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory localSecretKeyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(l >>> 56));
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = ((byte)(int)(l << i * 8 >>> 56));
        if (debugFlag) {
          throw null;
        }
      }
      localCipher.init(2, localSecretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String[] strings = new String[6];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The text is read as length-prefixed segments. The first length is fixed, and after each
      // segment the next char holds the length of the following segment, which is why offset is
      // incremented before each substring.
      int chunk = 16;
      int offset = -1;
      outer:
      while (true)
      {
        offset++;
        String part = data.substring(offset, offset + chunk);
        int stage = -1;
        if (debugFlag) {
          throw null;
        }
        do
        {
          String value = decodeBytes(localCipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
          // Stage -1 reads the first text; when it runs out, the loop switches to the second text
          // with first length 32 and stage 0. When stage 0 runs out, the tables are published.
          switch (stage)
          {
          case 0: 
            strings[count++] = value;
            if ((offset += chunk) < dataLength)
            {
              chunk = data.charAt(offset);
              if (debugFlag) {
                throw null;
              }
              break;
            }
            // These once-decoded strings become the per-site ciphertexts, which decrypt() later
            // decrypts again with each site's own seed.
            encrypted = strings;
            decrypted = new String[6];
            if (debugFlag) {
              throw null;
            }
            break outer;
          default: 
            strings[count++] = value;
            if ((offset += chunk) < dataLength)
            {
              chunk = data.charAt(offset);
              if (debugFlag) {
                throw null;
              }
              continue outer;
            }
            data = "";
            dataLength = data.length();
            chunk = 32;
            offset = -1;
            break;
          }
          offset++;
          part = data.substring(offset, offset + chunk);
          stage = 0;
        } while (!debugFlag);
        throw null;
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  /**
   * The unchecked generic cast lets any Throwable be thrown without a throws clause. It never
   * returns; the RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
  
  /**
   * Uses Linkage cell 0. The first call builds a call site through bootstrapHandle and later calls
   * reuse it; a LinkageError from binding is stored, so every later call rethrows it.
   */
  private static String descriptionSite(int id, long seed)
  {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Uses cell 1. It looks up the static bootstrap method by name and type and turns any reflective
   * failure into a matching LinkageError via failure.
   */
  private static MethodHandle bootstrapHandle()
  {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(Repository$Entry.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType bootstrapType()
  {
    // Must match bootstrap's signature, or findStatic fails and the error is cached in cell 1.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }
  
  private static MethodType siteType()
  {
    // The (int id, long seed) to String shape used by every site, and also the shape the
    // dropped-argument constant from link has.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Same scheme as descriptionSite, using cell 2; it supplies the texture location name for
   * accept.
   */
  private static String iconSite(int id, long seed)
  {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same scheme, using cell 3; it supplies the format string for toString.
   */
  private static String formatSite(int id, long seed)
  {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same scheme, using cell 4; it supplies the kind label for directories.
   */
  private static String folderSite(int id, long seed)
  {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same scheme, using cell 5; it supplies the kind label for non-directories.
   */
  private static String archiveSite(int id, long seed)
  {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same scheme, using cell 6; it supplies the section name that load reads.
   */
  private static String sectionSite(int id, long seed)
  {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Uses cell 7. It resolves the link method the way bootstrapHandle resolves bootstrap, and
   * bootstrap depends on it for every site's first target.
   */
  private static MethodHandle linkHandle()
  {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7,
            MethodHandles.lookup().findStatic(Repository$Entry.class, "", linkType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(7, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType linkType()
  {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
  }
  
  /**
   * Holds either a resolved value or the LinkageError raised while resolving it. cells has eight
   * slots, indexes 0–7, one for each resolver above.
   */
  private static final class Linkage
  {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet stores only into an empty slot, so when threads race, the first result wins
     * and every caller gets that stored entry back.
     */
    static Linkage keep(int cell, Object value, LinkageError error)
    {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * Rethrows the cached error on every call, so a failed binding fails the same way each time.
     */
    Object get()
    {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    /**
     * Calls bootstrap with (lookup, name, type) and accepts the result only if it is a CallSite
     * whose target type equals the requested type. Errors pass through unchanged; any other
     * Throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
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
     * Requires at least two parameters with Lookup first. The identity handle for the class in
     * arguments[2] then casts bootstrap's result to that class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    /**
     * An existing LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod and
     * NoSuchField map to their Error twins and anything else to IncompatibleClassChangeError, with
     * the original cause attached.
     */
    static LinkageError failure(ReflectiveOperationException thrown)
    {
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
     * Same unchecked-throw trick as rethrow, used by the site methods to pass failures from
     * invokeExact through unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }
}
