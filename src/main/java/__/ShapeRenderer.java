package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;
import render.GlState;
import mod.core.Client;
import game.Player;
import client.LocalPlayer;
import render.BufferAllocator;
import mod.core.ColorUtil;
import mod.core.ColorMath;
import mod.core.EventType;
import mod.core.LabelRenderEvent;
import mod.core.OutlineUtil;
import mod.core.RenderEvent;
import mod.core.RenderModule;
import client.DynamicTexture;
import client.EntityLayer;
import client.FontRenderer;
import client.GameClient;
import client.ShadowRenderer;
import game.LivingEntity;
import game.PlayerModelPart;
import game.Team;
import game.TextFormat;
import render.BufferBuilder;
import render.GlHelper;
import render.Tessellator;
import render.VertexFormat;

// Target: the type of living entity a renderer of this kind draws (a game.LivingEntity).
public abstract class ShapeRenderer<Target extends LivingEntity> extends ShadowRenderer {

   protected FloatBuffer floatBuffer = BufferAllocator.createBuffer(4);
   protected boolean skipDetails;
   private static DynamicTexture stateTracker;
   protected List layers = Lists.newArrayList();
   public static boolean opaqueFlag;
   private static Logger logger;
   public static float sizeX;
   public static float sizeY;
   private static Map cipherCache;
   private static String[] decodedStrings;
   private static String initialText;
   protected ModelBase renderState;
   private static long seed = Bootstrap2.combine(0x8e1d0b8b1b77f7b9L ^ 0x701b0fc858f0e977L,
         0x62c04501650e8ef3L ^ 0xb0a4caebec44fb51L, MethodHandles.lookup().lookupClass())
         .update(0x8d94589691467e7L ^ 0x8d96fd027e56386L);
   private static String[] encodedStrings;

   static {
      try {
         cipherCache = new HashMap<>(13);
         long key = seed ^ (0x9cda3dfed9e64aa4L ^ 0x9cda1bdcef7bd505L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));

         // two packed blocks, each a run of length-prefixed encrypted chunks
         String[] strings = new String[15];
         int count = 0;
         String data = "";
         int dataLength = "".length();
         int chunkLength = 16;
         int index = -1;
         boolean secondBlock = false;
         while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            strings[count++] = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if ((index += chunkLength) < dataLength) {
               chunkLength = data.charAt(index);
               continue;
            }
            if (secondBlock) {
               break;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = 32;
            index = -1;
         }

         encodedStrings = strings;
         decodedStrings = new String[15];
         initialText = site$0((int) ((long) 1136367059 ^ 1136392068),
               0x88008a3a7e4dca27L ^ 0xd710e3f23763f00bL ^ key);
         logger = LogManager.getLogger();
         stateTracker = new DynamicTexture(16, 16);
         sizeX = 64.0F;
         sizeY = 32.0F;
         int[] table = stateTracker.getCachedTable();

         for (int i = 0; i < 256; i++) {
            table[i] = -1;
         }

         stateTracker.reset();
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   private static Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] arguments) {
      String value = decrypt(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // later calls return the decrypted value directly
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   protected float lerpAngle(final float from, final float to, final float factor) {
      float delta;
      for (delta = to - from; delta < -180.0F; delta += 360.0F) {
         ;
      }

      while (delta >= 180.0F) {
         delta -= 360.0F;
      }

      return from + factor * delta;
   }

   public boolean addLayer(final EntityLayer layer) {
      return this.layers.add(layer);
   }

   public ModelBase getRenderState() {
      return this.renderState;
   }

   public void render(final Target target, final double x, final double y, final double z, final float yaw,
         final float partialTicks) {
      long key = seed ^ (0xd5db936a297f102eL ^ 0xd5dbed329fe5982dL);
      RenderEvent event = new RenderEvent();
      event.setStage(EventType.PRE);
      Client.post(event);
      if (!Reflector.onRenderPre.exists()
            || !Reflector.dispatch(Reflector.onRenderPre, new Object[] {target, this, x, y, z})) {
         GlState.pushMatrix();
         GlState.disableCull();
         this.renderState.swingProgress = this.getLabelOffset(target, partialTicks);
         this.renderState.isRiding = target.isRiding();
         if (Reflector.riderCheck.exists()) {
            this.renderState.isRiding = target.isRiding() && target.ridingEntity != null
                  && Reflector.callBoolean(target.ridingEntity, Reflector.riderCheck, new Object[0]);
         }

         this.renderState.isChild = target.isChild();

         try {
            float bodyYaw = this.lerpAngle(target.prevBodyYaw, target.bodyYaw, partialTicks);
            float headYaw = this.lerpAngle(target.prevHeadYaw, target.headYaw, partialTicks);
            float yawDelta = headYaw - bodyYaw;
            if (this.renderState.isRiding && target.ridingEntity instanceof LivingEntity) {
               LivingEntity vehicle = (LivingEntity) target.ridingEntity;
               yawDelta = headYaw - this.lerpAngle(vehicle.prevBodyYaw, vehicle.bodyYaw, partialTicks);
               float wrapped = MathUtil.wrapDegrees(yawDelta);
               if (wrapped < -85.0F) {
                  wrapped = -85.0F;
               }

               if (wrapped >= 85.0F) {
                  wrapped = 85.0F;
               }

               bodyYaw = headYaw - wrapped;
               if (wrapped * wrapped > 2500.0F) {
                  bodyYaw += wrapped * 0.2F;
               }
            }

            float pitch = target.prevPitch + (target.pitch - target.prevPitch) * partialTicks;
            this.renderAt(target, x, y, z);
            float shade = this.getAnimationProgress(target, partialTicks);
            this.render(target, shade, bodyYaw, partialTicks);
            GlState.enableRescaleNormal();
            GlState.scale(-1.0F, -1.0F, 1.0F);
            this.apply(target, partialTicks);
            float unit = 0.0625F;
            GlState.translate(0.0F, -1.5078125F, 0.0F);
            float swingAmount = target.prevLimbSwingAmount + (target.limbSwingAmount - target.prevLimbSwingAmount) * partialTicks;
            float swing = target.limbSwing - target.limbSwingAmount * (1.0F - partialTicks);
            if (target.isChild()) {
               swing *= 3.0F;
            }

            if (swingAmount > 1.0F) {
               swingAmount = 1.0F;
            }

            GlState.enableAlpha();
            this.renderState.animate(target, swing, swingAmount, partialTicks);
            this.renderState.setAngles(swing, swingAmount, shade, yawDelta, pitch, 0.0625F, target);
            if (!this.skipDetails) {
               boolean overlay = this.hasOverlay(target, partialTicks);
               this.renderModel(target, swing, swingAmount, shade, yawDelta, pitch, 0.0625F);
               if (overlay) {
                  this.popOverlay();
               }

               GlState.setDepth(true);
               if (!(target instanceof Player) || !((Player) target).isSpectator()) {
                  this.renderLayers(target, swing, swingAmount, partialTicks, shade, yawDelta, pitch, 0.0625F);
               }
            } else {
               boolean teamColor = this.applyTeamColor(target);
               this.renderModel(target, swing, swingAmount, shade, yawDelta, pitch, 0.0625F);
               if (teamColor) {
                  this.endLayers();
               }
            }

            GlState.disableRescaleNormal();
         } catch (Exception e) {
            logger.error(site$1((int) ((long) -573395663 ^ -573375870),
                  0x3c8308b8e1e5f20L ^ 0x6a06a9b080964745L ^ key), e);
         }

         GlState.setActiveTexture(GlHelper.lightmapUnit);
         GlState.enableTexture2D();
         GlState.setActiveTexture(GlHelper.defaultUnit);
         GlState.enableCull();
         GlState.popMatrix();
         if (!this.skipDetails) {
            super.render(target, x, y, z, yaw, partialTicks);
         }

         if (Reflector.onRenderPost.exists()) {
            Reflector.dispatch(Reflector.onRenderPost, new Object[] {target, this, x, y, z});
         }
      }

      event.setStage(EventType.POST);
      Client.post(event);
   }

   public ShapeRenderer(final EntityRenderDispatcher context, final ModelBase renderState, final float scale) {
      super(context);
      this.skipDetails = false;
      this.renderState = renderState;
      this.shadowSize = scale;
   }

   public void setSkipDetails(final boolean skipDetails) {
      this.skipDetails = skipDetails;
   }

   protected void renderLayers(final Target target, final float swing, final float swingAmount,
         final float partialTicks, final float shade, final float yawDelta, final float pitch, final float unit) {
      Iterator iterator = this.layers.iterator();
      while (iterator.hasNext()) {
         EntityLayer layer = (EntityLayer) iterator.next();
         boolean overlay = this.setOverlay(target, partialTicks, layer.shouldCombine());
         layer.render(target, swing, swingAmount, partialTicks, shade, yawDelta, pitch, unit);
         if (overlay) {
            this.popOverlay();
         }
      }
   }

   protected float getLabelOffset(final Target target, final float partialTicks) {
      return target.getSwingProgress(partialTicks);
   }

   protected void preRender(final Target target, final float partialTicks) {}

   protected float getDepth(final Target target) {
      float depth = 90.0F;
      return depth;
   }

   @Override
   public void renderEntityName(final Entity entity, final double x, final double y, final double z) {
      this.renderEntityTarget((Target) entity, x, y, z);
   }

   @Override
   protected boolean isRenderable(final Entity entity) {
      return this.shouldRenderTarget((Target) entity);
   }

   private static CallSite bootstrapSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = handle$1().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[3];
         arguments[0] = lookup;
         arguments[1] = site;
         arguments[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment4743" + " : " + name + " : " + type.toString(), e);
      }

      return site;
   }

   // decodes the modified UTF-8 produced by the string packer
   private static String decodeUtf8(final byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;
      while (index < length) {
         int value;
         if ((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char) value;
         } else if (value < 224) {
            char high = (char) ((char) (value & 31) << 6);
            index++;
            char combined = (char) (high | (char) (bytes[index] & 63));
            chars[count++] = combined;
         } else if (index < length - 2) {
            char high = (char) ((char) (value & 15) << 12);
            index++;
            char middle = (char) (high | (char) (bytes[index] & 63) << 6);
            index++;
            char combined = (char) (middle | (char) (bytes[index] & 63));
            chars[count++] = combined;
         }

         index++;
      }

      return new String(chars, 0, count);
   }

   protected void renderModel(final Target target, final float swing, final float swingAmount, final float shade,
         final float yawDelta, final float pitch, final float unit) {
      long key = seed ^ (0xc93419f318b25899L ^ 0xc9341436fb0456b7L);
      float speed = (float) Client.modelHighlight.speed.getValue();
      float blue = (float) Client.modelHighlight.blue.getValue();
      float green = (float) Client.modelHighlight.green.getValue();
      float red = (float) Client.modelHighlight.red.getValue();
      String colorMode = Client.modelHighlight.colorMode.getMode();
      String style = Client.modelHighlight.style.getMode();
      boolean otherPlayers = Client.modelHighlight.otherPlayers.isEnabled();
      boolean allEntities = Client.modelHighlight.allEntities.isEnabled();
      RenderModule walls = Client.wallRender;
      boolean throughWalls = walls.isActive() && target instanceof Player;
      Color color = null;
      if (colorMode.equals(site$2((int) ((long) -1620078010 ^ -1620059608),
            0x7edca5078d4de1bbL ^ 0x84219f51f5602bL ^ key))) {
         color = new Color((int) red, (int) green, (int) blue);
      }

      if (colorMode.equals(site$3((int) ((long) -1448344571 ^ -1448343099),
            0x3ad7017ce1140b41L ^ 0x435ddc9e4e3c4f79L ^ key))) {
         color = ColorUtil.fromHsb(100, (int) speed, 0.5F, 1.0F, 0.8F);
      }

      if (colorMode.equals(site$4((int) ((long) 1320381072 ^ 1320377275),
            0xd5ccbb5e5b86e48aL ^ 0xd17a00dc1b961c5bL ^ key))) {
         color = ColorUtil.blend(100, (int) speed);
      }

      Color outlineColor = new Color(10, 10, 10);
      boolean visible = !target.isInvisible();
      boolean translucent = !visible && target.isVisibleTo(GameClient.getInstance().player);
      if (!visible && !translucent) {
         return;
      }

      if (!this.bindEntityTexture((Entity) target)) {
         return;
      }

      boolean wallFlag = walls.targetMode.is(site$5((int) ((long) -624189793 ^ -624179938),
            0xd3ca9d0a196133ddL ^ 0xe6b57794e108a1afL ^ key));
      if (translucent) {
         GlState.pushMatrix();
         GlState.color(1.0F, 1.0F, 1.0F, 0.15F);
         GlState.setDepth(false);
         GlState.enableBlend();
         GlState.blendFunc(770, 771);
         GlState.alphaFunc(516, 0.003921569F);
      }

      if (Client.modelHighlight.isToggled() && style.equals(site$6((int) ((long) 318254817 ^ 318248699),
            0x2d27f7b3d30e0507L ^ 0x6f0de3a9f61cf4e2L ^ key))) {
         if (target instanceof Player && target != GameClient.getInstance().player && otherPlayers) {
            OutlineUtil.setColor(outlineColor);
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.firstPass();
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.secondPass();
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.thirdPass();
            OutlineUtil.fourthPass();
            OutlineUtil.setColor(Objects.requireNonNull(color));
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.finishPasses();
            OutlineUtil.setColor(Color.WHITE);
         } else if (allEntities) {
            GL11.glLineWidth(5.0F);
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.firstPass();
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.secondPass();
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.thirdPass();
            OutlineUtil.fourthPass();
            this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
            OutlineUtil.finishPasses();
         }
      }

      int blendCap = 3042;
      int depthTestCap = 2929;
      int srcAlpha = 770;
      int oneMinusSrcAlpha = 771;
      int polygonOffsetLineCap = 10754;
      int texture2dCap = 3553;
      int lightingCap = 2896;
      String wallColorMode = walls.colorMode.getMode();
      float wallSpeed = (float) walls.speed.getValue();
      float wallRed = (float) walls.red.getValue();
      float wallGreen = (float) walls.green.getValue();
      float wallBlue = (float) walls.blue.getValue();
      Color wallColor = null;
      if (wallColorMode.equals(site$7((int) ((long) -2044654384 ^ -2044653859),
            0x41004515baa9d7b8L ^ 0x18111dba13f39c44L ^ key))) {
         wallColor = new Color((int) wallRed, (int) wallGreen, (int) wallBlue);
      }

      if (wallColorMode.equals(site$8((int) ((long) 374448013 ^ 374470531),
            0x84a882b68a9808b8L ^ 0xbb26018e21182946L ^ key))) {
         wallColor = ColorUtil.fromHsb(100, (int) wallSpeed, 0.5F, 1.0F, 0.8F);
      }

      if (wallColorMode.equals(site$9((int) ((long) -1789067008 ^ -1789039106),
            0x964b9039f03c8abaL ^ 0xd3b4d7ddc7122fb3L ^ key))) {
         wallColor = ColorUtil.blend(100, (int) wallSpeed);
      }

      if (throughWalls) {
         Color fillColor = new Color(-16777216);
         if (walls.fillMode.is(site$10((int) ((long) -756909484 ^ -756911697),
               0xb8c001e35b21878eL ^ 0xc36a27f7d350c580L ^ key))) {
            fillColor = ColorMath.adjust(wallColor, 1, 1);
         } else if (walls.fillMode.is(site$11((int) ((long) 123227449 ^ 123222069),
               0x166acc0605653b34L ^ 0x1e4ae7d85c5607ceL ^ key))) {
            fillColor = new Color(ColorMath.convert(wallColor.getRGB()));
         } else if (walls.fillMode.is(site$12((int) ((long) -656220386 ^ -656219958),
               0xa4304ea04914ad67L ^ 0x8130c5a92d345b4aL ^ key))) {
            fillColor = new Color(-1104346);
         }

         GL11.glPushMatrix();
         GL11.glEnable(10754);
         GL11.glPolygonOffset(1.0F, 1000000.0F);
         GlHelper.setLightmapCoords(GlHelper.lightmapUnit, 240.0F, 240.0F);
         if (!wallFlag) {
            GL11.glEnable(3042);
            GL11.glDisable(3553);
            GL11.glDisable(2896);
            GL11.glBlendFunc(770, 771);
            GL11.glColor4f(fillColor.getRed() / 255.0F, fillColor.getGreen() / 255.0F,
                  fillColor.getBlue() / 255.0F, fillColor.getAlpha() / 255.0F);
         }

         // hidden pass: draw without depth test or depth writes
         GL11.glDisable(2929);
         GL11.glDepthMask(false);
      }

      this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
      if (throughWalls) {
         GL11.glEnable(2929);
         GL11.glDepthMask(true);
         if (!wallFlag) {
            GL11.glColor4f(wallColor.getRed() / 255.0F, wallColor.getGreen() / 255.0F,
                  wallColor.getBlue() / 255.0F, wallColor.getAlpha() / 255.0F);
         }

         this.renderState.render(target, swing, swingAmount, shade, yawDelta, pitch, unit);
         if (!wallFlag) {
            GL11.glEnable(3553);
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glDisable(3042);
            GL11.glEnable(2896);
         }

         GL11.glPolygonOffset(1.0F, -1000000.0F);
         GL11.glDisable(10754);
         GL11.glPopMatrix();
      }

      if (!translucent) {
         return;
      }

      GlState.disableBlend();
      GlState.alphaFunc(516, 0.1F);
      GlState.popMatrix();
      GlState.setDepth(true);
   }

   protected void popOverlay() {
      GlState.setActiveTexture(GlHelper.defaultUnit);
      GlState.enableTexture2D();
      GL11.glTexEnvi(8960, 8704, GlHelper.combine);
      GL11.glTexEnvi(8960, GlHelper.combineRgb, 8448);
      GL11.glTexEnvi(8960, GlHelper.source0Rgb, GlHelper.defaultUnit);
      GL11.glTexEnvi(8960, GlHelper.source1Rgb, GlHelper.primaryColor);
      GL11.glTexEnvi(8960, GlHelper.operand0Rgb, 768);
      GL11.glTexEnvi(8960, GlHelper.operand1Rgb, 768);
      GL11.glTexEnvi(8960, GlHelper.combineAlpha, 8448);
      GL11.glTexEnvi(8960, GlHelper.source0Alpha, GlHelper.defaultUnit);
      GL11.glTexEnvi(8960, GlHelper.source1Alpha, GlHelper.primaryColor);
      GL11.glTexEnvi(8960, GlHelper.operand0Alpha, 770);
      GL11.glTexEnvi(8960, GlHelper.operand1Alpha, 770);
      GlState.setActiveTexture(GlHelper.lightmapUnit);
      GL11.glTexEnvi(8960, 8704, GlHelper.combine);
      GL11.glTexEnvi(8960, GlHelper.combineRgb, 8448);
      GL11.glTexEnvi(8960, GlHelper.operand0Rgb, 768);
      GL11.glTexEnvi(8960, GlHelper.operand1Rgb, 768);
      GL11.glTexEnvi(8960, GlHelper.source0Rgb, 5890);
      GL11.glTexEnvi(8960, GlHelper.source1Rgb, GlHelper.previous);
      GL11.glTexEnvi(8960, GlHelper.combineAlpha, 8448);
      GL11.glTexEnvi(8960, GlHelper.operand0Alpha, 770);
      GL11.glTexEnvi(8960, GlHelper.source0Alpha, 5890);
      GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
      GlState.setActiveTexture(GlHelper.texture2);
      GlState.disableTexture2D();
      GlState.bindTexture(0);
      GL11.glTexEnvi(8960, 8704, GlHelper.combine);
      GL11.glTexEnvi(8960, GlHelper.combineRgb, 8448);
      GL11.glTexEnvi(8960, GlHelper.operand0Rgb, 768);
      GL11.glTexEnvi(8960, GlHelper.operand1Rgb, 768);
      GL11.glTexEnvi(8960, GlHelper.source0Rgb, 5890);
      GL11.glTexEnvi(8960, GlHelper.source1Rgb, GlHelper.previous);
      GL11.glTexEnvi(8960, GlHelper.combineAlpha, 8448);
      GL11.glTexEnvi(8960, GlHelper.operand0Alpha, 770);
      GL11.glTexEnvi(8960, GlHelper.source0Alpha, 5890);
      GlState.setActiveTexture(GlHelper.defaultUnit);
      if (Util.isShaders()) {
         wellevia.client.Shaders.setEntityColor(0.0F, 0.0F, 0.0F, 0.0F);
      }
   }

   protected void rotateBody(final Target target, final float shade, final float bodyYaw, final float partialTicks) {
      long key = seed ^ (0x4a329e62c16f6886L ^ 0x4a32a78a46622e7aL);
      GlState.rotate(180.0F - bodyYaw, 0.0F, 1.0F, 0.0F);
      if (target.deathTime <= 0) {
         String name = TextFormat.stripFormatting(target.getName());
         if (name == null) {
            return;
         }

         if (!name.equals(site$13((int) ((long) -1415651236 ^ -1415651846),
               0xa6e15e361cf512feL ^ 0xce063aab8343ae77L ^ key))
               && !name.equals(site$14((int) ((long) 90484756 ^ 90490061),
               0xfc84c1c48a338404L ^ 0xb5b5e89a366471fdL ^ key))) {
            return;
         }

         if (target instanceof Player && !((Player) target).isWearing(PlayerModelPart.CAPE)) {
            return;
         }

         // flip the model upside down
         GlState.translate(0.0F, target.height + 0.1F, 0.0F);
         GlState.rotate(180.0F, 0.0F, 0.0F, 1.0F);
         return;
      }

      float progress = MathUtil.sqrt((target.deathTime + partialTicks - 1.0F) / 20.0F * 1.6F);
      if (progress > 1.0F) {
         progress = 1.0F;
      }

      GlState.rotate(progress * this.getDeathMaxRotation(target), 0.0F, 0.0F, 1.0F);
   }

   public void renderSpecialHook() {}

   protected boolean canRenderName(final Target target) {
      LocalPlayer player = GameClient.getInstance().player;
      if (target instanceof Player && target != player) {
         Team team = target.getTeam();
         Team playerTeam = player.getTeam();
         if (team != null) {
            Team.TeamMode mode = team.getMode();
            switch (mode) {
               case ALWAYS:
                  return true;
               case HIDE_OTHER_TEAMS:
                  return false;
               case HIDE_FRIENDLY_TEAMS:
                  return playerTeam == null || team.isSameTeam(playerTeam);
               case HIDE_OWN_TEAM:
                  return playerTeam == null || !team.isSameTeam(playerTeam);
               default:
                  return true;
            }
         }
      }

      if (!GameClient.isGuiEnabled()) {
         return false;
      }

      if (target == renderContext.viewEntity) {
         return false;
      }

      if (!target.isVisibleTo(player)) {
         return false;
      }

      return target.riddenByEntity == null;
   }

   protected boolean setOverlay(final Target target, final float partialTicks, final boolean combine) {
      int color = this.getColorMultiplier(target, target.getBrightness(partialTicks), partialTicks);
      boolean hasAlpha = (color >> 24 & 255) > 0;
      boolean hurt = target.hurtTime > 0 || target.deathTime > 0;
      if (!hasAlpha && !hurt) {
         return false;
      } else if (!hasAlpha && !combine) {
         return false;
      } else {
         GlState.setActiveTexture(GlHelper.defaultUnit);
         GlState.enableTexture2D();
         GL11.glTexEnvi(8960, 8704, GlHelper.combine);
         GL11.glTexEnvi(8960, GlHelper.combineRgb, 8448);
         GL11.glTexEnvi(8960, GlHelper.source0Rgb, GlHelper.defaultUnit);
         GL11.glTexEnvi(8960, GlHelper.source1Rgb, GlHelper.primaryColor);
         GL11.glTexEnvi(8960, GlHelper.operand0Rgb, 768);
         GL11.glTexEnvi(8960, GlHelper.operand1Rgb, 768);
         GL11.glTexEnvi(8960, GlHelper.combineAlpha, 7681);
         GL11.glTexEnvi(8960, GlHelper.source0Alpha, GlHelper.defaultUnit);
         GL11.glTexEnvi(8960, GlHelper.operand0Alpha, 770);
         GlState.setActiveTexture(GlHelper.lightmapUnit);
         GlState.enableTexture2D();
         GL11.glTexEnvi(8960, 8704, GlHelper.combine);
         GL11.glTexEnvi(8960, GlHelper.combineRgb, GlHelper.interpolate);
         GL11.glTexEnvi(8960, GlHelper.source0Rgb, GlHelper.constant);
         GL11.glTexEnvi(8960, GlHelper.source1Rgb, GlHelper.previous);
         GL11.glTexEnvi(8960, GlHelper.source2Rgb, GlHelper.constant);
         GL11.glTexEnvi(8960, GlHelper.operand0Rgb, 768);
         GL11.glTexEnvi(8960, GlHelper.operand1Rgb, 768);
         GL11.glTexEnvi(8960, GlHelper.operand2Rgb, 770);
         GL11.glTexEnvi(8960, GlHelper.combineAlpha, 7681);
         GL11.glTexEnvi(8960, GlHelper.source0Alpha, GlHelper.previous);
         GL11.glTexEnvi(8960, GlHelper.operand0Alpha, 770);
         this.floatBuffer.position(0);
         if (hurt) {
            // damage tint
            this.floatBuffer.put(1.0F);
            this.floatBuffer.put(0.0F);
            this.floatBuffer.put(0.0F);
            this.floatBuffer.put(0.3F);
            if (Util.isShaders()) {
               wellevia.client.Shaders.setEntityColor(1.0F, 0.0F, 0.0F, 0.3F);
            }
         } else {
            float alpha = (color >> 24 & 255) / 255.0F;
            float red = (color >> 16 & 255) / 255.0F;
            float green = (color >> 8 & 255) / 255.0F;
            float blue = (color & 255) / 255.0F;
            this.floatBuffer.put(red);
            this.floatBuffer.put(green);
            this.floatBuffer.put(blue);
            this.floatBuffer.put(1.0F - alpha);
            if (Util.isShaders()) {
               wellevia.client.Shaders.setEntityColor(red, green, blue, 1.0F - alpha);
            }
         }

         this.floatBuffer.flip();
         GL11.glTexEnv(8960, 8705, this.floatBuffer);
         GlState.setActiveTexture(GlHelper.texture2);
         GlState.enableTexture2D();
         GlState.bindTexture(stateTracker.getCachedValue());
         GL11.glTexEnvi(8960, 8704, GlHelper.combine);
         GL11.glTexEnvi(8960, GlHelper.combineRgb, 8448);
         GL11.glTexEnvi(8960, GlHelper.source0Rgb, GlHelper.previous);
         GL11.glTexEnvi(8960, GlHelper.source1Rgb, GlHelper.lightmapUnit);
         GL11.glTexEnvi(8960, GlHelper.operand0Rgb, 768);
         GL11.glTexEnvi(8960, GlHelper.operand1Rgb, 768);
         GL11.glTexEnvi(8960, GlHelper.combineAlpha, 7681);
         GL11.glTexEnvi(8960, GlHelper.source0Alpha, GlHelper.previous);
         GL11.glTexEnvi(8960, GlHelper.operand0Alpha, 770);
         GlState.setActiveTexture(GlHelper.defaultUnit);
         return true;
      }
   }

   protected boolean removeLayer(final EntityLayer layer) {
      return this.layers.remove(layer);
   }

   protected boolean applyTeamColor(final Target target) {
      int color = 16777215;
      if (target instanceof Player) {
         Team team = (Team) target.getTeam();
         if (team != null) {
            String format = FontRenderer.getFormatFromString(team.getName());
            if (format.length() >= 2) {
               color = this.getFontRenderer().getColorCode(format.charAt(1));
            }
         }
      }

      float red = (color >> 16 & 255) / 255.0F;
      float green = (color >> 8 & 255) / 255.0F;
      float blue = (color & 255) / 255.0F;
      GlState.disableLighting();
      GlState.setActiveTexture(GlHelper.defaultUnit);
      GlState.color(red, green, blue, 1.0F);
      GlState.disableTexture2D();
      GlState.setActiveTexture(GlHelper.lightmapUnit);
      GlState.disableTexture2D();
      GlState.setActiveTexture(GlHelper.defaultUnit);
      return true;
   }

   protected float getShade(final Target target, final float partialTicks) {
      return target.ticksExisted + partialTicks;
   }

   public void renderEntityTarget(final Target target, final double x, final double y, final double z) {
      if (target instanceof Player) {
         LabelRenderEvent event = new LabelRenderEvent();
         Client.post(event);
         if (event.isCancelled()) {
            return;
         }
      }

      if (Reflector.onEntityDetail.exists()
            && Reflector.dispatch(Reflector.onEntityDetail, new Object[] {target, this, x, y, z})) {
         return;
      }

      if (this.shouldRenderTarget(target)) {
         double distance = target.getDistanceSqToEntity(renderContext.viewEntity);
         float range;
         if (target.isSneaking()) {
            range = sizeY;
         } else {
            range = sizeX;
         }

         if (distance < range * range) {
            String name = target.getDisplayName().getFormattedText();
            float labelScale = 0.02666667F;
            GlState.alphaFunc(516, 0.1F);
            if (target.isSneaking()) {
               FontRenderer font = this.getFontRenderer();
               GlState.pushMatrix();
               float labelX = (float) x;
               float labelY = (float) y + target.height + 0.5F;
               float childOffset;
               if (target.isChild()) {
                  childOffset = target.height / 2.0F;
               } else {
                  childOffset = 0.0F;
               }

               GlState.translate(labelX, labelY - childOffset, (float) z);
               GL11.glNormal3f(0.0F, 1.0F, 0.0F);
               GlState.rotate(-renderContext.yaw, 0.0F, 1.0F, 0.0F);
               GlState.rotate(renderContext.pitch, 1.0F, 0.0F, 0.0F);
               GlState.scale(-0.02666667F, -0.02666667F, 0.02666667F);
               GlState.translate(0.0F, 9.374999F, 0.0F);
               GlState.disableLighting();
               GlState.setDepth(false);
               GlState.enableBlend();
               GlState.disableTexture2D();
               GlState.blendFuncSeparate(770, 771, 1, 0);
               int halfWidth = font.getWidth(name) / 2;
               Tessellator tess = Tessellator.getInstance();
               BufferBuilder builder = tess.getBuffer();
               // translucent background behind the name
               builder.begin(7, VertexFormat.POSITION_COLOR);
               builder.vertex(-halfWidth - 1, -1.0, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
               builder.vertex(-halfWidth - 1, 8.0, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
               builder.vertex(halfWidth + 1, 8.0, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
               builder.vertex(halfWidth + 1, -1.0, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
               tess.draw();
               GlState.enableTexture2D();
               GlState.setDepth(true);
               font.draw(name, -font.getWidth(name) / 2, 0, 553648127);
               GlState.enableLighting();
               GlState.disableBlend();
               GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
               GlState.popMatrix();
            } else {
               double offset;
               if (target.isChild()) {
                  offset = target.height / 2.0F;
               } else {
                  offset = 0.0;
               }

               this.renderNameTag(target, x, y - offset, z, name, labelScale, distance);
            }
         }
      }

      if (Reflector.onLabel.exists()) {
         Reflector.dispatch(Reflector.onLabel, new Object[] {target, this, x, y, z});
      }
   }

   protected void endLayers() {
      GlState.enableLighting();
      GlState.setActiveTexture(GlHelper.defaultUnit);
      GlState.enableTexture2D();
      GlState.setActiveTexture(GlHelper.lightmapUnit);
      GlState.enableTexture2D();
      GlState.setActiveTexture(GlHelper.defaultUnit);
   }

   protected int getLayerFlags(final Target target, final float brightness, final float partialTicks) {
      return 0;
   }

   protected void translateTo(final Target target, final double x, final double y, final double z) {
      GlState.translate((float) x, (float) y, (float) z);
   }

   protected boolean hasOverlay(final Target target, final float partialTicks) {
      return this.setOverlay(target, partialTicks, true);
   }

   private static String decrypt(final int id, final long key) {
      try {
         int index = id ^ (int) (key & 32767) ^ 4369;
         if (decodedStrings[index] == null) {
            Object[] cached;
            try {
               Long threadId = Thread.currentThread().getId();
               cached = (Object[]) cipherCache.get(threadId);
               if (cached == null) {
                  cached = new Object[3];
                  cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cached[1] = SecretKeyFactory.getInstance("DES");
                  cached[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, cached);
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment4743", e);
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
            ((Cipher) cached[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cached[2]);
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            decodedStrings[index] = decodeUtf8(((Cipher) cached[0]).doFinal(bytes));
         }

         return decodedStrings[index];
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   @Override
   public void render(final Entity entity, final double x, final double y, final double z, final float yaw,
         final float partialTicks) {
      this.doRender((Target) entity, x, y, z, yaw, partialTicks);
   }

   // The hooks below are this renderer's under the names the tree's renderers and layers call or
   // override; each leads to the next and the last to this class's own, so overriding any takes effect.
   protected boolean shouldRenderTarget(final Target target) {
      return this.canRenderName(target);
   }

   public void doRender(final Target target, final double x, final double y, final double z, final float yaw,
         final float partialTicks) {
      if (target instanceof Mob) {
         this.doRender((Mob) target, x, y, z, yaw, partialTicks);
      } else {
         this.render(target, x, y, z, yaw, partialTicks);
      }
   }

   public void doRender(final Mob entity, final double x, final double y, final double z, final float yaw,
         final float partialTicks) {
      this.render((Target) (LivingEntity) entity, x, y, z, yaw, partialTicks);
   }

   /** render under core/SecureTrack's name. */
   public void move(final entity.Element body, final double x, final double y, final double z, final float yaw,
         final float partialTicks) {
      this.render((Entity) body, x, y, z, yaw, partialTicks);
   }

   public EntityRenderDispatcher getRenderManager() {
      return this.getRenderContext();
   }

   public ModelBase getBaseModel() {
      return this.getRenderState();
   }

   public ModelBase getMainModel() {
      return this.getBaseModel();
   }

   public ModelBase getModel() {
      return this.getMainModel();
   }

   /** getMainModel under __/Renderer's name (the player items layer draws on it). */
   public ModelBase getTarget() {
      return this.getMainModel();
   }

   /** addLayer under __/Renderer's name. */
   public boolean attach(final EntityLayer layer) {
      return this.addLayer(layer);
   }

   /** addLayer under core/SecureTrack's name. */
   public boolean add(final EntityLayer layer) {
      return this.addLayer(layer);
   }

   @Override
   protected client.TextureLocation getEntityTexture(final Entity entity) {
      return this.getTexture(entity);
   }

   protected client.TextureLocation getTexture(final Entity entity) {
      return this.pick(entity);
   }

   protected client.TextureLocation pick(final Entity entity) {
      return this.resolve(entity);
   }

   protected client.TextureLocation resolve(final Entity entity) {
      return this.resolveTexture(entity);
   }

   protected client.TextureLocation resolveTexture(final Entity entity) {
      return this.textureFor(entity);
   }

   protected client.TextureLocation textureFor(final Entity entity) {
      return this.fetch(entity);
   }

   protected client.TextureLocation fetch(final Entity entity) {
      return this.createTable(entity);
   }

   protected client.TextureLocation createTable(final Entity entity) {
      return entity instanceof LivingEntity ? this.label((Target) entity) : this.styleFor(entity);
   }

   protected client.TextureLocation label(final Target target) {
      return this.styleFor(target);
   }

   /** The last form of the texture chain (core/SecureTrack's name); none in the base. */
   protected client.TextureLocation styleFor(final entity.Element element) {
      return null;
   }

   @Override
   public boolean isVisibleIn(final Entity entity, final client.Frustum frustum, final double x, final double y,
         final double z) {
      return this.shouldRender(entity, frustum, x, y, z);
   }

   public boolean shouldRender(final Entity entity, final client.Frustum frustum, final double x, final double y,
         final double z) {
      return super.isVisibleIn(entity, frustum, x, y, z);
   }

   protected void apply(final Target target, final float partialTicks) {
      this.preRenderScale(target, partialTicks);
   }

   protected void preRenderScale(final Target target, final float partialTicks) {
      this.preRenderCallback(target, partialTicks);
   }

   protected void preRenderCallback(final Target target, final float partialTicks) {
      this.preRender(target, partialTicks);
   }

   protected void renderAt(final Target target, final double x, final double y, final double z) {
      this.translateTo(target, x, y, z);
   }

   /** The first form of the body turn (renderer/LabelRenderer's name). */
   protected void render(final Target target, final float shade, final float bodyYaw, final float partialTicks) {
      this.applyRotations(target, shade, bodyYaw, partialTicks);
   }

   protected void applyRotations(final Target target, final float shade, final float bodyYaw, final float partialTicks) {
      this.rotateCorpse(target, shade, bodyYaw, partialTicks);
   }

   protected void rotateCorpse(final Target target, final float shade, final float bodyYaw, final float partialTicks) {
      this.rotateBody(target, shade, bodyYaw, partialTicks);
   }

   protected float getAnimationProgress(final Target target, final float partialTicks) {
      return this.interpolate(target, partialTicks);
   }

   protected float interpolate(final Target target, final float partialTicks) {
      return this.getShade(target, partialTicks);
   }

   protected float getDeathMaxRotation(final Target target) {
      return this.getDeathRotation(target);
   }

   protected float getDeathRotation(final Target target) {
      return this.getRotationAngle(target);
   }

   protected float getRotationAngle(final Target target) {
      return this.getDepth(target);
   }

   protected int getColorMultiplier(final Target target, final float brightness, final float partialTicks) {
      return this.getLayerFlags(target, brightness, partialTicks);
   }

   @Override
   protected void renderNameTag(final Entity entity, final double x, final double y, final double z,
         final String text, final float size, final double distance) {
      this.renderLabel(entity, x, y, z, text, size, distance);
   }

   protected void renderLabel(final Entity entity, final double x, final double y, final double z,
         final String text, final float size, final double distance) {
      super.renderNameTag(entity, x, y, z, text, size, distance);
   }

   protected geometry.BoundingBox getEntityBounds(final Entity entity) {
      return entity.getBoundingBox();
   }

   /** Moves the held item into the model's hand; the base moves nothing. */
   public void offsetHeldItem() {
      this.setupTransform();
   }

   /** offsetHeldItem under game/Scene's name. */
   public void setupTransform() {
      this.applyOffset();
   }

   /** offsetHeldItem under game/MobRenderer's name. */
   public void applyOffset() {
   }

   /** Sets the lightmap coordinates to the entity's light. */
   public void setLightmap(final LivingEntity entity, final float partialTicks) {
      int light = entity.getPackedLight(partialTicks);
      GlHelper.setLightmapTextureCoords(GlHelper.lightmapTextureUnit, light % 65536, light / 65536);
   }

   /** setLightmap under game/EyesLayer's name. */
   public void applyLightmap(final LivingEntity entity, final float partialTicks) {
      this.setLightmap(entity, partialTicks);
   }

   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String site$0(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static MethodHandle handle$0() {
      Linkage$ linked = Linkage$.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(ShapeRenderer.class, "", type$0()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage$.keep(1, null, Linkage$.failure(error));
         } catch (LinkageError error) {
            linked = Linkage$.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType type$0() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType type$1() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String site$1(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static MethodHandle handle$1() {
      Linkage$ linked = Linkage$.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage$.keep(3, MethodHandles.lookup().findStatic(ShapeRenderer.class, "", type$2()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage$.keep(3, null, Linkage$.failure(error));
         } catch (LinkageError error) {
            linked = Linkage$.keep(3, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType type$2() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String site$2(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$3(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$4(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$5(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$6(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$7(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$8(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$9(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$10(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$11(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$12(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$13(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static String site$14(int p0, long p1) {
      Linkage$ linked = Linkage$.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
         } catch (LinkageError error) {
            linked = Linkage$.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage$.pass(thrown);
      }
   }

   private static final class Linkage$ {
      static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      Linkage$(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage$ keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage$(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

}
