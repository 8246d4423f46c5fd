package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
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

import org.lwjgl.opengl.GL11;
import render.GlState;
import client.BooleanSetting;
import game.LivingEntity;
import mod.core.Client;
import mod.core.Combat;
import mod.core.Event;
import mod.core.NumberSetting;
import mod.core.Render3DEvent;
import mod.core.Setting;
import mod.core.UpdateEvent;
import unresolved.targetring.RenderBase;

public final class TargetRing extends RenderBase {

	transient Tracker tracker;
	private transient NumberSetting ring;
	private transient BooleanSetting outline;
	transient Combat host;
	public static transient boolean abortFlag;
	private transient int state;
	private static transient long cipherKey = Bootstrap2.combine(0x23E77EBE9EECE283L ^ 0x3B62E1D75A13E212L, 0xECA3715BEBDD7952L ^ 0x99D765816031B53CL, MethodHandles.lookup().lookupClass()).update(0x721594AC242765EDL ^ 0x7215669B87689F13L);
	private static transient Map threadParams = new HashMap<>(306360489 ^ 306360484);
	private static transient String[] encrypted;
	private transient BooleanSetting highlight;
	private static transient String[] decrypted;

	// Unpacks the first-stage string table into encrypted.
	static {
		try {
			final long key = cipherKey ^ (0x59FE63220EAE968DL ^ 0x59FE16332A7CF949L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = 2032569350 ^ 2032569348;
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[-1510202575 ^ -1510202567];
			keyBytes[-1028908860 ^ -1028908860] = (byte)(key >>> (-675748117 ^ -675748141));
			int i = -921504357 ^ -921504358;
			while (i < (2034907431 ^ 2034907439)) {
				keyBytes[i] = (byte)(key << i * (1541975037 ^ 1541975029) >>> (-1062614805 ^ -1062614829));
				i++;
				if (abortFlag) {
					throw null;
				}
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[-531855639 ^ -531855647]));
			final String[] strings = new String[-735826382 ^ -735826378];
			int count = -165614628 ^ -165614628;
			String data = "";
			int dataLength = "".length();
			int chunkLength = 1070681053 ^ 1070681037;
			int offset = -446018692 ^ 446018691;
			chunks: while (true) {
				offset++;
				String chunk = data.substring(offset, offset + chunkLength);
				int pass = -527552849 ^ 527552848;
				if (abortFlag) {
					throw null;
				}
				do {
					final String plain = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (pass) {
						case 0:
							strings[count++] = plain;
							if ((offset += chunkLength) < dataLength) {
								chunkLength = data.charAt(offset);
								if (abortFlag) {
									throw null;
								}
								break;
							}
							encrypted = strings;
							decrypted = new String[995226347 ^ 995226351];
							if (abortFlag) {
								throw null;
							}
							break chunks;
						default:
							strings[count++] = plain;
							if ((offset += chunkLength) < dataLength) {
								chunkLength = data.charAt(offset);
								if (abortFlag) {
									throw null;
								}
								continue chunks;
							}
							data = "";
							dataLength = "".length();
							chunkLength = 1736464998 ^ 1736464966;
							offset = -1073880001 ^ 1073880000;
							break;
					}
					offset++;
					chunk = data.substring(offset, offset + chunkLength);
					pass = 1535437275 ^ 1535437275;
				} while (!abortFlag);
				throw null;
			}
		}
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static final strictfp FlowException wrapException(final FlowException ge) {
		return ge;
	}

	// Decrypts the table entry chosen by id and seed, caching the result.
	private static final strictfp String decryptString(final int id, final long seed) {
		try {
			final int slot = id ^ (int)(seed & (0xFAD4161290E8D088L ^ 0xFAD4161290E8AF77L)) ^ (598432022 ^ 598431423);
			if (TargetRing.decrypted[slot] == null) {
				Object[] params;
				lookup: {
					try {
						final Long threadId = Thread.currentThread().getId();
						params = (Object[])TargetRing.threadParams.get(threadId);
						if (params != null) {
							break lookup;
						}
						params = new Object[-1090432529 ^ -1090432532];
						params[530368470 ^ 530368470] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						params[-42898371 ^ -42898372] = SecretKeyFactory.getInstance("DES");
						params[1513949462 ^ 1513949460] = new IvParameterSpec(new byte[112465154 ^ 112465162]);
						TargetRing.threadParams.put(threadId, params);
					}
					catch (Exception ex) {
						throw new RuntimeException(" /trolmoment8721", ex);
					}
					if (abortFlag) {
						throw null;
					}
				}
				final byte[] key = new byte[-402512033 ^ -402512041];
				key[105522419 ^ 105522419] = (byte)(seed >>> (2056012413 ^ 2056012357));
				int i = -762892871 ^ -762892872;
				while (i < (-636120771 ^ -636120779)) {
					key[i] = (byte)(seed << i * (656555378 ^ 656555386) >>> (-1008056694 ^ -1008056654));
					i++;
					if (abortFlag) {
						throw null;
					}
				}
				final DESKeySpec desKeySpec = new DESKeySpec(key);
				final SecretKey secretKey = ((SecretKeyFactory)params[-1867681478 ^ -1867681477]).generateSecret(desKeySpec);
				((Cipher)params[1025106731 ^ 1025106731]).init(1960132866 ^ 1960132864, secretKey, (IvParameterSpec)params[1035661084 ^ 1035661086]);
				TargetRing.decrypted[slot] = decodeUtf8(((Cipher)params[1440240774 ^ 1440240774]).doFinal(TargetRing.encrypted[slot].getBytes("ISO-8859-1")));
			}
			return TargetRing.decrypted[slot];
		}
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String str, final MethodType methodType) {
		final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
		try {
			final MethodHandle collector = bootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
			final Object[] values = new Object[-161379043 ^ -161379042];
			values[-1254052500 ^ -1254052500] = lookup;
			values[1093010893 ^ 1093010892] = mutableCallSite;
			values[575226544 ^ 575226546] = str;
			mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector, 580768560 ^ 580768560, values), methodType));
		}
		catch (Exception ex) {
			throw new RuntimeException(" /trolmoment8721" + " : " + str + " : " + methodType.toString(), ex);
		}
		if (abortFlag) {
			throw null;
		}
		return mutableCallSite;
	}

	// Draws a white ring as a line strip around the interpolated entity position.
	private strictfp void drawCircle(final Entity entity, final float partialTicks, final double radius) {
		final long key = cipherKey ^ (0x9C1B83FDED879A18L ^ 0x9C1BDFD3B45E7D31L);
		GL11.glPushMatrix();
		GL11.glDisable(1572569487 ^ 1572572270);
		final String[] table = FlowState.current();
		GlState.enableBlend();
		GL11.glDisable(1297661550 ^ 1297659167);
		GL11.glDepthMask((-2001536256 ^ -2001536256) != 0x0);
		GL11.glLineWidth(1.0f);
		GL11.glBegin(-973927398 ^ -973927399);
		final double centerX = entity.prevX + (entity.x - entity.prevX) * partialTicks - this.mc.getRenderManager().renderPosX;
		final double centerY = entity.prevY + (entity.y - entity.prevY) * partialTicks - this.mc.getRenderManager().renderPosY;
		final double centerZ = entity.prevZ + (entity.z - entity.prevZ) * partialTicks - this.mc.getRenderManager().renderPosZ;
		final float red = 0.003921569f * Color.WHITE.getRed();
		final float green = 0.003921569f * Color.WHITE.getGreen();
		final float blue = 0.003921569f * Color.WHITE.getBlue();
		double twoPi = 6.283185307179586;
		final String[] strings = table;
		int i = -798376503 ^ -798376503;
		FlowException failure;
		boolean atBoundary = strings == null;
		while (true) {
			if (atBoundary) {
				if (i <= (1485307032 ^ 1485307074)) {
					atBoundary = false;
					continue;
				}
				GL11.glEnd();
				GL11.glDepthMask((-1830976451 ^ -1830976452) != 0x0);
				GL11.glEnable(2042451076 ^ 2042454005);
				GlState.end();
				GL11.glEnable(642828807 ^ 642828262);
				GL11.glPopMatrix();
				if (strings == null) {
					return;
				}
			}
			else {
				try {
					GL11.glColor3f(red, green, blue);
					GL11.glVertex3d(centerX + radius * Math.cos(i * twoPi / 45.0), centerY, centerZ + radius * Math.sin(i * twoPi / 45.0));
				}
				catch (FlowException ge) {
					failure = ge;
					break;
				}
				if (abortFlag) {
					throw null;
				}
			}
			i++;
			atBoundary = true;
		}
		throw wrapException(failure);
	}

	public strictfp boolean isReady() {
		final long key = cipherKey ^ (0xF44D8310069D1C35L ^ 0xF44DDFBCADA3E3CBL);
		try {
			if (!this.host.isEnabled()) {
				return (1064202846 ^ 1064202846) != 0x0;
			}
		}
		catch (FlowException ge) {
			throw wrapException(ge);
		}
		try {
			if (this.host.target == null) {
				return (1064202846 ^ 1064202846) != 0x0;
			}
		}
		catch (FlowException ge2) {
			throw wrapException(ge2);
		}
		try {
			if (abortFlag) {
				throw null;
			}
			if (!this.checkHost()) {
				return (1064202846 ^ 1064202846) != 0x0;
			}
		}
		catch (FlowException ge3) {
			throw wrapException(ge3);
		}
		try {
			if (abortFlag) {
				throw null;
			}
			if (this.outline.isEnabled()) {
				if (abortFlag) {
					throw null;
				}
				if (!this.context.view.camera.isVisible()) {
					return (1064202846 ^ 1064202846) != 0x0;
				}
				if (abortFlag) {
					throw null;
				}
			}
		}
		catch (FlowException ge4) {
			throw wrapException(ge4);
		}
		try {
			return (-1427142870 ^ -1427142869) != 0x0;
		}
		catch (FlowException ge5) {
			throw wrapException(ge5);
		}
	}

	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
		final String decryptString = decryptString(((Integer)array[-801801698 ^ -801801698]).intValue(), ((Long)array[1184463816 ^ 1184463817]).longValue());
		final Class[] dropped = new Class[40933359 ^ 40933357];
		dropped[202205133 ^ 202205133] = int.class;
		dropped[-741045395 ^ -741045396] = long.class;
		mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decryptString), -1424645697 ^ -1424645697, dropped));
		return decryptString;
	}

	private strictfp void advanceState() {
		final long key = cipherKey ^ (0xBC6E04E7F2CAA6ECL ^ 0xBC6E217E900504B3L);
		try {
			if (this.state == (-1563632492 ^ -1563632491)) {
				this.state = (1311964047 ^ -1311964048);
				if (abortFlag) {
					throw null;
				}
				return;
			}
		}
		catch (FlowException ge) {
			throw wrapException(ge);
		}
		this.state = 137692382 ^ 137692383;
	}

	// Decodes modified UTF-8 bytes.
	private static final strictfp String decodeUtf8(final byte[] array) {
		int count = -1711452273 ^ -1711452273;
		final int length;
		final char[] value = new char[length = array.length];
		int index = 642179799 ^ 642179799;
		while (index < length) {
			final int lead;
			if ((lead = (-1709796191 ^ -1709796258) & array[index]) < (-1062175771 ^ -1062175963)) {
				value[count++] = (char)lead;
				if (abortFlag) {
					throw null;
				}
			}
			else if (lead < (-2018903329 ^ -2018903489)) {
				final char high = (char)((char)(lead & (5569058 ^ 5569085)) << (115668888 ^ 115668894));
				index++;
				value[count++] = (char)(high | (char)(array[index] & (-711756221 ^ -711756164)));
				if (abortFlag) {
					throw null;
				}
			}
			else if (index < length - (1197924270 ^ 1197924268)) {
				final char high = (char)((char)(lead & (-1800282408 ^ -1800282409)) << (-243538016 ^ -243538004));
				index++;
				final char middle = (char)(high | (char)(array[index] & (1833385885 ^ 1833385890)) << (-2081043989 ^ -2081043987));
				index++;
				value[count++] = (char)(middle | (char)(array[index] & (2052687819 ^ 2052687860)));
			}
			index++;
			if (abortFlag) {
				throw null;
			}
		}
		return new String(value, -2076007861 ^ -2076007861, count);
	}

	public TargetRing() {
		super(decryptStringSite1(-2124057218 ^ -2124055745, 0x78843060BE48A7CCL ^ 0xA8B5F71994BFD53L ^ (TargetRing.cipherKey ^ (0x9F26FA64A7BBE24AL ^ 0x9F26A3704EF408CEL))), -1391258088 ^ -1391258098, RenderBase.Mode.RENDER_MODE);
		final long key = TargetRing.cipherKey ^ (0x9F26FA64A7BBE24AL ^ 0x9F26A3704EF408CEL);
		this.ring = new NumberSetting(decryptStringSite2(-1417534205 ^ -1417529741, 0x7C7D180315DAB271L ^ 0x213E281DB83CF5DDL ^ key), 2.0, 0.1, 4.0, 0.1);
		this.highlight = new BooleanSetting(decryptStringSite3(1013029560 ^ 1013031077, 0x68B80A88F8B8107FL ^ 0x14435D0E26957EBDL ^ key), (48687828 ^ 48687829) != 0x0);
		this.outline = new BooleanSetting(decryptStringSite4(-1557049628 ^ -1557068985, 0xCBDBE4540807979CL ^ 0x8C8741B6CA468EE2L ^ key), (-1706838979 ^ -1706838980) != 0x0);
		this.host = Client.combat;
		this.state = (1637077717 ^ -1637077718);
		final Setting[] settings = new Setting[1082882329 ^ 1082882330];
		settings[-1151128918 ^ -1151128918] = this.ring;
		settings[-352610036 ^ -352610035] = this.highlight;
		settings[-1311429405 ^ -1311429407] = this.outline;
		addSettings(settings);
	}

	public strictfp void render(final UpdateEvent painter, final double delta) {
		final long key = cipherKey ^ (0xF37FC84ADA531EAAL ^ 0xF37FFB61CCEB7FE9L);
		final LivingEntity target = Client.combat.target;
		final float[] measure = Bounds.measure(target);
		try {
			if (this.mc.player.getDistanceToEntity((Entity)target) <= this.ring.getValue()) {
				Brush.paint(painter, delta, measure[198701954 ^ 198701954], this.state, 0.0);
				if (abortFlag) {
					throw null;
				}
				return;
			}
		}
		catch (FlowException ge) {
			throw wrapException(ge);
		}
		Brush.paint(painter, delta, measure[-1060343085 ^ -1060343085], this.state, 1.0);
	}

	@Override
	public strictfp void onEvent(final Event visitor) {
		final long key = cipherKey ^ (0x141B56C6FFCB51DDL ^ 0x141B10DA96F28036L);
		final String[] table = FlowState.current();
		boolean matched;
		try {
			matched = visitor instanceof UpdateEvent;
			if (table == null) {
				if (matched) {
					if (abortFlag) {
						throw null;
					}
					matched = visitor.isPre();
					if (abortFlag) {
						throw null;
					}
					if (matched) {
						if (abortFlag) {
							throw null;
						}
						if (this.context.scene.enabled) {
							if (abortFlag) {
								throw null;
							}
							this.advanceState();
							if (abortFlag) {
								throw null;
							}
						}
						if (this.context.view.focus.isActive()) {
							if (abortFlag) {
								throw null;
							}
							this.state = (-1138993413 ^ -1138993414);
							if (abortFlag) {
								throw null;
							}
						}
						if (this.context.view.selection.isActive()) {
							if (abortFlag) {
								throw null;
							}
							this.state = (301518717 ^ -301518718);
							if (abortFlag) {
								throw null;
							}
						}
					}
				}
				matched = visitor instanceof Render3DEvent;
				if (!matched) {
					return;
				}
				if (abortFlag) {
					throw null;
				}
				matched = this.isReady();
				if (abortFlag) {
					throw null;
				}
				if (!matched) {
					return;
				}
				if (abortFlag) {
					throw null;
				}
				matched = this.highlight.isEnabled();
				if (abortFlag) {
					throw null;
				}
			}
		}
		catch (FlowException ge) {
			throw wrapException(ge);
		}
		if (!matched) {
			return;
		}
		final LivingEntity target = this.host.target;
		this.drawCircle(target, this.mc.timer.partialTicks, this.ring.getValue());
	}

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.store(0, MethodHandles.lookup().findStatic(TargetRing.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.store(0, null, CallLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.store(0, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static String decryptStringSite1(int id, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.store(1, CallLinkage.makeSite(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.store(1, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>propagate(t);
        }
    }

    private static MethodHandle decryptBootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.store(2, MethodHandles.lookup().findStatic(TargetRing.class, "", callSiteType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.store(2, null, CallLinkage.toLinkageError(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.store(2, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType callSiteType() {
        Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptStringSite2(int id, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.store(3, CallLinkage.makeSite(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>propagate(t);
        }
    }

    private static String decryptStringSite3(int id, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.store(4, CallLinkage.makeSite(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>propagate(t);
        }
    }

    private static String decryptStringSite4(int id, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.store(5, CallLinkage.makeSite(decryptBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallLinkage.<RuntimeException>propagate(t);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallLinkage store(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallLinkage(value, error));
            return cells.get(i);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object makeSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = ((MethodHandle) bootstrap).invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object makeConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (((MethodHandle) bootstrap).type().parameterCount() < 2 || ((MethodHandle) bootstrap).type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(((MethodHandle) bootstrap).invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        static <T extends Throwable> RuntimeException propagate(Throwable e) throws T { throw (T) e; }
    }
}
