/*
 * Builds a twelve-part box model and poses and draws it from an entity's state. The constructor
 * needs four texture-offset names, which it gets at run time through callSite0 to callSite3. Each
 * of these links a MutableCallSite once through Linkage, by handles of the same type as
 * bootstrapSite and bootstrapConstant, and stores it in a shared cell array. The first call
 * through a site decrypts one DES-encrypted stringTable entry via decryptString and rebinds the
 * site to return that string as a constant. The static initialiser must run first, because it
 * fills stringTable and decryptedCache from a key derived from seed. render always calls
 * setRotationAngles before drawing, and children are drawn with the body at half scale.
 */
package __;

import render.ModelPart;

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
import render.GlState;
import game.LivingEntity;
import core.ReportedException;
import game.RabbitEntity;

public final class RabbitModel extends ModelBase {
    /**
     * Maps a thread id (a boxed Long) to an Object[3] of Cipher, SecretKeyFactory and
     * IvParameterSpec, so each thread reuses one cipher set instead of creating one for every
     * string.
     */
    private static transient Map threadCipherCache;
    /**
     * Decoded strings by index, with the same four slots as stringTable. A slot stays null until
     * decryptString first fills it, and after that it is returned without running the cipher
     * again.
     */
    private static transient String[] decryptedCache;
    /**
     * Ciphertext entries holding one char per byte, which are turned back into bytes with
     * ISO-8859-1. The static initialiser sets this array once, after every chunk has been
     * decrypted.
     */
    private static transient String[] stringTable;
    /**
     * Read throughout the class. Whenever it is true, each guarded throw null raises a
     * NullPointerException at that point.
     */
    public static transient boolean controlFlag;
    /**
     * Computed once during class initialisation by Bootstrap2, with this class as one input. Every
     * key in the class is this seed XORed with a constant, so any change to it changes every
     * decoded string.
     */
    private static transient long seed = Bootstrap2.combine(0x1257e6bd03be4296L ^ 0xce16afba5c4c431eL,
            0x51bb798e63202805L ^ 0xf10299b96ec30380L, MethodHandles.lookup().lookupClass())
            .update(0xe556844fa875bb45L ^ 0xe5568b8dbc5e13caL);

    /**
     * Sine of jump progress from the latest setRotationAngles call, shared by the arm, cape and
     * leg formulas.
     */
    private transient float swing = 0.0F;
    private transient float spareRotation = 0.0F;
    /**
     * Created in the constructor. setRotationAngles rewrites the angles of most parts on each
     * call, and render draws them.
     */
    transient ModelPart cape;
    transient ModelPart rightSleeve;
    transient ModelPart leftArm;
    transient ModelPart rightArm;
    transient ModelPart body;
    transient ModelPart leftLeg;
    transient ModelPart rightLeg;
    transient ModelPart head;
    transient ModelPart hat;
    transient ModelPart rightEar;
    transient ModelPart tail;
    transient ModelPart torso;

    // Decrypts the string table chunk by chunk
    static {
        try {
            threadCipherCache = new HashMap<>(13);
            // Table key: seed XOR a constant. Its eight bytes, most significant first, form the
            // DES key.
            long key = seed ^ (0x36b3a06b4c0875bdL ^ 0x36b3c240471bdb8dL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final byte[] dk = new byte[8];
            // The key is split big-endian. Shifting left by i*8 and then right by 56 isolates byte
            // i, so a key of 0x0102030405060708 gives the bytes 01 02 03 04 05 06 07 08.
            dk[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                dk[i] = (byte) ((key << (i * 8)) >>> 56);
                if (controlFlag) {
                    throw null;
                }
            }
            // DES in CBC mode with PKCS5 padding, so each chunk handed to doFinal must be a whole
            // number of eight-byte blocks.
            cipher.init(mode, skf.generateSecret(new DESKeySpec(dk)), new IvParameterSpec(new byte[8]));
            final String[] table = new String[4];
            int j = 0;
            String ri = "";
            int rl = "".length();
            // opi is the length of the next chunk and opli is the read position. opli starts at -1
            // because each chunk read first pre-increments it past a length char.
            int opi = 24;
            int opli = -1;
            blobs:
            while (true) {
                opli++;
                // Inside a blob, each chunk is preceded by one char that gives its length. The
                // loop reads that char into opi, then opli++ steps over it before the substring is
                // taken.
                String chunk = ri.substring(opli, opli + opi);
                int pass = -1;
                if (controlFlag) {
                    throw null;
                }
                do {
                    // Decrypts one chunk and decodes it with bytesToString. intern() makes equal
                    // decoded strings share one instance.
                    final String op = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // pass -1 handles the first blob. When its chunks run out, the default branch
                    // loads the next blob and resets opi and opli, and pass becomes 0. When the
                    // second blob's chunks run out, case 0 publishes the table.
                    switch (pass) {
                        case 0:
                            table[j++] = op;
                            if ((opli += opi) < rl) {
                                opi = ri.charAt(opli);
                                if (controlFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // stringTable is assigned only after the last chunk is stored, so
                            // decryptString never sees a partly filled table.
                            stringTable = table;
                            decryptedCache = new String[4];
                            if (controlFlag) {
                                throw null;
                            }
                            break blobs;
                        default:
                            table[j++] = op;
                            if ((opli += opi) < rl) {
                                opi = ri.charAt(opli);
                                if (controlFlag) {
                                    throw null;
                                }
                                continue blobs;
                            }
                            ri = "";
                            rl = "".length();
                            opi = 24;
                            opli = -1;
                            break;
                    }
                    opli++;
                    chunk = ri.substring(opli, opli + opi);
                    pass = 0;
                } while (!controlFlag);
                // The do-while leaves only when controlFlag is true, which ends in a
                // NullPointerException here.
                throw null;
            }
        } catch (Throwable failure) {
            // rethrow passes any failure through unchanged, including checked exceptions, so class
            // initialisation fails with the original exception.
            throw rethrow(failure);
        }
    }

    public RabbitModel() {
        super();
        // Constructor key, seed XOR a constant. Each callSite argument is a further constant XORed
        // with it, so the decoded names depend on seed.
        long key = seed ^ (0x4df32b641be6126dL ^ 0x4df3653f6299d5aaL);
        // The four texture-offset names are resolved at run time through the linked call sites.
        // Each name gets a fixed (u, v) origin: (0,0), (0,24), (0,10) and (6,10).
        setTextureOffset(callSite0(3639, (0x99c8bd47c16a7c0cL ^ 0x87d215a3a3f6bf38L) ^ key), 0, 0);
        setTextureOffset(callSite1(27407, (0xc20bed790a990a34L ^ 0x9efee8e66f97ac3aL) ^ key), 0, 24);
        setTextureOffset(callSite2(30256, (0xb51dac6b5b840663L ^ 0xdce9737649883d53L) ^ key), 0, 10);
        setTextureOffset(callSite3(31655, (0xa85fb4356c822d44L ^ 0xc89be7ebc92c9be1L) ^ key), 6, 10);
        // Every part follows the same steps: a texture origin (u, v), a box offset from its
        // rotation point with integer sizes, the rotation point itself, mirroring, and resting
        // angles set through setPivot.
        cape = new ModelPart(this, 26, 24);
        cape.addBox(-1.0F, 5.5F, -3.7F, 2, 1, 7);
        cape.setRotationPoint(3.0F, 17.5F, 3.7F);
        cape.mirror = true;
        setPivot(cape, 0.0F, 0.0F, 0.0F);
        rightSleeve = new ModelPart(this, 8, 24);
        rightSleeve.addBox(-1.0F, 5.5F, -3.7F, 2, 1, 7);
        rightSleeve.setRotationPoint(-3.0F, 17.5F, 3.7F);
        rightSleeve.mirror = true;
        setPivot(rightSleeve, 0.0F, 0.0F, 0.0F);
        leftArm = new ModelPart(this, 30, 15);
        leftArm.addBox(-1.0F, 0.0F, 0.0F, 2, 4, 5);
        leftArm.setRotationPoint(3.0F, 17.5F, 3.7F);
        leftArm.mirror = true;
        // -0.34906584 equals -20 times 0.017453292, the degree-to-radian factor used in
        // setRotationAngles. The leg value -0.17453292 likewise equals -10 times that factor.
        setPivot(leftArm, -0.34906584F, 0.0F, 0.0F);
        rightArm = new ModelPart(this, 16, 15);
        rightArm.addBox(-1.0F, 0.0F, 0.0F, 2, 4, 5);
        rightArm.setRotationPoint(-3.0F, 17.5F, 3.7F);
        rightArm.mirror = true;
        setPivot(rightArm, -0.34906584F, 0.0F, 0.0F);
        body = new ModelPart(this, 0, 0);
        body.addBox(-3.0F, -2.0F, -10.0F, 6, 5, 10);
        body.setRotationPoint(0.0F, 19.0F, 8.0F);
        body.mirror = true;
        setPivot(body, -0.34906584F, 0.0F, 0.0F);
        leftLeg = new ModelPart(this, 8, 15);
        leftLeg.addBox(-1.0F, 0.0F, -1.0F, 2, 7, 2);
        leftLeg.setRotationPoint(3.0F, 17.0F, -1.0F);
        leftLeg.mirror = true;
        setPivot(leftLeg, -0.17453292F, 0.0F, 0.0F);
        rightLeg = new ModelPart(this, 0, 15);
        rightLeg.addBox(-1.0F, 0.0F, -1.0F, 2, 7, 2);
        rightLeg.setRotationPoint(-3.0F, 17.0F, -1.0F);
        rightLeg.mirror = true;
        setPivot(rightLeg, -0.17453292F, 0.0F, 0.0F);
        head = new ModelPart(this, 32, 0);
        head.addBox(-2.5F, -4.0F, -5.0F, 5, 4, 5);
        head.setRotationPoint(0.0F, 16.0F, -1.0F);
        head.mirror = true;
        setPivot(head, 0.0F, 0.0F, 0.0F);
        hat = new ModelPart(this, 52, 0);
        hat.addBox(-2.5F, -9.0F, -1.0F, 2, 5, 1);
        hat.setRotationPoint(0.0F, 16.0F, -1.0F);
        hat.mirror = true;
        // hat and rightEar rest at -0.2617994 and +0.2617994 radians of Y rotation.
        // setRotationAngles adds the same offsets to the head yaw.
        setPivot(hat, 0.0F, -0.2617994F, 0.0F);
        rightEar = new ModelPart(this, 58, 0);
        rightEar.addBox(0.5F, -9.0F, -1.0F, 2, 5, 1);
        rightEar.setRotationPoint(0.0F, 16.0F, -1.0F);
        rightEar.mirror = true;
        setPivot(rightEar, 0.0F, 0.2617994F, 0.0F);
        tail = new ModelPart(this, 52, 6);
        tail.addBox(-1.5F, -1.5F, 0.0F, 3, 3, 2);
        tail.setRotationPoint(0.0F, 20.0F, 7.0F);
        tail.mirror = true;
        setPivot(tail, -0.3490659F, 0.0F, 0.0F);
        // A 1×1×1 box on the head's rotation point (0,16,-1). It receives the same pitch and yaw
        // as head.
        torso = new ModelPart(this, 32, 9);
        torso.addBox(-0.5F, -2.5F, -5.5F, 1, 1, 1);
        torso.setRotationPoint(0.0F, 16.0F, -1.0F);
        torso.mirror = true;
        setPivot(torso, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Overwrites all three rotation angles in radians. The rotation point is left unchanged.
     */
    private strictfp void setPivot(final ModelPart renderer, final float x, final float y, final float z) {
        renderer.rotationX = x;
        renderer.rotationY = y;
        renderer.rotationZ = z;
    }

    @Override
    public strictfp void setLivingAnimations(final LivingEntity head, final float f, final float f1, final float f2) {
    }

    /**
     * Converts the head angles from degrees to radians for the four head-group parts, then sets
     * the arm, cape, sleeve and leg pitch from one jump sine. The entity must be a RabbitEntity.
     */
    @Override
    public strictfp void setRotationAngles(final float f, final float f1, final float f2, final float netHeadYaw,
            final float headPitch, final float f5, final Entity entityIn) {
        // f2 minus the entity's ticksExisted, passed to getJumpCompletion.
        final float f6 = f2 - entityIn.ticksExisted;
        // The cast throws ClassCastException for any entity that is not a RabbitEntity.
        final RabbitEntity entitysquid = ((RabbitEntity) entityIn);
        final ModelPart body = torso;
        final ModelPart rightArmPose = head;
        final ModelPart rightLegPose = hat;
        final ModelPart leftLegPose = rightEar;
        // 0.017453292 is π/180, so a headPitch of 30 degrees gives 0.5236 radians on torso, head,
        // hat and rightEar alike.
        leftLegPose.rotationX = rightArmPose.rotationX = rightLegPose.rotationX = body.rotationX = headPitch * 0.017453292F;
        body.rotationY = rightArmPose.rotationY = netHeadYaw * 0.017453292F;
        // Both offsets are taken from torso's yaw after it has been set, so hat and rightEar stay
        // splayed symmetrically around the head.
        rightLegPose.rotationY = body.rotationY - 0.2617994F;
        leftLegPose.rotationY = body.rotationY + 0.2617994F;
        // sin(progress·π) rises from 0 to 1 and back to 0 as the progress goes from 0 through 0.5
        // to 1.
        swing = MathUtil.sin(entitysquid.getJumpCompletion(f6) * (float) Math.PI);
        // Degrees first. A swing of 0 gives -21 degrees, or -0.3665 radians after the next line,
        // and a swing of 1 gives 29 degrees, or 0.5061 radians.
        leftArm.rotationX = rightArm.rotationX = swing * 50.0F - 21.0F;
        // The compound assignment scales rightArm and then copies the result into leftArm, so both
        // arms end with the same radian value.
        leftArm.rotationX = rightArm.rotationX *= 0.017453292F;
        // From 0 to 50 degrees, that is 0 to 0.8727 radians, for both cape and rightSleeve.
        rightSleeve.rotationX = cape.rotationX = swing * 50.0F;
        rightSleeve.rotationX = cape.rotationX *= 0.017453292F;
        // A swing of 0 gives -11 degrees, or -0.1920 radians, and a swing of 1 gives -51 degrees,
        // or -0.8901 radians, for both legs.
        leftLeg.rotationX = rightLeg.rotationX = swing * -40.0F - 11.0F;
        leftLeg.rotationX = rightLeg.rotationX *= 0.017453292F;
    }

    @Override
    public strictfp void render(final Entity entityIn, final float f, final float f1, final float f2,
            final float f3, final float f4, final float f5) {
        long key = seed ^ (0xc2fa4487da077572L ^ 0xc2fa5e490b5aed05L);
        // Angles are set before drawing, whatever flags hold. When flags is non-null, the block
        // below is skipped and only torso is drawn.
        String[] flags = FlowState.current();
        setRotationAngles(f, f1, f2, f3, f4, f5, entityIn);
        String[] activeFlags = flags;
        try {
            if (activeFlags == null) {
                // For a child, the head group is shifted by (0, 5·f5, 2·f5) at full size, and the
                // body group is halved and shifted 24·f5. With f5 = 0.0625 these shifts are
                // 0.3125, 0.125 and 1.5.
                if (isChild) {
                    if (controlFlag) {
                        throw null;
                    }
                    final float f6 = 2.0F;
                    // Each push/pop pair keeps that group's translation and scale from reaching
                    // the other group or later drawing.
                    GlState.pushMatrix();
                    GlState.translate(0.0F, 5.0F * f5, 2.0F * f5);
                    head.render(f5);
                    rightEar.render(f5);
                    hat.render(f5);
                    torso.render(f5);
                    GlState.popMatrix();
                    GlState.pushMatrix();
                    GlState.scale(1.0F / f6, 1.0F / f6, 1.0F / f6);
                    GlState.translate(0.0F, 24.0F * f5, 0.0F);
                    cape.render(f5);
                    rightSleeve.render(f5);
                    leftArm.render(f5);
                    rightArm.render(f5);
                    body.render(f5);
                    leftLeg.render(f5);
                    rightLeg.render(f5);
                    tail.render(f5);
                    GlState.popMatrix();
                    // Returning here stops torso from being drawn a second time, since it was
                    // already drawn with the head group.
                    return;
                }
                cape.render(f5);
                rightSleeve.render(f5);
                leftArm.render(f5);
                rightArm.render(f5);
                body.render(f5);
                leftLeg.render(f5);
                rightLeg.render(f5);
                head.render(f5);
                hat.render(f5);
                rightEar.render(f5);
                tail.render(f5);
                if (controlFlag) {
                    throw null;
                }
            }
            // Reached on the adult path and when flags is non-null. In both cases torso is drawn
            // once, without the child transform.
            this.torso.render(f5);
        } catch (ReportedException failure) {
            // wrapException returns its argument, so the same ReportedException propagates
            // unchanged.
            throw wrapException(failure);
        }
    }

    private static final strictfp ReportedException wrapException(final ReportedException e) {
        return e;
    }

    private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup lk, final String sig,
            final MethodType mt) {
        // The site starts with the requested type. Its target is replaced below, so the first
        // invocation runs the constant-style bootstrap.
        final MutableCallSite mcs = new MutableCallSite(mt);
        try {
            // asCollector packs all of the call's own arguments into one Object[]. For the
            // (int,long) sites, that array is [id, key].
            final MethodHandle thisBootstrap = bootstrapHandle0().asCollector(Object[].class, mt.parameterCount());
            final Object[] args = new Object[3];
            args[0] = lk;
            args[1] = mcs;
            args[2] = sig;
            // The lookup, the site itself and sig are bound as the leading arguments, and
            // explicitCastArguments adapts the result back to mt so it fits the site.
            mcs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(thisBootstrap, 0, args),
                    mt));
        } catch (Exception e) {
            // The message carries sig and the site type, to identify which link failed.
            throw new RuntimeException(" /trolmoment1576" + " : " + sig + " : " + mt.toString(), e);
        }
        if (controlFlag) {
            throw null;
        }
        return mcs;
    }

    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lk, final MutableCallSite ms,
            final String name, final Object[] args) {
        // args[0] is the int id and args[1] is the long key, from the first call through the site.
        final String iv = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        final MethodHandle thisBootstrap = MethodHandles.constant(String.class, iv);
        final Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        // Drops the (int, long) parameters, so every later call through this site returns the same
        // string without decrypting again.
        ms.setTarget(MethodHandles.dropArguments(thisBootstrap, 0, types));
        return iv;
    }

    /**
     * Decodes UTF-8-style byte runs into chars. The result can be shorter than the input, so size
     * tracks how many chars were written.
     */
    private static final strictfp String bytesToString(final byte[] sb) {
        int size = 0;
        final char[] cs = new char[sb.length];
        for (int i = 0; i < cs.length; i++) {
            int b = 0xFF & sb[i];
            // Values below 192 map straight to one char, including 128 to 191.
            if (b < 192) {
                cs[size++] = (char) b;
                if (controlFlag) {
                    throw null;
                }
            } else if (b < 224) {
                char c = (char) ((char) (b & 0x1F) << 6);
                c = (char) (c | (char) (sb[++i] & 0x3F));
                cs[size++] = c;
                if (controlFlag) {
                    throw null;
                }
            } else if (i < sb.length - 2) {
                char c = (char) ((char) (b & 0xF) << 12);
                c = (char) (c | (char) (sb[++i] & 0x3F) << 6);
                c = (char) (c | (char) (sb[++i] & 0x3F));
                cs[size++] = c;
            }
            if (controlFlag) {
                throw null;
            }
        }
        return new String(cs, 0, size);
    }

    // Ciphers are cached per thread id
    private static final strictfp String decryptString(final int idx, final long seed) {
        try {
            // The masked low bits of seed, XORed with idx and 17851, must land in 0..3, since both
            // arrays have four slots.
            final int cacheIdx = idx ^ ((int) (seed & (0x1fd75db98ae354bfL ^ 0x1fd75db98ae32b40L))) ^ 17851;
            if (decryptedCache[cacheIdx] == null) {
                Object[] pair;
                cached:
                {
                    try {
                        // Keyed by thread id, so each thread initialises its own Cipher instead of
                        // sharing mutable cipher state.
                        Long threadId = Thread.currentThread().getId();
                        pair = (Object[]) threadCipherCache.get(threadId);
                        if (pair != null) {
                            break cached;
                        }
                        pair = new Object[3];
                        pair[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        pair[1] = SecretKeyFactory.getInstance("DES");
                        pair[2] = new IvParameterSpec(new byte[8]);
                        threadCipherCache.put(threadId, pair);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment1576", e);
                    }
                    if (controlFlag) {
                        throw null;
                    }
                }
                byte[] ivUF = new byte[8];
                // The per-string DES key is built from the seed argument, most significant byte
                // first, just as in the static initialiser.
                ivUF[0] = (byte) (seed >>> 56);
                for (int ii = 1; ii < 8; ii++) {
                    ivUF[ii] = (byte) ((seed << (ii * 8)) >>> 56);
                    if (controlFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(ivUF);
                final SecretKey key = ((SecretKeyFactory) pair[1]).generateSecret(keySpec);
                ((Cipher) pair[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) pair[2]);
                // ISO-8859-1 maps each char from 0 to 255 back to exactly one byte, which restores
                // the ciphertext.
                final byte[] bytes = stringTable[cacheIdx].getBytes("ISO-8859-1");
                decryptedCache[cacheIdx] = bytesToString(((Cipher) pair[0]).doFinal(bytes));
            }
            return decryptedCache[cacheIdx];
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    /**
     * The unchecked cast erases to Throwable, so checked exceptions escape without being declared.
     * The return type lets callers write throw rethrow(x) for definite control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle0() {
        // Cell 0 caches the handle, or the failure to find it, so the findStatic lookup runs at
        // most once successfully.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Looks up a static method of this class with constantType(), the same type as
                // bootstrapConstant.
                linked = Linkage.keep(0, MethodHandles.lookup().findStatic(RabbitModel.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(0, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object: the three bound values plus
     * the collected call arguments.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String callSite0(int id, long key) {
        // Each callSite method has its own cell (1, 3, 4 or 5), so every call site is linked
        // separately.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Links through the handle from bootstrapHandle1, passing a lookup, a name and
                // siteType(). Linkage.site rejects any result whose target type differs.
                linked = Linkage.keep(1, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type. The String cast and the primitive
            // arguments provide it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2 caches the bootstrap handle shared by all four call sites.
     */
    private static MethodHandle bootstrapHandle1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, MethodHandles.lookup().findStatic(RabbitModel.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The same type as bootstrapSite: (Lookup, String, MethodType) returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite2(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite3(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each call site once and caches the result or the linkage error
    private static final class Linkage {
        /**
         * Six cells: 0 and 2 hold bootstrap handles, and 1, 3, 4 and 5 hold the call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into a cell wins. A thread that loses the race gets the
            // winner's entry, whether that is a value or an error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every use, so a link that failed once keeps
            // failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Errors pass through as they are. Any other throwable is wrapped in
                // BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType, so a site with any other target type
                // becomes WrongMethodTypeException.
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
                // A bootstrap needs at least two parameters and a Lookup first. Its result is
                // checked against the class in arguments[2] by invoking identity on it.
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

        /**
         * Maps a reflective failure to a linkage error: a LinkageError cause is returned as it is;
         * IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms; anything else
         * becomes IncompatibleClassChangeError.
         */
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
            // The cause is the original's cause when present, otherwise the exception itself, so
            // the root failure stays visible.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow and lets callSite methods pass invokeExact failures through without
         * wrapping them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
