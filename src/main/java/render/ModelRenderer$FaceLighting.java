/*
 * Computes smooth lighting for one face of a block: four per-vertex light-level weights and four
 * packed brightness values. render samples four positions beside the face, given by
 * ModelRenderer$NeighborInfo for that Direction. For each it reads a brightness and an
 * ambient-occlusion level, and it reads the diagonal corners only when an adjacent side is
 * translucent. It then either interpolates per vertex using caller-supplied position factors or
 * takes plain four-sample averages. Results land in the instance arrays weights and pixels, in the
 * slot order given by ModelRenderer$VertexOrder. Callers read them through getWeights and
 * getPixels after render, and each render call overwrites the previous values.
 */
package render;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.BitSet;
import game.World;
import game.Block;
import game.Direction;
import world.BlockPos;

public final class ModelRenderer$FaceLighting {
    private static transient long key = Bootstrap2.combine(0x6f4265e7446de014L ^ 0x8e4534e028a0fc1L,
            0x722ac0b433075b7aL ^ 0x7d59b1ba2d0b382L, MethodHandles.lookup().lookupClass())
            .update(0xe41385a376a65714L ^ 0xe413f2431a1e9471L);
    /**
     * Packed brightness per vertex, written by render and returned by getPixels without a copy.
     */
    private transient int[] pixels;
    public static transient boolean trapFlag;
    private static transient String text;
    /**
     * Per-vertex light levels, written by render and returned by getWeights without a copy.
     */
    private transient float[] weights;

    static {
        int seed = (int) ((long) -1295227511 ^ -1295227422);
        if (trapFlag) throw null;
        char[] buf_ = "".toCharArray();
        int i_ = 0;
        // decodes the constant char by char; the body runs at least once
        do {
            char c_ = buf_[i_];
            int j_ = i_ % (int) ((long) -1154784163 ^ -1154784166);
            int mask_ = j_ == 0 ? (int) ((long) -565998669 ^ -565998630) : j_ == 1 ? (int) ((long) 580664370 ^ 580664438) : j_ == 2 ? (int) ((long) -935107112 ^ -935107078) : j_ == 3 ? (int) ((long) 1821393649 ^ 1821393663) : j_ == 4 ? (int) ((long) -1909144739 ^ -1909144797) : j_ == 5 ? (int) ((long) -1204173219 ^ -1204173228) : (int) ((long) 585475650 ^ 585475673);
            if (trapFlag && j_ < 6) throw null;
            buf_[i_] = (char) (c_ ^ (seed ^ mask_));
            i_++;
        } while (i_ < buf_.length);
        String decoded_ = new String(buf_).intern();
        if (trapFlag) throw null;
        text = decoded_;
        if (trapFlag) throw null;
    }

    /**
     * Returns its argument unchanged, so the catch blocks in render rethrow the same
     * FlowException.
     */
    private static final strictfp FlowException wrapFailure(FlowException exc_) {
        return exc_;
    }

    /**
     * Returns the live array, so later render calls change what a caller holds.
     */
    static final strictfp int[] getPixels(ModelRenderer$FaceLighting t_) {
        return t_.pixels;
    }

    /**
     * Blends two packed channels separately: red_ builds the upper field, which is shifted back
     * into place, and blue_ builds the lower field, which is ORed in. Keeping them apart stops a
     * fractional sum in one channel from carrying into the other.
     */
    private strictfp int blendChannels(int red0_, int red1_, int red2_, int red3_, float factor0_, float factor1_, float factor2_, float factor3_) {
        return red_(red0_, factor0_, red1_, factor1_, red2_, factor2_, red3_, factor3_) << (int) ((long) 1857589885 ^ 1857589869) |
                blue_(red0_, factor0_, red1_, factor1_, red2_, factor2_, red3_, factor3_);
    }

    /**
     * Extracts the upper channel of each packed value by shift and mask and sums each one times
     * its factor. The float sum is truncated toward zero by the int cast, then masked. With
     * factors summing to 1 the result stays within the channel's range.
     */
    private strictfp int red_(int red0_, float factor0_, int red1_, float factor1_, int red2_, float factor2_, int red3_, float factor3_) {
        return ((int) ((red0_ >> (int) ((long) -220791811 ^ -220791827) & (int) ((long) 522157243 ^ 522157124)) * factor0_ +
                ((red1_ >> (int) ((long) -2064132117 ^ -2064132101) & (int) ((long) -1703016069 ^ -1703016060)) * factor1_) +
                ((red2_ >> (int) ((long) 102370421 ^ 102370405)
                        & (int) ((long) -1636957315 ^ -1636957310)) * factor2_) +
                ((red3_ >> (int) ((long) -1093447291 ^ -1093447275)
                        & (int) ((long) -1439176413 ^ -1439176228)) * factor3_
                        )) &
                (int) ((long) -146875387 ^ -146875142));
    }

    /**
     * Same weighted sum as red_, but on the low bits of each value, with no shift.
     */
    private strictfp int blue_(int blue0_, float factor0_, int blue1_, float factor1_, int blue2_, float factor2_, int blue3_, float factor3_) {
        return (int) ((blue0_ & (int) ((long) 318909221 ^ 318909402)) * factor0_ +
                (blue1_ & (int) ((long) -1059747510 ^ -1059747403)) * factor1_ +
                (blue2_ & (int) ((long) 1989941211 ^ 1989941028)) * factor2_ +
                (blue3_ & (int) ((long) 1103276177 ^ 1103276142)) * factor3_
                ) & (int) ((long) 352789351 ^ 352789400);
    }

    /**
     * Both arrays are allocated once here with equal length and are reused by every render call on
     * this instance.
     */
    public ModelRenderer$FaceLighting(ModelRenderer enclosing_instance_) {
        this.weights = new float[(int) ((long) 1623843950 ^ 1623843946)];
        this.pixels = new int[(int) ((long) 237087686 ^ 237087682)];
    }

    public ModelRenderer$FaceLighting() {
        this.weights = new float[(int) ((long) 100561857 ^ 100561861)];
        this.pixels = new int[(int) ((long) 1951842525 ^ 1951842521)];
    }

    /**
     * For a face of the block at nodeindex_ in direction imagetype_, fills weights and pixels.
     * field supplies per-position factors that are read only on the weighted path. Flag bits in
     * priority_ choose whether sampling starts one step out along the face, whether the center
     * brightness comes from the outside neighbor, and whether interpolation is used.
     */
    public strictfp void render(World scene_, Block sampler_, BlockPos nodeindex_, Direction imagetype_, float[] field, BitSet priority_) {
        // a non-null result switches every branch below to its alternate path
        String[] tokens_ = FlowState.current();
        final BlockPos base_root;
        try {
            // When this bit is set, the four side samples are taken around the block in front of
            // the face rather than around the block itself.
            if (priority_.get((int) ((long) 1119083568 ^ 1119083568))) {
                base_root = nodeindex_.offset(imagetype_);
                if (trapFlag) throw null;
            } else {
                base_root = nodeindex_;
            }
        } catch (FlowException ex) {
            throw wrapFailure(ex);
        }

        final ModelRenderer$NeighborInfo succ_ = ModelRenderer$NeighborInfo.get(imagetype_);
        // Four side neighbors of the sampling center, in the fixed order defined by NeighborInfo
        // for this face.
        final BlockPos sample0_nodeindex_ = base_root.offset(succ_.directions[(int) ((long) 1515010110 ^ 1515010110)]);
        final BlockPos sample1_nodeindex_ = base_root.offset(succ_.directions[(int) ((long) -1186822111 ^ -1186822112)]);
        final BlockPos sample2_nodeindex_ = base_root.offset(succ_.directions[(int) ((long) -138287076 ^ -138287074)]);
        final BlockPos sample3_nodeindex_ = base_root.offset(succ_.directions[(int) ((long) 1175700578 ^ 1175700577)]);

        int red0_ = sampler_.getBrightness(scene_, sample0_nodeindex_);
        int red1_ = sampler_.getBrightness(scene_, sample1_nodeindex_);
        int red2_ = sampler_.getBrightness(scene_, sample2_nodeindex_);
        int red3_ = sampler_.getBrightness(scene_, sample3_nodeindex_);

        // fixAoLight is applied to every occlusion value before it is averaged, including the
        // center value below.
        float red0__ = ModelRenderer.fixAoLight(scene_.getState(sample0_nodeindex_).getBlock().getAoLight());
        float red1__ = ModelRenderer.fixAoLight(scene_.getState(sample1_nodeindex_).getBlock().getAoLight());
        float red2__ = ModelRenderer.fixAoLight(scene_.getState(sample2_nodeindex_).getBlock().getAoLight());
        float red3__ = ModelRenderer.fixAoLight(scene_.getState(sample3_nodeindex_).getBlock().getAoLight());

        // Checks whether the block one step further along the face from each side sample is
        // translucent, which decides whether light can reach the diagonal corner.
        boolean green0_ = scene_.getState(sample0_nodeindex_.offset(imagetype_)).getBlock().isTranslucent();
        boolean green1_ = scene_.getState(sample1_nodeindex_.offset(imagetype_)).getBlock().isTranslucent();
        boolean green2_ = scene_.getState(sample2_nodeindex_.offset(imagetype_)).getBlock().isTranslucent();
        boolean green3_ = scene_.getState(sample3_nodeindex_.offset(imagetype_)).getBlock().isTranslucent();

        float blue0__;
        int blue0_;
        // A corner is sampled only if at least one of its two adjacent sides is translucent. For
        // example, with green2_ false and green0_ true, diagonal0_ becomes true and the corner
        // block is read.
        boolean diagonal0_ = green2_;
        if (tokens_ == null && !diagonal0_) {
            if (trapFlag) throw null;
            diagonal0_ = green0_;
        }
        if (tokens_ != null || diagonal0_) {
            BlockPos blue0_nodeindex_ = sample0_nodeindex_.offset(succ_.directions[(int) ((long) 1857033772 ^ 1857033774)]);
            blue0__ = ModelRenderer.fixAoLight(scene_.getState(blue0_nodeindex_).getBlock().getAoLight());
            blue0_ = sampler_.getBrightness(scene_, blue0_nodeindex_);
        } else {
            // A blocked corner reuses the side sample's values, so it adds no extra light and the
            // vertex is darkened by the occlusion of the two sides.
            blue0__ = red0__;
            blue0_ = red0_;
        }

        float blue1__;
        int blue1_;
        boolean diagonal1_ = green3_;
        if (tokens_ == null && !diagonal1_) {
            if (trapFlag) throw null;
            diagonal1_ = green0_;
        }
        if (tokens_ != null || diagonal1_) {
            BlockPos blue1_nodeindex_ = sample0_nodeindex_.offset(succ_.directions[(int) ((long) -1470027226 ^ -1470027227)]);
            blue1__ = ModelRenderer.fixAoLight(scene_.getState(blue1_nodeindex_).getBlock().getAoLight());
            blue1_ = sampler_.getBrightness(scene_, blue1_nodeindex_);
        } else {
            blue1__ = red0__;
            blue1_ = red0_;
        }

        float blue2__;
        int blue2_;
        boolean diagonal2_ = green2_;
        if (tokens_ == null && !diagonal2_) {
            if (trapFlag) throw null;
            diagonal2_ = green1_;
        }
        if (tokens_ != null || diagonal2_) {
            BlockPos blue2_nodeindex_ = sample1_nodeindex_.offset(succ_.directions[(int) ((long) 526033862 ^ 526033860)]);
            blue2__ = ModelRenderer.fixAoLight(scene_.getState(blue2_nodeindex_).getBlock().getAoLight());
            blue2_ = sampler_.getBrightness(scene_, blue2_nodeindex_);
        } else {
            blue2__ = red1__;
            blue2_ = red1_;
        }

        float blue3__;
        int blue3_;
        boolean diagonal3_ = green3_;
        if (tokens_ == null && !diagonal3_) {
            if (trapFlag) throw null;
            diagonal3_ = green1_;
        }
        if (tokens_ != null || diagonal3_) {
            BlockPos blue3_nodeindex_ = sample1_nodeindex_.offset(succ_.directions[(int) ((long) 803258452 ^ 803258455)]);
            blue3__ = ModelRenderer.fixAoLight(scene_.getState(blue3_nodeindex_).getBlock().getAoLight());
            blue3_ = sampler_.getBrightness(scene_, blue3_nodeindex_);
        } else {
            blue3__ = red1__;
            blue3_ = red1_;
        }

        // Center brightness defaults to the block itself. It is replaced by the block in front of
        // the face when the flag asks for it or when that block is not opaque.
        int blue4_ = sampler_.getBrightness(scene_, nodeindex_);
        int offsetFlag_ = priority_.get((int) ((long) 1179082951 ^ 1179082951)) ? 1 : 0;
        if (tokens_ != null) {
            blue4_ = offsetFlag_;
        } else {
            boolean useOffset_ = offsetFlag_ != 0;
            if (!useOffset_) {
                if (trapFlag) throw null;
                boolean opaque_ = scene_.getState(nodeindex_.offset(imagetype_)).getBlock().isOpaque();
                if (trapFlag) throw null;
                if (!opaque_) {
                    if (trapFlag) throw null;
                    useOffset_ = true;
                }
            }
            if (useOffset_) {
                blue4_ = sampler_.getBrightness(scene_, nodeindex_.offset(imagetype_));
                if (trapFlag) throw null;
            }
        }
        // This flag decides whether the center occlusion value is read from the shifted sampling
        // center or from the block itself.
        boolean useBase_ = priority_.get((int) ((long) -1646407196 ^ -1646407196));

        float blue4__;

        try {
            if (useBase_) {
                blue4__ = scene_.getState(base_root).getBlock().getAoLight();
                if (trapFlag) throw null;
            } else {
                blue4__ = scene_.getState(nodeindex_).getBlock().getAoLight();
            }
        } catch (FlowException ex2) {
            throw wrapFailure(ex2);
        }

        float blue5__ = ModelRenderer.fixAoLight(blue4__);
        ModelRenderer$VertexOrder area_ = ModelRenderer$VertexOrder.get(imagetype_);

        // Interpolation requires both the caller's flag and the face's own weighted setting. A
        // false in either one gives the flat path below.
        boolean weighted_ = priority_.get((int) ((long) 1242923683 ^ 1242923682));
        if (tokens_ == null && weighted_) {
            if (trapFlag) throw null;
            weighted_ = succ_.weighted;
            if (trapFlag) throw null;
        }

        if (weighted_) {
            // Each corner light level is the mean of two sides, one corner and the center. For
            // example, 0.2, 0.2, 1.0 and 1.0 give 2.4 × 0.25 = 0.6.
            float focus_ = (red3__ + red0__ + blue1__ + blue5__) * 0.25f;
            float fourFocus_ = (red2__ + red0__ + blue0__ + blue5__) * 0.25f;
            float threeFocus_ = (red2__ + red1__ + blue2__ + blue5__) * 0.25f;
            float depth_ = (red3__ + red1__ + blue3__ + blue5__) * 0.25f;

            // Each product of two field entries is the share of one corner average for one vertex.
            // NeighborInfo picks which entries of field are multiplied, through the pos of its
            // weights, bits, ids and sizes entries.
            float red6_ = field[succ_.weights[(int) ((long) -550988262 ^ -550988262)].pos] * field[succ_.weights[(int) ((long) -1141678179 ^ -1141678180)].pos];
            float red7_ = field[succ_.weights[(int) ((long) -1782151360 ^ -1782151358)].pos] * field[succ_.weights[(int) ((long) -1460413537 ^ -1460413540)].pos];
            float red4_ = field[succ_.weights[(int) ((long) -1561629699 ^ -1561629703)].pos] * field[succ_.weights[(int) ((long) 1868627666 ^ 1868627671)].pos];
            float red5_ = field[succ_.weights[(int) ((long) 150315132 ^ 150315130)].pos] * field[succ_.weights[(int) ((long) -2034914715 ^ -2034914718)].pos];

            float green6_ = field[succ_.bits[(int) ((long) -745872351 ^ -745872351)].pos] * field[succ_.bits[(int) ((long) -721006024 ^ -721006023)].pos];
            float green7_ = field[succ_.bits[(int) ((long) -1085897324 ^ -1085897322)].pos] * field[succ_.bits[(int) ((long) -1393236797 ^ -1393236800)].pos];
            float green8_ = field[succ_.bits[(int) ((long) 1200440480 ^ 1200440484)].pos] * field[succ_.bits[(int) ((long) -2006037968 ^ -2006037963)].pos];
            float green9_ = field[succ_.bits[(int) ((long) 2069657122 ^ 2069657124)].pos] * field[succ_.bits[(int) ((long) -1484386784 ^ -1484386777)].pos];

            float green4_ = field[succ_.ids[(int) ((long) -1509433317 ^ -1509433317)].pos] * field[succ_.ids[(int) ((long) -2051611114 ^ -2051611113)].pos];
            float green5_ = field[succ_.ids[(int) ((long) 487644120 ^ 487644122)].pos] * field[succ_.ids[(int) ((long) 305496742 ^ 305496741)].pos];
            float blue6_ = field[succ_.ids[(int) ((long) -701535598 ^ -701535594)].pos] * field[succ_.ids[(int) ((long) -829433919 ^ -829433916)].pos];
            float blue7_ = field[succ_.ids[(int) ((long) -1448686962 ^ -1448686968)].pos] * field[succ_.ids[(int) ((long) 528936258 ^ 528936261)].pos];

            float blue8_ = field[succ_.sizes[(int) ((long) -1584116595 ^ -1584116595)].pos] * field[succ_.sizes[(int) ((long) -409458737 ^ -409458738)].pos];
            float blue9_ = field[succ_.sizes[(int) ((long) 1494553643 ^ 1494553641)].pos] * field[succ_.sizes[(int) ((long) 532720797 ^ 532720798)].pos];
            float blue10_ = field[succ_.sizes[(int) ((long) -143158875 ^ -143158879)].pos] * field[succ_.sizes[(int) ((long) -1355839275 ^ -1355839280)].pos];
            float blue11_ = field[succ_.sizes[(int) ((long) 1343550373 ^ 1343550371)].pos] * field[succ_.sizes[(int) ((long) -1054526221 ^ -1054526220)].pos];

            // Each vertex mixes all four corner averages by its four shares, and VertexOrder maps
            // the logical vertex to its slot in the arrays.
            weights[ModelRenderer$VertexOrder.vertex0(area_)] =
                    (focus_ * red6_) +
                            (fourFocus_ * red7_) +
                            (threeFocus_ * red4_) +
                            (depth_ * red5_);

            weights[ModelRenderer$VertexOrder.vertex1(area_)] =
                    (focus_ * green6_) +
                            (fourFocus_ * green7_) +
                            (threeFocus_ * green8_) +
                            (depth_ * green9_);

            weights[ModelRenderer$VertexOrder.vertex2(area_)] =
                    (focus_ * green4_) +
                            (fourFocus_ * green5_) +
                            (threeFocus_ * blue6_) +
                            (depth_ * blue7_);

            weights[ModelRenderer$VertexOrder.vertex3(area_)] =
                    (focus_ * blue8_) +
                            (fourFocus_ * blue9_) +
                            (threeFocus_ * blue10_) +
                            (depth_ * blue11_);

            // Packed brightness for each corner, computed with the same sample sets as the corner
            // light levels above, and blended per vertex with the same shares.
            int blue12_ = averageChannels(red3_, red0_, blue1_, blue4_);
            int blue13_ = averageChannels(red2_, red0_, blue0_, blue4_);
            int blue14_ = averageChannels(red2_, red1_, blue2_, blue4_);
            int blue15_ = averageChannels(red3_, red1_, blue3_, blue4_);

            pixels[ModelRenderer$VertexOrder.vertex0(area_)] = blendChannels(blue12_, blue13_, blue14_, blue15_, red6_, red7_, red4_, red5_);
            pixels[ModelRenderer$VertexOrder.vertex1(area_)] = blendChannels(blue12_, blue13_, blue14_, blue15_, green6_, green7_, green8_, green9_);
            pixels[ModelRenderer$VertexOrder.vertex2(area_)] = blendChannels(blue12_, blue13_, blue14_, blue15_, green4_, green5_, blue6_, blue7_);
            pixels[ModelRenderer$VertexOrder.vertex3(area_)] = blendChannels(blue12_, blue13_, blue14_, blue15_, blue8_, blue9_, blue10_, blue11_);
            // With no FlowState tokens the weighted results are final. Otherwise execution falls
            // through, and the flat path below overwrites both arrays.
            if (tokens_ == null) {
                return;
            }
        }

        // Flat path: each vertex takes its corner's plain average, with no per-vertex blending.
        float winner0_ = (red3__ + red0__ + blue1__ + blue5__) * 0.25f;
        float winner1_ = (red2__ + red0__ + blue0__ + blue5__) * 0.25f;
        float winner2_ = (red2__ + red1__ + blue2__ + blue5__) * 0.25f;
        float winner3_ = (red3__ + red1__ + blue3__ + blue5__) * 0.25f;

        pixels[ModelRenderer$VertexOrder.vertex0(area_)] = averageChannels(red3_, red0_, blue1_, blue4_);
        pixels[ModelRenderer$VertexOrder.vertex1(area_)] = averageChannels(red2_, red0_, blue0_, blue4_);
        pixels[ModelRenderer$VertexOrder.vertex2(area_)] = averageChannels(red2_, red1_, blue2_, blue4_);
        pixels[ModelRenderer$VertexOrder.vertex3(area_)] = averageChannels(red3_, red1_, blue3_, blue4_);

        weights[ModelRenderer$VertexOrder.vertex0(area_)] = winner0_;
        weights[ModelRenderer$VertexOrder.vertex1(area_)] = winner1_;
        weights[ModelRenderer$VertexOrder.vertex2(area_)] = winner2_;
        weights[ModelRenderer$VertexOrder.vertex3(area_)] = winner3_;
    }

    /**
     * Returns the live array, so its contents change on the next render call.
     */
    static final strictfp float[] getWeights(ModelRenderer$FaceLighting t_) {
        return t_.weights;
    }

    /**
     * The last argument, the center brightness, stands in for any zero sample. The sum of four is
     * then shifted right and masked, because + binds tighter than >>, which binds tighter than &.
     * A dark neighbor therefore does not pull the packed brightness toward zero.
     */
    private strictfp int averageChannels(int sample0_, int blue0_, int sample1_, int blue1_) {
        // zero samples fall back to the last value before averaging
        return (blue0_ == (int) ((long) 104295354 ^ 104295354) ? blue1_ : blue0_) +
                (sample0_ == (int) ((long) 1476965473 ^ 1476965473) ? blue1_
                : sample0_) +
                (sample1_ == (int) ((long) -1812022080 ^ -1812022080) ?
                        blue1_ : sample1_) + blue1_ >> (int) ((long) -1449333262 ^ -1449333264) & (int) ((long) 977640365 ^ 985307986);
    }
}
