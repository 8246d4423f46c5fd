/*
 * Implements a crafting recipe that copies a written book: the grid must hold exactly one written
 * book plus at least one writable book and nothing else, and the result is that many written books
 * carrying a copy of the source book's tag with its generation raised by one. matches and
 * getCraftingResult each apply the same slot test on their own, getRemainingItems leaves the
 * written book in its slot, and a static initializer sets the tag key for the generation when the
 * class is initialized.
 */
package __;

import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.CraftingGrid;
import game.CraftingRecipe;
import game.ItemStack;
import game.Items;
import game.World;
import game.WrittenBookItem;
import tag.CompoundTag;

public final class TextMatcher implements CraftingRecipe {
    private static transient String decryptedText;
    /**
     * Declared before the static block, so by textual order it is set before that block derives
     * the DES key from it.
     */
    private static transient long cipherSeed = common.Bootstrap2.combine( 0x57f62a77ed52fef1L ^ 0x4ea5c3c5fe4563c8L, 0xc6f51b8d380cc886L ^ 0x71d2dad670f52abaL, MethodHandles.lookup().lookupClass() ).update( 0xb0f1918646d407c6L ^ 0xb0f101634b6f06c7L );

    @Override
    public strictfp boolean matches( final CraftingGrid tree, final World config ) {
        var counter = 0;

        ItemStack previous = null;

        // Empty slots are skipped; e.g. one written book and two writable books give counter 2 and
        // true, while a second written book or any other item returns false at once.
        for ( var i = 0; i < tree.size(); i++ ) {
            var node = tree.get( i );

            if ( node != null ) {
                //At most one element, every other node has to be text
                if ( node.getKind() == Items.WRITTEN_BOOK ) {
                    if ( previous != null ) {
                        return false;
                    }

                    previous = node;
                } else if ( node.getKind() != Items.WRITABLE_BOOK ) {
                    return false;
                } else {
                    counter++;
                }
            }
        }

        // Both conditions are needed, so a lone written book or writable books alone do not match.
        if ( previous == null ) {
            return false;
        }

        return counter > 0;
    }

    @Override
    public strictfp ItemStack getCraftingResult( final CraftingGrid tree ) {
        var count     = 0;
        var collected = FlowState.current();

        ItemStack marked = null;

        // With no current flow state the loop ends after the last slot, and count becomes the
        // number of writable books, which is the size of the output stack.
        for ( var i = 0; ; i++ ) {
            ItemStack node;

            if ( i < tree.size() ) {
                node = tree.get( i );
            } else if ( collected != null ) {
                node = marked;
            } else {
                break;
            }

            if ( collected != null ) {
                if ( node.getKind() != Items.WRITTEN_BOOK ) {
                    return null;
                }

                count++;

                continue;
            }

            if ( node == null ) {
                continue;
            }

            //At most one element, every other node has to be text
            if ( node.getKind() == Items.WRITTEN_BOOK ) {
                if ( marked != null ) {
                    return null;
                }

                marked = node;

                continue;
            }

            if ( node.getKind() != Items.WRITABLE_BOOK ) {
                return null;
            }

            count++;
        }

        // Copies of copies are refused: a generation of 2 or more gives no result, so a
        // generation-0 book with three writable books yields three books of generation 1.
        if ( marked == null || count < 1 || WrittenBookItem.getGeneration( marked ) >= 2 ) {
            return null;
        }

        var result = new ItemStack( Items.WRITTEN_BOOK, count );

        result.setTagCompound( ( CompoundTag ) marked.getTagCompound().copy() );
        // The entry under the key set by the static block receives the source generation plus one,
        // overriding the value taken from the copied tag.
        result.getTagCompound().putInt( decryptedText, WrittenBookItem.getGeneration( marked ) + 1 );

        // A custom display name is carried over only when the source book has one.
        if ( !marked.hasDisplayName() ) {
            return result;
        }

        result.setStackDisplayName( marked.getDisplayName() );

        return result;
    }

    @Override
    public strictfp ItemStack getRecipeOutput() {
        return null;
    }

    @Override
    public strictfp ItemStack[] getRemainingItems( final CraftingGrid tree ) {
        // Slots default to null; only written books are put back at their own index, so the source
        // book remains in the grid while every other slot gets null.
        ItemStack[] elements = new ItemStack[ tree.size() ];

        for ( var i = 0; i < elements.length; i++ ) {
            ItemStack elem = tree.get( i );

            if ( elem == null || !( elem.getKind() instanceof WrittenBookItem ) ) {
                continue;
            }

            elements[ i ] = elem;
        }

        return elements;
    }

    @Override
    public strictfp int getRecipeSize() {
        return 9;
    }

    //Decrypts the attribute key with a DES key taken from the seed bytes
    static {
        try {
            // The key is the eight bytes of this value, most significant first: shifting left by
            // pos*8 and then right by 56 isolates byte pos, so pos 1 takes bits 55 to 48.
            var    seed       = cipherSeed ^ ( 0x18218049dbc1fe92L ^ 0x182183a6acf306d6L );
            Cipher cipher     = Cipher.getInstance( "DES/CBC/PKCS5Padding" );
            var    keyFactory = SecretKeyFactory.getInstance( "DES" );
            var    keyBytes   = new byte[ 8 ];
            keyBytes[ 0 ] = ( byte ) ( int ) ( seed >>> 56 );
            for ( var pos = 1; pos < 8; pos++ ) {
                keyBytes[ pos ] = ( byte ) ( int ) ( seed << pos * 8 >>> 56 );
            }
            cipher.init( Cipher.DECRYPT_MODE, keyFactory.generateSecret( new DESKeySpec( keyBytes ) ), new IvParameterSpec( new byte[ 8 ] ) );
            final var decrypt = cipher.doFinal( ""
                    .getBytes( "ISO-8859-1" ) );
            TextMatcher.decryptedText = decodeUtf8Bytes( decrypt ).intern();
        } catch ( Throwable e ) { throw rethrowUnchecked( e ); } }

    /**
     * Decodes one-, two- and three-byte UTF-8 sequences into chars without checking continuation
     * bytes; the buffer is sized to the byte count, which bounds the char count. E.g. bytes C3 A9
     * give (0x03 << 6) | 0x29 = 0xE9. A three-byte lead with fewer than two bytes after it is
     * dropped.
     */
    private static final strictfp String decodeUtf8Bytes( final byte[] bytes ) {
        var    decoded = 0;
        var    length  = bytes.length;
        char[] chars   = new char[ length ];

        for ( var pos = 0; pos < length; pos++ ) {
            var lead = 0xFF & bytes[ pos ];

            if ( lead < 0xC0 ) {
                chars[ decoded++ ] = ( char ) lead;
            } else if ( lead < 0xE0 ) {
                char high = ( char ) ( ( char ) ( lead & 0x1F ) << 6 );
                pos++;
                chars[ decoded++ ] = ( char ) ( high | ( char ) ( bytes[ pos ] & 0x3F ) );
            } else if ( pos < length - 2 ) {
                char high = ( char ) ( ( char ) ( lead & 0x0F ) << 12 );
                pos++;
                char middle = ( char ) ( high | ( char ) ( bytes[ pos ] & 0x3F ) << 6 );
                pos++;
                chars[ decoded++ ] = ( char ) ( middle | ( char ) ( bytes[ pos ] & 0x3F ) );
            }
        }

        return new String( chars, 0, decoded );

    }

public static transient boolean haltRequested ;
 /**
  * The cast to the type variable is unchecked, so any Throwable leaves without a throws clause;
  * the return type lets callers write throw so the compiler sees the path end.
  */
 private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T)t; } }
