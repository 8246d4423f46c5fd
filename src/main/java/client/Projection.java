/*
 * Keeps per-frame view data in static fields and uses it to find which block a moving element
 * occupies. update reads the current OpenGL modelview, projection and viewport, unprojects the
 * viewport centre at depth 0 into hitPoint, and derives direction terms from the camera yaw and
 * pitch in degrees. interpolate blends an element's last-tick and current positions and shifts the
 * result by hitPoint. intersect looks up the block at that point and moves one block up when the
 * point lies above a liquid surface. update must run before the other two for hitPoint to match
 * the current matrices; until then it is the zero vector.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;
import __.Vec3;
import game.Block;
import game.BlockState;
import game.LiquidBlock;
import game.World;
import entity.Element;
import world.BlockPos;
import __.MathUtil;

public final class Projection
{
	/**
	 * Offset added to every interpolated position; update replaces it on each call.
	 */
	private static transient Vec3 hitPoint;
	/**
	 * Receives the unprojected x, y and z.
	 */
	private static transient FloatBuffer objBuffer;
	/**
	 * The matrix buffers hold 16 floats each, one 4x4 matrix apiece; only the first four viewport
	 * entries (x, y, width, height) are read.
	 */
	private static transient FloatBuffer modelBuffer = BufferUtils.createFloatBuffer(16);
	private static transient FloatBuffer projBuffer = BufferUtils.createFloatBuffer(16);
	private static transient IntBuffer viewport = BufferUtils.createIntBuffer(16);

	/**
	 * Written by update and read through the getters; they hold values from the latest call.
	 */
	private static transient float cosPitch;
	private static transient float dirX;
	private static transient float dirZ;
	private static transient float strafeX;
	private static transient float dirY;
	public static transient boolean guard;

	private static transient long key = Bootstrap2.combine(0x7a3a841520c15c81L ^ 0xe0c77360fe8100a1L,
			0x5885bbb7471f419fL ^ 0x9427596a053a5ba6L, MethodHandles.lookup().lookupClass())
			.update(0xffbd5f4f22581731L ^ 0xffbd1b5cff2876e3L);

	static
	{
		hitPoint = new Vec3(0D, 0D, 0D);
		objBuffer = BufferUtils.createFloatBuffer(3);
	}

	public static final strictfp float getDirY() {
		return dirY ;
	}

	public static final strictfp Block intersect(final World scene, final Element segment,final float progress)
	{
		long seed = key ^ (0x81dbfcd9ecf9d38eL ^ 0x81db9707fc980c6dL);
		// progress is the blend factor: 0 gives the last-tick position and 1 the current one.
		Vec3 position = interpolate(segment, progress);
		String[] names = FlowState.current();
		BlockPos ray = new BlockPos(position);
		BlockState trace = scene.getBlockState(ray);
		Block hit = trace.getBlock();
		String[] names1 = names;
		Block result;
		l1:
		{
			try
			{
				result = hit;
				// A non-null FlowState.current() returns the block at the point without the liquid
				// check.
				if(names1!=null)
				{
					return result;
				}
				// Blocks that are not liquid are returned as found.
				if(!result.getMaterial().isLiquid())
				{
					break l1;
				}
			}
			catch(FlowException e)
			{
				throw rethrow(e);
			}
			if(guard)
			{
				throw null;
			}
			float offset = 0.0F;
			int top;
			l2:
			{
				l3:
				{
					try
					{
						// Only LiquidBlock supplies LEVEL; other liquid materials keep offset 0.
						top = trace.getBlock() instanceof LiquidBlock ? 1 : 0;
						if(names1!=null)
						{
							break l2;
						}
						if(top == 0)
						{
							break l3;
						}
					}
					catch(FlowException e)
					{
						throw rethrow(e);
					}
					if(guard)
					{
						throw null;
					}
					// The surface sits at top minus this offset, so a larger level fraction lowers
					// the threshold; a non-LiquidBlock leaves it at zero.
					offset = LiquidBlock.getLiquidHeightPercent((Integer) trace.get(LiquidBlock.LEVEL)) - 0.11111111F;
				}
				// Reached with or without a LiquidBlock, so top is the upper face of the block
				// containing the point.
				top = ray.getY() + 1;
			}
			// Above the liquid surface the hit comes from the position one step up
			if(position.y >= top - offset)
			{
				// For example, with ray y 64 and offset 0.2, top is 65 and a point at y 64.9
				// reports the block at y 65.
				hit = scene.getBlockState(ray.up()).getBlock();
			}
		}
		result = hit;
		return result;
	}

	public static final strictfp void update(final Camera camera,final boolean flipped){
		long seed = key ^ (0x81aadd136a68140cL ^ 0x81aa91086a72c294L);
		// Uses whatever matrices are current at call time, so the result depends on when this runs
		// relative to the camera transform.
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, modelBuffer);
		String[] names = FlowState.current();
		GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, projBuffer);
		GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
		// The screen point is (x + width) / 2 and (y + height) / 2 in int arithmetic, so a 0, 0,
		// 800, 600 viewport gives 400, 300. Depth 0 is the near plane.
		GLU.gluUnProject((viewport.get(0) + viewport.get(2)) / 2, (viewport.get(1) + viewport.get(3)) / 2, 0.0F, modelBuffer, projBuffer, viewport, objBuffer);
		String[] names1 = names;
		int flag;
		l1:
		{
			l2:
			{
				try
				{
					hitPoint = new Vec3(objBuffer.get(0), objBuffer.get(1), objBuffer.get(2));
					// Both paths leave flag as 1 when flipped and 0 otherwise, making the factor 1
					// - sign * 2 equal to -1 or 1.
					flag = flipped ? 1 : 0;
					if(names1!=null)
					{
						break l2;
					}
					if(flag == 0)
					{
						flag = 0;
						break l1;
					}
				}
				catch(FlowException e)
				{
					throw rethrow(e);
				}
				if(guard)
				{
					throw null;
				}
				flag = 1;
			}
			if(guard)
			{
				throw null;
			}
		}
		int sign = flag;
		float pitch = camera.pitch;
		float yaw = camera.yaw;
		// A flipped view negates the direction terms
		dirX = MathUtil.cos(yaw * 3.1415927F / 180.0F) * (1 - sign * 2);
		dirZ = MathUtil.sin(yaw * 3.1415927F / 180.0F) * (1 - sign * 2);
		// dirZ and dirX already carry the sign factor, so in dirY and strafeX the two factors
		// multiply to 1 and flipping leaves these two unchanged.
		dirY = (-dirZ) * MathUtil.sin(pitch * 3.1415927F / 180.0F) * (1 - sign * 2);
		strafeX = dirX * MathUtil.sin(pitch * 3.1415927F / 180.0F) * (1 - sign * 2);
		cosPitch = MathUtil.cos(pitch * 3.1415927F / 180.0F);
	}

	/**
	 * Returns its argument so callers can write throw rethrow(e).
	 */
	private static final strictfp FlowException rethrow(final FlowException e) { return e; }
	
	public static final strictfp float getDirX(){return dirX;}
	public static final strictfp float getCosPitch(){return cosPitch;}
	public static final strictfp float getDirZ(){return dirZ;}	
	public static final strictfp Vec3 getHitPoint(){return hitPoint;}
	
	/**
	 * Linear blend per axis: with lastTickPosX 10, posX 12 and t 0.5, px is 11 before the hitPoint
	 * offset is added.
	 */
	public static final strictfp Vec3 interpolate(final Element segment,final double t) 
	{ 
		double px = segment.lastTickPosX + (segment.posX - segment.lastTickPosX) * t;
		double py = segment.lastTickPosY + (segment.posY - segment.lastTickPosY) * t;
		double pz = segment.lastTickPosZ + (segment.posZ - segment.lastTickPosZ) * t;
		double wx = px + hitPoint.x;
		double wy = py + hitPoint.y;
		double wz = pz + hitPoint.z;
		return new Vec3(wx,wy,wz);
	}

	public static final strictfp float getStrafeX(){return strafeX;}

}
