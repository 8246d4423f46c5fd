// Stand-in for the host's vertex format element: an index, a data type, a usage and a count.
// Other names pointed here: Stage (ShaderPipeline), VertexFormatElement (BufferBuilder),
// VertexElements (AnimatedParticle, for the element constants), Edit (__/EditScript, the tree's vertex format). ShaderPipeline and BufferBuilder
// name the data type and usage DataType and Usage; Schedule and Rule name them Phase and Lane,
// with constant names of their own, so both pairs are here.
package wellevia.client;

public class Step {
    public static final Step POSITION = new Step(0, DataType.FLOAT, Usage.POSITION, 3);
    public static final Step COLOR = new Step(0, DataType.UBYTE, Usage.COLOR, 4);
    public static final Step TEXTURE = new Step(0, DataType.FLOAT, Usage.UV, 2);
    public static final Step LIGHTMAP = new Step(1, DataType.SHORT, Usage.UV, 2);
    public static final Step NORMAL = new Step(0, DataType.BYTE, Usage.NORMAL, 3);
    public static final Step PADDING = new Step(0, DataType.BYTE, Usage.PADDING, 1);

    private final int index;
    private final int count;
    private final DataType type;
    private final Usage usage;
    private final Phase phase;
    private final Lane lane;

    public Step(int index, DataType type, Usage usage, int count) {
        this.index = index;
        this.type = type;
        this.usage = usage;
        this.count = count;
        this.phase = null;
        this.lane = null;
    }

    public Step(int index, Phase phase, Lane lane, int count) {
        this.index = index;
        this.phase = phase;
        this.lane = lane;
        this.count = count;
        this.type = null;
        this.usage = null;
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public DataType getType() {
        return this.type;
    }

    public Usage getUsage() {
        return this.usage;
    }

    public Phase getPhase() {
        return this.phase;
    }

    public Lane getLane() {
        return this.lane;
    }

    // Bytes this element takes in a vertex (0 for an element made with Phase and Lane, whose
    // type carries no size).
    public int getSize() {
        return this.type == null ? 0 : this.type.getSize() * this.count;
    }

    /** Whether this is the position element (a format holds one; __/EditScript's name). */
    public boolean isExclusive() {
        return this.usage == Usage.POSITION;
    }

    /** getSize under the name __/EditScript calls. */
    public int getLength() {
        return getSize();
    }

    public enum DataType {
        FLOAT(4), UBYTE(1), BYTE(1), USHORT(2), SHORT(2), UINT(4), INT(4);

        private final int size;

        DataType(int size) {
            this.size = size;
        }

        public int getSize() {
            return this.size;
        }

        /** The GL type constant of this data type (client/VertexArrayRenderer's pointers). */
        public int getGlConstant() {
            switch (this) {
                case FLOAT: return org.lwjgl.opengl.GL11.GL_FLOAT;
                case UBYTE: return org.lwjgl.opengl.GL11.GL_UNSIGNED_BYTE;
                case BYTE: return org.lwjgl.opengl.GL11.GL_BYTE;
                case USHORT: return org.lwjgl.opengl.GL11.GL_UNSIGNED_SHORT;
                case SHORT: return org.lwjgl.opengl.GL11.GL_SHORT;
                case UINT: return org.lwjgl.opengl.GL11.GL_UNSIGNED_INT;
                default: return org.lwjgl.opengl.GL11.GL_INT;
            }
        }
    }

    public enum Usage {
        POSITION, NORMAL, COLOR, UV, PADDING
    }

    // Schedule's and Rule's names for the data type.
    public enum Phase {
        FIRST, SECOND, THIRD, FOURTH
    }

    // Schedule's names for the usage.
    public enum Lane {
        LEFT, UP, BACK, DOWN, RIGHT
    }

    /** getCount under client/VertexArrayRenderer's name. */
    public int getElementCount() {
        return getCount();
    }
}
