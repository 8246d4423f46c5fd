/*
 * Keeps per-FlagType booleans in two arrays indexed by ordinal, a single shared flag, a mutable
 * item list, a handler, and an ElementMatcher that compare delegates to.
 */
package core;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Holds a handler, two sets of per-type flags, a list of items and a matcher used to compare elements.
 */
public class StateTracker
{

	private transient Handlers.Handler handler;

	private transient boolean[] flags;

	/**
	 * Both flag arrays have one slot per FlagType constant. This one is sized where it is
	 * declared, and flags is sized in the constructor.
	 */
	private transient boolean[] otherFlags = new boolean[ FlagType.values().length ];

	private transient boolean flag;

	private transient List items;

	private transient ElementMatcher helper;

	// Shared instance that rejects flag changes and never matches elements.
	public static transient StateTracker disabled = new StateTracker()
	{
		@Override
		protected void clearFlag(FlagType type)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(FlagType type)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean compare(Element left, Element right)
		{
			return false;
		}

	};

	public static transient boolean enabled;

	public void setHandler(Handlers.Handler handler)
	{
		this.handler = handler;
	}

	public void setHelper(ElementMatcher helper)
	{
		this.helper = helper;
	}

	public boolean isSet(FlagType type)
	{
		return flags[ type.ordinal() ];
	}

	public void set(FlagType type)
	{
		flags[ type.ordinal() ] = true;
	}

	public boolean isOtherSet(FlagType type)
	{
		return otherFlags[ type.ordinal() ];
	}

	/**
	 * Does not clear the type's entry. It sets the shared flag to false and marks the type in
	 * otherFlags. After clearFlag(T), isFlag() is false and isOtherSet(T) is true, while isSet(T)
	 * is unchanged.
	 */
	protected void clearFlag(FlagType type)
	{
		flag = false;

		otherFlags[ type.ordinal() ] = true;
	}

	public List getItems()
	{
		// Returns the live list, so changes made by callers show up in items.
		return items;
	}

	public void addItem(TrackedItem item)
	{
		items.add( item );
	}

	public Handlers.Handler getHandler()
	{
		return handler;
	}

	public StateTracker()
	{
		flags = new boolean[ FlagType.values().length ];

		// The shared flag starts true, and only clearFlag sets it to false.
		flag = true;

		items = Lists.newArrayList();

		helper = new ElementMatcher();
	}

	public boolean isFlag()
	{
		return flag;
	}

	public boolean compare(Element left, Element right)
	{
		return helper.matches( left, right );
	}

}
