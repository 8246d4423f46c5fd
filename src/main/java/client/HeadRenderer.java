/*
 * Renders head blocks: render casts the block entity, unpacks its facing and rotation, and passes
 * them with the head type, owner profile and destroy stage to renderHead. renderHead binds one
 * texture, picks one of two models, positions the model by facing, draws it at 1/16 scale and
 * restores the matrix stack. The four fixed head textures are static and built once at class load
 * by decrypting length-prefixed string segments with a key derived from keySeed. setDispatcher
 * publishes the renderer through the static instance field, and a non-null FlowState.current()
 * changes which branches renderHead takes.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.lang.invoke.MethodHandles;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.ModelBase;
import __.BlockEntityRenderDispatcher;
import __.BlockEntityRenderer;
import game.Player;
import game.TileEntity;
import game.Direction;
import __.PlayerHeadModel;
import game.HeadBlockEntity;
import __.HeadModel;

public final class HeadRenderer extends BlockEntityRenderer {
	/**
	 * Model switched in for head types 2 and 3; assigned in the constructor after the modelPart
	 * initializer has already run.
	 */
	private transient HeadModel plainPart;

	/**
	 * Overwritten by each setDispatcher call.
	 */
	public static transient HeadRenderer instance;
	private static transient TextureLocation textureC;
	private static transient TextureLocation textureB;
	private static transient TextureLocation textureA;
	private static transient TextureLocation textureD;
	/**
	 * Static initializers run in textual order, so this must stay above the static block that
	 * mixes it into the cipher key.
	 */
	private static transient long keySeed = Bootstrap2.combine(0x7751431802349ad9L ^ 0x46efadcd4da1944eL, 0x533538394d494912L ^ 0xda858b0213dd5f38L, MethodHandles.lookup().lookupClass()).update(0xf6d8d6fc06492d6cL ^ 0xf6d8425790b90520L);
	public static transient boolean disabled4;

	// Decrypts the texture paths used for the fixed head types.
	static {
		try {
			// Key for the static block only: keySeed XORed with a fixed constant.
			long key = keySeed ^ (0x1e7c5b6e9c128754L ^ 0x1e7c75003623d994L);
			Cipher cipher = Cipher.getInstance("");
			int mode = (int) ((long) -1758359294 ^ -1758359296);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Each entry is one byte cut from the 64-bit key by shifting; DESKeySpec reads the
			// first eight.
			byte[] keyBytes = new byte[(int) ((long) 1618855199 ^ 1618855191)];
			// The first byte comes from the high end of key through an unsigned shift.
			keyBytes[(int) ((long) -1390484200 ^ -1390484200)] = (byte) (key >>> (int) ((long) -992447816 ^ -992447872));
			int index = (int) ((long) -1728873120 ^ -1728873119);
			// For the remaining bytes, key is shifted left by a multiple of the index and then
			// unsigned-shifted right, so one byte lands at the bottom before the cast.
			while (index < (int) ((long) -1427150623 ^ -1427150615)) {
				keyBytes[index] = (byte) (key << index * (int) ((long) -377616834 ^ -377616842)
						>>> (int) ((long) -1111545486 ^ -1111545526));
				index++;
				if (disabled4) {
					throw null;
				}
			}
			// The cipher is initialised once and reused, since doFinal resets it for the next
			// segment.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -408770421 ^ -408770429)]));
			String[] decoded = new String[(int) ((long) -1271302371 ^ -1271302375)];
			int count = (int) ((long) 601269020 ^ 601269020);
			String data = "";
			int length = "".length();
			int chunk = (int) ((long) 169641894 ^ 169641878);
			int offset = (int) ((long) 1348027485 ^ -1348027486);
			// Walks length-prefixed segments: after each segment, the character at the new offset
			// gives the next segment's length, and that segment starts one character later.
			// Segments come from one string and then a second; the textures are built once the
			// second is used up.
			outer: while (true) {
				offset++;
				String part = data.substring(offset, offset + chunk);
				int phase = (int) ((long) 1801048311 ^ -1801048312);
				if (disabled4) {
					throw null;
				}
				do {
					// Each segment is turned back into bytes, run through the cipher, decoded by
					// decodeChars and interned; the results fill decoded in order.
					String value = decodeChars(cipher.doFinal(part.getBytes(""))).intern();
					switch (phase) {
						case 0: {
							decoded[count++] = value;
							if ((offset += chunk) < length) {
								chunk = data.charAt(offset);
								if (disabled4) {
									throw null;
								}
								break;
							}
							if (disabled4) {
								throw null;
							}
							// Textures take decoded entries by fixed index, so the order of the
							// segments decides which path each head type gets.
							textureA = new TextureLocation(decoded[(int) ((long) 686322539 ^ 686322537)]);
							textureD = new TextureLocation(decoded[(int) ((long) -1312449508 ^ -1312449508)]);
							textureB = new TextureLocation(decoded[(int) ((long) 1834428061 ^ 1834428062)]);
							textureC = new TextureLocation(decoded[(int) ((long) 176096400 ^ 176096401)]);
							break outer;
						}
						default:
							decoded[count++] = value;
							if ((offset += chunk) < length) {
								chunk = data.charAt(offset);
								if (disabled4) {
									throw null;
								}
								continue outer;
							}
							// When the first source is used up, load the second, reset chunk and
							// offset, and move to phase 0 so the next exhaustion builds the
							// textures instead of reloading.
							data = "";
							length = "".length();
							chunk = (int) ((long) 182183098 ^ 182183058);
							offset = (int) ((long) -685493789 ^ 685493788);
							break;
					}
					offset++;
					part = data.substring(offset, offset + chunk);
					phase = (int) ((long) 327944538 ^ 327944538);
				} while (!disabled4);
				throw null;
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, is rethrown unchanged through sneakyThrow, so class
			// initialisation fails.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Besides the normal dispatcher set-up, exposes this renderer through the static instance
	 * field.
	 */
	@Override
	public strictfp void setDispatcher(BlockEntityRenderDispatcher dispatcher) {
		super.setDispatcher((BlockEntityRenderDispatcher)dispatcher);
		HeadRenderer.instance = this;
	}

	/**
	 * Default model, kept for head types 0, 1, 4 and the destroy overlay; field initializers run
	 * before the constructor body.
	 */
	private transient HeadModel modelPart = new HeadModel((int) ((long) -130465170 ^ -130465170), (int) ((long) 661439132 ^ 661439132), (int) ((long) 1789979106 ^ 1789979042), (int) ((long) 777614035 ^ 777614067));

	public HeadRenderer() {
		this.plainPart = new PlayerHeadModel();
	}

	/**
	 * Entry point from the dispatcher; the cast throws ClassCastException for any other block
	 * entity type.
	 */
	@Override
	public strictfp void render(TileEntity entity, double x, double y, double z, float tickDelta, int destroyStage) {
		this.renderEntity((HeadBlockEntity)entity, x, y, z, tickDelta, destroyStage);
	}

	public strictfp void renderEntity(final HeadBlockEntity entity, final double x, final double y, final double z, final float tickDelta, final int destroyStage) {
		// Facing comes from the masked block data. The angle is the stored rotation times a
		// constant, divided by 16.0f so the fraction survives the int product.
		this.renderHead((float)x, (float)y, (float)z, Direction.byIndex(entity.getBlockData() & (int) ((long) 768892586 ^ 768892589)), entity.getRotation() * (int) ((long) 978443699 ^ 978443483) / 16.0f, entity.getHeadType(), entity.getProfile(), destroyStage);
	}

	// Returns the given throwable unchanged.
	private static final strictfp Throwable unwrapThrowable(final Throwable thrown) {
		return thrown;
	}

	// Decodes bytes packed in a UTF-8 like form into a string.
	private static final strictfp String decodeChars(final byte[] bytes) {
		int count = (int) ((long) -511544755 ^ -511544755);
		int length;
		// chars can be sized to the byte count because every char consumes at least one byte;
		// count tracks how many were written.
		char[] chars = new char[length = bytes.length];
		int index = (int) ((long) 1418821705 ^ 1418821705);
		while (index < length) {
			int value;
			// The masked lead byte selects the form; below the first bound it is a character by
			// itself.
			if ((value = (int) ((long) -356519022 ^ -356519059) & bytes[index]) < (int) ((long) 1957993540 ^ 1957993604)) {
				chars[count++] = (char) value;
				if (disabled4) {
					throw null;
				}
			} else if (value < (int) ((long) 1569144944 ^ 1569144976)) {
				// Two-byte form: the lead's low bits form the high part and the next byte supplies
				// the rest; index advances to consume that byte.
				char high = (char) ((char) (value & (int) ((long) 2144518409 ^ 2144518422))
						<< (int) ((long) 1842918872 ^ 1842918878));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (int) ((long) 1764686933 ^ 1764686954)));
				chars[count++] = combined;
				if (disabled4) {
					throw null;
				}
			} else if (index < length - (int) ((long) 244784299 ^ 244784297)) {
				// Three-byte form, taken only when the guard shows enough bytes follow; otherwise
				// the lead byte is skipped and no char is written.
				char high = (char) ((char) (value & (int) ((long) 633545794 ^ 633545805))
						<< (int) ((long) 1794740013 ^ 1794740001));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (int) ((long) 1610470979 ^ 1610471036))
						<< (int) ((long) 742148037 ^ 742148035));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1582474435 ^ -1582474494)));
				chars[count++] = combined;
			}
			index++;
			if (disabled4) {
				throw null;
			}
		}
		// Only the first count chars are used, dropping the unused tail of the array.
		return new String(chars, (int) ((long) 24161957 ^ 24161957), count);
	}

	// Binds the texture for the head type (or the destroy-stage overlay), places the model by facing and renders it.
	public strictfp void renderHead(final float x, final float y, final float z, final Direction facing, final float rotation, final int headType, final GameProfile profile, final int destroyStage) {
		try {
			float angle = rotation;
			long seed = keySeed ^ (0x9bdd3308a7867441L ^ 0x9bdd54b59ef98cbbL);
			// The traces below assume a null state; a non-null state follows the fall-through
			// paths at each label instead.
			final String[] state = FlowState.current();
			ModelBase modelPart = this.modelPart;
			l1: {
				int selector;
				l2: {
					l3: {
						FlowException pending;
						FlowException rethrown;
						l4: {
							try {
								// With a null state, a negative destroy stage means no overlay, so
								// selection moves to the head type. A non-null state keeps the
								// destroy stage as the switch selector.
								selector = destroyStage;
								if (state != null) {
									break l2;
								}
								if (selector < 0) {
									break l3;
								}
							} catch (FlowException caught) {
								// Caught FlowExceptions are rethrown unchanged through
								// unwrapThrowable and end in the outer catch.
								try {
									throw unwrapThrowable(caught);
								} catch (FlowException inner) {
									pending = inner;
									break l4;
								}
							}
							try {
								if (disabled4) {
									throw null;
								}
								// Overlay path: for example, destroyStage 2 binds
								// DESTROY_STAGES[2] and skips every head-type texture. The matrix
								// pushed here is popped only after the model is drawn.
								this.bindTexture(DESTROY_STAGES[destroyStage]);
								GlState.matrixMode((int) ((long) -1557478092 ^ -1557474762));
								GlState.pushMatrix();
								GlState.scale(4.0f, 2.0f, 1.0f);
								GlState.translate(0.0625f, 0.0625f, 0.0625f);
								GlState.matrixMode((int) ((long) 889455110 ^ 889459974));
								if (state == null) {
									break l1;
								}
							} catch (FlowException caught) {
								pending = caught;
								break l4;
							}
							try {
								if (disabled4) {
									throw null;
								}
								break l3;
							} catch (FlowException caught) {
								rethrown = caught;
								throw unwrapThrowable(rethrown);
							}
						}
						try {
							throw unwrapThrowable(pending);
						} catch (FlowException caught) {
							rethrown = caught;
						}
						throw unwrapThrowable(rethrown);
					}
					// Reached only for a negative destroy stage when the state is null.
					selector = headType;
					if (disabled4) {
						throw null;
					}
				}
				FlowException pending;
				l5: {
					l6: {
						l7: {
							FlowException rethrown;
							l8: {
								try {
									// Head types: 1 binds textureD and keeps modelPart; 2 binds
									// textureB with plainPart; 3 uses a player skin with
									// plainPart; 4 binds textureC; any other value binds textureA.
									switch (selector) {
										case 1:
											break l8;
										case 2:
											break l7;
										case 3:
											break l6;
										case 4:
											break l5;
										default:
											this.bindTexture(HeadRenderer.textureA);
											if (state != null) {
												break;
											}
											break l1;
									}
								} catch (FlowException caught) {
									try {
										throw unwrapThrowable(caught);
									} catch (FlowException inner) {
										rethrown = inner;
										throw unwrapThrowable(rethrown);
									}
								}
								try {
									if (disabled4) {
										throw null;
									}
								} catch (FlowException caught) {
									rethrown = caught;
									throw unwrapThrowable(rethrown);
								}
							}
							try {
								this.bindTexture(HeadRenderer.textureD);
								if (state == null) {
									break l1;
								}
							} catch (FlowException caught) {
								rethrown = caught;
								throw unwrapThrowable(rethrown);
							}
							if (disabled4) {
								throw null;
							}
						}
						this.bindTexture(HeadRenderer.textureB);
						modelPart = this.plainPart;
						if (state == null) {
							break l1;
						}
					}
					modelPart = this.plainPart;
					// Head type 3 starts from the default skin and binds it unchanged when profile
					// is null.
					TextureLocation skinTexture = DefaultSkins.defaultSkin();
					l10: {
						l11: {
							try {
								if (state != null) {
									break l10;
								}
								if (profile == null) {
									break l11;
								}
							} catch (FlowException caught) {
								throw unwrapThrowable(caught);
							}
							if (disabled4) {
								throw null;
							}
							final GameClient client = GameClient.getInstance();
							// Reads the profile's cached textures; a SKIN entry is resolved into a
							// texture location.
							final Map textures = client.getSkinManager().getCachedTextures(profile);
							l12: {
								l13: {
									try {
										if (state != null) {
											break l13;
										}
										if (!textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
											break l12;
										}
									} catch (FlowException caught) {
										throw unwrapThrowable(caught);
									}
									if (disabled4) {
										throw null;
									}
									skinTexture = client.getSkinManager().resolveTexture((MinecraftProfileTexture) textures.get(MinecraftProfileTexture.Type.SKIN), MinecraftProfileTexture.Type.SKIN);
								}
								if (state == null) {
									break l11;
								}
							}
							// The profile is known but has no cached skin, so the fallback is
							// chosen by DefaultSkins from the profile id.
							skinTexture = DefaultSkins.skinFor(Player.profileId(profile));
						}
						this.bindTexture(skinTexture);
					}
					try {
						if (state == null) {
							break l1;
						}
					} catch (FlowException caught) {
						pending = caught;
						throw unwrapThrowable(pending);
					}
				}
				try {
					this.bindTexture(HeadRenderer.textureC);
				} catch (FlowException caught) {
					pending = caught;
					throw unwrapThrowable(pending);
				}
				if (disabled4) {
					throw null;
				}
			}
			l14: {
				FlowException pending;
				l15: {
					l16: {
						l17: {
							l18: {
								FlowException rethrown;
								try {
									// Balanced by the pop right after the model is drawn.
									GlState.pushMatrix();
									GlState.disableCull();
									// Up-facing heads go to the block centre and keep the incoming
									// rotation; wall heads are moved toward one side and given a
									// fixed angle.
									if (facing == Direction.UP) {
										break l15;
									}
									// NORTH keeps the incoming angle. For example, WEST moves to
									// (x+0.74, y+0.25, z+0.5) with angle 270, and any facing other
									// than NORTH, SOUTH, WEST or UP takes the 90-degree branch.
									switch (facing) {
										case NORTH:
											break;
										case SOUTH:
											break l18;
										case WEST:
											break l17;
										default:
											break l16;
									}
								} catch (FlowException caught) {
									try {
										throw unwrapThrowable(caught);
									} catch (FlowException inner) {
										rethrown = inner;
										throw unwrapThrowable(rethrown);
									}
								}
								try {
									GlState.translate(x + 0.5f, y + 0.25f, z + 0.74f);
									if (state == null) {
										break l14;
									}
								} catch (FlowException caught) {
									rethrown = caught;
									throw unwrapThrowable(rethrown);
								}
								if (disabled4) {
									throw null;
								}
							}
							GlState.translate(x + 0.5f, y + 0.25f, z + 0.26f);
							angle = 180.0f;
							if (state == null) {
								break l14;
							}
						}
						GlState.translate(x + 0.74f, y + 0.25f, z + 0.5f);
						angle = 270.0f;
						if (state == null) {
							break l14;
						}
					}
					GlState.translate(x + 0.26f, y + 0.25f, z + 0.5f);
					angle = 90.0f;
					try {
						if (state == null) {
							break l14;
						}
					} catch (FlowException caught) {
						pending = caught;
						throw unwrapThrowable(pending);
					}
				}
				try {
					GlState.translate(x + 0.5f, y, z + 0.5f);
				} catch (FlowException caught) {
					pending = caught;
					throw unwrapThrowable(pending);
				}
				if (disabled4) {
					throw null;
				}
			}
			// 1/16, passed to the model's render as its scale.
			final float scale = 0.0625f;
			int selector;
			l20: {
				FlowException pending;
				try {
					GlState.enableRescaleNormal();
					// Mirrors X and Y for the draw; the pop below discards this together with the
					// translation.
					GlState.scale(-1.0f, -1.0f, 1.0f);
					GlState.enableAlpha();
					// angle is passed as the fifth float argument, with no entity.
					modelPart.render(null, 0.0f, 0.0f, 0.0f, angle, 0.0f, scale);
					GlState.popMatrix();
					// With a null state, a negative destroy stage means rendering is finished;
					// otherwise the overlay's matrix still has to be popped.
					selector = destroyStage;
					if (state != null) {
						break l20;
					}
					if (selector < 0) {
						return;
					}
				} catch (FlowException caught) {
					try {
						throw unwrapThrowable(caught);
					} catch (FlowException inner) {
						pending = inner;
						throw unwrapThrowable(pending);
					}
				}
				try {
					if (disabled4) {
						throw null;
					}
					GlState.matrixMode((int) ((long) 89262384 ^ 89267762));
					// This second pop balances the push made in the overlay branch, so the two
					// must change together.
					GlState.popMatrix();
					selector = (int) ((long) -263842630 ^ -263846982);
				} catch (FlowException caught) {
					pending = caught;
					throw unwrapThrowable(pending);
				}
				if (disabled4) {
					throw null;
				}
			}
			GlState.matrixMode(selector);
		} catch (Throwable thrown) {
			// Every failure in the method leaves through sneakyThrow unchanged, without a throws
			// clause.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable is rethrown as it is; the RuntimeException
		// return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
