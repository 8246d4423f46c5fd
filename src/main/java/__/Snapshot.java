/*
 * Stores a version number, a name, a map of entries and a byte array given at construction, and
 * reads string values out of the map by key.
 */
package __;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *	Data model.
 */
public final class Snapshot {

	private transient int version;
	private transient String name;
	private transient Map entries;
	private transient byte[] data;

	{
		name = null;
		// The constructor overwrites every field after this block, so this map is always replaced.
		entries = new LinkedHashMap();
		data = null;
	}

	public Snapshot(int version, String name, Map entries, byte[] data) {
		super();
		this.version = version;
		this.name = name;
		this.entries = entries;
		this.data = data;
	}

	public strictfp int version() {
		return version;
	}

	public strictfp String name() {
		return name;
	}

	public strictfp byte[] data() {
		return data;
	}

	public strictfp Map entries() {
		return entries;
	}

	public strictfp String lookup(String key) {
		// A value that is not a String fails the cast; a missing key gives null.
		return (String)entries.get(key);
	}

	public static transient boolean ready;
}
