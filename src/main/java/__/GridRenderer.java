/*
 * Draws a lightning bolt as stacked vertical segments of translucent, untextured strips. A seeded
 * random walk first fixes the trunk's horizontal drift. Four layers of growing width then each
 * replay the same seed, so every layer traces an identical path and the overlapping strips build
 * up a soft glow. Within each layer, pass 0 draws the full eight-segment trunk, while passes 1 and
 * 2 draw shorter forks with wider jitter. Render changes GL blend, texture and line-smoothing
 * state at its start and restores them at its end.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import game.LightningBolt;
import client.ShadowRenderer;
import client.TextureLocation;
import render.VertexFormat;

public final strictfp class GridRenderer extends ShadowRenderer
  {
    /**
     * Casts to LightningBolt, so any other entity type fails with ClassCastException before
     * anything is drawn.
     */
    @Override
    public void render(final Entity entity, final double x, final double y, final double z, final float partialTicks, final float scale)
      { render((LightningBolt)entity, x, y, z, partialTicks, scale); }
    
    @Override
    protected TextureLocation getEntityTexture(final Entity entity)
      { return createModel((LightningBolt)entity); }
    
    /**
     * Always returns null, because the bolt is drawn with texturing disabled.
     */
    protected TextureLocation createModel(@SuppressWarnings( "unused") final LightningBolt entity)
      { return null; }

    public void render(final LightningBolt entity, final double x, final double y, final double z, @SuppressWarnings( "unused") final float partialTicks, @SuppressWarnings( "unused") final float scale)
      {
        final Tessellator tessellator = Tessellator.getInstance();
        final String[] l = FlowState.current();
        final BufferBuilder worldrenderer = tessellator.getBuffer();
        GlState.enableBlend();
        GlState.disableTexture();
        GlState.enableLineSmooth();
        GlState.setBlendFunc(770, 1);
        // jx and jz hold the cumulative drift at the top of each of the eight segments; after the
        // loop, px and pz hold the total drift of all eight steps.
        final double[] jx = new double[8];
        final double[] jz = new double[8];
        double px = 0.0;
        double pz = 0.0;

        {
          final Random rnd_jitter = new Random(entity.seedValue);
          // Filling from index 7 downward stores the drift before each step is added, so jx[7] and
          // jz[7] are 0. Each step is nextInt(11) - 5, which lies between -5 and 5.
          for (int h = 7; h >= 0; h--)
            {
              jx[h] = px;
              jz[h] = pz;
              px += rnd_jitter.nextInt(11) - 5;
              pz += rnd_jitter.nextInt(11) - 5;
            }
        }

        // Never gets past this point while a name table is present.
        while (l != null)
          ;

        for (int layer = 0; layer < 4; layer++)
          {
            // Reseeding for each layer makes every layer draw the same offsets; only the widths sa
            // and sb differ, from 0.1 at layer 0 to 0.7 at layer 3.
            final Random rnd = new Random(entity.seedValue);
            for (int pass = 0; pass < 3; pass++)
              {
                int top = 7;
                int bottom = 0;
                // Pass 1 covers segments 6 down to 4 and pass 2 covers segments 5 down to 3,
                // forking off the trunk.
                if (pass > 0)
                  top = 7 - pass;
                if (pass > 0)
                  {
                    if (disabled)
                      throw null;
                    bottom = top - 2;
                  }
                // Offsets are taken relative to the total drift px; for the trunk, jx[7] is 0, so
                // ox starts at -px.
                double ox = jx[top] - px;
                double oz = jz[top] - pz;
                for (int h = top; h >= bottom; h--)
                  {
                    // opx and opz keep the offset of the segment's upper end, while ox and oz
                    // become the offset of its lower end.
                    double opx = ox;
                    double opz = oz;

                    if (pass == 0)
                      {
                        ox += rnd.nextInt(11) - 5;
                        oz += rnd.nextInt(11) - 5;
                      }
                    else
                      {
                        ox += rnd.nextInt(31) - 15;
                        oz += rnd.nextInt(31) - 15;
                      }

                    worldrenderer.begin(5, VertexFormat.lines);
                    float q_col = 0.5F;
                    float r_col = 0.45F;
                    float u_col = 0.45F;
                    float z_col = 0.5F;
                    double sa = 0.1 + layer * 0.2;
                    // For the trunk, the width tapers downward: at layer 0 and h 7, sa is 0.1 ×
                    // 1.7 = 0.17 at the top and sb is 0.1 × 1.6 = 0.16 at the bottom.
                    if (pass == 0)
                      sa *= h * 0.1 + 1.0;
                    double sb = 0.1 + layer * 0.2;
                    if (pass == 0)
                      {
                        if (disabled)
                          throw null;
                        sb *= (h - 1) * 0.1 + 1.0;
                      }

                    // Sides 0 to 3 walk the square's corners (-,-), (+,-), (+,+), (-,+), and side
                    // 4 repeats the first corner to close the ring; each side emits a bottom
                    // vertex and then a top vertex.
                    for (int side = 0; side < 5; side++)
                      {
                        double port_1_x = x + 0.5 - sa;
                        double port_1_z = z + 0.5 - sa;
                        // When disabled is set, every side throws a NullPointerException at one of
                        // these checks, because no side equals both 1 and 2.
                        if (side != 1 && disabled)
                          throw null;
                        if (side == 1 || side == 2)
                          port_1_x += 2 * sa;
                        if (side != 2 && disabled)
                          throw null;
                        if (side == 2 || side == 3)
                          port_1_z += 2 * sa;

                        double port_2_x = x + 0.5 - sb;
                        double port_2_z = z + 0.5 - sb;
                        if (side != 1 && disabled)
                          throw null;
                        if (side == 1 || side == 2)
                          port_2_x += 2 * sb;
                        if (side != 2 && disabled)
                          throw null;
                        if (side == 2 || side == 3)
                          port_2_z += 2 * sb;

                        worldrenderer.vertex(port_2_x + ox, y + h * 16, port_2_z + oz).color(u_col, u_col, z_col, 0.3F)
                          .endVertex();
                        worldrenderer.vertex(port_1_x + opx, y + (h + 1) * 16, port_1_z + opz)
                          .color(u_col, u_col, z_col, 0.3F).endVertex();
                      }
                    tessellator.draw();
                  }
              }
          }
        // Undoes the state set at the start, so later rendering sees texturing on and blending
        // off.
        GlState.disableBlend();
        GlState.enableTexture();
        GlState.disableLineSmooth();
      }

    public GridRenderer(final EntityRenderDispatcher manager)
      { super(manager); }
    private transient static long lookupKey = Bootstrap2.combine(0x15b63577740a30e7L ^ 0x5744d0cb0c4c9b6fL, 0xfb7317a40bb171f1L ^ 0x9b62087945eeeb2L, MethodHandles.lookup().lookupClass()).update(0xf9175359170d2888L ^ 0xf917e5d1990ba68eL);
/**
 * When true, render throws a NullPointerException in the trunk's first segment.
 */
public transient static boolean disabled = false;
  }
