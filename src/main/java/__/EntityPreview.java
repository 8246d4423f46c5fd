/*
 * Builds and draws entity previews. It picks a random living entity from the entity registry,
 * falling back to a player built from a game profile or to the name held in decodedName, and draws
 * it at screen coordinates turned to follow the mouse. It also sizes entities to fit a box,
 * compares one display-name character of a player with the local player's, and refills the
 * renderer's lightmap colour table from world brightness, torch flicker and gamma before uploading
 * it. The seed is set once at class load and feeds the static initializer that fills decodedName
 * before any method here can run. Whenever guard is true, the checked steps throw
 * NullPointerException through throw null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.mojang.authlib.GameProfile;

import java.lang.invoke.MethodHandles;
import java.util.AbstractMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.GlHelper;
import __.ShapeRenderer;
import game.World;
import client.GameClient;
import game.LivingEntity;
import game.EntityRegistry;
import render.ItemLighting;
import game.Player;
import client.ShadowRenderer;

public final class EntityPreview {
   /**
    * When true, every guarded step in this class throws NullPointerException through throw null;
    * the class itself never assigns it.
    */
   public static transient boolean guard;
   private static transient String decodedName;
   /**
    * Computed once at class load by Bootstrap2 from constants and this class's own Class object,
    * obtained through the lookup. Each method XORs it with its own constant to form a local key.
    */
   private static transient long seed = Bootstrap2.combine(0xb97413bd955c0e0fL ^ 0x6df348b1436d2a9fL,
         0x3e42371cd12d289fL ^ 0x4917a8c0dcb96f1dL, MethodHandles.lookup().lookupClass())
         .update(0x12f58f3b728e4a5L ^ 0x12f1d4cfced5a63L);

   static {
      // Any failure below, including a missing cipher algorithm or bad padding, goes to
      // sneakyThrow. Because this is a static initializer, the JVM then reports it as
      // ExceptionInInitializerError and the class cannot be used.
      try {
         long key = seed ^ (0x91cf01a256d1c61cL ^ 0x91cf0a604c0ab348L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -711243764 ^ -711243762;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[-552070231 ^ -552070239];
         // The first key byte comes from the key shifted right alone; the loop below fills the
         // remaining bytes by shifting left by a multiple of the position first, so each byte
         // takes a different slice of the 64-bit key.
         keyBytes[623623017 ^ 623623017] = (byte) ((int) (key >>> (-1271323981 ^ -1271324021)));
         int position = 464079160 ^ 464079161;
         // Spread the derived seed over the DES key bytes
         while (position < (1378888899 ^ 1378888907)) {
            keyBytes[position] = (byte) ((int) (key << position * (-1752954337 ^ -1752954345)
                  >>> (961364614 ^ 961364670)));
            position++;
            if (guard) {
               throw null;
            }
         }
         // The cipher must be initialised with this key and IV before doFinal; DESKeySpec reads
         // its key from the front of keyBytes.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[-11234939 ^ -11234931]));
         int check = 17122558 ^ -17122559;
         if (guard) {
            throw null;
         }
         // The cipher output is turned into a string by decode rather than by a charset, then
         // interned so the stored name shares the pooled instance.
         String decoded = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (guard) {
            throw null;
         }
         decodedName = decoded;
         if (guard) {
            throw null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception object
    * with its original stack trace.
    */
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   /**
    * Candidates are all registry names minus excluded, held in a TreeSet so the array index maps
    * to sorted name order. An empty candidate set makes random.nextInt(0) throw
    * IllegalArgumentException, and an empty non-null profiles list does the same at the profile
    * pick.
    */
   public static final strictfp LivingEntity createRandomEntity(final World world, final List excluded,
         final int attempts, final List profiles) {
      long key = seed ^ (0x405dcf9153b272f5L ^ 0x405dd125507cb5b7L);
      Random random = new Random();
      Set names = new TreeSet<>(EntityRegistry.nameToClass.keySet());
      // A null excluded list skips removal; removeAll drops each listed name that is present and
      // ignores names that are not.
      removeExcluded: {
         try {
            if (excluded == null) {
               break removeExcluded;
            }
            names.removeAll(excluded);
         } catch (FlowException exception) {
            throw passThrough(exception);
         }
         if (guard) {
            throw null;
         }
      }
      Object[] candidates = names.toArray(new Object[806772427 ^ 806772427]);
      int tries = -247693137 ^ -247693137;
      int index;
      Class type;
      // Draws repeatedly until a class assignable to LivingEntity turns up. The counter is
      // incremented only after a miss, so at most attempts + 1 names are tried; with attempts 2,
      // the loop stops after the third miss.
      do {
         index = random.nextInt(candidates.length);
         type = (Class) EntityRegistry.nameToClass.get(candidates[index]);
      } while (!LivingEntity.class.isAssignableFrom(type) && ++tries <= attempts);
      try {
         // Checked again because the loop also ends when tries run out, in which case type still
         // holds a non-living class.
         if (LivingEntity.class.isAssignableFrom(type)) {
            return (LivingEntity) EntityRegistry.create((String) candidates[index], world);
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }
      if (profiles != null) {
         // Each profiles element is read as a SimpleEntry whose key is the UUID and whose value is
         // the player name; a different element type fails here with ClassCastException.
         AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) profiles.get(random.nextInt(profiles.size()));
         // The profile passes through the session service's fillProfileProperties before the
         // ClientPlayer is built, so the player gets the properties the service returns.
         return new ClientPlayer(world,
               GameClient.getInstance().getSessionService()
                     .fillProfileProperties(new GameProfile((UUID) entry.getKey(), (String) entry.getValue()),
                           (584362558 ^ 584362559) != 0));
      }
      // Last fallback when no living class was found and no profiles were given; the entity is
      // created from the name filled in by the static initializer.
      return (LivingEntity) EntityRegistry.create(decodedName, world);
   }

   /**
    * Draws entity at x, y scaled by scale, with its body, head and pitch turned from mouseX and
    * mouseY. The negative X scale plus the 180-degree Z rotation flip the model into screen
    * orientation.
    */
   public static final strictfp void renderModel(final int x, final int y, final float scale, final float mouseX,
         final float mouseY, final LivingEntity entity) {
      GlState.enableColorMaterial();
      GlState.setDepthMask((-1198483101 ^ -1198483102) != 0);
      GlState.enableDepth();
      GlState.enableBlend();
      GlState.pushMatrix();
      GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
      GlState.translate(x, y, 50.0F);
      GlState.scale(-scale, scale, scale);
      GlState.rotate(180.0F, 0.0F, 0.0F, 1.0F);
      // Saves the entity's rotation fields so they can be restored after drawing; without this,
      // the entity would stay turned toward the mouse in the world.
      float bodyYaw = entity.bodyYaw;
      float yaw = entity.yaw;
      float pitch = entity.pitch;
      float prevHeadYaw = entity.prevHeadYaw;
      float headYaw = entity.headYaw;
      // Lighting is set up while the matrix is rotated 135 degrees around Y and then rotated back,
      // so the light direction is offset from the model without turning the model itself.
      GlState.rotate(135.0F, 0.0F, 1.0F, 0.0F);
      ItemLighting.enableStandardLighting();
      GlState.rotate(-135.0F, 0.0F, 1.0F, 0.0F);
      // The angles come from atan(mouse / 40); for example mouseX 40 gives atan(1) ≈ 0.785, so
      // bodyYaw ≈ 15.7 and yaw, headYaw and prevHeadYaw ≈ 31.4.
      GlState.rotate(-(float) Math.atan(mouseY / 40.0F) * 20.0F, 1.0F, 0.0F, 0.0F);
      entity.bodyYaw = (float) Math.atan(mouseX / 40.0F) * 20.0F;
      entity.yaw = (float) Math.atan(mouseX / 40.0F) * 40.0F;
      entity.pitch = -(float) Math.atan(mouseY / 40.0F) * 20.0F;
      entity.headYaw = entity.yaw;
      entity.prevHeadYaw = entity.yaw;
      GlState.translate(0.0F, 0.0F, 0.0F);
      EntityRenderDispatcher dispatcher = GameClient.getInstance().getRenderManager();
      dispatcher.setViewYaw(180.0F);
      // The dispatcher's shadow flag is switched for just this one renderEntity call and switched
      // again right after it.
      dispatcher.setRenderShadow((2064299507 ^ 2064299507) != 0);
      dispatcher.renderEntity(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F);
      dispatcher.setRenderShadow((-1205426972 ^ -1205426971) != 0);
      entity.bodyYaw = bodyYaw;
      entity.yaw = yaw;
      entity.pitch = pitch;
      entity.prevHeadYaw = prevHeadYaw;
      entity.headYaw = headYaw;
      ItemLighting.disableStandardLighting();
      GlState.popMatrix();
      // After the matrix is popped, 2D texturing is disabled on the lightmap unit, and the default
      // unit is made active again so later drawing binds textures there.
      GlState.setActiveTexture(GlHelper.lightmapTextureUnit);
      GlState.disableTexture2D();
      GlState.setActiveTexture(GlHelper.defaultTextureUnit);
      // This translation happens after popMatrix, so it stays applied to the caller's current
      // matrix.
      GlState.translate(0.0F, 0.0F, 20.0F);
   }

   /**
    * Returns false when either player has no team. Otherwise it compares the character at one
    * fixed index of each formatted display name; a name shorter than that index throws
    * StringIndexOutOfBoundsException.
    */
   public static final strictfp boolean matchesCurrent(final Player player) {
      long key = seed ^ (0xd11bd111bc43251bL ^ 0xd11b9d1ff5bb74d2L);
      try {
         if (player.getTeam() == null || GameClient.getInstance().player.getTeam() == null) {
            return (-363817170 ^ -363817170) != 0;
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }
      if (guard) {
         throw null;
      }
      // Compare the colour code characters of both display names
      char color = player.getDisplayName().getFormattedText().charAt(-933079337 ^ -933079338);
      char ownColor = GameClient.getInstance().player.getDisplayName().getFormattedText()
            .charAt(1946337912 ^ 1946337913);
      try {
         if (color == ownColor) {
            return (583042600 ^ 583042601) != 0;
         }
      } catch (FlowException exception) {
         throw passThrough(exception);
      }
      return (1386045445 ^ 1386045445) != 0;
   }

   public static final strictfp LivingEntity selectRandom(final World world) {
      // Shortcut with no exclusions, no profiles and a fixed attempt count, so a miss falls back
      // to decodedName.
      return createRandomEntity(world, null, 332324826 ^ 332324831, null);
   }

   /**
    * Divides size by the entity's larger dimension and multiplies by factor; width 0.6, height
    * 1.8, size 30 and factor 1 give 30 / 1.8 = 16.67.
    */
   public static final strictfp float scale(final LivingEntity entity, final float factor, final float size) {
      return size / Math.max(entity.width, entity.height) * factor;
   }

   /**
    * Fills client.renderer.lightmapColors entry by entry and uploads the lightmap texture once the
    * index reaches the loop bound. When FlowState.current() is non-null, advance starts at 0, so
    * the first entry is computed before any bound check.
    */
   public static final strictfp void applyLighting(final GameClient client, final World world) {
      long key = seed ^ (0x9b539062595e8c03L ^ 0x9b539d9a9a69e4dbL);
      String[] markers = FlowState.current();
      float sunBrightness = world.getSunBrightness(1.0F);
      String[] flowMarkers = markers;
      // With full sun, skyFactor is 1.0; with no sun, it is 0.05, so sky light never drops fully
      // to zero.
      float skyFactor = sunBrightness * 0.95F + 0.05F;
      int index = 494401294 ^ 494401294;
      int advance;
      if (flowMarkers != null) {
         advance = 0;
      } else {
         advance = 1;
      }
      while (true) {
         if (advance != 0) {
            if (index >= (-632712942 ^ -632713198)) {
               client.renderer.lightmapTexture.upload();
               return;
            }
            advance = 0;
            continue;
         }
         // The index is split by division into a sky-level row and by remainder into a block-level
         // column, both using the same divisor, and each level is read from the dimension's
         // brightness table.
         float sky = world.dimension.getBrightnessTable()[index / (1368162248 ^ 1368162264)] * skyFactor;
         float block = world.dimension.getBrightnessTable()[index % (981497251 ^ 981497267)]
               * (client.renderer.torchFlicker * 0.1F + 1.5F);
         float skyRed = sky * (sunBrightness * 0.65F + 0.35F);
         float skyGreen = sky * (sunBrightness * 0.65F + 0.35F);
         // Block light gets less green and even less blue as its level falls, while sky light adds
         // to blue unscaled by sunBrightness.
         float blockGreen = block * ((block * 0.6F + 0.4F) * 0.6F + 0.4F);
         float blockBlue = block * (block * block * 0.6F + 0.4F);
         float red = skyRed + block;
         float green = skyGreen + blockGreen;
         float blue = sky + blockBlue;
         // Each channel is compressed into 0.03 to 0.99 of its raw sum; when markers is null, the
         // red, green and blue values are then capped at 1.0 one by one before gamma is applied.
         float scaledRed = red * 0.96F + 0.03F;
         float scaledGreen = green * 0.96F + 0.03F;
         float scaledBlue = blue * 0.96F + 0.03F;
         int comparison = scaledRed > 1.0F ? 1 : scaledRed == 1.0F ? 0 : -1;
         if (flowMarkers == null) {
            if (comparison > 0) {
               scaledRed = 1.0F;
            }
            comparison = scaledGreen > 1.0F ? 1 : scaledGreen == 1.0F ? 0 : -1;
         }
         float gammaValue;
         readGamma: {
            clampBlue: {
               clampGreen: {
                  try {
                     if (flowMarkers != null) {
                        break clampBlue;
                     }
                     if (comparison <= 0) {
                        break clampGreen;
                     }
                  } catch (FlowException exception) {
                     throw passThrough(exception);
                  }
                  if (guard) {
                     throw null;
                  }
                  scaledGreen = 1.0F;
               }
               try {
                  gammaValue = scaledBlue;
                  if (flowMarkers != null) {
                     break readGamma;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               comparison = gammaValue > 1.0F ? 1 : gammaValue == 1.0F ? 0 : -1;
               if (guard) {
                  throw null;
               }
            }
            if (comparison > 0) {
               scaledBlue = 1.0F;
            }
            gammaValue = client.settings.gamma;
         }
         float gamma = gammaValue;
         // The gamma curve is 1 - (1 - c)^4, blended with the linear value by gamma. For c 0.5 and
         // gamma 1, this gives 1 - 0.0625 = 0.9375, then 0.9375 * 0.96 + 0.03 = 0.93.
         float invRed = 1.0F - scaledRed;
         float invGreen = 1.0F - scaledGreen;
         float invBlue = 1.0F - scaledBlue;
         float curvedRed = 1.0F - invRed * invRed * invRed * invRed;
         float curvedGreen = 1.0F - invGreen * invGreen * invGreen * invGreen;
         float curvedBlue = 1.0F - invBlue * invBlue * invBlue * invBlue;
         float mixedRed = scaledRed * (1.0F - gamma) + curvedRed * gamma;
         float mixedGreen = scaledGreen * (1.0F - gamma) + curvedGreen * gamma;
         float mixedBlue = scaledBlue * (1.0F - gamma) + curvedBlue * gamma;
         float finalRed = mixedRed * 0.96F + 0.03F;
         float finalGreen = mixedGreen * 0.96F + 0.03F;
         float finalBlue = mixedBlue * 0.96F + 0.03F;
         int check;
         // With markers null, the blocks below clamp finalRed, finalGreen and finalBlue into [0,
         // 1] one channel at a time, each comparison being computed just before the block that
         // uses it.
         redHigh: {
            setRedHigh: {
               try {
                  check = finalRed > 1.0F ? 1 : finalRed == 1.0F ? 0 : -1;
                  if (flowMarkers != null) {
                     break redHigh;
                  }
                  if (check <= 0) {
                     break setRedHigh;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               if (guard) {
                  throw null;
               }
               finalRed = 1.0F;
            }
            check = finalGreen > 1.0F ? 1 : finalGreen == 1.0F ? 0 : -1;
         }
         greenHigh: {
            setGreenHigh: {
               try {
                  if (flowMarkers != null) {
                     break greenHigh;
                  }
                  if (check <= 0) {
                     break setGreenHigh;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               if (guard) {
                  throw null;
               }
               finalGreen = 1.0F;
            }
            check = finalBlue > 1.0F ? 1 : finalBlue == 1.0F ? 0 : -1;
         }
         blueHigh: {
            setBlueHigh: {
               try {
                  if (flowMarkers != null) {
                     break blueHigh;
                  }
                  if (check <= 0) {
                     break setBlueHigh;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               if (guard) {
                  throw null;
               }
               finalBlue = 1.0F;
            }
            check = finalRed < 0.0F ? -1 : finalRed == 0.0F ? 0 : 1;
         }
         redLow: {
            setRedLow: {
               try {
                  if (flowMarkers != null) {
                     break redLow;
                  }
                  if (check >= 0) {
                     break setRedLow;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               if (guard) {
                  throw null;
               }
               finalRed = 0.0F;
            }
            check = finalGreen < 0.0F ? -1 : finalGreen == 0.0F ? 0 : 1;
         }
         greenLow: {
            setGreenLow: {
               try {
                  if (flowMarkers != null) {
                     break greenLow;
                  }
                  if (check >= 0) {
                     break setGreenLow;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               if (guard) {
                  throw null;
               }
               finalGreen = 0.0F;
            }
            check = finalBlue < 0.0F ? -1 : finalBlue == 0.0F ? 0 : 1;
         }
         blueLow: {
            setBlueLow: {
               try {
                  if (flowMarkers != null) {
                     break blueLow;
                  }
                  if (check >= 0) {
                     break setBlueLow;
                  }
               } catch (FlowException exception) {
                  throw passThrough(exception);
               }
               if (guard) {
                  throw null;
               }
               finalBlue = 0.0F;
            }
            check = -1478370531 ^ -1478370334;
         }
         int alpha = check;
         // The float-to-int casts truncate, so 0.93 becomes 237 rather than rounding; the entry is
         // packed as alpha, red, green, blue from the high byte down.
         int redByte = (int) (finalRed * 255.0F);
         int greenByte = (int) (finalGreen * 255.0F);
         int blueByte = (int) (finalBlue * 255.0F);
         client.renderer.lightmapColors[index] = alpha << 24 | redByte << 16 | greenByte << 8 | blueByte;
         index++;
         advance = 1;
      }
   }

   /**
    * Every path returns 1.8F; the entity's renderer is still looked up from the render manager
    * first.
    */
   public static final strictfp float getScale(final LivingEntity entity) {
      long key = seed ^ (0xe6d08a0e2809e04fL ^ 0xe6d0b6dc3b56d6fbL);
      ShadowRenderer render = GameClient.getInstance().getRenderManager().getRenderer(entity);
      if (render instanceof ShapeRenderer) {
         ShapeRenderer livingRender = (ShapeRenderer) render;
      }
      return 1.8F;
   }

   // Decodes modified UTF-8 bytes into a string
   private static final strictfp String decode(final byte[] bytes) {
      int count = 82032545 ^ 82032545;
      int length;
      char[] chars = new char[length = bytes.length];
      int position = 1719867334 ^ 1719867334;
      while (position < length) {
         int value;
         // The masked first byte selects a one-, two- or three-byte form by comparing it against
         // two thresholds; count tracks the characters written, so the result can be shorter than
         // the byte array.
         if ((value = (-405611726 ^ -405611571) & bytes[position]) < (-655866111 ^ -655865919)) {
            chars[count++] = (char) value;
            if (guard) {
               throw null;
            }
         } else if (value < (-88030974 ^ -88030750)) {
            char high = (char) ((char) (value & (632095453 ^ 632095426)) << (72266315 ^ 72266317));
            position++;
            char combined = (char) (high | (char) (bytes[position] & (-182116940 ^ -182116981)));
            chars[count++] = combined;
            if (guard) {
               throw null;
            }
         } else if (position < length - (-1873246147 ^ -1873246145)) {
            char high = (char) ((char) (value & (-1108901164 ^ -1108901157)) << (-2078123061 ^ -2078123065));
            position++;
            char middle = (char) (high | (char) (bytes[position] & (-1559906972 ^ -1559906981))
                  << (850826136 ^ 850826142));
            position++;
            char combined = (char) (middle | (char) (bytes[position] & (2058355146 ^ 2058355189)));
            chars[count++] = combined;
         }
         position++;
         if (guard) {
            throw null;
         }
      }
      // Only the first count characters are used, which drops the unfilled tail of chars.
      return new String(chars, 460383191 ^ 460383191, count);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as an unchecked type at the call site, so checked exceptions pass out
      // without a throws clause. The RuntimeException return type lets callers write throw
      // sneakyThrow(e) so the compiler treats the path as ending.
      throw (T) thrown;
   }
}
