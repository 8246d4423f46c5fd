package __;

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

public final class CandidateSelector extends Selector
{
    @Override public boolean trySelect()
    { final double range = getRange();
      final List candidates = context.index
                              .query( type, context.metrics().scale( range, 4.0, range ), filter );
      candidates.sort( order );
      if( candidates.isEmpty() ) return false;
      best = (Candidate)candidates.get( 0 );
      return true; }

    @Override public void reset()
    { context.setCurrent( best );
      super.reset(); }

    @Override public boolean isSatisfied()
    { final Candidate current = context.current();
      if( current == null ) return false;
      if( !current.isReady() ) return false;
      final double range = getRange();
      if( context.distanceTo( current ) > range*range ) return false; // Squared distance.
      if( current instanceof Leaf && ((Leaf)current).detail.isFlagged() ) return false;
      return true; }

    protected double getRange()
    { final Measure scale = context.get( Kind.VALUE );
      return scale == null ? 16.0 : scale.value(); }

    @Override public void clear()
    { context.setCurrent( null );
      super.reset(); }

    private boolean accept( Candidate candidate )
    { final double limit = getRange() * (candidate.isHeavy()? 0.8f : 1f);
      if( candidate.isDone() ) return false;
      if( candidate.distance( (Positioned)context ) > limit ) return false;
      if( !Matcher.matches( context, candidate, false, true ) ) return false;
      return true; }

    public CandidateSelector( Context context, Class type )
    { this.context = context;
      this.type = type;
      if( context instanceof LocalContext ) log.warn( WARNING_MESSAGE );
      filter = given -> accept( (Candidate)given );
      order = new CandidateOrder( context ); }

    private Context context;
    private CandidateOrder order;
    private Class type;
    private Predicate filter;

    private Candidate best;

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
        WARNING_MESSAGE = bytesToString( cipher.doFinal( "".getBytes( "ISO-8859-1" ) ) ).intern();
        log = LogManager.getLogger(); }
      catch( Throwable thrown )
      { throw sneakyThrow( thrown ); }}

    // Decodes the one- to three-byte character encoding of the decrypted text.
    private static String bytesToString( final byte[] bytes )
    { int outstream = 0;
      final char[] unicode = new char[ bytes.length ];
      for( int instream = 0; instream < unicode.length; ++instream ) {
        int current = 0xFF & bytes[ instream ];
        if( current < 0xC0 ) {
          unicode[ outstream++ ] = (char)current; continue; }
        if( current < 0xE0 ) {
          unicode[ outstream++ ] = (char)( ((current & 0x1F) << 6) | (bytes[ ++instream ] & 0x3F) ); continue; }
        if( instream < (unicode.length - 2) )
        { unicode[ outstream++ ] = ( char )( ((current & 0x0F) << 12) | ((bytes[ ++instream ] & 0x3F) << 6 ) | (bytes[ ++instream ] & 0x3F) ); continue; }
        continue; }
      return new String( unicode, 0, outstream ); }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    { throw (T)thrown; }
}
