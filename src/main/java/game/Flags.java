package game;

public class Flags
{
	public transient Node node;
	public transient Mode mode;
	public transient boolean ready;

	public strictfp boolean checkNode()
	{
		return (this.node != null) && (this.node == Node.ROOT);
	}

	public strictfp boolean checkMode()
	{
		return this.mode == Mode.ready;
	}

	public strictfp boolean checkOtherMode()
	{
		return this.mode == Mode.checked;
	}

	public strictfp Node getNode()
	{
		return this.node;
	}

	public strictfp boolean checkNodeState()
	{
		return this.node == Node.checked;
	}

	public strictfp void setReady(boolean readyIn)
	{
		this.ready = readyIn;
	}

	public strictfp void setMode(Mode modeIn)
	{
		this.mode = modeIn;
	}

	public strictfp Mode getMode()
	{
		return this.mode;
	}

	public strictfp void setNode(Node nodeIn)
	{
		this.node = nodeIn;
	}

	public strictfp boolean isReady()
	{
		return this.ready;
	}
}
