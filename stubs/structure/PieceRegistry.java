// Stand-in for the host's structure component registry: maps the classes of structure starts and
// pieces to the names they are saved under, and makes a piece again from its saved tag. Other names
// pointed here: ComponentRegistry, StructureRegistry. The callers register under three names
// (register, bootstrap, registerPiece); each does the same.
package structure;

import game.StructurePiece;
import game.World;
import tag.CompoundTag;
import tag.Tag;

import java.util.HashMap;
import java.util.Map;

public final class PieceRegistry {
    /** The key a saved piece keeps its registered name under. */
    public static final String ID_KEY = "id";

    private static final Map<String, Class> byName = new HashMap<>();
    private static final Map<Class, String> byClass = new HashMap<>();

    private PieceRegistry() {
    }

    public static void register(final Class type, final String name) {
        byName.put(name, type);
        byClass.put(type, name);
    }

    public static void bootstrap(final Class type, final String name) {
        register(type, name);
    }

    public static void registerPiece(final Class type, final String name) {
        register(type, name);
    }

    public static String nameOf(final Object value) {
        return byClass.get(value.getClass());
    }

    public static Class classOf(final String name) {
        return byName.get(name);
    }

    /** Makes the registered piece named in the tag and lets it read its data; null if none is registered. */
    public static StructurePiece load(final Tag tag, final World world) {
        final CompoundTag compound = (CompoundTag) tag;
        final Class type = byName.get(compound.getString(ID_KEY));
        if (type == null) {
            return null;
        }
        try {
            final StructurePiece piece = (StructurePiece) type.getDeclaredConstructor().newInstance();
            piece.load(compound, world);
            return piece;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
