package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

/**
 * Advances once per step call. It runs two plain countdowns and a counter, and keeps countdownC
 * above zero until the viewer's selection has stayed the same for a run of steps.
 */
public final class Tracker extends BaseTracker
{
	private transient String text;
	private static transient long seed = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL, 0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass()).update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);
	private transient Entry previous;
	private transient String suffix;
	private transient Key key;
	/**
	 * This flag is static and public, so it is shared by every instance. While it is set, step
	 * raises a NullPointerException through throw null at each check it reaches, and the steps
	 * after that point do not run.
	 */
	public static transient boolean aborted;
	private transient int countdownA;
	private transient int counter;
	private transient int countdownB;
	private transient int countdownC;
	private transient Host owner;
	
	/**
	 * Steps run in a fixed order: countdownB, then countdownA, then counter, then the selection
	 * comparison. owner must be non-null. If the viewer is null, only the first three steps take
	 * effect.
	 */
	public strictfp void step()
	{
		long stepKey = seed ^ (0xf7e261ec47c04f65L ^ 0xf7e24e593931fed2L);
		try
		{
			// countdownB only falls by 1 and only while it is positive, so this step never takes
			// it below zero.
			if (countdownB > 0)
			{
				countdownB -= 0x66c35983 ^ 0x66c35982;
				if (aborted)
				{
					throw null;
				}
			}
		} catch (FlowException m)
		{
			throw wrap(m);
		}
		try
		{
			// text and suffix are cleared only on the step where countdownA drops from 1 to 0. If
			// countdownA is zero or negative, nothing happens.
			if (countdownA > 0)
			{
				countdownA -= 0x546a0f3d ^ 0x546a0f3c;
				if (countdownA <= 0)
				{
					if (aborted)
					{
						throw null;
					}
					text = "";
					suffix = "";
					if (aborted)
					{
						throw null;
					}
				}
			}
		} catch (FlowException m)
		{
			throw wrap(m);
		}
		// counter goes up by 1 and never resets here, so it wraps to negative after
		// Integer.MAX_VALUE steps. A step that throws in the countdown blocks does not reach this
		// line.
		counter += 0x63c45df6 ^ 0x63c45df7;
		if (owner.viewer != null)
		{
			Entry current = owner.viewer.container.getSelected();
			try
			{
				// A null selection drops countdownC straight to 0. previous then becomes null, so
				// the next non-null selection always counts as changed.
				if (current == null)
				{
					countdownC = 0;
					if (aborted)
					{
						throw null;
					}
				} else
				{
					// the selection counts as unchanged only if it matches the previous one
					boolean isValid = true;
					// With no previous selection there is nothing to match. The types are compared
					// with !=, not equals.
					if (previous == null || current.getType() != previous.getType())
					{
						isValid = false;
					}
					if (isValid)
					{
						if (aborted)
						{
							throw null;
						}
						if (!Entry.sameData(current, previous))
						{
							isValid = false;
						}
					}
					if (isValid)
					{
						if (aborted)
						{
							throw null;
						}
						// The variant is compared only when the current entry does not ignore it.
						// The previous entry's own flag is not consulted.
						if (!current.ignoresVariant())
						{
							if (aborted)
							{
								throw null;
							}
							if (current.variant() != previous.variant())
							{
								isValid = false;
							} else if (aborted)
							{
								throw null;
							}
						}
					}
					if (isValid)
					{
						// An unchanged selection counts down by 1 but stops at 0.
						if (countdownC > 0)
						{
							if (aborted)
							{
								throw null;
							}
							countdownC -= 0x3ed4cbfb ^ 0x3ed4cbfa;
							if (aborted)
							{
								throw null;
							}
						}
					} else
					{
						// A changed selection rearms the countdown at 0x5e ^ 0x76 = 0x28 = 40.
						// countdownC therefore reaches 0 only after 40 more steps with a matching
						// selection.
						countdownC = 0xb32a4a5e ^ 0xb32a4a76;
					}
				}
			} catch (FlowException m)
			{
				throw wrap(m);
			}
			// previous is replaced only after the comparison, so each step compares against the
			// selection seen on the last step that had a viewer.
			previous = current;
		}
	}
	
	public strictfp int getCounter()
	{
		return counter;
	}
	/**
	 * The cast to a type variable is unchecked, so a checked exception passes through without
	 * being declared. The RuntimeException return type lets callers write throw rethrow(m).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable m) throws T
	{
		throw (T) m;
	}
	/**
	 * Resolves the call site in cache slot 0 on first use, then reuses it. A LinkageError during
	 * resolution is stored in the slot rather than thrown here. Any throwable from the call goes
	 * through LinkageCache.pass.
	 */
	private static String decryptSite0(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(0);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(0, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	/**
	 * Looks up the static method "a" with the three-argument bootstrap signature and caches it in
	 * slot 1. A reflective failure is first converted by LinkageCache.failure, so the slot only
	 * ever holds a LinkageCache result.
	 */
	private static MethodHandle bootstrapHandle0()
	{
		LinkageCache handleCache = LinkageCache.cells.get(1);
		if (handleCache == null)
		{
			try
			{
				handleCache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(Tracker.class, "a", bootstrapType()), null);
			} catch (ReflectiveOperationException r)
			{
				handleCache = LinkageCache.keep(1, null, LinkageCache.failure(r));
			} catch (LinkageError r)
			{
				handleCache = LinkageCache.keep(1, null, r);
			}
		}
		return (MethodHandle) handleCache.get();
	}
	/**
	 * This is the standard bootstrap shape: a Lookup, a name and a MethodType, returning a
	 * CallSite.
	 */
	private static MethodType bootstrapType()
	{
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}
	/**
	 * The target takes an int index and a long key and returns a String. invokeExact in the
	 * decryptSite methods must match this exactly, or it throws WrongMethodTypeException.
	 */
	private static MethodType decryptType()
	{
		Class<?>[] parameters = new Class<?>[] { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}
	/**
	 * Same as decryptSite0 but with slot 2. Each decryptSiteN uses slot N+1, except that slot 23
	 * belongs to bootstrapHandle1, so decryptSite22 uses slot 24. Sharing a slot would return
	 * another site's cached target.
	 */
	private static String decryptSite1(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(2);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(2, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite2(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(3);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(3, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite3(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(4);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(4, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite4(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(5);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(5, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite5(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(6);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(6, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite6(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(7);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(7, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite7(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(8);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(8, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite8(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(9);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(9, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite9(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(10);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(10, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite10(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(11);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(11, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite11(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(12);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(12, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite12(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(13);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(13, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite13(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(14);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(14, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite14(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(15);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(15, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite15(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(16);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(16, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite16(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(17);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(17, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite17(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(18);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(18, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite18(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(19);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(19, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite19(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(20);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(20, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite20(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(21);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(21, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	private static String decryptSite21(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(22);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(22, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(22, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
	/**
	 * This is also named "a", but it is found by a different MethodType, so both handles can
	 * coexist. It is cached in slot 23.
	 */
	private static MethodHandle bootstrapHandle1()
	{
		LinkageCache handleCache = LinkageCache.cells.get(23);
		if (handleCache == null)
		{
			try
			{
				handleCache = LinkageCache.keep(23, MethodHandles.lookup().findStatic(Tracker.class, "a", bootstrapSiteType()), null);
			} catch (ReflectiveOperationException r)
			{
				handleCache = LinkageCache.keep(23, null, LinkageCache.failure(r));
			} catch (LinkageError r)
			{
				handleCache = LinkageCache.keep(23, null, r);
			}
		}
		return (MethodHandle) handleCache.get();
	}
	/**
	 * The parameters are a Lookup, a MutableCallSite, a String and an Object array, and the result
	 * is an Object.
	 */
	private static MethodType bootstrapSiteType()
	{
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, parameters);
	}
	private static String decryptSite22(int index, long key)
	{
		LinkageCache stringCache = LinkageCache.cells.get(24);
		if (stringCache == null)
		{
			try
			{
				stringCache = LinkageCache.keep(24, LinkageCache.site(bootstrapHandle0(), MethodHandles.lookup(), "w", decryptType()), null);
			} catch (LinkageError r)
			{
				stringCache = LinkageCache.keep(24, null, r);
			}
		}
		try
		{
			return (String) ((CallSite) stringCache.get()).getTarget().invokeExact(index, key);
		} catch (Throwable m)
		{
			throw LinkageCache.pass(m);
		}
	}
}
