// Stand-in for the host's mob head's block entity (head type, rotation, profile). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
// Other names pointed here: SkullBlockEntity (__/BlockEntityRenderDispatcher).
package game;

import com.mojang.authlib.GameProfile;

public class HeadBlockEntity extends TileEntity {
    /** The kind of head, its rotation on the ground (sixteenths of a turn) and the player whose head it is. */
    protected int headType;
    protected int rotation;
    protected GameProfile profile;

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public void setProfile(GameProfile profile) {
        this.profile = profile;
    }

    /** The profile of a named head with its skin details looked up; no lookup service here, so as it is. */
    public static GameProfile updateProfile(GameProfile profile) {
        return profile;
    }

    /** The metadata of the head's block (its facing). */
    public int getBlockData() {
        return getBlockMetadata();
    }
}
