package client;

public interface ElementHandler extends BaseHandler
{
	static final boolean assertionsDisabled = false;

	void handleElement(final Element element);

	void handleGroup(final Group group);
}
