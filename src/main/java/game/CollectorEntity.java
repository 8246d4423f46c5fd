/*
 * A minecart entity with a hopper-style inventory. On each server tick it counts down a cooldown
 * while it stays on one block, and when the cooldown ends it tries to pull items through
 * HopperBlockEntity or pick up a nearby item entity. The persisted cooldown key, a world-rule name
 * and the display name are decrypted on first use from a string table that the static initializer
 * builds. Those lookups run through the stringSite methods, LinkageCell, bootstrapCallSite,
 * bootstrapString and decodeString. Whenever the static flag halted is true, most checkpoints
 * throw a NullPointerException.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import world.BlockPos;

public final class CollectorEntity extends ContainerMinecart implements HopperInventory {
    
    /**
     * Written by setActive and configure and read through isActive; tick only counts down and
     * moves items while isActive reports it on the server.
     */
    private transient boolean active;
    /**
     * Cooldown counter, decremented once per tick while the cart stays on the same block;
     * writeState and applyState persist it under a key decrypted from the string table.
     */
    private transient int ticks;
    /**
     * Block position that tick compares with the cart's current position; both constructors set it
     * to BlockPos.ORIGIN.
     */
    private transient BlockPos state;
    
    /**
     * Derived once at class load from Bootstrap2 with this class as input; each method XORs it
     * with its own constant into longDecoded, which becomes part of the keys passed to the
     * stringSite methods.
     */
    private static transient long cachedValue = Bootstrap2.combine(0x973c00828097b791L ^ 0x3a9e599c06f9eca2L,
            0x66405eb2d958b093L ^ 0xaead3fa5c4c56b63L, MethodHandles.lookup().lookupClass())
            .update(0x7db377f62013fdc8L ^ 0x7db354f1aa15fedeL);
    /**
     * Entries produced by the static initializer's outer decryption pass; decodeString decrypts
     * one entry again, by index, when it is first requested.
     */
    private static transient String[] encodedStrings;
    /**
     * Maps a thread id to that thread's Object[] of Cipher, SecretKeyFactory and IvParameterSpec,
     * so a thread reuses its own stateful Cipher instead of sharing one.
     */
    private static transient Map cipherCache;
    /**
     * Decrypted strings by table index; a null slot means the entry has not been decrypted yet.
     */
    private static transient String[] plainCache;
    /**
     * Public flag checked at most steps; when it is true, the checking method throws a
     * NullPointerException through throw null.
     */
    public static transient boolean halted;
    
    /**
     * The result depends only on whether ticks is above zero: one fixed constant for a running
     * cooldown, another otherwise.
     */
    public strictfp boolean hasTicks() {
        final long longDecoded = cachedValue ^ (0x4ebe520d0b6fc094L ^ 0x4ebe2ee73f79a6d3L);
        
        if (this.ticks > 0) {
            return (((int)((long)-2129659342 ^ -2129659341)) != 0);
        }
        
        return (((int)((long)-172144124 ^ -172144124)) != 0);
    }
    
    @Override
    public strictfp double getCenter() {       
        
        // Adds one half to posX, which gives the middle of the cart's block along x.
        double v1 = posX;
        
        double v2 = (1.0 / 2.0);
        
        return v1 + v2;
    }
    
    /**
     * Creates a MutableCallSite of the requested type whose first target is the handle from
     * bootstrapHandle, which has bootstrapString's shape. The first call through the site
     * therefore runs that method, and it can relink the site.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String decodedString, final MethodType type) {
        final MutableCallSite cs = new MutableCallSite(type);
        
        try {            
            // asCollector gathers every argument of the call site into a trailing Object[], so one
            // handle fits a call site of any parameter count.
            final MethodHandle mh1 = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
            // The three bound leading arguments must follow bootstrapType's order: lookup, then
            // the call site, then the name.
            final Object[] args = new Object[(int)((long)615723554 ^ (long)615723553)];
            
            args[(int)((long)1146669715 ^ (long)1146669715)] = lookup;
            args[(int)((long)2012219805 ^ (long)2012219804)] = cs;
            args[(int)((long)1045571265 ^ (long)1045571267)] = decodedString;
            
            // insertArguments binds the leading arguments, and explicitCastArguments adapts the
            // Object return and boxed parameters to the site's exact type, which the invokeExact
            // calls in the stringSite methods require.
            cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh1, (int)((long)2100159641 ^ (long)2100159641), args), type));
        } catch (Exception e) {
            // Any failure while building the target is rethrown with the site's name and type
            // attached to the message.
            throw new RuntimeException(" /trolmoment6691" + " : "
                    + decodedString + " : " + type.toString(), e);
        } if (halted == true) {
            throw null; 
        }
        
        return cs;
    }
    
    @Override
    public strictfp Minecart.Kind getKind()
    {
        
        return Minecart.Kind.COLLECTOR;
    }
    
    @Override
    public strictfp Container createContainer(final Inventory inventory, final Player params)
    {
        
        // The menu is bound to this cart as the hopper inventory and to the given player's
        // inventory.
        return new HopperMenu(inventory, this, params);
    }
    
    @Override
    public strictfp double getWidth()
    {
        
        return posY;
    }
    
    @Override
    public strictfp void attach(final DamageSource damage)
    {
       // The damage goes to the superclass first; the cart then drops a collector block item only
       // if the named world rule is enabled.
       final long longDecoded = cachedValue ^ (0xb26df5564ca56ab7L ^ 0xb26dddc2085be860L);
       
        
        super.attach(damage);
        
        // The rule name comes from stringSite0, keyed by an int and by a long that mixes two
        // constants with longDecoded; a different key would select or decrypt a different entry.
        boolean b = this.world.getRules().isEnabled(stringSite0((int)((long)-1519114442 ^ -1519110541), 0xca3147e298c3ad98L ^ 0xff2a4bcf3c13294fL ^ longDecoded));
        
        if (b == false) {
            return;
        }
        
        float f = (float)0.0D;
        
        // Drops the item form of COLLECTOR_BLOCK with a vertical offset of zero.
        this.dropItem(Item.fromBlock(Blocks.COLLECTOR_BLOCK), (int)((long)-1457740965 ^ -1457740966), f);
        
        if (halted == true) {
            throw null;
        }
    }
    
    // Decodes the bytes of a decrypted string entry into characters (one to three bytes per char).
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int count = (int)((long)1411933010 ^ 1411933010);
        int length;
        // The char array is sized to the byte count because each char uses at least one byte;
        // count tracks the chars actually written, so fewer chars than bytes is normal.
        final char[] chars = new char[length = bytes.length];
        int index = (int)((long)1685959086 ^ 1685959086);
        
        while (index < length) {
            int value;
            // The lead byte is masked to unsigned and its value picks the branch: the first branch
            // stores it as one char, the second consumes two bytes and the third consumes three.
            if ((value = (int)((long)571033754 ^ 571033701) & bytes[index]) < (int)((long)988018199 ^ 988018391)) {
                chars[count++] = (char)value;
                if (halted == true) {
                    throw null;
                }
            } else if (value < (int)((long)-321341626 ^ -321341530)) {
                // Masked lead-byte bits shifted into the high part of the char; the following
                // continuation byte supplies the low bits.
                final char high = (char)((char)(value & (int)((long)1831853142 ^ 1831853129))
                        << (int)((long)-2096337262 ^ -2096337260));
                // Moves to the continuation byte here; the shared ++index at the bottom of the
                // loop then steps past it.
                ++index;
                final char combined = (char)(high | (char)(bytes[index] & (int)((long)-1656982178 ^ -1656982175)));
                chars[count++] = combined;
                if (halted == true) {
                    throw null;
                }
            } else if (index < length - (int)((long)644990973 ^ 644990975)) {
                final char high = (char)((char)(value & (int)((long)-473486377 ^ -473486376))
                        << (int)((long)-1529701765 ^ -1529701769));
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & (int)((long)-1535742058 ^ -1535742039))
                        << (int)((long)939244018 ^ 939244020));
                ++index;
                final char low = (char)(middle | (char)(bytes[index] & (int)((long)-2063177147 ^ -2063177094)));
                chars[count++] = low;
            }
            ++index;
            if (halted == true) {
                throw null;
            }
        }
        
        // Uses only the first count chars, because multi-byte sequences leave the tail of chars
        // unused.
        return new String(chars, (int)((long)-1264280911 ^ -1264280911), count);
    }
    
    @Override
    public strictfp void tick()
    {
        final long longDecoded = cachedValue ^ (0x41e867c0cacc10eL ^ 0x41ed6fc699a64f8L);
        // When FlowState.current() is not null, the client-side, alive and active checks are
        // skipped and flag keeps the world.clientSide value.
        String[] debugInfos = FlowState.current();
        super.tick();
        boolean flag;
        
        flag = world.clientSide;
        
        // On the normal path the cart only works on the server side, while it is alive and while
        // it is active.
        if (debugInfos == null) {
            if (flag) {
                return;
            }
            if (halted == true) {
                throw null;
            }
            flag = this.isAlive();
            if (halted == true) {
                throw null;
            }
            if (!flag) {
                return;
            }
            if (halted == true) {
                throw null;
            }
            flag = this.isActive();
            if (halted == true) {
                throw null;
            }
        }
        
        if (flag) {
            BlockPos position = new BlockPos(this);
            
            // If the cart is still on the stored block, the cooldown drops by one; if it has
            // moved, or the FlowState path is taken, setTicks loads a fixed reset value instead.
            if ((debugInfos == null) && (position.equals(this.state))) {
                if (halted == true) {
                    throw null;
                }
                int bb = this.ticks;
                
                int i = bb - (int)((long)-1042171479 ^ (long)-1042171480);
                this.ticks = i;
                if (halted == true) {
                    throw null;
                }
            } else {
                this.setTicks((int)((long)604537411 ^ (long)604537411));
                if (halted == true) {
                    throw null;
                }
            }
            
            // While the cooldown is still running the tick ends here; once it has run out, it is
            // reset and refresh tries a transfer, whose result decides whether to continue.
            boolean ready = this.hasTicks();
            
            if (debugInfos == null) {
                if (ready) {
                    return;
                }
                if (halted == true) {
                    throw null;
                }
                this.setTicks((int)((long)270658469 ^ (long)270658469));
                if (halted == true) {
                    throw null;
                }
                boolean b2 = this.refresh();
                if (halted == true) {
                    throw null;
                }
                
                ready = b2;
            }
            
            if (!ready) {
                return;
            }
            // After a successful transfer the cooldown is set to a fixed value and markChanged
            // records the inventory change.
            this.setTicks((int)((long)1882330465 ^ (long)1882330469));
            if (halted == true) {
                throw null;
            }
            this.markChanged();
        }
    }
    
    /**
     * Sets the active flag and the cooldown to fixed starting values and the stored position to
     * ORIGIN before the first tick.
     */
    public CollectorEntity(final World world) {
        super(world);
        this.active = ((((int)((long)1843342597 ^ (long)1843342596))) != 0);
        this.ticks = (int)((long)-538314745 ^ (long)538314744);
        this.state = BlockPos.ORIGIN;
    }
    
    @Override
    public strictfp int getDisplayOffset() {
        return (int)((long)-1252955737 ^ (long)-1252955738);
    }
    
    public strictfp void setTicks(final int ticks) {
        
        
        this.ticks = ticks;
    }
    
    public strictfp void setActive(final boolean active) {
        
        
        this.active = active;
    }
    
    @Override
    public strictfp boolean accept(final Player debugInfos) {
        final long longDecoded = cachedValue ^ (0x90e1c221ace19ed9L ^ 0x90e1e25830e53533L);
        boolean b;
        
        final boolean b2 = this.world.clientSide;
        
        if (b2 == false) {
            debugInfos.openInventory((Inventory) this);
            if (halted == true) {
                throw null;
            }
        }
        
        b = (((int)((long)1010220544 ^ (long)1010220544)) != 0);
        
        return b;
    }
    
    /**
     * Same starting state as the world-only constructor; the superclass places the cart at the
     * given coordinates.
     */
    public CollectorEntity(final World world, final double n, final double n2, final double n3) {
        super(world, n, n2, n3);
        this.active = ((((int)((long)1361399507 ^ (long)1361399506))) != 0);
        this.ticks = (int)((long)-1974602190 ^ (long)1974602189);
        this.state = BlockPos.ORIGIN;
    }
    
    public strictfp boolean isActive() {
        
        
        return this.active;
    }
    
    @Override
    public strictfp double getHeight() {
      
        
        return posZ;
    }
    
    @Override
    protected strictfp void applyState(final CompoundTag storage) {
        final long longDecoded = cachedValue ^ (0xeca492ce071bba8bL ^ 0xeca4eefd61fd0980L);
       
        
        // The superclass restores its data first; then ticks is read under the decrypted key, and
        // that key must equal the one writeState uses for the cooldown to survive a reload.
        super.applyState(storage);
        
        String name = stringSite1((int)((long)1899338839 ^ (long)1899331921), 0x470b3ce8c13ad686L ^ 0x4548ad738ebb6fcdL ^ longDecoded);
            
        int i2 = storage.getInt(name);
        
        this.ticks = i2;
    }
    
    @Override
    public strictfp int getSizeInventory() {
       
        
        return (int)((long)2062713646 ^ (long)2062713643);
    }
    
    /**
     * Tries HopperBlockEntity.pullItems first and returns at once if it moved anything. Otherwise
     * it looks for live item entities near the cart and tries to pick up one.
     */
    public strictfp boolean refresh() {
        final long longDecoded = cachedValue ^ (0xf4d5a95a895645d3L ^ 0xf4d5fa94fb3773caL);
        
        
        final boolean pulled = HopperBlockEntity.pullItems(this);
        
        if (pulled == true) {
            return (((int)((long)1306063974 ^ (long)1306063975)) != 0);
        }
        
        // The cart's bounds are widened by 0.25 on x and z only, so items next to the cart count
        // but items above or below it do not.
        final List list = this.world.getEntitiesWithinAABB(ItemEntity.class, this.getBounds().expand(0.25, 0.0, 0.25), EntityPredicates.ALIVE);
        
        
        int size = list.size();
        
        int i1 = size; int i0 = (int)((long)1408426317 ^ (long)1408426317);
        
        if (i1 > i0) {
            // Only the first listed entity is offered per call; the same fixed result is returned
            // whether or not tryPickUp succeeded.
            final ItemEntity gen = (ItemEntity)list.get((int)((long)761292065L ^ (long)761292065L));
            HopperBlockEntity.tryPickUp(this, gen);
            if (halted == true) {
                throw null;
            }
        }
        
        return (((int)((long)35974594 ^ (long)35974594)) != 0);
    }
    
    /**
     * Runs on the first call through a string site. It decrypts using the site's int and long
     * arguments, then relinks the site to a constant handle, so later calls return the string
     * without decrypting again.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite cs, final String str, final Object[] args) {
        
        final String s = decodeString(((Integer)args[(int)((long)681685854 ^ (long)681685854)]).intValue(), ((Long)args[(int)((long)1539922239L ^ (long)1539922238L)]).longValue());
        final MethodHandle mh = MethodHandles.constant(String.class, s);
        // These parameter types must be int then long, matching stringType, so that dropArguments
        // produces exactly the site's (int,long)String type.
        final Class[] clazz = new Class[(int)((long)827875583L ^ (long)827875581L)];
        
        clazz[(int)((long)4127114994L ^ (long)4127114994L)] = Integer.TYPE; clazz[1] = Long.TYPE;
        
        cs.setTarget(MethodHandles.dropArguments(mh, (int)((long)2192645910L ^ (long)2192645910L), clazz));
        return s;
    }
    
    @Override
    public strictfp BlockState getTheme() {
       
        
        return Blocks.COLLECTOR_BLOCK.getDefaultState();
    }
    
    @Override
    public strictfp void writeState(final CompoundTag storage) {
        final long longDecoded = cachedValue ^ (0x24ce1cc9ed169bc7L ^ 0x24ce1e98217486ebL);
        
        
        super.writeState(storage);
        
        // Stores ticks under a key taken from stringSite2, after the superclass has written its
        // own state.
        storage.putInt(stringSite2((int)((long)-670689722 ^ (long)-670688035), 0xd3eeddeb794d3870L ^ 0xd4e0a05d6107b883L ^ longDecoded), this.ticks);
    }
    
    // Decrypts one entry of the string table on first use and caches the result.
    private static final strictfp String decodeString(final int intLeft, final long longRight) {
        try {
            // The table index mixes intLeft with the low bits of longRight and a constant, so each
            // entry needs both key parts; longRight also supplies the DES key below.
            final int index = intLeft ^ (int)(longRight & (0xe4171742901f6ab9L ^ 0xe4171742901f1546L))
                    ^ (int)((long)-1082497196 ^ -1082516816);
            
            if (CollectorEntity.plainCache[index] == null) {
                Object[] cachedStuff;
                lookup: {
                    try {
                        // The thread id selects a per-thread set of cipher objects that is created
                        // on first use.
                        final Long value = Thread.currentThread().getId();
                        cachedStuff = (Object[])cipherCache.get(value);
                        
                        if (cachedStuff != null) {
                            break lookup;
                        }
                        // Slot order is Cipher, SecretKeyFactory, IvParameterSpec; the reads below
                        // depend on this order.
                        cachedStuff = new Object[(int)((long)-988794373 ^ (long)-988794376)];
                        cachedStuff[(int)((long)-1836975415 ^ (long)-1836975415)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cachedStuff[(int)((long)1879011235 ^ (long)1879011234)] = SecretKeyFactory.getInstance("DES");
                        cachedStuff[(int)((long)94802084 ^ (long)94802086)] = new IvParameterSpec(new byte[(int)((long)-1697733759 ^ (long)-1697733751)]);
                        cipherCache.put(value, cachedStuff);
                    } catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment6691", ex);
                    }
                    if (halted == true) {
                        throw null; 
                    }
                }
                
                // The DES key bytes are cut from longRight by shifts, so every entry can have its
                // own key.
                final byte[] bArray = new byte[(int)((long)1678662678 ^ (long)1678662686)];
                
                bArray[(int)((long)603357779 ^ (long)603357779)] = (byte)(longRight >>> (int)((long)1299670819 ^ (long)1299670811));
                
                final int intResult = (int)((long)2062638603L ^ (long)2062638602L);
                
                int i = intResult;
                
                while (i < (int)((long)1336616593L ^ (long)1336616601L)) {
                    bArray[i] = (byte)(longRight << i * (int)((long)725357772 ^ (long)725357764) >>> (int)((long)904023343 ^ (long)904023319));
                    ++i;
                    if (halted == true) {
                        throw null; 
                    }
                }
                
                final DESKeySpec keySpec = new DESKeySpec(bArray);
                
                // A new secret is built per entry, and the thread's cached Cipher is
                // re-initialised with it before decryption.
                final SecretKey secretKey = ((SecretKeyFactory)cachedStuff[(int)((long)-989258829 ^ (long)-989258830)]).generateSecret(keySpec);
                
                ((Cipher)cachedStuff[(int)((long)445548271 ^ (long)445548271)]).init((int)((long)-732426436 ^ (long)-732426434), secretKey, (IvParameterSpec)cachedStuff[(int)((long)1018653905 ^ (long)1018653907)]);
                
                // ISO-8859-1 maps each char to one byte, turning the stored string back into raw
                // ciphertext bytes.
                final byte[] bytes = CollectorEntity.encodedStrings[index].getBytes("ISO-8859-1");
                
                // The result is cached by index, so later calls for the same entry skip all cipher
                // work.
                CollectorEntity.plainCache[index] = decodeBytes(((Cipher)cachedStuff[(int)((long)-1892780395 ^ (long)-1892780395)]).doFinal(bytes));
            }
            
            return CollectorEntity.plainCache[index];
        } catch (Throwable thrown) {
            // Rethrows any Throwable as it is, checked ones included, without wrapping.
            throw rethrow(thrown);
        }
    }
    
    @Override
    public strictfp World getWorld() {
        return world;
    }
    
    // Builds the encrypted string table and the empty cache for its decrypted entries.
    static
    {
        // Created before anything else in this block because decodeString reads it.
        CollectorEntity.cipherCache = new HashMap((int)((long)1598694361L ^ (long)1598694356L));
        try {
            // Relies on cachedValue already being set; its field initializer runs earlier because
            // static initializers run in textual order.
            final long longDecoded = cachedValue ^ (0x3606d3ba90a053efL ^ 0x36069740e7acc95dL);
            
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            
            final int mode = (int)((long)51391958 ^ (long)51391956);
            
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            
            final byte[] keyBytes = new byte[(int)((long)-1278037478 ^ (long)-1278037486)];
            
            // Key bytes come from longDecoded, so they depend on Bootstrap2's result.
            keyBytes[(int)((long)664773584 ^ (long)664773584)] = (byte)(longDecoded >>> (int)((long)-2059912582 ^ (long)-2059912638));
            
            int i = (int)((long)582210647 ^ (long)582210646);
            
            while (i < (int)((long)1644831360 ^ (long)1644831368)) {
                keyBytes[i] = (byte)(longDecoded << i * (int)((long)-1193039848 ^ (long)-1193039856)
                        >>> (int)((long)1580552526 ^ (long)1580552566));
                ++i;
                if (halted == true) {
                    throw null; 
                }
            }
            
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int)((long)1179254080 ^ (long)1179254088)]));
            
            final String[] decoded = new String[(int)((long)43624594 ^ (long)43624598)];
            
            int count = (int)((long)1628291174 ^ (long)1628291174);
            
            String data = "";
            
            int length = "".length();
            
            int chunk = (int)((long)-80163829 ^ (long)-80163805);
            
            int offset = (int)((long)-1416110431 ^ (long)1416110430);
            
            // Reads length-prefixed chunks: the char at offset gives the next chunk's length, and
            // each chunk is decrypted, decoded, interned and appended to decoded.
            outer: while (true) {
                ++offset;
                String part = data.substring(offset, offset + chunk);
                int stage = (int)((long)276517805 ^ (long)-276517806);
                if (halted == true) {
                    throw null; 
                }
                do {
                    final String plain = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    // The default stage handles the first data segment and then loads the next
                    // one; stage 0 handles the last segment and publishes the table.
                    switch (stage) {
                    case 0: 
                        decoded[count++] = plain;
                        if ((offset += chunk) < length) {
                            chunk = data.charAt(offset);
                            if (halted == true) {
                                throw null; 
                            }
                            break;
                        }
                        // The outer pass's plaintexts become encodedStrings, which decodeString
                        // later decrypts a second time with per-entry keys.
                        encodedStrings = decoded;
                        plainCache = new String[(int)((long)620637952 ^ (long)620637956)];
                        if (halted == true) {
                            throw null; 
                        }
                        break outer;
                    default: 
                        decoded[count++] = plain;
                        if ((offset += chunk) < length) {
                            chunk = data.charAt(offset);
                            if (halted == true) {
                                throw null; 
                            }
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = (int)((long)-2127172983 ^ (long)-2127172951);
                        offset = (int)((long)-292894666 ^ (long)292894665);
                        break;
                    }
                    ++offset;
                    part = data.substring(offset, offset + chunk);
                    stage = (int)((long)1048698608 ^ (long)1048698608);
                } while (!halted);
                // Reached only when the do-while stops because halted is true.
                throw null;
            }
        }
        catch (Throwable val) {
            throw rethrow(val);
        }
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException wrap(FlowException wrapper) { return wrapper;}

    /**
     * The unchecked cast lets any Throwable escape without a throws clause; the RuntimeException
     * return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T)x;
    }

    /**
     * Holds a value or a LinkageError per slot: slot 0 is bootstrapHandle, slot 2 is
     * siteBootstrapHandle, and slots 1, 3, 4 and 5 are the stringSite0 to stringSite3 call sites.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<LinkageCell>(6);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int i, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a cell; later racers get the stored
            // cell back, so every thread sees the same handle or call site.
            cells.compareAndSet(i, null, new LinkageCell(value, error));
            return cells.get(i);
        }

        Object get() {
            // A stored error is thrown on every call, so a failed linkage keeps failing the same
            // way instead of being retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap, then insists that it returned a CallSite whose target type equals
         * the requested MethodType in args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object r = bsm.invokeWithArguments(args);
                if (!(r instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)r).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return r;
            } catch (Error e) { throw e; }
            catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, then passes its
         * result through an identity handle of the type in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 ||
                    bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>)args[2];
                MethodHandle identity = MethodHandles.identity(type);
                Object value = bsm.invokeWithArguments(args);
                return identity.invoke(value);
            } catch (Error e) { throw e; }
            catch (Throwable e) { throw new BootstrapMethodError(e); }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the reflective exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                r = new NoSuchFieldError(e.getMessage());
            r.initCause(e.getCause() != null ? e.getCause() : e);
            return r;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }

    /**
     * Looks up once, and then reuses, a static method of this class with bootstrapType's shape,
     * caching either the handle or the failure in slot 0.
     */
    private static MethodHandle bootstrapHandle() {
        Class<?> bc = CollectorEntity.class;
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try { cell = LinkageCell.keep(0, MethodHandles.lookup().findStatic(bc, "", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { cell = LinkageCell.keep(0, null, LinkageCell.failure(e)); }
            catch (LinkageError e) { cell = LinkageCell.keep(0, null, e); }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Describes (Lookup, MutableCallSite, String, Object[]) returning Object, which is the
     * signature of bootstrapString.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {
            MethodHandles.Lookup.class,
            MutableCallSite.class,
            String.class,
            Object[].class
        };
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Links the slot 1 call site on first use; invokeExact then needs the target to be exactly
     * (int,long)String, which bootstrapCallSite's cast provides.
     */
    private static String stringSite0(int i0, long i1) {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try { cell = LinkageCell.keep(1,
                    LinkageCell.site(siteBootstrapHandle(), MethodHandles.lookup(),
                    "", stringType()),
                    null); }
            catch (LinkageError e) { cell = LinkageCell.keep(1, null, e); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(i0, i1); }
        catch (Throwable ex) { throw LinkageCell.<RuntimeException>pass(ex); }
    }

    /**
     * Same caching as bootstrapHandle, but in slot 2, for a static method shaped like
     * bootstrapCallSite.
     */
    private static MethodHandle siteBootstrapHandle() {
        Class<?> bc = CollectorEntity.class;
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try { cell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(bc, "", siteBootstrapType()), null); }
            catch (ReflectiveOperationException e) { cell = LinkageCell.keep(2, null, LinkageCell.failure(e)); }
            catch (LinkageError e) { cell = LinkageCell.keep(2, null, e); }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType siteBootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, ptypes);
    }

    /**
     * The (int,long)String type shared by the string sites and by the constant handle that
     * bootstrapString installs.
     */
    private static MethodType stringType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same linking as stringSite0 but in slot 3; applyState uses it for the cooldown key.
     */
    private static String stringSite1(int i0, long i1) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try { cell = LinkageCell.keep(3,
                    LinkageCell.site(siteBootstrapHandle(), MethodHandles.lookup(),
                    "", stringType()),
                    null); }
            catch (LinkageError e) { cell = LinkageCell.keep(3, null, e); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(i0, i1); }
        catch (Throwable ex) { throw LinkageCell.<RuntimeException>pass(ex); }
    }

    /**
     * Slot 4 call site; writeState uses it for the cooldown key.
     */
    private static String stringSite2(int i0, long i1) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try { cell = LinkageCell.keep(4,
                    LinkageCell.site(siteBootstrapHandle(), MethodHandles.lookup(),
                    "", stringType()),
                    null); }
            catch (LinkageError e) { cell = LinkageCell.keep(4, null, e); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(i0, i1); }
        catch (Throwable ex) { throw LinkageCell.<RuntimeException>pass(ex); }
    }

    /**
     * Slot 5 call site; getName uses it for the display name.
     */
    private static String stringSite3(int i0, long i1) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try { cell = LinkageCell.keep(5,
                    LinkageCell.site(siteBootstrapHandle(), MethodHandles.lookup(),
                    "", stringType()),
                    null); }
            catch (LinkageError e) { cell = LinkageCell.keep(5, null, e); }
        }
        try { return (String)((CallSite)cell.get()).getTarget().invokeExact(i0, i1); }
        catch (Throwable ex) { throw LinkageCell.<RuntimeException>pass(ex); }
    }


    
    @Override
    public strictfp String getName()
    {
       final long longDecoded = cachedValue ^ (0xaf860d9f28d054e9L ^ 0xaf867a336b7d4f6aL);
        
       // The name is decrypted on the first call; later calls get the constant from the relinked
       // call site.
       String str1 = stringSite3((int)((long)1966284970 ^ (long)1966292240), 0xcb6c6f9cfd1e28dL ^ 0x243f4c41691e73f3L ^ longDecoded);
       
       
       return str1;
    }
    
    @Override
    public strictfp void configure(final int n, final int n2, final int n3, final boolean status)
    {
        
        final int flag; 
        
        long longDecoded = cachedValue ^ (0x91674c7644dbc03eL ^ 0x916724af5c89a3aeL);
       
        
        
        // status picks one of two flag values; the cart is changed only when that value differs
        // from the current isActive state.
        if (status) {
            flag = (int)((long)300809308 ^ (long)300809308);
            if (halted == true) {
                throw null;
            }
        } else {
            flag = ((int)((long)-677809796 ^ (long)-677809795));
        }
        
        if
        
        (   
            flag == ((this.isActive()) ? 1 : 0)
                
            )
        
        {
            return;
        }
        
        // Any non-zero flag makes the cart active, and zero makes it inactive.
        this.setActive((flag != 0));
        
        if (halted == true) {
            throw null;
        }
    }
}
