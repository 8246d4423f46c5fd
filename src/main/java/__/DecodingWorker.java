/*
 * Runs a worker thread that takes pending requests from a Connection, reads one HTTP-style
 * response record per request from the connection's input stream, and hands each result back with
 * deliver, or passes the failure to fail. A record is parsed as a status line, header lines up to
 * a blank line, and then a body read either by a length header or as chunked data. Text constants
 * such as header names are decrypted at runtime: the static initializer fills a DES-encrypted
 * table, and each stringSiteN or threadSite helper obtains a call site through the bootstrap
 * handle. On its first call, that call site decrypts one entry and then returns the same string on
 * later calls. The static initializer must finish first, because decryptString reads the table and
 * readLine needs charset.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance serves one Connection on its own thread, while every static field here is shared
 * by all instances.
 */
public final class DecodingWorker extends Thread {

   /**
    * The charset for parsing text.
    */
   private static transient Charset charset;

   /**
    * The task queue associated with this task worker.
    */
   private transient Connection source = null;

   /**
    * Base value from Bootstrap2; each method XORs it with its own constant pair to derive the
    * 64-bit key it passes to the string helpers.
    */
   private static transient long seed = Bootstrap2.combine(0x5cc34a9d3bf21939L ^ 0x6f0e9a43b804f867L,
         0x56e74bc262510680L ^ 0x87ee3b60796fa86bL, MethodHandles.lookup().lookupClass())
         .update(0x89da0ee02f31e4acL ^ 0x89da312a3da8ac89L);
   /**
    * Encrypted table entries published by the static initializer; decryptString decrypts entry
    * index on demand and never changes this array.
    */
   private static transient String[] strings;
   private static transient char lineFeed = '\n';
   /**
    * Per-thread cryptographic objects keyed by thread id, so each thread reuses its own Cipher
    * instead of sharing one across threads.
    */
   private static transient Map threadCiphers = new HashMap<>(13);
   /**
    * Cache of decrypted entries, same length as strings; a null slot means that entry has not been
    * decrypted yet.
    */
   private static transient String[] decodedStrings;
   private static transient char carriageReturn = '\r';
   /**
    * Tested at many points; when true, the guarded point executes throw null, which raises a
    * NullPointerException.
    */
   public static transient boolean disabled;
   private static transient String separator;

   // Decodes the string table used by the call sites.
   static {
      try {
         // This key both seeds the DES key built below and is XORed into the argument passed to
         // stringSite0.
         long key = seed ^ (0x8ef997c70522aba9L ^ 0x8ef9c6438fe3fc91L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int opmode = Cipher.DECRYPT_MODE;
         SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
         // The key is split big-endian into eight bytes; for example, 0x0102030405060708 gives the
         // bytes 01 through 08, each obtained by shifting the wanted byte to the top and then down
         // to the bottom.
         byte[] decryptionKey = new byte[8];
         decryptionKey[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            decryptionKey[i] = (byte) (key << i * 8 >>> 56);
            if (disabled) {
               throw null;
            }
         }
         cipher.init(opmode, skeyFactory.generateSecret(new DESKeySpec(decryptionKey)),
               new IvParameterSpec(new byte[8]));
         // Holds the seven decrypted entries in the order they are cut from the source text.
         String[] values = new String[7];
         int strIndex = 0;
         String s = "";
         int len = "".length();
         // The first chunk is 40 characters long; after each chunk, the character at the next
         // offset gives the length of the following chunk, and offset then moves one past that
         // length character.
         int chunk = 40;
         int offset = -1;
         decode:
         while (true) {
            offset++;
            String part = s.substring(offset, offset + chunk);
            int phase = -1;
            if (disabled) {
               throw null;
            }
            do {
               // Each chunk is converted back to bytes one-to-one with ISO-8859-1 before
               // decryption, so every char maps to exactly one byte.
               String value = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               values[strIndex++] = value;
               offset += chunk;
               if (offset < len) {
                  // The length character is read only while text remains; when offset reaches len,
                  // the current source is finished.
                  chunk = s.charAt(offset);
                  if (disabled) {
                     throw null;
                  }
                  if (phase != 0) {
                     continue decode;
                  }
               } else if (phase == 0) {
                  // The table is published before stringSite0 runs, because that call reaches
                  // decryptString, which reads strings and decodedStrings.
                  strings = values;
                  decodedStrings = new String[7];
                  separator = stringSite0(-935471437 ^ -935491667,
                        0xc2dc4db3ab87adfaL ^ 0x90f5b74aaec62b00L ^ key);
                  if (disabled) {
                     throw null;
                  }
                  // Assigned last, after the table is complete.
                  charset = StandardCharsets.US_ASCII;
                  break decode;
               } else {
                  // The first source is exhausted and phase is still -1, so decoding restarts on
                  // the second source with an initial chunk length of 24; phase 0 marks that the
                  // second source is in use.
                  s = "";
                  len = "".length();
                  chunk = 24;
                  offset = -1;
               }
               offset++;
               part = s.substring(offset, offset + chunk);
               phase = 0;
            } while (!disabled);
            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves the initializer unwrapped by this code; the JVM
         // then reports it as an initialization error of the class.
         throw rethrow(thrown);
      }
   }

   /**
    * Performs the first resolution of a call site: it decrypts the entry selected by the int and
    * long arguments, and then retargets the site to a constant so later calls skip decryption. It
    * also returns the value so the first call gets its result.
    */
   private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] args) {
      String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // The two leading arguments (int, long) are dropped so the constant handle fits the site's
      // (int,long)String type.
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   /**
    * Builds a MutableCallSite whose first target forwards to the linker handle. That handle
    * receives the lookup, the site itself and the name, followed by the call's own arguments
    * collected into an Object array.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
         final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         // The collector gathers the call's parameterCount arguments into one Object[], matching
         // the linker's final Object[] parameter.
         MethodHandle handle = linkerHandle().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[3];
         args[0] = lookup;
         args[1] = site;
         args[2] = name;
         // The three inserted values fill the linker's first three parameters, and
         // explicitCastArguments adapts the remaining handle to exactly the site type.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
      } catch (Exception e) {
         throw new RuntimeException(new StringBuilder().append(" /trolmoment9288").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }
      if (disabled) {
         throw null;
      }
      return site;
   }

   /**
    * Constructs a new task worker.
    *
    * @param source The task queue associated with this task worker.
    */
   public DecodingWorker(final Connection source) {
      // The thread name is a decrypted entry obtained through threadSite with a key derived from
      // seed.
      super(threadSite(-176557336 ^ -176577717,
            0xe8a3bf321f4450feL ^ 0xf1bbc8e3e1787b9fL ^ (seed ^ (0x7f328742ab2e9887L ^ 0x7f32e1662cb0629cL))));
      this.source = source;
   }

   /**
    * Executes this task worker until it terminates.
    */
   @Override
   public strictfp void run() {
      if (disabled) {
         throw null;
      }
      // If this tasker wasn't interrupted while waiting.
      while (!Thread.interrupted()) {
         // Declared outside the try block so the general catch can still report which request
         // failed; it stays null if taking the request itself threw.
         HttpPipelineRequest request = null;

         // Wait for a request to be queued.
         try {
            // Take the next queued request from the source.
            request = source.takePending();

            // Read the response record from the source's stream.
            WebResponse response = readRecord(source.getInputStream());

            // Complete the request.
            source.deliver(request, response);
         }
         // Shutdown this task worker.
         catch (InterruptedException e) {
            // An InterruptedException raised anywhere in the block stops the worker without
            // failing the current request.
            return;
         }
         // Fail the task.
         catch (Exception e) {
            // Any other error is reported for this request, and the loop goes on to the next one,
            // so a single bad record does not stop the thread.
            source.fail(request, e);
            continue;
         }
         if (disabled) {
            throw null;
         }
      }
   }

   ////////////////////////////////////////////////////////////
   // Private Methods
   ////////////////////////////////////////////////////////////

   /**
    * Reads an entire HTTP response record from the given input stream.
    *
    * @param in The input stream for reading the record.
    *
    * @return The response read from the stream.
    *
    * @throws IOException Thrown if a network error occurred.
    */
   private strictfp WebResponse readRecord(InputStream in)
      throws IOException {
      // This method's key, combined into the arguments of stringSite2 through stringSite5.
      long key = seed ^ (0xdf7b6744de22062fL ^ 0xdf7b6e6055d87c01L);

      // The path that validates the status line and reads the body runs only when this returns
      // null.
      String[] names = FlowState.current();

      // Read the status line.
      String line = readLine(in);

      // Split the status line into components.
      String[] parts = Util.split(line, " ");

      // A status line needs at least three space-separated fields; otherwise the IOException
      // message is a decrypted prefix followed by the raw line.
      if (names == null) {
         // Verify the status line had all 3 components.
         if (parts.length < 3) {
            if (disabled) {
               throw null;
            }
            // Throw an error.
            throw new IOException(new StringBuilder(stringSite2(1250057839 ^ 1250061391,
                  0xfce8d044ca18aa85L ^ 0xbe2a778805816254L ^ key)).append(line).toString());
         }
      }

      // Save the version, code, and reason.
      String version = parts[0];
      // The second field is parsed as the status code, with 0 passed as the fallback argument to
      // Util.parseInt.
      int code       = Util.parseInt(parts[1], 0);
      // The version and reason are kept only in locals, while WebResponse receives the full status
      // line.
      String reason  = parts[2];

      // Create a linked hash map to store the headers.
      Map headers = new LinkedHashMap<String,String>();

      // Read the headers until done.
      while (true) {
         // Read the next header line.
         String header = readLine(in);
         // Reused twice: first the line length, which is zero for the blank line that ends the
         // headers, and then the index of the colon.
         int length = header.length();
         int i;
         do {
            String text = header;

            // Check for end of headers.
            if (length <= 0) {
               // Read the payload (if any).
               byte[] payload = null;

               // Extract the content length header.
               String value = (String) headers.get(stringSite3(-1413529618 ^ -1413530524,
                     0x394669ae290af567L ^ 0x5f0f16a2335b8c19L ^ key));
               text = value;

               if (names == null) {
                  if (disabled) {
                     throw null;
                  }
                  // If any number of content was found.
                  if (value != null) {
                     if (disabled) {
                        throw null;
                     }
                     // Read the content.
                     int contentLength = Util.parseInt(value, -1);
                     // A length of zero, or a value the parser rejects and maps to -1, leaves the
                     // payload null without reading any bytes.
                     if (contentLength > 0) {
                        if (disabled) {
                           throw null;
                        }
                        payload = readBytes(contentLength, in);
                        if (disabled) {
                           throw null;
                        }
                     }
                  } else {
                     // Check for a chunked transfer.
                     value = (String) headers.get(stringSite4(88432447 ^ 88414834,
                           0x6e874d45196d6783L ^ 0x246f765254bd583bL ^ key));

                     // Handle a chunked transfer.
                     if (Util.equal((Object) value, (Object) stringSite5(-2043075834 ^ -2043084197,
                           0x44ea00f68a69cf12L ^ 0x4c8ae028160494b9L ^ key))) {
                        // Reached only when there is no length header and the second header equals
                        // the decrypted value from stringSite5.
                        payload = readPayload(in);
                     }
                  }

                  // Create a response object for the record.
                  return new WebResponse(code, line, headers, payload);
               }
            }

            // Search for the colon separator.
            i = text.indexOf(":");
            length = i;
         } while (names != null);

         // Verify the colone was found.
         if (length > 0) {
            // Save the header.
            headers.put(header.substring(0, i).trim(),
               header.substring(i + 1).trim());
            if (disabled) {
               throw null;
            }
         }
      }
   }

   /**
    * Reads a entity payload from the given input stream. The payload
    * will be chunked-encoded.
    *
    * @param in The input stream to read from.
    *
    * @return The byte array containing the payload.
    *
    * @throws IOException Thrown if a network error occurs.
    */
   private strictfp byte[] readPayload(InputStream in)
      throws IOException {
      // This method's key for stringSite1, which supplies the separator used to split each chunk
      // header.
      long key = seed ^ (0xa0998c60e2a0ea8L ^ 0xa09ed77945280a0L);

      // Create a buffer for storing the payload.
      ByteArrayOutputStream bytes =
         new ByteArrayOutputStream();

      // Parse the payload.
      while (true) {
         // Read the next chunk header.
         String line = readLine(in);

         // Parse the chunk size.
         String[] parts = Util.split(line, stringSite1(-1769797912 ^ -1769789209,
               0x2e018ac8f7886a77L ^ 0x4a01e5f0edb84aadL ^ key));
         // Only the first field is parsed, in base 16; for example "1A" gives a 26-byte chunk, and
         // any text after the separator is ignored.
         int length = Integer.parseInt(parts[0], 16);
         // A leading minus sign parses as a negative number in base 16, so the size is checked
         // before any read.
         if (length < 0) {
            throw new IOException("Invalid chunk size: " + line);
         }

         // Read in the chunk.
         bytes.write(readBytes(length, in));

         // Read the trailing newline.
         readLine(in);

         // Check for the end of the payload.
         if (length == 0) break;
      }

      // Return the payload.
      return bytes.toByteArray();
   }

   /**
    * Reads the contents of the given stream into the the provided
    * array. If the stream doesn't have enough data to fill the array
    * an exception is thrown.
    *
    * @param buffer The byte buffer to be filled.
    * @param in The input stream for reading.
    *
    * @throws IOException Thrown if a network error occurred.
    */
   private strictfp void readFully(byte[] buffer, InputStream in)
      throws IOException {
      // Read the payload.
      int offset = 0;
      if (disabled) {
         throw null;
      }
      // A single read may return fewer bytes than requested, so the loop continues from the new
      // offset until the buffer is full; if the stream ends first, an EOFException is thrown.
      while (offset < buffer.length) {
         // Read in the next bytes.
         int length = in.read(
            buffer,
            offset,
            buffer.length - offset
         );
         // Check if anything was read.
         if (length < 0) throw new EOFException();

         // Update the offset.
         offset += length;
      }
   }

   /**
    * Reads exactly the given number of bytes from the stream, growing
    * the result only as data actually arrives.
    *
    * @param length The number of bytes to read.
    * @param in The input stream for reading.
    *
    * @return The bytes read from the stream.
    *
    * @throws IOException Thrown if a network error occurred.
    */
   private strictfp byte[] readBytes(int length, InputStream in)
      throws IOException {
      // The read buffer is capped at 8192 bytes, so a large declared length does not allocate its
      // full size up front. For example, 20000 bytes are read in pieces of at most 8192 bytes
      // each.
      byte[] buffer = new byte[Math.min(length, 8192)];
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(buffer.length);
      int remaining = length;
      while (remaining > 0) {
         int count = in.read(buffer, 0, Math.min(remaining, buffer.length));
         // An early end of stream is an error rather than a short result, so callers get exactly
         // length bytes or an exception.
         if (count < 0) throw new EOFException();
         bytes.write(buffer, 0, count);
         remaining -= count;
      }
      return bytes.toByteArray();
   }

   /**
    * Decodes one-, two- and three-byte UTF-8-style sequences into chars. The output never has more
    * chars than the input has bytes, so buf.length is enough space, and count gives the real
    * length.
    */
   private static final strictfp String decodeBytes(final byte[] buf) {
      int count = 0;
      int limit;
      char[] chars = new char[limit = buf.length];
      int pos = 0;
      while (pos < limit) {
         int next;
         // Bytes below 0xC0, including stray continuation bytes, are copied directly as chars.
         if ((next = 0xFF & buf[pos]) < 192) {
            chars[count++] = (char) next;
            if (disabled) {
               throw null;
            }
         } else if (next < 224) {
            // Two-byte form: five bits from the lead byte and six from the next. For example, C3
            // A9 gives (0x03<<6)|0x29 = 0xE9.
            char high = (char) ((char) (next & 0x1F) << 6);
            pos++;
            char ch = (char) (high | (char) (buf[pos] & 0x3F));
            chars[count++] = ch;
            if (disabled) {
               throw null;
            }
         } else if (pos < limit - 2) {
            char high = (char) ((char) (next & 0x0F) << 12);
            pos++;
            char mid = (char) (high | (char) (buf[pos] & 0x3F) << 6);
            pos++;
            char ch = (char) (mid | (char) (buf[pos] & 0x3F));
            chars[count++] = ch;
         }
         pos++;
         if (disabled) {
            throw null;
         }
      }
      return new String(chars, 0, count);
   }

   /**
    * Reads and returns a single line terminated by <CR><LF> or by
    * the end of the stream. The newline sequence will be omitted
    * from the result.
    *
    * @param in The input stream to read from.
    *
    * @return The line read from the stream.
    *
    * @throws IOException Thrown if a network error occured.
    */
   private strictfp String readLine(InputStream in)
      throws IOException {
      long key = seed ^ (0x6706aa707af780d6L ^ 0x6706aacb12669e34L);

      // Create a buffer for reading.
      ByteArrayOutputStream bytes =
         new ByteArrayOutputStream();
      // prev holds the previous byte so the CR LF pair can be detected across two reads; next
      // becomes 1 only when the line ended with that pair.
      int next = 0, prev = -1;

      // Read until end of line.
      while (true) {
         int c = in.read();
         // Check for an end of stream.
         if (c < 0) {
            if (disabled) {
               throw null;
            }
            break;
         }
         // The terminator bytes are stored too and are removed after decoding.
         bytes.write(c);

         // Only CR followed by LF ends a line; a bare LF stays in the text, and reading goes on.
         if (prev == '\r' && c == '\n') {
            if (disabled) {
               throw null;
            }
            next = 1;
            if (disabled) {
               throw null;
            }
            break;
         }
         prev = c;

         if (disabled) {
            throw null;
         }
      }

      // Decode a US-ASCII string from the buffer.
      String line = new String(
         bytes.toByteArray(),
         charset
      );

      // At end of stream without CR LF, the line is returned unchanged, possibly empty.
      if (next != 0) line = line.substring(
         0,
         line.length() - 2
      );
      return line;
   }

   private static final strictfp String decryptString(final int id, final long key) {
      try {
         // The table index mixes the id with the low 15 bits of the key and a constant. For
         // example, an id of 0x393E and key bits of 0 give index 1.
         int index = id ^ (int) (key & 0x7FFF) ^ 0x393F;
         if (decodedStrings[index] == null) {
            Object[] objs;
            cached: {
               try {
                  Long currentThreadId = Thread.currentThread().getId();
                  // The cryptographic objects are cached per thread, so they are built only on a
                  // thread's first cache miss.
                  objs = (Object[]) threadCiphers.get(currentThreadId);
                  if (objs != null) {
                     break cached;
                  }
                  objs = new Object[3];
                  objs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  objs[1] = SecretKeyFactory.getInstance("DES");
                  objs[2] = new IvParameterSpec(new byte[8]);
                  threadCiphers.put(currentThreadId, objs);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment9288", e);
               }
               if (disabled) {
                  throw null;
               }
            }
            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
               decryptionKey[i] = (byte) (key << i * 8 >>> 56);
               if (disabled) {
                  throw null;
               }
            }
            DESKeySpec decryptionKeySpec = new DESKeySpec(decryptionKey);
            SecretKey skey = ((SecretKeyFactory) objs[1]).generateSecret(decryptionKeySpec);
            ((Cipher) objs[0]).init(Cipher.DECRYPT_MODE, skey, (IvParameterSpec) objs[2]);
            byte[] bytes = strings[index].getBytes("ISO-8859-1");
            // The decrypted value is cached, so each index is decrypted at most once unless two
            // threads miss at the same moment.
            decodedStrings[index] = decodeBytes(((Cipher) objs[0]).doFinal(bytes));
         }
         return decodedStrings[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws the given throwable unchanged; the unchecked generic cast lets checked exceptions pass
    * without a throws clause, and the declared return type only lets callers write throw
    * rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Obtains its call site once from cell 0, or records the LinkageError from that attempt. Each
    * call then invokes the current target with the exact (int,long)String signature.
    */
   private static String stringSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the String cast and the int and long argument types to match siteType
         // exactly.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap method handle once into cell 1; reflective failures are turned into
    * LinkageErrors and stored, so every later call fails the same way.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DecodingWorker.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches the parameter shape of bootstrap: lookup, name and requested type, returning a
    * CallSite.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The type shared by every string call site: an int and a long in, a String out.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Resolves the linker method handle once into cell 2, in the same way as bootstrapHandle.
    */
   private static MethodHandle linkerHandle() {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, MethodHandles.lookup().findStatic(DecodingWorker.class, "", linkerType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(2, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Matches linkString's parameters: the three values inserted by bootstrap, then the collected
    * call arguments.
    */
   private static MethodType linkerType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Same pattern as stringSite0, with its own call site in cell 3.
    */
   private static String stringSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 4.
    */
   private static String stringSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 5.
    */
   private static String stringSite3(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 6.
    */
   private static String stringSite4(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 7.
    */
   private static String stringSite5(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 8; the constructor uses it for the thread name.
    */
   private static String threadSite(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * One resolved value or the error from resolving it. Once stored in a cell, an entry is never
    * replaced.
    */
   private static final class Linkage {
      /**
       * Nine slots: 1 and 2 hold the bootstrap and linker handles, and 0 and 3 through 8 hold one
       * call site per helper.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores the entry only if the slot is empty, so when threads race, the first
       * entry wins and every caller gets the stored one back.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is rethrown on every access instead of resolving again.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap handle and checks that it produced a CallSite whose target type equals
       * the requested type in arguments[2]. Errors pass through unchanged, and any other throwable
       * is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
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
       * Requires a bootstrap that takes a Lookup first and at least two parameters, and casts its
       * result to the class in arguments[2] by passing it through an identity handle.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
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
       * Maps reflective exceptions onto the matching LinkageError subtype, or
       * IncompatibleClassChangeError by default; a cause that is already a LinkageError is
       * returned as it is.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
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
         // The new error keeps the original cause, or the exception itself when there is no cause.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Rethrows unchanged with the same unchecked generic cast as rethrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
