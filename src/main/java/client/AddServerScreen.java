/*
 * Builds a form for editing an Entry, with a name field, an address field and three buttons: one
 * saves the fields into the entry and reports true to the parent, one reports false, and one
 * cycles the entry's Kind. init lays out the widgets and sets the saving button's enabled state.
 * keyTyped and mouseClicked forward input to both fields, and keyTyped recomputes that state after
 * each key. Every label comes from a decryptSite method, which links a call site once in its own
 * BootstrapLinker cell; the first call decrypts one DES-encrypted entry of the string table built
 * in the static block, and the site is then relinked to return that text directly. key is declared
 * above the static block, so it is already set when the table is decrypted.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Predicate;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.IDN;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.input.Keyboard;
import worldgen.Button;
import model.Entry;
import model.Entry$Kind;

public final class AddServerScreen extends Screen {

   /**
    * The entry being edited. Its primary and secondary values are overwritten only when button 0
    * is clicked; its kind changes on every click of button 2.
    */
   private transient Entry server;
   private transient TextField serverNameField;
   private transient TextField serverAddressField;
   /**
    * Kept so that buttonClicked can rewrite this button's label after cycling the kind.
    */
   private transient Button serverEntry;
   /**
    * Per-class long from which each method derives its local l by XOR with its own constant. The
    * static block also derives the table key from it, so it must be initialized before that block
    * runs.
    */
   private static transient long key = Bootstrap2.combine(0xdcf93e1dcba44690L ^ 0x4e45c5d3e4908ebL,
         0x5ee05eacc9611fcbL ^ 0x4bb2b226c9374e77L, MethodHandles.lookup().lookupClass())
         .update(0xc0c1fb57e5bc9f41L ^ 0xc0c1bc0059085e2fL);
   /**
    * Decrypted strings by table index, filled lazily by decryptString. Once a slot is set, it is
    * returned without any further cryptography.
    */
   private static transient String[] decodedCache;
   /**
    * Receives confirmClicked when the user saves or leaves the form.
    */
   private transient Screen parentScreen;
   // When set, execution aborts with a NullPointerException at the guarded points.
   public static transient boolean guard;
   /**
    * Maps a thread id to that thread's reusable Cipher, SecretKeyFactory and IvParameterSpec.
    */
   private static transient Map cipherCache = new HashMap<>(13);
   /**
    * Installed on the address field in init, so that edits are checked by isValidAddress.
    */
   private transient Predicate addressValidator = (input) -> {
      return isValidAddress((String)input);
   };
   /**
    * Ciphertext entries held as ISO-8859-1 strings, so that each char maps back to exactly one
    * byte.
    */
   private static transient String[] encodedStrings;

   // Decrypts the packed string table with a DES key derived from the class key.
   static {
      try {
         // The eight key bytes are the seed in big-endian order. For example, a seed of
         // 0x0102030405060708 yields bytes 01 through 08, because each shift moves byte i to the
         // top and >>> 56 isolates it.
         long seed = key ^ (0x343c6a5c165f0ba4L ^ 0x343c00777931e7bdL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            if(guard) {
               throw null;
            }
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is fixed.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[9];
         int count = 0;
         // The table is stored in two parts, each a run of chunks whose lengths follow one another.
         String data = "";
         int dataLength = data.length();
         int chunkLength = 40;
         int index = -1;
         boolean lastPart = false;

         // In each part, the first chunk is 40 chars long and every later chunk is preceded by one
         // char that gives its length. For example, a part of 40 chars, then char 16, then 16
         // chars, decrypts chars 0 to 40; index then becomes 40, the char there sets the length to
         // 16, and the ++ at the loop top moves to 41 to read chars 41 to 57. When index reaches
         // the end of the second part, the loop stops.
         while(true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            if(guard) {
               throw null;
            }

            // Each decrypted chunk fills the next slot of the nine-slot table, in order.
            strings[count++] = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if((index += chunkLength) < dataLength) {
               chunkLength = data.charAt(index);
               continue;
            }

            if(lastPart) {
               break;
            }

            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 40;
            index = -1;
         }

         encodedStrings = strings;
         decodedCache = new String[9];
      } catch (Throwable e) {
         // Rethrows any failure unchanged, including checked exceptions, so class initialization
         // fails with the original throwable.
         throw rethrowUnchecked(e);
      }
   }

   public AddServerScreen(Screen parentScreen, Entry server) {
      this.parentScreen = parentScreen;
      this.server = server;
   }

   @Override
   public strictfp void init() {
      long l = key ^ (0xe5e2e3c9c9fe8a22L ^ 0xe5e2ab661480001dL);
      // Decides below whether the full field check runs.
      String[] flowState = FlowState.current();
      Keyboard.enableRepeatEvents(true);
      buttonList.clear();
      // Each button's x is width/2 - 100, the same left edge as the text fields. For example, a
      // width of 400 gives x = 100.
      buttonList.add(new Button(0, width / 2 - 100, height / 4 + 96 + 18, Translator.format(decryptSite5(2049519061 ^ 2049518205, 0x5c6a4ca5b10c5e47L ^ 0x414581a67bb0a06L ^ l), new Object[0])));
      buttonList.add(new Button(1, width / 2 - 100, height / 4 + 120 + 18, Translator.format(decryptSite6(510498657 ^ 510521732, 0x5fdd65676c0e9359L ^ 0x5b7f36645d48265bL ^ l), new Object[0])));
      // The label is a translated prefix, a separator string and the current kind's display name.
      // buttonClicked rebuilds it the same way.
      buttonList.add(serverEntry = new Button(2, width / 2 - 100, height / 4 + 72, (new StringBuilder(String.valueOf(Translator.format(decryptSite8(-651305778 ^ -651321045, 0x7b6356b58816b0caL ^ 0x2f3df2afac539ec9L ^ l), new Object[0])))).append(decryptSite7(-195515332 ^ -195499935, 0xca8a95f829e12bd0L ^ 0x93bca9f9422d3c68L ^ l)).append(server.getKind().getDisplayName().getFormattedText()).toString()));
      (this.serverNameField = new TextField(0, Fonts.defaultFont, width / 2 - 100, 66, 200, 20)).setFocused(true);
      this.serverNameField.setText(server.primary);
      (this.serverAddressField = new TextField(1, Fonts.defaultFont, width / 2 - 100, 106, 200, 20)).setMaxLength(128);
      this.serverAddressField.setText(server.secondary);
      this.serverAddressField.setValidator(this.addressValidator);
      Button button = (Button)buttonList.get(0);
      int length = serverAddressField.getText().length();
      // Without a flow state, button 0 is enabled only if the address is non-empty, its split on
      // ':' has at least one part, and the name is non-empty. Each failed check disables the
      // button and returns.
      if(flowState == null) {
         if(length <= 0) {
            button.enabled = false;
            return;
         }

         if(guard) {
            throw null;
         }

         // split drops trailing empty strings, so an address made only of colons, such as "::",
         // gives zero parts even though it is non-empty.
         length = serverAddressField.getText().split(":").length;
         if(length <= 0) {
            button.enabled = false;
            return;
         }

         if(guard) {
            throw null;
         }

         length = serverNameField.getText().length();
         if(length <= 0) {
            button.enabled = false;
            return;
         }

         if(guard) {
            throw null;
         }

         // All three checks passed, so length is 1 and the final line enables the button.
         length = 1;
      }

      if(guard) {
         throw null;
      }

      button.enabled = (length & 1) != 0;
   }

   @Override
   public strictfp void onGuiClosed() {
      // Matches the enableRepeatEvents(true) in init.
      Keyboard.enableRepeatEvents(false);
   }

   private static final strictfp boolean isValidAddress(String address) {
      try {
         long l = key ^ (0x7652e6c0c9f411c7L ^ 0x7652a92c257da279L);
         // A null address throws NullPointerException, which rethrowUnchecked passes on. Empty
         // input is accepted so that the field can be cleared.
         if(Objects.requireNonNull(address).length() == 0) {
            return true;
         } else {
            String[] parts = address.split(":");

            try {
               // For example, ":" splits into no parts and is accepted.
               if(parts.length == 0) {
                  return true;
               }
            } catch (IllegalArgumentException e) {
               throw unwrapException(e);
            }

            try {
               // Only the part before the first ':' is checked. IDN.toASCII throws
               // IllegalArgumentException for a host label it cannot convert, which rejects the
               // edit; "host:25565" checks only "host" and returns true.
               IDN.toASCII(parts[0]);
               return (1 & 1) != 0;
            } catch (IllegalArgumentException e) {
               return false;
            }
         }
      } catch (Throwable e) {
         throw rethrowUnchecked(e);
      }
   }

   @Override
   protected strictfp void buttonClicked(Button button) throws IOException {
      long l = key ^ (0x2a2625d9c18aa6daL ^ 0x2a263c515593f397L);
      // Disabled buttons are ignored, so Enter in keyTyped saves nothing while button 0 is
      // disabled.
      if(button.enabled) {
         if(button.id == 0) {
            // Field text is copied into the entry only here, so cancelling leaves the entry
            // untouched.
            this.server.primary = this.serverNameField.getText();
            this.server.secondary = this.serverAddressField.getText();
            this.parentScreen.confirmClicked((1 & 1) != 0, 0);
         } else if(button.id == 1) {
            // Reports false and leaves the entry as it was.
            this.parentScreen.confirmClicked(false, 0);
         } else if(button.id == 2) {
            if(guard) {
               throw null;
            }

            // Moves to the next Kind and wraps around at the end. For example, with three kinds,
            // ordinal 2 becomes (2 + 1) % 3 = 0.
            this.server.setKind(Entry$Kind.values()[(this.server.getKind().ordinal() + 1) % Entry$Kind.values().length]);
            this.serverEntry.text = (new StringBuilder(String.valueOf(Translator.format(decryptSite1(2068865869 ^ 2068848972, 0xea2d033666f0e94cL ^ 0xa5ac81657bffa7dfL ^ l), new Object[0])))).append(decryptSite0(-711095514 ^ -711093869, 0x6ec2d83381207571L ^ 0x232aaac2c0a66352L ^ l)).append(this.server.getKind().getDisplayName().getFormattedText()).toString();
            if(guard) {
               throw null;
            }
         }
      }

   }

   @Override
   protected strictfp void keyTyped(char typedChar, int keyCode) throws IOException {
      long l = key ^ (0x6d096a5b58ebef57L ^ 0x6d09654838eced1bL);
      // Every key goes to both fields. The Tab toggle below flips both focus flags, so one focused
      // field stays one focused field.
      this.serverNameField.keyTyped(typedChar, keyCode);
      this.serverAddressField.keyTyped(typedChar, keyCode);
      // Keyboard.KEY_TAB.
      if(keyCode == 15) {
         this.serverNameField.setFocused(!this.serverNameField.isFocused());
         this.serverAddressField.setFocused(!this.serverAddressField.isFocused());
      }

      // Keyboard.KEY_RETURN or KEY_NUMPADENTER. The click runs before the enabled state is
      // recomputed below, so it uses the state left by the previous key.
      if(keyCode == 28 || keyCode == 156) {
         this.buttonClicked((Button)buttonList.get(0));
      }

      Button button = (Button)buttonList.get(0);
      boolean valid;
      // Applies the same rule as init's flow-state-null path: non-empty address, at least one
      // ':'-part, and non-empty name.
      if(this.serverAddressField.getText().length() > 0 && this.serverAddressField.getText().split(":").length > 0 && this.serverNameField.getText().length() > 0) {
         valid = true;
      } else {
         valid = false;
      }

      button.enabled = valid;
   }

   @Override
   public strictfp void render(int mouseX, int mouseY, float partialTicks) {
      long l = key ^ (0xe767706154d1df2fL ^ 0xe76720477ebad068L);
      drawDefaultBackground();
      // Colours are RGB ints: 16777215 is 0xFFFFFF and 10526880 is 0xA0A0A0.
      drawCenteredString(Translator.format(decryptSite2(1023350089 ^ 1023348273, 0x2d1c68b6d5a75ff0L ^ 0x4a669ecc97201213L ^ l), new Object[0]), width / 2, 17, 16777215);
      drawString(Translator.format(decryptSite3(875963254 ^ 875963232, 0x9fd718770093b7daL ^ 0xfe70512afe526156L ^ l), new Object[0]), width / 2 - 100, 53, 10526880);
      drawString(Translator.format(decryptSite4(1053763001 ^ 1053759522, 0x3d5449a942a3549dL ^ 0x4e3bea5862c9bf9fL ^ l), new Object[0]), width / 2 - 100, 94, 10526880);
      this.serverNameField.render();
      this.serverAddressField.render();
      // Called last, after the fields are drawn.
      super.render(mouseX, mouseY, partialTicks);
   }

   @Override
   public strictfp void tick() {
      this.serverNameField.tick();
      this.serverAddressField.tick();
   }

   @Override
   protected strictfp void mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException {
      // The base class handles the click first, then each field gets the same coordinates.
      super.mouseClicked(mouseX, mouseY, mouseButton);
      this.serverAddressField.mouseClicked(mouseX, mouseY, mouseButton);
      this.serverNameField.mouseClicked(mouseX, mouseY, mouseButton);
   }

   private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
      // arguments holds the call's int index and long seed, collected by the handle that bootstrap
      // builds.
      String value = decryptString(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      // Relinks the site to a constant that ignores the int and long parameters, so later calls
      // return the same String without decrypting.
      site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[]{Integer.TYPE, Long.TYPE}));
      return value;
   }

   // Lazily decrypts one table entry; the DES objects are cached per thread.
   private static final strictfp String decryptString(int encodedIndex, long seed) {
      try {
         // The slot is encodedIndex XOR the seed's low 15 bits XOR 30690. For example, an
         // encodedIndex of 30691 with low bits 1 gives 30691 ^ 1 ^ 30690 = 0. A result outside 0
         // to 8 throws, and the exception is rethrown unchanged.
         int index = encodedIndex ^ (int)(seed & 0x7FFFL) ^ 30690;
         if(decodedCache[index] == null) {
            Object[] ciphers;
            try {
               Long threadId = Long.valueOf(Thread.currentThread().getId());
               ciphers = (Object[])cipherCache.get(threadId);
               // Created once per thread and reused on later misses by that thread.
               if(ciphers == null) {
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, ciphers);
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment4137", e);
            }

            // The seed is turned into key bytes the same way as in the static block.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
               keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
               if(guard) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(spec);
            ((Cipher)ciphers[0]).init(2, secretKey, (IvParameterSpec)ciphers[2]);
            // Table entries are ISO-8859-1 strings, so getBytes recovers the ciphertext bytes one
            // per char.
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            decodedCache[index] = bytesToString(((Cipher)ciphers[0]).doFinal(bytes));
         }

         return decodedCache[index];
      } catch (Throwable e) {
         throw rethrowUnchecked(e);
      }
   }

   /**
    * Returns the exception unchanged.
    */
   private static final strictfp Exception unwrapException(Exception e) {
      return e;
   }

   // Links a string call site to a constant holding its decrypted value.
   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // A MutableCallSite is used so that bootstrapConstant can later swap the target for a
      // constant.
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector packs the call's own parameters, here the int index and long seed, into the
         // trailing Object[] that constantBootstrapType expects.
         MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         // Prepends lookup, site and name, leaving only the collected parameters for callers to
         // supply.
         handle = MethodHandles.insertArguments(handle, 0, leading);
         // Adapts the handle to the site's exact type, so that invokeExact with (int, long)
         // matches.
         handle = MethodHandles.explicitCastArguments(handle, type);
         site.setTarget(handle);
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment4137" + " : " + name + " : " + type.toString(), e);
      }

      if(guard) {
         throw null;
      }

      return site;
   }

   private static String decryptSite8(int index, long seed) {
      // Each decryptSite method owns one cell: this one uses 9, decryptSite0 to 7 use 0, 2, 3, 4,
      // 5, 6, 7 and 8, bootstrapHandle uses 1 and constantBootstrapHandle uses 10. That fills all
      // 11 cells, each exactly once. A failed link is stored as its LinkageError, so every later
      // call rethrows that same error.
      BootstrapLinker linked = BootstrapLinker.cells.get(9);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(9, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(9, (Object)null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, hence the primitive parameters and
         // the String cast. Anything thrown is passed on unchanged by pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite0(int index, long seed) {
      // Cell 0. Linking and the call work exactly as in decryptSite8.
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long seed) {
      // Cell 8.
      BootstrapLinker linked = BootstrapLinker.cells.get(8);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite1(int index, long seed) {
      // Cell 2.
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long seed) {
      // Cell 7.
      BootstrapLinker linked = BootstrapLinker.cells.get(7);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(7, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long seed) {
      // Cell 6.
      BootstrapLinker linked = BootstrapLinker.cells.get(6);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long seed) {
      // Cell 4.
      BootstrapLinker linked = BootstrapLinker.cells.get(4);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long seed) {
      // Cell 3.
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long seed) {
      // Cell 5.
      BootstrapLinker linked = BootstrapLinker.cells.get(5);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   // Decodes the modified UTF-8 produced by the string table.
   private static final strictfp String bytesToString(byte[] bytes) {
      // Each char consumes at least one byte, so bytes.length chars is always enough. count tracks
      // how many are actually filled.
      char[] chars = new char[bytes.length];
      int index = 0;
      int count = 0;

      int length;
      for(length = bytes.length; index < length; ++index) {
         int value;
         // Values below 192 are copied as single chars, including 128 to 191.
         if((value = bytes[index] & 255) < 192) {
            chars[count++] = (char)value;
            if(guard) {
               throw null;
            }
         } else if(value < 224) {
            // Handles a two-byte sequence. For example, 0xC3 0xA9 gives (3 << 6) | 41 = 233.
            chars[count++] = (char)((char)(value & 31) << 6 | (char)(bytes[++index] & 63));
            if(guard) {
               throw null;
            }
         } else if(index < length - 2) {
            // Handles a three-byte sequence. For example, 0xE2 0x82 0xAC gives (2 << 12) | (2 <<
            // 6) | 44 = 8364. A lead byte this large with fewer than two bytes after it is
            // skipped.
            chars[count++] = (char)((char)(value & 15) << 12 | (char)(bytes[++index] & 63) << 6 | (char)(bytes[++index] & 63));
         }

         if(guard) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   /**
    * T is erased, so the cast does nothing and any throwable, checked or not, escapes. The
    * RuntimeException return type lets callers write "throw rethrowUnchecked(e)".
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Builds (Lookup, String, MethodType)CallSite, the same shape as bootstrap.
    */
   private static MethodType localVariableType() {
      Class[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Builds (int, long)String, the type of every string call site and of decryptString.
    */
   private static MethodType decryptSiteType() {
      Class[] parameters = new Class[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Looks up once in cell 1 a static method of this class with localVariableType's shape.
    * Reflective failures are stored as LinkageErrors, so get() rethrows them on every call.
    */
   private static MethodHandle bootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(AddServerScreen.class, "", localVariableType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(1, (Object)null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Works the same way in cell 10, with constantBootstrapType, the shape of bootstrapConstant.
    */
   private static MethodHandle constantBootstrapHandle() {
      BootstrapLinker linked = BootstrapLinker.cells.get(10);
      if(linked == null) {
         try {
            linked = BootstrapLinker.keep(10, MethodHandles.lookup().findStatic(AddServerScreen.class, "", constantBootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(10, (Object)null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(10, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Builds (Lookup, MutableCallSite, String, Object[])Object.
    */
   private static MethodType constantBootstrapType() {
      Class[] parameters = new Class[4];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = MutableCallSite.class;
      parameters[2] = String.class;
      parameters[3] = Object[].class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Memoizes one-time link results, either a value or a LinkageError, in shared atomic cells.
    */
   private static final class BootstrapLinker {

      /**
       * Holds 11 cells, indexed by the fixed numbers used throughout this class.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells;
      final Object value;
      final LinkageError error;


      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first stored result win when threads race, and every caller
         // then returns that winner.
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is rethrown on every get, so a failed link never retries.
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments holds the lookup, name and type passed to the bootstrap method.
       */
      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors propagate as they are. Anything else is wrapped in a BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            // Requires at least two parameters with a Lookup first, otherwise it throws
            // BootstrapMethodError.
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               // Invoking identity through invoke converts the result to the class in
               // arguments[2].
               return MethodHandles.identity((Class)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as it is.
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         // Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the
         // matching errors. Any other case becomes IncompatibleClassChangeError, with its cause
         // set to the original cause, or to the exception itself when there is none.
         Object error = thrown instanceof IllegalAccessException?new IllegalAccessError(thrown.getMessage()):(thrown instanceof NoSuchMethodException?new NoSuchMethodError(thrown.getMessage()):(thrown instanceof NoSuchFieldException?new NoSuchFieldError(thrown.getMessage()):new IncompatibleClassChangeError(thrown.getMessage())));
         ((Error)error).initCause(thrown.getCause() == null?thrown:thrown.getCause());
         return (LinkageError)error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Works like rethrowUnchecked: the erased cast throws the throwable unchanged.
         throw (T) thrown;
      }

      static {
         cells = new AtomicReferenceArray<>(11);
      }
   }
}
