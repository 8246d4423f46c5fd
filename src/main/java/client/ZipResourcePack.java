/*
 * A resource pack backed by a zip archive that opens only when first needed. openZip creates the
 * ZipFile on first use and caches it in zipFile; check, openStream and getNamespaces all go
 * through it, and close releases and clears it, so a later call reopens the file. getNamespaces
 * scans entries whose names start with resourcePrefix, splits them with splitter and collects
 * lowercase second segments. The static initializer must finish before any of this: it builds
 * resourcePrefix by passing a constant through a DES/CBC cipher keyed from seed, and it configures
 * splitter.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.AbstractFilePack;

public final class ZipResourcePack extends AbstractFilePack implements Closeable {
   public static transient boolean guard;
   private transient ZipFile zipFile;
   public static transient Splitter splitter;
   private static transient String resourcePrefix;
   private static transient long seed = Bootstrap2.combine(
         0xC6ACEF301F54CF4L ^ 0x4D2F26DB58B5FD79L,
         0x7D8F366E1639B53BL ^ 0xC7807AB3DD15C5C4L,
         MethodHandles.lookup().lookupClass())
         .update(0xD57EC5F4F0AE5542L ^ 0xD57E55DC4E3006B7L);

   static {
      try {
         long key = seed ^ (0xB7690BF76C52CF54L ^ 0xB76935534731546FL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)(-78802114L ^ -78802116L);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The DES key is derived byte by byte from the seed.
         byte[] keyBytes = new byte[(int)(674188554L ^ 674188546L)];
         // The first key byte takes the high bits of key; each later byte shifts key left by a
         // multiple of its index and then right, so successive bytes take successive parts of key.
         keyBytes[(int)(-352709795L ^ -352709795L)] = (byte)((int)(key >>> (int)(1157842471L ^ 1157842463L)));
         int index = (int)(27531846L ^ 27531847L);

         while(index < (int)(1456677934L ^ 1456677926L)) {
            keyBytes[index] = (byte)((int)(key << index * (int)(-166992371L ^ -166992379L) >>> (int)(83104608L ^ 83104600L)));
            index++;
            if (guard) {
               throw null;
            }
         }

         cipher.init(
            mode,
            keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[(int)(375508793L ^ 375508785L)])
         );
         if (guard) {
            throw null;
         }

         // Interning makes equal prefixes share one String instance.
         String prefix = decodeUtf8(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (guard) {
            throw null;
         }

         resourcePrefix = prefix;
         if (guard) {
            throw null;
         }

         // omitEmptyStrings drops the empty parts made by leading or doubled separators; limit
         // caps the part count, so the rest of a long path stays in the last part.
         splitter = Splitter.on((char)(int)(-1740545607L ^ -1740545642L)).omitEmptyStrings().limit((int)(1851539586L ^ 1851539585L));
      } catch (Throwable e) {
         // Any failure, checked or not, leaves the static initializer and makes class
         // initialization fail.
         throw rethrow(e);
      }
   }

   @Override
   public strictfp boolean check(String name) {
      long key = seed ^ (0x6F8578ADC63DED1L ^ 0x6F85258E3D3679EL);

      try {
         try {
            return this.openZip().getEntry(name) != null && (int)(427530124L ^ 427530125L) != 0;
         } catch (IOException e) {
            throw unwrapIoException(e);
         }
      } catch (IOException e) {
         return (int)(1115434924L ^ 1115434924L) != 0;
      }
   }

   @Override
   protected strictfp InputStream openStream(String name) throws IOException {
      long key = seed ^ (0x66861DE371576EEEL ^ 0x66861456A161302DL);
      ZipFile file = this.openZip();
      ZipEntry entry = file.getEntry(name);

      try {
         if (entry == null) {
            // A missing entry is reported with the pack file and the name; on success the caller
            // owns the returned stream and must close it.
            throw new MissingEntryException(this.file, name);
         } else {
            return file.getInputStream(entry);
         }
      } catch (IOException e) {
         throw unwrapIoException(e);
      }
   }

   /**
    * Decodes bytes by the range of each lead byte: the first branch uses one byte, the second
    * consumes one more, the third two more. n counts the chars produced and can be smaller than
    * bytes.length, because a multi-byte sequence yields one char.
    */
   private static final strictfp String decodeUtf8(final byte[] bytes) {
      int n = (int)(1119755014L ^ 1119755014L);
      char[] chars = new char[bytes.length];
      int j = (int)(-185712154L ^ -185712154L);

      while(j < chars.length) {
         int b;
         if ((b = (int)(-1838206997L ^ -1838207212L) & bytes[j]) < (int)(670967600L ^ 670967792L)) {
            chars[n++] = (char)b;
            if (guard) {
               throw null;
            }
         } else if (b < (int)(-631198357L ^ -631198325L)) {
            char decoded = (char)(
               ((char)(b & (int)(1296864939L ^ 1296864948L)) << (int)(2064842938L ^ 2064842940L))
                  | (char)(bytes[++j] & (int)(1332529182L ^ 1332529185L))
            );
            chars[n++] = decoded;
            if (guard) {
               throw null;
            }
         } else if (j < bytes.length - (int)(1341689557L ^ 1341689559L)) {
            char decoded = (char)(
               ((char)(b & (int)(2062049850L ^ 2062049845L)) << (int)(-917879775L ^ -917879763L))
                  | (char)(bytes[++j] & (int)(1820479328L ^ 1820479327L)) << (int)(-54961693L ^ -54961691L)
                  | (char)(bytes[++j] & (int)(233718768L ^ 233718735L))
            );
            chars[n++] = decoded;
         }

         ++j;
         if (guard) {
            throw null;
         }
      }

      // Only the first n chars are used; the rest of the array was sized as an upper bound.
      return new String(chars, (int)(1063966034L ^ 1063966034L), n);
   }

   private static final strictfp IOException unwrapIoException(final IOException e) {
      return e;
   }

   /**
    * When opening fails, zipFile stays null, so the next call tries again.
    */
   private strictfp ZipFile openZip() throws IOException {
      long key = seed ^ (0xD5298E3E4F8E9446L ^ 0xD529E62DE29AC4B9L);

      try {
         if (this.zipFile == null) {
            this.zipFile = new ZipFile(this.file);
            if (guard) {
               throw null;
            }
         }

         return this.zipFile;
      } catch (IOException e) {
         throw unwrapIoException(e);
      }
   }

   @Override
   public strictfp Set getNamespaces() {
      try {
         long key = seed ^ (0xEA8132A3A5E9C5C0L ^ 0xEA815D9507AD3B8FL);
         String[] strings = FlowState.current();
         ZipFile file;
         try {
            file = this.openZip();
         } catch (IOException e) {
            // An archive that cannot be opened has no namespaces, so the caller gets an empty set
            // rather than an exception.
            return Collections.emptySet();
         }

         if (guard) {
            throw null;
         }

         Enumeration entries = file.entries();
         Set folders = Sets.newHashSet();
         // The loop alternates between hasMoreElements and nextElement, and it returns only when
         // FlowState.current() gave null.
         boolean checkNext = strings == null;

         while(true) {
            Object current = null;
            boolean hasMore = false;
            boolean atCheck;
            if (checkNext) {
               hasMore = entries.hasMoreElements();
               atCheck = true;
            } else {
               current = entries.nextElement();
               if (guard) {
                  throw null;
               }

               atCheck = false;
            }

            while(true) {
               if (atCheck) {
                  if (!hasMore) {
                     current = folders;
                     if (strings == null) {
                        return folders;
                     }

                     atCheck = false;
                     continue;
                  }

                  checkNext = false;
                  break;
               }

               String name = ((ZipEntry)current).getName();
               // hasMore is reused here to hold whether the entry lies under resourcePrefix.
               hasMore = name.startsWith(resourcePrefix);
               if (strings == null) {
                  if (hasMore) {
                     // The second part of the entry path names the folder.
                     List parts = Lists.newArrayList(splitter.split(name));
                     // Entries that split into too few parts name no folder and are skipped.
                     if (parts.size() > (int)(806288755L ^ 806288754L)) {
                        if (guard) {
                           throw null;
                        }

                        String folder = (String)parts.get((int)(-1734232324L ^ -1734232323L));
                        // Only names equal to their lowercase form are kept, and the set merges
                        // duplicates; mixed-case names go to logWarning and are left out.
                        if (folder.equals(folder.toLowerCase())) {
                           folders.add(folder);
                           if (guard) {
                              throw null;
                           }
                        } else {
                           if (guard) {
                              throw null;
                           }

                           this.logWarning(folder);
                        }
                     }
                  }

                  checkNext = true;
                  break;
               }

               atCheck = true;
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Only records the file; the archive is opened lazily by openZip.
    */
   public ZipResourcePack(File resourcePackFileIn) {
      super(resourcePackFileIn);
   }

   @Override
   protected strictfp void finalize() throws Throwable {
      // Releases the archive if the pack is collected without being closed.
      this.close();
      super.finalize();
   }

   @Override
   public strictfp void close() throws IOException {
      long key = seed ^ (0x49261EC77FC1DB10L ^ 0x492623EFC67D92DBL);

      try {
         if (this.zipFile == null) {
            return;
         }

         this.zipFile.close();
         // Clearing the field makes a second close a no-op and lets openZip reopen the file later.
         this.zipFile = null;
      } catch (IOException e) {
         throw unwrapIoException(e);
      }

      if (guard) {
         throw null;
      }
   }

   /**
    * The unchecked cast to T lets any Throwable, checked or not, leave without being declared; the
    * RuntimeException return type lets callers write throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
