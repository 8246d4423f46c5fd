/*
 * Defines a small hostile mob with fixed attributes, AI goals, spawn and damage rules, and sound
 * names that are stored encrypted and produced on demand. When the class loads, the static
 * initializer DES-decrypts length-prefixed chunks into stringTable, using a key built from
 * keySeed. Each sound getter passes an int and a long to its own helper. On its first call, the
 * helper lazily links a MutableCallSite through bootstrapSite, and that call site's first use runs
 * bootstrapString. bootstrapString calls decodeString, which decrypts one table entry, caches it
 * in decodedStrings and retargets the call site to return that constant. Linkage cells hold each
 * resolved handle, call site or linkage error, so later calls reuse them.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.DamageSource;
import game.TargetSearch;
import game.HostileMob;
import game.World;
import game.Attributes;
import game.SwimGoal;
import game.AttackGoal;
import game.HurtByTargetGoal;
import game.Item;
import game.Block;
import game.Blocks;
import game.CreatureAttribute;
import game.EntityDamageSource;
import world.BlockPos;

public final class StringVault extends HostileMob
{
   /**
    * The shown code only reads this flag; whenever it is true, each `if ( halted ) throw null`
    * check throws a NullPointerException.
    */
   public static transient boolean halted;
   
   /**
    * Computed once at class initialization from Bootstrap2 and the lookup class; the static
    * initializer and every sound key XOR constants with it, so all DES keys depend on this value.
    */
   private static transient long keySeed = Bootstrap2.combine( 0x210f9936c10eff05L ^ 0xc8f62f49db5ced2aL, 0xe5bdd7da657609a3L ^ 0xb3ba8106ea3770daL, MethodHandles.lookup().lookupClass() ).update( 0xc1782a54c4ef5503L ^ 0xc178e0c389aa7da7L );
   
   /**
    * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec} array; filled
    * lazily by decodeString.
    */
   private static transient Map threadCiphers3 = new HashMap<>( 13 );
   /**
    * Encrypted entries kept as ISO-8859-1 strings; assigned only once the static initializer has
    * read the final chunk.
    */
   private static transient String[] stringTable;
   /**
    * Same size and indices as stringTable; a null slot means that entry has not yet been
    * decrypted.
    */
   private static transient String[] decodedStrings;
   /**
    * Kept so that move can call intern() on the same goal instance that the constructor registered
    * at priority 3.
    */
   private transient WakeKinGoal ticker;
   
   @Override
   public strictfp void initAi()
   {
      // Copies the facing yaw before super.initAi() runs, so the superclass sees the copied value.
      renderYawOffset = rotationYaw;
      
      super.initAi();
   }
   
   @Override
   public strictfp float getEyeHeight()
   {
      return 0.1F;
   }
   
   @Override
   public strictfp float getBlockPathWeight( BlockPos location )
   {
      // Stone gets the fixed weight 10 only while FlowState.current() is null; with a non-null
      // flow, or any other block below, the superclass weight applies.
      String[] flow = FlowState.current();
      
      if ( flow == null && world.getBlockState( location.down() ).getBlock() == Blocks.STONE )
      {
         if ( halted ) throw null;
         if ( halted ) throw null;
         
         return 10;
      }
      
      // Calls through superGetReach so that the superclass getBlockPathWeight is used.
      return superGetReach( location );
   }
   
   @Override
   public strictfp CreatureAttribute getCreatureAttribute()
   {
      return CreatureAttribute.ARTHROPOD;
   }
   
   @Override
   public strictfp double getYOffset()
   {
      return 0.2;
   }
   
   @Override
   public strictfp boolean getCanSpawnHere()
   {
      // Spawning needs both the superclass check and a null result from world.findNearest(this,
      // 5.0); any non-null result blocks the spawn.
      if ( super.getCanSpawnHere() )
      {
         if ( world.findNearest( this, 5.0 ) == null )
         {
            return true;
         }
         
         return false;
      }
      
      return false;
   }
   
   @Override
   public strictfp boolean move( DamageSource event, float strength )
   {
      String[] flow = FlowState.current();
      // checkEvent runs on every call, but its result decides the outcome alone only when flow is
      // null.
      boolean matched = checkEvent( event );
      
      // Trace with flow null: if checkEvent matches, the damage is refused and super.move is never
      // reached; otherwise matched becomes whether the event is an EntityDamageSource. With flow
      // non-null, the checkEvent result is kept.
      if ( flow == null )
      {
         if ( matched )
         {
            if ( halted ) throw null;
            
            return false;
         }
         
         matched = event instanceof EntityDamageSource;
         
         if ( halted ) throw null;
      }
      
      // A matched event or DamageSource.MAGIC triggers ticker.intern() before the damage is passed
      // on. Example: flow null and an EntityDamageSource that checkEvent rejects, so intern()
      // runs, then super.move applies the strength.
      if ( matched || event == DamageSource.MAGIC )
      {
         ticker.intern();
         
         if ( halted ) throw null;
      }
      
      return super.move( event, strength );
   }
   
   @Override
   protected strictfp String getLivingSound()
   {
      // decodeString uses the long as the DES key and combines it with the int to pick the table
      // slot, so both arguments must come in matching pairs.
      return displayNameSite( 20464, 0x385c022b26ca2728L ^ 0x56a75d157e0e7262L ^ ( keySeed ^ ( 0xdfa0d3675236258bL ^ 0xdfa0916f0f9fbcb5L ) ) );
   }
   
   @Override
   protected strictfp String getHurtSound()
   {
      return hurtSoundSite( 25720, 0x6d965918ff51b199L ^ 0x70867ff0e7393a3bL ^ ( keySeed ^ ( 0xc47426315b9fbceaL ^ 0xc47429eec8c0d0b7L ) ) );
   }
   
   @Override
   protected strictfp String getDeathSound()
   {
      return deathSoundSite( 26831, 0xcfdcbc3f7ef39e79L ^ 0x87c36e67e5d399daL ^ ( keySeed ^ ( 0x71265aac66a76801L ^ 0x712659d2700d84ebL ) ) );
   }
   
   @Override
   protected strictfp boolean canTriggerWalking()
   {
      return false;
   }
   
   @Override
   protected strictfp boolean isValidLightLevel()
   {
      return true;
   }
   
   @Override
   protected strictfp Item getDropItem()
   {
      return null;
   }
   
   @Override
   protected strictfp void playStepSound( BlockPos location, Block source )
   {
      // The decoded step sound plays at volume 0.15 and pitch 1.
      playSound( playedSoundSite( 29930, 0x89a1eab4f867e374L ^ 0x8da2c4cf53291794L ^ ( keySeed ^ ( 0x78082a5a3dbf76abL ^ 0x780816785497f524L ) ) ), 0.15F, 1 );
   }
   
   @Override
   protected strictfp void initAttributes()
   {
      // The superclass runs first so that the attributes exist before their base values are
      // overwritten.
      super.initAttributes();
      
      getAttribute( Attributes.MAX_HEALTH ).setBaseValue( 8.0 );
      getAttribute( Attributes.MOVEMENT_SPEED ).setBaseValue( 0.25 );
      getAttribute( Attributes.ATTACK_DAMAGE ).setBaseValue( 1.0 );
   }
   
   public StringVault( World world )
   {
      super( world );
      
      setSize( 0.4F, 0.3F );
      
      // Goals go in at priorities 1, 3, 4 and 5; the ticker field keeps a reference to the goal at
      // priority 3.
      tasks.add( 1, new SwimGoal( this ) );
      tasks.add( 3, ticker = new WakeKinGoal( this ) );
      // The expression 0 != 0 evaluates to false.
      tasks.add( 4, new AttackGoal( this, Entity.class, 1.0, 0 != 0 ) );
      tasks.add( 5, new AvoidGoal( this ) );
      
      // The expression 0 == 0 evaluates to true; the empty Class array passes no extra types.
      targetTasks.add( 1, new HurtByTargetGoal( this, 0 == 0, new Class[ 0 ] ) );
      targetTasks.add( 2, new TargetSearch( this, Entity.class, true ) );
   }
   
   static
   {
      try
      {
         // The cipher is DES in CBC mode with PKCS5 padding; mode 2 is Cipher.DECRYPT_MODE, and
         // the IV is eight zero bytes.
         long seed = keySeed ^ ( 0xd91a4f586808b105L ^ 0xd91a356eb6dc7935L );
         
         Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
         int mode = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance( "DES" );
         
         byte[] array = new byte[ 8 ];
         // Writes the seed big-endian into the key bytes: byte i is (seed << 8*i) >>> 56. Example:
         // seed 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
         array[ 0 ] = (byte)( seed >>> 56 );
         int index = 1;
         while ( index < 8 )
         {
            array[ index ] = (byte)( seed << index * 8 >>> 56 );
            index++;
            
            if ( halted ) throw null;
         }
         
         cipher.init( mode, factory.generateSecret( new DESKeySpec( array ) ), new IvParameterSpec( new byte[ 8 ] ) );
         
         String[] table = new String[ 4 ];
         int count = 0;
         String carrier = "";
         int carrierLength = "".length();
         // The first chunk is 40 chars long; every later length comes from the char stored right
         // after the previous chunk.
         int chunkLength = 40;
         int offset = -1;
         
         // two packed segments; each chunk is followed by the length of the next one
         chunks:
         while ( true )
         {
            // Starting at -1 and incrementing lets offset skip the length char that precedes each
            // chunk after the first.
            offset++;
            String chunk = carrier.substring( offset, offset + chunkLength );
            int segment = -1;
            
            if ( halted ) throw null;
            
            do
            {
               // ISO-8859-1 maps each char 0-255 to exactly one byte, so the ciphertext survives
               // storage in a String.
               String decoded = bytesToString( cipher.doFinal( chunk.getBytes( "ISO-8859-1" ) ) ).intern();
               switch ( segment )
               {
                  // Second segment: on more input, `break` leaves only the switch, and the code
                  // below reads the next chunk, so the loop stays in case 0; at the end it
                  // publishes the table and a fresh four-slot cache.
                  case 0:
                     table[ count++ ] = decoded;
                     if ( ( offset += chunkLength ) < carrierLength )
                     {
                        chunkLength = carrier.charAt( offset );
                        
                        if ( halted ) throw null;
                        
                        break;
                     }
                     
                     stringTable = table;
                     decodedStrings = new String[ 4 ];
                     
                     if ( halted ) throw null;
                     
                     break chunks;
                  // First segment: on more input, `continue chunks` restarts the outer loop, whose
                  // offset++ skips the length char. At the end of this segment, the carrier,
                  // length and offset are reset, and segment then becomes 0 for the second
                  // segment.
                  default:
                     table[ count++ ] = decoded;
                     if ( ( offset += chunkLength ) < carrierLength )
                     {
                        chunkLength = carrier.charAt( offset );
                        
                        if ( halted ) throw null;
                        
                        continue chunks;
                     }
                     
                     carrier = "";
                     carrierLength = "".length();
                     chunkLength = 40;
                     offset = -1;
                     break;
               }
               
               offset++;
               chunk = carrier.substring( offset, offset + chunkLength );
               segment = 0;
            }
            while ( !halted );
            
            throw null;
         }
      }
      catch ( Throwable thrown )
      {
         // rethrow lets checked cipher exceptions escape unchecked; the JVM then reports them as
         // ExceptionInInitializerError.
         throw rethrow( thrown );
      }
   }
   
   /**
    * Runs on the first invocation of a site built by bootstrapSite. It retargets that site to a
    * constant handle that ignores its (int, long) arguments, so later calls skip decodeString
    * entirely, and it returns the string for this first call.
    */
   private static final strictfp Object bootstrapString( final MethodHandles.Lookup lookup, final MutableCallSite site, final String transform, final Object[] arguments )
   {
      String string = decodeString( ( (Integer)arguments[ 0 ] ).intValue(), ( (Long)arguments[ 1 ] ).longValue() );
      MethodHandle handle = MethodHandles.constant( String.class, string );
      
      Class[] parameterTypes = new Class[ 2 ];
      parameterTypes[ 0 ] = int.class;
      parameterTypes[ 1 ] = long.class;
      
      site.setTarget( MethodHandles.dropArguments( handle, 0, parameterTypes ) );
      return string;
   }
   
   private static final strictfp CallSite bootstrapSite( final MethodHandles.Lookup lookup, final String name, final MethodType type )
   {
      MutableCallSite site = new MutableCallSite( type );
      
      try
      {
         // asCollector packs the site's two trailing arguments into the Object[] parameter, and
         // insertArguments binds lookup, site and name. explicitCastArguments then adapts the
         // Object result to the site's String return type.
         MethodHandle handle = stringBootstrapHandle().asCollector( Object[].class, type.parameterCount() );
         Object[] arguments = new Object[ 3 ];
         arguments[ 0 ] = lookup;
         arguments[ 1 ] = site;
         arguments[ 2 ] = name;
         site.setTarget( MethodHandles.explicitCastArguments( MethodHandles.insertArguments( handle, 0, arguments ), type ) );
      }
      catch ( Exception e )
      {
         throw new RuntimeException( new StringBuilder().append( " /trolmoment6219" ).append( " : " ).append( name ).append( " : " ).append( type.toString() ).toString(), e );
      }
      
      if ( halted ) throw null;
      
      return site;
   }
   
   private static final strictfp String decodeString( final int surrogate, final long key )
   {
      try
      {
         // Only the low 15 bits of key take part; for example, when those bits equal 10370 they
         // cancel the constant and the slot is surrogate itself.
         final int ntl_surrogate = surrogate ^ (int)( key & 0x7fff ) ^ 10370;
         
         if ( decodedStrings[ ntl_surrogate ] == null )
         {
            Object[] ntl_ciphers;
            
            cached:
            {
               try
               {
                  // Cipher objects keep state between init and doFinal, so each thread gets its
                  // own set, keyed by thread id.
                  Long ntl_threadID = Thread.currentThread().getId();
                  ntl_ciphers = (Object[])threadCiphers3.get( ntl_threadID );
                  
                  if ( ntl_ciphers != null )
                  {
                     break cached;
                  }
                  
                  ntl_ciphers = new Object[ 3 ];
                  ntl_ciphers[0] = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
                  ntl_ciphers[1] = SecretKeyFactory.getInstance( "DES" );
                  ntl_ciphers[2] = new IvParameterSpec( new byte[ 8 ] );
                  
                  threadCiphers3.put( ntl_threadID, ntl_ciphers );
               }
               catch ( Exception e )
               {
                  throw new RuntimeException( " /trolmoment6219", e );
               }
               
               if ( halted ) throw null;
            }
            
            final byte[] ntl_key_raw = new byte[ 8 ];
            // Same big-endian expansion as in the static initializer, but driven by the per-string
            // key.
            ntl_key_raw[ 0 ] = (byte)( key >>> 56 );
            int ntl_idx = 1;
            while ( ntl_idx < 8 )
            {
               ntl_key_raw[ ntl_idx ] = (byte)( key << ntl_idx * 8 >>> 56 );
               ntl_idx++;
               
               if ( halted ) throw null;
            }
            
            final DESKeySpec ntl_keySpec = new DESKeySpec( ntl_key_raw );
            final SecretKey ntl_k = ((SecretKeyFactory)ntl_ciphers[1]).generateSecret( ntl_keySpec );
            ((Cipher)ntl_ciphers[0]).init( Cipher.DECRYPT_MODE, ntl_k, (IvParameterSpec)ntl_ciphers[2] );
            
            // Converts the stored entry back to its exact bytes before decryption, and the result
            // fills the cache slot.
            final byte[] carrier = stringTable[ ntl_surrogate ].getBytes( "ISO-8859-1" );
            decodedStrings[ ntl_surrogate ] = bytesToString( ((Cipher)ntl_ciphers[0]).doFinal( carrier ) );
         }
         
         return decodedStrings[ ntl_surrogate ];
      }
      catch ( Throwable thrown )
      {
         throw rethrow( thrown );
      }
   }
   
   /**
    * Decodes a UTF-8-like byte form into chars. Bytes below 0xC0 are copied as they are, leads
    * 0xC0-0xDF take one continuation byte, and higher leads take two. Example: C3 A9 gives
    * (3<<6)|0x29 = 0xE9, and E2 82 AC gives 0x2000|0x80|0x2C = 0x20AC. The char array is sized to
    * the byte count, and only the first idx chars become the String.
    */
   private static final strictfp String bytesToString( final byte[] carrier )
   {
      int idx = 0;
      final int c = carrier.length;
      char[] ntl_decode_c = new char[ c ];
      for ( int i = 0; i < c; ++i )
      {
         int ntl_b = (int)carrier[ i ] & 0x00FF;
         if ( ntl_b < 0x00C0 )
         {
            ntl_decode_c[ idx++ ] = (char)ntl_b;
            
            if ( halted ) throw null;
         }
         else if ( ntl_b < 0x00E0 )
         {
            char ntl_result = (char)( (char)(ntl_b & 0x001F) << 6 );
            ++i;
            ntl_result |= (char)( (char)((int)carrier[ i ] & 0x003F) );
            ntl_decode_c[ idx++ ] = ntl_result;
            
            if ( halted ) throw null;
         }
         else
         {
            if(i < c-2) // three-byte form; skipped when fewer than three bytes remain
            {
               char ntl_result = (char)( (char)(ntl_b & 0x000F) << 12 );
               ++i;
               ntl_result |= (char)( (char)((int)carrier[ i ] & 0x003F) << 6 );
               ++i;
               ntl_result |= (char)( (char)((int)carrier[ i ] & 0x003F) );
               ntl_decode_c[ idx++ ] = ntl_result;
            }
         }
         
         if ( halted ) throw null;
      }
      
      return new String( ntl_decode_c, 0, idx );
   }
   
   /**
    * The unchecked cast means T is inferred as RuntimeException at each call, so checked
    * throwables pass without a throws clause. The method never returns, and callers write `throw
    * rethrow(x)` to end the flow.
    */
   private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
   {
      throw (T)thrown;
   }
   
   private static String displayNameSite( int index, long key )
   {
      // Cell 0 belongs to this helper alone; a LinkageError from the first attempt is stored there
      // and rethrown by get() on every later call.
      Linkage linked = Linkage.cells.get( 0 );
      if ( linked == null )
      {
         try
         {
            linked = Linkage.keep( 0, Linkage.site( siteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType() ), null );
         }
         catch ( LinkageError error )
         {
            linked = Linkage.keep( 0, null, error );
         }
      }
      
      try
      {
         // invokeExact needs the exact type (int,long)String, which the primitive arguments and
         // the String cast supply; this matches stringSiteType.
         return (String)( (CallSite)linked.get() ).getTarget().invokeExact( index, key );
      }
      catch ( Throwable thrown )
      {
         throw Linkage.pass( thrown );
      }
   }
   
   private static MethodHandle siteBootstrapHandle()
   {
      Linkage linked = Linkage.cells.get( 1 );
      if ( linked == null )
      {
         try
         {
            // findStatic looks up a static method of type (Lookup, String, MethodType)CallSite,
            // the same signature as bootstrapSite. Reflective failures are turned into the
            // matching LinkageError before being stored.
            linked = Linkage.keep( 1, MethodHandles.lookup().findStatic( StringVault.class, "", siteBootstrapType() ), null );
         }
         catch ( ReflectiveOperationException error )
         {
            linked = Linkage.keep( 1, null, Linkage.failure( error ) );
         }
         catch ( LinkageError error )
         {
            linked = Linkage.keep( 1, null, error );
         }
      }
      
      return (MethodHandle)linked.get();
   }
   
   private static MethodType siteBootstrapType()
   {
      Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType( CallSite.class, parameters );
   }
   
   private static MethodType stringSiteType()
   {
      Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType( String.class, parameters );
   }
   
   private static String playedSoundSite( int index, long key )
   {
      Linkage linked = Linkage.cells.get( 2 );
      if ( linked == null )
      {
         try
         {
            // Same lazy pattern as displayNameSite, using cell 2 for the step sound.
            linked = Linkage.keep( 2, Linkage.site( siteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType() ), null );
         }
         catch ( LinkageError error )
         {
            linked = Linkage.keep( 2, null, error );
         }
      }
      
      try
      {
         return (String)( (CallSite)linked.get() ).getTarget().invokeExact( index, key );
      }
      catch ( Throwable thrown )
      {
         throw Linkage.pass( thrown );
      }
   }
   
   private static String deathSoundSite( int index, long key )
   {
      Linkage linked = Linkage.cells.get( 3 );
      if ( linked == null )
      {
         try
         {
            // Cell 3 serves the death sound.
            linked = Linkage.keep( 3, Linkage.site( siteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType() ), null );
         }
         catch ( LinkageError error )
         {
            linked = Linkage.keep( 3, null, error );
         }
      }
      
      try
      {
         return (String)( (CallSite)linked.get() ).getTarget().invokeExact( index, key );
      }
      catch ( Throwable thrown )
      {
         throw Linkage.pass( thrown );
      }
   }
   
   private static MethodHandle stringBootstrapHandle()
   {
      Linkage linked = Linkage.cells.get( 4 );
      if ( linked == null )
      {
         try
         {
            // The type looked up is (Lookup, MutableCallSite, String, Object[])Object, the same
            // signature as bootstrapString.
            linked = Linkage.keep( 4, MethodHandles.lookup().findStatic( StringVault.class, "", stringBootstrapType() ), null );
         }
         catch ( ReflectiveOperationException error )
         {
            linked = Linkage.keep( 4, null, Linkage.failure( error ) );
         }
         catch ( LinkageError error )
         {
            linked = Linkage.keep( 4, null, error );
         }
      }
      
      return (MethodHandle)linked.get();
   }
   
   private static MethodType stringBootstrapType()
   {
      Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
      return MethodType.methodType( Object.class, parameters );
   }
   
   private static String hurtSoundSite( int index, long key )
   {
      Linkage linked = Linkage.cells.get( 5 );
      if ( linked == null )
      {
         try
         {
            // Cell 5 serves the hurt sound.
            linked = Linkage.keep( 5, Linkage.site( siteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType() ), null );
         }
         catch ( LinkageError error )
         {
            linked = Linkage.keep( 5, null, error );
         }
      }
      
      try
      {
         return (String)( (CallSite)linked.get() ).getTarget().invokeExact( index, key );
      }
      catch ( Throwable thrown )
      {
         throw Linkage.pass( thrown );
      }
   }
   
   private float superGetReach( BlockPos location )
   {
      return super.getBlockPathWeight( location );
   }
   
   /**
    * Holds the result of one lazy resolution: either a value or the LinkageError it raised.
    */
   private static final class Linkage
   {
      /**
       * Six cells, indexed 0 through 5 by the helpers above.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>( 6 );
      final Object value;
      final LinkageError error;
      
      Linkage( Object value, LinkageError error )
      {
         this.value = value;
         this.error = error;
      }
      
      static Linkage keep( int cell, Object value, LinkageError error )
      {
         // compareAndSet makes the first stored result win if threads race, and the method returns
         // whatever is in the cell, which may be another thread's entry.
         cells.compareAndSet( cell, null, new Linkage( value, error ) );
         return cells.get( cell );
      }
      
      Object get()
      {
         if ( error != null )
         {
            throw error;
         }
         
         return value;
      }
      
      /**
       * Calls the bootstrap handle with (lookup, name, type); the result must be a CallSite whose
       * target type equals arguments[2], the requested MethodType. Other Errors propagate
       * unchanged, and any other throwable is wrapped in BootstrapMethodError.
       */
      static Object site( MethodHandle bootstrap, Object... arguments )
      {
         try
         {
            Object made = bootstrap.invokeWithArguments( arguments );
            if ( !( made instanceof CallSite ) )
            {
               throw new ClassCastException();
            }
            
            if ( !( (CallSite)made ).getTarget().type().equals( arguments[ 2 ] ) )
            {
               throw new WrongMethodTypeException();
            }
            
            return made;
         }
         catch ( Error error )
         {
            throw error;
         }
         catch ( Throwable thrown )
         {
            throw new BootstrapMethodError( thrown );
         }
      }
      
      static Object constant( MethodHandle bootstrap, Object... arguments )
      {
         try
         {
            if ( bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class )
            {
               throw new BootstrapMethodError();
            }
            
            return MethodHandles.identity( (Class<?>)arguments[ 2 ] ).invoke( bootstrap.invokeWithArguments( arguments ) );
         }
         catch ( Error error )
         {
            throw error;
         }
         catch ( Throwable thrown )
         {
            throw new BootstrapMethodError( thrown );
         }
      }
      
      static LinkageError failure( ReflectiveOperationException thrown )
      {
         // A LinkageError cause is returned unchanged. Otherwise the checks choose
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         // IncompatibleClassChangeError, with the original cause, or the exception itself,
         // attached.
         if ( thrown.getCause() instanceof LinkageError )
         {
            return (LinkageError)thrown.getCause();
         }
         
         LinkageError error = new IncompatibleClassChangeError( thrown.getMessage() );
         if ( thrown instanceof IllegalAccessException )
         {
            error = new IllegalAccessError( thrown.getMessage() );
         }
         
         if ( thrown instanceof NoSuchMethodException )
         {
            error = new NoSuchMethodError( thrown.getMessage() );
         }
         
         if ( thrown instanceof NoSuchFieldException )
         {
            error = new NoSuchFieldError( thrown.getMessage() );
         }
         
         error.initCause( thrown.getCause() == null ? thrown : thrown.getCause() );
         return error;
      }
      
      /**
       * Works the same way as rethrow, for callers inside Linkage's static context.
       */
      static <T extends Throwable> RuntimeException pass( Throwable thrown ) throws T
      {
         throw (T)thrown;
      }
   }
}
