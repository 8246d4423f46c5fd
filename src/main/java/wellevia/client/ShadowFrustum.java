/*
 * Builds culling planes for the shadow pass and tests axis-aligned boxes against them.
 * computeFrustum copies the current projection and model-view matrices from Shaders and combines
 * them into clip. It extracts six normalized view planes into the inherited arrays. It then keeps
 * the planes that face the shadow light vector, and adds edge planes where a facing plane meets
 * one facing away. intersects reads only the first planeCount rows of planes, so its answer
 * reflects the last computeFrustum call, and getInstance recomputes the one shared instance each
 * time it is called.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.Frustum;
import __.MathUtil;

public final class ShadowFrustum extends Frustum
{
    /**
     * Output planes of computeFrustum; only rows below planeCount are valid and later rows keep
     * old values. This field hides the inherited array of the same name, which is reached through
     * frustum instead.
     */
    transient float[][] planes;
    public static transient boolean nullGuard;
    transient float[] scratch = new float[6];
    /**
     * Number of valid rows in planes, reset to zero by computeFrustum and advanced by addPlane and
     * by each edge plane written.
     */
    transient int planeCount;
    transient float[] buffer;
    private static transient ShadowFrustum instance;
    private static transient long seed35 = Bootstrap2.combine(0x346e71c2cee05031L ^ 0xbe51a1808917c30eL,
            0xc77db8a5e45c3a3bL ^ 0x24fa3bef6b0999d3L, MethodHandles.lookup().lookupClass())
            .update(0x2b1773b69b486f35L ^ 0x2b1725e66c54a634L);
    /**
     * Holds the first cross product in intersectPlanes, since cross must not write into one of its
     * own inputs.
     */
    transient float[] crossTemp;
    // The clipping helper's six view planes and three matrices, under the names this class uses.
    transient float[][] frustum = super.planes;
    /**
     * Field initializers run after the superclass constructor, so these names refer to the same
     * arrays as the inherited fields, and writes through them change the superclass state.
     */
    transient float[] projection = this.corners, modelView = this.points, clip = this.normals;

    static {
        // Created once at class load; every getInstance call returns this same object.
        instance = new ShadowFrustum();
    }

    /**
     * Evaluates a·x + b·y + c·z + d in double; for a normalized plane this is the signed distance
     * of the point, positive on the side the normal points to.
     */
    private strictfp double evaluatePlane(float[] plane, double x, double y, double z)
    {
        return plane[0] * x + plane[1] * y + plane[2] * z + plane[3];
    }

    /**
     * Euclidean distance between two points, taken as the length of their difference.
     */
    private strictfp float distance(float x1, float y1, float z1, float x2, float y2, float z2)
    {
        return length(x1 - x2, y1 - y2, z1 - z2);
    }

    /**
     * Divides all four components by the length of the normal, so d scales with it and the plane
     * keeps the same points; a zero normal gives infinite or NaN components.
     */
    private strictfp void normalizePlane(float[] plane)
    {
        float len = MathUtil.sqrt(plane[0] * plane[0]
                + plane[1] * plane[1] + plane[2] * plane[2]);

        plane[0] /= len;
        plane[1] /= len;
        plane[2] /= len;
        plane[3] /= len;
    }

    @Override
    public strictfp boolean intersects(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
    {
        if (nullGuard) {
            throw null;
        }
        // A box passes only if, for every plane, at least one corner evaluates above zero.
        // Example: plane (0, 1, 0, -5) keeps y > 5; a box with maxY = 5 gives 0 at its top
        // corners, which counts as behind, so the box is culled.
        for (int i = 0; i < this.planeCount; i++) {
            float[] plane = this.planes[i];

            // the box is culled once all eight corners lie behind a single plane
            if ((evaluatePlane(plane, minX, minY, minZ) <= 0.0D) && (evaluatePlane(plane, maxX, minY, minZ) <= 0.0D) && (evaluatePlane(plane, minX, maxY, minZ) <= 0.0D) &&
                    (evaluatePlane(plane, maxX, maxY, minZ) <= 0.0D) && (evaluatePlane(plane, minX, minY, maxZ) <= 0.0D) && (evaluatePlane(plane, maxX, minY, maxZ) <= 0.0D) &&
                    (evaluatePlane(plane, minX, maxY, maxZ) <= 0.0D) && (evaluatePlane(plane, maxX, maxY, maxZ) <= 0.0D))
            {
                return false;
            }
        }

        // No plane rejected the box; with planeCount 0 every box passes.
        return true;
    }

    /**
     * Recomputes before returning, so callers get planes for the current Shaders matrices and
     * light vector, and anyone holding the same reference sees the new planes too.
     */
    public static final strictfp Frustum getInstance()
    {
        instance.computeFrustum();
        return instance;
    }

    /**
     * Copies the four components by value, so later rewrites of the source row by computeFrustum
     * do not change a stored plane.
     */
    private strictfp void copyPlane(float[] dst, float[] src)
    {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
        dst[3] = src[3];
    }

    /**
     * Preallocates ten plane rows that computeFrustum fills in place on every call.
     */
    public ShadowFrustum() {
        this.planes = new float[10][4];

        this.buffer = new float[16];

        this.crossTemp = new float[4];
    }

    /**
     * Three-component dot product in double; the fourth component is ignored, so with the light
     * vector it measures only how a plane's normal faces the light.
     */
    private strictfp double dot(float[] a, float[] b)
    {
        return (double) a[0] * b[0] + (double) a[1] * b[1] + (double) a[2] * b[2];
    }

    /**
     * Writes (x, y, z, w) divided by the length of (x, y, z), like normalizePlane but taking the
     * components as separate values.
     */
    private strictfp void setNormalizedPlane(float[] plane, float x, float y, float z, float w)
    {
        float len = (float) Math.sqrt(x * x + y * y + z * z);

        plane[0] = (x / len);
        plane[1] = (y / len);
        plane[2] = (z / len);
        plane[3] = (w / len);
    }

    public strictfp void computeFrustum()
    {
        long key = seed35 ^ (0x83a3d71850113b99L ^ 0x83a38e63faa4d790L);

        float[] projection = this.projection;

        float[] modelView = this.modelView;

        float[] clip = this.clip;

        // Both matrices are copied into the inherited arrays, so the planes reflect Shaders
        // only as it was at this call.
        System.arraycopy(Shaders.projection, 0, projection, 0, 16);

        System.arraycopy(Shaders.modelView, 0, modelView, 0, 16);

        int seed = FlowSeed.getSeed();

        // The six planes below are read from this combined matrix in column-major layout.
        MatrixUtils.multiply(clip, modelView, projection);

        // Each plane is column 3 of clip plus or minus column 0, 1 or 2: row 0 is w − x, row 1 w +
        // x, row 2 w + y, row 3 w − y, row 4 w − z and row 5 w + z.
        setNormalizedPlane(this.frustum[0], clip[3] - clip[0], clip[7] - clip[4], clip[11] - clip[8], clip[15] - clip[12]);

        setNormalizedPlane(this.frustum[1], clip[3] + clip[0], clip[7] + clip[4], clip[11] + clip[8], clip[15] + clip[12]);

        setNormalizedPlane(this.frustum[2], clip[3] + clip[1], clip[7] + clip[5], clip[11] + clip[9], clip[15] + clip[13]);

        setNormalizedPlane(this.frustum[3], clip[3] - clip[1], clip[7] - clip[5], clip[11] - clip[9], clip[15] - clip[13]);

        setNormalizedPlane(this.frustum[4], clip[3] - clip[2], clip[7] - clip[6], clip[11] - clip[10], clip[15] - clip[14]);

        setNormalizedPlane(this.frustum[5], clip[3] + clip[2], clip[7] + clip[6], clip[11] + clip[10], clip[15] + clip[14]);

        // The light vector is used as a direction: each dotN is positive when frustum plane N
        // faces it and negative when it faces away.
        float[] origin = Shaders.shadowLightVector;

        float dot0 = (float)dot(this.frustum[0], origin);
        float dot1 = (float)dot(this.frustum[1], origin);
        float dot2 = (float)dot(this.frustum[2], origin);
        int check = seed;
        float dot3 = (float)dot(this.frustum[3], origin);
        float dot4 = (float)dot(this.frustum[4], origin);
        float dot5 = (float)dot(this.frustum[5], origin);

        // Rows are appended in the order of the checks below, so that order fixes where each plane
        // lands in planes.
        this.planeCount = 0;
        // a zero control value adds at most one edge plane
        if (check == 0) {
            if (!(dot0 >= 0.0F)) {
                intersectPlanes(this.planes[(this.planeCount++)], this.frustum[5], this.frustum[3], origin);
                if (nullGuard) {
                    throw null;
                }
            }
            return;
        }
        // A plane with dot ≥ 0 is kept, and only a strictly positive dot also adds an edge plane
        // with each neighbouring plane that faces away. Opposite pairs (0,1), (2,3) and (4,5)
        // share no edge, so each face checks the other four. Example: with dot1 and dot2 negative
        // and the rest positive, faces 0 and 3 add two rows each and faces 4 and 5 three each, so
        // planeCount ends at 10.
        if (dot0 >= 0.0F) {
            if (nullGuard) {
                throw null;
            }
            addPlane(this.frustum[0]);
            if (dot0 > 0.0F) {
                if (dot2 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[0], this.frustum[2], origin);
                }
                if (dot3 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[0], this.frustum[3], origin);
                }
                if (dot4 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[0], this.frustum[4], origin);
                }
                if (dot5 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[0], this.frustum[5], origin);
                }
            }
        }
        if (dot1 >= 0.0F) {
            if (nullGuard) {
                throw null;
            }
            addPlane(this.frustum[1]);
            if (dot1 > 0.0F) {
                if (dot2 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[1], this.frustum[2], origin);
                }
                if (dot3 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[1], this.frustum[3], origin);
                }
                if (dot4 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[1], this.frustum[4], origin);
                }
                if (dot5 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[1], this.frustum[5], origin);
                }
            }
        }
        // The y faces check both x faces and both z faces, in the same pattern.
        if (dot2 >= 0.0F) {
            if (nullGuard) {
                throw null;
            }
            addPlane(this.frustum[2]);
            if (dot2 > 0.0F) {
                if (dot0 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[2], this.frustum[0], origin);
                }
                if (dot1 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[2], this.frustum[1], origin);
                }
                if (dot4 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[2], this.frustum[4], origin);
                }
                if (dot5 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[2], this.frustum[5], origin);
                }
            }
        }
        if (dot3 >= 0.0F) {
            if (nullGuard) {
                throw null;
            }
            addPlane(this.frustum[3]);
            if (dot3 > 0.0F) {
                if (dot0 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[3], this.frustum[0], origin);
                }
                if (dot1 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[3], this.frustum[1], origin);
                }
                if (dot4 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[3], this.frustum[4], origin);
                }
                if (dot5 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[3], this.frustum[5], origin);
                }
            }
        }
        // The z faces check both x faces and both y faces.
        if (dot4 >= 0.0F) {
            if (nullGuard) {
                throw null;
            }
            addPlane(this.frustum[4]);
            if (dot4 > 0.0F) {
                if (dot0 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[4], this.frustum[0], origin);
                }
                if (dot1 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[4], this.frustum[1], origin);
                }
                if (dot2 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[4], this.frustum[2], origin);
                }
                if (dot3 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[4], this.frustum[3], origin);
                }
            }
        }
        if (dot5 >= 0.0F) {
            if (nullGuard) {
                throw null;
            }
            addPlane(this.frustum[5]);
            if (dot5 > 0.0F) {
                if (dot0 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[5], this.frustum[0], origin);
                }
                if (dot1 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[5], this.frustum[1], origin);
                }
                if (dot2 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[5], this.frustum[2], origin);
                }
                if (dot3 < 0.0F) {
                    intersectPlanes(this.planes[(this.planeCount++)], this.frustum[5], this.frustum[3], origin);
                }
            }
        }
    }

    /**
     * Vector length in float through Math.sqrt.
     */
    private strictfp float length(float x, float y, float z)
    {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Cross product of the x, y, z parts; out must differ from a and b, because out[0] is written
     * before a and b are fully read.
     */
    private strictfp void cross(float[] out, float[] a, float[] b)
    {
        out[0] = (a[1] * b[2] - a[2] * b[1]);
        out[1] = (a[2] * b[0] - a[0] * b[2]);
        out[2] = (a[0] * b[1] - a[1] * b[0]);
    }

    /**
     * Builds a plane through the line where p1 and p2 meet, with a normal perpendicular to both
     * that line and p3, so the plane runs along the light direction. crossTemp = p1 × p2 gives the
     * edge direction, and out = crossTemp × p3 gives the new normal.
     */
    private strictfp void intersectPlanes(float[] out, float[] p1, float[] p2, float[] p3)
    {
        cross(this.crossTemp, p1, p2);
        cross(out, this.crossTemp, p3);

        normalizeVector(out);

        // Each weight is the length of out minus its projection onto one normal, divided by the
        // length of the other normal minus its projection onto that same normal.
        float k1 = (float)dot(p1, p2);
        float k2 = (float)dot(out, p2);
        float w1 = distance(out[0], out[1], out[2], p2[0] * k2, p2[1] * k2, p2[2] * k2) / distance(p1[0], p1[1], p1[2], p2[0] * k1, p2[1] * k1, p2[2] * k1);
        float k3 = (float)dot(out, p1);
        float w2 = distance(out[0], out[1], out[2], p1[0] * k3, p1[1] * k3, p1[2] * k3) / distance(p2[0], p2[1], p2[2], p1[0] * k1, p1[1] * k1, p1[2] * k1);

        // The new plane's offset blends the offsets of p1 and p2 by those two weights.
        out[3] = (p1[3] * w1 + p2[3] * w2);
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException rethrow(FlowException ex)
    {
        return ex;
    }

    /**
     * Appends a copy of plane at row planeCount and advances the count.
     */
    private strictfp void addPlane(float[] plane)
    {
        copyPlane(this.planes[(this.planeCount++)], plane);
    }

    /**
     * Normalizes only x, y and z; the fourth component is left to the caller, as intersectPlanes
     * writes it afterwards.
     */
    private strictfp void normalizeVector(float[] v)
    {
        long key = seed35 ^ (0x95273a7a4048d62fL ^ 0x95274ba73ef789c4L);
        float len = MathUtil.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        // A zero vector is divided by one and stays zero instead of becoming NaN.
        if (len == 0.0F) {
            len = 1.0F;
        }
        v[0] /= len;
        v[1] /= len;
        v[2] /= len;
    }
}
