/*
 * A fuel-driven minecart that carries a push direction (velocityX, velocityZ) and a fuel timer,
 * adding the direction to its motion while the timer runs. Interacting with a fuel item adds 3600
 * ticks and aims the push away from the player, tick counts the timer down and mirrors "fuel left"
 * into bit 0 of data-tracker slot 16, and applyDrag and moveOnTrack normalise and rescale the
 * push. readData and writeData persist the three values under keys returned by the decodeSite
 * methods. Those methods link call sites lazily through LinkageCell, and the call sites decrypt
 * entries of the string table filled by the static initializer. Any guarded step throws while the
 * static tampered flag is set.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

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
import tag.CompoundTag;
import world.BlockPos;
import __.MathUtil;

public final class PoweredVehicle extends Minecart {

	public transient double velocityX;
	public transient double velocityZ;
	private transient int timer;
			/**
			 * Base value XORed with a per-method constant to form each method's local key. The
			 * string-site arguments are built from that key, so it must be set before any
			 * decodeSite call.
			 */
			private static transient long cachedValue = Bootstrap2.combine(0x91022a216e17f90aL, 0x7bb93961c0c5a5f5L,
					MethodHandles.lookup().lookupClass()).update(0x00000e119c98f868L);
	// when set, every guarded path fails with a NullPointerException
	public static transient boolean tampered;

		@Override
		public strictfp void onKilled(DamageSource source) {
				// The key is cancelled out against the constant XORed into the decodeSite0
				// argument, so the site receives the intended value.
				long key = cachedValue ^ 0x00003a2dc2650494L;
				try {
						super.onKilled(source);
						if(source.preventsDrops()) {
								return;
						}
					
					// An item is dropped only when the rule named by the decoded string is true
					// and the damage source allows drops. The early return above handles the
					// second condition.
					if (world.getRules().getBoolean(decodeSite0(22233, 0x28ced5b7b94f824fL ^ key))) {
						if (tampered) {
							throw null;
						}
						dropItem(new ItemStack(Blocks.IDLE_BLOCK, 1), 0.0f);
						if (tampered) {
							throw null;
						}
						}
			
				} catch(FlowException e) {
						// unwrapException returns its argument unchanged, so the FlowException
						// propagates as is.
						throw unwrapException(e);
				}
		}
	
	public PoweredVehicle(World world) {
		super(world);
	}
	
	public PoweredVehicle(World world, double x, double y,
			double z) {
		super(world, x, y, z);
	}
	
	@Override
	public strictfp void readData(CompoundTag tag) {
			long key = cachedValue ^ 0x00006e8ae07d3548L;
			super.readData(tag);
			// The tag keys must match the ones writeData uses. Each read decodes its key through
			// its own call site.
			velocityX = tag.getDouble(decodeSite1(15287, 0x2a8957a6addedefaL ^ key));
			velocityZ = tag.getDouble(decodeSite2(21672, 0x4189f0fd52e631e4L ^ key));
			// The timer is stored as a short, so a timer above 32767 does not survive a save and
			// load round trip.
			timer = tag.getShort(decodeSite3(19796, 0x685401602b8b281cL ^ key));
	}
	
	protected strictfp boolean isPowered() {
				long key = cachedValue ^ 0x000036836803a196L;
				try {
						// Powered state is bit 0 of the byte in slot 16. initData registers that
						// slot, and it must run before this read.
						return ((dataTracker.getByte(16) & 1) != 0);
				} catch(FlowException e) {
						throw unwrapException(e);
				}
	}
	
	protected strictfp void setPowered(boolean powered) {
				long key = cachedValue ^ 0x00006a2bf49ea6d8L;
				try {
						if (powered) {
				// ORing with 1 sets bit 0 and keeps the other bits in the byte.
				dataTracker.set(16, Byte.valueOf((byte) (dataTracker.getByte(16) | 1)));
				if (tampered) {
					throw null;
				}
						} else {
				// ANDing with -2 (bit pattern 0xFE) clears only bit 0.
				dataTracker.set(16, Byte.valueOf((byte) (dataTracker.getByte(16) & -2)));
						}
			
				} catch(FlowException e) {
						throw unwrapException(e);
				}
	}
	
	@Override
	protected strictfp void writeData(CompoundTag tag) {
			long key = cachedValue ^ 0x000010e84af99b6fL;
			super.writeData(tag);
			tag.setDouble(decodeSite4(13802, 0x521240b1a4ab7e83L ^ key), velocityX);
			tag.setDouble(decodeSite5(12850, 0x7264cba251c9f95cL ^ key), velocityZ);
			tag.setShort(decodeSite6(17847, 0x75ff99c362a60edfL ^ key), (short) timer);
	}
	
	@Override
	protected strictfp void applyDrag() {
				long key = cachedValue ^ 0x00003d62fa557f54L;
				// A null flow state selects the normal movement branch. A non-null state skips the
				// push and applies only part of the damping.
				String[] ss = FlowState.current();
			double d = velocityX * velocityX + velocityZ * velocityZ;
			// Example: a push of (3, 4) gives d = 25, which is normalised to (0.6, 0.8). Motion is
			// then damped by 0.8 and the unit push is added at full strength (d1 = 1).
			if (ss == null && d > 1.0E-4D) {
			if (tampered) {
				throw null;
			}
			d = MathUtil.sqrt(d);
			velocityX /= d;
			velocityZ /= d;
			double d1 = 1.0D;
			motionX *= 0.800000011920929D;
			// Vertical motion is zeroed on both branches when the flow state is null.
			motionY *= 0.0D;
			motionZ *= 0.800000011920929D;
			motionX += velocityX * d1;
			motionZ += velocityZ * d1;
			} else {
			if (ss == null) {
				motionX *= 0.9800000190734863D;
				motionY *= 0.0D;
				if (tampered) {
					throw null;
				}
			}
			motionZ *= 0.9800000190734863D;
			}
	
			// The parent's drag runs after this push or damping is applied.
			super.applyDrag();
	}

	@Override
	protected strictfp double getMaxSpeed() { return 0.2D; }
	
	@Override
	public strictfp void tick()
			{
					long key = cachedValue ^ 0x00004239e3ad23b5L;
					super.tick();
				if (timer > 0)
				{
					// One fuel unit per tick. The 3600 added by interact lasts 3600 ticks.
					timer--;
					if (tampered) {
						throw null;
					}
				}
				if (timer <= 0)
				{
					// With no fuel left, the push is cleared, so the cart coasts under drag alone.
					velocityX = velocityZ = 0.0D;
					if (tampered) {
						throw null;
					}
				}
				int flag = timer > 0 ? 1 : 0;
				if (flag != 0 && tampered) {
					throw null;
				}
				// The powered bit is recomputed on every tick from the timer, so it never outlives
				// the fuel.
				setPowered(flag != 0);
				// nextInt(4) == 0 gives smoke on about one tick in four, 0.8 above the cart
				// position.
				if (isPowered() && random.nextInt(4) == 0)
				{
					if (tampered) {
						throw null;
					}
					world.spawnParticle(ParticleType.SMOKE, 
							posX, posY + 0.8D, 
							posZ,
							0.0D, 0.0D, 0.0D, new int[0]);
					if (tampered) {
						throw null;
					}
				}
			}
	
	@Override
	protected strictfp void initData()
	{
		super.initData();
		// Slot 16 starts at 0, so a new cart is unpowered. isPowered and setPowered rely on this
		// registration.
		dataTracker.register(16, Byte.valueOf((byte)0));
	}
	
	@Override
	public strictfp boolean interact(Player player)
			{
					long key = cachedValue ^ 0x000032c01a9f2da9L;
					ItemStack stack = player.inventory.getCurrentItem();
					// Only the fuel item adds time. Any other item, or an empty hand, still
					// re-aims the push below.
					if (stack != null && stack.getItem() == Items.FUEL)
				{
						if (tampered) {
							throw null;
						}
						if (!player.abilities.creativeMode) {
							if (tampered) {
								throw null;
							}
							// Outside creative mode one fuel item is used up. When the stack
							// reaches zero, the held slot is cleared so no empty stack remains.
							if (--stack.count == 0)
					{
						if (tampered) {
							throw null;
						}
						player.inventory.setSlot(player.inventory.currentSlot, null);
						if (tampered) {
							throw null;
						}
					}
						}
								// Timer increments stack up, so feeding twice from zero gives 7200
								// ticks.
								timer += 3600;
				}
				
				// The push points from the player toward the cart, so the cart moves away from
				// whoever used it. It is normalised later, in applyDrag or moveOnTrack.
				velocityX = posX - player.posX;
				velocityZ = posZ - player.posZ;
				// Returns false whether or not fuel was used.
				return(false);
			}
	
	@Override
	public strictfp BlockState getDisplayState()
			{
					long key = cachedValue ^ 0x00000d98fe2f5a13L;
					Block block;
					// The displayed block follows the powered bit, and is always shown facing
					// north.
					if (isPowered()) {
						block = Blocks.ACTIVE_BLOCK;
						if (tampered) {
							throw null;
						}
					} else {
						block = Blocks.IDLE_BLOCK;
					}
					return(block.getDefaultState().with(FurnaceBlock.FACING, 
						Direction.NORTH));
	
			}
	
	@Override
	public strictfp Minecart.Kind getKind()
	{
		return(Minecart.Kind.POWERED);
	}
	
	@Override
	protected strictfp void moveOnTrack(BlockPos pos, BlockState state)
			{
					long key = cachedValue ^ 0x000023008ec0e6efL;
					String[] ss = FlowState.current();
				super.moveOnTrack(pos, state);
			// d0 is the squared push length. cmp holds its sign against the 1.0E-4 threshold and
			// is reused for the speed and direction tests.
			double d0 = velocityX * velocityX + velocityZ * velocityZ;
			int cmp = d0 > 1.0E-4D ? 1 : d0 == 1.0E-4D ? 0 : -1;
			if (ss == null)
			{
					// With no meaningful push, or with a squared motion speed of 0.001 or less,
					// the method returns and leaves the push as it is.
					if (cmp <= 0) {
						return;
					}
					if (tampered) {
						throw null;
					}
					double speed = motionX * motionX + motionZ * motionZ;
					cmp = speed > 0.001D ? 1 : speed == 0.001D ? 0 : -1;
					if (tampered) {
						throw null;
					}
					if (cmp <= 0) {
						return;
					}
					if (tampered) {
						throw null;
					}
					// After this line d0 holds the push's original length, not its square. The
					// rescale at the end uses that value.
					d0 = MathUtil.sqrt(d0);
					velocityX /= d0;
					velocityZ /= d0;
					// The dot product of the unit push and the motion. A negative value means the
					// cart is moving against the push.
					double d1 = velocityX * motionX + velocityZ * motionZ;
					cmp = d1 < 0.0D ? -1 : d1 == 0.0D ? 0 : 1;
					if (tampered) {
						throw null;
					}
			}
				// When the flow state is non-null, cmp still comes from the d0 threshold test, so
				// a push shorter than the threshold is zeroed here.
				if (cmp < 0)
				{
					velocityX = 0.0D;
						velocityZ = 0.0D;
					if (ss == null) {
						return;
					}
					if (tampered) {
						throw null;
					}
				}
				double d2 = getMaxSpeed();
				if (tampered) {
					throw null;
				}
				// Example: a push of (3, 4) has d0 = 5 and becomes (0.6, 0.8). With max speed 0.2
				// the factor is 25, giving (15, 20).
				double d3 = d0 / d2;
				velocityX *= d3;
				velocityZ *= d3;
		}

    /**
     * Runs on the first call through a linked site. It decodes the string once, then replaces the
     * site target with a constant handle that ignores the (int, long) arguments, so later calls
     * return the cached string directly.
     */
    private static Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
        String result = decodeString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        MethodHandle target = MethodHandles.constant(String.class, result);
        target = MethodHandles.dropArguments(target, 0, new Class[] {int.class, long.class});
        site.setTarget(target);
        return result;
    }

	
	/**
	 * Builds a MutableCallSite whose first target collects the call arguments into an Object[]. It
	 * prepends lookup, site and name, then hands everything to bootstrapConstant, which rebinds
	 * the site.
	 */
	private static CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type){
		MutableCallSite site = new MutableCallSite(type);
		try {
			// asCollector packs the site's parameters into the trailing Object[] that
			// bootstrapConstant expects as args.
			MethodHandle target = bootstrapHandle().asCollector(Object[].class, type.parameterCount());

			Object[] args = new Object[] {lookup, site, name};
            // explicitCastArguments adapts the Object-typed handle to the exact site type, so
            // invokeExact calls in the decodeSite methods match.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0, args), type));
        }
		catch(Exception e){
            throw new RuntimeException(" /" + "trolmoment9573" + " : " + name + " : " + type.toString(), e);
        }
		if (tampered) {
			throw null;
		}
		return site;
	}
	
	/**
	 * Entries decrypted by the static initializer. decodeString decrypts these a second time with
	 * the caller's key.
	 */
	private static transient String[] encodedStrings;
	/**
	 * Lazily filled cache of final strings, indexed the same way as encodedStrings.
	 */
	private static transient String[] decodedStrings;

	// decrypts the two packed string tables
	static {
			try {
			long key = cachedValue ^ 0x0000549e30035252L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// The 8 DES key bytes are the key's bytes, most significant first. The IV is all zero.
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte)(key >>> 56), (byte)(key << 8 >>> 56), (byte)(key << 16 >>> 56), (byte)(key << 24 >>> 56), (byte)(key << 32 >>> 56), (byte)(key << 40 >>> 56), (byte)(key << 48 >>> 56), (byte)(key << 56 >>> 56) })), new IvParameterSpec(new byte[] {0, 0, 0, 0, 0, 0, 0, 0}));
			String[] encodedStrings_tmp = new String[7];
			int start = 0;
			int end = 0;
			String tmpStr = "";
			int len = tmpStr.length();
			// The first segment of each table is 16 characters long. Each later segment is
			// preceded by one character whose code gives that segment's length.
			int offset = 16;
			int i = -1;
			boolean lastTable = false;
			do {
					i++;
				end = i + offset;
				String str = tmpStr.substring(i, end);
				if (tampered) {
					throw null;
				}
				
				// ISO-8859-1 maps each char to one byte, so the string is a lossless carrier for
				// the ciphertext bytes.
				str = bytesToString(cipher.doFinal(str.getBytes("ISO-8859-1"))).intern();

				encodedStrings_tmp[start++] = str;
					i += offset;
				if (i < len) {
					// The character after a segment gives the next segment's length. The loop's
					// i++ then skips past that character.
					offset = (int)tmpStr.charAt(i);
				} else if (lastTable) {
					break;
				} else {
					// continue with the second table
					tmpStr = "";
					len = tmpStr.length();
					offset = 16;
					i = -1;
					lastTable = true;
				}
			} while (true);
			encodedStrings = encodedStrings_tmp;
			decodedStrings = new String[7];
			} catch(Throwable e) { throw rethrow(e); }
	}

	/**
	 * Per-thread Cipher, key factory and IV, keyed by thread id, so decodeString does not share
	 * one Cipher instance across threads.
	 */
	private static transient Map threadCache = new HashMap<>(13);
	private static final strictfp String decodeString(int offset, long key) {
			try {
			// The caller's offset and the low 15 bits of its key combine with a constant to give
			// the table index. The result must fall in 0..6.
			int index = offset ^ (int) (key & 0x7FFFL) ^ 15591;
			if (decodedStrings[index] == null) {
					Object[] arrobject;
					try {
							Long threadId = Thread.currentThread().getId();
						arrobject = (Object[])threadCache.get(threadId);
						if (arrobject == null) {
								arrobject = new Object[3];
							arrobject[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
							arrobject[1] = SecretKeyFactory.getInstance("DES");
							arrobject[2] = new IvParameterSpec(new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
							threadCache.put(threadId, arrobject);
						}
					} catch(Exception e) {
							throw new RuntimeException(" /trolmoment9573", e);
					}
					if (tampered) {
						throw null;
					}
					// The DES key is the 8 bytes of the long, most significant first, the same
					// layout as in the static initializer.
					byte[] arrbyte = new byte[8];
					arrbyte[0] = (byte)(key >>> 56);
					for (int i = 1; i < 8; i++) {
							arrbyte[i] = (byte)(key << (i * 8) >>> 56);
							if (tampered) {
								throw null;
							}
					}
				DESKeySpec keySpec = new DESKeySpec(arrbyte);
				SecretKeyFactory secretKeyFactory = (SecretKeyFactory)arrobject[1];
				SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);

				Cipher cipher = (Cipher)arrobject[0];
				cipher.init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)arrobject[2]);
				byte[] decodeData = cipher.doFinal(encodedStrings[index].getBytes("ISO-8859-1"));
				// Each string is decrypted once. A race between threads only repeats the same
				// work.
				decodedStrings[index] = bytesToString(decodeData);
			}


			return decodedStrings[index];
			} catch(Throwable e) { throw rethrow(e); }
	}

	/**
	 * Decodes bytes as one-, two- or three-byte sequences. Example: 0xC3 0xA9 gives ((0x03) << 6)
	 * | 0x29 = 0xE9. A lead byte at or above 0xE0 with fewer than two bytes after it produces no
	 * character.
	 */
	private static final strictfp String bytesToString(byte[] bytes) {
			int j = 0;
			int length;
			char[] resultChars = new char[length = bytes.length];
			for (int i = 0; i < length; i++) {
                int k = 0xFF & bytes[i];
                if (k < 0xC0) {
					resultChars[j++] = (char)k;
                } else if (k < 0xE0) {
                    resultChars[j++] = (char)(((k & 0x1F) << 6) | (bytes[++i] & 0x3F));
                } else if (i < length - 2){
                    resultChars[j++] = (char)(((k & 0xF) << 12) | ((bytes[++i] & 0x3F)<< 6) | (bytes[++i] & 0x3F));
                }
                if (tampered) {
                    throw null;
                }
            }
			String str = new String(resultChars, 0, j);
			return str;
	}


	/**
	 * Throws any Throwable, checked or not, without wrapping. The RuntimeException return type
	 * lets callers write throw rethrow(e).
	 */
	private static final RuntimeException rethrow(Throwable t) {
			return PoweredVehicle.<RuntimeException>rethrow0(t);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow0(Throwable t)
		throws T {
	throw (T) t;
	}

	private static final FlowException unwrapException(FlowException e) {
			return e;
	}

    /**
     * Each decodeSite method owns one LinkageCell slot and links its call site once. A linkage
     * failure is stored in the cell and rethrown on every later call.
     */
    private static strictfp String decodeSite0(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(0);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type. decodeType supplies this, and
            // LinkageCell.site verifies it.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

	/**
	 * Resolves the call-site bootstrap handle once and caches it in cell 1, including any lookup
	 * failure.
	 */
	private static MethodHandle bootstrapHandle0() {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(1);

        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class owner = PoweredVehicle.class;
                String name = "";
                MethodType type = bootstrapType();
                MethodHandle handle = lookup.findStatic(owner, name, type);
                cell = LinkageCell.keep(1, handle, (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, (Object) null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, (Object) null, (LinkageError) error);
            }
        }

        return (MethodHandle) cell.get();
    }

	/**
	 * The (Lookup, String, MethodType) signature that bootstrapCallSite has.
	 */
	private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

	private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static strictfp String decodeSite1(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(2);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, (Object) null, (LinkageError) error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static strictfp String decodeSite2(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(3);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, (Object) null, (LinkageError) error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static strictfp String decodeSite3(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(4);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, (Object) null, (LinkageError) error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static strictfp String decodeSite4(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(5);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, (Object) null, (LinkageError) error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static strictfp String decodeSite5(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(6);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, (Object) null, (LinkageError) error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static strictfp String decodeSite6(int a0, long a1) {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(7);

        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, (Object) null, (LinkageError) error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

	/**
	 * Resolves the handle for bootstrapConstant once and caches it in cell 8. Its type comes from
	 * constantBootstrapType.
	 */
	private static MethodHandle bootstrapHandle() {
        LinkageCell cell = (LinkageCell) LinkageCell.cells.get(8);

        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Class owner = PoweredVehicle.class;
                String name = "";
                MethodType type = constantBootstrapType();
                MethodHandle handle = lookup.findStatic(owner, name, type);
                cell = LinkageCell.keep(8, handle, (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(8, (Object) null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, (Object) null, (LinkageError) error);
            }
        }

        return (MethodHandle) cell.get();
    }

    private static MethodType constantBootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

	/**
	 * Write-once slots shared by all the linking methods. Indices 0 and 2–7 are the seven string
	 * sites, 1 is the site bootstrap handle and 8 is the constant bootstrap handle.
	 */
	private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // Only the first cell stored at an index is kept. A thread that loses the race gets
            // the winner's cell back, so all callers see one value.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A recorded linkage failure is rethrown instead of retrying the lookup.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... objects) {
            try {
                Object result = bootstrap.invokeWithArguments(objects);

                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    // objects[2] is the MethodType passed by the caller. A site whose target type
                    // differs is rejected before use.
                    if (!((CallSite) result).getTarget().type().equals(objects[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                // Errors pass through unchanged, and any other failure is wrapped as
                // BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... objects) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The bootstrap's result is passed through an identity handle for the type in
                    // objects[2], which casts it to that type.
                    return MethodHandles.identity((Class) objects[2]).invoke(bootstrap.invokeWithArguments(objects));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is reused. Otherwise the reflective exception
            // is mapped to the matching LinkageError subclass, with IncompatibleClassChangeError
            // as the default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());

                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                ((LinkageError) error).initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError) error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
