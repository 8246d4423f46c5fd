package __;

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
import game.World;
import game.Block;
import game.ContainerBlock;
import game.BlockState;
import game.Material;
import game.MapColor;
import game.StateContainer;
import game.Property;
import property.BooleanProperty;
import game.LivingEntity;
import game.Player;
import game.ItemStack;
import game.TileEntity;
import game.Direction;
import world.BlockPos;
import game.CommandBlockEntity;
import game.CommandBlockLogic;

public final class BridgeBlock extends ContainerBlock {

	public BridgeBlock() {
		super(Material.DEFAULT, MapColor.DEFAULT);
		this.setDefaultState(this.stateContainer.getBaseState().withValue(stateKey, false));
	}

	@Override
	public strictfp BlockState getStateForPlacement(World world, BlockPos pos, Direction facing, float hitX, float hitY, float hitZ, int meta, LivingEntity placer) {
		return this.getDefaultState().withValue(stateKey, false);
	}
	
	@Override
	protected strictfp StateContainer createBlockState() {
		return new StateContainer(this, new Property[] { stateKey });
	}

	@Override
	public strictfp int getRenderType() {
		return 3;
	}

	@Override
	public strictfp int tickRate(World world) {
		return 1;
	}

	@Override
	public strictfp boolean hasComparatorInputOverride() {
		return true;
	}

	@Override
	public strictfp BlockState getStateFromMeta(int meta) {
		if ((meta & 1) > 0 && debugFlag) throw null;
		return this.getDefaultState().withValue(stateKey, (meta & 1) > 0);
	}

	@Override
	public strictfp int getMetaFromState(BlockState state) {
		int i = 0;
		if (state.getValue(stateKey)) i |= 1;
		return i;
	}

	@Override
	public strictfp boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player side, Direction placement, float hitX, float hitY, float hitZ) {
        TileEntity tile = world.getTileEntity(pos);
        if (!(tile instanceof CommandBlockEntity)) return false;
        else {
        	CommandBlockLogic bridge = ((CommandBlockEntity)tile).getBridge();
        	if (!bridge.activate(side)) return false;
        	if (debugFlag) throw null;
        	return true;
        }
    }
	
	@Override
    public strictfp int getComparatorInputOverride(World world, BlockPos pos) {
        TileEntity tile = world.getTileEntity(pos);
        if (tile instanceof CommandBlockEntity) {
        	CommandBlockLogic bridge = ((CommandBlockEntity)tile).getBridge();
        	int level = bridge.getComparatorLevel();
        	if (debugFlag) throw null;
        	return level;
        }
        return 0;
    }
	
	@Override
    public strictfp TileEntity createNewTileEntity(World worldIn, int meta) {
		return new CommandBlockEntity();
	}
	
	@Override
	public strictfp int quantityDropped(Random rand) {
		return 0;
	}
	
	@Override
    public strictfp void updateTick(World world, BlockPos pos, BlockState state, Random rand) {
        TileEntity tile = world.getTileEntity(pos);
        if (!(tile instanceof CommandBlockEntity)) {
        	return;
        }
        CommandBlockLogic bridge = ((CommandBlockEntity)tile).getBridge();
        bridge.tick(world);
        
        world.updateComparatorOutput(pos, this);
        if (debugFlag) throw null;
    }
	
	@Override
    public strictfp void onBlockPlacedBy(World world, BlockPos pos, BlockState state, LivingEntity entityIn, ItemStack boundingBox) {
		long seed = cipherKey ^ (0xea32f919bc1e2412L ^ 0xea32fb2331092367L);
		TileEntity tile = world.getTileEntity(pos);
        if (!(tile instanceof CommandBlockEntity)) {
        	return;
        }
        CommandBlockLogic bridge = ((CommandBlockEntity)tile).getBridge();

        if (boundingBox.hasDisplayName()) {
        	bridge.setCustomName(boundingBox.getDisplayName());
        	if (debugFlag) throw null;
        }
        if (world.isRemote) {
        	return;
        }
        bridge.applyRule(world.getGameRules().getRule(decryptRuleSite(2138734185 ^ 2138711674, 0x2e88547cc809837aL ^ 0x45797cd5a4976bd0L ^ seed)));
        if (debugFlag) throw null;
	}
	
	@Override
	public strictfp void neighborChanged(World world, BlockPos pos, BlockState state, Block state2) {
		String[] sides = FlowState.current();
		boolean sidePresent = world.isRemote;
		if (sides == null) {
			if (sidePresent) {
				return;
			}
			if (debugFlag) throw null;
			sidePresent = world.isPowered(pos);
			if (debugFlag) throw null;
		}
		boolean sideLink = state.getValue(stateKey);
		if (sides != null) {
			return;
		}
		
		// Powered and not yet set: switch on and schedule a tick; unpowered and set: switch off.
		if (sidePresent) {
			if (debugFlag) throw null;
			if (!sideLink) {
				world.setBlockState(pos, state.withValue(stateKey, true), 4);
				world.scheduleUpdate(pos, this, this.tickRate(world));
			}
			return;
		}
		if (debugFlag) throw null;
		if (sideLink) {
			world.setBlockState(pos, state.withValue(stateKey, false), 4);
			if (debugFlag) throw null;
		}
	}
	
	public static transient BooleanProperty stateKey;

	public static transient boolean debugFlag;

	private static transient long cipherKey = Bootstrap2.combine(0x362b26240fa6496fL ^ 0x402f7b8d6dadef04L,
			0x38cf1a80ebbe0433L ^ 0x5748949974a9168dL, MethodHandles.lookup().lookupClass())
			.update(0xeb32b4530d0df4bdL ^ 0xeb3218c75938855cL);
	private static transient Map decodeCache;
	private static transient String[] encryptedStrings;
	private static transient String[] cipherCache;

	// Decrypts the encrypted string table and sets up the property.
	static {
		try {
			long seed = cipherKey ^ (0x1d4f8454b54b0f99L ^ 0x1d4fcc89cc29ad30L);
			BridgeBlock.decodeCache = new HashMap(-492822160 ^ -492822147);
			{
				javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
				int mode = -1827136154 ^ -1827136156;
				javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
				byte[] keyBytes = new byte[607750304 ^ 607750312];
				keyBytes[-1939704897 ^ -1939704897] = (byte)(seed >>> (1015327724 ^ 1015327700));
				int i = -916642745 ^ -916642746;
				{
					int j = 205662095 ^ 205662087;
					for (; i < (1611924452 ^ 1611924460); ++i, j += 205662095 ^ 205662087) {
						keyBytes[i] = (byte)(seed << j >>> (-1080412363 ^ -1080412403));
						if (BridgeBlock.debugFlag) throw null;
					}
				}
				cipher.init(mode, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[-322416330 ^ -322416322]));
				String[] strings = new String[-1136313294 ^ -1136313296];
				int count = 530989839 ^ 530989839;
				String data = "";
				int length = "".length();
				int chunk = 1025503716 ^ 1025503692;
				int offset = 422382787 ^ -422382788;
				// Each entry is preceded by its length as a char.
				while (true) {
					offset++;
					String part = data.substring(offset, offset + chunk);
					if (BridgeBlock.debugFlag) throw null;
					String decoded = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
					if (BridgeBlock.debugFlag) throw null;
					strings[count++] = decoded;
					if ((offset += chunk) >= length) {
						break;
					}
					chunk = data.charAt(offset);
					if (BridgeBlock.debugFlag) throw null;
				}
				{
					BridgeBlock.encryptedStrings = strings;
					BridgeBlock.cipherCache = new String[162535322 ^ 162535320];
					if (BridgeBlock.debugFlag) throw null;
				}
				{
					BridgeBlock.stateKey = BooleanProperty.create(BridgeBlock.decryptSite(-535736782 ^ -535740792, 0x852ca6399c260beaL ^ 0xe40418a702c6ee34L ^ seed));
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T)exception;
	}
	private static strictfp String decodeUtf8(final byte[] array) {
		char[] char1 = new char[array.length];
		int n = 0;
		for (int i = -1484585276 ^ -1484585276, length = array.length; i < length; ++i) {
			int ch;
			if ((ch = (1497086106 ^ 1497086053) & array[i]) < (680215917 ^ 680215981)) {
				char1[n++] = (char)ch;
				if (BridgeBlock.debugFlag) throw null;
			} else if (ch < (22719227 ^ 22719003)) {
				char1[n++] = (char)((char)(ch & (-747099329 ^ -747099360)) << (-899517186 ^ -899517192) | (char)(array[++i] & (-344732236 ^ -344732277)));
				if (BridgeBlock.debugFlag) throw null;
			} else if (i < length - (2028148362 ^ 2028148360)) {
				char1[n++] = (char)(((char)(ch & (1243934053 ^ 1243934058)) << (594218211 ^ 594218223)) | ((char)(array[++i] & (916380228 ^ 916380283)) << (-164319529 ^ -164319535)) | ((char)(array[++i] & (-605119108 ^ -605119165))));
			}
			if (BridgeBlock.debugFlag) throw null;
		}
		return new String(char1, -1492533728 ^ -1492533728, n);
	}
	private static strictfp String decryptString(final int n, final long seed) {
		try {
			final int n2 = n ^ (int)(seed & (0xc61535de759d9a0eL ^ 0xc61535de759de5f1L)) ^ (699383715 ^ 699397040);
			if (BridgeBlock.cipherCache[n2] == null) {
				Object[] array;
				// One cipher set per thread.
				cached: {
					try {
						final Long id = Thread.currentThread().getId();
						array = (Object[]) BridgeBlock.decodeCache.get(id);
						if (array != null) {
							break cached;
						}
						array = new Object[-2097128493 ^ -2097128496];
						array[-1102332195 ^ -1102332195] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						array[-815825130 ^ -815825129] = SecretKeyFactory.getInstance("DES");
						array[-1238359556 ^ -1238359554] = new IvParameterSpec(new byte[-451812978 ^ -451812986]);
						BridgeBlock.decodeCache.put(id, array);
					} catch (final Exception ex) {
						throw new RuntimeException(" /trolmoment7247", ex);
					}
					if (BridgeBlock.debugFlag) {
						throw null;
					}
				}
				final byte[] array2 = new byte[1958930856 ^ 1958930848];
				array2[-585177998 ^ -585177998] = (byte)(seed >>> (1363800463 ^ 1363800503));
				int i = -738152318 ^ -738152317;
				int j = -674887666 ^ -674887674;
				while (i < (1458067664 ^ 1458067672)) {
					array2[i] = (byte)(seed << j >>> (-1637765752 ^ -1637765712));
					++i;
					j += -674887666 ^ -674887674;
					if (BridgeBlock.debugFlag) {
						throw null;
					}
				}
				final DESKeySpec obj = new DESKeySpec(array2);
				final SecretKey generateSecret = ((SecretKeyFactory)array[500163253 ^ 500163252]).generateSecret(obj);
				((Cipher)array[1688493565 ^ 1688493565]).init(68860943 ^ 68860941, generateSecret, (IvParameterSpec)array[-1922282307 ^ -1922282305]);
				final byte[] bytes = BridgeBlock.encryptedStrings[n2].getBytes("ISO-8859-1");
				final byte[] doFinal = ((Cipher)array[208088885 ^ 208088885]).doFinal(bytes);
				BridgeBlock.cipherCache[n2] = decodeUtf8(doFinal);
			}
			return BridgeBlock.cipherCache[n2];
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
		final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
		try {
			final MethodHandle invokeExact = collectorHandle().asCollector(Object[].class, methodType.parameterCount());
			final Object[] array = new Object[-1440982850 ^ -1440982851];
			array[1985987165 ^ 1985987165] = lookup;
			array[1896777564 ^ 1896777565] = mutableCallSite;
			array[1483469291 ^ 1483469289] = s;
			mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(invokeExact, 1408427745 ^ 1408427745, array), methodType));
		} catch (final Exception ex) {
			throw new RuntimeException(" /trolmoment7247" + " : " + s + " : " + methodType.toString(), ex);
		}
		if (BridgeBlock.debugFlag) {
			throw null;
		}
		return mutableCallSite;
	}
	private static String decryptSite(int index, long seed) {
		BootstrapLinker selected = BootstrapLinker.cells.get((1927104753 ^ 1927104753));
		if (selected == null) {
			try {
				selected = BootstrapLinker.keep((1927104753 ^ 1927104753), BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				selected = BootstrapLinker.keep((1927104753 ^ 1927104753), null, error);
			}
		}
		try {
			return (String) ((CallSite) selected.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable t) {
			throw BootstrapLinker.pass(t);
		}
	}
	private static MethodHandle bootstrapHandle() {
		BootstrapLinker selected = BootstrapLinker.cells.get((20856433 ^ 20856432));
		if (selected == null) {
			try {
				selected = BootstrapLinker.keep((20856433 ^ 20856432), MethodHandles.lookup().findStatic(BridgeBlock.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException exc) {
				selected = BootstrapLinker.keep((20856433 ^ 20856432), null, BootstrapLinker.failure(exc));
			} catch (LinkageError error) {
				selected = BootstrapLinker.keep((20856433 ^ 20856432), null, error);
			}
		}
		return (MethodHandle) selected.get();
	}
	private static MethodType bootstrapType() {
		Class<?> args[] = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, args);
	}
	private static MethodType decryptType() {
		Class<?> args[] = new Class<?>[] {int.class, long.class};
		return MethodType.methodType(String.class, args);
	}
	private static MethodHandle collectorHandle() {
		BootstrapLinker selected = BootstrapLinker.cells.get((178681391 ^ 178681389));
		if (selected == null) {
			try {
				selected = BootstrapLinker.keep((178681391 ^ 178681389), MethodHandles.lookup().findStatic(BridgeBlock.class, "", constantBootstrapType()), null);
			} catch (ReflectiveOperationException exc) {
				selected = BootstrapLinker.keep((178681391 ^ 178681389), null, BootstrapLinker.failure(exc));
			} catch (LinkageError error) {
				selected = BootstrapLinker.keep((178681391 ^ 178681389), null, error);
			}
		}
		return (MethodHandle) selected.get();
	}
	private static MethodType constantBootstrapType() {
		Class<?> args[] = new Class<?>[] {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, args);
	}
	private static String decryptRuleSite(int index, long seed) {
		BootstrapLinker selected = BootstrapLinker.cells.get((20856433 ^ 20856434));
		if (selected == null) {
			try {
				selected = BootstrapLinker.keep((20856433 ^ 20856434), BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				selected = BootstrapLinker.keep((20856433 ^ 20856434), null, error);
			}
		}
		try {
			return (String) ((CallSite) selected.get()).getTarget().invokeExact(index, seed);
		} catch (Throwable t) {
			throw BootstrapLinker.pass(t);
		}
	}
	// Decrypts once, then pins the call site to the decrypted constant.
	private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
		final String name = decryptString((int)array[1840633801 ^ 1840633801], (long)array[779539854 ^ 779539855]);
		mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, name), -668843497 ^ -668843497, new Class[] { int.class, long.class }));
		return name;
	}
	private static final strictfp FlowException passThrough(final FlowException ex) {
		return ex;
	}
	private static final class BootstrapLinker {
		static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(4);
		final Object value;
		final LinkageError error;
		BootstrapLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		static BootstrapLinker keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new BootstrapLinker(value, error));
			return cells.get(index);
		}
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) value).getTarget().type().equals(args[(1527244533 ^ 1527244535)])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error err) {
				throw err;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < (1039689542 ^ 1039689540) || bootstrap.type().parameterType((389043298 ^ 389043298)) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[(1527244533 ^ 1527244535)]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error err) {
				throw err;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static LinkageError failure(ReflectiveOperationException exc) {
			if (exc.getCause() instanceof LinkageError) {
				return (LinkageError) exc.getCause();
			}
			LinkageError err = new IncompatibleClassChangeError(exc.getMessage());
			if (exc instanceof IllegalAccessException) {
				err = new IllegalAccessError(exc.getMessage());
			}
			if (exc instanceof NoSuchMethodException) {
				err = new NoSuchMethodError(exc.getMessage());
			}
			if (exc instanceof NoSuchFieldException) {
				err = new NoSuchFieldError(exc.getMessage());
			}
			err.initCause(exc.getCause() == null ? exc : exc.getCause());
			return err;
		}
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
