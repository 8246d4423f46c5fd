/*
 * Defines a base for entities fixed to a block face. Each one keeps a block position and a
 * horizontal facing, and derives from them its world coordinates, its yaw and a thin bounding box
 * sized by getBlockWidth and getBlockHeight. Any push, nonzero motion, player collision or
 * accepted damage kills the entity and passes the cause to applyHit; on the server it also
 * rechecks its placement every 101 ticks and dies the same way if that check fails. Position and
 * facing go to and from a CompoundTag under keys returned by private static getters, each of which
 * decrypts a string from a class-wide table on first use, links a call site and then returns the
 * cached string.
 */
package game;

import common.Bootstrap2;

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

import org.apache.commons.lang3.Validate;
import tag.CompoundTag;
import __.Vec3;
import geometry.BoundingBox;
import __.Entity;
import world.BlockPos;

public abstract class AbstractEntity extends Entity
{
	public AbstractEntity(World world)
	{
		super(world);
		// Passes 0.5 by 0.5 to setSize before any facing exists; updateBoundingBox replaces that
		// box once setBlock runs.
		setSize(0.5f, 0.5f);
	}
	
	@Override
	public void addVelocity(double x, double y, double z)
	{
		// Clients ignore the call and a dead entity is not hit twice. On the server any nonzero
		// vector, however small, kills the entity and reports a hit with no source, so the entity
		// never moves.
		if(world.isRemote || this.isDead) return;
		if(x * x + y * y + z * z > 0.0D)
		{
			setDead();
			applyHit(null);
		}
	}
	@Override
	public void applyMotion(double x, double y, double z)
	{
		// Same rule as addVelocity: the motion is never applied, and a nonzero vector ends the
		// entity.
		if(world.isRemote || this.isDead) return;
		if(x * x + y * y + z * z > 0.0D)
		{
			setDead();
			applyHit(null);
		}
	}
	@Override
	public boolean canBePushed()
	{
		// Not pushable but still collidable, so other entities cannot shove it, yet it can be hit.
		return false;
	}
	@Override
	public boolean canBeCollidedWith()
	{
		return true;
	}

	/**
	 * position is the block the entity is tied to and block is its horizontal facing. transient
	 * only keeps them out of Java serialization; they are saved through the tag methods instead.
	 */
	protected transient BlockPos position;
	public transient Direction block;
	
	@Override
	public Direction getHorizontalFacing()
	{
		// Returns the stored facing as it is, so the result is null until setBlock has run.
		return block;
	}
	
	public AbstractEntity(World world, BlockPos position)
	{
		// The facing is not set here, so callers must call setBlock before the entity has
		// coordinates or a bounding box.
		this(world);
		this.position = position;
	}
	
	public boolean checkPlacement()
	{
		// Placement holds only if nothing is inside the box, every block behind the covered area
		// is solid or a diode block, and no other AbstractEntity collides. Sizes are in sixteenths
		// of a block: a width of 32 gives 2 columns, and 8 still gives 1 because of the max.
		if(!world.getEntitiesWithin(this, getBoundingBox()).isEmpty()) return false;
		int width = Math.max(1, getBlockWidth() / 16);
		int height = Math.max(1, getBlockHeight() / 16);
		
		// origin is the block behind the entity. Columns run along the counter-clockwise side of
		// the facing and rows go up from there, which matches the sideways shift in
		// updateBoundingBox.
		BlockPos origin = this.position.offset(block.getOpposite());
		Direction blockFacing = block.getCounterClockWise();
		
		for(int x = 0; x < width; ++x) for(int y = 0; y < height; ++y)
		{
			BlockPos pos = origin.offset(blockFacing, x).up(y);
			BlockState info = world.getBlockState(pos);
				
			if(!info.getBlock().getMaterial().isSolid() && !DiodeBlock.isDiodeBlock(info.getBlock())) return false;
		}
		
		// After the support check, any colliding entity that is itself an AbstractEntity makes the
		// spot invalid.
		for(Object entity : world.getCollidingEntities(this, getBoundingBox()))
		{
			if(entity instanceof AbstractEntity) return false;
		}
		return true;
	}
	
	public BlockPos getPosition()
	{
		return position;
	}
	
	/**
	 * Sizes are in sixteenths of a block; they drive both the placement grid and the bounding box.
	 */
	public abstract int getBlockWidth();
	public abstract int getBlockHeight();
	
	protected void setBlock(Direction value)
	{
		// The facing must be non-null and horizontal, or Validate throws.
		Validate.notNull(value);
		Validate.isTrue(value.getAxis().isHorizontal());
		
		this.block = value;
		// Yaw is the horizontal index times 90, so index 2 gives 180. prevRotationYaw is set too,
		// so there is no turn to interpolate.
		this.rotationYaw = this.prevRotationYaw = this.block.getHorizontalIndex() * 90;
		
		// Runs last because updateBoundingBox does nothing while block is null.
		updateBoundingBox();
	}
	
	/**
	 * Each kill path here calls this after setDead, passing the entity that caused the death, or
	 * null when the cause is motion or a failed placement check.
	 */
	public abstract void applyHit(Entity entity);
	
	@Override
	public boolean onCollideWith(Entity entity)
	{
		// Only players count. The collision becomes a zero-damage attack, which is still enough
		// for attackEntityFrom to kill the entity.
		if(!(entity instanceof Player)) return false;
		return attackEntityFrom(DamageSource.fromPlayer((Player)entity), 0);
	}
	
	private double halfOffset(int inSize)
	{
		// Sizes that are a multiple of 32 span an even number of blocks, so the centre moves half
		// a block onto a shared edge: 32 or 64 gives 0.5, while 16 or 48 gives 0.
		return (inSize % 32) == 0 ? 0.5 : 0;
	}
	
	private void updateBoundingBox()
	{
		// Needs position to be non-null once block is set. The method overwrites posX, posY and
		// posZ as well as the box.
		if(this.block == null) return;
		
		// Starts at the block centre. For example, position (10, 64, 10) with a facing whose
		// offsetZ is 1 gives z = 10.5, and after the pull back z = 10.5 − 0.46875 = 10.03125.
		double x = this.position.getX() + 0.5;
		double y = this.position.getY() + 0.5;
		double z = this.position.getZ() + 0.5;
		
		double widthOffset = halfOffset(this.getBlockWidth());
		double heightOffset = halfOffset(this.getBlockHeight());
		
		// move the centre back against the direction of the block
		x -= this.block.getOffsetX() * 0.46875;
		z -= this.block.getOffsetZ() * 0.46875;
		
		// Height takes its half-block shift upward, and width takes its shift sideways along the
		// counter-clockwise direction.
		y += heightOffset;
		
		Direction blockFacing = this.block.getCounterClockWise();
		
		x += widthOffset * blockFacing.getOffsetX();
		z += widthOffset * blockFacing.getOffsetZ();
		
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		
		double xSize = this.getBlockWidth();
		double ySize = this.getBlockHeight();
		// The face spans the width along the side axis and the height vertically. The axis the
		// entity faces is then forced to 1, one sixteenth of a block thick.
		double zSize = this.getBlockWidth();

		if(this.block.getAxis() == Direction.Axis.Z) zSize = 1.0;
		else xSize = 1.0;
		
		// Half-extents are size/32, so a width of 32 gives ±1 block and the forced thin side gives
		// ±1/32.
		double xr = xSize / 32.0;
		double yr = ySize / 32.0;
		double zr = zSize / 32.0;
		
		BoundingBox bb = new BoundingBox(x - xr, y - yr, z - zr, x + xr, y + yr, z + zr);
		this.setBoundingBox(bb);
	}

	/**
	 * No extra synced data is registered for these entities.
	 */
	@Override
	protected void registerData()
	{
	}

	@Override
	public boolean attackEntityFrom(DamageSource source, float amount)
	{
		// Invulnerable sources are refused. On clients, or when the entity is already dead, the
		// attack counts as handled with no effect; otherwise the entity dies and applyHit gets the
		// true source, which may be null.
		if(this.isEntityInvulnerable(source)) return false;
		if(this.isDead || this.world.isRemote) return true;
		this.setDead();
		this.setBeenAttacked();
		this.applyHit(source.getTrueSource());
		return true;
	}
	
	@Override
	public void setPosition(double x, double y, double z)
	{
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		BlockPos orig = this.position;
		this.position = new BlockPos(x, y, z);
		// Within the same block the raw coordinates stay as given. A change of block position
		// rebuilds the box, which also snaps posX, posY and posZ to the derived centre, and then
		// flags the entity airborne.
		if(this.position.equals(orig)) return;
		this.updateBoundingBox();
		this.isAirBorne = true;
	}
	
	@Override
	public void onUpdate()
	{
	    // The previous position is copied every tick, so interpolation sees no movement.
	    this.prevPosX = this.posX;
	    this.prevPosY = this.posY;
	    this.prevPosZ = this.posZ;
	    
		// ticks is compared before the increment, so calls with ticks 0 to 99 return and the check
		// runs on the 101st call. Clients return before the reset, so only the server counts in
		// 101-tick cycles.
		if(ticks++ != 100) return;
		if (this.world.isRemote) return;
		ticks = 0;
		if (this.isDead) return;
		// A failed placement check kills the entity with no source.
		if (checkPlacement()) return;
		this.setDead();
		this.applyHit(null);
	}
    /**
     * Counter for the placement recheck. It is not written to the tag, so it starts from 0 for a
     * reloaded entity.
     */
    private transient int ticks;
	
	@Override
	public void readEntityFromNBT(CompoundTag tag)
	{
		// Each tag method XORs the class-wide stringKey with its own constant, then XORs the
		// result into each getter's key argument.
		long key = stringKey ^ 0x701584d9a821L;
		// x, y and z are read as doubles and turned into a BlockPos.
		this.position = new BlockPos(tag.getDouble(xReadKey(20979, 0x190d46c080a8f125L ^ key)),
				tag.getDouble(yReadKey(27201, 0x215abd2b69c84a90L ^ key)),
				tag.getDouble(zReadKey(3245, 0x3b8be2ac6e55ac72L ^ key)));
		
		Direction block;
		
		// Reads the facing from the first of three key forms that is present; hasKeyOfType checks
		// the type code as well as the key. Only this first form also moves position one block
		// along the facing.
		if(tag.hasKeyOfType(blockCheckKey(12888, 0x64b625e09568128bL ^ key), 99))
		{
			block = Direction.getHorizontal(tag.getByte(blockKey(16847, 0x51c21dabf3f8e11aL ^ key)));
			this.position = this.position.offset(block);
		}else if(tag.hasKeyOfType(altBlockCheckKey(10261, 0x1a45107bc9bc08c1L ^ key), 99))
		{
			block = Direction.getHorizontal(tag.getByte(altBlockKey(10261, 0x1a45107bc9bc08c1L ^ key)));
		}else
		{
			block = Direction.getHorizontal(tag.getByte(defaultBlockKey(21796, 0x640e5dd05904f5f8L ^ key)));
		}
		
		// setBlock runs after position is final, so the box and coordinates are built from it.
		this.setBlock(block);
    }
	
	@Override
	public void writeEntityToNBT(CompoundTag tag)
	{     
		long key = stringKey ^ 0xe772e5d0606L;
		// Writes the facing as its horizontal index in a byte, followed by the block position's x,
		// y and z as doubles.
		tag.setByte(sizeWriteKey(6734, 0x27c6f660e04314bbL ^ key), (byte)(this.block.getHorizontalIndex()));

		tag.setDouble(xWriteKey(19200, 0x7ce07bb8cc67c5f9L ^ key), this.getPosition().getX());
		tag.setDouble(yWriteKey(2463, 0x679db26b774d876fL ^ key), this.getPosition().getY());
		tag.setDouble(zWriteKey(16930, 0x143cc6cd5cd2ccd5L ^ key), this.getPosition().getZ());
    }

	/**
	 * Class-wide value from Bootstrap2. Its initializer appears before the static block, so it is
	 * already set when that block derives its key from it.
	 */
	private static transient long stringKey = Bootstrap2.combine(0xa9387604eacbc9d5L, 0x755e7da015cd31c0L,
			MethodHandles.lookup().lookupClass()).update(0x5296a6e259dfL);

	// Decrypts the string table that decryptString works from.
    static
    {
		try
		{
			// cipherCache, encryptedStrings and decryptedStrings are declared after this block
			// with no initializers, so the values assigned here are kept.
			cipherCache = new HashMap<>(13);
			
			// The DES key is the eight bytes of m, most significant first: byte i holds bits 63−8i
			// down to 56−8i.
			long m = stringKey ^ 0x1b316e862b91L;
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(m >>> 56);
			for(int i = 1; i < 8; ++i) keyBytes[i] = (byte)((m << (i * 8)) >>> 56);
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] encryptedStrings = new String[11];
			int count = 0;
			String data = "";
			int dataLength = data.length();
			int chunkLength = 16;
			int offset = -1;
			boolean lastBlock = false;
			// The first chunk of each data string is 16 chars long. After that, the char at the
			// current offset gives the length of the next chunk, which starts one char later. When
			// the first data string runs out, the second is read the same way, and the loop stops
			// after it. Each decrypted chunk fills the next table slot.
			while(true)
			{
				offset++;
				String chunk = data.substring(offset, offset + chunkLength);
				encryptedStrings[count++] = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if((offset += chunkLength) < dataLength)
				{
					chunkLength = data.charAt(offset);
					continue;
				}
				if(lastBlock) break;
				// continue with the second block of data
				data = "";
				dataLength = data.length();
				chunkLength = 16;
				offset = -1;
				lastBlock = true;
			}
			AbstractEntity.encryptedStrings = encryptedStrings;
			// Filled on demand by decryptString, one slot per table entry.
			decryptedStrings = new String[11];
		}catch(Throwable t)
		{
			// Any failure, checked or not, is rethrown unchanged, which makes class initialization
			// fail.
			throw rethrow(t);
		}
    }
	/**
	 * Per-thread cipher objects keyed by thread id, used by decryptString.
	 */
	private static transient Map cipherCache;
	private static transient String[] encryptedStrings;
	private static transient String[] decryptedStrings;
	
    private static CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String callsiteName, final MethodType type)
    {
        // The first target collects the call's arguments into an Object[] and puts lookup, the
        // site and the name in front, so the first call runs the handle from
        // stringBootstrapHandle. explicitCastArguments adapts that Object-returning handle to the
        // site's type.
        MutableCallSite site = new MutableCallSite(type);
        
        try
        {
        	MethodHandle target = stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
        	target = MethodHandles.insertArguments(target, 0, lookup, site, callsiteName);
        	target = MethodHandles.explicitCastArguments(target, type);
        	site.setTarget(target);
        }catch(Exception e)
        {
        	// Setup failures are wrapped together with the call site's name and type.
        	throw new RuntimeException(" /trolmoment3948" + " : " + callsiteName + " : " + type.toString(), e);
        }
        return site;
    }
    
    /**
     * Holds one linked result per slot: either a value or the LinkageError from trying to link it.
     */
    private static final class LinkageCache
    {
        /**
         * Slot 0 holds the string bootstrap handle and slot 2 the call-site bootstrap handle;
         * slots 1 and 3 to 13 each hold the call site of one key getter.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        LinkageCache(final Object value, final LinkageError error)
        {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCache keep(final int index, final Object value, final LinkageError error)
        {
        	// compareAndSet keeps the first result stored in a slot. A thread that loses the race
        	// gets the winner's entry, so all callers see one value or one error.
        	LinkageCache.cells.compareAndSet(index, null, new LinkageCache(value, error));
        	return LinkageCache.cells.get(index);
        }
        
		Object get()
		{
			// A cached error is rethrown on every later use, so a failed link is never retried.
			if(this.error != null) throw this.error;
			return this.value;
		}
        
        /**
         * Runs a bootstrap handle and requires a CallSite whose target type equals args[2], the
         * requested MethodType. Errors pass through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(final MethodHandle relay, final Object... args)
        {
            try
            {
                Object value = relay.invokeWithArguments(args);
                if(!(value instanceof CallSite)) throw new ClassCastException();
                if(!((CallSite)value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            }catch(Error e)
            {
            	throw e;
            }catch(Throwable th)
            {
            	throw new BootstrapMethodError(th);
            }
        }
        
        static Object constant(MethodHandle relay, final Object... args)
        {
            try
            {
                // Requires a handle of at least two parameters whose first is a Lookup. Its result
                // is passed through an identity handle of type args[2], which casts it to that
                // class.
                if(relay.type().parameterCount() < 2 || relay.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(relay.invokeWithArguments(args));
            }catch(Error e)
            {
            	throw e;
            }catch(Throwable th)
            {
            	throw new BootstrapMethodError(th);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex)
        {
            // Maps a reflective failure to the matching LinkageError. An existing LinkageError
            // cause is returned as it is; access, missing method and missing field failures get
            // their own errors; anything else becomes IncompatibleClassChangeError.
            if(ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if(ex instanceof IllegalAccessException) error = new IllegalAccessError(ex.getMessage());
            if(ex instanceof NoSuchMethodException) error = new NoSuchMethodError(ex.getMessage());
            if(ex instanceof NoSuchFieldException) error = new NoSuchFieldError(ex.getMessage());
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable wrap) throws T
        {
            // The unchecked cast to T lets checked exceptions leave undeclared, and the
            // RuntimeException return type lets callers write throw pass(...).
            throw (T)wrap;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        // The same unchanged rethrow as LinkageCache.pass, used by the static block and
        // decryptString.
        throw (T)thrown;
    }

    private static Object stringBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] data) {
        // data holds the call's index and key, boxed.
        String string = decryptString(((Integer)data[0]).intValue(), ((Long)data[1]).longValue());
        MutableCallSite string_site = site;
        MethodHandle string_handle = MethodHandles.constant(String.class, string);
        MethodHandle string_getter = MethodHandles.dropArguments(string_handle, 0, new Class[]{int.class, long.class});
        // Rebinds the site to a constant that ignores its int and long arguments, so later calls
        // through the site return the string without decrypting again.
        string_site.setTarget(string_getter);
        return string;
    }

    private static MethodType stringBootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
    }

    private static MethodHandle stringBootstrapHandle() {
        // Looks up the static method of stringBootstrapType once and caches the handle, or the
        // failure, in slot 0.
        LinkageCache cache = LinkageCache.cells.get(0);
        if(cache == null) try {
            cache = LinkageCache.keep(0, MethodHandles.lookup().findStatic(AbstractEntity.class, "", stringBootstrapType()), null);
        } catch(ReflectiveOperationException ex) {
            cache = LinkageCache.keep(0, null, LinkageCache.failure(ex));
        } catch(LinkageError error) {
            cache = LinkageCache.keep(0, null, error);
        }
        return (MethodHandle)cache.get();
    }

    private static String decryptString(final int index, final long key) {
        try {
            // The slot is index XOR the low 15 bits of key XOR a fixed constant. Each slot is
            // decrypted once and then served from decryptedStrings.
            int dx = index ^ (int)(key & 0x7fffL) ^ 0x797d;
            if(decryptedStrings[dx] == null) {
                Object objects[];
                try {
                    // Cipher objects are not shared between threads; each thread id gets its own
                    // cipher, key factory and IV, created on first use.
                    Long thID = Thread.currentThread().getId();
                    objects = (Object[])cipherCache.get(thID);
                    if(objects == null) {
                        objects = new Object[3];
                        objects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objects[1] = SecretKeyFactory.getInstance("DES");
                        objects[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(thID, objects);
                    }
                }catch(Exception ex) {
                    throw new RuntimeException(" /trolmoment3948", ex);
                }
                byte dx2[] = new byte[8];
                // The eight bytes of key, most significant first, form the DES key for this entry.
                dx2[0] = (byte)( key >>> 56 );
                for(int i = 1; i < 8; i++) {
                    dx2[i] = (byte)( (key << (i * 8)) >>> 56 );
                }
                DESKeySpec dks = new DESKeySpec(dx2);
                SecretKey skey = ((SecretKeyFactory)objects[1]).generateSecret(dks);
                ((Cipher)objects[0]).init(Cipher.DECRYPT_MODE, skey, (IvParameterSpec)objects[2]);
                byte dbytes[] = encryptedStrings[dx].getBytes("ISO-8859-1");
                decryptedStrings[dx] = decodeChars(((Cipher)objects[0]).doFinal(dbytes));
            }
            return decryptedStrings[dx];
        }catch(Throwable t) {
            throw rethrow(t);
        }
    }

    // Turns decrypted bytes back into characters (one, two or three bytes per char).
    private static String decodeChars(final byte[] bytes) {
        // A lead byte below 0xC0 becomes one char. A byte from 0xC0 to 0xDF takes 5 bits plus 6
        // from the next byte, so C3 A9 gives (3<<6)|0x29 = 0xE9. Higher lead bytes take 4+6+6
        // bits, but only when two bytes follow; otherwise the lead byte is skipped.
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while(index < length) {
            int value = 0xFF & bytes[index];
            if(value < 0xC0) {
                chars[count++] = (char)value;
            } else if(value < 0xE0) {
                char high = (char)((char)(value & 0x1F) << 6);
                index++;
                chars[count++] = (char)(high | (char)(bytes[index] & 0x3F));
            } else if(index < length - 2) {
                char high = (char)((char)(value & 0x0F) << 12);
                index++;
                char middle = (char)(high | (char)(bytes[index] & 0x3F) << 6);
                index++;
                chars[count++] = (char)(middle | (char)(bytes[index] & 0x3F));
            }
            index++;
        }
        // count can end below the byte length, so only that many chars are used.
        return new String(chars, 0, count);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodHandle callSiteBootstrapHandle() {
        // Uses the same caching as stringBootstrapHandle, here in slot 2 for the static method of
        // callSiteBootstrapType.
        LinkageCache cache = LinkageCache.cells.get(2);
        if(cache == null) try {
            cache = LinkageCache.keep(2, MethodHandles.lookup().findStatic(AbstractEntity.class, "", callSiteBootstrapType()), null);
        } catch(ReflectiveOperationException ex) {
            cache = LinkageCache.keep(2, null, LinkageCache.failure(ex));
        } catch(LinkageError error) {
            cache = LinkageCache.keep(2, null, error);
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType callSiteBootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // Each key getter links its own call site on first use and then returns the decrypted string.
    private static String xReadKey(int index, long key) {
        // The first call links a call site of decryptType through LinkageCache.site and stores it,
        // or the error, in slot 1; later calls reuse it. invokeExact needs the exact (int, long)
        // to String shape, and anything thrown passes on unchanged.
        LinkageCache linked = LinkageCache.cells.get(1);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(1, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String yReadKey(int index, long key) {
        // Same linking as xReadKey, using slot 3.
        LinkageCache linked = LinkageCache.cells.get(3);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String zReadKey(int index, long key) {
        // Same linking as xReadKey, using slot 4.
        LinkageCache linked = LinkageCache.cells.get(4);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String blockCheckKey(int index, long key) {
        // Same linking as xReadKey, using slot 5.
        LinkageCache linked = LinkageCache.cells.get(5);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(5, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String blockKey(int index, long key) {
        // Same linking as xReadKey, using slot 6.
        LinkageCache linked = LinkageCache.cells.get(6);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String altBlockCheckKey(int index, long key) {
        // Same linking as xReadKey, using slot 7.
        LinkageCache linked = LinkageCache.cells.get(7);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(7, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String altBlockKey(int index, long key) {
        // Same linking as xReadKey, using slot 8.
        LinkageCache linked = LinkageCache.cells.get(8);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(8, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String defaultBlockKey(int index, long key) {
        // Same linking as xReadKey, using slot 9.
        LinkageCache linked = LinkageCache.cells.get(9);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(9, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String sizeWriteKey(int index, long key) {
        // Same linking as xReadKey, using slot 10.
        LinkageCache linked = LinkageCache.cells.get(10);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(10, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String xWriteKey(int index, long key) {
        // Same linking as xReadKey, using slot 11.
        LinkageCache linked = LinkageCache.cells.get(11);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(11, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String yWriteKey(int index, long key) {
        // Same linking as xReadKey, using slot 12.
        LinkageCache linked = LinkageCache.cells.get(12);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(12, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String zWriteKey(int index, long key) {
        // Same linking as xReadKey, using slot 13, the last slot of the 14-cell array.
        LinkageCache linked = LinkageCache.cells.get(13);
        if(linked == null) {
            try {
                linked = LinkageCache.keep(13, LinkageCache.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch(LinkageError error) {
                linked = LinkageCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch(Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
}
