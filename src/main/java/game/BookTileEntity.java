/*
 * Runs a block entity that turns its heading toward a nearby player, moves a progress value and a
 * flip value on each update, and stores an optional custom name in a compound tag. Its text
 * constants come from an encrypted table. The static initializer fills encryptedStrings. Each
 * string helper links a call site through bootstrap and resolveString; resolveString calls decrypt
 * once and then rebinds the site to the string it got. decrypt caches its results in
 * decryptedStrings and keeps one cipher set per thread in cipherCache. CallSiteLinkage keeps each
 * linked handle or site, or its linking error, in a shared array, so each helper links once.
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
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import __.MathUtil;

/**
 * Per-update motion lives in the public float fields, and the custom name in the private name
 * field, which readFromTag and writeToTag persist.
 */
public final class BookTileEntity extends TileEntity implements Tickable, InteractionObject {
	/**
	 * Rate applied to swing; each update moves it 90% of the way toward the clamped flip step.
	 */
	public transient float turnVelocity;
	/**
	 * Angle in radians that heading chases. It is the atan2 of the player offset when a player is
	 * found, and otherwise it drifts by 0.02 per update. It is wrapped into [-PI, PI) before use.
	 */
	public transient float yaw;
	/**
	 * Flip value, advanced by turnVelocity on each update; the value it had before the advance is
	 * kept in lastOffset.
	 */
	public transient float swing;
	/**
	 * When true, each check of this flag throws a NullPointerException through throw null and
	 * aborts the running method or initializer.
	 */
	public static transient boolean guardFlag;
	/**
	 * Base key, computed once by Bootstrap2 when the class loads; each method mixes it with its
	 * own constant to form that method's decryption key.
	 */
	private static transient long stringKey = Bootstrap2.combine(0x29b1ab16ccc12eb9L ^ 0x3f21bc20c747042dL,
			0x6bc06d5eb7d66bf7L ^ 0xfc64d208254e1ebfL, MethodHandles.lookup().lookupClass())
			.update(0x6d3be48afb1e01f0L ^ 0x6d3b4373da129dcbL);
	/**
	 * Custom name; null or empty counts as no name, so getName falls back to the table string.
	 */
	private transient String name;
	/**
	 * Rises by 0.1 per update while a player is found and falls by 0.1 otherwise, then is clamped
	 * to [0, 1].
	 */
	public transient float progress;
	/**
	 * Lazily filled results of decrypt, indexed by the same slot as encryptedStrings.
	 */
	private static transient String[] decryptedStrings;
	/**
	 * Target for swing. It is re-rolled by a random difference when progress is under 0.5 or the
	 * random roll gives zero.
	 */
	public transient float offset;
	/**
	 * Grows by a fixed step on each update that reaches the end of the angle pass.
	 */
	public transient int unusedTicks;
	/**
	 * Heading at the start of the latest update, saved before any change so the old and new values
	 * span exactly one update.
	 */
	public transient float prevHeading;
	/**
	 * Progress at the start of the latest update, saved the same way as prevHeading.
	 */
	public transient float prevProgress;
	public transient float heading;
	/**
	 * Table filled by the static initializer; decrypt turns an entry into text on first use.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Maps a thread id to that thread's cipher, key factory and IV holder, so threads do not share
	 * one Cipher instance.
	 */
	private static transient Map cipherCache = new HashMap<>((int) ((long) 311801022 ^ 311801011));
	/**
	 * Swing value from before the latest advance.
	 */
	public transient float lastOffset;
	/**
	 * Random source for the offset rolls, created at the end of the static initializer; update
	 * depends on it being set.
	 */
	private static transient Random rng;

	// Decrypts the encrypted string table and sets up the random source.
	static {
		try {
			// Initializer key derived from stringKey; its bytes become the DES key below.
			long key = stringKey ^ (0x12bddce182a21fe6L ^ 0x12bdf9f897465170L);
			Cipher decryptor;
			Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) -1453286396 ^ -1453286394);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Spreads the long key over the key bytes. The first byte comes from a right shift.
			// Each later byte comes from a left shift by a multiple of its index, then a right
			// shift, so each takes another slice of the key.
			byte[] keyBytes = new byte[(int) ((long) 1558711968 ^ 1558711976)];
			keyBytes[(int) ((long) -526933349 ^ -526933349)] = (byte) (int) (key >>> (int) ((long) -800908767 ^ -800908775));
			int index = (int) ((long) 545707732 ^ 545707733);
			while (index < (int) ((long) 317641608 ^ 317641600)) {
				keyBytes[index] = (byte) (int) (key << index * (int) ((long) -19068373 ^ -19068381)
						>>> (int) ((long) -477534769 ^ -477534729));
				index++;
				if (guardFlag) {
					throw null;
				}
			}
			// Initialised once with the derived key; every chunk below reuses this cipher through
			// doFinal.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) 807278632 ^ 807278624)]));
			String[] strings = new String[(int) ((long) 477214011 ^ 477214015)];
			int count = (int) ((long) -700558582 ^ -700558582);
			String data = "";
			int length = ""
					.length();
			int chunkLength = (int) ((long) -851811277 ^ -851811301);
			int position = (int) ((long) -2101426286 ^ 2101426285);
			// Reads the data as length-prefixed chunks. Each chunk spans chunkLength chars from
			// position, and the char right after a chunk gives the next chunk's length. ISO-8859-1
			// maps each char to one byte before decryption. Each result is interned and appended
			// to strings.
			outer: while (true) {
				position++;
				String chunk = data.substring(position, position + chunkLength);
				int stage = (int) ((long) -121103155 ^ 121103154);
				if (guardFlag) {
					throw null;
				}
				do {
					String decoded = decodeUtf8(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (stage) {
						case 0:
							// Stage 0 handles the last block. Once position passes its end, the
							// collected strings are published and the decrypt cache and random
							// source are created.
							strings[count++] = decoded;
							if ((position += chunkLength) < length) {
								chunkLength = data.charAt(position);
								if (guardFlag) {
									throw null;
								}
								break;
							}
							encryptedStrings = strings;
							decryptedStrings = new String[(int) ((long) 1683088567 ^ 1683088563)];
							if (guardFlag) {
								throw null;
							}
							rng = new Random();
							break outer;
						default:
							// The default stage handles the first block. At its end the loop
							// switches to a second block by resetting data, length, chunk length
							// and position, then carries on with stage 0 on the same strings
							// array, so count keeps growing.
							strings[count++] = decoded;
							if ((position += chunkLength) < length) {
								chunkLength = data.charAt(position);
								if (guardFlag) {
									throw null;
								}
								continue outer;
							}
							data = "";
							length = ""
									.length();
							chunkLength = (int) ((long) 1884217939 ^ 1884217963);
							position = (int) ((long) 1125749723 ^ -1125749724);
							break;
					}
					position++;
					chunk = data.substring(position, position + chunkLength);
					stage = (int) ((long) 1892908963 ^ 1892908963);
				} while (!guardFlag);
				throw null;
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, is rethrown as it is, so class initialization fails
			// with that exception.
			throw sneakyThrow(thrown);
		}
	}

	// Resolves an encrypted string once and relinks the call site to the constant.
	private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String siteName, final Object[] args) {
		// Takes the table index from args[0] and the key from args[1]; decrypt maps them to a slot
		// and returns the cached or newly decrypted text.
		String value = decrypt(((Integer) args[(int) ((long) 864501489 ^ 864501489)]).intValue(),
				((Long) args[(int) ((long) -1815838472 ^ -1815838471)]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] types = new Class[(int) ((long) -328707948 ^ -328707946)];
		types[(int) ((long) -89018178 ^ -89018178)] = int.class;
		types[(int) ((long) -851836939 ^ -851836940)] = long.class;
		// Rebinds the site to a constant handle that drops the int and long arguments, so later
		// calls through this site return the same string without decrypting again.
		site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 880739315 ^ 880739315), types));
		return value;
	}

	/**
	 * Returns its argument unchanged, so catch blocks can write throw checked(e) and keep the
	 * exception as thrown.
	 */
	private static final strictfp FlowException checked(final FlowException exception) {
		return exception;
	}

	/**
	 * Bootstrap for the string call sites; a failure is wrapped in a RuntimeException whose
	 * message carries the site name and type.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String siteName,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			// Binds lookup, the site itself and the site name in front of resolveString and
			// gathers the site's own (int, long) arguments into its trailing Object[].
			// explicitCastArguments then adapts the Object return to the String the site type
			// expects.
			MethodHandle handle = resolveStringHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[(int) ((long) -573557290 ^ -573557291)];
			args[(int) ((long) -1068040925 ^ -1068040925)] = lookup;
			args[(int) ((long) 1267883928 ^ 1267883929)] = site;
			args[(int) ((long) -1804418532 ^ -1804418530)] = siteName;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
					(int) ((long) -974433362 ^ -974433362), args), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment1224").append(" : ").append(siteName)
					.append(" : ").append(type.toString()).toString(), e);
		}
		if (guardFlag) {
			throw null;
		}
		return site;
	}

	/**
	 * A custom name gives a plain text component; otherwise the table name is wrapped in a
	 * FormattedComponent with an argument array. Both branches get their text from getName.
	 */
	@Override
	public strictfp TextComponent getDisplayName() {
		long key = stringKey ^ (0xda9ab8f03306f5c8L ^ 0xda9a93153ed99ffdL);
		TextComponent component;
		try {
			if (hasCustomName()) {
				component = new PlainTextComponent(getName());
				if (guardFlag) {
					throw null;
				}
				return component;
			}
		} catch (FlowException e) {
			throw checked(e);
		}
		component = new FormattedComponent(getName(), new Object[(int) ((long) 26274509 ^ 26274509)]);
		return component;
	}

	// Turns towards the nearest player, updates the spread and flip values and keeps the angles in range.
	@Override
	public strictfp void update() {
		long key = stringKey ^ (0xfdcf3f1cf028c6e1L ^ 0xfdcf421f16c6b1b6L);
		// The branches below depend on FlowState.current(). The motion traced in these comments is
		// the path taken when it returns null; a non-null state diverts straight to the wrapping
		// steps.
		String[] flowState = FlowState.current();
		prevProgress = this.progress;
		String[] state = flowState;
		prevHeading = this.heading;
		// Searches around the block centre, each coordinate plus 0.5, with a distance argument of
		// 3.0; a null result takes the no-player path.
		Player player = world.getClosestPlayer(pos.getX() + 0.5F,
				pos.getY() + 0.5F, pos.getZ() + 0.5F, 3.0);
		int nextInt = 0;
		FlowException failure;
		int step;
		normalize: {
			idle: {
				FlowException pending;
				away: {
					try {
						if (state != null) {
							break idle;
						}
						if (player == null) {
							break away;
						}
					} catch (FlowException e) {
						throw checked(e);
					}
					if (guardFlag) {
						throw null;
					}
					// Horizontal offset from the block centre to the player; atan2(dz, dx) turns
					// it into the yaw that heading will chase.
					double dx = player.posX - (pos.getX() + 0.5F);
					double dz = player.posZ - (pos.getZ() + 0.5F);
					float value;
					spreadCheck: {
						FlowException rethrown;
						reroll: {
							FlowException caught;
							nextCheck: {
								FlowException thrown;
								rollCheck: {
									try {
										yaw = (float) MathUtil.atan2(dz, dx);
										this.progress += 0.1F;
										value = this.progress;
										if (state != null) {
											break spreadCheck;
										}
										// Below 0.5 progress the offset is always re-rolled. At
										// 0.5 or above, only a zero from rng.nextInt triggers a
										// re-roll, and any other result goes straight to the angle
										// pass.
										if (value < 0.5F) {
											break reroll;
										}
									} catch (FlowException e) {
										try {
											throw checked(e);
										} catch (FlowException inner) {
											thrown = inner;
											break rollCheck;
										}
									}
									try {
										if (guardFlag) {
											throw null;
										}
										nextInt = rng.nextInt((int) ((long) -176058415 ^ -176058375));
										if (state != null) {
											step = 2;
											break normalize;
										}
									} catch (FlowException e) {
										thrown = e;
										break rollCheck;
									}
									try {
										if (guardFlag) {
											throw null;
										}
										if (nextInt != 0) {
											step = 1;
											break normalize;
										}
									} catch (FlowException e) {
										caught = e;
										break nextCheck;
									}
									try {
										if (guardFlag) {
											throw null;
										}
										break reroll;
									} catch (FlowException e) {
										rethrown = e;
										throw checked(rethrown);
									}
								}
								try {
									throw checked(thrown);
								} catch (FlowException e) {
									caught = e;
								}
							}
							try {
								throw checked(caught);
							} catch (FlowException e) {
								rethrown = e;
								throw checked(rethrown);
							}
						}
						try {
							value = offset;
						} catch (FlowException e) {
							rethrown = e;
							throw checked(rethrown);
						}
						if (guardFlag) {
							throw null;
						}
					}
					float previousOffset = value;
					// Adds the difference of two random ints to offset and repeats while the sum
					// leaves it unchanged, so every re-roll moves the offset. Example: offset 2
					// with rolls 3 and 3 stays 2 and rolls again; rolls 1 and 3 give 0 and stop.
					rollOffset: while (true) {
						offset += (float) (rng.nextInt((int) ((long) -1357699193 ^ -1357699197))
								- rng.nextInt((int) ((long) 1513366994 ^ 1513366998)));
						do {
							if (previousOffset == offset) {
								continue rollOffset;
							}
						} while (state != null);
						try {
							if (state != null) {
								break;
							}
						} catch (FlowException e) {
							pending = e;
							throw checked(pending);
						}
						step = 1;
						break normalize;
					}
				}
				// No player: yaw creeps by 0.02 and progress falls by 0.1; the clamp at the end
				// keeps progress at or above 0.
				try {
					yaw += 0.02F;
					this.progress -= 0.1F;
				} catch (FlowException e) {
					pending = e;
					throw checked(pending);
				}
				if (guardFlag) {
					throw null;
				}
			}
			try {
				if (state == null) {
					step = 1;
				} else {
					step = 0;
				}
			} catch (FlowException e) {
				failure = e;
				throw checked(failure);
			}
		}
		// Wraps heading into [-PI, PI). Step 1 compares heading with PI, step 0 subtracts 2*PI
		// while it is at or above PI, and the default step adds 2*PI while it is below -PI.
		// Example: heading 4.0 becomes 4.0 - 6.2831855 = -2.2831855 and stops.
		while (true) {
			switch (step) {
				case 0:
					try {
						this.heading -= 6.2831855F;
					} catch (FlowException e) {
						failure = e;
						throw checked(failure);
					}
					if (guardFlag) {
						throw null;
					}
					step = 1;
					continue;
				case 1:
					{
						float currentHeading = this.heading;
						// Sign of the comparison: 1 above PI, 0 at PI, -1 below. Only a negative
						// result ends the downward wrapping, so a heading of exactly PI is wrapped
						// too.
						nextInt = currentHeading > 3.1415927F ? 1 : currentHeading == 3.1415927F ? 0 : -1;
						step = 2;
						continue;
					}
				default:
					if (nextInt < 0) {
						FlowException pending;
						int headingStage;
						try {
							if (state == null) {
								headingStage = 1;
							} else {
								headingStage = 0;
							}
						} catch (FlowException e) {
							pending = e;
							throw checked(pending);
						}
						while (true) {
							if (headingStage != 0) {
								if (!(this.heading < -3.1415927F)) {
									FlowException rethrown;
									int yawStage;
									try {
										if (state == null) {
											yawStage = 1;
										} else {
											yawStage = 0;
										}
									} catch (FlowException e) {
										rethrown = e;
										throw checked(rethrown);
									}
									while (true) {
										if (yawStage != 0) {
											// Same wrapping for yaw: subtract 2*PI while yaw is at
											// or above PI, then add 2*PI while it is below -PI.
											if (!(yaw >= 3.1415927F)) {
												int lowYawStage;
												try {
													if (state == null) {
														lowYawStage = 1;
													} else {
														lowYawStage = 0;
													}
												} catch (FlowException e) {
													throw checked(e);
												}
												while (true) {
													BookTileEntity self;
													if (lowYawStage != 0) {
														if (yaw < -3.1415927F) {
															lowYawStage = 0;
															continue;
														}
														self = this;
														if (state == null) {
															// Signed turn from heading to yaw, wrapped into
															// [-PI, PI) so heading never spins the long way
															// round. Example: yaw 3.0 and heading -3.0 give
															// delta 6.0, which becomes -0.2831855; heading then
															// moves by 0.4 times that, to about -3.113.
															float delta = self.yaw - this.heading;
															int upperStage;
															if (state != null) {
																upperStage = 0;
															} else {
																upperStage = 1;
															}
															while (true) {
																if (upperStage != 0) {
																	if (!(delta >= 3.1415927F)) {
																		int lowerStage;
																		try {
																			if (state == null) {
																				lowerStage = 1;
																			} else {
																				lowerStage = 0;
																			}
																		} catch (FlowException e) {
																			throw checked(e);
																		}
																		while (true) {
																			float clamped;
																			if (lowerStage != 0) {
																				if (delta < -3.1415927F) {
																					lowerStage = 0;
																					continue;
																				}
																				// Heading closes 40% of the remaining gap on each
																				// update, so it eases toward yaw instead of snapping
																				// to it.
																				this.heading += delta * 0.4F;
																				this.progress = MathUtil.clamp(this.progress,
																						0.0F, 1.0F);
																				unusedTicks += (int) ((long) -1226603607
																						^ -1226603608);
																				lastOffset = swing;
																				// The flip step is 40% of the gap between offset and
																				// swing, limited to ±0.2, and turnVelocity then
																				// moves 90% of the way to it. Example: offset 2,
																				// swing 0 and turnVelocity 0 give a step of 0.8,
																				// clamped to 0.2, then velocity 0.18 and swing 0.18.
																				float flipStep = (offset - swing)
																						* 0.4F;
																				float maxStep = 0.2F;
																				clamped = MathUtil.clamp(flipStep,
																						-maxStep, maxStep);
																				if (state == null) {
																					float target = clamped;
																					turnVelocity += (target - turnVelocity) * 0.9F;
																					swing += turnVelocity;
																					return;
																				}
																			} else {
																				// Adds 2*PI to a delta below -PI before checking
																				// again.
																				clamped = delta + 6.2831855F;
																				if (guardFlag) {
																					throw null;
																				}
																			}
																			delta = clamped;
																			lowerStage = 1;
																		}
																	}
																	upperStage = 0;
																	continue;
																}
																delta -= 6.2831855F;
																upperStage = 1;
															}
														}
													} else {
														self = this;
														if (guardFlag) {
															throw null;
														}
													}
													// Adds 2*PI to a yaw below -PI and checks again.
													self.yaw += 6.2831855F;
													lowYawStage = 1;
												}
											}
											yawStage = 0;
											continue;
										}
										try {
											yaw -= 6.2831855F;
										} catch (FlowException e) {
											rethrown = e;
											break;
										}
										if (guardFlag) {
											throw null;
										}
										yawStage = 1;
									}
									throw checked(rethrown);
								}
								headingStage = 0;
								continue;
							}
							try {
								this.heading += 6.2831855F;
							} catch (FlowException e) {
								pending = e;
								break;
							}
							if (guardFlag) {
								throw null;
							}
							headingStage = 1;
						}
						throw checked(pending);
					}
					step = 0;
					continue;
			}
		}
	}

	/**
	 * Returns false for a null or zero-length name and true otherwise. getName, getDisplayName and
	 * writeToTag all branch on this, so an empty string behaves like no name.
	 */
	@Override
	public strictfp boolean hasCustomName() {
		long key = stringKey ^ (0xfda3b4f91d7d5dfbL ^ 0xfda3ea6aa88140d3L);
		FlowException failure;
		try {
			if (name == null) {
				return (int) ((long) -1101678208 ^ -1101678208) != 0;
			}
			if (name.length() <= 0) {
				return (int) ((long) -1101678208 ^ -1101678208) != 0;
			}
		} catch (FlowException e) {
			try {
				throw checked(e);
			} catch (FlowException inner) {
				failure = inner;
				throw checked(failure);
			}
		}
		try {
			if (guardFlag) {
				throw null;
			}
			return (int) ((long) -372672077 ^ -372672078) != 0;
		} catch (FlowException e) {
			failure = e;
		}
		throw checked(failure);
	}

	// Decodes modified UTF-8 bytes into a string.
	private static final strictfp String decodeUtf8(final byte[] bytes) {
		// Picks a one, two or three byte sequence by the range of the masked lead byte. The lowest
		// range copies the value. Two-byte leads combine masked bits of the lead and the next
		// byte, and three-byte leads combine three bytes. A three-byte lead without two bytes
		// after it adds no char.
		int count = (int) ((long) 1906812968 ^ 1906812968);
		int length;
		// Sized to the byte count because the output never has more chars than the input has
		// bytes; count tracks how many chars were written.
		char[] chars = new char[length = bytes.length];
		int index = (int) ((long) -364295358 ^ -364295358);
		while (index < length) {
			int value;
			if ((value = (int) ((long) -924280866 ^ -924281055) & bytes[index]) < (int) ((long) 1500493502 ^ 1500493438)) {
				chars[count++] = (char) value;
				if (guardFlag) {
					throw null;
				}
			} else if (value < (int) ((long) -204882918 ^ -204882694)) {
				char high = (char) ((char) (value & (int) ((long) -1924981599 ^ -1924981570))
						<< (int) ((long) -1257221357 ^ -1257221355));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (int) ((long) -170752830 ^ -170752771)));
				chars[count++] = combined;
				if (guardFlag) {
					throw null;
				}
			} else if (index < length - (int) ((long) 986502123 ^ 986502121)) {
				char high = (char) ((char) (value & (int) ((long) -209283479 ^ -209283482))
						<< (int) ((long) 318592404 ^ 318592408));
				index++;
				char middle = (char) (high
						| (char) (bytes[index] & (int) ((long) 2084141366 ^ 2084141321)) << (int) ((long) -7109474 ^ -7109480));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 1108303792 ^ 1108303759)));
				chars[count++] = combined;
			}
			index++;
			if (guardFlag) {
				throw null;
			}
		}
		// Only the first count chars form the result, since multi-byte sequences leave the tail of
		// the array unused.
		return new String(chars, (int) ((long) -491205257 ^ -491205257), count);
	}

	/**
	 * Builds a new EnchantmentContainer for the given inventory at this block's world and
	 * position.
	 */
	@Override
	public strictfp Container createContainer(final PlayerInventory inventory, final Player player) {
		return new EnchantmentContainer(inventory, world, pos);
	}

	/**
	 * Loads the base state first. It then reads a name only when the tag holds the checked key
	 * with the type id passed to hasKey; otherwise the current name is left as it is. Both key
	 * strings come from the table.
	 */
	@Override
	public strictfp void readFromTag(final CompoundTag tag) {
		long key = stringKey ^ (0x1f7a3b0ec3d869e6L ^ 0x1f7a009d5573ca57L);
		try {
			super.readFromTag(tag);
			if (!tag.hasKey(readCheckKey((int) ((long) -1291169312 ^ -1291171284),
					0x89e300e5ef8cdeb7L ^ 0xa6381bf05a7733dbL ^ key), (int) ((long) 1622049674 ^ 1622049666))) {
				return;
			}
			this.name = tag.getString(readNameKey((int) ((long) 451788580 ^ 451804184),
					0x880d86433a9d24b8L ^ 0xf2cb9fc7465e1126L ^ key));
		} catch (FlowException e) {
			throw checked(e);
		}
		if (guardFlag) {
			throw null;
		}
	}

	/**
	 * Returns the custom name when hasCustomName allows it, and otherwise the default name string
	 * from the table.
	 */
	@Override
	public strictfp String getName() {
		long key = stringKey ^ (0xce3c75598ce94724L ^ 0xce3c66ef352893caL);
		String customName;
		try {
			if (hasCustomName()) {
				customName = this.name;
				if (guardFlag) {
					throw null;
				}
				return customName;
			}
		} catch (FlowException e) {
			throw checked(e);
		}
		customName = defaultName((int) ((long) -2122774300 ^ -2122755117),
				0xa4f47ddd11bba59L ^ 0x3dc7381194536092L ^ key);
		return customName;
	}

	/**
	 * Returns an identifier string from the table; its key is built inline from stringKey.
	 */
	@Override
	public strictfp String getGuiId() {
		return guiId((int) ((long) 1638626996 ^ 1638618299),
				0x202e0cf1d7549a64L ^ 0x7110ecdf77c9f1bfL ^ (stringKey ^ (0x6bb722682d6757a8L ^ 0x6bb74a1cc1adcb6cL)));
	}

	/**
	 * Stores the name as given; a null or empty name later counts as no custom name.
	 */
	public strictfp void setCustomName(final String customName) {
		this.name = customName;
	}

	/**
	 * Writes the base state and then the name, but only when hasCustomName is true, so a blank
	 * name is never written.
	 */
	@Override
	public strictfp void writeToTag(final CompoundTag tag) {
		long key = stringKey ^ (0x1902337641e72b6dL ^ 0x1902023938850279L);
		try {
			super.writeToTag(tag);
			if (!hasCustomName()) {
				return;
			}
			tag.setString(writeNameKey((int) ((long) -1248001256 ^ -1247985628),
					0xbad067af90d595c0L ^ 0xc01674f703df2afbL ^ key), this.name);
		} catch (FlowException e) {
			throw checked(e);
		}
		if (guardFlag) {
			throw null;
		}
	}

	// Decrypts one entry of the string table, caching the result and a cipher per thread.
	private static final strictfp String decrypt(final int index, final long key) {
		try {
			// Mixes the index with the low bits of the key and a constant to pick the table slot;
			// a slot is decrypted only while its cache entry is null.
			int slot = index ^ (int) (key & (0xe46fe6d2f948daefL ^ 0xe46fe6d2f948a510L)) ^ (int) ((long) 846790581 ^ 846776128);
			if (decryptedStrings[slot] == null) {
				Object[] ciphers;
				cached: {
					try {
						// Cipher objects are kept per thread. The first call on a thread creates a
						// cipher, key factory and IV holder and stores them under the thread id.
						// Later calls reuse them and only re-initialise the cipher with the new
						// key.
						Long threadId = Thread.currentThread().getId();
						ciphers = (Object[]) cipherCache.get(threadId);
						if (ciphers != null) {
							break cached;
						}
						ciphers = new Object[(int) ((long) -720929736 ^ -720929733)];
						ciphers[(int) ((long) 901210280 ^ 901210280)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[(int) ((long) -611267447 ^ -611267448)] = SecretKeyFactory.getInstance("DES");
						ciphers[(int) ((long) 1969348264 ^ 1969348266)] = new IvParameterSpec(new byte[(int) ((long) -2141083702
								^ -2141083710)]);
						cipherCache.put(threadId, ciphers);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment1224", e);
					}
					if (guardFlag) {
						throw null;
					}
				}
				// Same key expansion as in the static initializer, so an entry decrypts only with
				// the key its call site passes.
				byte[] keyBytes = new byte[(int) ((long) -1794941836 ^ -1794941828)];
				keyBytes[(int) ((long) -394759528 ^ -394759528)] = (byte) (int) (key >>> (int) ((long) -307932786 ^ -307932746));
				int position = (int) ((long) 1503088791 ^ 1503088790);
				while (position < (int) ((long) -1319448852 ^ -1319448860)) {
					keyBytes[position] = (byte) (int) (key << position * (int) ((long) -1232415515 ^ -1232415507)
							>>> (int) ((long) -1323624248 ^ -1323624208));
					position++;
					if (guardFlag) {
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) -1515383171 ^ -1515383172)]).generateSecret(spec);
				((Cipher) ciphers[(int) ((long) 1731981001 ^ 1731981001)])
						.init((int) ((long) -1488464964 ^ -1488464962), secretKey,
						(IvParameterSpec) ciphers[(int) ((long) -769385206 ^ -769385208)]);
				// ISO-8859-1 maps each char to one byte, turning the stored text back into raw
				// cipher bytes.
				byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
				decryptedStrings[slot] = decodeUtf8(((Cipher) ciphers[(int) ((long) -1392962921 ^ -1392962921)]).doFinal(bytes));
			}
			return decryptedStrings[slot];
		} catch (Throwable thrown) {
			// Rethrows the original exception as it is.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Throws any Throwable without declaring it. The cast to T is unchecked at run time, and the
	 * RuntimeException return type lets callers write throw sneakyThrow(x).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Looks up resolveString's handle once and keeps it, or the linking error, in cell 0. A failed
	 * lookup becomes a LinkageError, and get throws it again on every later call.
	 */
	private static MethodHandle resolveStringHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(BookTileEntity.class, "", resolveStringType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Signature the bootstrap collects into: Lookup, MutableCallSite, String and Object[],
	 * returning Object.
	 */
	private static MethodType resolveStringType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Returns the table string that readFromTag passes to hasKey. The call site is built once
	 * through bootstrapHandle and kept in cell 1. invokeExact needs the exact (int, long)String
	 * type, which the cast and the argument types here match.
	 */
	private static String readCheckKey(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Caches in cell 2 the bootstrap handle that all five string helpers link through.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(BookTileEntity.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Bootstrap signature: Lookup, name and MethodType, returning a CallSite.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Type that every string call site exposes: (int, long) returning String.
	 */
	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same linking as readCheckKey, using cell 3, for the key that readFromTag loads the name
	 * from.
	 */
	private static String readNameKey(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 4; supplies the fallback text for getName.
	 */
	private static String defaultName(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 5; supplies the identifier for getGuiId.
	 */
	private static String guiId(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Cell 6; supplies the key that writeToTag stores the name under.
	 */
	private static String writeNameKey(int index, long key) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	// Holds a linked value, or the error raised while linking it, once per cell.
	private static final class CallSiteLinkage {
		/**
		 * One slot per cached handle or site, indexed 0 to 6.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first value stored in a cell is kept; a losing thread gets the winner's entry,
		 * so every caller sees the same handle or the same error.
		 */
		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		/**
		 * Rethrows the stored linking error on each access, or returns the value.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls a bootstrap with lookup, name and type, and checks that it returned a CallSite
		 * whose target type equals args[2]. Errors pass through; other throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrapMethod, Object... args) {
			try {
				Object site = bootstrapMethod.invokeWithArguments(args);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first. It invokes the
		 * bootstrap and converts the result to the class in args[2] through an identity handle,
		 * handling errors as site does.
		 */
		static Object constant(MethodHandle bootstrapMethod, Object... args) {
			try {
				if (bootstrapMethod.type().parameterCount() < 2
						|| bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * An existing LinkageError cause is returned as it is. Otherwise access, method and field
		 * failures become their matching Error types and any other becomes
		 * IncompatibleClassChangeError, with the cause attached.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				err = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				err = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				err = new NoSuchFieldError(ex.getMessage());
			}
			err.initCause(ex.getCause() == null ? ex : ex.getCause());
			return err;
		}

		/**
		 * Same unchecked rethrow as sneakyThrow; the string helpers use it to pass invokeExact
		 * failures on unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
