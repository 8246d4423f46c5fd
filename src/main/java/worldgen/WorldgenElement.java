/*
 * Returns Strings produced by lazily linked call sites, one fixed slot per site, in a cache shared
 * by every method here. Each stringSite method looks up its slot. On the first call it links a
 * site from bootstrapHandle() with this class's lookup, the name "j" and bootstrapType(), then
 * invokes the target with an int index and a long key. callSiteHandle fills slot 23 the same way
 * with a method handle. The first result stored in a slot, either a linked object or a
 * LinkageError, stays there for good, so later calls reuse it or rethrow the same error. Failures
 * raised while invoking a target come back to the caller unchanged, checked or not, through
 * Linkage.pass.
 */
package worldgen;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Every member shown is private and static. The slot numbers must stay distinct, because each slot
 * holds a single result that every reader of that slot shares.
 */
public abstract class WorldgenElement extends WorldgenElementBase {
    /**
     * Returns the String that slot 5's call site yields for the given index and key. Linking
     * happens on the first call only, and every later call reuses the cached site, so the
     * bootstrap cost is paid once per slot.
     */
    private static String stringSite4(int index, long key) {
        // AtomicReferenceArray.get is a volatile read. A non-null cell means linking has already
        // finished, successfully or not, so the fast path takes no lock.
        Linkage link = Linkage.cells.get(5);
        // Two threads can both see null here and both run the bootstrap. keep settles the race so
        // that both still end up using one shared cell.
        if (link == null) {
            try {
                // The array passed to site is the lookup, "j" and bootstrapType(), so site checks
                // the new target's type against that third element. A mismatch becomes a
                // BootstrapMethodError and lands in the catch below.
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                // Only a LinkageError is cached, and BootstrapMethodError is one. So a failure
                // from site is stored and rethrown by get on every later call, while any other
                // Error escapes and leaves the slot empty so a later call retries.
                link = Linkage.keep(5, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, matching the
            // primitive arguments and the String cast. It throws WrongMethodTypeException rather
            // than converting. When linking failed, get() throws the cached LinkageError at this
            // point instead.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            // The Throwable catch covers the checked exception that invokeExact declares. pass
            // rethrows whatever arrived, including a cached LinkageError, without wrapping it. The
            // throw keyword is only for the compiler, since pass never returns.
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme on slot 6. Each stringSite method owns the slot one above the number in its
     * name, so stringSite5 reads 6 and stringSite21 reads 22.
     */
    private static String stringSite5(int index, long key) {
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite6(int index, long key) {
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 8. If two methods shared a slot, both would silently use whichever site was linked
     * first.
     */
    private static String stringSite7(int index, long key) {
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite8(int index, long key) {
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 10, linked from the same bootstrap, name and type as its neighbours. Only the slot and
     * therefore the cached site instance differ.
     */
    private static String stringSite9(int index, long key) {
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite10(int index, long key) {
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite11(int index, long key) {
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 13. A failed link here affects only this method, because every error is cached per
     * slot.
     */
    private static String stringSite12(int index, long key) {
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite13(int index, long key) {
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite14(int index, long key) {
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite15(int index, long key) {
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 17, with the same lazy link, exact invoke and unchanged rethrow.
     */
    private static String stringSite16(int index, long key) {
        Linkage link = Linkage.cells.get(17);
        if (link == null) {
            try {
                link = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite17(int index, long key) {
        Linkage link = Linkage.cells.get(18);
        if (link == null) {
            try {
                link = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite18(int index, long key) {
        Linkage link = Linkage.cells.get(19);
        if (link == null) {
            try {
                link = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite19(int index, long key) {
        Linkage link = Linkage.cells.get(20);
        if (link == null) {
            try {
                link = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 21. The last one before the numbering skips past the handle slot.
     */
    private static String stringSite20(int index, long key) {
        Linkage link = Linkage.cells.get(21);
        if (link == null) {
            try {
                link = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite21(int index, long key) {
        Linkage link = Linkage.cells.get(22);
        if (link == null) {
            try {
                link = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Resolves this class's static method named "b" with the signature from callSiteType and
     * caches the handle in slot 23, the one slot the stringSite numbering skips.
     */
    private static MethodHandle callSiteHandle() {
        Linkage link = Linkage.cells.get(23);
        if (link == null) {
            try {
                // findStatic uses this class's own lookup, so a private target is accessible. No
                // match is reported as NoSuchMethodException, and a denied access as
                // IllegalAccessException.
                link = Linkage.keep(23, MethodHandles.lookup().findStatic(WorldgenElement.class, "b", callSiteType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are checked, so failure converts them to a matching
                // LinkageError before caching. get can then rethrow it without a throws clause.
                link = Linkage.keep(23, null, Linkage.failure(error));
            } catch (LinkageError error) {
                // Errors raised while resolving, for example during class loading, are cached as
                // they are.
                link = Linkage.keep(23, null, error);
            }
        }
        // Returns the cached handle or throws the cached error. Unlike the string sites, this
        // method only hands the handle back and never invokes it.
        return (MethodHandle) link.get();
    }

    /**
     * The target must have exactly this type, (Lookup, MutableCallSite, String, Object[])
     * returning Object, for findStatic to match it.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters;
        parameters = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 24, one past the handle slot. The stringSite name and slot number now differ by two, so
     * stringSite22 reads 24.
     */
    private static String stringSite22(int index, long key) {
        Linkage link = Linkage.cells.get(24);
        if (link == null) {
            try {
                link = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite23(int index, long key) {
        Linkage link = Linkage.cells.get(25);
        if (link == null) {
            try {
                link = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 26, following the same offset of two.
     */
    private static String stringSite24(int index, long key) {
        Linkage link = Linkage.cells.get(26);
        if (link == null) {
            try {
                link = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite25(int index, long key) {
        Linkage link = Linkage.cells.get(27);
        if (link == null) {
            try {
                link = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite26(int index, long key) {
        Linkage link = Linkage.cells.get(28);
        if (link == null) {
            try {
                link = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite27(int index, long key) {
        Linkage link = Linkage.cells.get(29);
        if (link == null) {
            try {
                link = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 30. Its linking and failure behaviour are identical to stringSite4.
     */
    private static String stringSite28(int index, long key) {
        Linkage link = Linkage.cells.get(30);
        if (link == null) {
            try {
                link = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite29(int index, long key) {
        Linkage link = Linkage.cells.get(31);
        if (link == null) {
            try {
                link = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite30(int index, long key) {
        Linkage link = Linkage.cells.get(32);
        if (link == null) {
            try {
                link = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite31(int index, long key) {
        Linkage link = Linkage.cells.get(33);
        if (link == null) {
            try {
                link = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 34.
     */
    private static String stringSite32(int index, long key) {
        Linkage link = Linkage.cells.get(34);
        if (link == null) {
            try {
                link = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite33(int index, long key) {
        Linkage link = Linkage.cells.get(35);
        if (link == null) {
            try {
                link = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite34(int index, long key) {
        Linkage link = Linkage.cells.get(36);
        if (link == null) {
            try {
                link = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 37, the highest index the 38-cell array allows.
     */
    private static String stringSite35(int index, long key) {
        Linkage link = Linkage.cells.get(37);
        if (link == null) {
            try {
                link = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", bootstrapType()), null);
            } catch (LinkageError error) {
                link = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    // Caches lazily linked call sites and handles, remembering a linkage failure so it is rethrown on every use.
    private static final class Linkage {
        /**
         * Thirty-eight slots, indexed 0 to 37. A slot changes from null to a cell at most once and
         * is never cleared, and an index outside that range makes get or compareAndSet throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);

        /**
         * The linked CallSite or MethodHandle, or null when error is set.
         */
        final Object value;

        /**
         * Non-null only for a failed link. get checks it before returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a new cell only while the slot is still empty, then returns whatever the slot
         * holds. That may be another thread's cell, and callers use that winner even when their
         * own value or error is discarded.
         */
        static Linkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Linkage(value, error));
            return cells.get(id);
        }

        /**
         * Throws the same stored instance every time, so its stack trace shows where the first
         * failed link happened, not where the current caller is.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Converts a checked reflective exception into a LinkageError subtype named after it, so
         * it can be cached and rethrown like any other link failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly, without a new wrapper.
            if (thrown.getCause() instanceof LinkageError) return ((LinkageError) thrown.getCause());
            // IncompatibleClassChangeError is the fallback for any other exception type. The
            // checks below replace it; for example, a NoSuchMethodException with message m becomes
            // NoSuchMethodError(m).
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error was built from a message only, so initCause can still set its cause
            // once. The exception's own cause is preferred, and the exception itself is used when
            // it has none.
            error.initCause((thrown.getCause() == null ? thrown : thrown.getCause()));
            return error;
        }

        // Rethrows any throwable, checked or not, without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The cast to T is unchecked and erased, and T is inferred as RuntimeException at the
            // call sites. At run time any Throwable, checked ones included, is thrown unchanged.
            throw ((T) error);
        }

        // Runs a bootstrap method and checks that it produced a call site of the requested type.
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array, so for the string sites the bootstrap
                // receives the lookup, the name and the expected MethodType as separate arguments.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] must be the requested MethodType. equals compares the return and
                // parameter types exactly, and no adaptation is attempted.
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Wrapping turns every non-Error failure into a BootstrapMethodError, which is a
                // LinkageError and so is the kind the stringSite methods cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        // Runs a bootstrap method for a constant and converts its result to the requested type.
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first. Otherwise
                // a BootstrapMethodError with no cause is thrown, and as an Error it skips the
                // wrapping catch.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // arguments[2] is the requested Class, and invoke on its identity handle applies
                // the usual conversions. For int.class an Integer result is unboxed and boxed
                // again, while a result of the wrong type raises ClassCastException, which becomes
                // a BootstrapMethodError.
                return MethodHandles.identity(((Class<?>) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
    }
}
