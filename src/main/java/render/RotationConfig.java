/*
 * Parses one sky layer's settings from a Properties object, checks them, and draws the layer as a
 * six-faced textured box whose opacity follows a daily fade curve. Times live on a cycle of 24000
 * units in which 06:00 is 0; start, middle, mid2 and end mark fade-in, full strength and fade-out,
 * and apply fills in mid2 when absent and rejects inconsistent timing. Every property name,
 * boolean word and log message comes from a small helper that links a call site once. Its first
 * call decrypts a slot of the static string table with a DES key built from a long argument, then
 * pins the text as a constant. The static initializer fills that table and its cache, so it must
 * finish before any such lookup.
 */
package render;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Util;
import __.DelimitedList;
import game.World;
import config.ConfigParser;

/**
 * Instances are built by the constructor, which only parses; apply validates across fields and
 * completes the timing, and isActive and render read the resulting fields. Every time field is
 * either -1 or a value from parseTime in the range 0 to 23983.
 */
public final class RotationConfig {

 // When set, guarded paths throw a NullPointerException.
 public static transient boolean disabled;

 /**
  * Encrypted entries, one per slot, held as ISO-8859-1 text so each char maps back to one byte;
  * decrypt turns strings[slot] into bytes again before deciphering.
  */
 private static transient String[] strings;
 /**
  * Plain text per slot, filled on first use by decrypt and kept for every later call; a null entry
  * means the slot has not been decrypted yet. It has the same length as strings.
  */
 private static transient String[] decodedCache;
 /**
  * Keyed by the calling thread's id; each value is a three-element array of Cipher,
  * SecretKeyFactory and IV, created the first time that thread decrypts and reused after that,
  * since a Cipher holds state between init and doFinal.
  */
 private static transient Map ciphers;
 // Seed from which the string table keys are derived.
 private static transient long key = Bootstrap2.combine(0xe8057bfbaf67cb2L ^ 0x28d5de6e207d9603L,
         0xebded2ced336188dL ^ 0x7157d9590e0d9a1eL, MethodHandles.lookup().lookupClass())
         .update(0x730a7c9b8248198L ^ 0x7304c5a1ef1d3bfL);
 /**
  * Fallback axis {1, 0, 0}, shared by reference: the constructor stores this same array in color
  * and parseVector returns it on any bad input, so writing into an instance's color array would
  * change it for every instance still sharing it.
  */
 public static transient float[] defaultColor;
 /**
  * Passed to GlState.bind at the start of render; the constructor only sets it to -1, and nothing
  * in this class assigns it another value.
  */
 public transient int index;
 /**
  * Read from the properties with the constructor's default; apply rejects a null value and
  * otherwise replaces it with LayerPaths.merge of itself and the trimmed path.
  */
 public transient String value;
 /**
  * Fade-in begins here; like middle, mid2 and end it is a cycle time from parseTime, or -1 when
  * absent or invalid.
  */
 private transient int start;
 /**
  * Fade-in ends and full strength begins.
  */
 private transient int middle;
 /**
  * Full strength ends and fade-out begins; when -1, apply derives it so the fade-out lasts as long
  * as the fade-in.
  */
 private transient int mid2;
 /**
  * Fade-out ends; from here round to start the layer is off.
  */
 private transient int end;
 /**
  * Parsed by SkyBlend.parseInt and handed to SkyBlend.render together with the alpha; this class
  * gives it no other meaning.
  */
 private transient int axis;
 /**
  * When true, render rotates the box by the current angle before drawing; an absent property
  * yields true even though the field starts false.
  */
 private transient boolean enabled;
 /**
  * Multiplies the rotation: render turns angle * 360 * scale degrees, so with angle 0.25 and scale
  * 2 the box turns 180 degrees. apply rejects negative values.
  */
 private transient float scale;
 /**
  * Axis for the render rotation, always a three-element array as returned by parseVector.
  */
 private transient float[] color;
 /**
  * Days on which the layer shows; isActive skips the day check entirely when this is null.
  */
 private transient DelimitedList pattern;
 /**
  * Number of days in the pattern cycle, default 8; apply requires it to be positive, which keeps
  * isActive's modulo and its negative-time loop well defined.
  */
 private transient int period;

 static {
  try {
   // Per-thread cipher objects for decrypt; the initializer uses its own Cipher below.
   ciphers = new HashMap<>(13);
   final long seed = key ^ (0xd2eb643d0f156011L ^ 0xd2eb21cb78ac7d43L);
   // DES in CBC mode with PKCS5 padding, the same transform decrypt later applies with per-slot
   // keys.
   final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
   final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
   final byte[] keyBytes = new byte[8];
   // Key bytes are the seed's eight bytes from most to least significant: for seed
   // 0x0102030405060708 they come out 01, 02, ... 08. Shifting left by i * 8 and then right by 56
   // isolates byte i.
   keyBytes[0] = (byte) (seed >>> 56);
   for (int i = 1; i < 8; i++) {
    keyBytes[i] = (byte) (seed << i * 8 >>> 56);
   }
   // The IV is eight zero bytes, the same one decrypt uses.
   cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
           new IvParameterSpec(new byte[8]));

   // Decrypts the string table, stored as length-prefixed chunks in two blocks.
   final String[] decoded = new String[27];
   int count = 0;
   String data = "";
   int dataLength = data.length();
   int chunkLength = 16;
   int offset = -1;
   boolean secondBlock = false;
   // offset starts at -1 so the increment lands on 0 for the first chunk; on later rounds the same
   // increment steps over the one char that held the chunk's length. So a block reads as a 16-char
   // chunk, then a length char followed by that many chars, repeated to the block's end.
   while (true) {
    offset++;
    final String chunk = data.substring(offset, offset + chunkLength);
    // Each chunk's chars are turned back into bytes one-for-one by ISO-8859-1, deciphered, decoded
    // by decodeBytes and interned, filling decoded in order.
    decoded[count++] = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
    if ((offset += chunkLength) < dataLength) {
     chunkLength = data.charAt(offset);
     continue;
    }
    // After the first block runs out the loop reloads data with the second block and restarts the
    // chunk layout; the end of the second block ends the loop.
    if (secondBlock) {
     break;
    }
    data = "";
    dataLength = data.length();
    chunkLength = 16;
    offset = -1;
    secondBlock = true;
   }
   // From here decrypt may run; its cache has one slot per table entry.
   strings = decoded;
   decodedCache = new String[27];
   defaultColor = new float[]{1.0F, 0.0F, 0.0F};
  } catch (Throwable thrown) {
   // rethrow passes the caught throwable on unchanged, without wrapping it in a new exception
   // here.
   throw rethrow(thrown);
  }
 }

 /**
  * Builds the settings by parsing alone; nothing is checked across fields here, so a constructed
  * instance may still be rejected by apply.
  */
 public RotationConfig(final Properties properties, final String defaultValue) {
  // Each method derives its own seed from key; the helpers receive it XORed with a per-call
  // constant.
  final long seed = key ^ (0x58d349e36d9a0e56L ^ 0x58d35eafc7881cb0L);

  this.value = null;

  // Every field is first given its default so that any property that is missing, or that a parser
  // rejects, leaves a known value: times -1, axis 1, rotation off, scale 1, the shared default
  // axis, no pattern, period 8 and index -1.
  this.start = -1;
  this.middle = -1;
  this.mid2 = -1;
  this.end = -1;


  this.axis = 1;
  this.enabled = false;
  this.scale = 1f;
  this.color = RotationConfig.defaultColor;


  this.pattern = null;

  this.period = 8;

  this.index = -1;

  // This parser instance is used only for the pattern list and the period below.
  final ConfigParser parser = new ConfigParser(parserArgument(-849575123 ^ -849565789,
          0x7f277cca83aec296L ^ 0x1323000a7abc54dcL ^ seed));

  // getProperty returns defaultValue when the key is absent, so value is null here only if the
  // caller passed null.
  this.value = properties.getProperty(valueKey(1312962269 ^ 1312966717,
          0x9d7d6019ba9d6402L ^ 0xa396273aef5b2836L ^ seed), defaultValue);
  // The four times go through parseTime, which logs bad text and returns -1.
  this.start = this.parseTime(properties.getProperty(startKey(268261422 ^ 268249760,
          0xc1544a2147047694L ^ 0xb3a3bc1f2a4db6ddL ^ seed)));
  this.middle = this.parseTime(properties.getProperty(middleKey(-99688202 ^ -99703027,
          0x30cf4a2ad56aef2cL ^ 0x64b10e6a584e1a0fL ^ seed)));
  this.mid2 = this.parseTime(properties.getProperty(mid2Key(-1026609022 ^ -1026600209,
          0xfed33c53c9bd8524L ^ 0x98649c3f6e91d59cL ^ seed)));
  this.end = this.parseTime(properties.getProperty(endKey(1180141098 ^ 1180154764,
          0x7d918c55f8ecc71L ^ 0x43b25eeaf23ac309L ^ seed)));
  this.axis = SkyBlend.parseInt(properties.getProperty(axisKey(1911231353 ^ 1911227793,
          0xecc29319e42ce745L ^ 0xa1efb8517b6a436dL ^ seed)));
  // Missing text gives true; text other than the two accepted words is logged and also gives true.
  this.enabled = this
          .parseBoolean(properties.getProperty(enabledKey(377352725 ^ 377330812,
                  0x73043e7d876cd3b8L ^ 0x666dd0c06dd08f02L ^ seed)), true);
  this.scale = this
          .parseFloat(properties.getProperty(scaleKey(-889835560 ^ -889823890,
                  0x28876f83a06aa854L ^ 0x3a07634c6e79e838L ^ seed)), 1f);
  // On any failure the shared defaultColor comes back, so color is never null.
  this.color = this
          .parseVector(properties.getProperty(colorKey(-1559184700 ^ -1559188325,
                  0xfac8af35e68b412L ^ 0x4fca28a4b5741086L ^ seed)),
                  RotationConfig.defaultColor);
  this.pattern = parser
          .parseList(properties.getProperty(patternKey(-431098961 ^ -431105092,
                  0x55c5e734d5b942f9L ^ 0x4c63522364e1d820L ^ seed)));
  // The second argument, 8, is the fallback passed to the parser.
  this.period = parser
          .parseInt(properties.getProperty(periodKey(1043472642 ^ 1043474190,
                  0x31fa723000dc7362L ^ 0x59949669b70ec7adL ^ seed)), 8);
 }


 private int parseTime(final String text) {
  final long seed = key ^ (0xc57db95846bfad9cL ^ 0xc57dc77c53fa2e2dL);
  // An absent property gives -1 without a log entry.
  if (text == null) {
   return -1;
  }
  final String[] parts = Util.split(text, ":");

  // Exactly one colon is required; "7" or "7:30:00" is logged and gives -1.
  if (parts.length != 2) {
   Util.log(invalidTimeFormatMessage(-15555125 ^ -15534140,
           0xd3a12042749e0672L ^ 0xd40e28e5e837f7f5L ^ seed) + text);
   return -1;
  }
  final String hoursText = parts[0];
  final String minutesText = parts[1];
  // Non-numeric parts become -1 and so fail the range checks below.
  int hours = Util.parseInt(hoursText, -1);
  final int minutes = Util.parseInt(minutesText, -1);

  if (hours >= 0 && hours <= 23) {
   if (disabled) {
    throw null;
   }
   if (minutes >= 0 && minutes <= 59) {
    // Shift so that 06:00 maps to time 0.
    hours -= 6;
    // Hours before 06:00 wrap to the end of the cycle: 02:00 becomes hour 20.
    if (hours < 0) {
     hours += 24;
    }
    // Each hour is 1000 units and minutes are scaled and truncated: 07:30 gives 1 * 1000 + 500 =
    // 1500, 00:15 gives 18 * 1000 + 250 = 18250, and 05:59 gives 23983, the largest result.
    return hours * 1000 + (int) (minutes / 60.0 * 1000.0);
   }
  }
  // Reached for an hour outside 0..23 or a minute outside 0..59.
  Util.log(invalidTimeMessage(833093410 ^ 833071480,
          0xd9e51a00f1b12e80L ^ 0xd18922132ecadb5aL ^ seed) + text);
  return -1;
 }

 private float parseFloat(final String text, final float defaultValue) {
  final long seed = key ^ (0x5cff3ebd6d3934e0L ^ 0x5cff6c884c697af6L);
  if (text == null) {
   return defaultValue;
  }
  // Float.MIN_VALUE marks a parse failure, so text that parses to exactly that tiny positive value
  // is treated the same way: logged, then the default.
  final float parsed = Util.parseFloat(text, Float.MIN_VALUE);
  if (parsed == Float.MIN_VALUE) {
   Util.log(invalidFloatMessage(-2065355741 ^ -2065346196,
           0xdf31109873070a79L ^ 0xdba1aecada66991fL ^ seed) + text);
   return defaultValue;
  }
  return parsed;
 }

 private float[] parseVector(final String text, final float[] defaultValue) {
  final long seed = key ^ (0x3d492b72c5aa2e8fL ^ 0x3d49007f80d40114L);
  if (text == null) {
   return defaultValue;
  }
  // Expects three components separated by spaces, for example "1 0 0".
  final String[] parts = Util.split(text, " ");

  if (parts.length != 3) {
   Util.log(invalidVectorFormatMessage(-741523443 ^ -741524008,
           0x6cb26ebd2e8877bfL ^ 0x481fed47437005caL ^ seed) + text);
   return defaultValue;
  }
  final float[] values = new float[3];
  if (disabled) {
   throw null;
  }
  // Each component must parse and lie in [-1, 1]; the first failure logs the whole text and
  // returns the default.
  for (int i = 0; i < parts.length; i++) {
   values[i] = Util.parseFloat(parts[i], Float.MIN_VALUE);
   if (values[i] == Float.MIN_VALUE) {
    Util.log(invalidVectorFloatMessage(-946127002 ^ -946111267,
            0xbe28c1e03fa76359L ^ 0xd5abd03767caaf44L ^ seed) + text);
    return defaultValue;
   }
   if (values[i] < -1.0F || values[i] > 1.0F) {
    Util.log(vectorRangeMessage(-1096170115 ^ -1096181065,
            0xfbd0e3520558c17L ^ 0x146fa1d35f495c70L ^ seed) + text);
    return defaultValue;
   }
  }
  final float x = values[0];
  final float y = values[1];
  final float z = values[2];

  // Rejects vectors too short to rotate around: squared length below 1e-5, so "0.001 0.001 0.001"
  // (3e-6) is refused.
  if (x * x + y * y + z * z < 1e-05F) {
   Util.log(zeroVectorMessage(1677979966 ^ 1677951358,
           0x10354beaa1734d38L ^ 0x29fea809f9eab2ccL ^ seed) + text);
   return defaultValue;
  }
  // Components are reordered and one negated: input "1 0 0" yields {0, 0, -1} and "0 1 0" yields
  // {0, 1, 0}. The result is a new array.
  return new float[]{z, y, -x};
 }


 public boolean isActive(final World clock, final int time) {
  // Between end and start, bounds included, the layer is off; inRange handles the span that wraps
  // past the cycle's end.
  if (this.inRange(time, this.end, this.start)) {
   return false;
  }
  if (this.pattern != null) {
   // Days are counted from the layer's own start time, so the day index changes at start rather
   // than at cycle time 0.
   long elapsed = clock.time() - this.start;
   if (disabled) {
    throw null;
   }
   // Adding whole pattern cycles leaves the day index unchanged mod period while making elapsed
   // non-negative: with period 8, elapsed -500 becomes 191500, which is day 7.
   while (elapsed < 0L) {
    elapsed += (long) (24000 * this.period);
   }

   // With elapsed 49000 this gives day 2; the result is always in 0 to period - 1.
   final int day = (int) (elapsed / 24000L) % this.period;

   return this.pattern.matches(day);
  }
  // Without a pattern the layer shows on every day.
  return true;
 }

 private boolean parseBoolean(final String text, final boolean defaultValue) {
  final long seed = key ^ (0x2ad0b41a2f978039L ^ 0x2ad0c2f560975649L);
  if (text == null) {
   return defaultValue;
  }

  // Case is ignored by lowering the input first; the accepted words come from the string table.
  if (text.toLowerCase().equals(trueWord(-2130641846 ^ -2130666074,
          0x4821f8ed5b6a2690L ^ 0x7fa8fc5069e9b12fL ^ seed))) {
   return true;
  }

  if (text.toLowerCase().equals(falseWord(-662406251 ^ -662429999,
          0x3556690590e7f487L ^ 0x374fe6a499ae6793L ^ seed))) {
   return false;
  }
  Util.log(invalidBooleanMessage(-1361970993 ^ -1361970273,
          0x9a0cd929099941ffL ^ 0xb12b20cb63ddb4efL ^ seed) + text);
  return defaultValue;
 }

 public void render(final int time, final float angle, final float strength) {
  // progress gives 0 to 1 along the fade curve and strength scales it; clamping keeps alpha in
  // range even for strength above 1 or below 0.
  final float alpha = Util.clamp(strength * this.progress(time), 0.0F, 1.0F);

  // Written as a negated comparison so a NaN alpha also returns early, along with anything below
  // 0.0001.
  if (!(alpha >= 0.0001F)) {
   return;
  }

  // index selects what is bound, axis and alpha go to the blend setup, and only then is the
  // optional rotation applied.
  GlState.bind(this.index);
  SkyBlend.render(this.axis, alpha);
  GlState.pop();

  if (this.enabled) {
   if (disabled) {
    throw null;
   }
   // Turns angle * 360 * scale degrees around the parsed axis vector.
   GlState.rotate(angle * 360.0F * this.scale, this.color[0], this.color[1], this.color[2]);
  }
  final Tessellator tess = Tessellator.getInstance();


  // The six faces share one quad shape from drawFace; the rotations between calls turn that quad
  // to each side of the box, and the face number picks the texture cell.
  GlState.rotate(90.0F, 1.0F, 0.0F, 0.0F);
  GlState.rotate(-90.0F, 0.0F, 0.0F, 1.0F);
  this.drawFace(tess, 4);
  GlState.pop();
  GlState.rotate(90.0F, 1.0F, 0.0F, 0.0F);
  this.drawFace(tess, 1);
  GlState.push();
  GlState.pop();
  GlState.rotate(-90.0F, 1.0F, 0.0F, 0.0F);
  this.drawFace(tess, 0);
  GlState.push();
  // The last three faces each follow another quarter turn about Z, so faces 5, 2 and 3 land on
  // successive sides around that axis.
  GlState.rotate(90.0F, 0.0F, 0.0F, 1.0F);
  this.drawFace(tess, 5);
  GlState.rotate(90.0F, 0.0F, 0.0F, 1.0F);
  this.drawFace(tess, 2);
  GlState.rotate(90.0F, 0.0F, 0.0F, 1.0F);
  this.drawFace(tess, 3);
  GlState.push();
 }

 private void drawFace(final Tessellator tess, final int face) {
  final BufferBuilder buffer = tess.getBuilder();

  // Texture cells are laid out three across and two down.
  final double u = face % 3 / 3.0;
  // face / 3 is integer division before the divide by 2.0, so faces 0 to 2 use v 0 and faces 3 to
  // 5 use v 0.5; face 4 gets u 1/3, v 0.5.
  final double v = face / 3 / 2.0;

  // Mode 7 is the OpenGL quads primitive; the four vertices form one square at y = -100 spanning x
  // and z from -100 to 100, mapped onto a cell one third wide and one half tall.
  buffer.begin(7, VertexFormat.POSITION_TEX);
  buffer.vertex(-100.0, -100.0, -100.0).texCoord(u, v).endVertex();

  buffer
          .vertex(-100.0, -100.0, 100.0)
          .texCoord(u, v + 0.5)
          .endVertex();

  buffer
          .vertex(100.0, -100.0, 100.0)
          .texCoord(u + 0.3333333333333333, v + 0.5)
          .endVertex();

  buffer.vertex(100.0, -100.0, -100.0).texCoord(u + 0.3333333333333333, v).endVertex();
  // draw flushes the builder, so each face is sent on its own.
  tess.draw();
 }

 public boolean apply(final String path) {
  final long seed = key ^ (0x2f4c08758c4b254L ^ 0x2f4f63122a3de71L);
  final String[] flags = FlowState.current();
  if (flags != null) {
   return (this.start & 1) != 0;
  }
  // A missing value fails at once, logging the path.
  if (this.value == null) {
   if (disabled) {
    throw null;
   }
   Util.log(missingValueMessage(-1947433629 ^ -1947405395,
           0x63c5c21def90886L ^ 0x2c63e6164c973257L ^ seed) + path);
   return false;
  }
  // Each call merges the path in again, and value is changed before the timing checks, even when
  // they later fail.
  this.value = LayerPaths.merge(this.value, LayerPaths.trim(path));

  // start, middle and end are all needed; a -1 in any of them falls through to the invalid-times
  // log at the end.
  if (this.start >= 0) {
   if (disabled) {
    throw null;
   }
   if (this.middle >= 0 && this.end >= 0) {
    // Length of the fade-in, wrapped so a fade crossing the cycle's end stays positive.
    final int riseLength = this.wrap(this.middle - this.start);
    if (this.mid2 < 0) {
     // Without mid2, the fade-out is made as long as the fade-in: start 0, middle 1000 and end
     // 13000 give mid2 12000.
     this.mid2 = this.wrap(this.end - riseLength);
     // If that derived point lands inside the fade-in, mid2 moves to middle and the hold has zero
     // length.
     if (this.inRange(this.mid2, this.start, this.middle)) {
      this.mid2 = this.middle;
     }
    }
    final int holdLength = this.wrap(this.mid2 - this.middle);
    // The four wrapped segments sum to exactly one cycle only when the points go round in order;
    // with the example above, 1000 + 11000 + 1000 + 11000 = 24000. Points out of order push the
    // total to a different multiple of 24000, such as 48000.
    final int total = riseLength + holdLength + this.wrap(this.end - this.mid2)
            + this.wrap(this.start - this.end);
    if (total != 24000) {
     Util.log(invalidDurationMessage(469878334 ^ 469878435,
             0x58faddf0ad4d5c92L ^ 0xabc4fe54f20100eL ^ seed) + total);
     return false;
    }
    // Checked in this order: duration, then scale, then period; the first failure logs and returns
    // false.
    if (this.scale < 0.0F) {
     Util.log(invalidScaleMessage(1293850977 ^ 1293860828,
             0x72f748b1e107115dL ^ 0x2befca8cef0a7bf2L ^ seed) + this.scale);
     return false;
    }
    if (this.period > 0) {
     return true;
    }
    Util.log(invalidPeriodMessage(559083508 ^ 559087085,
            0x2ba3fd19d67e128bL ^ 0x1df307e00094c83L ^ seed) + this.period);
    return false;
   }
  }
  Util.log(invalidTimesMessage(1220978635 ^ 1220995901,
          0xac239466e253302fL ^ 0x94b6b659492c30dbL ^ seed));
  return false;
 }

 private float progress(final int time) {
  float progress = 0f;
  // Branches are tried in order, so a time on a shared boundary belongs to the earlier segment; in
  // the off span, progress stays 0.
  if (this.inRange(time, this.start, this.middle)) {
   final int length = this.wrap(this.middle - this.start);
   // Linear rise: with start 0 and middle 1000, time 500 gives 0.5 and time 1000 gives 1.
   progress = (float) this.wrap(time - this.start) / length;
  } else if (this.inRange(time, this.middle, this.mid2)) {
   progress = 1f;
  } else if (this.inRange(time, this.mid2, this.end)) {
   final int length = this.wrap(this.end - this.mid2);
   // Linear fall: with mid2 12000 and end 13000, time 12250 gives 0.75.
   progress = 1f - (float) this.wrap(time - this.mid2) / length;
  }
  return progress;
 }

 // A range whose start lies after its end wraps around midnight.
 private boolean inRange(final int time, final int from, final int to) {
  // Both bounds are inclusive. With from 20000 and to 2000, times 23000 and 1000 are inside and
  // 10000 is not; from equal to to matches only that exact time.
  if (from > to) {
   if (time >= from || time <= to) {
    return true;
   }
   if (disabled) {
    throw null;
   }
   return false;
  }
  if (disabled) {
   throw null;
  }
  return time >= from && time <= to;
 }

 // Brings a time into the range [0, 24000).
 private int wrap(final int time) {
  int result = time;
  if (disabled) {
   throw null;
  }
  // Loops instead of using %, so results are never negative: -13000 becomes 11000 and 50000
  // becomes 2000. The number of rounds grows with the distance from the range.
  while (result >= 24000) {
   result -= 24000;
  }
  while (result < 0) {
   result += 24000;
  }
  return result;
 }

 private static final String decodeBytes(final byte[] bytes) {
  int count = 0;
  final int length;
  final char[] chars = new char[length = bytes.length];
  int i = 0;
  while (i < length) {
   final int b;
   // Bytes below 192 become one char each, bytes 192 to 223 start a two-byte sequence and higher
   // bytes a three-byte one, taking the low six bits of each following byte. For C3 A9: (0x03 <<
   // 6) | 0x29 = 0xE9.
   if ((b = 0xFF & bytes[i]) < 192) {
    chars[count++] = (char) b;
   } else if (b < 224) {
    final char high = (char) ((char) (b & 0x1F) << 6);
    i++;
    chars[count++] = (char) (high | (char) (bytes[i] & 0x3F));
   } else if (i < length - 2) {
    final char high = (char) ((char) (b & 0x0F) << 12);
    i++;
    final char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
    i++;
    chars[count++] = (char) (middle | (char) (bytes[i] & 0x3F));
   }
   i++;
   if (disabled) {
    throw null;
   }
  }
  // count can be less than the input length, since each multi-byte sequence yields one char.
  return new String(chars, 0, count);
 }

 /**
  * Creates a call site of the requested type whose first target calls resolve with the lookup, the
  * site itself and the name in front, and the call's own arguments gathered into an Object[].
  * explicitCastArguments adapts the Object result and boxed arguments to the site's exact type,
  * (int, long) String for every helper here.
  */
 private static final CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
  final MutableCallSite site = new MutableCallSite(type);
  try {
   final MethodHandle handle = resolveHandle().asCollector(Object[].class, type.parameterCount());
   final Object[] prefix = new Object[3];
   prefix[0] = lookup;
   prefix[1] = site;
   prefix[2] = name;
   site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, prefix), type));
  } catch (Exception e) {
   // The message names the call site and its type, and the cause is kept.
   throw new RuntimeException(new StringBuilder().append(" /trolmoment8545").append(" : ").append(name)
           .append(" : ").append(type.toString()).toString(), e);
  }
  if (disabled) {
   throw null;
  }
  return site;
 }

 private static final Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] arguments) {
  // arguments holds the boxed int and long from the first call, in that order.
  final String text = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
  final MethodHandle handle = MethodHandles.constant(String.class, text);
  final Class<?>[] dropped = new Class<?>[2];
  dropped[0] = int.class;
  dropped[1] = long.class;
  // The site is retargeted to a constant that ignores its (int, long) arguments, so later calls
  // through this site return the same text without touching decrypt; only the first call's
  // arguments ever choose the slot.
  site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
  return text;
 }

 private static final String decrypt(final int code, final long seed) {
  try {
   // The slot comes from the code and the low 15 bits of seed together; it must land in 0 to 26,
   // the size of both tables.
   final int slot = code ^ (int) (seed & 0x7FFFL) ^ 5441;
   if (decodedCache[slot] == null) {
    Object[] entry;
    try {
     // Cipher objects are looked up per thread id so each thread has its own Cipher to init and
     // run.
     final Long threadId = Thread.currentThread().getId();
     entry = (Object[]) ciphers.get(threadId);
     if (entry == null) {
      entry = new Object[3];
      entry[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
      entry[1] = SecretKeyFactory.getInstance("DES");
      entry[2] = new IvParameterSpec(new byte[8]);
      ciphers.put(threadId, entry);
     }
    } catch (Exception e) {
     throw new RuntimeException(" /trolmoment8545", e);
    }
    // Same byte order as the initializer's key: most significant byte of seed first.
    final byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (seed >>> 56);
    for (int i = 1; i < 8; i++) {
     keyBytes[i] = (byte) (seed << i * 8 >>> 56);
     if (disabled) {
      throw null;
     }
    }
    final DESKeySpec spec = new DESKeySpec(keyBytes);
    final SecretKey secret = ((SecretKeyFactory) entry[1]).generateSecret(spec);
    ((Cipher) entry[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) entry[2]);
    final byte[] encrypted = strings[slot].getBytes("ISO-8859-1");
    // The result is cached, so each slot pays for key setup and doFinal once.
    decodedCache[slot] = decodeBytes(((Cipher) entry[0]).doFinal(encrypted));
   }
   return decodedCache[slot];
  } catch (Throwable thrown) {
   throw rethrow(thrown);
  }
 }

 /**
  * The cast to T is unchecked and erased, so the throwable is thrown as it is, checked or not, and
  * callers can write throw rethrow(x) to end a branch.
  */
 private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
  throw (T) thrown;
 }

 /**
  * Reads cell 0 of Linkage.cells; on the first call it links a call site through bootstrapHandle
  * with type (int, long) String and stores it, or stores the LinkageError so every later call
  * throws that same error. invokeExact needs the call's static type to match exactly: the
  * arguments stay int and long and the result is cast to String, or WrongMethodTypeException
  * follows.
  */
 private static String parserArgument(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(0);
  if (linked == null) {
   try {
    // If two threads link at once, keep stores only the first result and both use it.
    linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(0, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   // pass rethrows whatever the target threw without wrapping.
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cell 1 caches the handle of this class's static bootstrap method, shared by every string
  * helper; reflective lookup failures are turned into the matching LinkageError by Linkage.failure
  * and cached in its place.
  */
 private static MethodHandle bootstrapHandle() {
  Linkage linked = Linkage.cells.get(1);
  if (linked == null) {
   try {
    linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RotationConfig.class, "", bootstrapType()), null);
   } catch (ReflectiveOperationException error) {
    linked = Linkage.keep(1, null, Linkage.failure(error));
   } catch (LinkageError error) {
    linked = Linkage.keep(1, null, error);
   }
  }
  return (MethodHandle) linked.get();
 }

 /**
  * Matches bootstrap's parameters: lookup, name and requested type, returning a CallSite.
  */
 private static MethodType bootstrapType() {
  final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
  return MethodType.methodType(CallSite.class, parameters);
 }

 /**
  * The type of every string helper's call site: an int code and a long seed in, the text out.
  */
 private static MethodType stringSiteType() {
  final Class<?>[] parameters = {int.class, long.class};
  return MethodType.methodType(String.class, parameters);
 }

 /**
  * Cell 2; its text is the property name read into value.
  */
 private static String valueKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(2);
  if (linked == null) {
   try {
    linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(2, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cells 3 to 6 serve startKey, middleKey, mid2Key and endKey, the property names passed to
  * parseTime.
  */
 private static String startKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(3);
  if (linked == null) {
   try {
    linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(3, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String middleKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(4);
  if (linked == null) {
   try {
    linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(4, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String mid2Key(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(5);
  if (linked == null) {
   try {
    linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(5, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String endKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(6);
  if (linked == null) {
   try {
    linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(6, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cell 7; the property name read for axis.
  */
 private static String axisKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(7);
  if (linked == null) {
   try {
    linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(7, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cells 8 to 12 serve the enabled, scale, color, pattern and period property names, in that
  * order.
  */
 private static String enabledKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(8);
  if (linked == null) {
   try {
    linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(8, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String scaleKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(9);
  if (linked == null) {
   try {
    linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(9, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String colorKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(10);
  if (linked == null) {
   try {
    linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(10, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String patternKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(11);
  if (linked == null) {
   try {
    linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(11, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String periodKey(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(12);
  if (linked == null) {
   try {
    linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(12, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cells 13 and 14 hold the two words parseBoolean accepts, compared after lowering the input.
  */
 private static String trueWord(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(13);
  if (linked == null) {
   try {
    linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(13, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String falseWord(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(14);
  if (linked == null) {
   try {
    linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(14, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cell 15; logged in front of the text of an unrecognized boolean.
  */
 private static String invalidBooleanMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(15);
  if (linked == null) {
   try {
    linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(15, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cell 16 caches the handle of resolve, which bootstrap places behind each new call site.
  */
 private static MethodHandle resolveHandle() {
  Linkage linked = Linkage.cells.get(16);
  if (linked == null) {
   try {
    linked = Linkage.keep(16, MethodHandles.lookup().findStatic(RotationConfig.class, "", resolveType()), null);
   } catch (ReflectiveOperationException error) {
    linked = Linkage.keep(16, null, Linkage.failure(error));
   } catch (LinkageError error) {
    linked = Linkage.keep(16, null, error);
   }
  }
  return (MethodHandle) linked.get();
 }

 /**
  * Matches resolve's parameters, with the call's own arguments collected into the trailing
  * Object[].
  */
 private static MethodType resolveType() {
  final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
  return MethodType.methodType(Object.class, parameters);
 }

 /**
  * Cells 17 to 28 hold the log prefixes used by parseTime, parseFloat, apply and parseVector; each
  * caller appends the offending text or value, except the invalid-times message in apply, which is
  * logged alone.
  */
 private static String invalidTimeFormatMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(17);
  if (linked == null) {
   try {
    linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(17, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidTimeMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(18);
  if (linked == null) {
   try {
    linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(18, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidFloatMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(19);
  if (linked == null) {
   try {
    linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(19, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String missingValueMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(20);
  if (linked == null) {
   try {
    linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(20, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidDurationMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(21);
  if (linked == null) {
   try {
    linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(21, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidScaleMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(22);
  if (linked == null) {
   try {
    linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(22, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidPeriodMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(23);
  if (linked == null) {
   try {
    linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(23, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidTimesMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(24);
  if (linked == null) {
   try {
    linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(24, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidVectorFormatMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(25);
  if (linked == null) {
   try {
    linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(25, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String zeroVectorMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(26);
  if (linked == null) {
   try {
    linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(26, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static String invalidVectorFloatMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(27);
  if (linked == null) {
   try {
    linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(27, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 /**
  * Cell 28, the last of the 29 cells; a new helper needs its own cell index within the array's
  * size.
  */
 private static String vectorRangeMessage(final int code, final long seed) {
  Linkage linked = Linkage.cells.get(28);
  if (linked == null) {
   try {
    linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(28, null, error);
   }
  }
  try {
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 // Lazily linked call sites and method handles, one cell each.
 private static final class Linkage {
  /**
   * One cell per helper or handle, indexes 0 to 28 each used by exactly one method; a cell holds
   * null until first linked, then never changes.
   */
  static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
  final Object value;
  final LinkageError error;

  Linkage(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
  }

  static Linkage keep(int cell, Object value, LinkageError error) {
   // compareAndSet keeps the first stored Linkage, so a losing thread drops its own and returns
   // the winner's.
   cells.compareAndSet(cell, null, new Linkage(value, error));
   return cells.get(cell);
  }

  Object get() {
   // A cached failure is thrown again on each use, so a failed link keeps failing the same way.
   if (error != null) {
    throw error;
   }
   return value;
  }

  static Object site(MethodHandle bootstrap, Object... arguments) {
   try {
    // arguments are the lookup, name and requested MethodType, in that order.
    Object made = bootstrap.invokeWithArguments(arguments);
    if (!(made instanceof CallSite)) {
     throw new ClassCastException();
    }
    // The site's target must have exactly the requested type, since callers invoke it with
    // invokeExact.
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

  static Object constant(MethodHandle bootstrap, Object... arguments) {
   try {
    // The bootstrap must take at least two parameters with a Lookup first; the result is cast
    // through an identity handle of the class given as arguments[2].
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

  static LinkageError failure(ReflectiveOperationException thrown) {
   // A LinkageError cause is returned as it is; otherwise the exception kind picks the error:
   // illegal access, missing method, missing field, or IncompatibleClassChangeError for anything
   // else.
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
   // The new error's cause is the original cause when present, else the exception itself.
   error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
   return error;
  }

  static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
   // Same unchecked throw as rethrow, used by the helpers to pass a target's throwable on
   // unchanged.
   throw (T) thrown;
  }
 }
}
