/*
 * Stone block with one enum property whose five variants are stored in block metadata as their
 * ordinals. The property name is decrypted from DES-CBC bytes in the class initializer and used to
 * create the property. The constructor, the state container and every state lookup depend on that
 * property. Placement picks a variant from the requested subtype and, for the pillar subtype, from
 * the axis of the clicked face. getDropMeta maps pillars of any axis to the Y pillar's metadata.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.security.Key;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import world.BlockPos;

public final class Stance extends Block{
	private static transient long cipherKey = Bootstrap2.combine(0x3e62fc36340d5a69L ^ 0x5c9bf3c2d156c0f2L,0xcdf45f67ac2614daL ^ 0x62c23bba730a908fL, MethodHandles.lookup().lookupClass()).update(0xffa1e9a9c161819cL ^ 0xffa1f5e63c21466bL);
	/**
	 * When set, checks throughout this class throw a NullPointerException through throw null.
	 */
	public static transient boolean interruptFlag;
	/**
	 * Set once by the static block from the decoded name and the Variant enum; every state read
	 * and write in this class goes through it.
	 */
	public static transient EnumProperty stanceKey;
	static {
		try {
			long keyBits = cipherKey ^ (0xe16c4488187f91b6L ^ 0xe16c7e69cd18aa8aL);
			Cipher cipher; cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int opmode = Cipher.DECRYPT_MODE;
			SecretKeyFactory key_factory = SecretKeyFactory.getInstance("DES");
			byte[] keyMaterial = new byte[Long.BYTES];
			keyMaterial[0] = (byte)(keyBits >>> 56);
			for (int pos = 1; pos < Long.BYTES; ++pos) {
				byte b = (byte)(keyBits << pos * Byte.SIZE >>> 56); keyMaterial[pos]=b;
				if(interruptFlag) throw null;
			}
			DESKeySpec key_spec = new DESKeySpec(keyMaterial);
			Key key = key_factory.generateSecret(key_spec);
			IvParameterSpec ivParams = new IvParameterSpec(new byte[8]);
			cipher.init(opmode, key, ivParams);
			byte[] msg = cipher.doFinal("".getBytes("ISO-8859-1"));
			// Decodes the plain bytes as one-, two- or three-byte characters.
			char[] ch = new char[msg.length]; int index=Byte.BYTES - Byte.BYTES;  for (int i = Byte.BYTES - Byte.BYTES, len = msg.length; i < len; ++i) {
				int c;
				if ((c = 0xFF & msg[i]) < 0xC0) {
					ch[index++] = (char) c;
					if(interruptFlag) throw null;
				} else if (c < 0xE0) {
					char high = (char) ((char)(c & 0x1F) << 6);
					ch[index++] = (char) (high | (char) (msg[++i] & 0x3F));
					if(interruptFlag) throw null;
				} else if (i < len - (byte)(byte)(byte)2) {
					char high = (char) ((char) (c & 0x0F) << 12);
					char middle = (char) (high | (char) (msg[++i] & 0x3F) << 6);
					ch[index++] = (char) (middle | (char) (msg[++i] & 0x3F));
				}
				if(interruptFlag) throw null;
			}
			String decoded = new String(ch, Byte.BYTES ^ Byte.BYTES, index).intern();
			if(interruptFlag) throw null;
			String str = decoded;
			if(interruptFlag) throw null;
			// The property is created only after the name is decoded, and before any constructor
			// can run.
			stanceKey = EnumProperty.create(str, Variant.class);
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	/**
	 * Table from Direction.Axis ordinal to 1, 2 or 3, built lazily by axisOrdinals.
	 */
	private static  transient int[] ordinalMap = null;

	@Override
	public strictfp RenderShape getRenderMode(final BlockState state) {
		return RenderShape.MODEL;
	}
	/**
	 * When FlowState.current() is null, returns the cached table if there is one. Otherwise it
	 * sizes a new array to the number of axes and writes X=1, Y=2 and Z=3, so the switch in
	 * stateForPlacement does not depend on Axis ordinals.
	 */
	static final strictfp int[] axisOrdinals() {
		long keyBits = cipherKey ^ (0xe47c9c82153239cL ^ 0xe478ef54ff8152eL);
		String[] ass; ass = FlowState.current();
		int[] map = ordinalMap;
		if (ass == null) {
			if (map != null) {
				if(interruptFlag) throw null;
				return map;
			}
			map = new int[Direction.Axis.values().length];
		}
		// Each entry is set in its own try, so a NoSuchFieldError for one axis still leaves the
		// others filled and that slot at 0.
		try {
			map[Direction.Axis.X.ordinal()] = 1;
			if(interruptFlag) throw null;
		} catch (NoSuchFieldError e2) {
		}
		try {
			map[Direction.Axis.Y.ordinal()] = 2;
			if(interruptFlag) throw null;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[Direction.Axis.Z.ordinal()] = 3;
			if(interruptFlag) throw null;
		} catch (NoSuchFieldError e4) {
		}
		ordinalMap = map;
		return map;
	}
	@Override
	public strictfp int getDropMeta(final BlockState state) {
		long keyBits = cipherKey ^ (0x6e715987823e31eaL ^ 0x6e7175e3894c914cL);
		// X and Z pillars both report the Y pillar's metadata, 2; every other variant reports its
		// own ordinal, so DECORATED gives 1.
		Variant variant = (Variant) state.getValue(stanceKey);
		int meta;
		try {
			if ((variant) == Variant.PILLAR_X) {
				meta = Variant.PILLAR_Y.getMeta();
			} else if ((variant) == Variant.PILLAR_Z) {
				meta = Variant.PILLAR_Y.getMeta();
			} else {
				if(interruptFlag) throw null;
				meta = variant.getMeta();
				if(interruptFlag) throw null;
			}
		} catch (FlowException e) {
			// passThrough returns the exception unchanged, so a FlowException is rethrown as it
			// is.
			throw passThrough(e);
		}
	return meta;}

	private static final strictfp <T extends Throwable> T passThrough(final T t) {
		return t;
	}

	public Stance() {
		// The default state is PLAIN; placement and stateFromMeta derive their states from it.
		super(Material.STONE);
		this.setDefaultState(
				stateContainer.getBaseState().withProperty(stanceKey, Variant.PLAIN));
		this.setTab(CreativeTab.BLOCKS);
	}

	@Override
	protected strictfp ItemStack createDropStack(final BlockState state) {
		long keyBits = cipherKey ^ (0xaaff8b3645e52674L ^ 0xaaffb2457113bfa1L) ;
		String[] ass; ass = FlowState.current();
		Variant variant = (Variant) state.getValue(stanceKey);
		ItemStack stack;
		try {
			// With FlowState.current() null, PILLAR_X and PILLAR_Z both drop one item of metadata
			// 2, and every other variant uses the parent's drop. PILLAR_X gives metadata 2 in
			// either case.
			if ((variant) == Variant.PILLAR_X) {
				stack = new ItemStack(Item.fromBlock(this), 1,
						Variant.PILLAR_Y.getMeta());
			} else if (ass != null || (variant) != Variant.PILLAR_Z) {
				if(interruptFlag) throw null;
				stack = super.createDropStack(state);
				if(interruptFlag) throw null;
			} else {
				stack = new ItemStack(Item.fromBlock(this), 1,
						Variant.PILLAR_Y.getMeta());
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
	return stack;}

	@Override
	public strictfp BlockState stateFromMeta(final int i) {
		// Metadata out of range falls back to PLAIN through Variant.fromMeta.
		return this.getDefaultState().withProperty(stanceKey, Variant.fromMeta(i));
	}

	@Override
	public strictfp BlockState stateForPlacement(final World world, final BlockPos pos,
			final Direction facing, final float h, final float head, final float d, final int subindex,
			final LivingEntity placer) {
		long keyBits = cipherKey ^ (0x5cb04c349e548e77L ^ 0x5cb03aa8e3515426L);
		String[] ch; ch = FlowState.current();
		int pose;
		int meta;
		try {
			// With FlowState.current() null, subindex 2 gives the pillar matching the facing axis
			// (X gives PILLAR_X, Z gives PILLAR_Z, Y gives PILLAR_Y). Subindex 1 gives DECORATED,
			// and any other value gives PLAIN.
			pose = subindex;
			meta = Variant.PILLAR_Y.getMeta();
			if (ch == null) {
				if (pose == meta) {
					if(interruptFlag) throw null;
					switch (axisOrdinals()[facing.getAxis().ordinal()]) {
					case 1:
						return this.getDefaultState().withProperty(stanceKey, Variant.PILLAR_X);

					case 3:
						return this.getDefaultState().withProperty(stanceKey, Variant.PILLAR_Z);

					default:
						return this.getDefaultState().withProperty(stanceKey, Variant.PILLAR_Y);
					}
				}
				// Reached when the pillar check fails, so the next comparison tests for the
				// decorated subtype, metadata 1.
				meta = Variant.DECORATED.getMeta();
			}
			if (pose == meta) {
				BlockState result = this.getDefaultState().withProperty(stanceKey, Variant.DECORATED);
				if(interruptFlag) throw null;
				return result;
			}
		} catch (FlowException e) {
			throw passThrough(e);
		}
	return this.getDefaultState().withProperty(stanceKey, Variant.PLAIN);}

	@Override
	protected strictfp StateContainer createStateContainer() {
		// The container holds stanceKey as its single property, so the static block must already
		// have set it.
		Property[] pals = new Property[1]; pals[0] = stanceKey;
		return new StateContainer(this, pals);
	}

	/**
	 * Ordinal order is the metadata encoding, so reordering or inserting constants changes stored
	 * and dropped values.
	 */
	public static enum Variant {
		PLAIN, DECORATED, PILLAR_Y, PILLAR_X, PILLAR_Z;
		public int getMeta() {
			return this.ordinal();
		}

		public static Variant fromMeta(int meta) {
			Variant[] values = values();
			// For example, meta 3 gives PILLAR_X, while -1 or 5 give PLAIN.
			return meta >= 0 && meta < values.length ? values[meta] : values[0];
		}

	}

	@Override
	public strictfp int metaFromState(final BlockState state) {
		return ((Variant) state.getValue(stanceKey)).getMeta();
	}

	@Override
	public strictfp void addVariants(final Item key, final CreativeTab stance, final List arr) {
		// Only PLAIN, DECORATED and PILLAR_Y are listed as items, with metadata 0, 1 and 2; the X
		// and Z pillars arise only through placement or metadata.
		arr.add(new ItemStack(key, 1, Variant.PLAIN.getMeta()));
		arr.add(new ItemStack(key, 1, Variant.DECORATED.getMeta()));
		arr.add(new ItemStack(key, 1, Variant.PILLAR_Y.getMeta()));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
