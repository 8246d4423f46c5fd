/*
 * Holds a chat-style text component whose payload is a single string, with equality, deep copy and
 * a string form built on the inherited siblings, head and children. The string form's fixed labels
 * are not stored in plain form: the static initializer DES-decrypts a packed table into
 * encryptedStrings, and each label is fetched through its own lazily linked call site that calls
 * decryptString and then pins the result as a constant. Key material for every decryption comes
 * from the class-wide seed16 XORed with a per-method constant. CallSiteCache keeps each linked
 * handle or call site, or the linkage error, in a fixed slot so linking happens once per slot.
 */
package model;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.TextComponent;

/**
 * Text component whose identity is its own string plus whatever the superclass compares; copy and
 * equals read the text field directly rather than through getText.
 */
public final class Tag extends TextComponent {
   /**
    * The component's own string, stored exactly as given to the constructor and never reassigned;
    * transient keeps it out of default Java serialization.
    */
   private transient String text;
   /**
    * Maps a thread id to that thread's Object[] of Cipher, SecretKeyFactory and IvParameterSpec,
    * created on the thread's first decryptString miss and reused afterwards.
    */
   private static transient Map threadCache6;
   /**
    * Per-slot ciphertext, each char carrying one byte, filled once by the static initializer and
    * read only by decryptString.
    */
   private static transient String[] encryptedStrings;
   /**
    * When set, the checks placed throughout the class execute throw null, which raises a
    * NullPointerException at that point.
    */
   public static transient boolean aborted;
   /**
    * Per-slot plaintext; a null entry means the slot has not been decrypted yet, and a filled
    * entry is returned as is on every later call.
    */
   private static transient String[] decryptedCache;
   /**
    * Class-wide seed computed once at class load; every method that needs a key XORs it with its
    * own constant, so changing this expression changes every derived key and slot index.
    */
   private static transient long seed16 = Bootstrap2.combine(0xf5a86ade153f09c1L ^ 0x5d8534249dc97d72L, 0x5d49cd6c23f63666L ^ 0xea905cca2a0554acL, MethodHandles.lookup().lookupClass()).update(0xdfe18431559f9c4fL ^ 0xdfe14982d9ac8e7eL);

   // Decrypts the packed string table with DES.
   static {
      // Any failure here, checked or not, is rethrown unchanged through rethrow, so a bad key or
      // malformed table makes class initialization fail instead of leaving the tables half filled.
      try {
         threadCache6 = new HashMap<>((int)((long)1281580364 ^ 1281580353));
         long keySeed = seed16 ^ (0xfe71781aeafe332cL ^ 0xfe7111b7990858a3L);
         Cipher cipherInstance;
         // Both names refer to the same Cipher instance; the loop below decrypts through
         // cipherInstance.
         Cipher cipher = cipherInstance = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int)((long)1042276320 ^ 1042276322);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int)((long)1103013322 ^ 1103013314)];
         // The first key byte takes the high bits of keySeed directly; each later byte shifts
         // keySeed left by a multiple of its index before the right shift, so every index reads a
         // different bit window of the same long.
         keyBytes[(int)((long)869328748 ^ 869328748)] = (byte)(int)(keySeed >>> (int)((long)-1801249482 ^ -1801249522));
         int keyIndex = (int)((long)378343269 ^ 378343268);
         while (keyIndex < (int)((long)-1017212899 ^ -1017212907)) {
            keyBytes[keyIndex] = (byte)(int)(keySeed << keyIndex * (int)((long)-884024132 ^ -884024140)
               >>> (int)((long)-621670819 ^ -621670811));
            keyIndex++;
            if (aborted) {
               throw null;
            }
         }
         // The DESKeySpec takes its key from keyBytes; decryptString repeats this same key
         // construction and IV size, so the two paths must stay in step.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
            new IvParameterSpec(new byte[(int)((long)-313829407 ^ -313829399)]));
         String[] strings = new String[(int)((long)-1108023221 ^ -1108023224)];
         int count = (int)((long)1177996529 ^ 1177996529);
         String packed = "";
         int length = ""
            .length();
         // The packed text is a run of length-prefixed chunks: the first length is fixed here, and
         // each later length is the char just before its chunk, which the offset++ at the top of
         // the loop steps over.
         int chunkLength = (int)((long)319868426 ^ 319868458);
         int offset = (int)((long)-623349642 ^ 623349641);
         while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int sentinel = (int)((long)2004932002 ^ -2004932003);
            if (aborted) {
               throw null;
            }
            // ISO-8859-1 turns each char back into one byte, so the ciphertext survives the trip
            // through a String; the decrypted bytes are decoded by decodeUtf and interned.
            String decoded = decodeUtf(cipherInstance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (aborted) {
               throw null;
            }
            strings[count++] = decoded;
            // The offset moves past the chunk just read; reaching the end of the packed text ends
            // the table, otherwise the char at the new offset gives the next chunk's length.
            if ((offset += chunkLength) >= length) {
               break;
            }
            chunkLength = packed.charAt(offset);
            if (aborted) {
               throw null;
            }
         }
         encryptedStrings = strings;
         // The plaintext cache is sized independently of the count of chunks decoded, and
         // decryptString indexes both arrays with the same slot.
         decryptedCache = new String[(int)((long)-795216970 ^ -795216971)];
         if (aborted) {
            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * No null check is made here; a null text later makes equals throw a NullPointerException at
    * this.text.equals.
    */
   public Tag(final String text) {
      this.text = text;
   }

   @Override
   public strictfp String getText() {
      return this.text;
   }

   /**
    * Creates a call site of the requested type whose first target gathers every call argument into
    * an Object[] and prepends the lookup, the site itself and the name, matching
    * constantBootstrap's parameter order. That first call can then replace the site's target
    * through the site reference it receives.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[(int)((long)834556602 ^ 834556601)];
         arguments[(int)((long)-637923142 ^ -637923142)] = lookup;
         arguments[(int)((long)803358740 ^ 803358741)] = site;
         arguments[(int)((long)-1303709199 ^ -1303709197)] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int)((long)1230965653 ^ 1230965653), arguments), type));
      } catch (Exception e) {
         // Failures while building the target are wrapped with the requested name and type, so a
         // bad link reports which site failed.
         throw new RuntimeException(" /trolmoment5767" + " : " + name + " : " + type.toString(), e);
      }

      if (aborted) {
         throw null;
      } else {
         return site;
      }
   }

   /**
    * Decodes UTF-8-style byte sequences into chars without validating continuation bytes. The
    * masked lead byte is compared against two thresholds to pick a one-, two- or three-byte form,
    * and the payload bits of each byte are shifted and ORed into a single char. A three-byte lead
    * is used only when enough bytes remain; otherwise no char is written for it.
    */
   private static final strictfp String decodeUtf(final byte[] bytes) {
      int count = (int)((long)-259864996 ^ -259864996);
      int length = bytes.length;
      // No input form produces more chars than bytes, so an array the length of the input is
      // always large enough.
      char[] chars = new char[length];

      int idx;
      for (idx = (int)((long)-1328397797 ^ -1328397797); idx < length; idx++) {
         int c;
         char ch;
         if ((c = (int)((long)-1916988331 ^ -1916988246) & bytes[idx]) < (int)((long)542168685 ^ 542168749)) {
            chars[count++] = (char)c;
            if (aborted) {
               throw null;
            }
         } else if (c < (int)((long)-2144613183 ^ -2144613343)) {
            ch = (char)((char)(c & (int)((long)-782522519 ^ -782522506)) << (int)((long)1115720688 ^ 1115720694));
            idx++;
            ch = (char)(ch | (char)(bytes[idx] & (int)((long)578421197 ^ 578421234)));
            chars[count++] = ch;
            if (aborted) {
               throw null;
            }
         } else if (idx < length - (int)((long)-2009407393 ^ -2009407395)) {
            ch = (char)((char)(c & (int)((long)137131636 ^ 137131643)) << (int)((long)-329525004 ^ -329525000));
            idx++;
            ch = (char)(ch | (char)(bytes[idx] & (int)((long)1398873231 ^ 1398873264)) << (int)((long)-1216282030 ^ -1216282028));
            idx++;
            ch = (char)(ch | (char)(bytes[idx] & (int)((long)-371593507 ^ -371593502)));
            chars[count++] = ch;
         }

         if (aborted) {
            throw null;
         }
      }

      // Only the count chars actually written are kept; the remainder of the array is dropped.
      return new String(chars, (int)((long)1897075751 ^ 1897075751), count);
   }

   @Override
   public strictfp String toString() {
      // Builds the string from three decrypted labels interleaved with the text, siblings and
      // head, plus two literal chars. Each label call passes a constant index and a key derived
      // from seed16, and decryptString turns that pair back into a table slot.
      long key = seed16 ^ (0x4029a3b0e8f0fe77L ^ 0x40299bf54413b8e8L);
      return new StringBuilder(
            linkSiteTwo((int)((long)-62604026 ^ -62609515), 0xace1de1b067e28f1L ^ 0xd1cbf0381c3f4c44L ^ key)
         )
         .append(this.text)
         .append((char)(int)((long)-1684536458 ^ -1684536495))
         .append(
            linkSiteOne((int)((long)-1106303298 ^ -1106294565), 0x24c345f043fad1dL ^ 0x5b223161c453bd5dL ^ key)
         )
         .append(this.getSiblings())
         .append(
            linkSiteZero((int)((long)985921650 ^ 985903936), 0x23609654462c0735L ^ 0x7e511c15383c3223L ^ key)
         )
         .append(this.getHead())
         .append((char)(int)((long)1312963066 ^ 1312962951))
         .toString();
   }

   /**
    * Runs on the first invocation of a linked label site: it decrypts the string for the given
    * index and key, then retargets the site to a constant handle that ignores its int and long
    * arguments. Later calls therefore return the same String without decrypting, while this first
    * call returns the value directly.
    */
   private static final strictfp Object constantBootstrap(
      final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args
   ) {
      String decrypted = decryptString(
         ((Integer)args[(int)((long)-857337348 ^ -857337348)]).intValue(), ((Long)args[(int)((long)-1361903430 ^ -1361903429)]).longValue()
      );
      MethodHandle handle = MethodHandles.constant(String.class, decrypted);
      Class[] parameterTypes = new Class[(int)((long)841550913 ^ 841550915)];
      parameterTypes[(int)((long)-1483995336 ^ -1483995336)] = int.class;
      parameterTypes[(int)((long)550184998 ^ 550184999)] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, (int)((long)-1492742372 ^ -1492742372), parameterTypes));
      return decrypted;
   }

   /**
    * Identity pass-through; every FlowException caught in equals and copy flows through it and is
    * rethrown unchanged.
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }

   @Override
   public strictfp boolean equals(final Object o) {
      // FlowState.current() is read once, and its null or non-null result decides which branches
      // run below.
      long key = seed16 ^ (0x459a12dcfe3515c2L ^ 0x459a2dea74bf8fb5L);
      String[] flags = FlowState.current();
      Object target;

      sameChecked: {
         notSame: {
            FlowException error;
            try {
               // With no flow state, the same reference settles the result here without reading
               // any field, and a non-Tag argument is rejected in the next block before the cast.
               target = this;
               if (flags != null) {
                  break sameChecked;
               }

               if (target != o) {
                  break notSame;
               }
            } catch (FlowException caught) {
               try {
                  throw unwrap(caught);
               } catch (FlowException rethrown) {
                  error = rethrown;
                  throw unwrap(error);
               }
            }

            try {
               if (aborted) {
                  throw null;
               }

               return (int)((long)834167447 ^ 834167446) != 0;
            } catch (FlowException caught) {
               error = caught;
            }

            throw unwrap(error);
         }

         target = o;
      }

      typeChecked: {
         sameType: {
            FlowException error;
            try {
               if (flags != null) {
                  break typeChecked;
               }

               if (target instanceof Tag) {
                  break sameType;
               }
            } catch (FlowException caught) {
               try {
                  throw unwrap(caught);
               } catch (FlowException rethrown) {
                  error = rethrown;
                  throw unwrap(error);
               }
            }

            try {
               if (aborted) {
                  throw null;
               }

               return (int)((long)-112606259 ^ -112606259) != 0;
            } catch (FlowException caught) {
               error = caught;
            }

            throw unwrap(error);
         }

         target = o;
      }

      // Reached only after the type check, or after the checks are bypassed, so the cast is
      // expected to succeed.
      Tag other = (Tag)target;
      FlowException firstError;
      FlowException lastError;

      rethrowFirst: {
         FlowException innerError;
         rethrowInner: {
            int equal;
            try {
               // A text mismatch returns false at once; matching texts defer to the superclass
               // equals for the inherited structure.
               equal = this.text.equals(other.text) ? 1 : 0;
               if (flags != null) {
                  return equal != 0;
               }

               if (equal == 0) {
                  equal = (int)((long)-450119421 ^ -450119421);
                  return equal != 0;
               }
            } catch (FlowException caught) {
               try {
                  throw unwrap(caught);
               } catch (FlowException rethrown) {
                  innerError = rethrown;
                  break rethrowInner;
               }
            }

            try {
               if (aborted) {
                  throw null;
               }

               // The superclass comparison receives the original argument, not the cast copy.
               equal = super.equals(o) ? 1 : 0;
               if (flags != null) {
                  return equal != 0;
               }
            } catch (FlowException caught) {
               innerError = caught;
               break rethrowInner;
            }

            try {
               if (aborted) {
                  throw null;
               }

               if (equal == 0) {
                  equal = (int)((long)-450119421 ^ -450119421);
                  return equal != 0;
               }
            } catch (FlowException caught) {
               firstError = caught;
               break rethrowFirst;
            }

            try {
               if (aborted) {
                  throw null;
               }

               return (int)((long)1818118926 ^ 1818118927) != 0;
            } catch (FlowException caught) {
               lastError = caught;
               throw unwrap(lastError);
            }
         }

         try {
            throw unwrap(innerError);
         } catch (FlowException caught) {
            firstError = caught;
         }
      }

      try {
         throw unwrap(firstError);
      } catch (FlowException caught) {
         lastError = caught;
      }

      throw unwrap(lastError);
   }

   @Override
   public strictfp Tag copy() {
      long key = seed16 ^ (0xa51ee43212ae5d9aL ^ 0xa51ef197d0bdac83L);
      String[] flags = FlowState.current();
      // The copy starts from the same text reference; the head is duplicated and added before any
      // child copies.
      Tag result = new Tag(this.text);
      String[] flagsCopy = flags;
      result.add(this.getHead().duplicate());
      Iterator iterator = this.getChildren().iterator();
      FlowException error;
      int state;

      try {
         // The loop is a two-state machine: state 1 asks the iterator for another element, and
         // state 0 fetches it and falls through to add that child's copy.
         if (flagsCopy == null) {
            state = 1;
         } else {
            state = 0;
         }
      } catch (FlowException caught) {
         error = caught;
         throw unwrap(error);
      }

      while (true) {
         TextComponent node;
         if (state != 0) {
            if (iterator.hasNext()) {
               state = 0;
               continue;
            }

            node = result;
            if (flagsCopy == null) {
               // Returns once the iterator is exhausted, after every child has been copied through
               // its own copy method, so the copy goes deep through the tree.
               return (Tag)node;
            }
         } else {
            try {
               node = (TextComponent)iterator.next();
            } catch (FlowException caught) {
               error = caught;
               break;
            }

            if (aborted) {
               throw null;
            }
         }

         TextComponent child = node;
         result.add(child.copy());
         state = 1;
      }

      throw unwrap(error);
   }

   // Lazily decrypts one string table entry, using a per-thread cipher cache.
   private static final strictfp String decryptString(final int index, final long key) {
      // The slot comes from the index XORed with the low bits of the key and a constant, so an
      // index is only meaningful together with the key its caller derived. A wrong pair selects a
      // different slot or one outside the table.
      try {
         int slot = index ^ (int)(key & (0x5fd18f8352e12f00L ^ 0x5fd18f8352e150ffL)) ^ (int)((long)-1238597849 ^ -1238602066);
         if (decryptedCache[slot] == null) {
            Object[] stuff;

            cached: {
               try {
                  // Cipher objects carry state between init and doFinal, so each thread keeps its
                  // own Cipher, key factory and IV, looked up by thread id.
                  Long threadId = Thread.currentThread().getId();
                  stuff = (Object[])threadCache6.get(threadId);
                  if (stuff != null) {
                     break cached;
                  }

                  stuff = new Object[(int)((long)-911808356 ^ -911808353)];
                  stuff[(int)((long)1248112885 ^ 1248112885)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  stuff[(int)((long)-1433194626 ^ -1433194625)] = SecretKeyFactory.getInstance("DES");
                  stuff[(int)((long)706077720 ^ 706077722)] = new IvParameterSpec(
                     new byte[(int)((long)-1867581034 ^ -1867581026)]
                  );
                  threadCache6.put(threadId, stuff);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment5767", e);
               }

               if (aborted) {
                  throw null;
               }
            }

            // Same key construction as the static initializer, applied to the caller's key instead
            // of that key seed.
            byte[] keyBytes = new byte[(int)((long)-317724666 ^ -317724658)];
            keyBytes[(int)((long)-2060644851 ^ -2060644851)] = (byte)(int)(key >>> (int)((long)-1845627820 ^ -1845627796));

            int keyIndex = (int)((long)-293508564 ^ -293508563);
            while (keyIndex < (int)((long)2034529918 ^ 2034529910)) {
               keyBytes[keyIndex] = (byte)(int)(
                  key << keyIndex * (int)((long)363797246 ^ 363797238) >>> (int)((long)-927188202 ^ -927188178)
               );
               keyIndex++;
               if (aborted) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)stuff[(int)((long)45648488 ^ 45648489)]).generateSecret(spec);
            ((Cipher)stuff[(int)((long)-1419100988 ^ -1419100988)])
               .init((int)((long)-788273562 ^ -788273564), secretKey, (IvParameterSpec)stuff[(int)((long)-622612942 ^ -622612944)]);
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            // Only this slot is decrypted and cached; later calls for the same slot skip the
            // cipher entirely.
            decryptedCache[slot] = decodeUtf(((Cipher)stuff[(int)((long)-1302985200 ^ -1302985200)]).doFinal(encrypted));
         }

         return decryptedCache[slot];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public strictfp String text() {
      return this.text;
   }

   /**
    * Because T is erased, the cast is never checked at run time and any Throwable escapes without
    * a throws clause. The RuntimeException return type only lets callers write throw rethrow(x) so
    * the compiler sees that path end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Resolves a static Tag method with the constantBootstrap signature once and keeps it in cell
    * 0. A failed lookup is stored as a LinkageError and thrown again on every later call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, MethodHandles.lookup().findStatic(Tag.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(0, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches constantBootstrap's parameters: lookup, mutable call site, name and the collected
      // call arguments.
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Each label site links once, building its call site through the bootstrap handle in cell 2,
    * and keeps it in its own cell. invokeExact needs exactly (int, long) to String, which the
    * parameter types and the cast provide.
    */
   private static String linkSiteZero(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Errors raised by the call site's target, including linkage errors replayed from the
         // cell, propagate as thrown, with no wrapping.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves the call-site bootstrap, typed (Lookup, String, MethodType) to CallSite like the
    * bootstrap method above, and caches it in cell 2, shared by all three label sites.
    */
   private static MethodHandle siteHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(Tag.class, "", siteBootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType siteBootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Type every label site is linked with and invoked through: a table index and a key in, a
    * String out.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkSiteOne(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String linkSiteTwo(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(siteHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Holds a linked value, or the error raised while linking it.
   private static final class CallSiteCache {
      /**
       * Slot 0 holds the value-bootstrap handle, slot 2 the call-site bootstrap handle, and slots
       * 1, 3 and 4 the call sites for the three label helpers.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet lets the first writer win when threads race, and the slot is read back so
       * every caller shares the same stored value or error.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A stored linkage error is thrown again on each access, so a failed link never retries.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * The bootstrap is invoked with the lookup, name and type; its result must be a CallSite
       * whose target type equals the requested type. Errors pass through unchanged, and any other
       * failure is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            CallSite site = (CallSite)made;
            if (!site.getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Requires a bootstrap that takes a Lookup first and at least two parameters, then runs it
       * and converts the result to the class given as the third argument through an identity
       * handle.
       */
      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective lookup failure into the matching LinkageError subclass, falling back to
       * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
       * otherwise the new error's cause is the original cause, or the exception itself when it has
       * none.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      /**
       * Same unchecked rethrow as rethrow, used by the label helpers so failures keep their
       * original type.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
