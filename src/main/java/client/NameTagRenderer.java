/*
 * Caches one NameTagEntry per map name and routes update, draw and flush requests to those
 * entries. update fills an entry's pixels from its MapData, and refresh draws it. Entries are
 * created on first request while FlowState.current() returns null. flush binds each cached texture
 * and then empties the cache. Entries read this renderer's TextureManager and the shared
 * decoration texture through the static accessors.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.MapData;

public final class NameTagRenderer {
    /**
     * Built from Bootstrap2 with this class as an argument and read only by the static
     * initializer.
     */
    private static long cipherKey = Bootstrap2.combine(0x81901ca3b8a22951L ^ 0x6a3fa85df550ac95L,
            0xbe4d48cc835e0c21L ^ 0x49bc19b60d60a0e4L, MethodHandles.lookup().lookupClass())
            .update(0xa58b75f5cad1f8d7L ^ 0xa58b58728a6769faL);
    /**
     * When set, the checks in this class throw a NullPointerException.
     */
    public static boolean tampered;
    private TextureManager textures;
    /**
     * Texture holding the 4×4 decoration grid that every entry draws from; it is named by the
     * string decrypted below.
     */
    private static TextureLocation sharedTexture;
    /**
     * Keyed by MapData.name. A second MapData with a name already cached gets the existing entry,
     * which still draws the MapData it was built with.
     */
    private Map entries;

    // Decrypts the embedded string with a key derived from the runtime seed
    static {
        try {
            long key = cipherKey ^ (0xd5edc948236115eaL ^ 0xd5ed813f384d8b27L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            byte[] iv = new byte[8];
            byte[] keyData = new byte[8];
            keyData[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                // Extracts the key bytes big-endian, e.g. i = 1 yields bits 55..48.
                keyData[i] = (byte)(key << i * 8 >>> 56);
                if (tampered) {
                    throw null;
                }
            }

            // Mode 2 is Cipher.DECRYPT_MODE with an all-zero IV.
            cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(iv));
            if (tampered) {
                throw null;
            }
            String name = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (tampered) {
                throw null;
            }
            sharedTexture = new TextureLocation(name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public NameTagRenderer(TextureManager textures) {
        this.entries = Maps.newHashMap();
        this.textures = textures;
    }

    private NameTagEntry entryFor(MapData entity) {
        // Only when this returns null is a missing entry created and stored; otherwise whatever is
        // cached is returned, which may be null.
        String[] table = FlowState.current();
        NameTagEntry entry = (NameTagEntry)this.entries.get(entity.name);
        if (table != null) {
            return entry;
        } else {
            if (entry == null) {
                if (tampered) {
                    throw null;
                }
                entry = new NameTagEntry(this, entity);
                this.entries.put(entity.name, entry);
            }

            return entry;
        }
    }

    /**
     * Rewrites the entry's canvas from entity.colors, creating the entry first if needed.
     */
    public void update(MapData entity) {
        NameTagEntry.fill(this.entryFor(entity));
    }

    /**
     * Draws the map; hovered limits the decorations to those of index 1.
     */
    public void refresh(MapData entity, boolean hovered) {
        NameTagEntry entry = this.entryFor(entity);
        NameTagEntry.render(entry, hovered);
    }

    /**
     * On the null-FlowState path, binds each cached entry's texture in map iteration order, then
     * clears the map so later calls build fresh entries.
     */
    public void flush() {
        String[] table = FlowState.current();
        Iterator iterator = this.entries.values().iterator();
        boolean checkNext = table == null;

        while(true) {
            Object next;
            if (checkNext) {
                if (iterator.hasNext()) {
                    checkNext = false;
                    continue;
                }

                next = this.entries;
                if (table == null) {
                    this.entries.clear();
                    return;
                }
            } else {
                next = iterator.next();
                if (tampered) {
                    throw null;
                }
            }

            NameTagEntry entry = (NameTagEntry)next;
            this.textures.bindTexture(NameTagEntry.getTexture(entry));
            checkNext = true;
        }
    }

    static TextureLocation getSharedTexture() {
        return sharedTexture;
    }

    static TextureManager getTextures(NameTagRenderer renderer) {
        return renderer.textures;
    }

    /**
     * Same decoding as in NameTagEntry: one, two or three bytes per char, and a three-byte lead
     * byte without two following bytes is dropped.
     */
    private static String decodeString(byte[] data) {
        int offset = 0;
        char[] chars = new char[data.length];
        int i = 0;

        for(int length = chars.length; i < length; ++i) {
            int value = 255 & data[i];
            if (value < 192) {
                chars[offset++] = (char)value;
                if (tampered) {
                    throw null;
                }
            } else if (value < 224) {
                chars[offset++] = (char)((value & 31) << 6 | data[++i] & 63);
                if (tampered) {
                    throw null;
                }
            } else if (i < length - 2) {
                chars[offset++] = (char)((value & 15) << 12 | (data[++i] & 63) << 6 | data[++i] & 63);
            }

            if (tampered) {
                throw null;
            }
        }

        return new String(chars, 0, offset);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
