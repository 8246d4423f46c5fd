/*
 * Cell that SentinelTable builds into a ValueSlider from its three floats and SliderFormatter.
 */
package worldgen;

import __.SliderFormatter;

public final class SentinelSized extends SentinelCell
{
	public SentinelSized(int id, String label, boolean flagged, SliderFormatter kind, float width, float extent, float height)
    {
		super(id, label, flagged);
       this.kind = kind;
       this.width = width;
       this.extent = extent;
       this.height = height;
    }

	private float width;
	private float height;
	private float extent;
	private SliderFormatter kind;
	

	/**
	 * Getters read other fields than their names: getStart gives extent, getWidth gives height,
	 * getExtent gives width; createSized calls getExtent, getStart, getWidth, so ValueSlider
	 * receives width, extent, height in constructor order.
	 */
	public float getStart() {
		return extent;
	}

	public float getWidth() {
		return height;
	}

	public float getExtent() {
		return width;
	}

	public SliderFormatter getKind() {
		return kind;
	}
	
	
}
