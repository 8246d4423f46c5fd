package __;

public final class IntArrayWriter {

	private transient int[] a_data = null;
	private transient int a_position = 0;
	// Furthest extent written so far
	private transient int a_limit = 0;

	public IntArrayWriter(int int1) {
		a_data = new int[int1];
	}

	public strictfp void setPosition(int int1) {
		a_position = int1;
	}

	public strictfp void write(int[] values) {
		for ( int int2 = 0, int1 = values.length; int2 < int1;int2++ ) {
			int int3 = values[int2];

			// The array never grows; writing past its length throws
			// ArrayIndexOutOfBoundsException.
			a_data[a_position] = int3;
			a_position += 1;
		}

		// The limit only grows, so rewinding with setPosition and rewriting keeps the earlier
		// extent.
		if ( a_limit < a_position )
			a_limit = a_position;
	}

	public strictfp int getPosition() {
		return a_position;
	}

	public strictfp void clear() {
		// Contents stay in the array; only the counters reset.
		a_position = 0;
		a_limit = 0;
	}

	public strictfp int getLimit() {
		return a_limit;
	}

	public strictfp int[] getData() {
		return a_data;
	}

	public strictfp void set(int int1,int int2) {
		a_data[int1] = int2;

		if ( a_limit < int1 + 1 )
			a_limit = int1 + 1;
	}

	public strictfp int get(int int1) {
		return a_data[int1];
	}

	public strictfp void append(int int1) {
		a_data[a_position] = int1;
		a_position += 1;

		if ( a_limit < a_position )
			a_limit = a_position;
	}
}
