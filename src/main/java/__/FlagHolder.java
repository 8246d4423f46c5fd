/*
 * Holds one static boolean flag, false until some code sets it.
 */
package __;

import common.HolderBase;

public final class FlagHolder extends HolderBase {

    public static transient boolean flagEnabled;
}
