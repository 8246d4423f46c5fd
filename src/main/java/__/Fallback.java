/*
 * Subclass of HolderBase that adds only one public static boolean flag.
 */
package __;

import common.HolderBase;

public final class Fallback extends HolderBase {

    public static transient boolean tamperFlag201;
}
