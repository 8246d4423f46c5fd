// Stand-in for the host's model part: a box renderer with a pivot, rotation angles, its boxes and
// child parts. Other names pointed here: ModelPiece (client/Figure), ModelRenderer (game/Model).
// render() applies the part's pivot and rotation and renders the children; the boxes are held,
// not drawn.
package render;

import java.util.ArrayList;
import java.util.List;

import __.ModelBase;

public class ModelPart {
    public float pivotX;
    public float pivotY;
    public float pivotZ;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public boolean mirror;
    public boolean visible = true;
    /** 64 x 32 until setTextureSize: the size client/HeadRenderer passes for its heads. */
    public float textureWidth = 64.0F;
    public float textureHeight = 32.0F;
    public List cubeList = new ArrayList();
    public List childModels;
    /** The part's position and angles under the names __/Humanoid, __/FigureModel and __/Figure set (held only). */
    public float x;
    public float y;
    public float z;
    public float pitch;
    public float yaw;
    public float roll;
    public float tilt;
    public float zRot;
    public final String name;
    private int textureOffsetX;
    private int textureOffsetY;
    private final ModelBase model;

    public ModelPart(ModelBase model, String name) {
        this.model = model;
        this.name = name;
        if (model != null) {
            model.boxList.add(this);
        }
    }

    public ModelPart(ModelBase model) {
        this(model, (String) null);
    }

    public ModelPart(ModelBase model, int textureOffsetX, int textureOffsetY) {
        this(model);
        this.setTextureOffset(textureOffsetX, textureOffsetY);
    }

    public void addChild(ModelPart child) {
        if (this.childModels == null) {
            this.childModels = new ArrayList();
        }
        this.childModels.add(child);
    }

    public ModelPart setTextureOffset(int x, int y) {
        this.textureOffsetX = x;
        this.textureOffsetY = y;
        return this;
    }

    public ModelPart texOffset(int x, int y) {
        return this.setTextureOffset(x, y);
    }

    public ModelPart setTextureSize(int width, int height) {
        this.textureWidth = width;
        this.textureHeight = height;
        return this;
    }

    public ModelPart addBox(float x, float y, float z, int width, int height, int depth) {
        return this.addBox(x, y, z, width, height, depth, 0.0F);
    }

    public ModelPart addBox(float x, float y, float z, int width, int height, int depth, float inflate) {
        this.cubeList.add(new Box(null, this.textureOffsetX, this.textureOffsetY, x, y, z, width, height, depth, inflate, this.mirror));
        return this;
    }

    /** A box whose texture is mirrored or not, whatever the part's mirror flag (client/Wings). */
    public ModelPart addBox(float x, float y, float z, int width, int height, int depth, boolean mirror) {
        this.cubeList.add(new Box(null, this.textureOffsetX, this.textureOffsetY, x, y, z, width, height, depth, 0.0F, mirror));
        return this;
    }

    public ModelPart addBox(String name, float x, float y, float z, int width, int height, int depth) {
        this.cubeList.add(new Box(name, this.textureOffsetX, this.textureOffsetY, x, y, z, width, height, depth, 0.0F, this.mirror));
        return this;
    }

    // The texture flipped in u and in v (held; set by __/SpriteSheetLoader).
    public boolean flipX;
    public boolean flipY;

    /** setRotationPoint, setTextureOffset and addBox under __/SpriteSheetLoader's names. */
    public void setOffset(float x, float y, float z) {
        this.setRotationPoint(x, y, z);
    }

    public ModelPart setSize(int x, int y) {
        return this.setTextureOffset(x, y);
    }

    public ModelPart addVertex(float x, float y, float z, int width, int height, int depth, float inflate) {
        return this.addBox(x, y, z, width, height, depth, inflate);
    }

    /** A flat sprite part of the texture; the stand-in keeps it as a box of the same size. */
    public ModelPart addTriangle(float x, float y, float z, int width, int height, int depth, float inflate) {
        return this.addBox(x, y, z, width, height, depth, inflate);
    }

    public void setPivot(float x, float y, float z) {
        this.pivotX = x;
        this.pivotY = y;
        this.pivotZ = z;
    }

    public void setRotationPoint(float x, float y, float z) {
        this.setPivot(x, y, z);
    }

    public void setPos(float x, float y, float z) {
        this.setPivot(x, y, z);
    }

    public void render(float scale) {
        if (!this.visible) {
            return;
        }
        GlState.pushMatrix();
        GlState.translatef(this.offsetX, this.offsetY, this.offsetZ);
        this.postRender(scale);
        if (this.childModels != null) {
            for (Object child : this.childModels) {
                ((ModelPart) child).render(scale);
            }
        }
        GlState.popMatrix();
    }

    public void draw(float scale) {
        this.render(scale);
    }

    public void setScale(float scale) {
        this.render(scale);
    }

    /** postRender under __/Part's name (moves the matrix to the part an item is attached to). */
    public void setAngle(float scale) {
        this.postRender(scale);
    }

    // Moves and turns the current matrix to this part's pivot and rotation.
    public void postRender(float scale) {
        if (!this.visible) {
            return;
        }
        GlState.translatef(this.pivotX * scale, this.pivotY * scale, this.pivotZ * scale);
        if (this.rotationZ != 0.0F) {
            GlState.rotate(this.rotationZ * (180.0F / (float) Math.PI), 0.0F, 0.0F, 1.0F);
        }
        if (this.rotationY != 0.0F) {
            GlState.rotate(this.rotationY * (180.0F / (float) Math.PI), 0.0F, 1.0F, 0.0F);
        }
        if (this.rotationX != 0.0F) {
            GlState.rotate(this.rotationX * (180.0F / (float) Math.PI), 1.0F, 0.0F, 0.0F);
        }
    }

    // One box of the part: its texture offset, corner, size and inflation.
    public static final class Box {
        public final String name;
        public final int textureOffsetX;
        public final int textureOffsetY;
        public final float x;
        public final float y;
        public final float z;
        public final int width;
        public final int height;
        public final int depth;
        public final float inflate;
        public final boolean mirror;
        /** The box's corners (its origin, and origin plus size). */
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Box(String name, int textureOffsetX, int textureOffsetY, float x, float y, float z, int width, int height, int depth, float inflate, boolean mirror) {
            this.name = name;
            this.textureOffsetX = textureOffsetX;
            this.textureOffsetY = textureOffsetY;
            this.x = x;
            this.y = y;
            this.z = z;
            this.width = width;
            this.height = height;
            this.depth = depth;
            this.inflate = inflate;
            this.mirror = mirror;
            this.minX = x;
            this.minY = y;
            this.minZ = z;
            this.maxX = x + width;
            this.maxY = y + height;
            this.maxZ = z + depth;
        }
    }

    /** Whether a sprite box on this part mirrors its texture across u, or across v. */
    public boolean flipU;
    public boolean flipV;

    /** __/CrystalModel's name for render(scale). */
    public void scale(float scale) {
        render(scale);
    }

    // addBox and setRotationPoint under the names __/SideFin calls.
    public ModelPart setBox(float x, float y, float z, int width, int height, int depth, float inflate) {
        return addBox(x, y, z, width, height, depth, inflate);
    }

    public void setPosition(float x, float y, float z) {
        setRotationPoint(x, y, z);
    }

    // render under the name __/SpinningModel calls.
    public void renderPart(float scale) {
        render(scale);
    }
}
