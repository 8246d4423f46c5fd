/*
 * Adds one public static flag on top of HolderBase and has no behaviour of its own.
 */
package game;

import common.HolderBase;

// __ Guarded flag holder
public final class GuardedFlagHolder extends HolderBase
{
    public static transient boolean guardFlag55;
}
