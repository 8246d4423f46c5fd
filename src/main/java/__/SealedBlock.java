/*
 * A redstone-style block base that is a thin power source and must rest on a block below that
 * carries a signal or holds liquid, dropping as an item when that support goes. Its power level
 * lives in the block state through the abstract getPower and withPower pair. updatePower compares
 * the stored level with countConnections, writes the new level, notifies neighbours, plays an on
 * or off sound and keeps scheduling ticks while powered. The sound names come from strings
 * decrypted twice with DES: once in the static initializer into encodedStrings, then again on
 * first use into decodedStrings. offSoundName and onSoundName reach that decryption through call
 * sites built by bootstrap and cached in CallSiteLinkage cells, and each site rebinds itself to a
 * constant after its first call.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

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
import game.BlockState;
import game.Material;
import game.Player;
import game.Direction;
import world.BlockPos;
import geometry.BoundingBox;
import game.MapColor;
import game.LiquidBlock;

public abstract class SealedBlock extends Block {

    /**
     * Checked throughout the static code; when true, the current step throws a
     * NullPointerException via "throw null" and aborts initialisation, decoding or linking.
     */
    public static transient boolean halted = false; 
    
  /**
   * Base value XORed with a different constant for each use, once in the static initializer and
   * once in updatePower, to form 64-bit DES key seeds.
   */
  private static transient long key = Bootstrap2.combine(0x786A1DAC45875047L, 0x60D4EE1EDDDF81DEL, MethodHandles.lookup().lookupClass())
          .update(0x0DA850210ECDL);
 // Per-thread cipher objects used for string decryption
 private static transient Map cipherCache;
    /**
     * Both arrays have two slots and share indexes: encodedStrings holds the chunks decrypted once
     * at class load, and decodedStrings holds the second decryption, filled lazily by
     * decryptString.
     */
    private static transient String[] encodedStrings;
    private static transient String[] decodedStrings;
 
    static {
        try {
            // Keyed by thread id; each value is an Object[3] of cipher, key factory and IV, built
            // by decryptString on a thread's first lookup.
            cipherCache = new HashMap(13);
            final long seed = key ^ 0x1EE0C2E6D3L;

            
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         
            // 2 is the value of Cipher.DECRYPT_MODE.
            final int mode = 2;
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            
            
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
           
            byte[] encryptionKeyBytes = new byte[8];
            // The seed is split big-endian, with the top byte first. For seed 0x0102030405060708
            // the key bytes are 01 02 03 04 05 06 07 08. DES ignores the lowest bit of each byte,
            // so 56 of the 64 seed bits affect the key.
            encryptionKeyBytes[0] = (byte) (seed >>> 56);

            
            for(int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. For i = 1
                // this yields bits 55..48 of the seed.
                encryptionKeyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
                if (halted) throw null;
            }
         
            final DESKeySpec keySpec = new DESKeySpec(encryptionKeyBytes);
        
            final SecretKey sk = keyFactory.generateSecret(keySpec);

           
            cipher.init(mode, sk, iv);
            
           
            // Each chunk is decrypted here and decrypted once more on first lookup
            {
            // The packed layout is a first chunk of 32 chars, then each later chunk prefixed by
            // one char whose value is its length. With [32 chars][len 16][16 chars], the loop
            // reads chars 0..31, reads the length char at 32, then reads 33..48 and stops because
            // offset 49 reaches the length.
            String value = "";
            int offset = -1;
            int length = value.length();
            int chunkSize = 32;
            int n = 0;
            String[] encodedDestination = new String[2];
            while (true) {
              // This increment starts the first pass at offset 0 and, on later passes, steps over
              // the length char just read.
              offset++;
              String chunk = value.substring(offset, offset + chunkSize);
              if (halted) throw null;

              // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the cipher sees
              // the chunk's chars unchanged. The result is interned.
              String encoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
              if (halted) throw null;

              // n counts chunks; with a two-slot array the layout can hold at most two chunks.
              encodedDestination[n++] = encoded;
              if ((offset += chunkSize) >= length) {
                  break;
              }
              chunkSize = value.charAt(offset);
              if (halted) throw null;
            }

           
            encodedStrings = encodedDestination;
            }

            decodedStrings = new String[2];
            if (halted) throw null;
        }
        catch(Throwable thrown) { throw rethrow(thrown); }
    }
 
    /**
     * Decodes a UTF-8-like byte sequence into chars. Each char is built from one, two or three
     * bytes, chosen by the range of its lead byte.
     */
    private static final String bytesToString(final byte[] bytes) {
       
        int n = 0;
        int length = bytes.length;
        final char[] destination = new char[length];

       
        for(int i = 0; i < length; i++) {
            final int b = bytes[i] & 0xff;
            
            // Every byte below 0xC0 is copied as a single char, including 0x80 to 0xBF, which
            // standard UTF-8 would treat as continuation bytes.
            if (b < 0xc0) {
           
                destination[n++] = (char) b;
                if (halted) throw null;
            }
            
            else if (b < 0xe0) {
              
                // Two-byte form: five bits from the lead byte and six from the next. For C3 A9,
                // (0x03<<6)|0x29 gives 0xE9.
                char c = (char) (b & 0x1f);
                c = (char) (c << 6);
               
                c |= bytes[++i] & 0x3f;
                destination[n++] = c;
                
                
                if (halted) throw null;
            }
            
            else if (i < length - 2) {
               
                // Three-byte form, taken only when two more bytes remain, so a lead byte near the
                // end is skipped. For E2 82 AC the result is 0x20AC.
                char c = (char) (b & 0x0f);
                c = (char) (c << 6);
                c |= bytes[++i] & 0x3f;
                c = (char) (c << 6);
                c |= bytes[++i] & 0x3f;
                destination[n++] = c;
            }
            
            if (halted) throw null;
        }
        
        // Return the resulting string.
        return new String(destination,0, n);
    }
 
    private static String decryptString(final int index, final long key_s) {
        try {
            // The index, the low 15 bits of key_s and a constant are XORed to choose a slot. Only
            // the results 0 and 1 fall inside the two-slot arrays.
            int mapIdx = index ^ (int)(key_s & 0x7FFF) ^ 12077;

           
            if(decodedStrings[mapIdx] == null) {
                
                Object[] stuff = null;              
                    
                lookup: {
                try {
                   // Each thread gets its own cipher, factory and IV because a Cipher keeps state
                   // between init and doFinal.
                   final long tId = Thread.currentThread().getId();
                   stuff = (Object[]) cipherCache.get(tId);
                   if (stuff != null) {
                      break lookup;
                   }
                   
                   stuff = new Object[3];
                   stuff[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                   stuff[1] = SecretKeyFactory.getInstance("DES");          
                   stuff[2] = new IvParameterSpec(new byte[8]);

                    cipherCache.put(tId, stuff);
                } catch(final Exception ex) {
                    throw new RuntimeException(" /trolmoment7295", ex);
                 }     
                if (halted) throw null;
                }
                    

               
                // Same big-endian split as the static initializer, but taken from the caller's
                // key_s.
                byte[] encryptionKeyBytes = new byte[8];
                encryptionKeyBytes[0] = (byte) (key_s >>> 56);
                for(int i = 1; i < 8; i++) {
                    encryptionKeyBytes[i] = (byte) ((key_s << (i * 8)) >>> 56);
                    if (halted) throw null;
                }

               
                final DESKeySpec keySpec = new DESKeySpec(encryptionKeyBytes);
                final SecretKey sk = ((SecretKeyFactory)stuff[1]).generateSecret(keySpec);
            
               
                final Cipher cipher = ((Cipher)stuff[0]);
                // The cipher is re-initialised on every miss because each call may bring a
                // different key.
                cipher.init(2, sk, (IvParameterSpec)stuff[2]);
                
               
                // ISO-8859-1 turns the once-decrypted string back into bytes for the second
                // decryption. Its result is cached, so later calls for this slot skip the cipher.
                final byte[] bytes = encodedStrings[mapIdx].getBytes("ISO-8859-1");
                decodedStrings[mapIdx] =
                    bytesToString(
            
                            ((Cipher)stuff[0]).doFinal(bytes)
                    );
            }
        
          
            final String s = (String)decodedStrings[mapIdx];
        
            
            return s;

          } catch (final Throwable thrown) { throw rethrow(thrown); }
        }
    /**
     * After the superclass is built, the material is forced to SOLID and the block is made opaque,
     * whatever material was passed in.
     */
    protected SealedBlock(final Material settings, final MapColor config) {
        super(settings, config);
        this.setMaterial(Material.SOLID);
        this.setOpaque(true);
    }

    @Override
    public boolean hasTileEntity() {
        return false;
    }

    /**
     * Uses the material's own config as the map colour.
     */
    protected SealedBlock(final Material settings) {
        this(settings, settings.getConfig());
    }

    @Override
    public boolean isSideSolid(final Player player, final BlockPos blockPos) {
        return false;
    }

    @Override
    public int getTickDelay() {
        return 1;
    }

    @Override
    public int getWeakPower(final Player player, final BlockPos blockPos, final BlockState blockState, final Direction direction) {
        // Weak power is the stored level on every side.
        return this.getPower(blockState);
    }

    @Override
    public int getSignal(final Player player, final BlockPos blockPos, final BlockState blockState, final Direction direction) {
        // A signal is reported only for Direction.QUERY; every other direction gets 0.
        return (direction == Direction.QUERY) ? this.getPower(blockState) : 0;
    }

    @Override
    public boolean emitsRedstone() {
        return true;
    }

    @Override
    public void setDefaultShape() {
        // The default shape is a full-width slab from height 0.375 to 0.625.
        this.setBounds(0.0f, 0.375f, 0.0f, 1.0f, 0.625f, 1.0f);
    }

    @Override
    public BoundingBox getCollisionShape(final World world, final BlockPos blockPos, final BlockState blockState) {
        return null;
    }

    protected BoundingBox getShape(final BlockPos blockPos) {
        // Builds a world-space box inset 0.125 on X and Z and 0.25 tall. At (10, 64, -3) it spans
        // 10.125, 64, -2.875 to 10.875, 64.25, -2.125.
        return new BoundingBox(blockPos.getX() + 0.125f, blockPos.getY(), blockPos.getZ() + 0.125f, blockPos.getX() + 1 - 0.125f, blockPos.getY() + 0.25, blockPos.getZ() + 1 - 0.125f);
    }

    @Override
    public void animateTick(final World world, final BlockPos blockPos, final BlockState blockState, final Random random) {
    }

    @Override
    public void neighborChanged(final World world, final BlockPos blockPos, final BlockState blockState, final Block block) {
        // The support is the block below; once it neither carries a signal nor is liquid, the
        // block drops and neighbours are told.
        if (!this.isConnectable(world, blockPos.below())) {
            this.dropAsItem(world, blockPos, blockState, 0);
            world.updateNeighbors(blockPos);
            return;
        }
    }

    @Override
    public boolean canSurvive(final World world, final BlockPos blockPos) {
        return this.isConnectable(world, blockPos.below());
    }

    @Override
    public void onPlace(final World world, final BlockPos blockPos, final BlockState blockState) {
        // A block placed already powered tells its neighbours before the superclass handles
        // placement.
        if (this.getPower(blockState) > 0) {
            this.notifyNeighbors(world, blockPos);
        }
        super.onPlace(world, blockPos, blockState);
    }

    @Override
    public boolean isPowerSource() {
        return true;
    }

    @Override
    public void scheduledTick(final World world, final BlockPos blockPos, final BlockState blockState, final Random tickReason) {
        // Scheduled and random ticks only change power on the server side.
        if (world.isClientSide) {
            return;
        }
        final int power = this.getPower(blockState);
        // Scheduled ticks act only at power 0, where updatePower can raise the level if
        // connections appear. Random ticks handle the powered case.
        if (power == 0) {
            this.updatePower(world, blockPos, blockState, power);
        }
    }

    @Override
    public int tickRate(final World world) {
        return 20;
    }

    @Override
    public void randomTick(final World world, final BlockPos blockPos, final BlockState blockState, final Random random) {
        if (world.isClientSide) {
            return;
        }
        final int power = this.getPower(blockState);
        if (power > 0) {
            this.updatePower(world, blockPos, blockState, power);
        }
    }

    private boolean isConnectable(final World world, final BlockPos blockPos) {
        // A position counts as support when World.hasSignal reports a signal there or the block
        // there is a LiquidBlock.
        return World.hasSignal(world, blockPos) || world.stateAt(blockPos).getBlock() instanceof LiquidBlock;
    }

    protected abstract int countConnections(final World world, final BlockPos blockPos);

    protected void updatePower(final World world, final BlockPos blockPos, final BlockState blockState, final int oldPower) {
        // When FlowState.current() returns non-null, the power compare and write are skipped. The
        // seed is computed before that check but is used only for the sound names.
        final String[] flags = FlowState.current();
        final int connections = this.countConnections(world, blockPos);
        final long seed = key ^ 0x647E4C418591L;
        if (flags != null) {
            // With flags present the state is left as is and only a tick is scheduled
            if (oldPower != 0) {
                world.scheduleTick(blockPos, this, this.tickRate(world));
            }
            return;
        }
        final boolean wasPowered = oldPower > 0;
        final boolean isPowered = connections > 0;
        // Example: at oldPower 0 with 3 connections, power becomes 3, neighbours are notified, the
        // on sound plays and a tick is scheduled 20 ticks ahead. At 3 and 3 there is no write and
        // no sound, but the tick is rescheduled.
        if (oldPower != connections) {
            world.setBlockState(blockPos, this.withPower(blockState, connections), 2);
            this.notifyNeighbors(world, blockPos);
            world.markRangeForUpdate(blockPos, blockPos);
        }
        if (wasPowered && !isPowered) {
         
            // Falling from powered to 0 plays the off sound at pitch 0.5; rising from 0 plays the
            // on sound at pitch 0.6.
            world.playSound(blockPos.getX() + 0.5, blockPos.getY() + 0.1, blockPos.getZ() + 0.5, offSoundName(31467, 0x3CC684E1C3EA7218L ^ seed), 0.3f, 0.5f);
        }
        else if (!wasPowered && isPowered) {
    
            world.playSound(blockPos.getX() + 0.5, blockPos.getY() + 0.1, blockPos.getZ() + 0.5, onSoundName(4906, 0x0E255323973D9BD8L ^ seed), 0.3f, 0.6f);
        }

    
        if (isPowered) {
            world.scheduleTick(blockPos, this, this.tickRate(world));
        }
    }

    protected void notifyNeighbors(final World world, final BlockPos blockPos) {
        // Notifies from this position and from the support below, the one neighborChanged depends
        // on.
        world.notifyNeighbor(blockPos, this);
        world.notifyNeighbor(blockPos.below(), this);
    }

    protected void updateBounds(final BlockState blockState) {
        final int power = this.getPower(blockState);
        final float voxel = 0.0625f;
        final boolean bl = power > 0;
        if (bl) {
            // The inset is 1/16 on X and Z. A powered block is 1/32 tall and an unpowered one is
            // 1/16 tall.
            this.setBounds(0.0625f, 0.0f, 0.0625f, 1 - 0.0625f, 0.03125f, 1 - 0.0625f);
        }
        else {
            this.setBounds(0.0625f, 0.0f, 0.0625f, 1 - 0.0625f, 0.0625f, 1 - 0.0625f);
        }
    }

    @Override
    public void onBreak(final Player player, final BlockPos blockPos) {
        // Reads the state through the player's stateAt and resizes the bounds to match its power.
        final BlockState blockState = player.stateAt(blockPos);
        this.updateBounds(blockState);
    }

    protected abstract int getPower(BlockState p0);

    protected abstract BlockState withPower(BlockState p0, int p1);

    @Override
    public boolean isTransparent() {
        return false;
    }
 
    /**
     * The type variable T is inferred as RuntimeException, so checked throwables pass through
     * undeclared. The return type lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Builds a mutable call site of the requested type. Its target takes (Lookup, MutableCallSite,
     * String, Object[]) from callSiteHandle, gathers the call's arguments into an array, binds
     * lookup, site and name up front, and casts to the site's type.
     */
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = callSiteHandle().asCollector(Object[].class, type.parameterCount());
            Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment7295" + " : " + name + " : " + type.toString(), e);
        }
        if (halted) throw null;
        return site;
    }

    // Decrypts the string once and rebinds the call site to the constant result
    private static Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name,
            final Object[] arguments) {
        // The index arrives boxed as an Integer and the key as a Long because asCollector packed
        // them into Object[].
        String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        // The constant handle ignores the int and long arguments, so later calls through this site
        // return the cached string without decrypting.
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }
 
 private static MethodHandle callSiteHandle() {
    // Cell 0 caches the handle for the collector target. CallSiteLinkage.keep stores either the
    // handle or the error, and the error is rethrown on every get.
    CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
    if (linked == null) {
        try {
            linked = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(SealedBlock.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
        }
    }
    return (MethodHandle) linked.get();
    }

 private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
    }

 private static String offSoundName(int owner, long name) {
    CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
    if (linked == null) {
        try {
            // Cell 1 is the off-sound call site, linked once through bootstrapHandle with type
            // (int, long) returning String.
            linked = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", constantType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
        }
    }
  try {
    // invokeExact needs the static types int, long and String to match constantType exactly, which
    // is why the result is cast here. owner and name become decryptString's index and key.
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(owner, name);
  } catch (Throwable t) {
    throw CallSiteLinkage.<RuntimeException>pass(t);
  }
 }

  private static MethodHandle bootstrapHandle() { 
    CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
    if (linked == null) {
        try {
            // Cell 2 caches the handle of the bootstrap method, with the (Lookup, String,
            // MethodType) returning CallSite shape given by callSiteType.
            linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(SealedBlock.class, "", callSiteType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
        }
    }
    return (MethodHandle) linked.get();
  }
 
 private static MethodType callSiteType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
    }

 private static MethodType constantType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
 }
 
 private static String onSoundName(int owner, long name) {
    CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
    if (linked == null) {
        try {
            // Cell 3 is a separate call site from the off sound, so it rebinds to its own
            // constant.
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", constantType()), null);
        } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
        }
    }
  try {
    return (String) ((CallSite) linked.get()).getTarget().invokeExact(owner, name);
  } catch (Throwable t) {
    throw CallSiteLinkage.<RuntimeException>pass(t);
  }
 }
 

 private static final class CallSiteLinkage {
  /**
   * Four cells, indexes 0 to 3, are used by callSiteHandle, offSoundName, bootstrapHandle and
   * onSoundName.
   */
  static final AtomicReferenceArray cells = new AtomicReferenceArray(new CallSiteLinkage[4]);
    final Object value;
    final LinkageError error;
    
    CallSiteLinkage(Object val, LinkageError err) {

        value = val;
        error = err;
    }
    
  
  private static CallSiteLinkage keep(int cell, Object value, LinkageError failure) {
    CallSiteLinkage lnk = new CallSiteLinkage(value, failure);
    // compareAndSet keeps the first stored entry. A thread that loses the race drops its own entry
    // and returns the winner's.
    cells.compareAndSet(cell, null, lnk);
      
    return (CallSiteLinkage) cells.get(cell);
    }
  
       
    Object get() {
         if (error != null) throw error;
         return value;
     }

        
        /**
         * Runs the bootstrap with (lookup, name, type) and rejects a result that is not a CallSite
         * or whose target type differs from sites[2]. Errors pass through unchanged; any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... sites) {
        try {
            Object that = bsm.invokeWithArguments(sites);
      
          if (!(that instanceof CallSite))
              throw new ClassCastException();
          else if (!((CallSite) that).getTarget().type().equals(sites[2]))
                throw new WrongMethodTypeException();
          else return that;
             
        } catch (Error e) {
              throw e;
        } catch (Throwable e) {
              throw new BootstrapMethodError(e);
        }
      }

        static Object constant(MethodHandle bsm, Object... sites) {
          try {    
         
        // The bootstrap must take at least two parameters, the first a Lookup. The result then
        // passes through an identity handle of the class in sites[2].
        if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
 
          else return MethodHandles.identity((Class<?>) sites[2]).invoke(bsm.invokeWithArguments(sites));

     
         } catch (Error e) {
              throw e;
         } catch (Throwable e) {
               throw new BootstrapMethodError(e);
         }
     }
  
        static LinkageError failure(ReflectiveOperationException thrown) {
       
         // A LinkageError cause is returned as is. Otherwise IllegalAccess, NoSuchMethod and
         // NoSuchField map to their matching errors, and anything else becomes
         // IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError)
              return (LinkageError) thrown.getCause();
        
         LinkageError err;

        err = new IncompatibleClassChangeError(thrown.getMessage());
    
        if (thrown instanceof IllegalAccessException) 
            err = new IllegalAccessError(thrown.getMessage());
        
        if (thrown instanceof NoSuchMethodException)
            err = new NoSuchMethodError(thrown.getMessage());
        
        if (thrown instanceof NoSuchFieldException) 
            err = new NoSuchFieldError(thrown.getMessage());
      
        // The new error's cause is the original cause, or the exception itself when it has none.
        err.initCause(thrown.getCause()  == null ? thrown : thrown.getCause()); 
        
        return err;
    }
      
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)  t; }
 }
}
