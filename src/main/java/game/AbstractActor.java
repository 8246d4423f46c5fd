/*
 * Declares an abstract Entity subtype that holds a large set of transient numeric, flag and link
 * fields, plus one CombatTracker per instance bound to that instance. Class initialisation first
 * computes lookupKey through Bootstrap2, then the static block turns it into a DES key, decrypts a
 * string cut into chunks whose lengths are read from the characters between them, and keeps the
 * results in stringTable. From that table it builds the shared identifier UUID and a single
 * AttributeModifier held in table. Any failure during that setup leaves through one catch that
 * rethrows it unchanged.
 */
package game;

import __.Entity;
import common.Bootstrap2;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import unresolved.abstractactor.Controller;
import unresolved.abstractactor.Origin;
import unresolved.abstractactor.Part;

public abstract class AbstractActor extends Entity {
    /**
     * Every instance field here is transient, so Java serialisation, where it applies, skips them
     * all.
     */
    public transient float bias;
    public transient float range;
    protected transient float width;
    private transient AbstractActor parent;
    public transient float drag;
    public transient float pressure;
    protected transient float height;
    public transient float density;
    protected transient Controller owner;
    protected transient boolean active;
    public transient float friction;
    private transient int version;
    public transient float alpha;
    private static transient Map cipherCache;
    public transient float speed;
    public transient int capacity;
    public transient int count;
    public transient float volume;
    private static transient String[] stringCache;
    public transient float opacity;
    private transient Map attributes;
    public transient int index;
    private static transient String[] stringTable;
    private transient float radius;
    public transient float weight;
    private transient Origin source;
    public transient float angle;
    protected transient int rank;
    private transient float scale;
    private transient AbstractActor sibling;
    protected transient double duration;
    protected transient double total;
    /**
     * Field initialisers run before any subclass constructor body, so the tracker is handed this
     * while subclass state is still unset.
     */
    private transient CombatTracker reader = new CombatTracker(this);
    protected transient boolean dirty;
    protected transient int tier;
    protected transient float depth;
    private transient boolean locked;
    public transient float progress;
    protected transient int phase;
    private transient int level;
    public transient float score;
    public static transient boolean disabled;
    protected transient float gravity;
    public transient int columns;
    public transient int rows;
    /**
     * Static fields initialise in textual order, so this value is in place before the static block
     * below reads it; the class's own lookup is passed to Bootstrap2.
     */
    private static transient long lookupKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
            0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
            .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    protected transient float heat;
    protected transient double timer;
    public transient float spin;
    private transient int sequence;
    private static transient UUID identifier;
    private transient Part[] parts;
    protected transient int generation;
    public transient int slot;
    public transient float health;
    public transient boolean enabled;
    protected transient float brightness;
    protected transient double elapsed;
    protected transient float offset;
    private static transient AttributeModifier table;
    protected transient double ratio;
    public transient float strength;

    // Decrypts the string table, then builds the shared identifier and modifier
    static {
        try {
            // Every later secret in the block, from the DES key bytes to the arguments for the
            // identifier and modifier names, derives from this one long.
            long key = lookupKey ^ (0x15a2461842b33a09L ^ 0x15a254385802a627L);
            cipherCache = new HashMap<>((int) ((long) -951955095 ^ -951955100));
            Cipher instance;
            // cipher and instance name the same Cipher; it is initialised through cipher and used
            // through instance.
            Cipher cipher = instance = Cipher.getInstance("");
            int mode = (int) ((long) 292704756 ^ 292704758);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) 1361541491 ^ 1361541499)];
            // The first key byte comes from the top of key via an unsigned shift; the loop below
            // fills the rest.
            keyBytes[(int) ((long) 120876111 ^ 120876111)] = (byte) (int) (key >>> (int) ((long) -2070985486 ^ -2070985526));
            int keyIndex = (int) ((long) 45327650 ^ 45327651);
            while (keyIndex < (int) ((long) -1878514867 ^ -1878514875)) {
                // Shifting key left in proportion to keyIndex and then logically right makes each
                // byte take a different slice of key.
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) -1376146449 ^ -1376146457)
                        >>> (int) ((long) -1291800658 ^ -1291800682));
                keyIndex++;
                // Each disabled check throws null, which raises a NullPointerException that the
                // catch passes on.
                if (disabled) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1372657481 ^ -1372657473)]));
            // chunks has a fixed size; decoding more chunks than it holds throws
            // ArrayIndexOutOfBoundsException, which the catch rethrows.
            String[] chunks = new String[(int) ((long) 328565622 ^ 328565591)];
            // chunkCount starts at zero, because any value XORed with itself is zero.
            int chunkCount = (int) ((long) 872268167 ^ 872268167);
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -1696508951 ^ -1696508935);
            int position = (int) ((long) -281869699 ^ 281869698);
            outer: while (true) {
                // position sits on a length character, so it steps past it before the chunk is
                // cut.
                position++;
                String chunk = data.substring(position, position + chunkLength);
                int stage = (int) ((long) 1126013566 ^ -1126013567);
                if (disabled) {
                    throw null;
                }
                do {
                    // doFinal returns the cipher to its initialised state, so each chunk decrypts
                    // on its own with the same key and IV; intern shares equal strings.
                    String decoded = decodeString(instance.doFinal(chunk.getBytes(""))).intern();
                    switch (stage) {
                        case 0:
                            chunks[chunkCount++] = decoded;
                            if ((position += chunkLength) < length) {
                                // The character just after a chunk gives the length of the next
                                // one.
                                chunkLength = data.charAt(position);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // Case 0 ends the second data string: only here are the table,
                            // identifier and modifier published and the outer loop left.
                            stringTable = chunks;
                            stringCache = new String[(int) ((long) -2102335461 ^ -2102335430)];
                            if (disabled) {
                                throw null;
                            }
                            identifier = UUID.fromString(decryptName((int) ((long) 1594120848 ^ 1594126021),
                                    0xb30241c6f51197dL ^ 0x6e4f4d73e2bb335dL ^ key));
                            // The modifier gets the shared identifier, a decrypted name, a float
                            // 0.3 widened to double, an int, and withFlag(false), since the XOR
                            // operands are equal.
                            table = new AttributeModifier(identifier,
                                    decryptLabel((int) ((long) 1653043749 ^ 1653020750),
                                    0x7de62377e1d390bbL ^ 0x1212f67c170b64b9L ^ key), 0.30000001192092896,
                                    (int) ((long) -1309499203 ^ -1309499201))
                                    .withFlag((int) ((long) -547146114 ^ -547146114) != 0);
                            break outer;
                        default:
                            chunks[chunkCount++] = decoded;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                if (disabled) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // When the first data string runs out, the position, length and chunk
                            // length reset for a second string.
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) -20665201 ^ -20665169);
                            position = (int) ((long) -1670070490 ^ 1670070489);
                            break;
                    }
                    position++;
                    chunk = data.substring(position, position + chunkLength);
                    // Setting stage to zero routes all later chunks of the second string to case
                    // 0.
                    stage = (int) ((long) 545715081 ^ 545715081);
                } while (!disabled);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; its RuntimeException return type only lets this line be
            // written as a throw.
            throw rethrow(thrown);
        }
    }

    // The table's byte-to-text step and the class's hidden-string sites (the shared identifier and the
    // modifier's name); none is in the file, so each fails as the stripped tables do.
    private static String decodeString(byte[] bytes) { throw new IllegalStateException(); }
    /**
     * Each site takes an index and a long mixing a constant with the block's key, so its result
     * also depends on lookupKey.
     */
    private static String decryptName(int index, long key) { throw new IllegalStateException(); }
    private static String decryptLabel(int index, long key) { throw new IllegalStateException(); }

    // The obfuscator's pass-through: the initialiser's catch rethrows what it caught, unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave without a throws clause on the
        // initialiser.
        throw (T) thrown;
    }
}
