/*
 * Builds the video settings menu: a two-column grid of option controls from a fixed list of twelve
 * options, then a block of sub-menu buttons and a done button. Clicks either step an option in the
 * shared Settings or open a sub-screen that gets this screen and the same Settings. Every
 * displayed text comes from a ciphertext table that the static initializer loads once; each text
 * getter resolves a cached call site whose first call decrypts one slot with DES and then returns
 * it as a constant. The static initializer must finish before the constructor, init or render run,
 * since they read kinds, strings and decoded.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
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
import client.Screen;
import worldgen.Button;
import game.Tile;
import options.Settings;
import client.Translator;
import client.Fonts;
import client.ScaledResolution;
import client.OptionSlider;
import client.DetailSettingsScreen;
import client.QualitySettingsScreen;
import client.AnimationSettingsScreen;
import client.PerformanceSettingsScreen;
import client.OtherSettingsScreen;

public final class VideoSettingsScreen extends Screen {

	/**
	 * Screen shown again when the done button (id 200) is clicked.
	 */
	private transient Screen parent;
	/**
	 * Settings whose values the grid edits and which every sub-screen receives; buttonClicked
	 * compares its guiScale before and after a click.
	 */
	private transient Settings source;
	/**
	 * Class-wide key base: each method XORs it with its own constant to get a local key, and each
	 * text call XORs that local key with a per-call constant to form the 64-bit DES key for one
	 * string.
	 */
	private static transient long seed = Bootstrap2.combine( 0x41b1c5d38e9eee4dL, 0xa1db203a8868ec1cL,
			MethodHandles.lookup().lookupClass() ).update( 0x7748d47124f2L );
	/**
	 * Per-thread cipher, key factory and IV, keyed by thread id in decryptString, so one Cipher is
	 * not re-initialised by two threads at once.
	 */
	private static transient Map bridgeCache = new HashMap<>( 13 );
	/**
	 * Ciphertext records filled by the static initializer, one per slot; decryptString reads a
	 * record by slot.
	 */
	private static transient String[] strings;
	/**
	 * Plaintext per slot, null until decryptString first fills that slot.
	 */
	private static transient String[] decoded;
	static {
		try {
			// Local key for this initializer; it decrypts the table records and is also mixed into
			// the siteLabel call below.
			final long key = seed ^ 0x7c99c9fa77f9L;
			final Cipher cipher = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
			final SecretKeyFactory factory = SecretKeyFactory.getInstance( "DES" );
			final byte[] keyBytes = new byte[8];
			// Key bytes are laid out big-endian: byte 0 is the top 8 bits and byte i is the 8 bits
			// left after shifting left by 8*i, so 0x0102030405060708 gives bytes 01 through 08.
			keyBytes[0] = (byte) ( key >>> 56 );
			for( int i = 1; i < 8; ++i ) {
				keyBytes[i] = (byte) ( key << i * 8 >>> 56 );
			}
			// The IV is eight zero bytes for every record, matching the IV that decryptString
			// uses.
			cipher.init( Cipher.DECRYPT_MODE, factory.generateSecret( new DESKeySpec( keyBytes ) ),
					new IvParameterSpec( new byte[8] ) );
			// Nineteen slots, the same size as decoded, so slot numbers from decryptString must
			// fall in 0 to 18.
			final String[] values = new String[19];
			int count = 0;
			String s = "";
			int length = "".length();
			// Length of the next record; after each record the char at the current position gives
			// the next record's length.
			int chunk = 16;
			int position = -1;
			// the encrypted text comes in two pools; -1 marks the first, 0 the last
			int pool = -1;
			// Each pass pre-increments position to skip the length char, reads chunk chars, then
			// moves past them; with chunk 16 the first read is chars 0 to 15, char 16 holds the
			// next length, say 24, and the next read is chars 17 to 40.
			decode: while( true ) {
				position++;
				final String sub = s.substring( position, position + chunk );
				// ISO-8859-1 maps each char 0 to 255 to one byte, so the stored chars turn back
				// into the exact cipher bytes; intern makes equal texts share one instance.
				final String value = decodeUtf8( cipher.doFinal( sub.getBytes( "ISO-8859-1" ) ) ).intern();
				switch( pool ) {
				case 0:
					values[count++] = value;
					if( ( position += chunk ) < length ) {
						chunk = s.charAt( position );
						continue;
					}
					// The second pool is done, so the table is published before any text getter
					// can read it.
					strings = values;
					decoded = new String[19];
					// First call through a text call site; it needs strings and decoded set just
					// above.
					siteLabel = siteLabelText( 16609, 0x4cbd008503d48efcL ^ key );
					// Grid order: pairs of left and right entries, where init uses i % 2 for the
					// column and i / 2 for the row.
					final Settings.Option[] options = new Settings.Option[12];
					options[0] = Settings.Option.FIRST_ROW_LEFT;
					options[1] = Settings.Option.FIRST_ROW_RIGHT;
					options[2] = Settings.Option.SECOND_ROW_LEFT;
					options[3] = Settings.Option.SECOND_ROW_RIGHT;
					options[4] = Settings.Option.THIRD_ROW_LEFT;
					options[5] = Settings.Option.THIRD_ROW_RIGHT;
					options[6] = Settings.Option.FOURTH_ROW_LEFT;
					options[7] = Settings.Option.FOURTH_ROW_RIGHT;
					options[8] = Settings.Option.FIFTH_ROW_LEFT;
					options[9] = Settings.Option.FIFTH_ROW_RIGHT;
					options[10] = Settings.Option.SIXTH_ROW_LEFT;
					options[11] = Settings.Option.SIXTH_ROW_RIGHT;
					kinds = options;
					break decode;
				// First pool: store the record, and once it runs out reset the cursor for the
				// second pool, whose first record is 40 chars long.
				default:
					values[count++] = value;
					if( ( position += chunk ) < length ) {
						chunk = s.charAt( position );
						continue;
					}
					s = "";
					length = "".length();
					chunk = 40;
					position = -1;
					pool = 0;
					break;
				}
			}
		} catch( final Throwable t ) {
			// A non-Error thrown here leaves the static initializer wrapped in
			// ExceptionInInitializerError, which makes the class unusable.
			throw rethrow( t );
		}
	}
	/**
	 * Title drawn centered at y 15; the constructor sets a default and init replaces it with the
	 * translated title.
	 */
	protected transient String label;
	private static transient Settings.Option[] kinds;
	/**
	 * Created with this screen and called last in render with the mouse position and the button
	 * list, so it draws above the buttons.
	 */
	private transient TextRenderer textRenderer;
	public static transient boolean aborted;
	private static transient String siteLabel;

	@Override
	public strictfp void render( final int mouseX, final int mouseY, final float partialTicks ) {
		// Local key for this method's text calls.
		final long key = seed ^ 0x21f842d546c5L;
		// Drawing order matters: background first, then title and footers, then super.render for
		// the buttons, then textRenderer on top; 16777215 is 0xFFFFFF and 8421504 is 0x808080.
		drawBackground();
		drawCenteredText( label, width / 2, 15, 16777215 );
		Util.getVersion();
		editionText( 20329, 0x788203f23a583045L ^ key );
		drawText( leftFooterText( 31577, 0x273f2316a6508472L ^ key ), 2, height - 10, 8421504 );
		// The right footer is right-aligned 2 px from the edge: with width 320 and a 60 px string,
		// x = 320 - 60 - 2 = 258; both footers sit 10 px above the bottom.
		final String footer = rightFooterText( 29856, 0x5bdf168666350b89L ^ key );
		final int footerWidth = (int) Fonts.renderer.getStringWidth( footer );
		drawText( footer, width - footerWidth - 2, height - 10, 8421504 );
		super.render( mouseX, mouseY, partialTicks );
		textRenderer.render( mouseX, mouseY, buttons );
	}

	@Override
	public strictfp void init() {
		try {
			final long key = seed ^ 0x3971b5c0c3bdL;
			// Label is rebuilt on each init, replacing the constructor default.
			label = Translator.format( titleKey( 27345, 0x0e08b9193e5b9089L ^ key ), new Object[0] );
			// Cleared first so that calling init again, for example after a scale change, does not
			// stack duplicate buttons.
			buttons.clear();
			// Option controls are added only when FlowState.current() returns null; otherwise the
			// grid is skipped but the sub-menu and done buttons are still added.
			final String[] flags = FlowState.current();
			for( int i = 0; i < kinds.length; ++i ) {
				final Settings.Option option = kinds[i];
				// Columns are 160 px apart and rows 21 px apart; with width 320 and height 240, i
				// = 3 gives x = 160 - 155 + 160 = 165 and y = 40 + 21 - 4 = 57.
				final int x = width / 2 - 155 + i % 2 * 160;
				final int y = height / 6 + 21 * ( i / 2 ) - 4;
				// Float options get a slider; all others get a Tile labelled with the option's
				// current text. Both use the option ordinal as id, which buttonClicked relies on.
				final boolean slider = option.isFloat();
				if( flags == null ) {
					if( slider ) {
						buttons.add( new OptionSlider( option.getOrdinal(), x, y, option ) );
						continue;
					}
					buttons.add( new Tile( option.getOrdinal(), x, y, option,
							source.getOptionText( option ) ) );
				}
			}
			// Row below the grid: with height 240 and twelve options, 40 + 126 - 12 = 154.
			int y = height / 6 + 21 * ( kinds.length / 2 ) - 12;
			final int shadersX = width / 2 - 155;
			// Ids 231, 202, 201, 212, 211 and 222 are the ones buttonClicked routes to
			// sub-screens; changing one needs the same change there.
			buttons.add( new Tile( 231, shadersX, y,
					Translator.get( shadersButtonKey( 23727, 0x1355be9fbfa226faL ^ key ) ) ) );
			final int qualityX = width / 2 - 155 + 160;
			buttons.add( new Tile( 202, qualityX, y,
					Translator.get( qualityButtonKey( 10795, 0x40aa0245d08c507bL ^ key ) ) ) );
			y += 21;
			final int detailsX = width / 2 - 155;
			buttons.add( new Tile( 201, detailsX, y,
					Translator.get( detailsButtonKey( 29794, 0x48c214acb9970e35L ^ key ) ) ) );
			final int performanceX = width / 2 - 155 + 160;
			buttons.add( new Tile( 212, performanceX, y,
					Translator.get( performanceButtonKey( 15765, 0x7c8d0c4143ee47c3L ^ key ) ) ) );
			y += 21;
			final int animationsX = width / 2 - 155;
			buttons.add( new Tile( 211, animationsX, y,
					Translator.get( animationsButtonKey( 6913, 0x6e4f23ca4313e145L ^ key ) ) ) );
			final int otherX = width / 2 - 155 + 160;
			buttons.add( new Tile( 222, otherX, y,
					Translator.get( otherButtonKey( 7950, 0x57dff9c680a8e554L ^ key ) ) ) );
			y += 21;
			// The done button has id 200 and sits centred at the fixed row height/6 + 179,
			// independent of y.
			buttons.add( new Button( 200, width / 2 - 100, height / 6 + 168 + 11,
					Translator.format( doneButtonKey( 21176, 0x56e5b4628ab3a8e4L ^ key ), new Object[0] ) ) );
		} catch( final Throwable t ) {
			throw rethrow( t );
		}
	}

	@Override
	protected strictfp void buttonClicked( final Button button ) throws IOException {
		try {
			// Local key for this method's message text calls.
			final long key = seed ^ 0x6856fca71ccfL;
			// Disabled buttons are ignored entirely.
			if( button.enabled ) {
				// Scale is captured before any option changes so a change to it can be detected
				// below.
				final int guiScale = source.guiScale;
				// Ids below 200 are option Tiles; sliders are not Tiles and skip this. The value
				// is stepped by 1, then the label is refreshed by looking the option up from the
				// id, which works only because init uses the option ordinal as id.
				if( button.id < 200 && button instanceof Tile ) {
					source.setOptionValue( ( (Tile) button ).getOption(), 1 );
					button.text = source.getOptionText( Settings.Option.byOrdinal( button.id ) );
				}
				// Done saves the options and returns to the parent screen.
				if( button.id == 200 ) {
					parentMenu.settings.saveOptions();
					parentMenu.displayScreen( parent );
				}
				// If the click changed the GUI scale, the scaled size is recomputed and the screen
				// is laid out again at that size.
				if( source.guiScale != guiScale ) {
					final ScaledResolution resolution = new ScaledResolution( parentMenu );
					final int scaledWidth = resolution.getScaledWidth();
					final int scaledHeight = resolution.getScaledHeight();
					setResolution( parentMenu, scaledWidth, scaledHeight );
				}
				// Each sub-screen branch saves first and passes this screen as parent so the
				// sub-screen can return here.
				if( button.id == 201 ) {
					parentMenu.settings.saveOptions();
					parentMenu.displayScreen( new DetailSettingsScreen( this, source ) );
				}
				if( button.id == 202 ) {
					parentMenu.settings.saveOptions();
					parentMenu.displayScreen( new QualitySettingsScreen( this, source ) );
				}
				if( button.id == 211 ) {
					parentMenu.settings.saveOptions();
					parentMenu.displayScreen( new AnimationSettingsScreen( this, source ) );
				}
				if( button.id == 212 ) {
					parentMenu.settings.saveOptions();
					parentMenu.displayScreen( new PerformanceSettingsScreen( this, source ) );
				}
				if( button.id == 222 ) {
					parentMenu.settings.saveOptions();
					parentMenu.displayScreen( new OtherSettingsScreen( this, source ) );
				}
				// Every id other than 231 stops here.
				if( button.id != 231 ) {
					return;
				}
				// The shader screen opens only if none of the three conditions holds; they are
				// checked in this order and only the first match shows its two-line message.
				if( Util.isAntialiasing() || Util.isAntialiasingConfigured() ) {
					Util.showMessage(
							Translator.get( antialiasingMessageFirst( 15524, 0x7d203eb53c649990L ^ key ) ),
							Translator.get( antialiasingMessageSecond( 11654, 0x1998bdc3cd9708abL ^ key ) ) );
					return;
				}
				if( Util.isAnisotropicFiltering() ) {
					Util.showMessage(
							Translator.get( anisotropicMessageFirst( 22388, 0x6c1975a680a0725bL ^ key ) ),
							Translator.get( anisotropicMessageSecond( 10194, 0x09d2ea8df60782feL ^ key ) ) );
					return;
				}
				if( Util.isFastRender() ) {
					Util.showMessage(
							Translator.get( fastRenderMessageFirst( 11581, 0x10464a4b25058808L ^ key ) ),
							Translator.get( fastRenderMessageSecond( 30862, 0x6390c2bdf0bf5da7L ^ key ) ) );
					return;
				}
				parentMenu.settings.saveOptions();
				parentMenu.displayScreen( new wellevia.client.ShadersScreen( this, source ) );
			}
		} catch( final Throwable t ) {
			throw rethrow( t );
		}
	}

	private static final strictfp Exception unwrap( final Exception target ) {
		return target;
	}

	/**
	 * Runs on the first call through a call site: array holds the (int, long) arguments of that
	 * call. It decrypts the string, then retargets the site to a constant that ignores both
	 * arguments, so later calls return the same string without decrypting again.
	 */
	private static final strictfp Object bootstrapString( final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String s, final Object[] array ) {
		final String string = decryptString( (int) array[0], (long) array[1] );
		final MethodHandle dropArguments = MethodHandles.dropArguments(
				MethodHandles.constant( (Class<?>) String.class, (Object) string ), 0,
				int.class, long.class );
		site.setTarget( dropArguments );
		return string;
	}

	public static final strictfp int getButtonWidth( final Button button ) {
		return button.width;
	}

	/**
	 * The slot is the index XOR the low 15 bits of the key XOR 24149; a result outside 0 to 18
	 * throws and is rethrown unchecked.
	 */
	private static final strictfp String decryptString( final int index, final long key ) {
		try {
			final int slot = index ^ (int) ( key & 0x7fff ) ^ 24149;
			// A filled slot is returned directly, so each slot is normally decrypted once.
			if( decoded[slot] == null ) {
				Object[] array;
				try {
					// Cipher objects are created once per thread and reused, because init changes
					// the cipher's state.
					final Long thread = Thread.currentThread().getId();
					array = (Object[]) bridgeCache.get( thread );
					if( array == null ) {
						array = new Object[] { Cipher.getInstance( "DES/CBC/PKCS5Padding" ),
								SecretKeyFactory.getInstance( "DES" ),
								new IvParameterSpec( new byte[8] ) };
						bridgeCache.put( thread, array );
					}
				} catch( final Exception ex ) {
					throw new RuntimeException( " /trolmoment7165", ex );
				}
				// Same big-endian key byte layout as the static initializer.
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) ( key >>> 56 );
				for( int i = 1; i < 8; ++i ) {
					keyBytes[i] = (byte) ( key << i * 8 >>> 56 );
				}
				final DESKeySpec desKeySpec = new DESKeySpec( keyBytes );
				final SecretKey secretKey = ( (SecretKeyFactory) array[1] ).generateSecret( desKeySpec );
				( (Cipher) array[0] ).init( Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) array[2] );
				// Chars back to the exact cipher bytes, as in the static initializer.
				final byte[] bytes = strings[slot].getBytes( "ISO" + '-' + "8859-1" );
				decoded[slot] = decodeUtf8( ( (Cipher) array[0] ).doFinal( bytes ) );
			}
			return decoded[slot];
		} catch( final Throwable t ) {
			throw rethrow( t );
		}
	}

	public VideoSettingsScreen( final Screen parent, final Settings source ) {
		super();
		final long key = seed ^ 0x177b2aa96a25L;
		this.label = defaultLabelText( 27010, 0x4f307729b8693a48L ^ key );
		this.textRenderer = new TextRenderer( this );
		this.parent = parent;
		this.source = source;
	}

	/**
	 * Builds a call site of the requested type whose first target collects the call's arguments
	 * into an Object[], prepends lookup, the site itself and the name, and calls the handle from
	 * constantBootstrapHandle; explicitCastArguments adapts the Object result to the site's String
	 * return type.
	 */
	private static final strictfp CallSite bootstrap( final MethodHandles.Lookup lookup, final String s,
			final MethodType type ) {
		final MutableCallSite site = new MutableCallSite( type );
		try {
			final MethodHandle explicitCastArguments = MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(
							constantBootstrapHandle().asCollector( Object[].class, type.parameterCount() ), 0,
							new Object[] { lookup, site, s } ),
					type );

			// This target is temporary: the first call replaces it via setTarget in
			// bootstrapString.
			site.setTarget( explicitCastArguments );
		} catch( final Exception e ) {
			// Wraps any failure while adapting the handles, with the name and type in the message.
			throw new RuntimeException( " /trolmoment7165" + " : " + s + " : " + type.toString(), e );
		}
		return site;
	}

	public static final strictfp int getButtonHeight( final Button button ) {
		return button.height;
	}

	/**
	 * Decodes 1, 2 and 3 byte UTF-8 forms by hand. Bytes below 192 are copied as they are, so C3
	 * A9 becomes (3 << 6) | 0x29 = 0xE9. A 3-byte lead is decoded only if two bytes follow;
	 * otherwise it is dropped. The char array is as long as the input since no sequence yields
	 * more chars than bytes.
	 */
	private static final strictfp String decodeUtf8( final byte[] array ) {
		int count = 0;
		final int length = array.length;
		final char[] chars = new char[length];
		for( int i = 0; i < length; ++i ) {
			final int lead = 0xFF & array[i];
			if( lead < 192 ) {
				chars[count++] = (char) lead;
			} else if( lead < 224 ) {
				chars[count++] = (char) ( ( lead & 0x1F ) << 6 | array[++i] & 0x3F );
			} else if( i < length - 2 ) {
				chars[count++] = (char) ( ( lead & 0xF ) << 12 | ( array[++i] & 0x3F ) << 6
						| ( array[++i] & 0x3F ) );
			}
		}
		return new String( chars, 0, count );
	}

	/**
	 * Passes the int corners as floats to Screen.fillRect with two colours.
	 */
	public static final strictfp void drawRect( final Screen screen, final int left, final int top,
			final int right, final int bottom, final int startColor, final int endColor ) {
		Screen.fillRect( (float) left, (float) top, (float) right, (float) bottom, startColor, endColor );
	}

	/**
	 * The type parameter is inferred as RuntimeException at each call, so checked exceptions leave
	 * unchanged without a throws clause; written as throw rethrow(t) so the compiler sees the
	 * branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow( Throwable t ) throws T {
		throw (T) t;
	}

	/**
	 * Cell 0 caches the call site. On first use it runs the bootstrap through site; a LinkageError
	 * is stored so every later call rethrows the same error. invokeExact needs the target to be
	 * exactly (int, long) String, which site has already checked.
	 */
	private static String siteLabelText( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 0 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 0,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 0, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cell 1 caches the bootstrap handle; a failed lookup is turned into the matching LinkageError
	 * and cached like a success.
	 */
	private static MethodHandle siteBootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get( 1 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 1,
						MethodHandles.lookup().findStatic( VideoSettingsScreen.class, "",
								bootstrapType() ),
						null );
			} catch( ReflectiveOperationException re ) {
				cache = CallSiteCache.keep( 1, null, CallSiteCache.failure( re ) );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 1, null, error );
			}
		}
		return (MethodHandle) cache.get();
	}

	/**
	 * (Lookup, String, MethodType) returning CallSite, matching bootstrap's parameters.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] types = new Class<?>[3];
		types[0] = MethodHandles.Lookup.class;
		types[1] = String.class;
		types[2] = MethodType.class;
		return MethodType.methodType( CallSite.class, types );
	}

	/**
	 * (int, long) returning String: the type every text call site must have for invokeExact in the
	 * getters.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] types = new Class<?>[2];
		types[0] = int.class;
		types[1] = long.class;
		return MethodType.methodType( String.class, types );
	}

	/**
	 * Holds each lazily built handle or call site, or the error that building it raised, in one of
	 * 21 cells (ids 0 to 20), one per getter.
	 */
	private static final class CallSiteCache {
		/**
		 * Each cell is written once via compareAndSet, so when threads race the first stored entry
		 * wins and all of them use it.
		 */
		final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>( 21 );
		final Object value;
		final LinkageError error;

		CallSiteCache( Object v, LinkageError e ) {
			value = v;
			error = e;
		}

		/**
		 * Returns whatever the cell holds after the attempt, which may be another thread's entry
		 * rather than the one built here.
		 */
		static CallSiteCache keep( int id, Object v, LinkageError e ) {
			cells.compareAndSet( id, null, new CallSiteCache( v, e ) );
			return cells.get( id );
		}

		/**
		 * A cached failure is thrown again on every call instead of retrying the build.
		 */
		Object get() {
			if( error != null ) throw error;
			return value;
		}

		/**
		 * Calls a bootstrap with (lookup, name, type) and accepts the result only if it is a
		 * CallSite whose target type equals the requested type in a[2]; Errors pass through and
		 * anything else is wrapped in BootstrapMethodError.
		 */
		static Object site( MethodHandle h, Object... a ) {
			try {
				Object r = h.invokeWithArguments( a );
				if( !( r instanceof CallSite ) ) throw new ClassCastException();
				if( !( (CallSite) r ).getTarget().type().equals( a[2] ) )
					throw new WrongMethodTypeException();
				return r;
			} catch( Error t ) {
				throw t;
			} catch( Throwable t ) {
				throw new BootstrapMethodError( t );
			}
		}

		static Object constant( MethodHandle h, Object... a ) {
			try {
				if( h.type().parameterCount() < 2 ||
						h.type().parameterType( 0 ) != MethodHandles.Lookup.class )
					throw new BootstrapMethodError();
				return MethodHandles.identity( (Class<?>) a[2] ).invoke( h.invokeWithArguments( a ) );
			} catch( Error t ) {
				throw t;
			} catch( Throwable t ) {
				throw new BootstrapMethodError( t );
			}
		}

		/**
		 * Maps a reflective failure to its linkage counterpart; the later checks override earlier
		 * ones, and the cause is the original cause when present, else the exception itself.
		 */
		static LinkageError failure( ReflectiveOperationException e ) {
			if( e.getCause() instanceof LinkageError ) return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError( e.getMessage() );
			if( e instanceof IllegalAccessException ) error = new IllegalAccessError( e.getMessage() );
			if( e instanceof NoSuchMethodException ) error = new NoSuchMethodError( e.getMessage() );
			if( e instanceof NoSuchFieldException ) error = new NoSuchFieldError( e.getMessage() );
			error.initCause( e.getCause() == null ? e : e.getCause() );
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow, used by the getters.
		 */
		static <T extends Throwable> RuntimeException pass( Throwable t ) throws T {
			throw (T) t;
		}
	}

	/**
	 * Same lookup pattern as siteLabelText, using cell 2.
	 */
	private static String editionText( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 2 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 2,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 2, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Same pattern, cell 3; the result is the left footer text in render.
	 */
	private static String leftFooterText( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 3 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 3,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 3, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Same pattern, cell 4; render measures the result to right-align it.
	 */
	private static String rightFooterText( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 4 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 4,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 4, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cells 5 and 6 hold the two message lines shown when anisotropic filtering blocks the shader
	 * screen.
	 */
	private static String anisotropicMessageFirst( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 5 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 5,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 5, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String anisotropicMessageSecond( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 6 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 6,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 6, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cells 7 and 8 hold the two message lines for the fast render case.
	 */
	private static String fastRenderMessageFirst( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 7 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 7,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 7, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String fastRenderMessageSecond( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 8 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 8,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 8, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cells 9 and 10 hold the two message lines for the antialiasing case, which is checked first.
	 */
	private static String antialiasingMessageFirst( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 9 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 9,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 9, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String antialiasingMessageSecond( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 10 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 10,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 10, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cell 11; the constructor's default label comes from here, before init sets the title.
	 */
	private static String defaultLabelText( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 11 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 11,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 11, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cell 12 caches the handle that bootstrap's first target invokes; its type matches
	 * bootstrapString's parameters.
	 */
	private static MethodHandle constantBootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get( 12 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 12,
						MethodHandles.lookup().findStatic( VideoSettingsScreen.class, "",
								constantBootstrapType() ),
						null );
			} catch( ReflectiveOperationException re ) {
				cache = CallSiteCache.keep( 12, null, CallSiteCache.failure( re ) );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 12, null, error );
			}
		}
		return (MethodHandle) cache.get();
	}

	/**
	 * (Lookup, MutableCallSite, String, Object[]) returning Object: the shape bootstrap collects
	 * the arguments into.
	 */
	private static MethodType constantBootstrapType() {
		Class<?>[] types = new Class<?>[4];
		types[0] = MethodHandles.Lookup.class;
		types[1] = MutableCallSite.class;
		types[2] = String.class;
		types[3] = Object[].class;
		return MethodType.methodType( Object.class, types );
	}

	/**
	 * Cell 13; the result is a translation key passed to Translator.format for the title.
	 */
	private static String titleKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 13 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 13,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 13, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cells 14 to 19 hold the translation keys for the six sub-menu buttons, in the order init
	 * adds them.
	 */
	private static String shadersButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 14 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 14,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 14, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String qualityButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 15 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 15,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 15, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String detailsButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 16 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 16,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 16, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String performanceButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 17 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 17,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 17, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String animationsButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 18 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 18,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 18, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	private static String otherButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 19 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 19,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 19, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}

	/**
	 * Cell 20, the last of the 21 cells; the result is the translation key for the done button.
	 */
	private static String doneButtonKey( int i, long l ) {
		CallSiteCache cache = CallSiteCache.cells.get( 20 );
		if( cache == null ) {
			try {
				cache = CallSiteCache.keep( 20,
						CallSiteCache.site( siteBootstrapHandle(), MethodHandles.lookup(), "",
								stringSiteType() ),
						null );
			} catch( LinkageError error ) {
				cache = CallSiteCache.keep( 20, null, error );
			}
		}
		try {
			return (String) ( (CallSite) cache.get() ).getTarget().invokeExact( i, l );
		} catch( Throwable t ) {
			throw CallSiteCache.pass( t );
		}
	}
}
