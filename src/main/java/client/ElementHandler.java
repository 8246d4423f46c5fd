/*
 * Callback contract for receiving single handled elements and element groups.
 */
package client;

public interface ElementHandler extends BaseHandler
{
	static final boolean assertionsDisabled = false;

	void handleElement(final HandledElement element);

	void handleGroup(final ElementGroup group);
}
