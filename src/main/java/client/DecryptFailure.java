/*
 * Unchecked exception with no members beyond a static poisoned flag.
 */
package client;

public final class DecryptFailure extends RuntimeException {

    public static transient boolean poisoned;
    
}
