/*
 * Builds and draws a humanoid model that adds a slightly larger overlay part over each leg, each
 * arm and the body, plus separate ear and cape parts. The boolean passed to the constructor picks
 * one of two arm shapes. The constructor creates every part; overlays get the caller's expand plus
 * 0.25 so they enclose the part beneath. setRotationAngles lets the superclass pose the model,
 * copies each base part's angles onto its overlay, then posts an event. render draws the
 * superclass parts first, then draws the overlays inside a pushed matrix that is scaled for
 * children or shifted for sneaking.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.ModelPart;
import __.Entity;
import __.BipedModel;
import render.GlState;
import mod.core.ModelAnglesEvent;

public final class PlayerModel extends BipedModel
{
    /**
     * Overlay for the body. setRotationAngles copies the body's angles onto it, and render draws
     * it after the limb overlays.
     */
    public transient ModelPart bodyLayer;
    /**
     * Only renderCape draws this part; render never does, so callers must draw it themselves.
     */
    private transient ModelPart cape;
    /**
     * Computed once when the class loads from Bootstrap2. Several methods below XOR it with a
     * constant into a local key.
     */
    private static transient long decryptKey3 = Bootstrap2.combine(0xd6d33b09079722abL ^ 0x7bb8739a6fef4260L,
            0x226e848c3ed25e66L ^ 0x79a19d5fb1c4cb5cL, MethodHandles.lookup().lookupClass())
            .update(0x5d5b2464c5f6e1beL ^ 0x5d5b8f69b62ba5beL);
    public transient ModelPart leftLegLayer;
    public transient ModelPart rightArmLayer;
    /**
     * Set once by the constructor. It picks which arm shapes are built and whether postRenderArm
     * shifts the right arm's pivot.
     */
    private transient boolean slimArms;
    /**
     * Every check of this flag throws null, which raises a NullPointerException when it is set.
     */
    public static transient boolean guardFlag10;
    /**
     * Written only by the static initializer, which stores the interned result of its character
     * loop here.
     */
    private static transient String cachedString;
    public transient ModelPart rightLegLayer;
    private transient ModelPart ears;
    public transient ModelPart leftArmLayer;
    
    // Decodes the class's string constant with a position-dependent XOR and caches it.
    static {
        // The loop below is a two-state machine. State 0 rewrites characters in place, and state 1
        // checks whether index has reached limit.
        int xorKey = (int) ((long) -380713209 ^ -380713123);
        int spareKey = (int) ((long) 188499316 ^ -188499317);
        if (PlayerModel.guardFlag10) {
            throw null;
        }
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = (int) ((long) 76598001 ^ 76598001);
        int limit = length;
        char[] buffer = chars;
        int key = xorKey;
        int state;
        if (length <= (int) ((long) 478732737 ^ 478732736)) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            // State 0 rewrites the character at index and advances index. It then returns to state
            // 1 so the bound is checked again.
            if (state == 0) {
                int innerKey = key;
                char[] innerBuffer = buffer;
                int innerIndex = index;
                while (true) {
                    char[] target = innerBuffer;
                    int slot = innerIndex;
                    int currentKey = innerKey;
                    char ch = innerBuffer[innerIndex];
                    int mask;
                    // The mask is chosen by the character's position modulo a fixed count, so
                    // equal characters at different positions are changed differently.
                    switch (index % (int) ((long) -1666128494 ^ -1666128491)) {
                        case 0:
                            mask = (int) ((long) -585782930 ^ -585782951);
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break;
                        case 1:
                            mask = (int) ((long) 859619740 ^ 859619751);
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break;
                        case 2:
                            mask = (int) ((long) 1322567813 ^ 1322567901);
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break;
                        case 3:
                            mask = (int) ((long) -38571408 ^ -38571432);
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break;
                        case 4:
                            mask = (int) ((long) -87724852 ^ -87724900);
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break;
                        case 5:
                            mask = (int) ((long) -1265534664 ^ -1265534623);
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break;
                        default:
                            mask = (int) ((long) -2005355440 ^ -2005355454);
                            break;
                    }
                    // Each character is replaced in the same array by XORing it with the combined
                    // key and mask, so no separate output buffer is needed.
                    target[slot] = (char) (ch ^ (currentKey ^ mask));
                    index++;
                    // Whenever key is nonzero, only one character is handled per pass before
                    // control returns to the bound check.
                    if (key != 0) {
                        break;
                    }
                    innerKey = key;
                    innerBuffer = buffer;
                    innerIndex = key;
                    if (PlayerModel.guardFlag10) {
                        throw null;
                    }
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            // Once every character has been processed, the buffer is turned into a string and
            // interned before it is cached, so equal strings share one instance.
            if (limitCopy <= index) {
                String decoded = new String(buffer).intern();
                int finalLimit = limit;
                if (PlayerModel.guardFlag10) {
                    throw null;
                }
                PlayerModel.cachedString = decoded;
                String cached = PlayerModel.cachedString;
                if (PlayerModel.guardFlag10) {
                    throw null;
                }
                break;
            }
            state = 0;
        }
    }
    
    @Override
    public strictfp void postRenderArm(final float scale) {
        // Derived from decryptKey3. The method does not read it again.
        long key = PlayerModel.decryptKey3 ^ (0xef96d4f52d6906cbL ^ 0xef96c0c7fab8479fL);
        try {
            if (this.slimArms) {
                // Slim arms sit one unit further in, so shift the pivot while applying the transform.
                this.rightArm.pivotX += 1.0F;
                this.rightArm.postRender(scale);
                // Restoring the pivot right after postRender keeps the one-unit shift from
                // building up across calls and leaves the pivot as setRotationAngles expects it.
                this.rightArm.pivotX -= 1.0F;
                if (PlayerModel.guardFlag10) {
                    throw null;
                }
                return;
            }
        } catch (FlowException error) {
            // wrapException12 returns its argument, so the same exception is thrown again
            // unchanged.
            throw wrapException12(error);
        }
        // Wide arms need no offset, so the arm's own pivot is used as it stands.
        this.rightArm.postRender(scale);
    }
    
    @Override
    public strictfp void render(final Entity entity, final float swing, final float swingAmount, final float age,
            final float yaw, final float pitch, final float scale) {
        long key = PlayerModel.decryptKey3 ^ (0xa8c300dda1c62f0fL ^ 0xa8c35809e65c06f1L);
        // Whether this is null decides the path through the labelled blocks. With null, a child
        // model is scaled and sneaking is ignored, and an adult is shifted only when sneaking.
        // With a non-null value, isChild alone decides whether the 0.2 shift is applied.
        String[] flags = FlowState.current();
        super.render(entity, swing, swingAmount, age, yaw, pitch, scale);
        // super.render has already drawn the base parts, so the scale and shift applied inside
        // this push change only the overlays. The matching pop is at the end of the method.
        GlState.pushMatrix();
        String[] flagsCopy = flags;
        applied: {
            boolean condition;
            resolved: {
                FlowException failure;
                adult: {
                    try {
                        condition = this.isChild;
                        if (flagsCopy != null) {
                            break resolved;
                        }
                        if (!condition) {
                            break adult;
                        }
                    } catch (FlowException caught) {
                        throw wrapException12(caught);
                    }
                    if (PlayerModel.guardFlag10) {
                        throw null;
                    }
                    // Scaling by 1/2.0 halves all three axes, so a 1.0 unit box is drawn at 0.5.
                    float divisor = 2.0F;
                    try {
                        GlState.scale(1.0F / divisor, 1.0F / divisor, 1.0F / divisor);
                        // The translation grows with scale. With the usual 0.0625 it is 24 ×
                        // 0.0625 = 1.5 units on Y, which keeps the halved overlays in line
                        // vertically.
                        GlState.translate(0.0F, 24.0F * scale, 0.0F);
                        if (flagsCopy == null) {
                            break applied;
                        }
                    } catch (FlowException caught) {
                        failure = caught;
                        throw wrapException12(failure);
                    }
                }
                try {
                    // This is reached only for adults when flags is null. The sneak test then
                    // decides the shift below.
                    condition = entity.isSneaking();
                } catch (FlowException caught) {
                    failure = caught;
                    throw wrapException12(failure);
                }
                if (PlayerModel.guardFlag10) {
                    throw null;
                }
            }
            try {
                if (!condition) {
                    break applied;
                }
                // The sneak shift is a fixed 0.2 on Y and does not depend on scale.
                GlState.translate(0.0F, 0.2F, 0.0F);
            } catch (FlowException failure) {
                throw wrapException12(failure);
            }
            if (PlayerModel.guardFlag10) {
                throw null;
            }
        }
        // The overlays are drawn with the angles setRotationAngles copied onto them. If that call
        // has not run for this frame, they may not line up with the base limbs.
        this.leftLegLayer.render(scale);
        this.rightLegLayer.render(scale);
        this.leftArmLayer.render(scale);
        this.rightArmLayer.render(scale);
        this.bodyLayer.render(scale);
        // This must pair with the pushMatrix above. Without it, later drawing would inherit the
        // overlay scale or shift.
        GlState.popMatrix();
    }
    
    public strictfp void renderEars(final float scale) {
        // The ears take the head's angles, then pivot X and Y are reset to zero, so on those axes
        // they are drawn at the current origin rather than at the copied values.
        this.copyAngles(this.head, this.ears);
        this.ears.pivotX = 0.0F;
        this.ears.pivotY = 0.0F;
        this.ears.render(scale);
    }
    
    public strictfp void renderRightArm() {
        // 0.0625 is one sixteenth, the same fixed scale renderLeftArm uses. The base arm is drawn
        // first and its overlay on top.
        this.rightArm.render(0.0625F);
        this.rightArmLayer.render(0.0625F);
    }
    
    public strictfp void renderCape(final float scale) {
        this.cape.render(scale);
    }
    
    /**
     * Returns its argument unchanged. Callers throw the result, so exceptions pass through with
     * their type and stack intact.
     */
    private static final strictfp FlowException wrapException12(final FlowException error) {
        return error;
    }
    
    public PlayerModel(final float expand, final boolean slimArms) {
        // The superclass receives expand and 0.0F plus two fixed integers. The arm, leg and body
        // parts it creates are then replaced or added to below.
        super(expand, 0.0F, (int) ((long) 1342455034 ^ 1342454970), (int) ((long) -298884290 ^ -298884226));
        long key = PlayerModel.decryptKey3 ^ (0xfbd938ce98348740L ^ 0xfbd95fdc77accb3eL);
        String[] flags = FlowState.current();
        this.slimArms = slimArms;
        // The ears use the same expand as the base parts. They get no extra 0.25 because they have
        // no overlay.
        this.ears = new ModelPart(this, (int) ((long) -643997447 ^ -643997471),
                (int) ((long) 1212054930 ^ 1212054930));
        this.ears.addBox(-3.0F, -6.0F, -1.0F, (int) ((long) -1894239029 ^ -1894239027),
                (int) ((long) 2016550131 ^ 2016550133), (int) ((long) 698247848 ^ 698247849), expand);
        String[] flagsCopy = flags;
        // When flags is null, slim arms build all four arm parts at pivot Y 2.5 and leave through
        // break arms. Wide arms fall through to the wideArms block, which builds pivot Y 2.0
        // parts, and the right overlay's pivot is then set after that block.
        arms: {
            finishRightLayer: {
                FlowException error;
                wideArms: {
                    FlowException failure;
                    failed: {
                        try {
                            this.cape = new ModelPart(this, (int) ((long) 1066315691 ^ 1066315691),
                                    (int) ((long) -288141012 ^ -288141012));
                            // The cape is given its own texture size, separate from the one passed
                            // to the superclass.
                            this.cape.setTextureSize((int) ((long) -2043178346 ^ -2043178282),
                                    (int) ((long) -1906119323 ^ -1906119355));
                            this.cape.addBox(-5.0F, 0.0F, -1.0F, (int) ((long) -1396930621 ^ -1396930615),
                                    (int) ((long) 145178013 ^ 145177997), (int) ((long) -368435524 ^ -368435523), expand);
                            if (flagsCopy != null) {
                                break finishRightLayer;
                            }
                            if (!slimArms) {
                                break wideArms;
                            }
                        } catch (FlowException caught) {
                            // The caught exception is rethrown and caught again so it reaches the
                            // failed block, which throws it onward.
                            try {
                                throw wrapException12(caught);
                            } catch (FlowException rethrown) {
                                failure = rethrown;
                                break failed;
                            }
                        }
                        try {
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            // Slim branch: both base arms and both overlays are rebuilt here with
                            // pivot Y 2.5 instead of the 2.0 used by the wide branch.
                            this.leftArm = new ModelPart(this, (int) ((long) 2082239720 ^ 2082239688),
                                    (int) ((long) -444136363 ^ -444136347));
                            this.leftArm.addBox(-1.0F, -2.0F, -2.0F, (int) ((long) 774933661 ^ 774933662),
                                    (int) ((long) -231185945 ^ -231185941), (int) ((long) -2119892591 ^ -2119892587), expand);
                            this.leftArm.setPivot(5.0F, 2.5F, 0.0F);
                            this.rightArm = new ModelPart(this, (int) ((long) -1112134101 ^ -1112134141),
                                    (int) ((long) 351083387 ^ 351083371));
                            this.rightArm.addBox(-2.0F, -2.0F, -2.0F, (int) ((long) -1046325300 ^ -1046325297),
                                    (int) ((long) 896256294 ^ 896256298), (int) ((long) 362377439 ^ 362377435), expand);
                            this.rightArm.setPivot(-5.0F, 2.5F, 0.0F);
                            // Overlays use expand + 0.25. With expand 0, each overlay box is
                            // inflated by 0.25 beyond the arm it covers.
                            this.leftArmLayer = new ModelPart(this, (int) ((long) -1232603752 ^ -1232603736),
                                    (int) ((long) -994169613 ^ -994169661));
                            this.leftArmLayer.addBox(-1.0F, -2.0F, -2.0F, (int) ((long) 1413737989 ^ 1413737990),
                                    (int) ((long) -1831118969 ^ -1831118965), (int) ((long) 882512158 ^ 882512154),
                                    expand + 0.25F);
                            this.leftArmLayer.setPivot(5.0F, 2.5F, 0.0F);
                            this.rightArmLayer = new ModelPart(this, (int) ((long) 683148844 ^ 683148804),
                                    (int) ((long) 1044401530 ^ 1044401498));
                            this.rightArmLayer.addBox(-2.0F, -2.0F, -2.0F,
                                    (int) ((long) -1159752572 ^ -1159752569), (int) ((long) 1699498123 ^ 1699498119),
                                    (int) ((long) -801383114 ^ -801383118), expand + 0.25F);
                            // In this branch the right overlay's pivot is set here, with Z 10.0,
                            // while the right arm's pivot Z is 0.0.
                            this.rightArmLayer.setPivot(-5.0F, 2.5F, 10.0F);
                            // Leaving through arms skips both the wide branch and the pivot
                            // setting after it, since this branch has already set that pivot.
                            if (flagsCopy == null) {
                                break arms;
                            }
                        } catch (FlowException caught) {
                            failure = caught;
                            break failed;
                        }
                        try {
                            if (PlayerModel.guardFlag10) {
                                throw null;
                            }
                            break wideArms;
                        } catch (FlowException caught) {
                            error = caught;
                            throw wrapException12(error);
                        }
                    }
                    try {
                        // Every failure collected in the failed block ends up here and is thrown
                        // to the caller. Construction does not continue after any part fails.
                        throw wrapException12(failure);
                    } catch (FlowException caught) {
                        error = caught;
                        throw wrapException12(error);
                    }
                }
                try {
                    // Wide branch: only the left arm is rebuilt. The right base arm stays as the
                    // superclass created it, while both overlays are created here.
                    this.leftArm = new ModelPart(this, (int) ((long) -988208325 ^ -988208357),
                            (int) ((long) 335271588 ^ 335271572));
                    this.leftArm.addBox(-1.0F, -2.0F, -2.0F, (int) ((long) 47007055 ^ 47007051),
                            (int) ((long) 733789856 ^ 733789868), (int) ((long) -30659872 ^ -30659868), expand);
                    this.leftArm.setPivot(5.0F, 2.0F, 0.0F);
                    this.leftArmLayer = new ModelPart(this, (int) ((long) -1510029930 ^ -1510029914),
                            (int) ((long) 1540959649 ^ 1540959633));
                    this.leftArmLayer.addBox(-1.0F, -2.0F, -2.0F, (int) ((long) -1380043912 ^ -1380043908),
                            (int) ((long) 1966304578 ^ 1966304590), (int) ((long) 2061342698 ^ 2061342702), expand + 0.25F);
                    this.leftArmLayer.setPivot(5.0F, 2.0F, 0.0F);
                    this.rightArmLayer = new ModelPart(this, (int) ((long) -1800317779 ^ -1800317819),
                            (int) ((long) -1037050776 ^ -1037050808));
                    this.rightArmLayer.addBox(-3.0F, -2.0F, -2.0F, (int) ((long) 1463131614 ^ 1463131610),
                            (int) ((long) -1567930881 ^ -1567930893), (int) ((long) 921506504 ^ 921506508), expand + 0.25F);
                } catch (FlowException failure) {
                    error = failure;
                    throw wrapException12(error);
                }
                if (PlayerModel.guardFlag10) {
                    throw null;
                }
            }
            // Reached after the wide branch. It gives the right overlay the same pivot X and Z as
            // the slim branch but Y 2.0.
            this.rightArmLayer.setPivot(-5.0F, 2.0F, 10.0F);
        }
        // The legs sit at pivot X ±1.9 and Y 12.0. Each overlay below copies its leg's pivot, so
        // the two rotate about the same point.
        this.leftLeg = new ModelPart(this, (int) ((long) 2068610261 ^ 2068610245),
                (int) ((long) -1393500503 ^ -1393500519));
        this.leftLeg.addBox(-2.0F, 0.0F, -2.0F, (int) ((long) -695621658 ^ -695621662),
                (int) ((long) -1132835903 ^ -1132835891), (int) ((long) -1103210931 ^ -1103210935), expand);
        this.leftLeg.setPivot(1.9F, 12.0F, 0.0F);
        this.leftLegLayer = new ModelPart(this, (int) ((long) 565373535 ^ 565373535),
                (int) ((long) -77258963 ^ -77258979));
        this.leftLegLayer.addBox(-2.0F, 0.0F, -2.0F, (int) ((long) -1521494878 ^ -1521494874),
                (int) ((long) -1253287070 ^ -1253287058), (int) ((long) 1080580466 ^ 1080580470), expand + 0.25F);
        this.leftLegLayer.setPivot(1.9F, 12.0F, 0.0F);
        this.rightLegLayer = new ModelPart(this, (int) ((long) 1530327909 ^ 1530327909),
                (int) ((long) 1477529636 ^ 1477529604));
        this.rightLegLayer.addBox(-2.0F, 0.0F, -2.0F, (int) ((long) 149077062 ^ 149077058),
                (int) ((long) 1024103122 ^ 1024103134), (int) ((long) -1532814986 ^ -1532814990), expand + 0.25F);
        this.rightLegLayer.setPivot(-1.9F, 12.0F, 0.0F);
        // The body overlay pivots at the origin and uses expand + 0.25 like the other overlays.
        this.bodyLayer = new ModelPart(this, (int) ((long) -659002143 ^ -659002127),
                (int) ((long) 391503433 ^ 391503465));
        this.bodyLayer.addBox(-4.0F, 0.0F, -2.0F, (int) ((long) 1361630643 ^ 1361630651),
                (int) ((long) 189030990 ^ 189030978), (int) ((long) -694866012 ^ -694866016), expand + 0.25F);
        this.bodyLayer.setPivot(0.0F, 0.0F, 0.0F);
    }
    
    @Override
    public strictfp void setVisible(final boolean visible) {
        // Overlays, cape and ears are switched together with the superclass call, so hiding the
        // model also hides the parts this class adds.
        super.setVisible(visible);
        this.leftArmLayer.visible = visible;
        this.rightArmLayer.visible = visible;
        this.leftLegLayer.visible = visible;
        this.rightLegLayer.visible = visible;
        this.bodyLayer.visible = visible;
        this.cape.visible = visible;
        this.ears.visible = visible;
    }
    
    @Override
    public strictfp void setRotationAngles(final float swing, final float swingAmount, final float age, final float yaw,
            final float pitch, final float scale, final Entity entity) {
        // The event is created before posing but posted only at the end, so listeners see the
        // angles after the overlays have been synced.
        final ModelAnglesEvent event = new ModelAnglesEvent(entity, this);
        super.setRotationAngles(swing, swingAmount, age, yaw, pitch, scale, entity);
        // This has to run after super.setRotationAngles. Otherwise the overlays would copy the
        // previous frame's angles and lag behind the limbs.
        this.copyAngles(this.leftLeg, this.leftLegLayer);
        this.copyAngles(this.rightLeg, this.rightLegLayer);
        this.copyAngles(this.leftArm, this.leftArmLayer);
        this.copyAngles(this.rightArm, this.rightArmLayer);
        this.copyAngles(this.body, this.bodyLayer);
        // Posting last lets listeners see, and possibly change, the final angles before render
        // uses them.
        this.eventBus.post(event);
    }
    
    public strictfp void renderLeftArm() {
        // Uses the same fixed 0.0625 scale as renderRightArm, drawing the base arm before its
        // overlay.
        this.leftArm.render(0.0625F);
        this.leftArmLayer.render(0.0625F);
    }
}
