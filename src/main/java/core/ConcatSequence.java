package core;

import common.FlowState;

public final class ConcatSequence implements Sequence
{
	transient private Sequence first, second;
	transient private String name;
	
	public static transient boolean failureFlag;
	
	public ConcatSequence(String name, Sequence x, Sequence y)
	{
		String[] obfProbe = FlowState.current();
		this.name=name;
		
		if(obfProbe==null)
		{
			// a missing part is replaced by the other one
			if(x==null) x=y;
			// At least one of x and y must be non-null. With both null, x.isEnabled() throws a
			// NullPointerException.
			if(y==null) y=x;
			first=x; second=y;
			// When x is enabled its snapshot flows into y and the constructor stops. Otherwise x
			// takes y's snapshot, but only if y is enabled.
			if(x.isEnabled()) {y.load(x.snapshot()); return;}
			if(!y.isEnabled()) return;
		}
		else if(!x.isEnabled()) return;
		// the first part takes over the snapshot of the second
		x.load(y.snapshot());
	}
	
	@Override
	public strictfp int length()
	{
		return first.length()+second.length();
	}
	
	@Override
	public strictfp int weight(int count)
	{
		return 0;
	}
	
	@Override
	public strictfp int depth()
	{
		return 0;
	}
	
	@Override
	public strictfp boolean fits(int count, Element bound)
	{
		return true;
	}
	
	@Override
	public strictfp boolean isEmpty()
	{
		// The sequence counts as empty as soon as either part is empty, not only when both are.
		return first.isEmpty() || second.isEmpty();
	}
	
	@Override
	public strictfp void reset()
	{
		first.reset(); second.reset();
	}
	
	@Override
	public strictfp void skip(int kind, int weight)
	{
	}
	
	@Override
	public strictfp void load(Snapshot path)
	{
		first.load(path); second.load(path);
	}
	
	@Override
	public strictfp boolean accepts(Context bound)
	{
		return first.accepts(bound)&&second.accepts(bound);
	}
	
	@Override
	public strictfp void filter(Context bound)
	{
		first.filter(bound); second.filter(bound);
	}
	
	@Override
	public strictfp Snapshot snapshot()
	{
		// The snapshot, name and mark all come from the first part alone.
		return first.snapshot();
	}
	
	public strictfp boolean contains(Node view)
	{
		return first==view||second==view;
	}
	
	@Override
	public strictfp String name()
	{
		return first.name();
	}
	
	@Override
	public strictfp void add(Context state)
	{
		first.add(state); second.add(state);
	}

	@Override
	public strictfp void close()
	{
		first.close(); second.close();
	}

	// indices past the first part continue in the second
	
	@Override
	public strictfp Element elementAt(int index)
	{
		// For example, if the first part has length 3, index 5 reads second.elementAt(2).
		return index<first.length() ? first.elementAt(index) : second.elementAt(index-first.length());
	}

	@Override
	public strictfp Element sliceAt(int start, int end)
	{
		return start<first.length() ? first.sliceAt(start, end) : second.sliceAt(start-first.length(), end);
	}
	
	@Override
	public strictfp String describe()
	{
		// The first part is checked before the second. The own name is used only when neither part
		// is empty.
		if(first.isEmpty()) return first.describe();
		else if(second.isEmpty()) return second.describe();
		else return name;
	}

	@Override
	public strictfp int mark()
	{
		return first.mark();
	}
	
	@Override
	public strictfp void set(int index, Element view)
	{
		if(index<first.length()) first.set(index, view); else second.set(index-first.length(), view);
	}
	
	@Override
	public strictfp Element element(int move)
	{
		return move<first.length() ? first.element(move) : second.element(move-first.length());
	}
	
	@Override
	public strictfp Output open()
	{
		return isEmpty() ? new SimpleOutput(describe()) : new RowOutput(describe(), new Object[0]);
	}
	
	@Override
	public strictfp Cursor createCursor(Owner owner, Context state)
	{
		return new SequenceCursor(owner, this, state);
	}

	@Override
	public strictfp boolean isEnabled()
	{
		return first.isEnabled()||second.isEnabled();
	}
	
}
