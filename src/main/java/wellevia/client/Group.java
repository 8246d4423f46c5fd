/*
 * Holds a numeric id and an array of IdMatcher entries, and answers over all of them: getIds
 * copies each entry's target id into a new array in entry order, and matches asks the entries in
 * turn whether they accept a pair of ints. Each method first reads a status value that changes how
 * its loop ends.
 */
package wellevia.client;

import common.FlowException;
import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

public final class Group {
	private transient int id;
	private transient IdMatcher[] entries;
	private static transient long seed = Bootstrap2.combine(0x42db5949fbc8aa62L ^ 0xf10c1ae92357e7deL, 0x7f93ae8b77e46771L ^ 0xbe91b9e52c95bcd2L, MethodHandles.lookup().lookupClass()).update(0xb3669a85e98a052eL ^ 0xb366dcc1b8e2ebc6L);
	/**
	 * When set, getIds throws from inside its loop, since throw null raises a
	 * NullPointerException.
	 */
	public static transient boolean abortRequested;
	
	public Group(int id, IdMatcher[] entries){
		this.id = id;
		this.entries = entries;
	}
	
	public strictfp int getId(){
		return id;
	}
	
	public strictfp int[] getIds(){
		long localKey = seed ^ (0x7d0e4b6c0db2fc6dL ^ 0x7d0e7a4327c803a1L);
		int status = FlowSeed.getSeed();
		int[] ids = new int[entries.length];
		// With a zero status the loop does not stop at the end of the array.
		for(int index = 0; status == 0 || index < ids.length; index ++){
			if(abortRequested)throw null;
			ids[index] = entries[index].getTargetId();
		}
		return ids;
	}
	
	public strictfp boolean matches(int first, int second){
		long localKey = seed ^ (0x8ad6180297c26034L ^ 0x8ad6088de63d04ceL);
		int status = FlowStatus.getSeedStatus();
		IdMatcher[] matchers;
		int length = (matchers = entries).length;
		// With a non-zero status only the first entry's result is returned.
		for(int index = 0; status != 0 || index < length; index ++){
			boolean matched = matchers[index].test(first, second);
			if(status != 0){
				return matched;
			}
			// With a zero status the scan stops at the first accepting entry, and false comes only
			// after every entry rejects the pair.
			if(matched){
				return true;
			}
		}
		return false;
	}
	
	private static final strictfp FlowException wrap(FlowException exception){
		return exception;
	}
}
