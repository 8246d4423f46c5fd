package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import mod.core.Module;
import mod.core.RenderUtil;
import mod.core.BoxRenderer;
import geometry.BoundingBox;
import mod.core.Event;
import mod.core.Render3DEvent;
import game.Player;

public final class Outline extends Module {

  public static transient boolean disabled;

  private static transient long xorKey = Bootstrap2.combine(
      0x262dcce4e75fc2f0L ^ 0x4b5dce1f454d0404L,
      0x76c25fb72f48ff1bL ^ 0x524e3166cca5149L,
      MethodHandles.lookup().lookupClass())
    .update(0x8a88522d3033b8caL ^ 0x8a888af61702aabfL);
  
  private static transient String name;
  static {
    try {
  long t=xorKey^(0x9481e22c5c632e44L^0x94819566176c6e7dL);
  final Cipher c=Cipher.getInstance("DES/CBC/PKCS5Padding");
  c.init((int)(1613567140L^1613567142L),SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[]{(byte)((long)(t>>>(int)(-1245227519L^-1245227463L))),(byte)(t<<1*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L)),(byte)(t<<2*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L)),(byte)(t<<3*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L)),(byte)(t<<4*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L)),(byte)(t<<5*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L)),(byte)(t<<6*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L)),(byte)(t<<7*(int)(1288696854L^1288696862L)>>>(int)(-1657392355L^-1657392347L))})),new IvParameterSpec(new byte[(int)(841522539L^841522531L)]));
  name=bytesToString(c.doFinal("".getBytes("ISO-8859-1"))).intern();
    } catch (Throwable thrown) {
  throw rethrow(thrown);
    }
  }
  private static final strictfp String bytesToString(byte[]b){int l=0;char[]c=new char[b.length];for(int i=(int)(-1045685508L^-1045685508L);i<c.length;i++){int f=b[i]&(int)(37758682L^37758501L);if(f<(int)(-1503864895L^-1503865087L))c[l++]=(char)f;else if(f<(int)(-580779248L^-580779024L))c[l++]=(char)((char)((char)(f&(int)(-1028663340L^-1028663349L))<<(int)(-622758663L^-622758657L))|(char)((char)(b[++i]&(int)(-627460896L^-627460897L))));else if(i<c.length-(int)(-1363478300L^-1363478298L))c[l++]=(char)((char)((char)((char)((char)(f&(int)(-817025044L^-817025053L))<<(int)(778302869L^778302873L))|(char)((char)(b[++i]&(int)(235449863L^235449912L))<<(int)(-1048930215L^-1048930209L)))|(char)((char)(b[++i]&(int)(-104793292L^-104793333L)))));}return new String(c,(int)(-654290284L^-654290284L),l);}
  
  @Override public strictfp void onEvent(Event
   event) {
    long tmp = xorKey ^ (0x8731025c234f250L ^ 0x873246730fb3d74L);
    String[] registryNames = FlowState.current();

    if (event instanceof Render3DEvent) {
      Iterator iterator = host.world.entities.iterator();
      // with registry names present, the first entity is taken without asking hasNext
      boolean skipHasNext = registryNames != null;
      while (skipHasNext || iterator.hasNext()) {
        skipHasNext = false;
        Entity entity = (Entity) iterator.next();
        if (!(entity instanceof Player)) if (registryNames == null) continue;

        this.drawEntity(entity, (int)(-1623788683L^-1623788683L));
        if (disabled) throw null;
      }
    }
  }
  
  /** Draws a white line box inside the block cell at the entity's position. */
  public strictfp void drawEntity(Entity entity, int mode) {
    GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    GL11.glEnable(GL11.GL_BLEND);
    GL11.glLineWidth(2.0F);
    GL11.glDisable(GL11.GL_TEXTURE_2D);
    GL11.glDisable(GL11.GL_DEPTH_TEST);
    GL11.glDepthMask(false);
    double x = entity.getPosition().getX();
    double y = entity.getPosition().getY();
    double z = entity.getPosition().getZ();
    RenderUtil.translate(x - this.host.getCamera().x,
        y - this.host.getCamera().y,
        z - this.host.getCamera().z);
    RenderUtil.translate(-(x - this.host.getCamera().x),
        -(y - this.host.getCamera().y),
        -(z - this.host.getCamera().z));
    GL11.glEnable(GL11.GL_LINE_SMOOTH);
    Object o = null;
    Color color = new Color((int)(1312586209L^-1312586210L));
    RenderUtil.color(Objects.requireNonNull(color).getRed() / 255.0F, color.getGreen() / 255.0F,
        color.getBlue() / 255.0F, 1.0F);
    BoxRenderer.drawOutlinedBox(new BoundingBox(x - 0.0D + 0.05D - x + (x
         - this.host.getCamera().x), y - y + (y
          - this.host.getCamera().y), z - 0.0D + 0.05D - z + (z
          - this.host.getCamera().z), x + 1.0D - 0.05D - x + (x
          - this.host.getCamera().x), y + 1.0D - 0.05D - y + (y
          - this.host.getCamera().y), z + 1.0D - 0.05D - z + (z
          - this.host.getCamera().z)));
    RenderUtil.translate(x - this.host.getCamera().x,
        y - this.host.getCamera().y,
        z - this.host.getCamera().z);
    RenderUtil.translate(-(x - this.host.getCamera().x),
        -(y - this.host.getCamera().y),
        -(z - this.host.getCamera().z));
    GL11.glEnable(GL11.GL_TEXTURE_2D);
    GL11.glEnable(GL11.GL_DEPTH_TEST);
    GL11.glDepthMask(true);
    GL11.glDisable(GL11.GL_BLEND);
  }
  
  public Outline() {
    super(name, (int)(-171951478L^-171951470L), Module.Category.DEFAULT);
  }
  private static final strictfp FlowException passThrough(final FlowException e) {
   return e;
  }
  

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
   throw(T)t;
  }
}
