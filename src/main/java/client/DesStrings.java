package client;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import mod.core.Event;
import mod.core.ModelAnglesEvent;
import mod.core.Module;
import mod.core.Render3DEvent;
import mod.core.Setting;
import __.BipedModel;

public final class DesStrings extends Module {

	public static transient boolean flag;
	private static transient long cipherKey = Bootstrap2.combine(0x3dff926f01f6d62dL ^ 0xdfdde17db901be6eL,
			0x46f30ea3365d24ceL ^ 0x8a37696fb0c7606dL, MethodHandles.lookup().lookupClass())
			.update(0xa9c4ea68f93a1c24L ^ 0xa9c4242a7ec7503eL);
	private static transient String[] encodedStrings, decodedStrings;
	private static transient Map threadCiphers = new HashMap(13);
	private transient Map poseCache = new WeakHashMap();
	public transient BooleanSetting overlay;

	static {
		try {
			final long salt = cipherKey ^ 0x4facf612a634L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = Cipher.DECRYPT_MODE;
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			final byte[] buffer = new byte[8];
			long l = salt;
			int i;
			buffer[0] = (byte) (l >>> 56);
			for (i = 1 ; i < 8; i++)
				buffer[i] = (byte) ((l << (i * 8)) >>> (64 - 8));
			final DESKeySpec keyspec = new DESKeySpec(buffer);
			final SecretKey key = factory.generateSecret(keyspec);
			final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher.init(mode, key, iv);
			String[] encodedStringsTemp = new String[2];
			i = 0;
			final String str = "";
			final int len = str.length();
			int eti = 32, pos = -1;
			// Each chunk is prefixed by its length; the first chunk is 32 characters long.
			while (true) {
				String highPart = str.substring(++pos, pos += eti);
				final String decodedPart = bytesToString(cipher.doFinal(highPart.getBytes("ISO-8859-1"))).intern();
				encodedStringsTemp[i++] = decodedPart;
				if (pos >= len)
					break;
				eti = str.charAt(pos);
			}

			encodedStrings = encodedStringsTemp;
			decodedStrings = new String[2];
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	public DesStrings() {
		super(stringFor(-1208355991 ^ -1208366533,
				0xe6b6114ff7496825L ^ 0xa6672757998c3589L ^ cipherKey ^ 0x2b9c64c49b21L), 0, Module.Category.DEFAULT);
		final long salt = cipherKey ^ 0x2b9c64c49b21L;
		overlay = new BooleanSetting(stringForAlt(-720423504 ^ -720413069, 0xf2458252a45cf44L ^ 0x5a30ffa5ae884078L ^ salt), true);
		addSettings(new Setting[] { overlay });
	}

	@Override
	public strictfp void render(Event context) {
		final long salt = cipherKey ^ 0x2f874c912f91L;
		// Remember the limb rotations of each bone so the render pass can draw them.
		if (context instanceof ModelAnglesEvent) {
			ModelAnglesEvent mctx = (ModelAnglesEvent) context;
			BipedModel skeleton = (BipedModel) mctx.model;
			poseCache.put((AbstractPlayer) mctx.entity, new float[][] { 
				{ skeleton.head.x, skeleton.head.y, skeleton.head.z }, { skeleton.body.x, skeleton.body.y, skeleton.body.z },
				{ skeleton.leftArm.x, skeleton.leftArm.y, skeleton.leftArm.z }, { skeleton.rightArm.x, skeleton.rightArm.y, skeleton.rightArm.z },
				{ skeleton.leftLeg.x, skeleton.leftLeg.y, skeleton.leftLeg.z } });
		}
		if (!(context instanceof Render3DEvent)) {
			return;
		}
		setState(true);
		GL11.glEnable(GL11.GL_COLOR_MATERIAL);
		GL11.glDisable(GL11.GL_LINE_SMOOTH);
		poseCache.keySet().removeIf(this::shouldRemove);

		List bones = mc.world.playerEntities;
		Object[] keys = poseCache.keySet().toArray();
		GameClient game = GameClient.getInstance();
		for (Object willRender : keys) {
			AbstractPlayer bone = (AbstractPlayer) willRender;
			float[][] pose = (float[][]) poseCache.get(willRender);
			if (pose == null || bone.getEntityId() == -1488 || !bone.isVisible() || !Animator.isHidden(bone)
					|| bone.isDead || bone == game.player) {
				continue;
			}
			if (bone.isHidden() || bone.isSleeping())
				continue;
			GL11.glPushMatrix();
			GL11.glLineWidth(1f + 0f);
			GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			GL11.glTranslated(
				Animator.interpolate(bone.lastTickPosX, bone.posX,
						game.timer.partialTicks) - game.origin().getX(),
				Animator.interpolate(bone.lastTickPosY, bone.posY,
						game.timer.partialTicks) - game.origin().getY(),
				Animator.interpolate(bone.lastTickPosZ, bone.posZ,
						game.timer.partialTicks) - game.origin().getZ()
			);
			switch (1) {

				default: {
	
					float yaw = bone.prevRenderYawOffset
							+ (bone.renderYawOffset - bone.prevRenderYawOffset) * game.timer.partialTicks;
					GL11.glRotatef(-yaw, 0.0f, 1.0f, 0.0f);
					GL11.glTranslated(0.0f, 0.0f, bone.isSneaking() ? -0.235 : 0.0f);
					final float legLength = bone.isSneaking() ? 0.6f : 0.75f, yawRadian = 57.29578f;
	
					GL11.glPushMatrix();
					GL11.glTranslated(-0.125f, legLength, 0.0f);
					if (pose[3][0] != 0.0f)
						GL11.glRotatef(pose[3][0] * yawRadian, 1.0f, 0.0f, 0.0f);
					if (pose[3][1] != 0.0f)
						GL11.glRotatef(pose[3][1] * yawRadian, 0.0f, 1.0f, 0.0f);
					if (pose[3][2] != 0.0f)
						GL11.glRotatef(pose[3][2] * yawRadian, 0.0f, 0.0f, 1.0f);
	
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(0, 0, 0);
					GL11.glVertex3d(0, -legLength, 0);
					GL11.glEnd();
					GL11.glPopMatrix();
	
					GL11.glPushMatrix();
					GL11.glTranslated(0.125f, legLength, 0.0f);
					if (pose[4][0] != 0.0f)
						GL11.glRotatef(pose[4][0] * yawRadian, 1.0f, 0.0f, 0.0f);
					if (pose[4][1] != 0.0f)
						GL11.glRotatef(pose[4][1] * yawRadian, 0.0f, 1.0f, 0.0f);
					if (pose[4][2] != 0.0f)
						GL11.glRotatef(pose[4][2] * yawRadian, 0.0f, 0.0f, 1.0f);
	
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(0, 0, 0);
					GL11.glVertex3d(0, -legLength, 0);
					GL11.glEnd();
					GL11.glPopMatrix();
					GL11.glTranslated(0, 0, bone.isSneaking() ? 0.25f : 0.0f);
	
					GL11.glPushMatrix();
					GL11.glTranslated(0, bone.isSneaking() ? -0.05 : 0.0f,
							bone.isSneaking() ? -0.01725 : 0.0f);
	
					GL11.glPushMatrix();
					GL11.glTranslated(-0.375f, legLength + 0.55, 0.0f);
					if (pose[1][0] != 0.0f)
						GL11.glRotatef(pose[1][0] * yawRadian, 1.0f, 0.0f, 0.0f);
					if (pose[1][1] != 0.0f)
						GL11.glRotatef(pose[1][1] * yawRadian, 0.0f, 1.0f, 0.0f);
					if (pose[1][2] != 0.0f)
						GL11.glRotatef(-pose[1][2] * yawRadian, 0.0f, 0.0f, 1.0f);
	
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(0, 0, 0);
					GL11.glVertex3d(0, -0.5f, 0);
					GL11.glEnd();
	
					GL11.glPopMatrix();
					GL11.glPushMatrix();
					GL11.glTranslated(0.375f, legLength + 0.55, 0.0f);
					if (pose[2][0] != 0.0f)
						GL11.glRotatef(pose[2][0] * yawRadian, 1.0f, 0.0f, 0.0f);
					if (pose[2][1] != 0.0f)
						GL11.glRotatef(pose[2][1] * yawRadian, 0.0f, 1.0f, 0.0f);
					if (pose[2][2] != 0.0f)
						GL11.glRotatef(-pose[2][2] * yawRadian, 0.0f, 0.0f, 1.0f);
	
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(0, 0, 0);
					GL11.glVertex3d(0, -0.5f, 0);
					GL11.glEnd();
	
					GL11.glPopMatrix();
					GL11.glRotatef(yaw - bone.rotationYawHead, 0, 1, 0);
					GL11.glPushMatrix();
					GL11.glTranslated(0, legLength + 0.55, 0.0f);
					if (pose[0][0] != 0.0f)
						GL11.glRotatef(pose[0][0] * yawRadian, 1.0f, 0.0f, 0.0f);
	
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(0, 0, 0);
					GL11.glVertex3d(0, 0.3, 0);
					GL11.glEnd();
	
					GL11.glPopMatrix();
					GL11.glPopMatrix();
					GL11.glRotatef(bone.isSneaking() ? 25.0f : 0.0f, 1.0f, 0.0f, 0.0f);
					GL11.glTranslated(0, bone.isSneaking() ? -0.16175 : 0.0f,
							bone.isSneaking() ? -0.48025 : 0.0f);
	
					GL11.glPushMatrix();
					GL11.glTranslated(0, legLength, 0.0f);
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(-0.125f, 0, 0);
					GL11.glVertex3d(0.125f, 0, 0);
					GL11.glEnd();
	
					GL11.glPopMatrix();
					GL11.glPushMatrix();
					GL11.glTranslated(0, legLength, 0.0f);
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(0, 0, 0);
					GL11.glVertex3d(0, 0.55, 0);
					GL11.glEnd();
	
					GL11.glPopMatrix();
					GL11.glPushMatrix();
					GL11.glTranslated(0, legLength + 0.55, 0.0f);
					GL11.glBegin(GL11.GL_LINE_STRIP);
					GL11.glVertex3d(-0.375f, 0, 0);
					GL11.glVertex3d(0.375f, 0, 0);
					GL11.glEnd();
	
					GL11.glPopMatrix();
					GL11.glPopMatrix();
				}
			}
		}
		setState(false);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String stringFor(int attr0, long attr1) {
		CallLinkage linkage = CallLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(1, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linkage = CallLinkage.keep(1, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(attr0, attr1);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	private static String stringForAlt(int attr0, long attr1) {
		CallLinkage linkage = CallLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError e) {
				linkage = CallLinkage.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(attr0, attr1);
		} catch (Throwable t) {
			throw CallLinkage.pass(t);
		}
	}

	// Creates a call site whose first call resolves the string constant and then fixes it.
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = site;
			leading[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(
				MethodHandles.insertArguments(handle, 0, leading), type));
		} catch (Exception wrapped) {
			throw new RuntimeException(" /trolmoment1079" + " : " + name + " : " + type.toString(), wrapped);
		}
		if (flag) { throw null; }
		return site;
	}

	private final static class CallLinkage {
		final static AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(4);

		static final CallLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallLinkage(value, error));
			return cells.get(index);
		}

		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}

		final Object value;
		final LinkageError error;

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
			result.initCause(e.getCause() == null ? e : e.getCause());
			return result;
		}
	}

private static MethodType bootstrapType() {
    Class<?>[] params = {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    };
    return MethodType.methodType(CallSite.class, params);
}

private static MethodType stringSiteType() {
    Class<?>[] params = {
        int.class,
        long.class
    };
    return MethodType.methodType(String.class, params);
}

private static MethodHandle bootstrapHandle() {
    CallLinkage linked = CallLinkage.cells.get(2);
    if (linked == null) {
        try {
            linked = CallLinkage.keep(2,
                MethodHandles.lookup().findStatic(DesStrings.class, "", bootstrapType()),
                null);
        } catch (ReflectiveOperationException e) {
            linked = CallLinkage.keep(2, null, CallLinkage.failure(e));
        } catch (LinkageError e) {
            linked = CallLinkage.keep(2, null, e);
        }
    }
    return (MethodHandle) linked.get();
}

private static MethodType bootstrapConstantType() {
    Class<?>[] params = {
        MethodHandles.Lookup.class,
        MutableCallSite.class,
        String.class,
        Object[].class
    };
    return MethodType.methodType(Object.class, params);
}

private static MethodHandle bootstrapConstantHandle() {
    CallLinkage linked = CallLinkage.cells.get(0);
    if (linked == null) {
        try {
            linked = CallLinkage.keep(0,
                MethodHandles.lookup().findStatic(DesStrings.class, "",
                    bootstrapConstantType()),
                null);
        } catch (ReflectiveOperationException e) {
            linked = CallLinkage.keep(0, null, CallLinkage.failure(e));
        } catch (LinkageError e) {
            linked = CallLinkage.keep(0, null, e);
        }
    }
    return (MethodHandle) linked.get();
}

// Decrypts the string in the given slot once per slot and caches the result.
private static final strictfp String decryptString(int index, long keyBits) {
    int slot = index ^ (int)(keyBits & 0x7fffL) ^ 12375;

    try {
        if (decodedStrings[slot] == null) {
            Object[] ciphers;
            try {
                Long threadId = Thread.currentThread().getId();
                ciphers = (Object[]) threadCiphers.get(threadId);
                if (ciphers == null) {
                    ciphers = new Object[3];
                    ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    ciphers[1] = SecretKeyFactory.getInstance("DES");
                    ciphers[2] = new IvParameterSpec(new byte[8]);
                    threadCiphers.put(threadId, ciphers);
                }
            } catch (Exception ex) {
                throw new RuntimeException(" /trolmoment1079", ex);
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte)(keyBits >>> 56);
            int i = 1;
            for (; i < 8; i++) {
                keyBytes[i] = (byte)(((keyBits << i * 8) >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(keySpec);
            ((Cipher)ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey,
                                       (IvParameterSpec)ciphers[2]);

            byte[] encoded = encodedStrings[slot].getBytes("ISO-8859-1");
            decodedStrings[slot] = bytesToString(((Cipher)ciphers[0]).doFinal(encoded));
        }

        return decodedStrings[slot];
    } catch (Throwable t) {
        throw rethrow(t);
    }
}

 
private static final strictfp String bytesToString(byte[] bytes) {
	int outIdx = 0, len = bytes.length;
	char[] out = new char[len];
	for (int inIdx = 0, b ; inIdx < len ; inIdx++) {
		if ((b = ((1 << 8) - 1) & bytes[inIdx]) < 192)
			out[outIdx++] = (char) b;
		else if (b < 224) {
			out[outIdx++] = (char) (((char) (b & 31)) << 6 | (char) (bytes[++inIdx] & 63));
		} else if (inIdx < len - (3 - 1)) {
			out[outIdx++] = (char) (((char) (b & 15)) << 12
					| ((char) (bytes[++inIdx] & 63)) << 6 | (char) (bytes[++inIdx] & 63));
		}
	}
	return new String(out, 0, outIdx);
}

// Resolves the string once, then binds the call site to it as a constant.
private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
    String constant = decryptString(
        ((Integer)arguments[0]).intValue(),
        ((Long)arguments[1]).longValue()
    );
    MethodHandle handle = MethodHandles.constant(String.class, constant);
    site.setTarget(MethodHandles.dropArguments(handle, 0, int.class, long.class));
    return constant;
}

private strictfp void setState(boolean activate) {
	final long salt = cipherKey ^ 0x283f3c636053L;
	boolean prev = overlay.isEnabled();
	if (activate) {
		if (prev)
			Animator.beginSmooth();
		else
			GL11.glDisable(2848);
		GL11.glDisable(2929);
		GL11.glDisable(3553);
		if (flag) { throw null; }
	} else {
		GL11.glEnable(3553);
		GL11.glEnable(2929);
		if (prev) Animator.endSmooth();
	}
	GL11.glDepthMask(!activate);
}

private strictfp boolean shouldRemove(Object bone) {
    final long salt = cipherKey ^ 0x76d5fa0c45b7L;

    return !mc.world.playerEntities.contains(bone);
}

}
