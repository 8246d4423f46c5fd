/*
 * Tracks a square region on the X/Z plane whose width can slide linearly from one value to another
 * over a set time. Every setter except setLimit, and both moveTo methods, notify the registered
 * BorderListener objects. progress() yields the current width and settles a finished transition
 * through moveTo, so even reading a bound can change state and fire listeners. The four bound
 * methods place the edges around center on X and halfWidth on Z, clamped to ±limit, and the fits
 * and clearance methods test positions against those edges.
 */
package __;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import entity.Element;
import game.BorderListener;
import game.BorderStatus;
import game.ChunkPos;
import geometry.BoundingBox;
import world.BlockPos;

public class Motion {

	private double center;
	
	private double halfWidth;
	
	/**
	 * Starting width: with center 0 the X edges would sit at ±3E07, which lowerBound and
	 * upperBound clamp to ±limit.
	 */
	private double target = 6E07;
	
	/**
	 * Starts equal to target, so the status begins as AT and progress() returns target.
	 */
	private double position = target;

	/**
	 * Every bound is clamped into [-limit, limit]; changing it sends no listener callback.
	 */
	private int limit = 29999984;
	
	private double weight = 0.2;
	
	private double speed = 5.0;

	private int mode = 15;
	
	private int priority = 5;
	
	private long startTime;
	
	private long endTime;
	
	private transient List listeners = Lists.newArrayList();
	
	protected List copyListeners() {
		// Callbacks iterate over a copy, so a listener that registers another listener during a
		// callback does not disturb the loop.
		return Lists.newArrayList(listeners);
	}
	
	public void addBorderListener(BorderListener l) {
		listeners.add(l);
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onPriorityChanged(this, priority);
		}
	}

	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onModeChanged(this, mode);
		}
	}

	public void moveTo(double target) {
		this.target = target;
		position = target;
		// Equal start and end times mark that no transition is running, which makes getRate return
		// 0.
		endTime = startTime = System.currentTimeMillis();
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onTargetChanged(this, target);
		}
	}
	
	public void moveTo(double target, double position, long duration) {
		this.target = target;
		this.position = position;
		startTime = System.currentTimeMillis();
		// The width moves from target now to position at endTime; e.g. moveTo(100, 50, 10000)
		// gives 100 + (50 - 100) * 0.5 = 75 after 5 seconds.
		endTime = startTime + duration;
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onMoved(this, target, position, duration);
		}
	}
	
	public void setSpeed(double speed) {
		this.speed = speed;
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onSpeedChanged(this, speed);
		}
	}
	
	public double getSpeed() {
		return speed;
	}
	
	public void setWeight(double weight) {
		this.weight = weight;
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onWeightChanged(this, weight);
		}
	}
	
	public double getWeight() {
		return weight;
	}
	
	public double getPosition() {
		return position;
	}

	public double getTarget() {
		return target;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public double getCenter() {
		return center;
	}

	public double getHalfWidth() {
		return halfWidth;
	}
	
	public void setCenter(double center, double halfWidth) {
		this.center = center;
		this.halfWidth = halfWidth;
		for (Iterator i = copyListeners().iterator(); i.hasNext();) {
			((BorderListener) i.next()).onCenterChanged(this, center, halfWidth);
		}
	}
	
	public double lowerBound() {
		// progress() is the full width, so half lies on each side; center 10 with width 20 gives a
		// lower edge of 0.
		double low = getCenter() - progress()/2; 
		return (low < -limit)? -limit: low;	
	}
	
	public double upperBound() {
		double high = getCenter() + progress()/2; 
		return (high > limit)? limit: high;	
	}
	
	public double lowerLimit() {
		// halfWidth is used here as the Z centre, just as center is for X.
		double low = getHalfWidth() - progress()/2; 
		return (low < -limit)? -limit: low;	
	}
	
	public double upperLimit() {
		double high = getHalfWidth() + progress()/2; 
		return (high > limit)? limit: high;
	}
	
	public boolean fits(BlockPos box) {
		// A block spans x to x + 1, so it counts as soon as any part overlaps the open region.
		return box.getX() + 1 > lowerBound() && box.getX() < upperBound() &&
			box.getZ() + 1 > lowerLimit() && box.getZ() < upperLimit();
	}
	
	public boolean fits(ChunkPos window) {
		// Unlike the other two overloads, this needs the whole range strictly inside the edges.
		return window.getLow() > lowerBound() && window.getHigh() < upperBound() &&
			window.getBottom() > lowerLimit() && window.getTop() < upperLimit();
	}
	
	public boolean fits(BoundingBox slot) {
		// An overlap test: a box only partly inside still counts.
		return slot.maxX > lowerBound() && slot.minX < upperBound() &&
			slot.maxZ > lowerLimit() && slot.minZ < upperLimit();
	}
	
	public BorderStatus getBorderStatus() {
		// Compares the two ends of a transition rather than the current width.
		return (position < target)? 
			BorderStatus.BELOW: 
			(position > target)?
			BorderStatus.ABOVE:
			BorderStatus.AT;
	}
	
	public long getRemainingTime() {
		// Can go negative once endTime has passed but no progress() call has settled the
		// transition yet.
		return (getBorderStatus() != BorderStatus.AT)? (endTime - System.currentTimeMillis()): 0;
	}
	
	public double getRate() {
		// Units per millisecond; a zero duration returns 0 instead of dividing by zero.
		return (endTime == startTime)? (0.0):
			Math.abs(target - position)/(endTime - startTime);
	}
	
	// Current value of the transition from target towards position; once the end time
	// has passed, the transition is settled at position.
	public double progress() {
		if (getBorderStatus() == BorderStatus.AT) {
			return target;
		}
		// The float cast makes this a floating-point division; a zero duration gives infinity or
		// NaN, neither of which is below 1, so the transition settles at once.
		double time = ((float)(System.currentTimeMillis() - startTime))/(endTime - startTime);
		if (time < 1.0) {
			return target + (position - target)*time;
		}
		// Settling resets both times and sends onTargetChanged to listeners, after which the
		// status reads AT.
		moveTo(position);
		return target;
	}
	
	public double clearance(double time, double position) {
		// Each term is the distance to one edge, positive inside and negative outside, so the
		// minimum is the signed distance to the nearest edge.
		double left = time - lowerBound();
		double right = upperBound() - time;
		double top = position - lowerLimit();
		double bottom = upperLimit() - position;
		return Math.min(Math.min(Math.min(left, right), top), bottom);
	}
	
	public double clearance(Element sample) {
		// Passes posX and posZ as the two coordinates.
		return clearance(sample.posX, sample.posZ);
	}

	// game/AbstractMover's names: fits(box), clearance(entity), the speed (the margin outside the
	// border before damage) and the weight (the damage per unit beyond it).
	public boolean contains(BoundingBox box) {
		return fits(box);
	}

	public double distanceTo(Element sample) {
		return clearance(sample);
	}

	public double margin() {
		return getSpeed();
	}

	public double damageRate() {
		return getWeight();
	}
}
