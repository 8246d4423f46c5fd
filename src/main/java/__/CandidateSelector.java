/*
 * Target-selection goal for a mob. shouldExecute asks the world for entities of the given class in
 * a box around the mob and keeps those that pass accept. It then sorts them with a
 * DistanceComparator built from the mob and stores the first one as best. startExecuting makes
 * best the mob's attack target; continueExecuting keeps it while it is alive, within range and not
 * a creative-mode player, and resetTask clears it. The range comes from the follow-range
 * attribute, and a warning text derived when the class loads is logged for worldgen.Creature mobs.
 */
package __;

import game.Attribute;
import game.Attributes;
import game.DistanceComparator;
import game.Goal;
import game.LivingEntity;
import game.ServerPlayer;

import common.Bootstrap2;

import com.google.common.base.Predicate;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CandidateSelector extends Goal
{
    @Override public boolean shouldExecute()
    { final double range = getRange();
      // The box grows by the range on both horizontal axes but by only 4 vertically, so the search
      // reaches just 4 blocks above and below the mob.
      final List candidates = context.world
                              .getEntitiesWithinAABB( type, context.getEntityBoundingBox().grow( range, 4.0, range ), filter );
      candidates.sort( order );
      // On an empty list the goal does not start, and best keeps whatever value it held before.
      if( candidates.isEmpty() ) return false;
      best = (LivingEntity)candidates.get( 0 );
      return true; }

    @Override public void startExecuting()
    { context.setAttackTarget( best );
      super.startExecuting(); }

    @Override public boolean continueExecuting()
    { final LivingEntity current = context.getAttackTarget();
      if( current == null ) return false;
      if( !current.isAlive() ) return false;
      final double range = getRange();
      // With the default range of 16 the limit is 256, so a target 17 blocks away (289) ends the
      // goal.
      if( context.getDistanceSqToEntity( current ) > range*range ) return false; // Squared distance.
      // Creative-mode players are dropped even when they are alive and in range.
      if( current instanceof ServerPlayer && ((ServerPlayer)current).gameModeManager.getGameMode().isCreative() ) return false;
      return true; }

    protected double getRange()
    { final Attribute scale = context.getAttribute( Attributes.FOLLOW_RANGE );
      // Falls back to 16 blocks when the mob has no follow-range attribute.
      return scale == null ? 16.0 : scale.getValue(); }

    @Override public void resetTask()
    { context.setAttackTarget( null );
      super.startExecuting(); }

    private boolean accept( LivingEntity candidate )
    { final double limit = getRange() * (candidate.isSneaking()? 0.8f : 1f);
      if( candidate.isInvisible() ) return false;
      if( candidate.getDistanceToEntity( context ) > limit ) return false;
      // A candidate is kept only when AbstractTargetGoal.isBlocked returns true for it.
      if( !AbstractTargetGoal.isBlocked( context, candidate, false, true ) ) return false;
      return true; }

    public CandidateSelector( Mob context, Class type )
    { this.context = context;
      this.type = type;
      // The check runs in the constructor, so every goal built for such a mob logs the warning
      // once.
      if( context instanceof worldgen.Creature ) log.warn( WARNING_MESSAGE );
      // Each entity is cast to LivingEntity, so type must name a LivingEntity class or the cast
      // fails.
      filter = given -> accept( (LivingEntity)given );
      order = new DistanceComparator( context ); }

    private Mob context;
    private DistanceComparator order;
    private Class type;
    private Predicate filter;

    /**
     * Written by shouldExecute and read by startExecuting, so shouldExecute must have returned
     * true first.
     */
    private LivingEntity best;

    // Declared before the static block below, which derives the message key from it.
    private static final long SEED = Bootstrap2.combine( 0x9cade379dbd32974L ^ 0xd5e379be93b7eda3L,
            0x94afe5d3f1c05b8bL ^ 0x1cba9eed2c03c197L, MethodHandles.lookup().lookupClass() )
            .update( 0x3cd166efd9de783bL ^ 0x3cd177086c52433cL );

    private static final Logger log;
    private static final String WARNING_MESSAGE;
    static
    { try{ final long key = SEED ^ (0x6be5661b20feed2dL ^ 0x6be563f60c6f3f35L);
        final Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
        cipher.init( Cipher.DECRYPT_MODE,
                     SecretKeyFactory.getInstance( "DES" ).generateSecret( new DESKeySpec( new byte[]{
            (byte)(key >>> 56), (byte)(key << 8 >>> 56), (byte)(key << 16 >>> 56),
            (byte)(key << 24 >>> 56), (byte)(key << 32 >>> 56), (byte)(key << 40 >>> 56),
            (byte)(key << 48 >>> 56), (byte)(key << 56 >>> 56) } ) ),
                     new IvParameterSpec( new byte[ 8 ] ) );
        // The decrypted bytes are decoded by bytesToString and the result is interned.
        WARNING_MESSAGE = bytesToString( cipher.doFinal( "".getBytes( "ISO-8859-1" ) ) ).intern();
        log = LogManager.getLogger(); }
      catch( Throwable thrown )
      { throw sneakyThrow( thrown ); }}

    // Decodes the one- to three-byte character encoding of the decrypted text.
    private static String bytesToString( final byte[] bytes )
    { int outstream = 0;
      // Each one- to three-byte group yields one char, so the output never exceeds the input;
      // outstream counts the chars written.
      final char[] unicode = new char[ bytes.length ];
      for( int instream = 0; instream < unicode.length; ++instream ) {
        int current = 0xFF & bytes[ instream ];
        // Bytes below 0xC0, including stray continuation bytes, become the char with the same
        // value.
        if( current < 0xC0 ) {
          unicode[ outstream++ ] = (char)current; continue; }
        if( current < 0xE0 ) {
          // Two-byte form: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 233, which is 'é'.
          unicode[ outstream++ ] = (char)( ((current & 0x1F) << 6) | (bytes[ ++instream ] & 0x3F) ); continue; }
        // A three-byte lead needs two more bytes; if fewer remain, only the lead byte is skipped
        // and the rest are read as their own bytes.
        if( instream < (unicode.length - 2) )
        { unicode[ outstream++ ] = ( char )( ((current & 0x0F) << 12) | ((bytes[ ++instream ] & 0x3F) << 6 ) | (bytes[ ++instream ] & 0x3F) ); continue; }
        continue; }
      return new String( unicode, 0, outstream ); }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    { throw (T)thrown; }
}
