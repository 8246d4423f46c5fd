/*
 * Draws a player's cape as a render layer, and draws nothing while the current screen is a
 * SkinPreviewScreen. render casts the entity to AbstractPlayer and passes every argument on to
 * renderCape. renderCape checks the player's data, visibility, cape model part and cape texture,
 * then turns the gap between the player's chasing position and actual position into tilt angles
 * and draws the cape model under those rotations. The static initializer builds label by
 * XOR-transforming a character array, and mask is computed once at class load and read by both
 * render methods.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import game.LivingEntity;
import __.MathUtil;
import game.PlayerModelPart;

public final class CapeLayer implements EntityLayer {
   private static transient String label;
   public static transient boolean guardFlag;
   private transient HumanoidRenderer model;
   private static transient long mask = Bootstrap2.combine(0x84ca68d0bcb4a699L ^ 0x94b34f502d3dcb43L, 0x7d00b467a193b4e0L ^ 0xcf77249ebfba45f0L, MethodHandles.lookup().lookupClass()).update(0xa55106c11ef9edb7L ^ 0xa55157dea685e954L);

   static {
      int key = (int)(740189619L ^ 740189649L);
      int size = (int)(-2097098335L ^ 2097098334L);
      // guardFlag is a static boolean that starts false; if it were set, `throw null` would raise
      // a NullPointerException and class initialization would fail.
      if (guardFlag) {
         throw null;
      }

      // Each character is XORed with the key and a position-dependent value.
      char[] data = "".toCharArray();
      int bound = data.length;
      // Both operands are the same literal, so i starts at 0.
      int i = (int)(1936189184L ^ 1936189184L);
      boolean checkBound = bound > (int)(1302311892L ^ 1302311893L);

      // The loop alternates between a bound check (checkBound false) and one transform step; once
      // i reaches bound, the array becomes an interned String stored in label.
      while(true) {
         if (!checkBound) {
            int position = i;

            while(true) {
               char c = data[position];
               int mix;
               // mix is picked from i modulo a fixed divisor, so the XOR pattern repeats along the
               // array.
               switch (i % (int)(-1798102590L ^ -1798102587L)) {
                  case 0:
                     mix = (int)(23695842L ^ 23695825L);
                     if (guardFlag) {
                        throw null;
                     }
                     break;
                  case 1:
                     mix = (int)(1912694613L ^ 1912694548L);
                     if (guardFlag) {
                        throw null;
                     }
                     break;
                  case 2:
                     mix = (int)(541033979L ^ 541033939L);
                     if (guardFlag) {
                        throw null;
                     }
                     break;
                  case 3:
                     mix = (int)(1036107967L ^ 1036107999L);
                     if (guardFlag) {
                        throw null;
                     }
                     break;
                  case 4:
                     mix = (int)(700369354L ^ 700369390L);
                     if (guardFlag) {
                        throw null;
                     }
                     break;
                  case 5:
                     mix = (int)(-1948953171L ^ -1948953129L);
                     if (guardFlag) {
                        throw null;
                     }
                     break;
                  default:
                     mix = (int)(209489475L ^ 209489426L);
               }

               // The character is XORed with both the fixed key and the position-dependent mix, so
               // applying the same step again restores it.
               data[position] = (char)(c ^ (key ^ mix));
               ++i;
               // A nonzero key leaves the inner loop after one character; otherwise position is
               // reset to key and that slot is transformed again.
               if (key != 0) {
                  break;
               }

               position = key;
               if (guardFlag) {
                  throw null;
               }
            }

            checkBound = true;
         } else {
            if (bound <= i) {
               String decoded = (new String(data)).intern();
               if (guardFlag) {
                  throw null;
               }

               label = decoded;
               if (guardFlag) {
                  throw null;
               }
               break;
            }

            checkBound = false;
         }
      }
   }

   public CapeLayer(HumanoidRenderer model) {
      this.model = model;
   }

   @Override
   public strictfp void render(LivingEntity entity, float swing, float swingAmount, float partialTicks, float age, float headYaw, float headPitch, float scale) {
      long keyCopy = mask ^ (0x8a706ef212f827a0L ^ 0x8a7059ba2f4c527fL);
      try {
         // No cape is drawn while a SkinPreviewScreen is open.
         if (GameClient.getInstance().currentScreen instanceof SkinPreviewScreen) {
            return;
         }

         // An entity that is not an AbstractPlayer makes this cast throw ClassCastException.
         this.renderCape((AbstractPlayer)entity, swing, swingAmount, partialTicks, age, headYaw, headPitch, scale);
      } catch (FlowException e) {
         // rethrowWrapped returns the same FlowException, so it propagates unchanged.
         throw rethrowWrapped(e);
      }

      if (guardFlag) {
         throw null;
      }
   }

   @Override
   public strictfp boolean combinesTextures() {
      // Both operands are the same literal, so their XOR is 0 and this always returns false.
      return (int)(379087804L ^ 379087804L) != 0;
   }

   private static final strictfp FlowException rethrowWrapped(FlowException t) {
      return t;
   }

   public strictfp void renderCape(AbstractPlayer player, float swing, float swingAmount, float partialTicks, float age, float headYaw, float headPitch, float scale) {
      long keyCopy = mask ^ (0xbe827a43b1fb3a88L ^ 0xbe823cb7bfd6b1d6L);
      String[] flow = FlowState.current();
      boolean check = player.hasPlayerData();
      if (flow == null) {
         if (!check) {
            return;
         }

         if (guardFlag) {
            throw null;
         }

         check = player.isInvisible();
         if (guardFlag) {
            throw null;
         }

         if (check) {
            return;
         }

         check = player.isWearing(PlayerModelPart.CAPE);
         if (guardFlag) {
            throw null;
         }
      }

      if (!check) {
         return;
      }

      // With a flow state the texture and matrix setup is skipped.
      if (flow == null) {
         if (player.getCapeLocation() == null) {
            return;
         }

         if (guardFlag) {
            throw null;
         }

         // Full white and full alpha leave the cape texture untinted, and pushMatrix keeps the
         // cape transforms off the caller's matrix until popMatrix at the end.
         GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
         this.model.bindTexture(player.getCapeLocation());
         GlState.pushMatrix();
         GlState.translate(0.0F, 0.0F, 0.125F);
         if (guardFlag) {
            throw null;
         }
      }

      // Each axis takes the interpolated chasing position minus the interpolated real position.
      // For example, prevPosX 10, posX 12 and partialTicks 0.5 give 11 for the player.
      double dx = player.prevChasingPosX + (player.chasingPosX - player.prevChasingPosX) * partialTicks - (player.prevPosX + (player.posX - player.prevPosX) * partialTicks);
      double dy = player.prevChasingPosY + (player.chasingPosY - player.prevChasingPosY) * partialTicks - (player.prevPosY + (player.posY - player.prevPosY) * partialTicks);
      double dz = player.prevChasingPosZ + (player.chasingPosZ - player.prevChasingPosZ) * partialTicks - (player.prevPosZ + (player.posZ - player.prevPosZ) * partialTicks);
      float yaw = player.prevRenderYawOffset + (player.renderYawOffset - player.prevRenderYawOffset) * partialTicks;
      double sinYaw = MathUtil.sin(yaw * 3.1415927F / 180.0F);
      double negCosYaw = -MathUtil.cos(yaw * 3.1415927F / 180.0F);
      // A vertical gap dy of 0.5 gives lift 5; a dy of 4 gives 40, which is clamped to 32.
      float lift = MathUtil.clamp((float)dy * 10.0F, -6.0F, 32.0F);
      // swingForward projects the horizontal gap onto the body's facing, and swingSide projects it
      // onto the sideways axis, both scaled by 100. At yaw 0, sinYaw is 0 and negCosYaw is -1, so
      // swingForward = -dz*100 and swingSide = -dx*100.
      float swingForward = (float)(dx * sinYaw + dz * negCosYaw) * 100.0F;
      float swingSide = (float)(dx * negCosYaw - dz * sinYaw) * 100.0F;
      // With a flow state, any positive swingForward becomes 165 and non-positive values are kept.
      // Without one, swingForward is clamped to [0, 165].
      if (flow != null) {
         if (!(swingForward <= 0.0F)) {
            swingForward = 165.0F;
         }
      } else {
         if (swingForward < 0.0F) {
            if (guardFlag) {
               throw null;
            }

            swingForward = 0.0F;
         }

         if (guardFlag) {
            throw null;
         }

         if (swingForward > 165.0F) {
            swingForward = 165.0F;
         }
      }

      float bob = player.prevCameraYaw + (player.cameraYaw - player.prevCameraYaw) * partialTicks;
      // The sine of the interpolated walked distance adds a walking oscillation whose amplitude is
      // 32 times the interpolated bob.
      float sway = lift + MathUtil.sin((player.prevDistanceWalked + (player.distanceWalked - player.prevDistanceWalked) * partialTicks) * 6.0F) * 32.0F * bob;
      if (flow == null) {
         // Sneaking tilts the cape a further 25 degrees and shifts it to match the bent body.
         if (player.isSneaking()) {
            if (guardFlag) {
               throw null;
            }

            sway += 25.0F;
            GlState.translate(0.0F, 0.142F, -0.0178F);
         }

         // The X tilt is 6 plus half of swingForward plus sway; swingForward 100 with sway 5 gives
         // 61 degrees. The side swing rolls about Z and turns about Y in opposite directions, and
         // the final 180-degree Y turn makes the cape face backward.
         GlState.rotate(6.0F + swingForward / 2.0F + sway, 1.0F, 0.0F, 0.0F);
         GlState.rotate(swingSide / 2.0F, 0.0F, 0.0F, 1.0F);
         GlState.rotate(-swingSide / 2.0F, 0.0F, 1.0F, 0.0F);
         GlState.rotate(180.0F, 0.0F, 1.0F, 0.0F);
         this.model.getModel().renderCape(0.0625F);
      }

      GlState.popMatrix();
   }
}
