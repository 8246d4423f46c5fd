/*
 * Renders a mob with a biped model, one fixed texture and extra layers. The static block decrypts
 * a string with DES and wraps it in the TextureLocation that every instance returns from
 * getTexture, whatever the entity. The three-argument constructor chains to the four-argument one,
 * which passes the model to ShapeRenderer, keeps it in level and adds a CustomHeadLayer on the
 * model's head, then adds a HeldItemLayer. applyOffset shifts rendering up by a constant.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import __.ShapeRenderer;
import client.HeldItemLayer;
import client.CustomHeadLayer;
import render.GlState;
import __.BipedModel;
import __.Entity;
import __.EntityRenderDispatcher;
import __.Mob;

public class MobRenderer extends ShapeRenderer {

    /**
     * Holds the fourth constructor argument, not the scale given to the superclass; the
     * three-argument constructor sets it to 1.0F.
     */
    protected transient float scale;
    /**
     * The same model passed to the superclass, kept in a field of its own.
     */
    protected transient BipedModel level;

    /**
     * Set once in the static block and shared by all instances.
     */
    private static transient TextureLocation texture;

    public static transient boolean flagged;

    // Decrypts the texture location shared by all instances.
    static {
        try {
            // The key comes from Bootstrap2 using constant pairs and this class, is updated, and
            // is then XORed with one more constant before use.
            long key = Bootstrap2.combine(0xd0f26578d73a412bL
                                    ^ 0xddabe1640d37798aL,
                            0xe184d6d88f21801aL
                                    ^ 0xf03ada86d9b41fb2L,
                            MethodHandles.lookup().lookupClass())
                    .update(0x11699b2e8a7f0d88L
                            ^ 0x1169a13f3f8ce4fbL);
            key ^=
                    (0x355daae25af730d7L
                            ^ 0x355dbeff4aa6d8f7L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 617494401 ^ 617494403);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The first byte comes from an unsigned right shift of the key and the loop fills the
            // rest by shifting left by a multiple of i and then right, giving each byte a
            // different slice.
            byte[] keyBytes = new byte[(int) ((long) -1396543791 ^ -1396543783)];
            keyBytes[(int) ((long) -1223875438 ^ -1223875438)] =
                    (byte) (int) (key >>>
                            (int) ((long) 1787811276
                                    ^ 1787811316));
            for (int i = (int) ((long) -593632792
                    ^ -593632791); i <
                    (int) ((long) 859137590
                            ^ 859137598); i++) {
                keyBytes[i] =
                        (byte) (int) (key <<
                                i * (int) ((long) -1741421285
                                        ^ -1741421293)
                                >>> (int) ((long) -1627924132
                                ^ -1627924124));
                if (flagged)
                    throw null;
            }

            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1778980436
                            ^ 1778980444)]));
            int ignored = (int) ((long) 1518414848
                    ^ -1518414849);
            if (flagged)
                throw null;

            // Decrypted bytes are decoded into chars and interned before becoming the texture
            // location.
            String decoded = decodeText(cipher.doFinal(""
                    .getBytes("ISO-8859-1"))).intern();
            if (flagged)
                throw null;

            String location = decoded;
            if (flagged)
                throw null;

            MobRenderer.texture = new TextureLocation(location);
        } catch (Throwable thrown) {
            // Any failure above is rethrown unchanged, so class initialisation fails rather than
            // leaving texture null.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same decoding as in AbstractNavigator: masked bytes become one char alone, or merge with one
     * or two following bytes by range, a byte without enough following input is dropped, and only
     * the first destLength chars are kept.
     */
    private static final strictfp String decodeText(byte[] encodedArray) {
        int destLength = (int)((long) 1129120634 ^ 1129120634);
        char[] chars = new char[encodedArray.length];

        for (int i = (int)((long) 98828168 ^ 98828168); i < encodedArray.length; i++) {
            int current;
            if ((current = (int)((long) 119668926 ^ 119668801) & encodedArray[i]) < (int)((long) -1486710556 ^ -1486710748)) {
                chars[destLength++] = (char) current;

                if (flagged)

                    throw null;
            } else if (current < (int)((long) -1026198188 ^ -1026198092)) {
                chars[destLength++] =
                        (char) ((char) ((char) (current &
                                (int)((long) -861837183
                                        ^ -861837154)) <<
                                (int)((long) -1732088637
                                        ^ -1732088635)) |
                                (char) (encodedArray[++i] &
                                        (int)((long) 798808643
                                                ^ 798808700)));
                if (flagged)

                    throw null;
            } else if (i < encodedArray.length - (int)((long) 1132742325 ^ 1132742327)) {

                chars[destLength++] =
                        (char) ((char) (((char) (current &
                                (int)((long) -1505290578
                                        ^ -1505290591)) <<
                                (int)((long) 2076623895
                                        ^ 2076623899)) |
                                (char) (encodedArray[++i] &
                                        (int)((long) -1920074276
                                                ^ -1920074269)) << (int)((long) -479751856 ^ -479751850)) |
                                (char) (encodedArray[++i] & (int)((long) 1108481122
                                        ^ 1108481117)));
            }
            if (flagged)
                throw null;
        }

        return new String(chars, (int)((long) -746774717 ^ -746774717), destLength);
    }

    @Override
    public strictfp void applyOffset() {
        // Moves the GL state up 0.1875 (3/16) on Y only.
        GlState.translate(0.0F, 0.1875F, 0.0F);
    }

    @Override
    protected strictfp TextureLocation resolveTexture(Entity entity) {
        return getTexture((Mob) entity);
    }

    /**
     * Ignores the entity and returns the shared texture; being protected, it can be overridden per
     * subclass.
     */
    protected strictfp TextureLocation getTexture(Mob entity) {
        return texture;
    }

    public MobRenderer(EntityRenderDispatcher model, BipedModel level, float scale) {
        // Delegation runs first, so the head layer is added before the held-item layer; only this
        // constructor adds the held-item layer.
        this(model, level, scale, 1.0F);
        addLayer(new HeldItemLayer(this));
    }

    public MobRenderer(EntityRenderDispatcher model, BipedModel level, float scale, float r) {
        // The scale parameter goes to ShapeRenderer, while the scale field receives r.
        super(model, level, scale);
        this.level = level;
        this.scale = r;
        // Reads level.head, so level must not be null.
        addLayer(new CustomHeadLayer(level.head));
    }

    /**
     * The generic cast rethrows any Throwable unchecked; it never returns, and the return type
     * only allows throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
