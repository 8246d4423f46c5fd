/*
 * Builds a small spruce hut in the world and spawns a single PotionMob inside it, saving whether
 * that spawn has happened in the piece's tag. The tag key names are not literals: readAdditional
 * and writeAdditional call readKeySite and writeKeySite. Those lazily create a call site through
 * bootstrap, whose first call runs resolveConstant, then decryptString and decodeBytes. The site
 * is then rebound to the resulting constant, so later calls skip decryption. Linkage caches each
 * resolved handle or call site, or its failure, in one of four cells, and classKey must be set
 * before the static block runs because that block derives its DES key from it.
 */
package game;

import common.FlowState;
import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import world.BlockPos;
import __.BoundingBox;
import game.PlanksBlock.WoodType;

/**
 * Only matched is per instance; all the decryption caches and call-site cells are static and
 * shared by every piece.
 */
public final class DesStringDecoder extends ScatteredFeaturePiece {

	/**
	 * Set once the resident has been spawned; saved with the piece.
	 */
	private transient boolean matched;

	/** When set, the guarded code paths throw. */
	public static transient boolean tamperFlag;
	
	/**
	 * Reusable cipher, key factory and IV per thread id.
	 */
    private static transient Map perThreadCiphers;

	/**
	 * Computed once at class initialization; every method XORs it with its own constant to get the
	 * seed it passes on, so its value has to be ready before the static block below runs.
	 */
	private transient static long classKey = Bootstrap2.combine(0x52FAAD11138B53A8L, 0x5C8329BEDA8E2149L,
			MethodHandles.lookup().lookupClass()).update(0xAAB39C6BE07CL);

    static {
	try {

		perThreadCiphers = new HashMap(13);

    	// The eight bytes of this value become the DES key used to decrypt the cached chunks.
    	final long seedValue = classKey ^ 0x206EB50351B9L;
		Cipher cipherInstance = Cipher.getInstance("DES/CBC/PKCS5Padding");
    	// Mode 2 is Cipher.DECRYPT_MODE.
    	int mode = 2;
    	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    	byte[] keyBytes = new byte[8];
		// Bytes are taken big-endian: for 0x0102030405060708 the array is 01, 02, …, 08, because
		// shifting left by 8*i and then right by 56 isolates byte i.
		keyBytes[0] = (byte) (seedValue >>> 56);
        for (int i1 = 1; i1 < 8; i1++) {
			keyBytes[i1] = (byte) (seedValue << i1 * 8 >>> 56);
			if (tamperFlag) throw null;
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey key = keyFactory.generateSecret(keySpec);
        cipherInstance.init(mode, key, new IvParameterSpec(new byte[8]));
		
		// Cache all strings that are prepared for DES decoding
				  {
				      String moduleName = "";

					  String[] ss = new String[2];
					  int k = 0, i = "".length();
				      int length = 16;
				      // Chunks are laid out back to back: the first is 16 chars long, and after
				      // each chunk the char at the new offset gives the next chunk's length, which
				      // the j++ at the top of the loop then skips; the loop ends once the offset
				      // reaches i.
				      for (int j = -1;;) {
						j++;
						String chunk = moduleName.substring(j, j + length);
						if (tamperFlag) throw null;
						// ISO-8859-1 maps each char to exactly one byte, so the chunk's chars are
						// the raw cipher bytes.
						String decoded = decodeBytes(cipherInstance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
						if (tamperFlag) throw null;
						ss[k++] = decoded;
				          if ((j += length) >= i) {
				              break;
				          }
				          length = moduleName.charAt(j);
							if (tamperFlag) throw null;
				      }
					cipherStrings = ss;
				  }
		// Same length as cipherStrings; a null entry means that index has not been decrypted yet.
		decodedStrings = new String[2];
		if (tamperFlag) throw null;
	} catch (Throwable ce) {
		// rethrow passes the original throwable on unchanged, including checked exceptions,
		// instead of wrapping it.
		throw rethrow(ce);
	}
	}

    private static final strictfp java.lang.String decryptString(final int operationChar,
          final long keyStream) {
      try {
          // The index is hidden by two XORs: with keyStream's low 15 bits all zero, operationChar
          // 20038 gives 20038 ^ 20039 = 1.
          int logicalRead = operationChar ^ (int) (keyStream & 32767) ^ 20039;
          String resultString;
          // Once an index is decoded, later calls return the cached string whatever keyStream they
          // pass.
          if (decodedStrings[logicalRead] == null) {
				Object[] cipherSet;
				cached: {
					try {
						// Each thread keeps its own Cipher, factory and IV in the map, keyed by
						// thread id, and creates them on its first call.
						Long threadId = Thread.currentThread().getId();
						cipherSet = (Object[]) perThreadCiphers.get(threadId);
						if (cipherSet != null) {
							break cached;
						}
						cipherSet = new Object[3];
						cipherSet[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherSet[1] = SecretKeyFactory.getInstance("DES");
						cipherSet[2] = new IvParameterSpec(new byte[8]);
						perThreadCiphers.put(threadId, cipherSet);
					} catch (final Exception ce) {
						throw new RuntimeException(" /trolmoment4426$trolmoment4509", ce);
					}
					if (tamperFlag) throw null;
				}
				byte[] keyBytes;
				keyBytes = new byte[8];
				// Same big-endian byte split as in the static block, but taken from the caller's
				// keyStream.
				keyBytes[0] = (byte) (keyStream >>> 56);
				int i = 1;
		        for (; i < 8; i++) {
					keyBytes[i] = (byte) (keyStream << i * 8 >>> 56);
					if (tamperFlag) throw null;
				}
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey key = ((SecretKeyFactory) cipherSet[1]).generateSecret(keySpec);
				((Cipher) cipherSet[0]).init(2, key, (IvParameterSpec) cipherSet[2]);
				final byte[] bytes = cipherStrings[logicalRead].getBytes("ISO-8859-1");
				resultString = decodeBytes(((Cipher) cipherSet[0]).doFinal(bytes));
				decodedStrings[logicalRead] = resultString;
		}
		return decodedStrings[logicalRead];
      } catch (Throwable thrown) {
          throw rethrow(thrown);
      }
	}
	
	/**
	 * Decode a byte stream to text.
	 *
	 * @param bs the encoded bytes
	 * @return the text
	 */
    private static final strictfp java.lang.String decodeBytes(final byte bs[]) {
        int count = 0;
        int limit;
        char stringText[] = new char[limit = bs.length];
        int position = 0;
        for (; position < limit;) {
            int value;
            // Values below 192 are copied as one char each, which includes 128 to 191.
            if ((value = 255 & bs[position]) < 192) {
                stringText[count++] = (char) value;
                if (tamperFlag) throw null;            
            } else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                position++;
                stringText[count++] = (char) (high | (char) (bs[position] & 63));
                if (tamperFlag) throw null;
            } else if (position < limit - 2) {
                char high = (char) ((char) (value & 15) << 12);
                position++;
                char middle = (char) (high | (char) (bs[position] & 63) << 6);
                position++;
                stringText[count++] = (char) (middle | (char) (bs[position] & 63));
            }
            position++;
            if (tamperFlag) throw null;
        }
        // count never exceeds the input length, since each char consumes at least one byte.
        return new String(stringText, 0, count);
    }

    /**
     * Returns a mutable site whose first target funnels every call into resolveConstant, with the
     * caller's lookup, the site itself and the name bound in front.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the site's own arguments (here int and long) into the trailing
            // Object[] that resolveConstant expects.
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            Object[] bound = new Object[3];
            bound[0] = lookup;
            bound[1] = site;
            bound[2] = name;
            // explicitCastArguments adapts the Object-returning resolver back to the site's
            // declared type, so invokeExact on the site still matches.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4426$trolmoment4509").append(" : ")
                    .append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (tamperFlag) throw null;
        return site;
    }

    /**
     * Decrypts the string on first call and then binds the call site to the constant.
     */
    private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite site, final String name, final Object[] args) {
        // args holds the boxed int and long from the call site, in that order.
        String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // After the first call the site returns the constant directly; dropArguments makes it
        // still accept and ignore (int, long).
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }

    /**
	 * Cache decoded strings.
	 */
		private static transient String decodedStrings[];
		
		/**
		 * Cache cipher strings.
		 */
			private static transient String[] cipherStrings;

		public DesStringDecoder() {
				}
        /**
         * Passes x and z with the fixed values 64, 7, 7 and 9 on to the parent piece.
         */
        public DesStringDecoder(final Random random, final int x, final int z) {
            super(random, x, 64, z, 7, 7, 9);
        }

	
        @Override
        protected strictfp void readAdditional(final CompoundTag tag) {
                final long key = classKey ^ 0x7DB068E76818L;
            super.readAdditional(tag);
			// The parent's data is read first, then the spawn flag under a key name resolved at
			// run time; the seed must match the one used in writeAdditional to yield the same
			// name.
			matched = tag.getFlag(readKeySite(29960, 0x4F53B49E461B25C8L ^ key));
        }
        @Override
        protected strictfp void writeAdditional(final CompoundTag tag) {
              final long key = classKey ^ 0x27654BC41227L;
            super.writeAdditional(tag);
			// Stores matched so that a reloaded piece does not spawn its resident a second time.
			tag.putFlag(writeKeySite(21501, 0x6E684509FD73F903L ^ key),
				matched);
        }
        @Override
        public strictfp boolean generate(final World world,
                final Random random, final BoundingBox box) {
                  final long key = classKey ^ 0x0C235FC50BD3L;
                // Whether b is null selects the path below; the trace in these comments follows
                // the null case.
                final String b[] = FlowState.current();
                int outcome;
		try {
			// FlowException from adjustToGround is rethrown through unwrap unchanged.
			outcome = adjustToGround(world, box, 0) ? 1 : 0;
		} catch (FlowException e) {
			throw unwrap(e);
		}
		if (b == null) {
			// If the piece could not be placed on the ground, nothing is built and false is
			// returned.
			if (outcome == 0) {
				if (tamperFlag) throw null;
				return false;
			}
			// Floor, upper deck, front step and the plank walls, each passed as both the edge
			// state and the fill state.
			fill(world, box, 1, 1, 1, 5, 1, 7,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 1, 4, 2, 5, 4, 7,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 2, 1, 0, 4, 1, 0,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 2, 2, 2, 3, 3, 2,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 1, 2, 3, 1, 3, 6,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 5, 2, 3, 5, 3, 6,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 2, 2, 7, 4, 3, 7,
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), 
           Blocks.PLANKS.stateFromMeta(WoodType.SPRUCE.meta()), false);
                        fill(world, box, 1, 0, 2, 1, 3, 2, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
                        fill(world, box, 5, 0, 2, 5, 3, 2, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
                        fill(world, box, 1, 0, 7, 1, 3, 7, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
                        fill(world, box, 5, 0, 7, 5, 3, 7, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
                        placeBlock(world, Blocks.FENCE.defaultState(), 2, 3, 2, box);
                        placeBlock(world, Blocks.FENCE.defaultState(), 3, 3, 7, box);
                        placeBlock(world, Blocks.AIR.defaultState(), 1, 3, 4, box);
                        placeBlock(world, Blocks.AIR.defaultState(), 5, 3, 4, box);
                        placeBlock(world, Blocks.AIR.defaultState(), 5, 3, 5, box);
                        placeBlock(world, Blocks.FLOWER_POT.defaultState().with(FlowerPotBlock.classProperty, FlowerPotBlock$Contents.RED_MUSHROOM), 1, 3, 5, box);
						placeBlock(world, Blocks.CRAFTING_TABLE.defaultState(), 3, 2, 6, box);
                        placeBlock(world, Blocks.CAULDRON.defaultState(), 4, 2, 6, box);
                        placeBlock(world, Blocks.FENCE.defaultState(), 1, 2, 1, box);
                        placeBlock(world, Blocks.FENCE.defaultState(), 5, 2, 1, box);
						// The outcome variable is reused here to hold the stair metadata for the
						// front roof edge.
						outcome = orientedMeta(Blocks.OAK_STAIRS, 3);
		}
					int i = outcome;
					// Each roof edge gets stairs oriented for its side: front at z=1, sides at x=0
					// and x=6, back at z=8.
					int i1 = orientedMeta(Blocks.OAK_STAIRS, 1);
					int i2 = orientedMeta(Blocks.OAK_STAIRS, 0);
					int i3 = orientedMeta(Blocks.OAK_STAIRS, 2);
            fill(world, box, 0, 4, 1, 6, 4, 1, Blocks.SPRUCE_STAIRS.stateFromMeta(i), Blocks.SPRUCE_STAIRS.stateFromMeta(i), false);
            fill(world, box, 0, 4, 2, 0, 4, 7, Blocks.SPRUCE_STAIRS.stateFromMeta(i2), Blocks.SPRUCE_STAIRS.stateFromMeta(i2), false);
            fill(world, box, 6, 4, 2, 6, 4, 7, Blocks.SPRUCE_STAIRS.stateFromMeta(i1), Blocks.SPRUCE_STAIRS.stateFromMeta(i1), false);
            fill(world, box, 0, 4, 8, 6, 4, 8, Blocks.SPRUCE_STAIRS.stateFromMeta(i3), Blocks.SPRUCE_STAIRS.stateFromMeta(i3), false);
			// Posts at z = 2 and 7, x = 1 and 5, extended down to the ground; then the resident spawns.
			int x = 2;
			// With b null the loops visit x=2, then x=7, and for each visit j2=1 then j2=5, giving
			// four fillDownwards calls; x then becomes 12, which ends the outer loop and reaches
			// the spawn block.
			int outer = b == null ? 1 : 0;
			while (true) {
				int j;
				if (outer != 0) {
					if (x <= 7) {
						outer = 0;
						continue;
					}
					// A saved true value skips the spawn entirely, but the method still returns
					// true.
					j = this.matched ? 1 : 0;
					if (b == null) {
						spawn: {
							if (b != null) {
								return j != 0;
							}
							if (j != 0) {
								break spawn;
							}
							if (tamperFlag) throw null;
							// The resident's spot is local (2, 2, 5), converted to world
							// coordinates; it spawns only if the current box contains it.
							int posX = worldX(2, 5);
							int posY = worldY(2);
							int posZ = worldZ(2, 5);
							j = box.contains(new BlockPos(posX, posY, posZ)) ? 1 : 0;
							if (b != null) {
								return j != 0;
							}
							if (j == 0) {
								break spawn;
							}
							if (tamperFlag) throw null;
							// The flag is set before spawning so that a repeated generate call on
							// this piece cannot spawn a second resident.
							this.matched = true;
							PotionMob resident = new PotionMob(world);
							// The 0.5 offsets centre the mob on its block.
							resident.moveTo(posX + 0.5, posY, posZ + 0.5, 0.0F, 0.0F);
							resident.initialize(world.difficultyAt(new BlockPos(posX, posY, posZ)), null);
							world.spawn(resident);
						}
						return true;
					}
				} else {
					j = 1;
					if (tamperFlag) throw null;
				}
				int j2 = j;
				int inner = b != null ? 0 : 1;
				while (true) {
					if (inner != 0) {
						if (j2 <= 5) {
							inner = 0;
							continue;
						}
						if (b == null) {
							x += 5;
							outer = 1;
							break;
						}
					} else {
						fillDownwards(world, Blocks.LOG.defaultState(), j2, -1, x, box);
					}
					j2 += 4;
					inner = 1;
				}
			}
        }
		
	/**
	 * Generic throw lets a checked throwable leave without a throws clause; the RuntimeException
	 * return type only lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
		throw (T) x;
	}
		/**
		 * Returns the exception as is, so the caller throws the original FlowException.
		 */
		private static final strictfp FlowException unwrap(final FlowException exception) {
			return exception;
		}

    /**
     * Cell 0 caches the resolver handle, or the LinkageError from looking it up, so a failure is
     * reported again on every later call.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        MethodHandles.lookup().findStatic(DesStringDecoder.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(0, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 1 holds the call site for key reads; it is built on first use through bootstrapHandle
     * and Linkage.site.
     */
    private static String readKeySite(int index, long seed) {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String type that siteType declares.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 2 caches the handle to bootstrap; both key-site methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as readKeySite but with its own call site in cell 3, so reads and writes each pay for
     * decryption once.
     */
    private static String writeKeySite(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily resolved handles and call sites, one cell each.
     */
    private static final class Linkage {
        /**
         * Cells 0 to 3: resolver handle, read site, bootstrap handle, write site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell wins; a thread that loses the race gets the stored
         * entry, so all callers share one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each call rather than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are lookup, name and type, so arguments[2] is the type that the returned
         * site's target must have.
         */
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

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then casts the bootstrap
         * result through identity on the class in arguments[2].
         */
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

        /**
         * A LinkageError cause is returned directly; otherwise the exception kind picks the error,
         * and later checks override the IncompatibleClassChangeError default.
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
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same generic throw as rethrow, used to pass a call-site failure on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
