/*
 * Builds and places one crossing piece of a branching passage structure. The constructor or
 * readStructureData sets region, direction and isLeaf; splitRegion proposes a box for a new
 * crossing and rejects it on overlap; buildComponent attaches neighbour pieces through
 * StructurePieces.addPiece; generate carves the crossing out of the world. The NBT key for isLeaf
 * comes from linkedDecryptA and linkedDecryptB, which link a call site once and then decrypt an
 * entry of the static string table through decryptString, caching the result per slot. The static
 * initializer has to fill encryptedTable before any of those lookups runs, and keyMask is the
 * shared value from which every key is derived.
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Blocks;
import game.Material;
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import game.StructurePieces;

/**
 * A crossing piece whose box is stored under two names: boundingBox from StructurePiece and the
 * local alias region, which every coordinate calculation reads.
 */
public final class PassagePieces$Crossing
   extends StructurePiece
{
   /**
    * Checked throughout the class. Wherever it is true, the check reaches `throw null`, which
    * raises a NullPointerException and aborts the current method or class initialisation.
    */
   public static transient boolean   tamperFlag;
   /**
    * Maps a thread id, boxed as a Long, to an Object[] holding a Cipher, a SecretKeyFactory and an
    * IvParameterSpec, so each thread builds its own crypto objects only once.
    */
   private static transient Map      cipherCache;
   /**
    * Computed once at class load from Bootstrap2 and this class's lookup class. Every method then
    * XORs it with constants to form the keys it passes to the decryption path.
    */
   private static transient long     keyMask = Bootstrap2.combine( 0x9d5e655c3d0c9ffcL ^ 0x5b9e02f36184e0caL, 0x90be55d3969ffe9aL ^ 0x49c6d5654a3a1426L, MethodHandles.lookup().lookupClass() ).update( 0x9d2126c7328c091cL ^ 0x9d21f8ed65fcf154L );
   /**
    * Holds the ciphertext strings that the static initializer produced. decryptString reads from
    * it by slot.
    */
   private static transient String[] encryptedTable;
   /**
    * Lazily filled cache of plaintext strings, indexed by the same slot as encryptedTable. A null
    * entry means that slot has not been decrypted yet.
    */
   private static transient String[] decryptedTable;
   /**
    * Facing of the crossing. It selects the switch case in splitRegion and buildComponent, and it
    * is saved to NBT as Direction.getIndex.
    */
   private transient Direction       direction;
   /**
    * Set in the constructor when the region is taller than a threshold, and restored from NBT. It
    * chooses the two-level carving in generate and enables the upper-level branches in
    * buildComponent.
    */
   private transient boolean         isLeaf;
   // the piece box under this piece's own name: the same object as boundingBox
   private transient BoundingBox     region;
   /**
    * Lazily built table mapping Direction.ordinal to the case numbers used by the switches. It
    * stays null until getDirectionSwitchMap first runs.
    */
   private static transient int[]    directionSwitchMap;

   static {
      // Any failure in the static block goes through rethrowUnchecked, so a crypto or encoding
      // error fails class initialisation instead of leaving the tables half built.
      try {
         cipherCache = new HashMap<Object, Object>( ( int )( ( long )1886135991 ^ 1886135994 ) );
         // The bootstrap key is keyMask XOR a constant, so the class cannot decrypt its table
         // before keyMask has been computed.
         long       key = keyMask ^ ( 0x4bd44caed87fc61cL ^ 0x4bd46a21a493d193L );
         Cipher     cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
         int        mode = ( int )( ( long )-1745755259 ^ -1745755257 );
         SecretKeyFactory        keyFactory = SecretKeyFactory.getInstance( "DES" );
         // The key bytes come from the long key. The first byte is a shifted copy of the whole
         // key, and each later byte is the key shifted left by a multiple of the index and then
         // right, which keeps a different byte of the long in the low bits.
         byte[]     keyBytes = new byte[ ( int )( ( long )-232644018 ^ -232644026 ) ];
         keyBytes[ ( int )( ( long )-490543098 ^ -490543098 ) ] = ( byte )( key >>> ( int )( ( long )-183545542 ^ -183545598 ) );
         for( int shift = ( int )( ( long )-1151086901 ^ -1151086902 ); shift < ( int )( ( long )-212026244 ^ -212026252 ); shift++ ) {
            keyBytes[ shift ] = ( byte )( key << shift * ( int )( ( long )883133067 ^ 883133059 ) >>> ( int )( ( long )784110891 ^ 784110867 ) );
            if( tamperFlag ) {
               throw null;
            }
         }
         // The cipher is set up once, with a fresh all-zero IV array, for the whole loop below.
         // Each chunk is then decrypted independently with doFinal.
         cipher.init( mode, keyFactory.generateSecret( new DESKeySpec( keyBytes ) ), new IvParameterSpec( new byte[ ( int )( ( long )-1008006977 ^ -1008006985 ) ] ) );
         String[]   decoded = new String[ ( int )( ( long )1913775336 ^ 1913775338 ) ];
         int        count = ( int )( ( long )-905501123 ^ -905501123 );
         String     encrypted = "";
         int        length = "".length();
         int        chunk = ( int )( ( long )1789713990 ^ 1789714006 );
         // offset starts one before the first chunk because the loop increments it before reading.
         int        offset = ( int )( ( long )80354350 ^ -80354351 );
         // Reads a stream of chunks, each followed by a char giving the next chunk's length. Every
         // pass decrypts one chunk, decodes it with decodeString and interns it, then reads the
         // next length from the character at the new offset.
         while( true ) {
            offset++;
            String   part = encrypted.substring( offset, offset + chunk );
            int      spare = ( int )( ( long )-322538354 ^ 322538353 );
            if( tamperFlag ) {
               throw null;
            }
            // The characters are turned back into bytes with ISO-8859-1 so that each char maps to
            // exactly one byte before decryption.
            String   value = decodeString( cipher.doFinal( part.getBytes( "ISO-8859-1" ) ) ).intern();
            if( tamperFlag ) {
               throw null;
            }
            decoded[ count++ ] = value;
            // The loop ends once offset reaches the end of the source, so the final chunk needs no
            // trailing length char.
            if( ( offset += chunk ) >= length ) {
               break;
            }
            chunk = encrypted.charAt( offset );
            if( tamperFlag ) {
               throw null;
            }
         }
         // The decoded strings become the per-slot source that decryptString decrypts a second
         // time with a per-call key. decryptedTable is only allocated here, so no lookup may run
         // before this point.
         encryptedTable = decoded;
         decryptedTable = new String[ ( int )( ( long )1149853622 ^ 1149853620 ) ];
         if( tamperFlag ) {
            throw null;
         }
      } catch( Throwable thrown ) {
         throw rethrowUnchecked( thrown );
      }
   }

   /**
    * Proposes the box for a new crossing at (x, y, z) facing direction. It starts as a one-column
    * box of fixed height, sometimes makes it taller, then widens it sideways according to the
    * direction. It returns null when the box would overlap any piece already in pieces, so callers
    * must handle null as "no room".
    */
   public static final strictfp BoundingBox splitRegion( final List pieces, final Random random, final int x, final int y, final int z, final Direction direction ) {
      try {
         long     linked = keyMask ^ ( 0x6555430b9815146L ^ 0x6557a9ffaeef88aL );
         BoundingBox      other = new BoundingBox( x, y, z, x, y + ( int )( ( long )-1003021450 ^ -1003021452 ), z );
         // With a 1-in-n chance from random, the proposed box gets extra height on top. That
         // taller box later makes the constructor set isLeaf.
         if( random.nextInt( ( int )( ( long )20586290 ^ 20586294 ) ) == 0 ) {
            other.maxY += ( int )( ( long )-997549097 ^ -997549101 );
            if( tamperFlag ) {
               throw null;
            }
         }
         // Case numbers come from getDirectionSwitchMap, so each case handles whichever
         // direction's table entry holds that number. A direction whose entry matches no case
         // leaves the box a single column wide.
         switch( getDirectionSwitchMap()[ direction.ordinal() ] ){
         case 3:
            other.minX = x - ( int )( ( long )-522771066 ^ -522771065 );
            other.maxX = x + ( int )( ( long )668230840 ^ 668230843 );
            other.minZ = z - ( int )( ( long )-2119034845 ^ -2119034841 );
            if( tamperFlag ) {
               throw null;
            }
            break;
         case 4:
            other.minX = x - ( int )( ( long )706287737 ^ 706287736 );
            other.maxX = x + ( int )( ( long )1809530983 ^ 1809530980 );
            other.maxZ = z + ( int )( ( long )-2112181154 ^ -2112181158 );
            if( tamperFlag ) {
               throw null;
            }
            break;
         case 5:
            other.minX = x - ( int )( ( long )-945453201 ^ -945453205 );
            other.minZ = z - ( int )( ( long )1262322940 ^ 1262322941 );
            other.maxZ = z + ( int )( ( long )-1067153101 ^ -1067153104 );
            if( tamperFlag ) {
               throw null;
            }
            break;
         case 6:
            other.maxX = x + ( int )( ( long )807764783 ^ 807764779 );
            other.minZ = z - ( int )( ( long )390929911 ^ 390929910 );
            other.maxZ = z + ( int )( ( long )465267316 ^ 465267319 );
            break;
         }
         // Overlap with any existing piece rejects the whole proposal. No smaller box is tried.
         if( StructurePiece.findIntersecting( pieces, other ) != null ) {
            if( tamperFlag ) {
               throw null;
            }
            return null;
         }
         return other;
      } catch( Throwable thrown ) {
         throw rethrowUnchecked( thrown );
      }
   }

   /**
    * Builds the ordinal-to-case table on first use and caches it in directionSwitchMap; later
    * calls return the cached array. Each enum constant is assigned inside its own try that ignores
    * NoSuchFieldError, so a missing constant only leaves its entry at zero, which matches no case
    * in the switches.
    */
   static final strictfp int[] getDirectionSwitchMap() {
      try {
         long     linked = keyMask ^ ( 0x46a94d38ef1b1878L ^ 0x46a97f15d42d384cL );
         try {
            if( PassagePieces$Crossing.directionSwitchMap != null ) {
               return PassagePieces$Crossing.directionSwitchMap;
            }
         } catch( NoSuchFieldError paramError ) {
            // A NoSuchFieldError raised while reading the cached field is passed through unchanged
            // rather than swallowed like the per-constant errors below.
            throw passThrough21( paramError );
         }
         int[]        ordinals = new int[ Direction.values().length ];
         try {
            ordinals[ Direction.DOWN.ordinal() ] = ( int )( ( long )70633702 ^ 70633703 );
            if( tamperFlag ) {
               throw null;
            }
         } catch( NoSuchFieldError paramError ) {}
         try {
            ordinals[ Direction.EAST.ordinal() ] = ( int )( ( long )84493543 ^ 84493537 );
            if( tamperFlag ) {
               throw null;
            }
         } catch( NoSuchFieldError paramError ) {}
         try {
            ordinals[ Direction.NORTH.ordinal() ] = ( int )( ( long )-2027095709 ^ -2027095712 );
            if( tamperFlag ) {
               throw null;
            }
         } catch( NoSuchFieldError paramError ) {}
         try {
            ordinals[ Direction.SOUTH.ordinal() ] = ( int )( ( long )-100973863 ^ -100973859 );
            if( tamperFlag ) {
               throw null;
            }
         } catch( NoSuchFieldError paramError ) {}
         try {
            ordinals[ Direction.UP.ordinal() ] = ( int )( ( long )1420531220 ^ 1420531222 );
            if( tamperFlag ) {
               throw null;
            }
         } catch( NoSuchFieldError paramError ) {}
         try {
            ordinals[ Direction.WEST.ordinal() ] = ( int )( ( long )-1230913216 ^ -1230913211 );
            if( tamperFlag ) {
               throw null;
            }
         } catch( NoSuchFieldError paramError ) {}
         // Assigns the cache and returns the same array in one expression, so the first caller and
         // later callers see the same table.
         return directionSwitchMap = ordinals;
      } catch( Throwable thrown ) {
         throw rethrowUnchecked( thrown );
      }
   }

   /**
    * Returns its argument unchanged, which lets the caller write `throw passThrough21(e)`.
    */
   private static final strictfp Throwable passThrough21( final Throwable paramError ) {
      return paramError;
   }

   /**
    * Restores state saved by writeStructureData. isLeaf is read under the key returned by
    * linkedDecryptA. direction is rebuilt from its index with Direction.byIndex, the inverse of
    * the getIndex call in writeStructureData.
    */
   @Override protected strictfp void readStructureData( final CompoundTag nbt ) {
      isLeaf = nbt.getBoolean( linkedDecryptA( ( int )( ( long )1520873514 ^ 1520861766 ), 0x969bf19650d56dd8L ^ 0x8e474ce682f1eff9L ^ ( keyMask ^ ( 0xddda73b2b257f6e6L ^ 0xddda47cb7b292286L ) ) ) );
      direction = Direction.byIndex( nbt.getInteger( "" ) );
      // region is not stored in NBT. It is re-aliased to the box the superclass restored, because
      // generate and buildComponent read region, not boundingBox.
      region = boundingBox;
   }

   /**
    * Creates a crossing at the given depth over a box, normally one produced by splitRegion.
    * isLeaf is true only when region.getYSize() exceeds a threshold, so the extra height that
    * splitRegion may add decides whether the piece is two-level.
    */
   public PassagePieces$Crossing( final int depth, final Random random, final BoundingBox region, final Direction direction ) {
      super( depth );
      long     linked = keyMask ^ ( 0x6b4b9eb19ae19143L ^ 0x6b4bea99c4a54d4bL );
      this.direction = direction;
      // Both fields point to the same BoundingBox object, so any later change to one is seen
      // through the other.
      this.boundingBox = this.region = region;
      int      leaf;
      if( region.getYSize() > ( int )( ( long )2093229701 ^ 2093229702 ) ) {
         leaf = ( int )( ( long )-1623335956 ^ -1623335955 );
         if( tamperFlag ) {
            throw null;
         }
      } else {
         leaf = ( int )( ( long )-2127771867 ^ -2127771867 );
      }
      this.isLeaf = leaf != 0;
   }

   /**
    * Carves the crossing into the part of world inside box and returns a boolean. With
    * FlowState.current() null, any liquid in the box stops generation at once. Otherwise the
    * carving is two-level when isLeaf is set and a single full-height cross when it is not,
    * followed by four plank pillars and plank floor supports.
    */
   @Override public strictfp boolean generate( final World world, final Random random, final BoundingBox box ) {
      try {
         long     linked = keyMask ^ ( 0x8a2cd2e24c65a9d9L ^ 0x8a2c9708b2391e72L );
         String[] flowKeys = FlowState.current();
         boolean  condition = isLiquidInBox( world, box );
         // A null flow state means normal generation. A non-null one skips the liquid early return
         // and lets the liquid check itself pick the two-level branch.
         if( flowKeys == null ) {
            if( condition ) {
               if( tamperFlag ) {
                  throw null;
               }
               // Both operands are the same, so this returns false.
               return ( int )( ( long )1023537951 ^ 1023537951 ) != 0;
            }
            condition = this.isLeaf;
            if( tamperFlag ) {
               throw null;
            }
         }
         boolean  singleLevel = true;
         if( condition ) {
            // The two-level shape: a lower cross inset on x, then one inset on z, two matching
            // upper crosses reaching maxY, and a middle layer inset on all four sides. All of them
            // are filled with air.
            fillWithBlocks( world, box, region.minX + ( int )( ( long )-1043411491 ^ -1043411492 ), region.minY, region.minZ, region.maxX - ( int )( ( long )-1889942351 ^ -1889942352 ), region.minY + ( int )( ( long )-408969487 ^ -408969486 ) - ( int )( ( long )88051181 ^ 88051180 ), region.maxZ, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )-697542532 ^ -697542532 ) != 0 );
            fillWithBlocks( world, box, region.minX, region.minY, region.minZ + ( int )( ( long )-1588525817 ^ -1588525818 ), region.maxX, region.minY + ( int )( ( long )444573165 ^ 444573166 ) - ( int )( ( long )-437804 ^ -437803 ), region.maxZ - ( int )( ( long )-1501569515 ^ -1501569516 ), Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )-2010926365 ^ -2010926365 ) != 0 );
            fillWithBlocks( world, box, region.minX + ( int )( ( long )215948753 ^ 215948752 ), region.maxY - ( int )( ( long )1731703639 ^ 1731703637 ), region.minZ, region.maxX - ( int )( ( long )810227065 ^ 810227064 ), region.maxY, region.maxZ, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )974533191 ^ 974533191 ) != 0 );
            fillWithBlocks( world, box, region.minX, region.maxY - ( int )( ( long )-1352846071 ^ -1352846069 ), region.minZ + ( int )( ( long )146665168 ^ 146665169 ), region.maxX, region.maxY, region.maxZ - ( int )( ( long )-848955734 ^ -848955733 ), Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )1929230233 ^ 1929230233 ) != 0 );
            fillWithBlocks( world, box, region.minX + ( int )( ( long )-1559371692 ^ -1559371691 ), region.minY + ( int )( ( long )189723081 ^ 189723082 ), region.minZ + ( int )( ( long )1303977390 ^ 1303977391 ), region.maxX - ( int )( ( long )899172000 ^ 899172001 ), region.minY + ( int )( ( long )817048294 ^ 817048293 ), region.maxZ - ( int )( ( long )66157043 ^ 66157042 ), Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )-440910572 ^ -440910572 ) != 0 );
            // Once the two-level carving is done in normal mode, the single-level cross below is
            // skipped so the middle floor is not cleared away.
            if( flowKeys == null ) {
               singleLevel = false;
            } else if( tamperFlag ) {
               throw null;
            }
         }
         if( singleLevel ) {
            // Single-level shape: two full-height air slabs, one inset on x and one inset on z,
            // which together form a plus-shaped opening from minY to maxY.
            fillWithBlocks( world, box, region.minX + ( int )( ( long )1707793399 ^ 1707793398 ), region.minY, region.minZ, region.maxX - ( int )( ( long )-908164486 ^ -908164485 ), region.maxY, region.maxZ, Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )-353005295 ^ -353005295 ) != 0 );
            if( tamperFlag ) {
               throw null;
            }
            fillWithBlocks( world, box, region.minX, region.minY, region.minZ + ( int )( ( long )-707285949 ^ -707285950 ), region.maxX, region.maxY, region.maxZ - ( int )( ( long )2070686889 ^ 2070686888 ), Blocks.AIR.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )1529290034 ^ 1529290034 ) != 0 );
         }
         // corner pillars
         fillWithBlocks( world, box, region.minX + ( int )( ( long )612122629 ^ 612122628 ), region.minY, region.minZ + ( int )( ( long )-219427977 ^ -219427978 ), region.minX + ( int )( ( long )-1120116275 ^ -1120116276 ), region.maxY, region.minZ + ( int )( ( long )206869679 ^ 206869678 ), Blocks.PLANKS.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )-492417883 ^ -492417883 ) != 0 );
         fillWithBlocks( world, box, region.minX + ( int )( ( long )-1545634119 ^ -1545634120 ), region.minY, region.maxZ - ( int )( ( long )-1538760120 ^ -1538760119 ), region.minX + ( int )( ( long )1744349826 ^ 1744349827 ), region.maxY, region.maxZ - ( int )( ( long )186941870 ^ 186941871 ), Blocks.PLANKS.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )2047922248 ^ 2047922248 ) != 0 );
         fillWithBlocks( world, box, region.maxX - ( int )( ( long )1935289575 ^ 1935289574 ), region.minY, region.minZ + ( int )( ( long )-1869883928 ^ -1869883927 ), region.maxX - ( int )( ( long )-1071962498 ^ -1071962497 ), region.maxY, region.minZ + ( int )( ( long )-1492704453 ^ -1492704454 ), Blocks.PLANKS.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )1728071027 ^ 1728071027 ) != 0 );
         fillWithBlocks( world, box, region.maxX - ( int )( ( long )-451671955 ^ -451671956 ), region.minY, region.maxZ - ( int )( ( long )2003584646 ^ 2003584647 ), region.maxX - ( int )( ( long )127786426 ^ 127786427 ), region.maxY, region.maxZ - ( int )( ( long )365279099 ^ 365279098 ), Blocks.PLANKS.getDefaultState(), Blocks.AIR.getDefaultState(), ( int )( ( long )-2085642897 ^ -2085642897 ) != 0 );
         // floor supports under the crossing where there is air
         int      x = region.minX;
         boolean  checkX = flowKeys == null;
         while( true ) {
            int      start;
            if( checkX ) {
               // While x is in range, clearing checkX and continuing starts the inner z loop for
               // this column. Once x passes maxX, the method returns.
               if( x <= region.maxX ) {
                  checkX = false;
                  continue;
               }
               start = ( int )( ( long )-1118886179 ^ -1118886180 );
               if( flowKeys == null ) {
                  // This return ends a normal run. Its value is fixed by the constant assigned to
                  // start just above, not by what was placed.
                  return start != 0;
               }
            } else {
               start = region.minZ;
               if( tamperFlag ) {
                  throw null;
               }
            }
            int      z = start;
            boolean  checkZ = flowKeys == null;
            while( true ) {
               if( checkZ ) {
                  // Once z passes maxZ, x is advanced, checkX is set again and control breaks back
                  // to the outer test for the next column.
                  if( z <= region.maxZ ) {
                     checkZ = false;
                     continue;
                  }
                  if( flowKeys == null ) {
                     x++;
                     checkX = true;
                     break;
                  }
               } else if( flowKeys != null || getBlockStateAt( world, x, region.minY - ( int )( ( long )-551628856 ^ -551628855 ), z, box ).getBlock().getMaterial() == Material.AIR ) {
                  if( flowKeys == null && tamperFlag ) {
                     throw null;
                  }
                  setBlockState( world, Blocks.PLANKS.getDefaultState(), x, region.minY - ( int )( ( long )283507846 ^ 283507847 ), z, box );
               }
               z++;
               checkZ = true;
            }
         }
      } catch( Throwable thrown ) {
         throw rethrowUnchecked( thrown );
      }
   }

   /**
    * Turns decrypted bytes into a String using a variable-length scheme. A byte below a first
    * limit is one char, a byte below a second limit is combined with the next byte, and anything
    * else is combined with the next two bytes. The char array is sized to the byte count because
    * no char takes more than one byte, and only the filled prefix up to index becomes the String.
    */
   private static final strictfp String decodeString( final byte[] encrypted ) {
      int            index = ( int )( ( long )-164991061 ^ -164991061 );
      final int      length = encrypted.length;
      final char[]   array = new char[ length ];
      int            position = ( int )( ( long )-1023906073 ^ -1023906073 );
      while( position < length ) {
         int      value;
         // The byte is masked first so that negative Java bytes compare as unsigned values.
         if( ( value = ( int )( ( long )-663770843 ^ -663770662 ) & encrypted[ position ] ) < ( int )( ( long )-183150378 ^ -183150570 ) ) {
            array[ index++ ] = ( char )value;
            if( tamperFlag ) {
               throw null;
            }
         } else if( value < ( int )( ( long )-842811075 ^ -842810915 ) ) {
            char     high = ( char )( ( char )( value & ( int )( ( long )416103220 ^ 416103211 ) ) << ( int )( ( long )629518940 ^ 629518938 ) );
            position++;
            array[ index++ ] = ( char )( high | ( char )( encrypted[ position ] & ( int )( ( long )447204876 ^ 447204915 ) ) );
            if( tamperFlag ) {
               throw null;
            }
         } else if( position < length - ( int )( ( long )843542455 ^ 843542453 ) ) {
            char     high = ( char )( ( char )( value & ( int )( ( long )4848485 ^ 4848490 ) ) << ( int )( ( long )1415388655 ^ 1415388643 ) );
            position++;
            char     middle = ( char )( high | ( char )( encrypted[ position ] & ( int )( ( long )233119179 ^ 233119220 ) ) << ( int )( ( long )2118456211 ^ 2118456213 ) );
            position++;
            array[ index++ ] = ( char )( middle | ( char )( encrypted[ position ] & ( int )( ( long )-2029171229 ^ -2029171236 ) ) );
         }
         position++;
         if( tamperFlag ) {
            throw null;
         }
      }
      return new String( array, ( int )( ( long )-48649040 ^ -48649040 ), index );
   }

   public PassagePieces$Crossing() {
   }

   /**
    * Writes the two fields that readStructureData reads back. isLeaf is stored under a key from
    * linkedDecryptB, and direction is stored as Direction.getIndex.
    */
   @Override protected strictfp void writeStructureData( final CompoundTag nbt ) {
      nbt.setBoolean( linkedDecryptB( ( int )( ( long )-372591886 ^ -372585865 ), 0xb8c67da55861afcfL ^ 0xdf49c78ce0e39d39L ^ ( keyMask ^ ( 0x9c26ac0e98eec816L ^ 0x9c26c2a272b36649L ) ) ), this.isLeaf );
      nbt.setInteger( "", this.direction.getIndex() );
   }

   /**
    * Creates a MutableCallSite of the requested type. Its target is constantHandle with lookup,
    * the site itself and name bound in front, and the call's own arguments collected into an
    * Object[]. Because the site is passed in, the target it reaches can later replace itself.
    */
   private static final strictfp CallSite bootstrap( final MethodHandles.Lookup lookup, final String name, final MethodType type ) {
      MutableCallSite   site = new MutableCallSite( type );
      try {
         MethodHandle   handle = constantHandle().asCollector( Object[].class, type.parameterCount() );
         Object[]       arguments = new Object[ ( int )( ( long )-8352812 ^ -8352809 ) ];
         arguments[ ( int )( ( long )-352496622 ^ -352496622 ) ] = lookup;
         arguments[ ( int )( ( long )-1544864419 ^ -1544864420 ) ] = site;
         arguments[ ( int )( ( long )-1173746866 ^ -1173746868 ) ] = name;
         // explicitCastArguments adapts the generic Object-returning handle to the exact type of
         // the call site, which invokeExact in linkedDecryptA and linkedDecryptB requires.
         site.setTarget( MethodHandles.explicitCastArguments( MethodHandles.insertArguments( handle, ( int )( ( long )1597687269 ^ 1597687269 ), arguments ), type ) );
      } catch( Exception e ) {
         throw new RuntimeException( new StringBuilder().append( " /trolmoment5537$trolmoment7476" ).append( " : " ).append( name ).append( " : " ).append( type.toString() ).toString(), e );
      }
      if( tamperFlag ) {
         throw null;
      }
      return site;
   }

   /**
    * On the first call through a site, decrypts the string selected by the int and long arguments.
    * It then replaces the site's target with a constant handle that ignores both arguments, so
    * later calls return the same String without decrypting again.
    */
   private static final strictfp Object linkString( final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments ) {
      String         value = decryptString( ( ( Integer )arguments[ ( int )( ( long )997037204 ^ 997037204 ) ] ).intValue(), ( ( Long )arguments[ ( int )( ( long )984023647 ^ 984023646 ) ] ).longValue() );
      MethodHandle   handle = MethodHandles.constant( String.class, value );
      Class[]        dropped = new Class[ ( int )( ( long )-628625620 ^ -628625618 ) ];
      dropped[ ( int )( ( long )492796005 ^ 492796005 ) ] = int.class;
      dropped[ ( int )( ( long )940316140 ^ 940316141 ) ] = long.class;
      // dropArguments adds the int and long parameters back to the constant handle so the new
      // target still matches the site type (int, long) returning String.
      site.setTarget( MethodHandles.dropArguments( handle, ( int )( ( long )2044223897 ^ 2044223897 ), dropped ) );
      return value;
   }

   /**
    * Returns the plaintext for the slot derived from callsiteIndex and cacheKey. On a miss it
    * decrypts encryptedTable[slot] with a DES key built from cacheKey and stores the result in
    * decryptedTable, so each slot is decrypted at most once while its entry stays set.
    */
   private static final strictfp String decryptString( final int callsiteIndex, final long cacheKey ) {
      try {
         // The slot mixes the call-site index with the low bits of cacheKey and a constant. Both
         // arguments must therefore match the values used when the table was built, or the slot
         // points at the wrong entry or lies outside the array.
         int      slot = callsiteIndex ^ ( int )( cacheKey & ( 0x460fed1c1fc4dd49L ^ 0x460fed1c1fc4a2b6L ) ) ^ ( int )( ( long )1990094612 ^ 1990083039 );
         if( decryptedTable[ slot ] == null ) {
            Object[]    tools;
            try {
               // Cipher objects are kept per thread, keyed by thread id, because a Cipher carries
               // state between init and doFinal.
               Long     threadId = Thread.currentThread().getId();
               tools = ( Object[] )cipherCache.get( threadId );
               if( tools == null ) {
                  tools = new Object[ ( int )( ( long )-571910786 ^ -571910787 ) ];
                  tools[ ( int )( ( long )178164786 ^ 178164786 ) ] = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
                  tools[ ( int )( ( long )-265295154 ^ -265295153 ) ] = SecretKeyFactory.getInstance( "DES" );
                  tools[ ( int )( ( long )-1260487265 ^ -1260487267 ) ] = new IvParameterSpec( new byte[ ( int )( ( long )-854418259 ^ -854418267 ) ] );
                  cipherCache.put( threadId, tools );
                  if( tamperFlag ) {
                     throw null;
                  }
               }
            } catch( Exception e ) {
               throw new RuntimeException( " /trolmoment5537$trolmoment7476", e );
            }
            // The key bytes are derived the same way as in the static initializer, but from
            // cacheKey instead of the bootstrap key.
            byte[]      keyBytes = new byte[ ( int )( ( long )1507035559 ^ 1507035567 ) ];
            keyBytes[ ( int )( ( long )-1034427015 ^ -1034427015 ) ] = ( byte )( cacheKey >>> ( int )( ( long )-2054254216 ^ -2054254272 ) );
            for( int shift = ( int )( ( long )692641702 ^ 692641703 ); shift < ( int )( ( long )-617486990 ^ -617486982 ); shift++ ) {
               keyBytes[ shift ] = ( byte )( cacheKey << shift * ( int )( ( long )-1195397693 ^ -1195397685 ) >>> ( int )( ( long )605338594 ^ 605338586 ) );
               if( tamperFlag ) {
                  throw null;
               }
            }
            DESKeySpec  spec = new DESKeySpec( keyBytes );
            SecretKey   key = ( ( SecretKeyFactory )tools[ ( int )( ( long )-995321596 ^ -995321595 ) ] ).generateSecret( spec );
            ( ( Cipher )tools[ ( int )( ( long )84677249 ^ 84677249 ) ] ).init( ( int )( ( long )190233984 ^ 190233986 ), key, ( IvParameterSpec )tools[ ( int )( ( long )-1091132487 ^ -1091132485 ) ] );
            // ISO-8859-1 maps each stored char back to its single original byte before doFinal.
            byte[]      bytes = encryptedTable[ slot ].getBytes( "ISO-8859-1" );
            decryptedTable[ slot ] = decodeString( ( ( Cipher )tools[ ( int )( ( long )1130493345 ^ 1130493345 ) ] ).doFinal( bytes ) );
         }
         return decryptedTable[ slot ];
      } catch( Throwable thrown ) {
         throw rethrowUnchecked( thrown );
      }
   }

   /**
    * Adds neighbour pieces around this crossing at the same depth. Three exits on the floor level
    * come from the direction case, each using one of NORTH, SOUTH, WEST or EAST. When isLeaf is
    * set, up to four more exits are tried at a raised level, each with an independent 50% chance
    * from random.nextBoolean.
    */
   @Override public strictfp void buildComponent( final StructurePiece start, final List pieces, final Random random ) {
      try {
         long     linked = keyMask ^ ( 0x4d3975f68bd87572L ^ 0x4d393a8796610036L );
         int      depth = getDepth();
         // Each case leaves out one of the four sides on the floor level and places the other
         // three exits just outside region, at minY.
         switch( getDirectionSwitchMap()[ this.direction.ordinal() ] ){
         case 3:
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )768302831 ^ 768302830 ), this.region.minY, this.region.minZ - ( int )( ( long )1260736569 ^ 1260736568 ), Direction.NORTH, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.minX - ( int )( ( long )1354811908 ^ 1354811909 ), this.region.minY, this.region.minZ + ( int )( ( long )727855536 ^ 727855537 ), Direction.WEST, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.maxX + ( int )( ( long )1605430452 ^ 1605430453 ), this.region.minY, this.region.minZ + ( int )( ( long )-609741848 ^ -609741847 ), Direction.EAST, depth );
            if( tamperFlag ) {
               throw null;
            }
            break;
         case 4:
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )-1426284588 ^ -1426284587 ), this.region.minY, this.region.maxZ + ( int )( ( long )-1844166798 ^ -1844166797 ), Direction.SOUTH, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.minX - ( int )( ( long )664068423 ^ 664068422 ), this.region.minY, this.region.minZ + ( int )( ( long )1651958673 ^ 1651958672 ), Direction.WEST, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.maxX + ( int )( ( long )1986506031 ^ 1986506030 ), this.region.minY, this.region.minZ + ( int )( ( long )-663184862 ^ -663184861 ), Direction.EAST, depth );
            if( tamperFlag ) {
               throw null;
            }
            break;
         case 5:
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )-350911376 ^ -350911375 ), this.region.minY, this.region.minZ - ( int )( ( long )-50171748 ^ -50171747 ), Direction.NORTH, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )-670996583 ^ -670996584 ), this.region.minY, this.region.maxZ + ( int )( ( long )2013788063 ^ 2013788062 ), Direction.SOUTH, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.minX - ( int )( ( long )-1830054468 ^ -1830054467 ), this.region.minY, this.region.minZ + ( int )( ( long )-1993996540 ^ -1993996539 ), Direction.WEST, depth );
            if( tamperFlag ) {
               throw null;
            }
            break;
         case 6:
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )-996924254 ^ -996924253 ), this.region.minY, this.region.minZ - ( int )( ( long )1492095278 ^ 1492095279 ), Direction.NORTH, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )1706166594 ^ 1706166595 ), this.region.minY, this.region.maxZ + ( int )( ( long )-1753599610 ^ -1753599609 ), Direction.SOUTH, depth );
            StructurePieces.addPiece( start, pieces, random, this.region.maxX + ( int )( ( long )-395381432 ^ -395381431 ), this.region.minY, this.region.minZ + ( int )( ( long )-1856280644 ^ -1856280643 ), Direction.EAST, depth );
            break;
         }
         // A single-level crossing has no upper floor, so it stops after the floor-level exits.
         if( !this.isLeaf ) {
            return;
         }
         if( random.nextBoolean() ) {
            if( tamperFlag ) {
               throw null;
            }
            // Upper-level exits start at minY plus two offsets, which puts them on the raised
            // floor carved by the two-level branch of generate.
            StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )413870600 ^ 413870601 ), this.region.minY + ( int )( ( long )-922915794 ^ -922915795 ) + ( int )( ( long )-1715612270 ^ -1715612269 ), this.region.minZ - ( int )( ( long )-580298144 ^ -580298143 ), Direction.NORTH, depth );
            if( tamperFlag ) {
               throw null;
            }
         }
         if( random.nextBoolean() ) {
            StructurePieces.addPiece( start, pieces, random, this.region.minX - ( int )( ( long )-1204164594 ^ -1204164593 ), this.region.minY + ( int )( ( long )-1481697065 ^ -1481697068 ) + ( int )( ( long )1958550872 ^ 1958550873 ), this.region.minZ + ( int )( ( long )1050094702 ^ 1050094703 ), Direction.WEST, depth );
            if( tamperFlag ) {
               throw null;
            }
         }
         if( random.nextBoolean() ) {
            StructurePieces.addPiece( start, pieces, random, this.region.maxX + ( int )( ( long )-2110947534 ^ -2110947533 ), this.region.minY + ( int )( ( long )-2001498033 ^ -2001498036 ) + ( int )( ( long )-581387889 ^ -581387890 ), this.region.minZ + ( int )( ( long )-428731798 ^ -428731797 ), Direction.EAST, depth );
            if( tamperFlag ) {
               throw null;
            }
         }
         // The last upper exit is kept or skipped by one more coin flip. Returning early here
         // simply skips it.
         if( !random.nextBoolean() ) {
            return;
         }
         StructurePieces.addPiece( start, pieces, random, this.region.minX + ( int )( ( long )1431545740 ^ 1431545741 ), this.region.minY + ( int )( ( long )-246133271 ^ -246133270 ) + ( int )( ( long )-1346879004 ^ -1346879003 ), this.region.maxZ + ( int )( ( long )537239459 ^ 537239458 ), Direction.SOUTH, depth );
         if( tamperFlag ) {
            throw null;
         }
      } catch( Throwable thrown ) {
         throw rethrowUnchecked( thrown );
      }
   }

   /**
    * Throws t unchanged while the compiler treats it as unchecked, so checked exceptions escape
    * without a throws clause. It never returns, and callers write `throw rethrowUnchecked(...)` so
    * the compiler sees the branch end.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked( final Throwable t ) throws T {
      throw ( T )t;
   }

   /**
    * Links the call site in cell 0 of CallSiteLinker.cells on first use, then calls its current
    * target with (callsiteIndex, cacheKey). A LinkageError raised while linking is stored too, so
    * every later call rethrows the same error instead of trying to link again.
    */
   private static String linkedDecryptA( final int callsiteIndex, final long cacheKey ) {
      CallSiteLinker     linked = CallSiteLinker.cells.get( 0 );
      if( linked == null ) {
         try {
            linked = CallSiteLinker.keep( 0, CallSiteLinker.site( bootstrapHandle(), MethodHandles.lookup(), "", decryptType() ), null );
         } catch( LinkageError paramError ) {
            linked = CallSiteLinker.keep( 0, null, paramError );
         }
      }
      try {
         // invokeExact needs the exact types (int, long) returning String, which is why the result
         // is cast and the arguments are passed as primitives.
         return ( String )( ( CallSite )linked.get() ).getTarget().invokeExact( callsiteIndex, cacheKey );
      } catch( Throwable thrown ) {
         throw CallSiteLinker.pass( thrown );
      }
   }

   /**
    * Resolves the bootstrap method handle once and keeps it, or the error it caused, in cell 1. A
    * reflective failure is turned into a matching LinkageError by CallSiteLinker.failure.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker     linked = CallSiteLinker.cells.get( 1 );
      if( linked == null ) {
         try {
            linked = CallSiteLinker.keep( 1, MethodHandles.lookup().findStatic( PassagePieces$Crossing.class, "", bootstrapType() ), null );
         } catch( ReflectiveOperationException reflective ) {
            linked = CallSiteLinker.keep( 1, null, CallSiteLinker.failure( reflective ) );
         } catch( LinkageError paramError ) {
            linked = CallSiteLinker.keep( 1, null, paramError );
         }
      }
      return ( MethodHandle )linked.get();
   }

   /**
    * The array's first element is a placeholder that is overwritten, giving the type (Lookup,
    * String, MethodType) returning CallSite.
    */
   private static MethodType bootstrapType() {
      Class[] param_types = { ( new Class[ 0 ] ).getClass(), null, null };
      param_types[ 2 ] = MethodType.class;
      param_types[ 1 ] = String.class;
      param_types[ 0 ] = MethodHandles.Lookup.class;
      return MethodType.methodType( CallSite.class, ( Class<?>[] )param_types );
   }

   /**
    * The type (int, long) returning String that both linked decryption sites must have.
    * CallSiteLinker.site checks the built site against it.
    */
   private static MethodType decryptType() {
      Class[] param_types = { ( new Class[ 0 ] ).getClass(), null };
      param_types[ 0 ] = int.class;
      param_types[ 1 ] = long.class;
      return MethodType.methodType( String.class, ( Class<?>[] )param_types );
   }

   /**
    * Same as linkedDecryptA but uses cell 2, so the two callers get separate call sites with
    * separately cached targets.
    */
   private static String linkedDecryptB( final int callsiteIndex, final long cacheKey ) {
      CallSiteLinker     linked = CallSiteLinker.cells.get( 2 );
      if( linked == null ) {
         try {
            linked = CallSiteLinker.keep( 2, CallSiteLinker.site( bootstrapHandle(), MethodHandles.lookup(), "", decryptType() ), null );
         } catch( LinkageError paramError ) {
            linked = CallSiteLinker.keep( 2, null, paramError );
         }
      }
      try {
         return ( String )( ( CallSite )linked.get() ).getTarget().invokeExact( callsiteIndex, cacheKey );
      } catch( Throwable thrown ) {
         throw CallSiteLinker.pass( thrown );
      }
   }

   /**
    * Resolves the handle that bootstrap binds as each site's first target, caching it or its
    * failure in cell 3.
    */
   private static MethodHandle constantHandle() {
      CallSiteLinker     linked = CallSiteLinker.cells.get( 3 );
      if( linked == null ) {
         try {
            linked = CallSiteLinker.keep( 3, MethodHandles.lookup().findStatic( PassagePieces$Crossing.class, "", constantType() ), null );
         } catch( ReflectiveOperationException reflective ) {
            linked = CallSiteLinker.keep( 3, null, CallSiteLinker.failure( reflective ) );
         } catch( LinkageError paramError ) {
            linked = CallSiteLinker.keep( 3, null, paramError );
         }
      }
      return ( MethodHandle )linked.get();
   }

   /**
    * Gives the type (Lookup, MutableCallSite, String, Object[]) returning Object, in the same
    * order bootstrap inserts its arguments.
    */
   private static MethodType constantType() {
      Class[] param_types = { ( new Class[ 0 ] ).getClass(), null, null, null };
      param_types[ 3 ] = Object[].class;
      param_types[ 2 ] = String.class;
      param_types[ 1 ] = MutableCallSite.class;
      param_types[ 0 ] = MethodHandles.Lookup.class;
      return MethodType.methodType( Object.class, ( Class<?>[] )param_types );
   }

   /**
    * Holds either a linked value or the LinkageError that linking produced, in one of four shared
    * slots.
    */
   private static final class CallSiteLinker
   {
      /**
       * Four slots, indexed 0 to 3 by the methods that link through this class. A slot stays null
       * until its first link attempt.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells;
      final Object           value;
      final LinkageError     error;

      CallSiteLinker( final Object value, final LinkageError error ) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first result stored in a slot. Reading the slot back makes
       * racing callers all use that one winner, even if their own attempt produced a different
       * value.
       */
      static CallSiteLinker keep( final int index, final Object value, final LinkageError error ) {
         cells.compareAndSet( index, null, new CallSiteLinker( value, error ) );
         return cells.get( index );
      }

      /**
       * Rethrows the stored error on every call, so a failed link fails the same way each time.
       */
      Object get() {
         if( this.error != null ) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Runs the bootstrap with lookup, name and type. It rejects a result that is not a CallSite,
       * or whose target type differs from the requested type in arguments[2]. An Error passes
       * through unchanged; any other throwable is wrapped in a BootstrapMethodError.
       */
      static Object site( final MethodHandle bootstrap, final Object... arguments ) {
         try {
            final Object     made = bootstrap.invokeWithArguments( arguments );
            if( !( made instanceof CallSite ) ) {
               throw new ClassCastException();
            }
            if( !( ( CallSite )made ).getTarget().type().equals( arguments[ 2 ] ) ) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch( Error paramError ) {
            throw paramError;
         } catch( Throwable thrown ) {
            throw new BootstrapMethodError( thrown );
         }
      }

      /**
       * Accepts only bootstraps that take at least two parameters with a Lookup first. It runs the
       * bootstrap and passes the result through an identity handle for the class in arguments[2],
       * which makes the result conform to that class. Errors are handled the same way as in site.
       */
      static Object constant( final MethodHandle bootstrap, final Object... arguments ) {
         try {
            if( bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType( 0 ) != MethodHandles.Lookup.class ) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity( (Class<?>)arguments[ 2 ] ).invoke( bootstrap.invokeWithArguments( arguments ) );
         } catch( Error paramError ) {
            throw paramError;
         } catch( Throwable thrown ) {
            throw new BootstrapMethodError( thrown );
         }
      }

      /**
       * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
       * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
       * IncompatibleClassChangeError as the fallback. The new error's cause is the original cause,
       * or the exception itself when it has none.
       */
      static LinkageError failure( final ReflectiveOperationException thrown ) {
         if( thrown.getCause() instanceof LinkageError ) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError     linkError = new IncompatibleClassChangeError( thrown.getMessage() );
         if( thrown instanceof IllegalAccessException ) {
            linkError = new IllegalAccessError( thrown.getMessage() );
         }
         if( thrown instanceof NoSuchMethodException ) {
            linkError = new NoSuchMethodError( thrown.getMessage() );
         }
         if( thrown instanceof NoSuchFieldException ) {
            linkError = new NoSuchFieldError( thrown.getMessage() );
         }
         linkError.initCause( ( thrown.getCause() == null ) ? thrown : thrown.getCause() );
         return linkError;
      }

      /**
       * Rethrows t unchecked. Its return type lets callers write `throw pass(...)`.
       */
      static <T extends Throwable> RuntimeException pass( final Throwable t ) throws T {
         throw (T)t;
      }

      static {
         cells = new AtomicReferenceArray<CallSiteLinker>( 4 );
      }
   }
}
