/*
 * Finds resources in an ordered list of packs and pairs each hit with an optional companion
 * resource whose path is the same path plus a fixed suffix. register appends packs. getResource
 * searches newest first and returns one entry, while getAllResources returns one entry per pack
 * holding the resource, oldest first. openStream wraps streams in TracingInputStream when debug
 * logging is on, and that class warns through getLogger about streams that are never closed. The
 * suffix and the logger are set in the static initializer.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import core.Resource;
import worldgen.ResourcePack;
import core.MetadataSerializer;
import app.ResourceEntry;

public final class ResourceResolver implements ResourceManager {
   private static Logger logger;
   /**
    * Order matters: later packs win in getResource.
    */
   protected List<ResourcePack> loaders;
   private MetadataSerializer owner;
   private static long key = Bootstrap2.combine(0x744b078959d5465fL ^ 0x8c920c298c94c572L,
         0xfe13dc4d53f729daL ^ 0x65b47b19d4a675d8L, MethodHandles.lookup().lookupClass())
         .update(0x53303f8cb5225b5cL ^ 0x53304cbd6e93e841L);
   private static String suffix;
   public static boolean disabled;
   
   static {
      try {
         // Derive the DES key for this class and decrypt the suffix string.
         final long seed = key ^ (0xf5b2de6ef1694258L ^ 0xf5b2fdc723a99614L);
         final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         final byte[] keyBytes = new byte[8];
         // Splits seed into its eight bytes, most significant first; for example, seed
         // 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
         keyBytes[0] = (byte) (seed >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (seed << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         ResourceResolver.suffix = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         ResourceResolver.logger = LogManager.getLogger();
      }
      catch (Throwable t) {
         // Any failure escapes unchecked and fails class initialization.
         throw rethrow(t);
      }
   }
   
   public ResourceResolver(final MetadataSerializer owner) {
      super();
      this.loaders = Lists.newArrayList();
      this.owner = owner;
   }
   
   // Decodes a UTF-8-like byte sequence into a string.
   private static String decode(final byte[] bytes) {
      int count = 0;
      final int length = bytes.length;
      final char[] chars = new char[length];
      for (int x = 0; x < length; x++) {
         final int value = 255 & bytes[x];
         // A byte below 192 is one char. 192 to 223 start a two-byte form and 224 up a three-byte
         // form, with each following byte giving its low six bits. Example: C3 A9 gives (3 << 6) |
         // 41 = 233. A three-byte lead without two following bytes is dropped.
         if (value < 192) {
            chars[count++] = (char) value;
         }
         else if (value < 224) {
            final char high = (char) ((char) (value & 31) << 6);
            x++;
            chars[count++] = (char) (high | (char) (bytes[x] & 63));
         }
         else if (x < length - 2) {
            final char high = (char) ((char) (value & 15) << 12);
            x++;
            final char middle = (char) (high | (char) (bytes[x] & 63) << 6);
            x++;
            chars[count++] = (char) (middle | (char) (bytes[x] & 63));
         }
      }
      return new String(chars, 0, count);
   }
   
   @Override
   public Set<String> getNamespaces() {
      return null;
   }
   
   static final TextureLocation withSuffix(final TextureLocation location) {
      return new TextureLocation(location.getNamespace(), new StringBuilder().append(location.getPath()).append(ResourceResolver.suffix).toString());
   }
   
   /**
    * Wraps only when debug is on, so the wrapper's stack capture happens only then.
    */
   protected InputStream openStream(final TextureLocation location, final ResourcePack loader) throws IOException {
      final InputStream stream = loader.getInputStream(location);
      return ResourceResolver.logger.isDebugEnabled() ? new TracingInputStream(stream, location, loader.getPackName()) : stream;
   }
   
   @Override
   public Resource getResource(final TextureLocation location) throws IOException {
      // Newest pack seen so far that holds the suffixed location; it need not hold the main
      // resource.
      ResourcePack successful = null;
      final TextureLocation alt = withSuffix(location);
      // Iterate backwards so that the last registered loader takes precedence.
      for (int x = this.loaders.size() - 1; x >= 0; --x) {
         final ResourcePack loader = this.loaders.get(x);
         // Tested before the main location so that one pack can supply both. Example: with packs
         // A, B, C, where C has only the suffixed file and B has the main one, C is picked here. B
         // then returns main from B and companion from C, and A is never examined.
         if (successful == null && loader.hasResource(alt)) {
            successful = loader;
         }
         if (loader.hasResource(location)) {
            final InputStream altStream = (successful == null) ? null : this.openStream(alt, successful);
            return new ResourceEntry(loader.getPackName(), location, this.openStream(location, loader), altStream,
                  this.owner);
         }
      }
      // Thrown only when no pack holds the main location, whatever suffixed files exist.
      throw new FileNotFoundException(location.toString());
   }
   
   public void register(final ResourcePack loader) {
      this.loaders.add(loader);
   }
   
   @Override
   public List<Resource> getAllResources(final TextureLocation location) throws IOException {
      final List<Resource> results = Lists.newArrayList();
      final TextureLocation alt = withSuffix(location);
      // Here the companion comes only from the same pack as the main stream.
      for (final ResourcePack loader : this.loaders) {
         boolean successful = loader.hasResource(location);
         if (successful) {
            successful = loader.hasResource(alt);
            final InputStream altStream = successful ? this.openStream(alt, loader) : null;
            results.add(new ResourceEntry(loader.getPackName(), location, this.openStream(location, loader), altStream,
                  this.owner));
         }
      }
      // An empty result is reported as missing and is never returned.
      if (results.isEmpty()) {
         throw new FileNotFoundException(location.toString());
      }
      return results;
   }
   
   static final Logger getLogger() {
      return ResourceResolver.logger;
   }
   
   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }
}
