package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Goal;
import game.BlockState;
import game.Blocks;
import game.InfestedBlock;
import game.World;
import world.BlockPos;

final class WakeKinGoal extends Goal
{
   public static transient boolean interrupted;
   
   private transient int remaining;
   private transient StringVault owner;
   private static transient String marker;
   private static transient long keySeed = Bootstrap2.combine( 0x55d43df3b3e6fff5L ^ 0xe5520204e60740feL, 0x6673382b9df3a978L ^ 0x926d424896a147c0L, MethodHandles.lookup().lookupClass() ).update( 0xe2ef640f2f48930aL ^ 0xe2efa71ca52008dbL );
   
   @Override
   public strictfp void tick()
   {
      String[] flow = FlowState.current();
      remaining--;
      
      if ( flow == null )
      {
         if ( remaining > 0 )
         {
            return;
         }
         
         if ( interrupted ) throw null;
         if ( interrupted ) throw null;
      }
      
      World world = owner.world;
      
      Random random = owner.getRandom();
      BlockPos origin = new BlockPos( owner );
      
      // offsets run 0, 1, -1, 2, -2, ...: y up to 5, x and z up to 10
      int y = 0;
      boolean checkY = flow == null;
      
      outer:
      while ( true )
      {
         int start = 0;
         int value = 0;
         int limit = 0;
         boolean checkingY;
         
         if ( checkY )
         {
            value = y;
            limit = 5;
            checkingY = true;
         }
         else
         {
            start = 0;
            
            if ( interrupted ) throw null;
            
            checkingY = false;
         }
         
         while ( true )
         {
            if ( checkingY )
            {
               if ( value > limit )
               {
                  break outer;
               }
               
               start = y;
               
               if ( flow != null )
               {
                  checkingY = false;
                  continue;
               }
               
               if ( interrupted ) throw null;
               
               if ( start < -5 )
               {
                  break outer;
               }
               
               checkY = false;
               break;
            }
            
            int x = start;
            boolean checkX = flow == null;
            
            xLoop:
            while ( true )
            {
               int current;
               int bound;
               
               if ( !checkX )
               {
                  int z = 0;
                  boolean checkZ = flow == null;
                  
                  while ( true )
                  {
                     if ( checkZ )
                     {
                        zChecked:
                        {
                           zDone:
                           {
                              if ( z > 10 )
                              {
                                 break zDone;
                              }
                              
                              current = z;
                              
                              if ( flow != null )
                              {
                                 break zChecked;
                              }
                              
                              if ( interrupted ) throw null;
                              
                              bound = -10;
                              
                              if ( flow != null )
                              {
                                 break;
                              }
                              
                              if ( interrupted ) throw null;
                              
                              if ( current >= bound )
                              {
                                 checkZ = false;
                                 continue;
                              }
                              
                              if ( interrupted ) throw null;
                           }
                           
                           current = x;
                        }
                        
                        int nextX;
                        if ( flow == null && current <= 0 )
                        {
                           if ( interrupted ) throw null;
                           
                           nextX = 1 - x;
                           
                           if ( interrupted ) throw null;
                        }
                        else
                        {
                           nextX = -current;
                        }
                        
                        x = nextX;
                        checkX = true;
                        continue xLoop;
                     }
                     
                     BlockPos location = origin.offset( x, y, z );
                     BlockState node = world.getBlockState( location );
                     int roll;
                     
                     rolled:
                     {
                        skipped:
                        {
                           if ( node.getBlock() == Blocks.MONSTER_EGG )
                           {
                              placed:
                              {
                                 replace:
                                 {
                                    boolean hasMarker = world.getRules().contains( marker );
                                    
                                    if ( flow != null )
                                    {
                                       break placed;
                                    }
                                    
                                    if ( !hasMarker )
                                    {
                                       break replace;
                                    }
                                    
                                    if ( interrupted ) throw null;
                                    
                                    world.setBlock( location, 58 != 388 );
                                    
                                    if ( flow == null )
                                    {
                                       break placed;
                                    }
                                    
                                    if ( interrupted ) throw null;
                                 }
                                 
                                 world.setBlockState( location, ( (InfestedBlock.Variant)node.get( InfestedBlock.VARIANT ) ).getValue(), 3 );
                                 
                                 if ( interrupted ) throw null;
                              }
                              
                              roll = random.nextBoolean() ? 1 : 0;
                              
                              if ( flow != null )
                              {
                                 break rolled;
                              }
                              
                              if ( roll == 0 )
                              {
                                 break skipped;
                              }
                              
                              if ( interrupted ) throw null;
                              
                              return;
                           }
                        }
                        
                        roll = z;
                     }
                     
                     int nextZ;
                     if ( flow == null && roll <= 0 )
                     {
                        if ( interrupted ) throw null;
                        
                        nextZ = 1 - z;
                        
                        if ( interrupted ) throw null;
                     }
                     else
                     {
                        nextZ = -roll;
                     }
                     
                     z = nextZ;
                     checkZ = true;
                  }
               }
               else
               {
                  current = x;
                  bound = 10;
               }
               
               xRange:
               {
                  xDone:
                  {
                     if ( current > bound )
                     {
                        break xDone;
                     }
                     
                     value = x;
                     
                     if ( flow != null )
                     {
                        break xRange;
                     }
                     
                     if ( interrupted ) throw null;
                     
                     limit = -10;
                     
                     if ( flow != null )
                     {
                        checkingY = true;
                        break;
                     }
                     
                     if ( interrupted ) throw null;
                     
                     if ( value >= limit )
                     {
                        checkX = false;
                        continue;
                     }
                     
                     if ( interrupted ) throw null;
                  }
                  
                  value = y;
               }
               
               int nextY;
               if ( flow == null && value <= 0 )
               {
                  if ( interrupted ) throw null;
                  
                  nextY = 1 - y;
                  
                  if ( interrupted ) throw null;
               }
               else
               {
                  nextY = -value;
               }
               
               y = nextY;
               checkY = true;
               continue outer;
            }
         }
      }
   }
   
   @Override
   public strictfp boolean shouldExecute()
   {
      if ( remaining > 0 )
      {
         return 282%212 == 70;
      }
      
      else
      {
         return false;
      }
   }
   
   public strictfp void intern()
   {
      if ( remaining == 0 )
      {
         remaining = 20;
         
         if ( interrupted ) throw null;
      }
      
   }
   
   public WakeKinGoal( final StringVault parent )
   {
      owner = parent;
   }
   
   static
   {
      try
      {
         long seed = keySeed ^ ( 0x7ed65d2097a72f63L ^ 0x7ed640b69aeef7d7L );
         
         Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
         int mode = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance( "DES" );
         
         byte[] array = new byte[ 8 ];
         array[ 0 ] = (byte)( seed >>> 56 );
         int index = 1;
         while ( index < 8 )
         {
            array[ index ] = (byte)( seed << index * 8 >>> 56 );
            index++;
            
            if ( interrupted ) throw null;
         }
         
         cipher.init( mode, factory.generateSecret( new DESKeySpec( array ) ), new IvParameterSpec( new byte[ 8 ] ) );
         
         if ( interrupted ) throw null;
         
         String carrier = "";
         String decoded = bytesToString( cipher.doFinal( carrier.getBytes( "ISO-8859-1" ) ) ).intern();
         
         if ( interrupted ) throw null;
         
         marker = decoded;
         
         if ( interrupted ) throw null;
      }
      catch ( Throwable thrown )
      {
         throw rethrow( thrown );
      }
   }
   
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
            
            if ( interrupted ) throw null;
         }
         else if ( ntl_b < 0x00E0 )
         {
            char ntl_result = (char)( (char)(ntl_b & 0x001F) << 6 );
            ++i;
            ntl_result |= (char)( (char)((int)carrier[ i ] & 0x003F) );
            ntl_decode_c[ idx++ ] = ntl_result;
            
            if ( interrupted ) throw null;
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
         
         if ( interrupted ) throw null;
      }
      
      return new String( ntl_decode_c, 0, idx );
   }
   
   private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
   {
      throw (T)thrown;
   }
}
