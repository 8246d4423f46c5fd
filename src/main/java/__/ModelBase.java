/*
 * Base model state: texture size, riding and child flags, swing progress, a list of boxes and a
 * map from box names to texture offsets. Subclasses override the empty pose and render hooks. The
 * alias methods forward to those hooks, so a call under either name reaches the subclass override.
 */
package __;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Random;

import game.LivingEntity;
import render.ModelPart;
import render.TextureOffset;

public abstract class ModelBase
{
    public int textureWidth;
    public int textureHeight;
    public boolean isRiding;
    /**
     * All boxes of this model; {@link #randomBox(Random)} picks from it.
     */
    public List boxList;
    /**
     * Starts true, so a new model counts as a child until it is changed.
     */
    public boolean isChild = true;
    /** The current swing progress */
    public float swingProgress;

	private Map modelTextureMap;

    public ModelBase()
    {
        boxList = Lists.newArrayList();
        modelTextureMap = Maps.newHashMap();
        // Default texture is 64 wide and 32 high; subclasses can overwrite these fields after
        // construction.
        textureHeight = 32;
        textureWidth = 64;
    }

    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch, float scaleFactor, Entity entity) {
    }

    public void setLivingAnimations(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks)
    {
    }

	public void render(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch, float scaleFactor)
    {
    }

    /**
     * Picks a random box from the box list.
     */
    public ModelPart randomBox(Random rand)
    {
        // An empty box list makes nextInt(0) throw, and a non-ModelPart element fails the cast.
        return (ModelPart) boxList.get(rand.nextInt(boxList.size()));
    }

    protected void putOffset(String boxName, int texOffsetX, int texOffsetY)
    {
        // A later call with the same box name replaces the earlier offset.
        modelTextureMap.put(boxName, new TextureOffset(texOffsetX, texOffsetY));
    }

    /** putOffset under the names the models call. */
    protected void setTexture(String boxName, int texOffsetX, int texOffsetY)
    {
        putOffset(boxName, texOffsetX, texOffsetY);
    }

    protected void setTextureOffset(String boxName, int texOffsetX, int texOffsetY)
    {
        putOffset(boxName, texOffsetX, texOffsetY);
    }

    /**
     * Copies only the animation flags and swing progress; texture size, boxes and offsets stay as
     * they are.
     */
    public void copyFrom(ModelBase other)
    {
        swingProgress = other.swingProgress;
        isRiding = other.isRiding;
        isChild = other.isChild;
    }

    /**
     * Copies rotations about X and Y, the three pivot coordinates and the mirror flag; rotationZ
     * is not copied.
     */
    public static void copyPose(ModelPart copyFrom, ModelPart copyTo)
    {
        copyTo.rotationX = copyFrom.rotationX;
        copyTo.pivotY = copyFrom.pivotY;
        copyTo.pivotX = copyFrom.pivotX;
        copyTo.pivotZ = copyFrom.pivotZ;
        copyTo.rotationY = copyFrom.rotationY;
        copyTo.mirror = copyFrom.mirror;
    }

	public TextureOffset getOffset(String boxName) {
		// Returns null for a name that was never registered.
		return (TextureOffset) modelTextureMap.get(boxName);
	}

    /** setRotationAngles under the name client/HumanoidRenderer and game/Flapper call. */
    public void setAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float yaw, float pitch, float scaleFactor, Entity entity) {
        // Because this calls the overridable method, any subclass pose logic runs here too.
        setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, yaw, pitch, scaleFactor, entity);
    }

    /** setLivingAnimations under the name client/ChargeLayer calls. */
    public void animate(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks) {
        setLivingAnimations(entity, limbSwing, limbSwingAmount, partialTicks);
    }

    /** randomBox under the name __/SpawnTask calls. */
    public ModelPart getRandomModelPart(Random rand) {
        return randomBox(rand);
    }
}
