/*
 * A final subclass of HolderBase that adds only a public static boolean flag.
 */
package __;

import common.HolderBase;

public final class FlaggedSubtype extends HolderBase {

	public static transient boolean guardFlag;
}
