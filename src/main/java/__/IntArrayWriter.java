/*
 * Writes ints into a fixed-size array through a cursor and keeps `limit` as one past the highest
 * index written. `write` and `append` store at the cursor and move it forward, while `set` stores
 * at any index and leaves the cursor alone. `clear` resets the cursor and the limit but leaves the
 * array contents as they are.
 */
package __;

public final class IntArrayWriter {

	private transient int[] data = null;
	private transient int position = 0;
	// Furthest extent written so far
	private transient int limit = 0;

	public IntArrayWriter(int capacity) {
		data = new int[capacity];
	}

	/**
	 * Only the cursor moves here, so after rewinding, `limit` still covers what was written
	 * before.
	 */
	public strictfp void setPosition(int position) {
		this.position = position;
	}

	public strictfp void write(int[] values) {
		for ( int i = 0, count = values.length; i < count;i++ ) {
			// The array never grows, so writing past its capacity throws
			// `ArrayIndexOutOfBoundsException`.
			data[position] = values[i];
			position += 1;
		}

		if ( limit < position )
			limit = position;
	}

	public strictfp int getPosition() {
		return position;
	}

	public strictfp void clear() {
		position = 0;
		limit = 0;
	}

	public strictfp int getLimit() {
		return limit;
	}

	public strictfp int[] getData() {
		return data;
	}

	public strictfp void set(int index,int value) {
		data[index] = value;

		// With a limit of 4, `set(9, x)` raises it to 10.
		if ( limit < index + 1 )
			limit = index + 1;
	}

	public strictfp int get(int index) {
		return data[index];
	}

	public strictfp void append(int value) {
		data[position] = value;
		position += 1;

		if ( limit < position )
			limit = position;
	}
}
