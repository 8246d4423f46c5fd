/*
 * Draws a button-style widget from the shared Button texture, picking the normal or hovered
 * texture row by whether the mouse lies inside its bounds. The constructor forwards the three
 * pixel sizes, two fixed values and an empty label to Button. render reads FlowState.current()
 * first. When that is null, render returns early for invisible widgets, binds the texture, resets
 * the color and tests the cursor against each edge in turn before drawing.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import worldgen.Button;

public final class TileRenderer extends Button {
   public static transient boolean tamperFlag;
   /**
    * Computed once at class load from Bootstrap2.combine, with this class as the lookup class.
    */
   private static transient long key = Bootstrap2.combine(0xc2e5fbaaa9612d80L ^ 0xd2e5eca50982f9aaL, 0x350519e08beac4a3L ^ 0x4f5fa25519f2d1aaL, MethodHandles.lookup().lookupClass()).update(0x85af65d3674604a1L ^ 0x85af4a1ebf6ae068L);

   public TileRenderer(int tileSizeWidthPixels, int tileSizeHeightPixels, int separatorHeightPixels) {
      super(tileSizeWidthPixels, tileSizeHeightPixels, separatorHeightPixels, (int)((long)-615639711 ^ (long)-615639691), (int)((long)-1592644898 ^ (long)-1592644918), "");
   }

   @Override
   public strictfp void render(final GameClient matrices, int mouseX, int mouseY) {
      long localKey = key ^ (0x5c8c1c45bd4fe25bL ^ 0x5c8c16764c5e5921L);
      String[] markers = FlowState.current();
      // state is reused in turn as the visibility flag, the cursor coordinates and the hover
      // result.
      int state = this.visible ? 1 : 0;
      if (markers == null) {
         if (state == 0) {
            return;
         }

         if (tamperFlag) {
            throw null;
         }

         matrices.getTextureManager().bindTexture(Button.texture);
         // The color is reset to opaque white so a tint left by earlier drawing does not carry
         // over.
         GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
         state = mouseX;
         if (tamperFlag) {
            throw null;
         }
      }

      // state ends as 1 when the cursor lies inside the widget bounds, otherwise 0
      hoverCheck: {
         notHovered: {
            int bound = this.x;
            if (markers == null) {
               // Left and top edges are inclusive, while right and bottom, compared with >= below,
               // are exclusive, so a widget at x=10 with width 20 counts mouseX 10 to 29 as
               // inside.
               if (state < bound) {
                  break notHovered;
               }

               if (tamperFlag) {
                  throw null;
               }

               state = mouseY;
               bound = y;
               if (tamperFlag) {
                  throw null;
               }
            }

            if (markers == null) {
               if (state < bound) {
                  break notHovered;
               }

               if (tamperFlag) {
                  throw null;
               }

               state = mouseX;
               bound = this.x + width;
               if (tamperFlag) {
                  throw null;
               }
            }

            inside: {
               if (markers == null) {
                  if (state >= bound) {
                     break notHovered;
                  }

                  if (tamperFlag) {
                     throw null;
                  }

                  state = mouseY;
                  if (markers != null) {
                     break inside;
                  }

                  if (tamperFlag) {
                     throw null;
                  }

                  bound = y + height;
                  if (tamperFlag) {
                     throw null;
                  }
               }

               // On the non-null markers path only this comparison runs, against this.x, with
               // state still holding the visibility value.
               if (state >= bound) {
                  break notHovered;
               }

               state = (int)((long)-1122409478 ^ (long)-1122409477);
            }

            if (tamperFlag) {
               throw null;
            }

            break hoverCheck;
         }

         state = (int)((long)-549643582 ^ (long)-549643582);
      }

      int hovered = state;
      int textureY = (int)((long)1185083571 ^ (long)1185083609);
      // a hovered widget uses the texture row one widget height further down
      offset: {
         int adjusted = hovered;
         if (markers == null) {
            if (adjusted == 0) {
               break offset;
            }

            if (tamperFlag) {
               throw null;
            }

            adjusted = textureY + height;
            if (tamperFlag) {
               throw null;
            }
         }

         textureY = adjusted;
      }

      // Draws the texture region at u offset zero and row textureY, using the widget's own width
      // and height.
      drawTexture(this.x, y, (int)((long)396337119 ^ (long)396337119), textureY, width, height);
   }
   
   /**
    * Returns the exception unchanged.
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }
}
