// Stand-in for the exception a load fails with (__/Project.reload() declares it). Unchecked: the
// files of package __ also catch it around code that never throws it.
package __;

public class LoadException extends RuntimeException {
    public LoadException() {
    }

    public LoadException(final String message) {
        super(message);
    }
}
