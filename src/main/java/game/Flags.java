/*
 * Mutable holder for a node, a mode and a ready flag, with getters, setters and predicates that
 * compare the node or mode to particular enum constants by identity.
 */
package game;

public class Flags
{
	public transient FlagsNode node;
	public transient FlagsMode mode;
	public transient boolean ready;

	public strictfp boolean checkNode()
	{
		// Returns false when no node is set.
		return (this.node != null) && (this.node == FlagsNode.ROOT);
	}

	public strictfp boolean checkMode()
	{
		return this.mode == FlagsMode.ready;
	}

	public strictfp boolean checkOtherMode()
	{
		return this.mode == FlagsMode.checked;
	}

	public strictfp FlagsNode getNode()
	{
		return this.node;
	}

	public strictfp boolean checkNodeState()
	{
		return this.node == FlagsNode.checked;
	}

	public strictfp void setReady(boolean readyIn)
	{
		this.ready = readyIn;
	}

	public strictfp void setMode(FlagsMode modeIn)
	{
		this.mode = modeIn;
	}

	public strictfp FlagsMode getMode()
	{
		return this.mode;
	}

	public strictfp void setNode(FlagsNode nodeIn)
	{
		this.node = nodeIn;
	}

	public strictfp boolean isReady()
	{
		return this.ready;
	}
}
