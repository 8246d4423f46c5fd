/*
 * Holds one public static boolean flag on top of HolderBase.
 */
package __;

import common.HolderBase;

public final class GuardHolder extends HolderBase {
public static transient boolean guardFlag;
}
