/*
 * Builds and animates a segmented creature model. The constructor registers named texture offsets
 * and assembles ModelPart boxes into a few parent-child groups. setLivingAnimations stores the
 * partial tick, and render uses it to interpolate the entity's animation time and position history
 * into joint angles before drawing. Render walks a chain of neck links, then the root, the body,
 * mirrored limb passes and a chain of tail links, reusing the one tail part for every link while
 * moving its pivot along the chain. Every name comes from a stringSite method, which links a
 * MutableCallSite through bootstrap and bootstrapConstant once, gets the text from lookupString
 * and then rebinds the site to a constant. The static initializer must run first, because it
 * derives keySeed and fills the string table and cipher cache that lookupString reads.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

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
import render.GlState;
import game.LivingEntity;
import game.AnimatedEntity;
import render.ModelPart;

/**
 * Holds one ModelPart per body piece plus the interpolation factor. All parts are created in the
 * constructor, and afterwards only their angles and pivots change. It uses ModelBase's
 * textureWidth, textureHeight and setTextureOffset only during construction.
 */
public final class FigureModel extends ModelBase {

    /**
     * Parent of rightArm, which in turn holds hand, so render draws only torso and the two
     * attached parts come along through addChild.
     */
    private transient ModelPart torso;
    /**
     * Carries rightLeg as its child. Each limb pass sets the pitch, tilt and roll of leftLeg and
     * the roll of rightLeg before drawing leftLeg.
     */
    private transient ModelPart leftLeg;
    private transient ModelPart rightLeg;
    private transient ModelPart rightArm;
    private transient ModelPart hand;
    /**
     * Attached to root, so it is drawn through root. Its pitch is the only angle render sets from
     * the flap phase before the matrix is moved.
     */
    private transient ModelPart arm;
    private transient ModelPart body;
    private transient ModelPart neck;
    /**
     * Top of the head, neck, hat chain. Render draws head directly; neck and hat reach the screen
     * only through addChild.
     */
    private transient ModelPart head;
    private transient ModelPart hat;
    /**
     * Drawn once per frame after the neck chain, with its pivot placed at the end point of the
     * last neck link.
     */
    private transient ModelPart root;
    /**
     * A single part drawn many times per frame. Each neck link and each tail link overwrites its
     * tilt, pitch, roll and pivot just before draw, so no value here persists between links.
     */
    private transient ModelPart tail;
    /**
     * Partial-tick factor written by setLivingAnimations and read by every interpolation and
     * history lookup in render. It keeps its default of 0 until the first setLivingAnimations
     * call.
     */
    private transient float progress;

    /**
     * Returns its argument unchanged. The catch blocks use it as `throw identity(e)`, so the same
     * FlowException instance propagates.
     */
    private static final strictfp FlowException identity(final FlowException exception) {
        return exception;
    }

    /** Wraps an angle in degrees into the range [-180, 180). */
    private strictfp float wrapAngle(final double angle) {
        // Works on a local copy so the parameter stays as passed. Each pass below moves the value
        // by one full turn.
        double wrapped = angle;
        // debugMode is false unless something assigns it. When it is true, `throw null` raises a
        // NullPointerException here and at every other such check in this class.
        if (__.FigureModel.debugMode) {
            throw null;
        }
        // The outer loop subtracts 360 while the value is at least 180. The inner loop then adds
        // 360 while it is below -180. For example, 370 becomes 10, 180 becomes -180, -200 becomes
        // 160, and 540 takes two subtractions to reach -180.
        while (true) {
            reduce: {
                try {
                    // Leaving the labelled block skips the inner loop and reaches the subtraction
                    // below, so large positive inputs cost one pass per 360 degrees.
                    if (wrapped >= 180.0) {
                        break reduce;
                    }
                    if (__.FigureModel.debugMode) {
                        throw null;
                    }
                } catch (FlowException exception) {
                    throw identity(exception);
                }
                while (true) {
                    try {
                        // Written as a negated comparison so that NaN, which fails both range
                        // tests, is returned as NaN instead of being adjusted.
                        if (!(wrapped < -180.0)) {
                            return (float) wrapped;
                        }
                    } catch (FlowException exception) {
                        throw identity(exception);
                    }
                    // This runs only for values below -180. Adding 360 lands them below 180, so
                    // the subtracting branch is never needed again.
                    wrapped += 360.0;
                }
            }
            // Reached only through the labelled break, after which the outer loop retests against
            // 180.
            wrapped -= 360.0;
        }
    }

    /**
     * Creates every part once; render only changes angles and pivots afterwards. Each name passed
     * to setTextureOffset, ModelPart and addBox comes from a stringSite call whose second argument
     * is a literal pair folded with siteKey. The seed that reaches lookupString therefore depends
     * on keySeed, which selects both the table slot and the DES key.
     */
    public FigureModel(final float modelScale) {
        super();
        // Per-constructor key: keySeed mixed with a fixed pair of literals. Every string argument
        // below XORs its own literal pair with it, so none of those seeds can be computed without
        // keySeed.
        final long siteKey = __.FigureModel.keySeed ^ (0x2a89aae00457e5a5L ^ 0x2a8985d839ef72c7L);
        // Texture dimensions are set before any offset or part is registered, since later calls
        // refer to positions on this texture.
        this.textureWidth = (int) ((long) 1024619184 ^ 1024619440);
        this.textureHeight = (int) ((long) 1932868340 ^ 1932868596);
        // First of nineteen setTextureOffset registrations, fed by stringSite0 through
        // stringSite18. They all run before any ModelPart is created, and each ModelPart receives
        // this model and a name.
        this.setTextureOffset(stringSite0((int) ((long) -236056892 ^ -236045879),
                0x19897df79f8c0a1dL ^ 0x2e6b17d873d9b8L ^ siteKey),
                (int) ((long) -1050927813 ^ -1050927813), (int) ((long) -2044080000 ^ -2044080000));
        this.setTextureOffset(stringSite1((int) ((long) 1370295045 ^ 1370311303),
                0xeb8e7a536c5194a3L ^ 0xb19b87b22ca131b3L ^ siteKey),
                (int) ((long) 1823889612 ^ -1823889660), (int) ((long) -175268399 ^ -175268471));
        this.setTextureOffset(stringSite2((int) ((long) 2052510590 ^ 2052517005),
                0xbe21854e0cebcddcL ^ 0xdbfa51ecf8b496b2L ^ siteKey),
                (int) ((long) 1945875370 ^ -1945875358), (int) ((long) -261175633 ^ -261175745));
        this.setTextureOffset(stringSite3((int) ((long) 594096886 ^ 594085262),
                0xa976e2bf37d343eL ^ 0x36bf66150e5de7fbL ^ siteKey),
                (int) ((long) 1144649934 ^ 1144649934), (int) ((long) 1845081598 ^ 1845081598));
        this.setTextureOffset(stringSite4((int) ((long) -111713674 ^ -111712791),
                0x1306b679ca3237f6L ^ 0x7cc891d8bc0654d3L ^ siteKey),
                (int) ((long) -847929974 ^ -847929862), (int) ((long) -1380102925 ^ -1380102925));
        this.setTextureOffset(stringSite5((int) ((long) -279653471 ^ -279666278),
                0xf7fea1e2b3a28e9bL ^ 0x8d1e630df14f181bL ^ siteKey),
                (int) ((long) -846144243 ^ -846144055), (int) ((long) 907469010 ^ 907469010));
        this.setTextureOffset(stringSite6((int) ((long) -657370758 ^ -657363660),
                0x33623737519b03f0L ^ 0x4837913076af5b26L ^ siteKey),
                (int) ((long) -1427691453 ^ -1427691469), (int) ((long) -1118948699 ^ -1118948677));
        this.setTextureOffset(stringSite7((int) ((long) -286190433 ^ -286173121),
                0x70d3dc177cde913dL ^ 0x67a004c5110ab92fL ^ siteKey),
                (int) ((long) -1235554706 ^ -1235554786), (int) ((long) -1404405219 ^ -1404405179));
        this.setTextureOffset(stringSite8((int) ((long) 159180495 ^ 159181993),
                0x58031a396dd85f11L ^ 0x3e519129ca4b1cbL ^ siteKey),
                (int) ((long) 1520701664 ^ 1520701520), (int) ((long) 971679443 ^ 971679487));
        this.setTextureOffset(stringSite9((int) ((long) -667804966 ^ -667810694),
                0xdda4b72bbe6512c7L ^ 0x803baa67af5de8f8L ^ siteKey),
                (int) ((long) 688069467 ^ 688069611), (int) ((long) 1913983219 ^ 1913983154));
        this.setTextureOffset(stringSite10((int) ((long) 1664340030 ^ 1664320435),
                0xb966b04d2f3e1919L ^ 0xab094042899aae0fL ^ siteKey),
                (int) ((long) 1622467544 ^ 1622467496), (int) ((long) -2008340295 ^ -2008340271));
        this.setTextureOffset(stringSite11((int) ((long) 1457168912 ^ 1457187080),
                0xa8b77ac7aa7cdd3cL ^ 0x9213ce9614e97291L ^ siteKey),
                (int) ((long) -918383939 ^ -918383923), (int) ((long) 849216238 ^ 849216102));
        this.setTextureOffset(stringSite12((int) ((long) -270433975 ^ -270433729),
                0x189cdb533dd47f0cL ^ 0x60328145bcc998e4L ^ siteKey),
                (int) ((long) 1258100551 ^ 1258100695), (int) ((long) -1838471964 ^ -1838472052));
        this.setTextureOffset(stringSite13((int) ((long) 1566048212 ^ 1566025429),
                0xdce49e78c84e795aL ^ 0xb27cc4e7b179c4f1L ^ siteKey),
                (int) ((long) -1228464762 ^ -1228464826), (int) ((long) 358065170 ^ 358065274));
        this.setTextureOffset(stringSite14((int) ((long) 1569908804 ^ 1569886928),
                0x3314c43709e7934dL ^ 0x722057ff78d88d4dL ^ siteKey),
                (int) ((long) 1655756846 ^ 1655757004), (int) ((long) -1075280090 ^ -1075279956));
        this.setTextureOffset(stringSite15((int) ((long) 464948115 ^ 464959347),
                0x6f5d64f60e1ea50fL ^ 0x15ee696ac4787d57L ^ siteKey),
                (int) ((long) -323374629 ^ -323374841), (int) ((long) -1536568749 ^ -1536568730));
        this.setTextureOffset(stringSite16((int) ((long) -1782315754 ^ -1782305590),
                0x4cae6bb198583292L ^ 0x23e56a3d2bd9ffffL ^ siteKey),
                (int) ((long) -578092731 ^ -578092731), (int) ((long) -1875559832 ^ -1875559832));
        this.setTextureOffset(stringSite17((int) ((long) -542297174 ^ -542295052),
                0x74607216bc3dcd86L ^ 0x152ef94b6da3a142L ^ siteKey),
                (int) ((long) 1932434355 ^ 1932434307), (int) ((long) -1739739076 ^ -1739739076));
        this.setTextureOffset(stringSite18((int) ((long) 189524784 ^ 189522702),
                0x905456172004a2f8L ^ 0x8b99dbc91e73ce6dL ^ siteKey),
                (int) ((long) -1940604475 ^ -1940604491), (int) ((long) -877975361 ^ -877975361));
        // Shifts the third coordinate of the root boxes and the arm's rotation point. For example,
        // -8 + baseZ gives -24, 6 + baseZ gives -10, 12 + baseZ gives -4 and -6 + baseZ gives -22.
        float baseZ = -16.0F;
        // Root receives six boxes. It has no rotation point set here, because render assigns its
        // pivot from the end of the neck chain each frame.
        this.root = new ModelPart(this,
                stringSite19((int) ((long) -1897994764 ^ -1897993499), 0x199451fcf370134bL ^ 0x7104a3f95d99f8c6L ^ siteKey));
        // The name argument to addBox comes from a stringSite like every other name. Only the
        // coordinates shifted by baseZ differ from the plain literals.
        this.root.addBox(stringSite20((int) ((long) 92392453 ^ 92387163),
                0x5a23c9df8c995686L ^ 0x42329d73922ac967L ^ siteKey), -6.0F, -1.0F, -8.0F + baseZ,
                (int) ((long) 79449963 ^ 79449959), (int) ((long) -2000754502 ^ -2000754497),
                (int) ((long) 537712315 ^ 537712299));
        this.root.addBox(stringSite21((int) ((long) -997553476 ^ -997530783),
                0xfa94be476f8849bbL ^ 0x98923fb3a78e44c7L ^ siteKey), -8.0F, -8.0F, 6.0F + baseZ,
                (int) ((long) -925876081 ^ -925876065), (int) ((long) 2028184528 ^ 2028184512),
                (int) ((long) -1804982532 ^ -1804982548));
        // The mirror flag applies to the boxes added after it until it is reassigned below. That
        // is why the flag is set between the box pairs and not once per part.
        this.root.mirror = (int) ((long) -430088408 ^ -430088407) != 0;
        // This box and the next form a pair at x -5. A matching pair at x 3 with the same y and z
        // follows the second mirror assignment.
        this.root.addBox(stringSite22((int) ((long) 2070875472 ^ 2070900298),
                0xf97b573fb72b09a4L ^ 0xa15b7b0bf2340e1bL ^ siteKey), -5.0F, -12.0F, 12.0F + baseZ,
                (int) ((long) 1177145816 ^ 1177145818), (int) ((long) 500825136 ^ 500825140),
                (int) ((long) 809395078 ^ 809395072));
        this.root.addBox(stringSite23((int) ((long) -1682503830 ^ -1682482677),
                0x3413086310768ca4L ^ 0x230799804683b575L ^ siteKey), -5.0F, -3.0F, -6.0F + baseZ,
                (int) ((long) 1492696614 ^ 1492696612), (int) ((long) -871668514 ^ -871668516),
                (int) ((long) 1421801257 ^ 1421801261));
        // Reassigned before the x = 3 pair, so that pair is added under a different mirror setting
        // from the x = -5 pair.
        this.root.mirror = (int) ((long) -978258328 ^ -978258328) != 0;
        this.root.addBox(stringSite24((int) ((long) 1068035609 ^ 1068009437),
                0x9973171d90fd6ba6L ^ 0xbb7b025f963ae6cfL ^ siteKey), 3.0F, -12.0F, 12.0F + baseZ,
                (int) ((long) 1263912688 ^ 1263912690), (int) ((long) 452373059 ^ 452373063),
                (int) ((long) -646343755 ^ -646343757));
        this.root.addBox(stringSite25((int) ((long) 289045895 ^ 289021203),
                0xc092ca9405731b09L ^ 0xc3cb744708e31f2eL ^ siteKey), 3.0F, -3.0F, -6.0F + baseZ,
                (int) ((long) -768348286 ^ -768348288), (int) ((long) 1043010080 ^ 1043010082),
                (int) ((long) -1290931583 ^ -1290931579));
        // Named through stringSite26. The rotation point below uses baseZ, giving z = 8 - 16 = -8.
        this.arm = new ModelPart(this,
                stringSite26((int) ((long) -6558733 ^ -6579608), 0xff95e2d93cf5541bL ^ 0x8152c1c8ff2b4127L ^ siteKey));
        this.arm.setRotationPoint(0.0F, 4.0F, 8.0F + baseZ);
        this.arm.addBox(stringSite27((int) ((long) -1697640383 ^ -1697622654),
                0xedc4ecf4f65515c2L ^ 0xd4127292c7f634a5L ^ siteKey), -6.0F, 0.0F, -16.0F,
                (int) ((long) 573863342 ^ 573863330), (int) ((long) -1000464003 ^ -1000464007),
                (int) ((long) 1086600021 ^ 1086600005));
        // Because it is attached to root, render never calls arm.draw itself.
        this.root.addChild(this.arm);
        // Not attached to any parent. Render sets its pivot explicitly for each neck and tail
        // link, so no rotation point is given here.
        this.tail = new ModelPart(this,
                stringSite28((int) ((long) -570379472 ^ -570375328), 0x1327b9cd30549a2L ^ 0x288e240e3809dd64L ^ siteKey));
        // Two boxes make up one link shape; the same shape is repeated along both chains in
        // render.
        this.tail.addBox(stringSite29((int) ((long) 1568670684 ^ 1568688702),
                0xfe199f090a581374L ^ 0xfe48346088d03e3aL ^ siteKey), -5.0F, -5.0F, -5.0F,
                (int) ((long) -429113976 ^ -429113982), (int) ((long) 879394079 ^ 879394069),
                (int) ((long) 334372942 ^ 334372932));
        this.tail.addBox(stringSite30((int) ((long) 733813448 ^ 733836044),
                0x770edebace99e0fL ^ 0x2578f8a9aa2e1366L ^ siteKey), -1.0F, -9.0F, -3.0F,
                (int) ((long) -461586793 ^ -461586795), (int) ((long) -1498670389 ^ -1498670385),
                (int) ((long) -246825261 ^ -246825259));
        // Standalone part drawn once per frame inside the matrix that rotates by the yaw delta.
        // Its rotation point is set here and never changed.
        this.body = new ModelPart(this,
                stringSite31((int) ((long) 1818204863 ^ 1818218929), 0x133c384f5616b77fL ^ 0x5f823b8ac02d18c7L ^ siteKey));
        this.body.setRotationPoint(0.0F, 4.0F, 8.0F);
        // Four boxes follow. The three narrow ones share x -1 and y -6 and are spaced along z at
        // -10, 10 and 30.
        this.body.addBox(stringSite32((int) ((long) -3956181 ^ -3960869),
                0x31a9a515f68258a2L ^ 0x18fdcd84d7b211c1L ^ siteKey), -12.0F, 0.0F, -16.0F,
                (int) ((long) 1933680332 ^ 1933680340), (int) ((long) 280723193 ^ 280723169),
                (int) ((long) -10929664 ^ -10929600));
        this.body.addBox(stringSite33((int) ((long) -1861252740 ^ -1861230408),
                0xa3cbe18551106a93L ^ 0x81c3f4c757d7e7faL ^ siteKey), -1.0F, -6.0F, -10.0F,
                (int) ((long) 432622917 ^ 432622919), (int) ((long) -465954176 ^ -465954170),
                (int) ((long) -980808650 ^ -980808646));
        this.body.addBox(stringSite34((int) ((long) 1845692708 ^ 1845715168),
                0xb6712ce841bf0e63L ^ 0x947939aa4778830aL ^ siteKey), -1.0F, -6.0F, 10.0F,
                (int) ((long) 1419481487 ^ 1419481485), (int) ((long) -99311088 ^ -99311082),
                (int) ((long) -241262227 ^ -241262239));
        this.body.addBox(stringSite35((int) ((long) 929426481 ^ 929400309),
                0xc9b2debd6799468cL ^ 0xebbacbff615ecbe5L ^ siteKey), -1.0F, -6.0F, 30.0F,
                (int) ((long) -361156127 ^ -361156125), (int) ((long) -232599059 ^ -232599061),
                (int) ((long) 2054776766 ^ 2054776754));
        // Rotation point is at (-12, 5, 2). Each limb pass gives leftLeg a pitch, tilt and roll.
        this.leftLeg = new ModelPart(this,
                stringSite36((int) ((long) -1809990694 ^ -1809978461), 0xdc06f75029d11f80L ^ 0xb744c617d82d2b6eL ^ siteKey));
        this.leftLeg.setRotationPoint(-12.0F, 5.0F, 2.0F);
        this.leftLeg.addBox(stringSite37((int) ((long) -1646081629 ^ -1646079854),
                0xd188cfe6659dc58dL ^ 0xff2d83a7989a3812L ^ siteKey), -56.0F, -4.0F, -4.0F,
                (int) ((long) 1494423018 ^ 1494422994), (int) ((long) 544866417 ^ 544866425),
                (int) ((long) -1443446140 ^ -1443446132));
        this.leftLeg.addBox(stringSite38((int) ((long) -528697316 ^ -528680501),
                0x2688d4ab0bcd36abL ^ 0x503bb734489413d3L ^ siteKey), -56.0F, 0.0F, 2.0F,
                (int) ((long) -1816408312 ^ -1816408272), (int) ((long) -934022056 ^ -934022056),
                (int) ((long) -1666010188 ^ -1666010228));
        // Given its own rotation point at x -56. Render only changes its roll and draws it through
        // leftLeg.
        this.rightLeg = new ModelPart(this,
                stringSite39((int) ((long) -1607645878 ^ -1607636263), 0x5b165ec13e9fd381L ^ 0xd31f3235d4d18acL ^ siteKey));
        this.rightLeg.setRotationPoint(-56.0F, 0.0F, 0.0F);
        this.rightLeg.addBox(stringSite40((int) ((long) -1877684047 ^ -1877701416),
                0x7315cb84ed7dd53aL ^ 0x38ea538f50346dc6L ^ siteKey), -56.0F, -2.0F, -2.0F,
                (int) ((long) 2056102769 ^ 2056102729), (int) ((long) -440165635 ^ -440165639),
                (int) ((long) 376087157 ^ 376087153));
        this.rightLeg.addBox(stringSite41((int) ((long) 1174324500 ^ 1174330300),
                0x302a2284207a5bcdL ^ 0x6deaabfa2587a1c6L ^ siteKey), -56.0F, 0.0F, 2.0F,
                (int) ((long) -1123360940 ^ -1123360916), (int) ((long) 29402699 ^ 29402699),
                (int) ((long) -862083163 ^ -862083171));
        // Attaching rightLeg here is why render calls leftLeg.draw alone for the pair.
        this.leftLeg.addChild(this.rightLeg);
        // Start of the second limb chain, torso then rightArm then hand. Each gets a fixed pitch
        // plus a tenth of the bob term in render.
        this.torso = new ModelPart(this,
                stringSite42((int) ((long) -1898599975 ^ -1898590863), 0xe7013b231ca28eeaL ^ 0x85d64f8acdc48ef5L ^ siteKey));
        this.torso.setRotationPoint(-12.0F, 20.0F, 2.0F);
        this.torso.addBox(stringSite43((int) ((long) 1662858509 ^ 1662859394),
                0x7f1c7c9deda683dfL ^ 0x58b8c46faba56af2L ^ siteKey), -4.0F, -4.0F, -4.0F,
                (int) ((long) 1229115977 ^ 1229115969), (int) ((long) -234162880 ^ -234162856),
                (int) ((long) 1673278617 ^ 1673278609));
        this.rightArm = new ModelPart(this,
                stringSite44((int) ((long) 434574011 ^ 434583659), 0xbf4de71420c7297bL ^ 0xa5d18d896b71e71fL ^ siteKey));
        this.rightArm.setRotationPoint(0.0F, 20.0F, -1.0F);
        this.rightArm.addBox(stringSite45((int) ((long) 1746227101 ^ 1746211400),
                0x29525e897f72608dL ^ 0x179b94aa6b8259f1L ^ siteKey), -3.0F, -1.0F, -3.0F,
                (int) ((long) -53565662 ^ -53565660), (int) ((long) 1005045077 ^ 1005045069),
                (int) ((long) -559766543 ^ -559766537));
        // Makes rightArm, and through the next attachment hand, follow torso's draw.
        this.torso.addChild(this.rightArm);
        this.hand = new ModelPart(this,
                stringSite46((int) ((long) 794675730 ^ 794688537), 0xfdb63fdfb819dabaL ^ 0x83f1e154f33d8808L ^ siteKey));
        this.hand.setRotationPoint(0.0F, 23.0F, 0.0F);
        this.hand.addBox(stringSite47((int) ((long) 1241763638 ^ 1241748195),
                0xf60d8b23a07fba45L ^ 0xc8c44100b48f8339L ^ siteKey), -4.0F, 0.0F, -12.0F,
                (int) ((long) -60239846 ^ -60239854), (int) ((long) 87282000 ^ 87282004),
                (int) ((long) 1150148061 ^ 1150148045));
        // Completes the torso, rightArm, hand chain; render draws only torso.
        this.rightArm.addChild(this.hand);
        // Start of the third chain, head then neck then hat, attached the same way as the torso
        // chain.
        this.head = new ModelPart(this,
                stringSite48((int) ((long) 1198371788 ^ 1198375820), 0x5367394d88e5e57dL ^ 0x5397242e360ef19bL ^ siteKey));
        this.head.setRotationPoint(-16.0F, 16.0F, 42.0F);
        this.head.addBox(stringSite49((int) ((long) -1841317223 ^ -1841305780),
                0xd03c5c5099321e5aL ^ 0xeef596738dc22726L ^ siteKey), -8.0F, -4.0F, -8.0F,
                (int) ((long) -1771468545 ^ -1771468561), (int) ((long) 1481171798 ^ 1481171830),
                (int) ((long) 894820517 ^ 894820533));
        this.neck = new ModelPart(this,
                stringSite50((int) ((long) -476907638 ^ -476916997), 0x6dc57bd28b911c7eL ^ 0x5e4c4f35d7e9ddafL ^ siteKey));
        this.neck.setRotationPoint(0.0F, 32.0F, -4.0F);
        this.neck.addBox(stringSite51((int) ((long) -1248362195 ^ -1248338696),
                0x7d163db2519c34bdL ^ 0x43dff791456c0dc1L ^ siteKey), -6.0F, -2.0F, 0.0F,
                (int) ((long) -598972402 ^ -598972414), (int) ((long) 1823984982 ^ 1823985014),
                (int) ((long) -1572678255 ^ -1572678243));
        // Neck is drawn only through head.
        this.head.addChild(this.neck);
        this.hat = new ModelPart(this,
                stringSite52((int) ((long) 584732444 ^ 584735314), 0x6e31477af524ad82L ^ 0x2599ff5643ab5c55L ^ siteKey));
        this.hat.setRotationPoint(0.0F, 31.0F, 4.0F);
        this.hat.addBox(stringSite53((int) ((long) 1550042142 ^ 1550031307),
                0x1f03f971319b5544L ^ 0x21ca3352256b6c38L ^ siteKey), -9.0F, 0.0F, -20.0F,
                (int) ((long) 1769725195 ^ 1769725209), (int) ((long) -1406993785 ^ -1406993791),
                (int) ((long) -124255289 ^ -124255265));
        // Hat sits at the end of the head chain, so it is drawn through neck and therefore through
        // head.
        this.neck.addChild(this.hat);
    }

    /**
     * Creates the MutableCallSite that every stringSite method uses. Its first target routes the
     * call into bootstrapConstant with the lookup, the site itself and the name, so that first
     * call can replace the target.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup,
            final String name, final MethodType type) {
        // The site is created with the requested type first, because the handle bound below needs
        // the site object as one of its arguments.
        final MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the call's own arguments, here the int index and long key, into
            // the trailing Object[] that bootstrapConstant expects.
            final MethodHandle collector = bootstrapConstantHandle()
                    .asCollector(Object[].class, type.parameterCount());
            // These three values become the leading arguments, in the order bootstrapConstant
            // declares them: Lookup, MutableCallSite, String.
            final Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = site;
            leading[2] = name;
            // Binding at position 0 leaves a handle that takes only the collected call arguments.
            final MethodHandle bound = MethodHandles
                    .insertArguments(collector, (int) 0L, leading);
            // explicitCastArguments boxes int to Integer and long to Long, and casts the Object
            // result to String, so the target matches the site's type exactly as setTarget
            // requires.
            site.setTarget(MethodHandles.explicitCastArguments(bound, type));
        } catch (Exception cause) {
            // Any failure while building the handle is rethrown as a RuntimeException whose
            // message carries the name and type, with the original exception kept as its cause.
            throw new RuntimeException(
                    " /trolmoment1041" + " : " + name + " : " + type.toString(),
                    cause);
        }
        if (__.FigureModel.debugMode) {
            throw null;
        }
        // The site is returned with its bootstrap-routing target; CallSiteLinkage.site then checks
        // that target's type.
        return site;
    }

    /**
     * Draws one frame. Order matters: the neck links come first to find where the root goes, then
     * the root, the body, the limb passes and finally the tail links. Two matrix pushes bracket
     * this work, one around the whole model and one around the body and limbs. On the path where
     * FlowState.current() returns null, the method returns from inside the tail loop after the
     * last tail link.
     */
    @Override
    public strictfp void render(final Entity entity, final float limbSwing, final float limbSwingAmount,
            final float ageInTicks, final float headYaw, final float headPitch, final float scale) {
        long renderKey = __.FigureModel.keySeed ^ (0xc7178738237cfcb7L ^ 0xc717a3b39c2d6faaL);
        // Outer push, paired with the popMatrix taken just before the return after the tail chain.
        GlState.pushMatrix();
        // The cast assumes every entity passed here is an AnimatedEntity; any other type throws
        // ClassCastException.
        AnimatedEntity animated = (AnimatedEntity) entity;
        // A null result from FlowState.current() selects the path through the neck, root, body,
        // limb and tail stages. Several branches below test activeFlags against null.
        String[] flags = FlowState.current();
        // Interpolates between the previous and current animation time by the partial tick. For
        // example, prev 0.2, current 0.3 and progress 0.5 give 0.25.
        float flap = animated.prevAnimTime
                + (animated.animTime - animated.prevAnimTime) * this.progress;
        // The sine plus 1 keeps the pitch between 0 and 0.4. For example, flap 0.25 gives
        // sin(pi/2) = 1 and pitch 0.4.
        this.arm.pitch = (float) (Math.sin(flap * 3.1415927F * 2.0F) + 1.0) * 0.2F;
        // Same phase shifted by 1 radian, then raised into the range 0 to 2.
        float wave = (float) (Math.sin(flap * 3.1415927F * 2.0F - 1.0F) + 1.0);
        // bob = (wave^2 + 2*wave) * 0.05 runs from 0 at wave 0 to 0.4 at wave 2. It drives the
        // body translation, the tilt and every fixed-pitch offset below.
        float bob = (wave * wave * 1.0F + wave * 2.0F) * 0.05F;

        // Moves the whole model down by 2 minus the bob and back by 3 before the rotation, so the
        // rotation happens about the moved origin.
        GlState.translate(0.0F, bob - 2.0F, -3.0F);
        // The tilt about the x axis is twice the bob. At the peak bob of 0.4, that is 0.8.
        GlState.rotate(bob * 2.0F, 1.0F, 0.0F, 0.0F);

        float startY = -30.0F;
        float neckZ = 0.0F;
        float swayScale = 1.5F;
        // Reference history entry. Both the neck and the root tilt are measured as differences
        // from its first component.
        double[] baseOffsets = animated.getPositionHistory((int) ((long) -1277121759 ^ -1277121753), this.progress);
        // Difference between two history entries, wrapped into [-180, 180). For example, 170 minus
        // -170 is 340, which wraps to -20, so a turn across the seam stays small.
        float yawDelta = this.wrapAngle(
                animated.getPositionHistory((int) ((long) -159579900 ^ -159579903), this.progress)[(int) ((long) -1105234651 ^ -1105234651)]
                        - animated.getPositionHistory((int) ((long) -1177531525 ^ -1177531535), this.progress)[(int) ((long) 1899144844 ^ 1899144844)]);
        // Body heading is one entry's angle plus half of yawDelta, wrapped. For example, 100 plus
        // -20 / 2 gives 90. Roll values below are measured against it.
        float bodyYaw = this.wrapAngle(
                animated.getPositionHistory((int) ((long) 274625329 ^ 274625332), this.progress)[(int) ((long) -1499772859 ^ -1499772859)]
                        + yawDelta / 2.0F);

        float offsetY = startY + 2.0F;
        // Full-turn phase of the flap. Both the neck sway and the tail phase derive from flap * 2
        // * pi.
        float phase = flap * 3.1415927F * 2.0F;
        String[] activeFlags = flags;
        // Start point of the neck chain; each link then moves this point 10 units along its own
        // direction.
        float neckX = 20.0F;
        float neckY = -12.0F;
        int segment = (int) ((long) 1950271153 ^ 1950271153);
        FlowException failure;
        int nextSegment;
        try {
            // nextSegment chooses where the loop enters. 1 sends the first pass through the
            // segment-limit check, and 0 goes straight to fetching a segment's history. With null
            // flags the check runs first.
            if (activeFlags == null) {
                nextSegment = 1;
            } else {
                nextSegment = 0;
            }
        } catch (FlowException exception) {
            failure = exception;
            throw identity(failure);
        }
        // Neck segments first, then body, legs and tail once all neck segments are drawn
        while (true) {
            double[] offsets;
            // nextSegment is 1 whenever a link has just been drawn, so the limit is checked before
            // every further link.
            if (nextSegment != 0) {
                // Below this bound the loop drops to the else branch, reads that segment's history
                // and draws one neck link. At the bound the neck is complete and the root is
                // placed at the chain's end.
                if (segment < (int) ((long) -552915388 ^ -552915391)) {
                    nextSegment = 0;
                    continue;
                }
                // The root pivot takes the end point of the last neck link. With no links drawn it
                // would stay at the start point (20, -12, 0).
                this.root.pivotX = neckX;
                this.root.pivotY = neckY;
                this.root.pivotZ = neckZ;
                // History entry for the root itself. Its components are compared with baseOffsets
                // and bodyYaw below.
                offsets = animated.getPositionHistory((int) ((long) -1090754311 ^ -1090754311), this.progress);
                if (activeFlags == null) {
                    double[] rootOffsets = offsets;
                    // Wrapped degree difference converted to radians. For example, a 45 degree
                    // difference gives tilt 0.785.
                    this.root.tilt = this.wrapAngle(rootOffsets[(int) ((long) 1571697006 ^ 1571697006)]
                            - baseOffsets[(int) ((long) 1722933581 ^ 1722933581)]) * 3.1415927F / 180.0F * 1.0F;
                    // Roll is negated relative to bodyYaw. For example, an entry 30 degrees past
                    // bodyYaw gives roll -0.524.
                    this.root.roll = -this.wrapAngle(rootOffsets[(int) ((long) -334437750 ^ -334437750)]
                            - bodyYaw) * 3.1415927F / 180.0F * 1.0F;
                    this.root.draw(scale);
                    // Inner push, paired with the popMatrix when the limb loop ends. That pop also
                    // undoes the mirror scales applied during the limb passes.
                    GlState.pushMatrix();
                    // Translate, rotate, translate back turns the body about a point one unit
                    // along y from the current origin instead of about the origin itself.
                    GlState.translate(0.0F, 1.0F, 0.0F);
                    // The angle is the yaw delta scaled by 1.5 and negated. For example, yawDelta
                    // 10 gives -15.
                    GlState.rotate(-yawDelta * swayScale * 1.0F, 0.0F, 0.0F, 1.0F);
                    GlState.translate(0.0F, -1.0F, 0.0F);
                    // The body's roll is forced to 0 each frame, so only the surrounding matrix
                    // rotation turns it.
                    this.body.roll = 0.0F;
                    this.body.draw(scale);
                    // Counts limb passes. After each pass the x axis is mirrored, so later passes
                    // draw the same parts on the opposite side.
                    int side = (int) ((long) -1353285115 ^ -1353285115);
                    FlowException legFailure;
                    int nextSide;
                    try {
                        // Same entry scheme as the neck loop: with null flags the first pass
                        // starts at the limit check.
                        if (activeFlags == null) {
                            nextSide = 1;
                        } else {
                            nextSide = 0;
                        }
                    } catch (FlowException exception) {
                        legFailure = exception;
                        throw identity(legFailure);
                    }
                    // Both leg pairs, the second one mirrored
                    while (true) {
                        float legPhase;
                        // Set to 1 after every pass, so the bound is rechecked before drawing
                        // again.
                        if (nextSide != 0) {
                            // While side is below this bound, the else branch prepares a pass and
                            // the shared code after the branch poses and draws the limbs.
                            if (side < (int) ((long) 1234969587 ^ 1234969585)) {
                                nextSide = 0;
                                continue;
                            }
                            // Closes the body and limb frame. The tail chain is therefore drawn in
                            // the outer frame, without the yaw rotation or any leftover mirror.
                            GlState.popMatrix();
                            // Restores a fixed cull face and turns culling back on. Each limb pass
                            // disables culling before drawing.
                            GlState.cullFace((int) ((long) -1750922112 ^ -1750923131));
                            GlState.enableCull();
                            // Multiplied by 0, so legPhase is zero here and tailSway starts with
                            // no offset.
                            legPhase = -(float) Math.sin(flap * 3.1415927F * 2.0F) * 0.0F;
                            if (activeFlags == null) {
                                float tailSway = legPhase;
                                float tailPhase = flap * 3.1415927F * 2.0F;
                                float tailX = 10.0F;
                                float tailY = 60.0F;
                                float tailZ = 0.0F;
                                // Reference entry for the tail. Each link's tilt and pitch are
                                // taken relative to it.
                                double[] tailBase = animated.getPositionHistory((int) ((long) 2004195212 ^ 2004195207),
                                        this.progress);
                                int tailSegment = (int) ((long) -717639132 ^ -717639132);
                                int nextTail;
                                // Same entry scheme again, with the flags already known to be null
                                // on this path.
                                if (activeFlags != null) {
                                    nextTail = 0;
                                } else {
                                    nextTail = 1;
                                }
                                // Each iteration checks the bound and either draws one tail link
                                // or finishes.
                                while (true) {
                                    if (nextTail != 0) {
                                        // Below this bound, one more tail link is drawn. At the
                                        // bound the model frame is closed and render ends.
                                        if (tailSegment < (int) ((long) 1473563097 ^ 1473563093)) {
                                            nextTail = 0;
                                            continue;
                                        }
                                        // Pops the matrix pushed at the start of render; it must
                                        // happen before the return so the stack is left balanced.
                                        GlState.popMatrix();
                                        if (activeFlags == null) {
                                            return;
                                        }
                                    } else {
                                        // The history index grows with tailSegment, so each link
                                        // reads a different entry and the tail trails along the
                                        // recorded path.
                                        double[] tailOffsets = animated.getPositionHistory((int) ((long) -1130844329
                                                ^ -1130844325) + tailSegment, this.progress);
                                        // Sway accumulates along the chain, so the bend grows
                                        // toward the tip. With tailPhase 0, link 0 adds 0 and link
                                        // 1 adds sin(0.45) * 0.05, about 0.022.
                                        tailSway = (float) (tailSway + Math.sin(tailSegment * 0.45F + tailPhase) * 0.05000000074505806);
                                        // The 180 degrees added make the tail point away from the
                                        // body. With no difference from tailBase, tilt is pi, so
                                        // cos(tilt) is -1 and the pivot steps toward +y.
                                        this.tail.tilt = (this.wrapAngle(tailOffsets[(int) ((long) -440028149
                                                ^ -440028149)] - tailBase[(int) ((long) 605628901 ^ 605628901)]) * swayScale
                                                + 180.0F) * 3.1415927F / 180.0F;
                                        // Pitch is the accumulated sway plus another component's
                                        // difference, scaled by 1.5 * 5 = 7.5 after conversion.
                                        // For example, a 2 degree difference adds about 0.262 rad.
                                        this.tail.pitch = tailSway + (float) (tailOffsets[(int) ((long) -1180535789
                                                ^ -1180535790)] - tailBase[(int) ((long) 183341778 ^ 183341779)])
                                                * 3.1415927F / 180.0F * swayScale * 5.0F;
                                        // Unlike the neck links, the tail's roll against bodyYaw
                                        // is not negated.
                                        this.tail.roll = this.wrapAngle(tailOffsets[(int) ((long) -1718906098
                                                ^ -1718906098)] - bodyYaw) * 3.1415927F / 180.0F * swayScale;
                                        // The pivot is set before the step below, so each link is
                                        // drawn where the previous link ended.
                                        this.tail.pivotX = tailX;
                                        this.tail.pivotY = tailY;
                                        this.tail.pivotZ = tailZ;
                                        // Steps the chain 10 units along the link direction. For
                                        // example, pitch 0 and tilt pi move (10, 60, 0) to (10,
                                        // 70, 0).
                                        tailX = (float) (tailX + Math.sin(this.tail.pitch) * 10.0);
                                        tailY = (float) (tailY - Math.cos(this.tail.tilt)
                                                * Math.cos(this.tail.pitch) * 10.0);
                                        tailZ = (float) (tailZ - Math.sin(this.tail.tilt)
                                                * Math.cos(this.tail.pitch) * 10.0);
                                        // Drawn after all angles and the pivot are set, because
                                        // the next iteration overwrites them.
                                        this.tail.draw(scale);
                                    }
                                    tailSegment++;
                                    nextTail = 1;
                                }
                            }
                        } else {
                            try {
                                // A limb pass turns culling off before the limbs and head are
                                // drawn, and the pass's legPhase is the full flap phase.
                                GlState.disableCull();
                                legPhase = flap * 3.1415927F * 2.0F;
                            } catch (FlowException exception) {
                                legFailure = exception;
                                break;
                            }
                            if (__.FigureModel.debugMode) {
                                throw null;
                            }
                        }
                        // From here to the side increment runs once per limb pass; with the same
                        // flap the angles come out the same each pass and only the mirror differs.
                        float legAngle = legPhase;
                        // Pitch swings around 0.125 by 0.2. For example, legAngle 0 gives 0.125 -
                        // 0.2 = -0.075.
                        this.leftLeg.pitch = 0.125F - (float) Math.cos(legAngle) * 0.2F;
                        this.leftLeg.tilt = 0.25F;
                        // At legAngle 0 this roll is 0.125 * 0.8 = 0.1, and the sine moves it
                        // between about -0.7 and 0.9.
                        this.leftLeg.roll = (float) (Math.sin(legAngle) + 0.125) * 0.8F;
                        // Offset by 2 radians from leftLeg. At legAngle 0 it gives -(sin 2 + 0.5)
                        // * 0.75, about -1.057.
                        this.rightLeg.roll = -(float) (Math.sin(legAngle + 2.0F) + 0.5) * 0.75F;
                        // This and the following fixed pitches each move by a tenth of bob. For
                        // example, bob 0.2 gives head pitch 1.02; rightArm subtracts the term
                        // instead.
                        this.head.pitch = 1.0F + bob * 0.1F;
                        this.neck.pitch = 0.5F + bob * 0.1F;
                        this.hat.pitch = 0.75F + bob * 0.1F;
                        this.torso.pitch = 1.3F + bob * 0.1F;
                        this.rightArm.pitch = -0.5F - bob * 0.1F;
                        this.hand.pitch = 0.75F + bob * 0.1F;
                        // Each of these three draws also renders the parts attached to it:
                        // rightLeg, rightArm with hand, and neck with hat.
                        this.leftLeg.draw(scale);
                        this.torso.draw(scale);
                        this.head.draw(scale);
                        // Mirrors x for the next pass. Scales accumulate inside the frame until
                        // the popMatrix at the end of the limb stage removes them.
                        GlState.scale(-1.0F, 1.0F, 1.0F);
                        // The cull face is taken from the pass counter. With null flags the first
                        // pass uses a fixed face value in its place.
                        int face = side;
                        if (activeFlags == null) {
                            if (face == 0) {
                                face = (int) ((long) -1229840998 ^ -1229842018);
                                GlState.cullFace(face);
                            }
                        } else {
                            GlState.cullFace(face);
                        }
                        // Advances the pass counter and forces the bound check on the next
                        // iteration.
                        side++;
                        nextSide = 1;
                    }
                    throw identity(legFailure);
                }
            } else {
                try {
                    // The history index falls as segment grows, so successive neck links read
                    // successive entries in the opposite direction to the tail links.
                    offsets = animated.getPositionHistory((int) ((long) -1413178960 ^ -1413178955) - segment,
                            this.progress);
                } catch (FlowException exception) {
                    failure = exception;
                    break;
                }
                if (__.FigureModel.debugMode) {
                    throw null;
                }
            }
            double[] segmentOffsets = offsets;
            // Sway depends on segment and phase. For example, segment 0 and phase 0 give cos(0) *
            // 0.15 = 0.15.
            float sway = (float) Math.cos(segment * 0.45F + phase) * 0.15F;
            // Wrapped degree difference from baseOffsets, converted to radians and scaled by 1.5.
            // For example, 20 degrees gives about 0.524.
            this.tail.tilt = this.wrapAngle(segmentOffsets[(int) ((long) -2993737 ^ -2993737)]
                    - baseOffsets[(int) ((long) 689919477 ^ 689919477)]) * 3.1415927F / 180.0F * swayScale;
            // Pitch adds another component's difference scaled by 7.5 after conversion, the same
            // factor the tail uses.
            this.tail.pitch = sway + (float) (segmentOffsets[(int) ((long) -2107460525 ^ -2107460526)]
                    - baseOffsets[(int) ((long) 2106508373 ^ 2106508372)]) * 3.1415927F / 180.0F * swayScale * 5.0F;
            // Neck roll is negated relative to bodyYaw, matching the root's roll.
            this.tail.roll = -this.wrapAngle(segmentOffsets[(int) ((long) 1313891643 ^ 1313891643)]
                    - bodyYaw) * 3.1415927F / 180.0F * swayScale;
            // The link is placed at the current chain point, then that point advances for the next
            // link or for the root.
            this.tail.pivotX = neckX;
            this.tail.pivotY = neckY;
            this.tail.pivotZ = neckZ;
            // Advances 10 units along the link. For example, tilt 0 and pitch 0 move (20, -12, 0)
            // to (20, -22, 0), the y step being -cos 0 * cos 0 * 10.
            neckX = (float) (neckX + Math.sin(this.tail.pitch) * 10.0);
            neckY = (float) (neckY
                    - Math.cos(this.tail.tilt) * Math.cos(this.tail.pitch) * 10.0);
            neckZ = (float) (neckZ
                    - Math.sin(this.tail.tilt) * Math.cos(this.tail.pitch) * 10.0);
            this.tail.draw(scale);
            // Moving segment changes both the history index and the sway phase of the next link.
            segment++;
            nextSegment = 1;
        }
        throw identity(failure);
    }

    /**
     * Only records the partial tick for the next render call; the entity and swing values are not
     * read. It has to run before render in the same frame for the interpolation to match that
     * frame.
     */
    @Override
    public strictfp void setLivingAnimations(final LivingEntity living, final float swing,
            final float swingAmount, final float partialTick) {
        this.progress = partialTick;
    }

    /**
     * Ciphertext per slot, filled once by the static initializer and read by lookupString.
     */
    private static transient String[] encodedStrings;
    /**
     * Plaintext cache per slot. A slot stays null until lookupString fills it on its first
     * request.
     */
    private static transient String[] decodedStrings;
    /**
     * Maps a thread id to that thread's Cipher, key factory and IV, so threads do not share one
     * Cipher's init and doFinal state.
     */
    private static transient Map threadCipherCache;
    /**
     * Initialised before the static block runs, since static field initialisers and static blocks
     * execute in source order. Both siteKey and renderKey derive from it, as does the static
     * block's key.
     */
    private static transient long keySeed = Bootstrap2.combine(0x97295766f2aaab02L ^ 0x1b11ae7caee44ea4L,
            0x2dcc6bd372927d40L ^ 0xa95a1e376178130bL, MethodHandles.lookup().lookupClass())
            .update(0x6b00e8b2ad6344ceL ^ 0x6b00c1ad7e1a6a08L);
    /**
     * Read throughout the class. While it is false, every debugMode check passes without effect.
     */
    public static transient boolean debugMode;

    /**
     * Turns decrypted bytes into text using one-, two- and three-byte sequences. The result is
     * never longer than the input, so an output array of input length is enough.
     */
    private static final strictfp String decodeBytes(final byte[] bytes) {
        int outCount = 0;
        int total;
        final char[] out = new char[total = bytes.length];
        int inPos = 0;

        while (inPos < total) {
            int ch;
            // Values below 192 are copied as chars with the same value, and that includes 128 to
            // 191. For example, 0x41 becomes 'A'.
            if (((ch = (255 & bytes[inPos])) < 192)) {
                out[outCount++] = (char) ch;
                if (__.FigureModel.debugMode) {
                    throw null;
                }
            } else if (ch < 224) {
                // Two-byte form: the low five bits of the lead and six bits of the next byte. For
                // example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9. A lead in this range as the
                // final byte reads past the end and throws ArrayIndexOutOfBoundsException.
                out[outCount++] = (char) ((char) ((char) (ch & 0x1F) << 6) | (char) (bytes[++inPos]
                        & 0x3F));
                if (__.FigureModel.debugMode) {
                    throw null;
                }
            } else if (inPos < total - 2) {
                out[outCount++] = (char) ((char) ((char) (ch & 0xF) << 12)
                        | (char) ((char) (bytes[++inPos] & 0x3F) << 6) | (char) (bytes[++inPos]
                        & 0x3F));
            }

            // Steps past the last byte consumed, whether the sequence was one, two or three bytes
            // long.
            ++inPos;

            if (__.FigureModel.debugMode) {
                throw null;
            }
        }

        // Trims the output to the chars actually written.
        return new String(out, 0, outCount);
    }

    /**
     * Runs once per call site, on its first invocation. args holds the int and long the caller
     * passed, boxed by the casts in bootstrap.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
                                                           final MutableCallSite site,
                                                           final String name,
                                                           final Object[] args) {
        // Unboxes the caller's index and seed and resolves the string.
        final String value = lookupString(
                ((Integer) args[0]).intValue(),
                ((Long) args[1]).longValue()
        );
        // Rebinds the site to a constant handle that drops the int and long parameters. Later
        // calls through this site return the same String without calling lookupString, whatever
        // arguments they pass.
        final MethodHandle handle =
                MethodHandles.constant(String.class, value);

        site.setTarget(
                MethodHandles.dropArguments(
                        handle,
                        0,
                        new Class[]{int.class, long.class}
                )
        );

        // Returned for the first call only; explicitCastArguments in bootstrap casts it back to
        // String.
        return value;
    }

    /** Decrypts the string at the slot derived from the arguments once and caches it. */
    private static final strictfp String lookupString(final int index,
                                          final long seed) {
        // Every failure in this method, checked or not, leaves through the catch at the end.
        try {
            // Maps the caller's index to a table slot by XORing it with masked bits of the seed
            // and a constant, so the same index under another seed lands in another slot. A slot
            // outside the table throws ArrayIndexOutOfBoundsException.
            int slot = index ^ (int) (seed & (0x211c4a65f27c77f4L ^ 0x211c4a65f27c080bL))
                    ^ (int) ((long) 963392509 ^ 963380277);
            // A filled slot skips all cipher work; only the first request for a slot pays for
            // decryption.
            if (decodedStrings[slot] == null) {
                Object[] state;
                cached: {
                    try {
                        // The thread id is autoboxed to Long to key the shared map.
                        Long threadId = Thread.currentThread().getId();
                        state = (Object[]) threadCipherCache.get(threadId);
                        if (state != null) {
                            break cached;
                        }
                        // State layout is [Cipher, SecretKeyFactory, IvParameterSpec], read back
                        // by index below.
                        state = new Object[3];
                        // CBC mode with PKCS5 padding, the same transformation the static
                        // initializer uses.
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        threadCipherCache.put(threadId, state);
                    } catch (Exception cause) {
                        // A provider that cannot supply DES or this transformation surfaces here
                        // as a RuntimeException with the cause attached.
                        throw new RuntimeException(" /trolmoment1041",
                                cause);
                    }
                    if (__.FigureModel.debugMode) {
                        throw null;
                    }
                }

                // The key is the seed's eight bytes, most significant first. For example, seed
                // 0x0102030405060708 gives key bytes 01 through 08.
                byte[] rawKey = new byte[8];
                rawKey[0] = (byte) (int) (seed >>> 56);

                for (int p = 1; p < 8; ++p) {
                    // Shifting left by 8 * p and then right by 56 isolates byte p, counting from
                    // the top.
                    rawKey[p] = (byte) (int) (seed << 8 * p >>> 56);
                    if (__.FigureModel.debugMode) {
                        throw null;
                    }
                }

                // DESKeySpec reads the first eight bytes of the array.
                SecretKey sk = ((SecretKeyFactory) state[1]).generateSecret(new DESKeySpec(
                        rawKey));

                ((Cipher) state[0]).init(2, sk,
                        (IvParameterSpec) state[2]);

                // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so ciphertext stored in a
                // String round-trips byte for byte.
                byte[] raw = encodedStrings[slot].getBytes("ISO-8859-1");

                // doFinal removes the PKCS5 padding, and decodeBytes turns the plaintext bytes
                // into the cached string.
                decodedStrings[slot] = decodeBytes(((Cipher) state[0]).doFinal(raw));
            }

            // Returns the cached value whether it was just computed or filled by an earlier call.
            return decodedStrings[slot];
        } catch (Throwable thrown) {
            // Rethrows without wrapping; sneakyThrow never returns, and its declared return type
            // only lets this be written as a throw.
            throw sneakyThrow(thrown);
        }
    }

    /** Decrypts the packed string table into {@link #encodedStrings}. */
    static {
        // Any failure in the table setup leaves through the catch below and stops class
        // initialisation.
        try {
            // Created first because lookupString reads it and the string sites may run as soon as
            // the class is initialised.
            FigureModel.threadCipherCache = new HashMap<Long, Object[]>((int) ((long) 1993628056 ^ 1993628053));
            // The table key is keySeed mixed with its own literal pair, distinct from the seeds
            // the string sites use.
            long key = FigureModel.keySeed ^ (0xae493b546f40a519L ^ 0xae4966612e125132L);
            // The same transformation as lookupString, but one Cipher instance used only while the
            // class initialises.
            Cipher primaryCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 680543520 ^ 680543522);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Fills the key array from key by shifting left by a multiple of the index and then
            // right by a fixed amount, the same kind of byte unpacking lookupString uses.
            byte[] rawKey = new byte[(int) ((long) 1285769842 ^ 1285769850)];
            rawKey[(int) ((long) 1090925676 ^ 1090925676)] = (byte) (int) (key >>> (int) ((long) -164301962 ^ -164302002));
            int keyIndex = (int) ((long) -220710627 ^ -220710628);
            while (keyIndex < (int) ((long) 1618964296 ^ 1618964288)) {
                rawKey[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) 997382908 ^ 997382900)
                        >>> (int) ((long) 1622651465 ^ 1622651505));
                keyIndex++;
                if (__.FigureModel.debugMode) {
                    throw null;
                }
            }
            // The cipher is initialised once and reused for every block, since each doFinal call
            // resets it for the next one.
            primaryCipher.init(mode, keyFactory.generateSecret(new DESKeySpec(rawKey)),
                    new IvParameterSpec(new byte[(int) ((long) 487690416 ^ 487690424)]));
            // Ciphertext entries are collected here and published only once both sources are read.
            String[] encodedEntries = new String[(int) ((long) -332237065 ^ -332237095)];
            int count = (int) ((long) 1609189190 ^ 1609189190);
            String encoded = "";
            int encodedLength = ""
                    .length();
            // Length of the first block. Every later block's length is read from the single char
            // just before it.
            int blockLength = (int) ((long) 1906912000 ^ 1906912032);
            int charIndex = (int) ((long) 1250135242 ^ -1250135243);
            // Reads length-prefixed blocks from two sources in turn. The first source is handled
            // by repeated outer iterations, and the second by the inner do-while after the switch
            // to it.
            decode: while (true) {
                charIndex++;
                // Takes blockLength chars starting just after charIndex has been stepped.
                String block = encoded.substring(charIndex, charIndex + blockLength);
                int pass = (int) ((long) 1087029750 ^ -1087029751);
                if (__.FigureModel.debugMode) {
                    throw null;
                }
                do {
                    // Each block is decrypted and decoded, and the result, itself ciphertext for
                    // lookupString, is interned so equal entries share one String instance.
                    String decodedEntry = decodeBytes(primaryCipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            // The second source's path. charIndex moves past the block, and if
                            // data remains, the char there gives the next block's length.
                            encodedEntries[count++] = decodedEntry;
                            if ((charIndex += blockLength) < encodedLength) {
                                blockLength = encoded.charAt(charIndex);
                                if (__.FigureModel.debugMode) {
                                    throw null;
                                }
                                break;
                            }
                            // Both static arrays are assigned only after every entry is read, so
                            // lookupString never sees a partly filled table.
                            FigureModel.encodedStrings = encodedEntries;
                            FigureModel.decodedStrings = new String[(int) ((long) -1144765218 ^ -1144765200)];
                            if (__.FigureModel.debugMode) {
                                throw null;
                            }
                            // Leaves the reading loop entirely once the second source is
                            // exhausted.
                            break decode;
                        default:
                            // The first source's path. A remaining block sends control back to the
                            // top of the outer loop, which steps past the length char and reads
                            // the next block.
                            encodedEntries[count++] = decodedEntry;
                            if ((charIndex += blockLength) < encodedLength) {
                                blockLength = encoded.charAt(charIndex);
                                if (__.FigureModel.debugMode) {
                                    throw null;
                                }
                                continue decode;
                            }
                            // First source exhausted, so the reader is reset for the second
                            // source.
                            encoded = "";
                            encodedLength = ""
                                    .length();
                            blockLength = (int) ((long) -571855968 ^ -571855952);
                            charIndex = (int) ((long) -1144579409 ^ 1144579408);
                            break;
                    }
                    // Steps past the length char, or onto the new source's first char, before
                    // cutting the next block.
                    charIndex++;
                    block = encoded.substring(charIndex, charIndex + blockLength);
                    // Switches the switch to the second-source case for every block read inside
                    // the do-while.
                    pass = (int) ((long) -885234391 ^ -885234391);
                } while (!__.FigureModel.debugMode);
                throw null;
            }
        } catch (Throwable thrown) {
            // A Throwable from here ends class initialisation; the JVM reports non-Error
            // exceptions as ExceptionInInitializerError, and the class is then unusable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. The method
     * always throws, and its return type only lets callers write `throw sneakyThrow(t)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Supplies the first setTextureOffset name. Its pattern repeats in every stringSite: link
     * once, keep the site or the error in a cell, then invoke the site's current target.
     */
    private static String stringSite0(int index, long key) {
        // Cell 0 belongs to this method. Cell 1 belongs to bootstrapHandle, so stringSiteN for N
        // of 1 or more uses cell N + 1, and cell 55 belongs to bootstrapConstantHandle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // After the first call returns, the cell is filled and linking is skipped.
        if (linked == null) {
            try {
                // Links through bootstrap with the lookup, a name and the (int, long) String type.
                // keep stores the result unless another thread stored first.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored instead of a site, so every later call rethrows the
                // same error without retrying the link.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly (int, long) to String. After the first call, the target
            // is the constant bound by bootstrapConstant.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable, including a stored LinkageError, propagates unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle to bootstrap once and caches it in cell 1 for all fifty-four string
     * sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with bootstrapType's signature, which is
                // the signature bootstrap declares.
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(__.FigureModel.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that they can
                // be stored and rethrown like other link errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Returns the handle or throws the stored error.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: Lookup, String and MethodType in, CallSite out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class,
                        MethodType.class });
    }

    /**
     * Type shared by every string site: an int index and a long seed returning String.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class,
                new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Supplies the second setTextureOffset name.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the third setTextureOffset name.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the fourth setTextureOffset name.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the fifth setTextureOffset name.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the sixth setTextureOffset name.
     */
    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the seventh setTextureOffset name.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the eighth setTextureOffset name.
     */
    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the ninth setTextureOffset name.
     */
    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the tenth setTextureOffset name.
     */
    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the eleventh setTextureOffset name.
     */
    private static String stringSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the twelfth setTextureOffset name.
     */
    private static String stringSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the thirteenth setTextureOffset name.
     */
    private static String stringSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the fourteenth setTextureOffset name.
     */
    private static String stringSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the fifteenth setTextureOffset name.
     */
    private static String stringSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the sixteenth setTextureOffset name.
     */
    private static String stringSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the seventeenth setTextureOffset name.
     */
    private static String stringSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the eighteenth setTextureOffset name.
     */
    private static String stringSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the nineteenth and last setTextureOffset name.
     */
    private static String stringSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the name given to the root ModelPart.
     */
    private static String stringSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the first of root's six boxes.
     */
    private static String stringSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names root's second box.
     */
    private static String stringSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the root box at x -5 added after the first mirror assignment.
     */
    private static String stringSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the second root box added under that first mirror assignment.
     */
    private static String stringSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the root box at x 3 added after the mirror flag is reassigned.
     */
    private static String stringSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the last of root's six boxes.
     */
    private static String stringSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the arm part's name.
     */
    private static String stringSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the arm's single box.
     */
    private static String stringSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the name of the part reused for every neck and tail link.
     */
    private static String stringSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the first of that link part's two boxes.
     */
    private static String stringSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the link part's second box.
     */
    private static String stringSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the body part's name.
     */
    private static String stringSite31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the body's first and widest box.
     */
    private static String stringSite32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the body box at z -10.
     */
    private static String stringSite33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the body box at z 10.
     */
    private static String stringSite34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names the body box at z 30.
     */
    private static String stringSite35(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies leftLeg's name.
     */
    private static String stringSite36(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names leftLeg's first box.
     */
    private static String stringSite37(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names leftLeg's second box.
     */
    private static String stringSite38(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies rightLeg's name.
     */
    private static String stringSite39(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names rightLeg's first box.
     */
    private static String stringSite40(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names rightLeg's second box.
     */
    private static String stringSite41(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies torso's name.
     */
    private static String stringSite42(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names torso's single box.
     */
    private static String stringSite43(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies rightArm's name.
     */
    private static String stringSite44(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names rightArm's single box.
     */
    private static String stringSite45(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies hand's name.
     */
    private static String stringSite46(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names hand's single box.
     */
    private static String stringSite47(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies head's name.
     */
    private static String stringSite48(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names head's single box.
     */
    private static String stringSite49(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies neck's name.
     */
    private static String stringSite50(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names neck's single box.
     */
    private static String stringSite51(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies hat's name.
     */
    private static String stringSite52(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Names hat's single box, the last string the constructor requests.
     */
    private static String stringSite53(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle to bootstrapConstant once, in cell 55. Every call to bootstrap asks for
     * it, so caching avoids a reflective lookup per site.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                // Looks up a static method with constantType's signature, the one
                // bootstrapConstant declares.
                linked = CallSiteLinkage.keep(55,
                        MethodHandles.lookup().findStatic(__.FigureModel.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(55, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, MutableCallSite, String and Object[] in, Object out. The final array is what
     * asCollector fills in bootstrap.
     */
    private static MethodType constantType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {MethodHandles.Lookup.class,
                        MutableCallSite.class, String.class, Object[].class });
    }

    /**
     * One cell per linked value. It holds either the value or the LinkageError that producing it
     * raised, never both, so a cell is written once and read many times.
     */
    private static final class CallSiteLinkage {
        /**
         * Fifty-six cells: fifty-four string sites plus the two bootstrap handles. Atomic access
         * lets threads publish a cell without locking.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells
                = new AtomicReferenceArray<>(56);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only if the cell is still empty, then returns whatever the cell now
         * holds. When two threads race, both end up using the first stored site or error.
         */
        static CallSiteLinkage keep(int cell, Object value,
                                    LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails each later use the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with the given arguments and checks the result. It must be a CallSite
         * whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap,
                           Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result becomes a ClassCastException, which the catch below wraps
                // in BootstrapMethodError.
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // A target whose type differs from the requested one is rejected, because
                // invokeExact in the stringSite methods would fail on it.
                if (!((CallSite) made).getTarget().type()
                        .equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap,
                               Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2)
                        || (bootstrap.type()
                        .parameterType(0)
                        != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return (MethodHandles.identity
                        ((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments
                                (arguments)));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise for the same
         * failure. A LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException
                                            thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return ((LinkageError)
                        thrown.getCause());
            // IncompatibleClassChangeError is the default; the checks below replace it for the
            // three specific exception types.
            LinkageError error
                    = new IncompatibleClassChangeError(thrown
                    .getMessage());
            // Access failures become IllegalAccessError; missing methods and fields become
            // NoSuchMethodError and NoSuchFieldError.
            if (thrown instanceof IllegalAccessException)
                error
                        = new IllegalAccessError(thrown
                        .getMessage());
            if (thrown instanceof NoSuchMethodException)
                error
                        = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error
                        = new NoSuchFieldError(thrown.getMessage());
            // The cause is the exception's own cause when present, and otherwise the exception
            // itself, so the original trace stays reachable.
            error.initCause
                    (thrown.getCause() != null
                            ? thrown.getCause() : thrown);
            return error;
        }

        /**
         * Throws any Throwable unchecked. The return type exists only so callers can write `throw
         * pass(t)`; the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable
                                                                   thrown) throws T {
            throw ((T) thrown);
        }
    }
}
