/*
 * Poses and draws a four-legged model made of eight parts: head, neck, body, tail and four legs.
 * Each frame setLivingAnimations resets the part pivots, picks a pose from the entity's movement
 * flags and records the choice in state. setRotationAngles then reads state to choose the leg and
 * tail swing, and render calls it before drawing, shrinking the parts when isChild is set. The
 * constructor gets its texture and box names through lazily linked call sites. Each site decodes
 * one entry of a packed string table with a DES key built from key and caches the result per slot.
 */
package __;

import render.ModelPart;
import game.LivingEntity;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import core.ReportedException;
import render.GlState;

public final class QuadrupedModel extends ModelBase {
   /**
    * Pose code written by setLivingAnimations and read by setRotationAngles in the same frame; its
    * start value only matters if rotation angles are set before any living animation.
    */
   transient int state = -1611252746 ^ -1611252745;
   transient ModelPart rightHindLeg;
   transient ModelPart head;
   /**
    * When set, nearly every branch in this class throws a NullPointerException through throw null,
    * so normal rendering depends on it staying false.
    */
   public static transient boolean guard;
   /**
    * Maps a thread id to an Object[] of cipher, key factory and IV spec, so each thread reuses its
    * own cipher objects instead of building new ones for every string.
    */
   private static transient Map threadCiphers;
   transient ModelPart neck;
   transient ModelPart leftFrontLeg;
   /**
    * Per-slot cache filled by decryptString; a null entry means the slot has not been decoded yet.
    */
   private static transient String[] decodedStrings;
   transient ModelPart body;
   transient ModelPart rightFrontLeg;
   /**
    * Encoded string entries filled by the static initializer, indexed by the same slot as
    * decodedStrings.
    */
   private static transient String[] stringTable;
   /**
    * Class-wide base value; every method derives its own seed by XOR with this, so changing it
    * changes every derived key and string slot.
    */
   private static transient long key = Bootstrap2.combine(0x9c7dfff00ddc7c17L ^ 0xc67f65330ad857ccL,
         0xc5b0f0b96fb59837L ^ 0x533f853bfe009af2L, MethodHandles.lookup().lookupClass())
         .update(0x14dc6cd44944036fL ^ 0x14dc115db69455eeL);
   transient ModelPart leftHindLeg;
   transient ModelPart tail;

   /**
    * Poses the model for the coming frame and records which pose it chose in state. Neck, head,
    * body, tail and leg pivots are first reset to fixed values, so the += offsets below always
    * start from the same base instead of adding up over frames. The entity must be a Mob, or the
    * cast throws ClassCastException.
    */
   @Override
   public strictfp void setLivingAnimations(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float partialTicks) {
      long seed = key ^ (0xa93bbce92cfc4636L ^ 0xa93be29b354286eaL);
      // Whether this is null decides how many movement flags are consulted and whether a pose
      // returns early.
      String[] strings = FlowState.current();
      Mob livingentity = (Mob)entity;
      this.neck.pivotX = 12.0F;
      this.neck.pivotY = -10.0F;
      this.head.pivotX = 15.0F;
      this.head.pivotY = -9.0F;
      this.body.pivotX = 15.0F;
      this.body.pivotY = 8.0F;
      this.tail.pivotX = 20.0F;
      this.tail.pivotY = 14.0F;
      this.leftHindLeg.pivotX = this.rightHindLeg.pivotX = 13.8F;
      this.leftHindLeg.pivotY = this.rightHindLeg.pivotY = -5.0F;
      this.leftFrontLeg.pivotX = this.rightFrontLeg.pivotX = 18.0F;
      this.leftFrontLeg.pivotY = this.rightFrontLeg.pivotY = 5.0F;
      // Reset here because every pose below either keeps this base tilt or overwrites it.
      this.body.rotationX = 0.9F;
      // Holds isMoving first; when strings is null the same variable is reused for isSneaking and
      // then isFlying, so the final if tests whichever flag was read last.
      boolean sprinting = livingentity.isMoving();
      // without the string table only the first matching pose is applied
      if (strings == null) {
         if (sprinting) {
            if (guard) {
               throw null;
            }

            // Moving pose: neck, head and body shift forward, the tail moves back 4 and down 2,
            // and body and tail turn to pi/2 radians (90 degrees).
            this.neck.pivotX += 1.0F;
            this.head.pivotX += 2.0F;
            this.body.pivotX += 1.0F;
            this.tail.pivotX += -4.0F;
            this.tail.pivotY += 2.0F;
            this.body.rotationX = 1.5707964F;
            this.tail.rotationX = 1.5707964F;
            this.state = 284447995 ^ 284447995;
            return;
         }

         // Sneaking is only checked when the entity is not moving.
         sprinting = livingentity.isSneaking();
         if (guard) {
            throw null;
         }

         if (sprinting) {
            if (guard) {
               throw null;
            }

            // Sneaking pose: the tail pivot takes the body's X, so the tail hangs from the body's
            // reset position rather than its own.
            this.tail.pivotX = this.body.pivotX;
            this.tail.pivotY += 2.0F;
            this.body.rotationX = 1.5707964F;
            this.tail.rotationX = 1.5707964F;
            this.state = -296093596 ^ -296093594;
            return;
         }

         // Flying is read last, and only if neither moving nor sneaking matched.
         sprinting = livingentity.isFlying();
         if (guard) {
            throw null;
         }
      }

      // Third pose: the neck tilts pi/4, the body turns about 1.728 radians, the tail about 2.670,
      // hind legs tip back about 0.157 and front legs swing to -pi/2, with each pivot moved by a
      // fixed offset from the reset base.
      if (sprinting) {
         this.neck.rotationX = 0.7853982F;
         this.neck.pivotX += -4.0F;
         this.neck.pivotY += 5.0F;
         this.head.pivotX += -3.3F;
         this.head.pivotY += 1.0F;
         this.body.pivotX += 8.0F;
         this.body.pivotY += -2.0F;
         this.tail.pivotX += 2.0F;
         this.tail.pivotY += -0.8F;
         this.body.rotationX = 1.7278761F;
         this.tail.rotationX = 2.670354F;
         this.leftHindLeg.rotationX = this.rightHindLeg.rotationX = -0.15707964F;
         this.leftHindLeg.pivotX = this.rightHindLeg.pivotX = 15.8F;
         this.leftHindLeg.pivotY = this.rightHindLeg.pivotY = -7.0F;
         this.leftFrontLeg.rotationX = this.rightFrontLeg.rotationX = -1.5707964F;
         this.leftFrontLeg.pivotX = this.rightFrontLeg.pivotX = 21.0F;
         this.leftFrontLeg.pivotY = this.rightFrontLeg.pivotY = 1.0F;
         this.state = 538311967 ^ 538311964;
         // With strings null this pose's state code stands; otherwise control falls through and
         // the code assigned below replaces it.
         if (strings == null) {
            return;
         }

         if (guard) {
            throw null;
         }
      }

      // Reached when no pose matched, or after the third pose when strings is not null; this is
      // the code setRotationAngles treats as the default gait.
      this.state = -1601878059 ^ -1601878060;
      if (guard) {
         throw null;
      }
   }

   /**
    * Turns a byte array into a String, writing one char per decoded sequence. Multi-byte sequences
    * produce fewer chars than bytes, so off counts the chars actually written and only that many
    * are returned.
    */
   private static final strictfp String bytesToString(final byte[] data) {
      int off = 1079538025 ^ 1079538025;
      int len = data.length;
      char[] ret = new char[len];

      // decodes modified UTF-8 sequences of one to three bytes
      for(int index = -1149676274 ^ -1149676274; index < len; ++index) {
         int value;
         // The byte is masked to an unsigned value before comparing, so negative Java bytes do not
         // fall into the one-byte range.
         if ((value = (2100655678 ^ 2100655809) & data[index]) < (1452002387 ^ 1452002451)) {
            ret[off++] = (char)value;
            if (guard) {
               throw null;
            }
         } else if (value < (1757500680 ^ 1757500904)) {
            // Two-byte sequence: the low bits of the lead byte are shifted up and OR-ed with the
            // low bits of the next byte, which is consumed by ++index.
            ret[off++] = (char)((char)((char)(value & (1194503341 ^ 1194503346)) << (-2133471192 ^ -2133471186)) | (char)(data[++index] & (-1971228789 ^ -1971228748)));
            if (guard) {
               throw null;
            }
         } else if (index < len - (-1316971005 ^ -1316971007)) {
            ret[off++] = (char)((char)((char)(value & (-1356937778 ^ -1356937791)) << (814990684 ^ 814990672)) | (char)(data[++index] & (2130848201 ^ 2130848246)) << (381560640 ^ 381560646) | (char)(data[++index] & (1172080942 ^ 1172080913)));
         }

         if (guard) {
            throw null;
         }
      }

      // Trims the unused tail of ret, since off can be smaller than the input length.
      return new String(ret, -1317217442 ^ -1317217442, off);
   }

   /**
    * Returns its argument unchanged, typed as ReportedException.
    */
   private static final strictfp ReportedException passThrough(final ReportedException e) {
      return e;
   }

   /**
    * Turns the head from the given yaw and pitch and swings legs and tail according to the pose
    * code left in state. Legs use cos(limbSwing * 0.6662) scaled by limbSwingAmount, so amount 0
    * leaves them at zero rotation.
    */
   @Override
   public strictfp void setRotationAngles(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale, final Entity graphics) {
      long seed = key ^ (0xb978ee1ae1438b25L ^ 0xb978b75dae6272feL);
      // Dividing by 57.295776 (180 / pi) converts degrees to radians, e.g. a pitch of 30 gives
      // about 0.5236.
      this.head.rotationX = headPitch / 57.295776F;
      this.head.rotationY = netHeadYaw / 57.295776F;
      // For this code nothing else is changed, so neck, legs and tail keep whatever rotation they
      // already had.
      if (this.state == (6955012 ^ 6955015)) {
         ;
      } else {
         // Neck is set upright for every other code, which also overwrites the pi/4 tilt from the
         // third pose.
         this.neck.rotationX = 1.5707964F;
         if (this.state == (-279714715 ^ -279714713)) {
            if (guard) {
               throw null;
            }

            // Bounding gait: both front legs share a phase with a 0.3 radian lag on the right, and
            // both hind legs run pi behind them, also 0.3 apart.
            this.leftFrontLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            this.rightFrontLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + 0.3F) * 1.0F * limbSwingAmount;
            this.leftHindLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + 3.1415927F + 0.3F) * 1.0F * limbSwingAmount;
            this.rightHindLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + 3.1415927F) * 1.0F * limbSwingAmount;
            // Tail swings around about 1.728 radians with amplitude pi/10, following
            // cos(limbSwing) rather than the leg frequency.
            this.tail.rotationX = 1.7278761F + 0.31415927F * MathUtil.cos(limbSwing) * limbSwingAmount;
            if (guard) {
               throw null;
            }
         } else {
            // Diagonal gait: left front and right hind share a phase while the other two are
            // offset by pi. With limbSwing 0 and amount 1, left front gets cos(0) = 1 and right
            // front gets cos(pi) = -1.
            this.leftFrontLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            this.rightFrontLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + 3.1415927F) * 1.0F * limbSwingAmount;
            this.leftHindLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + 3.1415927F) * 1.0F * limbSwingAmount;
            this.rightHindLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
            // Tail amplitude is pi/4 for this code and 0.15 pi otherwise, both centred on the same
            // base angle.
            if (this.state == (340230735 ^ 340230734)) {
               this.tail.rotationX = 1.7278761F + 0.7853982F * MathUtil.cos(limbSwing) * limbSwingAmount;
               if (guard) {
                  throw null;
               }
            } else {
               this.tail.rotationX = 1.7278761F + 0.47123894F * MathUtil.cos(limbSwing) * limbSwingAmount;
            }
         }

      }
   }

   /**
    * Builds the eight parts with their texture offsets, boxes and starting pivots. Texture names
    * and the head's box names come from decryptSite0 through decryptSite8, so the first
    * construction triggers linking and decoding of those strings.
    */
   public QuadrupedModel() {
      super();
      // Mixing this into each seed ties every string lookup below to the class key.
      long locks = key ^ (0xc1a58ed3613e1b53L ^ 0xc1a5cf00271f2955L);
      this.setTexture(decryptSite0(650937380 ^ 650946700, 0xd034f313438fd821L ^ 0xd61a68961e381711L ^ locks), -1355587512 ^ -1355587512, 1829338840 ^ 1829338840);
      this.setTexture(decryptSite1(1142527880 ^ 1142533602, 0xdcc189f19ef9c82bL ^ 0xf1ecd9b9f1dc11dbL ^ locks), 861567538 ^ 861567538, -759978934 ^ -759978926);
      this.setTexture(decryptSite2(723494076 ^ 723491289, 0x5fced030571b9225L ^ 0xed8bfe8bc68ccddL ^ locks), -1996095808 ^ -1996095808, 671090722 ^ 671090728);
      this.setTexture(decryptSite3(722092710 ^ 722091724, 0x52e40df91d4c759dL ^ 0x43c07a4ea5bb6a6cL ^ locks), -123828586 ^ -123828592, 637337554 ^ 637337560);
      // The head is made of four boxes, each named by its own decoded string, laid out around the
      // pivot set afterwards.
      this.head = new ModelPart(this, decryptSite4(-42616035 ^ -42603324, 0x1ff536621eebf14cL ^ 0x4071b4ed50474509L ^ locks));
      this.head.addBox(decryptSite5(-710797496 ^ -710790263, 0xb8150940cec3beb4L ^ 0xaa203db1db3979ebL ^ locks), -2.5F, -2.0F, -3.0F, 1517270766 ^ 1517270763, -65868909 ^ -65868905, 275964976 ^ 275964981);
      this.head.addBox(decryptSite6(1945194919 ^ 1945188514, 0x8e695ac271b26e85L ^ 0x920181ac31a7e419L ^ locks), -1.5F, 0.0F, -4.0F, 1965030047 ^ 1965030044, -425760688 ^ -425760686, 758065327 ^ 758065325);
      this.head.addBox(decryptSite7(-1477806281 ^ -1477827857, 0x88b2845912aa7c08L ^ 0xd41b7bdd6fed4a41L ^ locks), -2.0F, -3.0F, 0.0F, -623664585 ^ -623664586, -1290405607 ^ -1290405608, -1211541949 ^ -1211541951);
      this.head.addBox(decryptSite8(1411237692 ^ 1411222749, 0x3b206b8caf60622cL ^ 0x78a900a9470eca52L ^ locks), 1.0F, -3.0F, 0.0F, -821661344 ^ -821661343, -1307394308 ^ -1307394307, -354162038 ^ -354162040);
      this.head.setPivot(0.0F, 15.0F, -9.0F);
      // Parts from here on take integer texture offsets instead of a name.
      this.neck = new ModelPart(this, 1518530798 ^ 1518530810, 112294825 ^ 112294825);
      this.neck.addBox(-2.0F, 3.0F, -8.0F, 2038838446 ^ 2038838442, -773754747 ^ -773754731, -1486943729 ^ -1486943735, 0.0F);
      this.neck.setPivot(0.0F, 12.0F, -10.0F);
      this.body = new ModelPart(this, 1467441374 ^ 1467441374, 437678901 ^ 437678906);
      this.body.addBox(-0.5F, 0.0F, 0.0F, -996330474 ^ -996330473, 338961944 ^ 338961936, 1267152875 ^ 1267152874);
      // Same base tilt that setLivingAnimations restores each frame.
      this.body.rotationX = 0.9F;
      this.body.setPivot(0.0F, 15.0F, 8.0F);
      this.tail = new ModelPart(this, -1895749025 ^ -1895749029, 78154602 ^ 78154597);
      this.tail.addBox(-0.5F, 0.0F, 0.0F, 1296780381 ^ 1296780380, 605451742 ^ 605451734, -1567788179 ^ -1567788180);
      this.tail.setPivot(0.0F, 20.0F, 14.0F);
      this.leftFrontLeg = new ModelPart(this, 2060442885 ^ 2060442893, 2096476379 ^ 2096476374);
      this.leftFrontLeg.addBox(-1.0F, 0.0F, 1.0F, 914224142 ^ 914224140, 428104004 ^ 428104002, -1872434272 ^ -1872434270);
      this.leftFrontLeg.setPivot(1.1F, 18.0F, 5.0F);
      this.rightFrontLeg = new ModelPart(this, -1591839557 ^ -1591839565, -589807767 ^ -589807772);
      this.rightFrontLeg.addBox(-1.0F, 0.0F, 1.0F, -1111956440 ^ -1111956438, 1083709607 ^ 1083709601, -1587838884 ^ -1587838882);
      this.rightFrontLeg.setPivot(-1.1F, 18.0F, 5.0F);
      this.leftHindLeg = new ModelPart(this, 766197662 ^ 766197686, -587757793 ^ -587757793);
      this.leftHindLeg.addBox(-1.0F, 0.0F, 0.0F, -190222210 ^ -190222212, -522590617 ^ -522590611, 1161242625 ^ 1161242627);
      this.leftHindLeg.setPivot(1.2F, 13.8F, -5.0F);
      this.rightHindLeg = new ModelPart(this, -1992356108 ^ -1992356132, -481371324 ^ -481371324);
      this.rightHindLeg.addBox(-1.0F, 0.0F, 0.0F, 529731954 ^ 529731952, 971835930 ^ 971835920, 1480089629 ^ 1480089631);
      this.rightHindLeg.setPivot(-1.2F, 13.8F, -5.0F);
   }

   /**
    * Updates rotations and then draws every part. setRotationAngles is called first so the parts
    * are drawn with this frame's angles; setLivingAnimations is not called here, so state must
    * already be set for this frame.
    */
   @Override
   public strictfp void render(final Entity graphics, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
      long seed = key ^ (0xa7fe60ed0da1452cL ^ 0xa7fe3244ee966484L);
      this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, graphics);
      // Child models draw the head and the rest at different scales, each inside its own push/pop
      // pair, so the matrix stack is left as it was found.
      if (this.isChild) {
         float f4 = 2.0F;
         GlState.push();
         // The head is scaled by 1.5 / 2 = 0.75 and moved by 10 * scale down and 4 * scale back;
         // with scale 0.0625 that is 0.625 and 0.25 units.
         GlState.scale(1.5F / f4, 1.5F / f4, 1.5F / f4);
         GlState.translate(0.0F, 10.0F * scale, 4.0F * scale);
         this.head.render(scale);
         GlState.pop();
         GlState.push();
         // The rest is scaled by 1 / 2 = 0.5 and moved down by 24 * scale so the smaller body
         // still meets the ground.
         GlState.scale(1.0F / f4, 1.0F / f4, 1.0F / f4);
         GlState.translate(0.0F, 24.0F * scale, 0.0F);
         this.neck.render(scale);
         this.leftFrontLeg.render(scale);
         this.rightFrontLeg.render(scale);
         this.leftHindLeg.render(scale);
         this.rightHindLeg.render(scale);
         this.body.render(scale);
         this.tail.render(scale);
         GlState.pop();
         if (guard) {
            throw null;
         }
      } else {
         // Adults draw every part at the current matrix with no extra transform.
         this.head.render(scale);
         this.neck.render(scale);
         this.body.render(scale);
         this.tail.render(scale);
         this.leftFrontLeg.render(scale);
         this.rightFrontLeg.render(scale);
         this.leftHindLeg.render(scale);
         this.rightHindLeg.render(scale);
      }

   }

   /**
    * The unchecked cast to T is erased, so any Throwable, checked or not, leaves without a throws
    * clause; the RuntimeException return type lets callers write throw sneakyThrow(e).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Returns the string for one site and seed through a call site kept in cell 0. The call site is
    * built once by the bootstrap method and kept even if linking failed, so a failed link throws
    * the same LinkageError on every later call.
    */
   private static String decryptSite0(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which decryptType supplies when the
         // site is built and CallSiteLinker.site checks.
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   /**
    * Finds this class's static method with the CallSite(Lookup, String, MethodType) type and keeps
    * the handle in cell 1. Reflective failures are turned into the matching LinkageError and
    * stored, so they repeat on each call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(QuadrupedModel.class, "", callSiteBootstrapType()), null);
         } catch (ReflectiveOperationException exception) {
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   /**
    * Signature of bootstrapCallSite, which the lookup above resolves.
    */
   private static MethodType callSiteBootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Type shared by every decryptSite method and by decryptString: an int site and a long seed in,
    * a String out.
    */
   private static MethodType decryptType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same as decryptSite0 but linked through cell 2; each decryptSite method owns a separate cell,
    * so their call sites are built and cached independently.
    */
   private static String decryptSite1(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite2(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite3(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite4(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite5(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite6(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite7(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   private static String decryptSite8(int site, long seed) {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linker.get()).getTarget().invokeExact(site, seed);
      } catch (Throwable error) {
         throw CallSiteLinker.pass(error);
      }
   }

   /**
    * Handle to bootstrapConstant, kept in cell 10 with the same failure handling as
    * bootstrapHandle.
    */
   private static MethodHandle constantBootstrapHandle() {
      CallSiteLinker linker = (CallSiteLinker)CallSiteLinker.cells.get(10);
      if (linker == null) {
         try {
            linker = CallSiteLinker.keep(10, MethodHandles.lookup().findStatic(QuadrupedModel.class, "", constantBootstrapType()), null);
         } catch (ReflectiveOperationException exception) {
            linker = CallSiteLinker.keep(10, null, CallSiteLinker.failure(exception));
         } catch (LinkageError error) {
            linker = CallSiteLinker.keep(10, null, error);
         }
      }

      return (MethodHandle)linker.get();
   }

   /**
    * Signature of bootstrapConstant: lookup, the call site to relink, a name and the collected
    * call arguments.
    */
   private static MethodType constantBootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // decrypts one entry of the string table on first use; cipher objects are kept per thread
   private static final strictfp String decryptString(final int site, final long seed) {
      try {
         // The slot depends on both the site number and the low bits of the seed, so a site only
         // reaches its entry when paired with the seed its caller derives from key.
         int slot = site ^ (int)(seed & (0x64307254fc3db1deL ^ 0x64307254fc3dce21L)) ^ (65906876 ^ 65900419);
         if (decodedStrings[slot] == null) {
            // Cipher objects are looked up by the current thread's id and created on that thread's
            // first miss.
            Object[] holder = (Object[])threadCiphers.get(Thread.currentThread().getId());
            if (holder == null) {
               try {
                  // Index 0 holds the cipher, 1 the key factory and 2 the IV spec; the lookups
                  // below depend on this order.
                  holder = new Object[]{Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[-233828815 ^ -233828807])};
                  threadCiphers.put(Thread.currentThread().getId(), holder);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment4929", e);
               }

               if (guard) {
                  throw null;
               }
            }

            // Key bytes come from the seed: the first from its top bits, each later one from
            // shifting the seed left before taking the top bits again.
            byte[] key = new byte[(-1084656135 ^ -1084656143)];
            key[1853287045 ^ 1853287045] = (byte)(seed >>> (301977258 ^ 301977234));

            for(int i = 2108816674 ^ 2108816675; i < (1194558093 ^ 1194558085); ++i) {
               key[i] = (byte)(seed << i * (-1449998678 ^ -1449998686) >>> (1220732683 ^ 1220732723));
               if (guard) {
                  throw null;
               }
            }

            // DESKeySpec reads the first eight bytes of the array as the DES key.
            DESKeySpec spec = new DESKeySpec(key);
            SecretKey secretKey = ((SecretKeyFactory)holder[-1287341095 ^ -1287341096]).generateSecret(spec);
            ((Cipher)holder[661919394 ^ 661919394]).init((-60305808 ^ -60305806), secretKey, (IvParameterSpec)holder[-773545115 ^ -773545113]);
            // ISO-8859-1 maps each char to one byte of the same value, so the stored chars give
            // back the original cipher bytes.
            byte[] data = stringTable[slot].getBytes("ISO-8859-1");
            decodedStrings[slot] = __.QuadrupedModel.bytesToString(((Cipher)holder[986426906 ^ 986426906]).doFinal(data));
         }

         // Later calls for the same slot return this cached value without touching the cipher.
         return decodedStrings[slot];
      } catch (Throwable e) {
         // Any failure, including a bad key or padding, is rethrown as is without being wrapped.
         throw sneakyThrow(e);
      }
   }

   /**
    * Makes a mutable call site whose first target routes the call's arguments into
    * bootstrapConstant, which then rebinds the site to a constant.
    */
   private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle bootstrap = constantBootstrapHandle();
         // asCollector packs the int and long call arguments into one Object[], boxing them as
         // Integer and Long.
         bootstrap = bootstrap.asCollector(Object[].class, type.parameterCount());
         // lookup, site and name are fixed in front of the collected array, and
         // explicitCastArguments adapts the Object result to the String return the site type
         // demands.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrap, 441146976 ^ 441146976, new Object[]{lookup, site, s}), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment4929" + " : " + s + " : " + type.toString(), e);
      }

      if (guard) {
         throw null;
      }

      return site;
   }

   // resolves the string once, then binds the call site to it as a constant
   private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, final Object[] arguments) {
      // The collector stored the site number first and the seed second, boxed, so they are unboxed
      // in that order.
      String ret = decryptString(((Integer)arguments[1755911489 ^ 1755911489]).intValue(), ((Long)arguments[959362667 ^ 959362666]).longValue());
      MethodHandle constant = MethodHandles.constant(String.class, ret);
      // The int and long parameters are added back as ignored arguments so the constant handle
      // keeps the site's (int, long)String type; later calls skip decoding entirely.
      constant = MethodHandles.dropArguments(constant, 1365289768 ^ 1365289768, new Class[]{int.class, long.class});
      site.setTarget(constant);
      return ret;
   }

   /**
    * Holds one linking result per cell: either a value or the LinkageError that stopped it from
    * being made.
    */
   private static final class CallSiteLinker {
      /**
       * One cell per lazy link: nine decryptSite sites plus the two bootstrap handles, eleven in
       * all.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first result stored in a cell, so when threads race every
       * caller gets back the same stored holder, not necessarily its own.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (CallSiteLinker)null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
      }

      /**
       * Rethrows a stored LinkageError instead of returning, so a link that failed once fails the
       * same way every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with the given arguments and accepts the result only if it is a
       * CallSite whose target type equals the requested type at position 2. A non-CallSite result
       * or a type mismatch becomes a BootstrapMethodError, while Errors pass through unchanged.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               MethodHandle target = ((CallSite)made).getTarget();
               if (!target.type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
       * identity handle for the class in arguments[2], so the value is cast to that class.
       * Bootstraps with another shape get a BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               MethodHandle identity = MethodHandles.identity((Class)arguments[2]);
               Object made = identity.invoke(bootstrap.invokeWithArguments(arguments));
               return made;
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to the LinkageError that a failed link would raise. A
       * LinkageError cause is returned directly; otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException get their matching errors and anything else
       * becomes IncompatibleClassChangeError.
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

            // The cause is the original exception's cause when it has one, else the exception
            // itself, so the root failure stays in the chain.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Rethrows without wrapping, by the same erasure trick as sneakyThrow.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   // decrypts the packed string table, stored in two length-prefixed chunks
   static {
      try {
         long seed = key ^ (0x4fe0f38b056043d8L ^ 0x4fe0c4d9506ce889L);
         // The per-thread cipher map must exist before any decryptString call, so it is created
         // before the table is built.
         threadCiphers = new HashMap(-2032499782 ^ -2032499785);
         Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -715073920 ^ -715073918;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] key = new byte[(-127195992 ^ -127196000)];
         // Key bytes are built from the initializer's own seed in the same way decryptString
         // builds them from its seed.
         key[-1018294717 ^ -1018294717] = (byte)((int)(seed >>> (275998899 ^ 275998859)));

         for(int i = -2041543715 ^ -2041543716; i < (143037869 ^ 143037861); ++i) {
            key[i] = (byte)((int)(seed << i * (1370803717 ^ 1370803725) >>> (1104286686 ^ 1104286694)));
            if (guard) {
               throw null;
            }
         }

         DESKeySpec spec = new DESKeySpec(key);
         SecretKey secretKey = keyFactory.generateSecret(spec);
         decryptor.init(mode, secretKey, new IvParameterSpec(new byte[1451505640 ^ 1451505632]));
         // Each chunk is a run of pieces where the char before every piece gives its length; step
         // starts with a fixed length for the first piece of a chunk.
         String crypted = "";
         String[] target = new String[-558573832 ^ -558573839];
         int outIndex = 60140771 ^ 60140771;
         int end = "".length();
         int step = 1961975055 ^ 1961975071;
         int splitIndex = 304085494 ^ -304085495;
         boolean lastChunk = false;

         while (true) {
            // splitIndex starts one before the piece, so this step moves it onto the piece's first
            // char.
            ++splitIndex;
            String split = crypted.substring(splitIndex, splitIndex + step);
            if (guard) {
               throw null;
            }

            byte[] encryptedValue = split.getBytes("ISO-8859-1");
            byte[] value = decryptor.doFinal(encryptedValue);
            String decryptedValue = bytesToString(value);
            // Interning makes equal decoded entries share one String instance.
            target[outIndex++] = decryptedValue.intern();
            // After the piece, splitIndex points at the length char of the next piece, if any.
            splitIndex += step;
            if (splitIndex < end) {
               step = crypted.charAt(splitIndex);
               if (guard) {
                  throw null;
               }
            } else if (lastChunk) {
               break;
            } else {
               // When the first chunk runs out, the second is loaded with its own first length and
               // start index, and lastChunk makes its end stop the loop.
               crypted = "";
               end = "".length();
               step = -519762639 ^ -519762655;
               splitIndex = 850777350 ^ -850777351;
               lastChunk = true;
            }
         }

         // stringTable is only assigned after every piece decoded, so a failure leaves it unset
         // and the whole class fails to initialize.
         stringTable = target;
         decodedStrings = new String[1251675589 ^ 1251675596];
         if (guard) {
            throw null;
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }
}
