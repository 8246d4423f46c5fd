/*
 * A block with one boolean state, markerKey, whose property name the static initializer decrypts,
 * and a GuardedAttachment entity at each position. storeItem puts a copy of the item into the
 * attachment and sets the marker. Activating a marked block, or removing the block, goes through
 * dropStoredItem, which spawns the stored item as an entity. The redstone signal follows the
 * marker, and the analog signal comes from the stored item's id.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.BooleanProperty;
import game.TileEntity;
import game.Direction;
import game.ItemEntity;
import game.Item;
import game.RenderLayer;
import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import game.MapColor;
import game.StateContainer;
import game.Property;
import game.Player;
import game.ItemStack;
import game.Items;
import world.BlockPos;

public final class GuardedBlock extends game.HolderBlock {
	/**
	 * Assigned in the static initializer, which runs before any constructor that reads it.
	 */
	public static transient BooleanProperty markerKey;
	/**
	 * The seed is XORed with a constant in the static initializer to form the DES key.
	 */
	private static transient long keySeed = Bootstrap2.combine(0x9ae5cbbdb59f7d08L ^ 0x4f8e850b58f00e3L,
			0xa581a45b5e04ff26L ^ 0xd5e635acc288e341L, MethodHandles.lookup().lookupClass())
			.update(0xcc9614549cab70ddL ^ 0xcc96b50d6c21c34dL);
	public static transient boolean guardFlag;

	/**
	 * A new block starts with the marker false.
	 */
	public GuardedBlock() {
		super(Material.STONE, MapColor.NONE);
		setDefaultState(stateDefinition.defaults().setValue(markerKey, false));
		setRenderType(RenderLayer.CUTOUT);
	}

	@Override
	public boolean hasBlockEntity() {
		return true;
	}

	@Override
	public TileEntity newBlockEntity(World level, int i) {
		return new GuardedAttachment();
	}

	@Override
	protected StateContainer createStateDefinition() {
		return new StateContainer(this, new Property[]{markerKey});
	}

	@Override
	public int getLightLevel() {
		return 3;
	}

	private void dropStoredItem(World level, BlockPos pos, BlockState state) {
		// The checks and the clearing of the block run only while no name table is loaded.
		String[] names = FlowState.current();
		if (names == null) {
			if (level.isClientSide) {
				return;
			}
			if (guardFlag) {
				throw null;
			}
		}
		TileEntity attachment = level.getAttachment(pos);
		if (names == null) {
			if (!(attachment instanceof GuardedAttachment)) {
				return;
			}
			if (guardFlag) {
				throw null;
			}
		}
		GuardedAttachment guarded = (GuardedAttachment) attachment;
		ItemStack storedStack = guarded.getStack();
		if (names == null) {
			if (storedStack == null) {
				return;
			}
			if (guardFlag) {
				throw null;
			}
			// The attachment's name and stack are cleared before the drop, so a second call finds
			// a null stack and returns.
			level.updateBlock(-257693793 ^ -257694606, pos, 749654630 ^ 749654630);
			level.setAttachmentName(pos, (String) null);
			guarded.setStack((ItemStack) null);
			if (guardFlag) {
				throw null;
			}
		}
		// With spread 0.7, x and z fall in [0.15, 0.85) and y in [0.66, 1.36) relative to the
		// block corner, for example y = r*0.7 + 0.3*0.2 + 0.6.
		float spread = 0.7f;
		double offsetX = (level.random.nextFloat() * spread) + ((1.0f - spread) * 0.5d);
		double offsetY = (level.random.nextFloat() * spread) + ((1.0f - spread) * 0.2d) + 0.6d;
		double offsetZ = (level.random.nextFloat() * spread) + ((1.0f - spread) * 0.5d);
		// storedStack still refers to the old stack after setStack(null). The copy gives the
		// entity its own instance.
		ItemStack droppedStack = storedStack.copy();
		ItemEntity itemEntity = new ItemEntity(level, pos.getX() + offsetX, pos.getY() + offsetY, pos.getZ() + offsetZ, droppedStack);
		itemEntity.setDefaultPickupDelay();
		level.addFreshEntity(itemEntity);
	}

	/**
	 * Only a marked block responds: it drops its item, clears the marker and returns true. An
	 * unmarked block returns false.
	 */
	@Override
	public boolean onBlockActivated(World level, BlockPos pos, BlockState state, Player player, Direction hand, float hitX, float hitY, float hitZ) {
		if (((Boolean) state.getValue(markerKey)).booleanValue()) {
			dropStoredItem(level, pos, state);
			level.setBlock(pos, state.setValue(markerKey, false), 1373418705 ^ 1373418707);
			return true;
		}
		return false;
	}

	/**
	 * Runs on the server only and needs a GuardedAttachment at pos. It stores a new stack of the
	 * same item and metadata with a constant count, so the caller's stack is left as it is, and
	 * then sets the marker.
	 */
	public void storeItem(World level, BlockPos pos, BlockState state, ItemStack stack) {
		if (level.isClientSide) {
			return;
		}
		TileEntity attachment = level.getAttachment(pos);
		if (!(attachment instanceof GuardedAttachment)) {
			return;
		}
		((GuardedAttachment) attachment).setStack(new ItemStack(stack.getItem(), 575500197 ^ 575500196, stack.getMetadata()));
		level.setBlock(pos, state.setValue(markerKey, true), -1979685212 ^ -1979685210);
		if (guardFlag) {
			throw null;
		}
	}

	/**
	 * The item is dropped before the superclass removal runs.
	 */
	@Override
	public void onRemove(World level, BlockPos pos, BlockState state) {
		dropStoredItem(level, pos, state);
		super.onRemove(level, pos, state);
	}

	@Override
	public void spawnDrops(World level, BlockPos pos, BlockState state, float chance, int fortune) {
		// Nothing is spawned on the client side.
		if (level.isClientSide) {
			return;
		}
		// Drops are spawned without any fortune bonus.
		super.spawnDrops(level, pos, state, chance, 1255271195 ^ 1255271195);
		if (guardFlag) {
			throw null;
		}
	}

	@Override
	public int getSignalForState(BlockState state) {
		// A marked state returns one constant and an unmarked state another.
		if (((Boolean) state.getValue(markerKey)).booleanValue()) {
			if (guardFlag) {
				throw null;
			}
			return 1430522087 ^ 1430522086;
		}
		return -141709950 ^ -141709950;
	}

	/**
	 * Any positive power gives a marked state, and zero or a negative value gives an unmarked one.
	 */
	@Override
	public BlockState getStateForPower(int i) {
		BlockState state = defaultState();
		if (i > 0 && guardFlag) {
			throw null;
		}
		return state.setValue(markerKey, Boolean.valueOf(i > 0));
	}

	/**
	 * The result is the stored item's id, minus AIR's id, plus a constant. For example, an item
	 * three ids above AIR gives three plus that constant. With no attachment or no stack, the
	 * fallback constant is returned.
	 */
	@Override
	public int getAnalogSignal(World level, BlockPos pos) {
		TileEntity attachment = level.getAttachment(pos);
		if (attachment instanceof GuardedAttachment) {
			ItemStack storedStack = ((GuardedAttachment) attachment).getStack();
			if (storedStack != null) {
				return Item.getIdFromItem(storedStack.getItem()) + (1277242876 ^ 1277242877) - Item.getIdFromItem(Items.AIR);
			}
		}
		return 1646474329 ^ 1646474329;
	}

	static {
		try {
			// Derives the DES key from the class seed and decrypts the name of the marker key.
			long key = keySeed ^ (0xfbf198d6756f33d8L ^ 0xfbf19bbf72f62ee0L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = -1846501115 ^ -1846501113;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[-1650557229 ^ -1650557221];
			keyBytes[1055751358 ^ 1055751358] = (byte) (key >>> (1041547799 ^ 1041547823));
			for (int i = 1464739504 ^ 1464739505; i < (69744720 ^ 69744728); i++) {
				keyBytes[i] = (byte) (key << i * (616969755 ^ 616969747) >>> (-1178047997 ^ -1178047941));
				if (guardFlag) {
					throw null;
				}
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[-568985455 ^ -568985447]));
			if (guardFlag) {
				throw null;
			}
			// The decrypted name is interned before BooleanProperty.of receives it.
			String name = bytesToString(cipher.doFinal(""
					.getBytes("ISO-8859-1"))).intern();
			if (guardFlag) {
				throw null;
			}
			markerKey = BooleanProperty.of(name);
		} catch (Throwable thrown) {
			// A failure is thrown out of class initialization unchanged, and the JVM then reports
			// the class as failing to initialize.
			throw rethrow(thrown);
		}
	}

	// Decodes modified UTF-8 bytes.
	private static String bytesToString(byte[] bytes) {
		// Decodes in the same way as GuardedAttachment.bytesToString: one-, two- and three-byte
		// forms, with a trailing incomplete three-byte lead skipped.
		int count = -605386987 ^ -605386987;
		int length;
		char[] chars = new char[length = bytes.length];
		int index = 1563436544 ^ 1563436544;
		while (index < length) {
			int lead;
			if ((lead = (-1820677088 ^ -1820676897) & bytes[index]) < (1578492745 ^ 1578492809)) {
				chars[count++] = (char) lead;
				if (guardFlag) {
					throw null;
				}
			} else if (lead < (-1905917613 ^ -1905917517)) {
				char high = (char) ((char) (lead & (334731663 ^ 334731664)) << (-2088857764 ^ -2088857766));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (-1940077499 ^ -1940077446)));
				chars[count++] = combined;
				if (guardFlag) {
					throw null;
				}
			} else if (index < length - (1636904468 ^ 1636904470)) {
				char high = (char) ((char) (lead & (-1355039891 ^ -1355039902)) << (2005463083 ^ 2005463079));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (-1953307405 ^ -1953307444)) << (62765771 ^ 62765773));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (-326373815 ^ -326373770)));
				chars[count++] = combined;
			}
			index++;
			if (guardFlag) {
				throw null;
			}
		}
		return new String(chars, 1226127058 ^ 1226127058, count);
	}

	/**
	 * Passes any Throwable unwrapped, so the static initializer can write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
