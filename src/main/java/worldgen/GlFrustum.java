/*
 * Builds the six clipping planes of the current view from two 4x4 matrices read through GlHelper,
 * and stores them in arrays inherited from Frustum. The only path is refresh: it resets the
 * buffers, fills two of them with GlHelper.getFloat, and copies those into the inherited corners
 * and points arrays. It then multiplies the two into normals, sets each plane to sums or
 * differences of that product's entries, and scales each plane. A single static instance is
 * shared, and getInstance refreshes it before returning it, so every caller gets the same object,
 * holding planes for the matrices current at the latest call.
 */
package worldgen;

import java.nio.FloatBuffer;
import render.GlHelper;
import game.Frustum;
import __.MathUtil;
import render.BufferAllocator;

public final class GlFrustum extends Frustum {

    /**
     * Receives the first matrix read in refresh, whose contents end up in projectionMatrix. It is
     * set by a field initializer, so it already exists when the constructor body runs.
     */
    private transient FloatBuffer inputBuffer = BufferAllocator.createFloatBuffer( (int) ( 3890725550L ^ 3890725566L ) );
    /**
     * The one shared object handed out by getInstance. Each refresh overwrites its planes in
     * place, so a caller that keeps the reference sees new values after any later getInstance
     * call.
     */
    private static transient GlFrustum instance = new GlFrustum();

    public static transient boolean enabled2;

    private transient FloatBuffer scratchBuffer;
    /**
     * Receives the second matrix read in refresh, whose contents end up in modelviewMatrix.
     */
    private transient FloatBuffer matrixBuffer;
    // The inherited arrays under the names this class fills them by: corners, points and normals
    // are the projection, modelview and clipping matrices, planes the six frustum rows.
    private final transient float[] projectionMatrix = this.corners;
    private final transient float[] modelviewMatrix = this.points;
    private final transient float[] clippingMatrix = this.normals;
    /**
     * Each of these fields holds the same array object as its inherited field, not a copy, so
     * every write in refresh lands directly in the Frustum state. They take whatever array the
     * inherited field holds once the superclass constructor has run. If the inherited field were
     * later given a new array, these fields would not follow it.
     */
    private final transient float[][] frustum = this.planes;

    /**
     * Assigns the two buffers that have no field initializer; inputBuffer has already been
     * allocated by the time this body runs.
     */
    public GlFrustum() {
        matrixBuffer = BufferAllocator.createFloatBuffer( (int) ( 159375238L ^ 159375254L ) );
        scratchBuffer = BufferAllocator.createFloatBuffer( (int) ( 2236143156L ^ 2236143140L ) );
    }

    /**
     * Recomputes every plane from scratch on each call and keeps no state between calls except the
     * reused buffers and arrays. Steps must run in this order: read both matrices, copy them out,
     * form the product, then derive and scale the planes, since each step reads what the one
     * before it wrote.
     */
    public strictfp void refresh() {
        // clear sets position to zero and limit to capacity, undoing the flip and limit of the
        // previous call so the next read has the whole buffer to fill.
        inputBuffer.clear();
        matrixBuffer.clear();
        scratchBuffer.clear();

        // projection and modelview matrices
        GlHelper.getFloat( (int) ( 1874303620 ^ 1874301219 ), inputBuffer );
        // Both reads follow the clears, so each writes from position zero. Which matrix goes into
        // which buffer is fixed by the two query arguments, and swapping them would swap the
        // factors of the product below.
        GlHelper.getFloat( (int) ( 3131518645L ^ 3131516179L ), matrixBuffer );

        // Local aliases only: the product code reads src and mat, which are the inherited arrays
        // filled just below.
        float[] src = projectionMatrix;
        float[] mat = modelviewMatrix;

        // flip moves position back to zero so reading starts at the first float written. The
        // explicit limit then bounds how much get may take. get(src) copies exactly src.length
        // floats and throws BufferUnderflowException if fewer remain.
        inputBuffer.flip().limit( (int) ( 610347994L ^ 610347978L ) );
        inputBuffer.get( src );
        // Same sequence for the second buffer. If fewer than mat.length floats were available, get
        // would throw before any clipping entry or plane is written, leaving the previous results
        // in place.
        matrixBuffer.flip().limit( (int) ( 4015431029L ^ 4015431013L ) );
        matrixBuffer.get( mat );

        // clipping matrix: modelview multiplied by projection
        clippingMatrix[ (int) ( 1686164312L ^ 1686164312L ) ] = mat[ (int) ( 2715060440L ^ 2715060440L ) ] * src[ (int) ( 3244768757L ^ 3244768757L ) ] +
                mat[ (int) ( 1073560782L ^ 1073560783L ) ] * src[ (int) ( 1485225248L ^ 1485225252L ) ] +
                mat[ (int) ( 2812573518L ^ 2812573516L ) ] * src[ (int) ( 3123825203L ^ 3123825195L ) ] +
                mat[ (int) ( 1779228924L ^ 1779228927L ) ] * src[ (int) ( 1748413278L ^ 1748413266L ) ];
        // Every entry of clippingMatrix is a sum of four products, each pairing one element of mat
        // with one element of src, which is the usual 4x4 matrix product. The entries read only
        // src and mat, never each other, so their order among themselves does not matter.
        clippingMatrix[ (int) ( 2323062064L ^ 2323062065L ) ] = mat[ (int) ( 2181319699L ^ 2181319699L ) ] * src[ (int) ( 2920196094L ^ 2920196095L ) ] +
                mat[ (int) ( 3226288988L ^ 3226288989L ) ] * src[ (int) ( 2185777069L ^ 2185777064L ) ] +
                mat[ (int) ( 3755467727L ^ 3755467725L ) ] * src[ (int) ( 1069269662L ^ 1069269655L ) ] +
                mat[ (int) ( 751608689L ^ 751608690L ) ] * src[ (int) ( 3871690075L ^ 3871690070L ) ];
        clippingMatrix[ (int) ( 1236378998L ^ 1236378996L ) ] = mat[ (int) ( 3090759588L ^ 3090759588L ) ] * src[ (int) ( 858147374L ^ 858147372L ) ] +
                mat[ (int) ( 2938851231L ^ 2938851230L ) ] * src[ (int) ( 3118146415L ^ 3118146409L ) ] +
                mat[ (int) ( 3283810505L ^ 3283810507L ) ] * src[ (int) ( 409534487L ^ 409534493L ) ] +
                mat[ (int) ( 3090822475L ^ 3090822472L ) ] * src[ (int) ( 2759128729L ^ 2759128727L ) ];
        clippingMatrix[ (int) ( 3335763925L ^ 3335763926L ) ] = mat[ (int) ( 711027248L ^ 711027248L ) ] * src[ (int) ( 1656511483L ^ 1656511480L ) ] +
                mat[ (int) ( 3664956299L ^ 3664956298L ) ] * src[ (int) ( 586349941L ^ 586349938L ) ] +
                mat[ (int) ( 883587462L ^ 883587460L ) ] * src[ (int) ( 3554251397L ^ 3554251406L ) ] +
                mat[ (int) ( 2992751152L ^ 2992751155L ) ] * src[ (int) ( 2988399110L ^ 2988399113L ) ];
        clippingMatrix[ (int) ( 480494628L ^ 480494624L ) ] = mat[ (int) ( 3503267554L ^ 3503267558L ) ] * src[ (int) ( 418806206L ^ 418806206L ) ] +
                mat[ (int) ( 780567183L ^ 780567178L ) ] * src[ (int) ( 3522742183L ^ 3522742179L ) ] +
                mat[ (int) ( 3121060957L ^ 3121060955L ) ] * src[ (int) ( 291721270L ^ 291721278L ) ] +
                mat[ (int) ( 1262715579L ^ 1262715580L ) ] * src[ (int) ( 3346995237L ^ 3346995241L ) ];
        clippingMatrix[ (int) ( 2570021822L ^ 2570021819L ) ] = mat[ (int) ( 962682176L ^ 962682180L ) ] * src[ (int) ( 2927940724L ^ 2927940725L ) ] +
                mat[ (int) ( 860363568L ^ 860363573L ) ] * src[ (int) ( 1430657654L ^ 1430657651L ) ] +
                mat[ (int) ( 1907917992L ^ 1907917998L ) ] * src[ (int) ( 2210754284L ^ 2210754277L ) ] +
                mat[ (int) ( 878056848L ^ 878056855L ) ] * src[ (int) ( 900721025L ^ 900721036L ) ];
        clippingMatrix[ (int) ( 1948936611L ^ 1948936613L ) ] = mat[ (int) ( 3513558002L ^ 3513558006L ) ] * src[ (int) ( 3618400129L ^ 3618400131L ) ] +
                mat[ (int) ( 1708633753L ^ 1708633756L ) ] * src[ (int) ( 1518808248L ^ 1518808254L ) ] +
                mat[ (int) ( 2387389510L ^ 2387389504L ) ] * src[ (int) ( 3317349220L ^ 3317349230L ) ] +
                mat[ (int) ( 574454116L ^ 574454115L ) ] * src[ (int) ( 3308172060L ^ 3308172050L ) ];
        clippingMatrix[ (int) ( 2875420698L ^ 2875420701L ) ] = mat[ (int) ( 4074424816L ^ 4074424820L ) ] * src[ (int) ( 578776414L ^ 578776413L ) ] +
                mat[ (int) ( 415125888L ^ 415125893L ) ] * src[ (int) ( 4158633392L ^ 4158633399L ) ] +
                mat[ (int) ( 2930387815L ^ 2930387809L ) ] * src[ (int) ( 2278929748L ^ 2278929759L ) ] +
                mat[ (int) ( 3858673398L ^ 3858673393L ) ] * src[ (int) ( 2362571033L ^ 2362571030L ) ];
        clippingMatrix[ (int) ( 123720648L ^ 123720640L ) ] = mat[ (int) ( 1299780357L ^ 1299780365L ) ] * src[ (int) ( 2113535698L ^ 2113535698L ) ] +
                mat[ (int) ( 3542811453L ^ 3542811444L ) ] * src[ (int) ( 2870739017L ^ 2870739021L ) ] +
                mat[ (int) ( 4102604312L ^ 4102604306L ) ] * src[ (int) ( 285958739L ^ 285958747L ) ] +
                mat[ (int) ( 2830783119L ^ 2830783108L ) ] * src[ (int) ( 2768028858L ^ 2768028854L ) ];
        clippingMatrix[ (int) ( 1496113850L ^ 1496113843L ) ] = mat[ (int) ( 2399481694L ^ 2399481686L ) ] * src[ (int) ( 3873400583L ^ 3873400582L ) ] +
                mat[ (int) ( 2034148811L ^ 2034148802L ) ] * src[ (int) ( 2035785546L ^ 2035785551L ) ] +
                mat[ (int) ( 3908422174L ^ 3908422164L ) ] * src[ (int) ( 4451704L ^ 4451697L ) ] +
                mat[ (int) ( 608689632L ^ 608689643L ) ] * src[ (int) ( 3063910771L ^ 3063910782L ) ];
        clippingMatrix[ (int) ( 2083393672L ^ 2083393666L ) ] = mat[ (int) ( 415345408L ^ 415345416L ) ] * src[ (int) ( 2644183497L ^ 2644183499L ) ] +
                mat[ (int) ( 1527140432L ^ 1527140441L ) ] * src[ (int) ( 1897807977L ^ 1897807983L ) ] +
                mat[ (int) ( 793390231L ^ 793390237L ) ] * src[ (int) ( 1647879873L ^ 1647879883L ) ] +
                mat[ (int) ( 1362403014L ^ 1362403021L ) ] * src[ (int) ( 35348844L ^ 35348834L ) ];
        clippingMatrix[ (int) ( 1318396583L ^ 1318396588L ) ] = mat[ (int) ( 1981280911L ^ 1981280903L ) ] * src[ (int) ( 3338385128L ^ 3338385131L ) ] +
                mat[ (int) ( 4017589445L ^ 4017589452L ) ] * src[ (int) ( 3926841529L ^ 3926841534L ) ] +
                mat[ (int) ( 1653218876L ^ 1653218870L ) ] * src[ (int) ( 2682692499L ^ 2682692504L ) ] +
                mat[ (int) ( 3691952018L ^ 3691952025L ) ] * src[ (int) ( 3686583959L ^ 3686583960L ) ];
        clippingMatrix[ (int) ( 2073793140L ^ 2073793144L ) ] = mat[ (int) ( 2697291324L ^ 2697291312L ) ] * src[ (int) ( 1541712209L ^ 1541712209L ) ] +
                mat[ (int) ( 4167523623L ^ 4167523626L ) ] * src[ (int) ( 1624928346L ^ 1624928350L ) ] +
                mat[ (int) ( 1496631697L ^ 1496631711L ) ] * src[ (int) ( 2522102363L ^ 2522102355L ) ] +
                mat[ (int) ( 1195963225L ^ 1195963222L ) ] * src[ (int) ( 1715140336L ^ 1715140348L ) ];
        clippingMatrix[ (int) ( 480899248L ^ 480899261L ) ] = mat[ (int) ( 3943944623L ^ 3943944611L ) ] * src[ (int) ( 1485802719L ^ 1485802718L ) ] +
                mat[ (int) ( 917871358L ^ 917871347L ) ] * src[ (int) ( 3749599441L ^ 3749599444L ) ] +
                mat[ (int) ( 3738294633L ^ 3738294631L ) ] * src[ (int) ( 3136257673L ^ 3136257664L ) ] +
                mat[ (int) ( 1543088737L ^ 1543088750L ) ] * src[ (int) ( 226592406L ^ 226592411L ) ];
        clippingMatrix[ (int) ( 3737461495L ^ 3737461497L ) ] = mat[ (int) ( 3304977545L ^ 3304977541L ) ] * src[ (int) ( 2595497565L ^ 2595497567L ) ] +
                mat[ (int) ( 1499888662L ^ 1499888667L ) ] * src[ (int) ( 40604701L ^ 40604699L ) ] +
                mat[ (int) ( 3868412086L ^ 3868412088L ) ] * src[ (int) ( 4190090764L ^ 4190090758L ) ] +
                mat[ (int) ( 1081288522L ^ 1081288517L ) ] * src[ (int) ( 3319797288L ^ 3319797286L ) ];
        clippingMatrix[ (int) ( 179035956L ^ 179035963L ) ] = mat[ (int) ( 431754451L ^ 431754463L ) ] * src[ (int) ( 1852082956L ^ 1852082959L ) ] +
                mat[ (int) ( 3736349323L ^ 3736349318L ) ] * src[ (int) ( 3718750192L ^ 3718750199L ) ] +
                mat[ (int) ( 2135448348L ^ 2135448338L ) ] * src[ (int) ( 893451034L ^ 893451025L ) ] +
                mat[ (int) ( 1759884583L ^ 1759884584L ) ] * src[ (int) ( 107216609L ^ 107216622L ) ];

        // the six frustum planes, each normalized
        float[] row0 = frustum[ (int) ( 3445034364L ^ 3445034364L ) ];

        // A plane's four components come from two entries of clippingMatrix each, combined by
        // subtraction for this row and rows 3 and 4 and by addition for rows 1, 2 and 5. The sign
        // picks which side of the view volume the plane bounds.
        row0[ (int) ( 276558713L ^ 276558713L ) ] = clippingMatrix[ (int) ( 2189688342L ^ 2189688341L ) ] - clippingMatrix[ (int) ( 1532802463L ^ 1532802463L ) ];
        row0[ (int) ( 1712920215L ^ 1712920214L ) ] = clippingMatrix[ (int) ( 978077527L ^ 978077520L ) ] - clippingMatrix[ (int) ( 3126437418L ^ 3126437422L ) ];
        row0[ (int) ( 129542225L ^ 129542227L ) ] = clippingMatrix[ (int) ( 2365556564L ^ 2365556575L ) ] - clippingMatrix[ (int) ( 1397549903L ^ 1397549895L ) ];
        row0[ (int) ( 3874547805L ^ 3874547806L ) ] = clippingMatrix[ (int) ( 2792276729L ^ 2792276726L ) ] - clippingMatrix[ (int) ( 2411865095L ^ 2411865099L ) ];

        // Scaling happens only after all four components of the row are written, since normalize
        // reads the first three to find the length.
        normalize( row0 );

        // Same pattern as row0, but with addition. Each row array is a row of the inherited planes
        // array, so these writes update the Frustum state directly.
        float[] row1 = frustum[ (int) ( 3969814443L ^ 3969814442L ) ];

        row1[ (int) ( 1443377415L ^ 1443377415L ) ] = clippingMatrix[ (int) ( 96584201L ^ 96584202L ) ] + clippingMatrix[ (int) ( 1624012473L ^ 1624012473L ) ];
        row1[ (int) ( 2260434494L ^ 2260434495L ) ] = clippingMatrix[ (int) ( 1338463672L ^ 1338463679L ) ] + clippingMatrix[ (int) ( 1303652670L ^ 1303652666L ) ];
        row1[ (int) ( 3797547541L ^ 3797547543L ) ] = clippingMatrix[ (int) ( 2178919750L ^ 2178919757L ) ] + clippingMatrix[ (int) ( 4235848321L ^ 4235848329L ) ];
        row1[ (int) ( 3530529901L ^ 3530529902L ) ] = clippingMatrix[ (int) ( 3017264099L ^ 3017264108L ) ] + clippingMatrix[ (int) ( 2223339997L ^ 2223339985L ) ];

        normalize( row1 );

        float[] row2 = frustum[ (int) ( 2888527496L ^ 2888527498L ) ];

        row2[ (int) ( 3479584282L ^ 3479584282L ) ] = clippingMatrix[ (int) ( 2944401587L ^ 2944401584L ) ] + clippingMatrix[ (int) ( 1760623821L ^ 1760623820L ) ];
        row2[ (int) ( 1458748929L ^ 1458748928L ) ] = clippingMatrix[ (int) ( 53272486L ^ 53272481L ) ] + clippingMatrix[ (int) ( 3293020240L ^ 3293020245L ) ];
        row2[ (int) ( 2023858354L ^ 2023858352L ) ] = clippingMatrix[ (int) ( 1620805073L ^ 1620805082L ) ] + clippingMatrix[ (int) ( 1091151635L ^ 1091151642L ) ];
        row2[ (int) ( 2833425604L ^ 2833425607L ) ] = clippingMatrix[ (int) ( 1934339126L ^ 1934339129L ) ] + clippingMatrix[ (int) ( 3664673501L ^ 3664673488L ) ];

        normalize( row2 );

        // Differences again, like row0, drawn from another pair of entries.
        float[] row3 = frustum[ (int) ( 2231291390L ^ 2231291389L ) ];

        row3[ (int) ( 1846680309L ^ 1846680309L ) ] = clippingMatrix[ (int) ( 3674012796L ^ 3674012799L ) ] - clippingMatrix[ (int) ( 2293729386L ^ 2293729387L ) ];
        row3[ (int) ( 601994573L ^ 601994572L ) ] = clippingMatrix[ (int) ( 3205373341L ^ 3205373338L ) ] - clippingMatrix[ (int) ( 412515358L ^ 412515355L ) ];
        row3[ (int) ( 216186419L ^ 216186417L ) ] = clippingMatrix[ (int) ( 761651975L ^ 761651980L ) ] - clippingMatrix[ (int) ( 1911733410L ^ 1911733419L ) ];
        row3[ (int) ( 526801506L ^ 526801505L ) ] = clippingMatrix[ (int) ( 3588576563L ^ 3588576572L ) ] - clippingMatrix[ (int) ( 2638566330L ^ 2638566327L ) ];

        normalize( row3 );

        // Differences, drawn from a further pair of entries.
        float[] row4 = frustum[ (int) ( 1882313239L ^ 1882313235L ) ];

        row4[ (int) ( 2279207418L ^ 2279207418L ) ] = clippingMatrix[ (int) ( 1207114228L ^ 1207114231L ) ] - clippingMatrix[ (int) ( 1033572829L ^ 1033572831L ) ];
        row4[ (int) ( 1695942202L ^ 1695942203L ) ] = clippingMatrix[ (int) ( 479577690L ^ 479577693L ) ] - clippingMatrix[ (int) ( 238818298L ^ 238818300L ) ];
        row4[ (int) ( 855671589L ^ 855671591L ) ] = clippingMatrix[ (int) ( 3964541206L ^ 3964541213L ) ] - clippingMatrix[ (int) ( 2331195855L ^ 2331195845L ) ];
        row4[ (int) ( 2699167873L ^ 2699167874L ) ] = clippingMatrix[ (int) ( 3231487412L ^ 3231487419L ) ] - clippingMatrix[ (int) ( 2288665582L ^ 2288665568L ) ];

        normalize( row4 );

        // Last plane, built with sums. After this line all six rows hold scaled planes for the
        // current matrices.
        float[] row5 = frustum[ (int) ( 3496415718L ^ 3496415715L ) ];

        row5[ (int) ( 3298424668L ^ 3298424668L ) ] = clippingMatrix[ (int) ( 961972129L ^ 961972130L ) ] + clippingMatrix[ (int) ( 3852501429L ^ 3852501431L ) ];
        row5[ (int) ( 2732146443L ^ 2732146442L ) ] = clippingMatrix[ (int) ( 3617790113L ^ 3617790118L ) ] + clippingMatrix[ (int) ( 379980767L ^ 379980761L ) ];
        row5[ (int) ( 4106556874L ^ 4106556872L ) ] = clippingMatrix[ (int) ( 3399430519L ^ 3399430524L ) ] + clippingMatrix[ (int) ( 1154718768L ^ 1154718778L ) ];
        row5[ (int) ( 1682857201L ^ 1682857202L ) ] = clippingMatrix[ (int) ( 2472923578L ^ 2472923573L ) ] + clippingMatrix[ (int) ( 3406181773L ^ 3406181763L ) ];

        normalize( row5 );
    }

    /**
     * Scales a plane so that its first three components form a unit vector. Dividing the fourth
     * component by the same length keeps the plane unchanged, and puts its offset in the same
     * units as that unit vector.
     */
    private strictfp void normalize( final float[] v ) {
        // The length uses only the first three components; the fourth is left out because it is
        // the plane's offset, not part of its direction.
        float length = MathUtil.sqrt( v[ (int) ( 670933947L ^ 670933947L ) ] * v[ (int) ( 1604792176L ^ 1604792176L ) ] + v[ (int) ( 174026868L ^ 174026869L ) ] * v[ (int) ( 192839450L ^ 192839451L ) ] +
                v[ (int) ( 297078003L ^ 297078001L ) ] * v[ (int) ( 107982756L ^ 107982758L ) ] );

        // All four components are divided by the same length. For example, the plane (3, 0, 4, 10)
        // has length sqrt(9 + 0 + 16) = 5 and becomes (0.6, 0, 0.8, 2).
        v[ (int) ( 3727399700L ^ 3727399700L ) ] /= length;
        v[ (int) ( 746013621L ^ 746013620L ) ] /= length;
        v[ (int) ( 2076216274L ^ 2076216272L ) ] /= length;
        // If the first three components are all zero, the length is zero. Float division then
        // yields infinities or NaN instead of throwing, and those values stay in the row.
        v[ (int) ( 3504388400L ^ 3504388403L ) ] /= length;
    }

    /**
     * Refreshes before returning, so each call re-reads both matrices and rebuilds all six planes
     * even if nothing changed. Callers share the same instance, so results from an earlier call
     * are overwritten rather than kept.
     */
    public static final strictfp Frustum getInstance() {
        instance.refresh();
        return instance;
    }
}
