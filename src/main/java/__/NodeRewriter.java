/*
 * Rebuilds a text component tree for a command sender. Cipher references get their names resolved
 * through selectors, selector components become their description, and plain and formatted text
 * are recreated. Each rebuilt node takes a copy of the original style, and its siblings are
 * rewritten recursively. Unknown node kinds come back as the same object, untouched.
 */
package __;

import java.util.List;
import game.CommandSender;
import game.CommandException;
import game.EntityNotFoundException;
import game.TextComponent;
import game.TextStyle;
import game.SelectorComponent;
import game.PlainTextComponent;
import game.FormattedComponent;
import worldgen.CipherReference;

public final class NodeRewriter {
	
	/**
	 * The same context and selector pass to every recursive call, and any CommandException from a
	 * nested node aborts the whole rewrite.
	 */
	public static final TextComponent rewrite(final CommandSender context, final TextComponent node, final Entity selector) throws CommandException {
		TextComponent result;
		
		if (node instanceof CipherReference) {
			String name = ((CipherReference) node).getName();
			
			// A well-formed selector must match exactly one entity, so both zero and several
			// matches throw EntityNotFoundException.
			if (Selectors.isWellFormed(name)) {
				List<Entity> selectors = Selectors.findAll(context, name, Entity.class);
				
				if (selectors.size() != 1) {
					if (true) throw new EntityNotFoundException();
				}
				
				name = selectors.get(0).getName();
			}
			
			// "*" is replaced by the given entity's name only when one is supplied; with a null
			// selector it stays literal.
			if (selector != null && name.equals("*"))
				result = new CipherReference(selector.getName(), ((CipherReference) node).getOwner());
			else result = new CipherReference(name, ((CipherReference) node).getOwner());
			((CipherReference) result).setValue(((CipherReference) node).getValue());
		} else if (node instanceof SelectorComponent) {
			result = Selectors.describe(context, ((SelectorComponent) node).getPattern());
			// A null description becomes empty plain text so the style and sibling steps below
			// still have a node.
			if ((result) == null) {
				result = new PlainTextComponent("");
			}
		} else if (node instanceof PlainTextComponent) {
			result = new PlainTextComponent(((PlainTextComponent) node).getText());
		} else if (node instanceof FormattedComponent) {
			final Object[] children = ((FormattedComponent) node).getFormatArgs();
			
			// Only TextComponent arguments are rewritten; other format arguments are passed on as
			// they are.
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof TextComponent) {
					children[i] = rewrite(context, (TextComponent) children[i], selector);
				}
			}
			
			result = new FormattedComponent(((FormattedComponent) node).getKey(), children);
		} else {
			// other node types are returned unchanged
			return node;
		}
		
		final TextStyle target = node.getStyle();
		{
			if (target != null) {
				result.setStyle(target.copy());
			}
		}
		
		for (final TextComponent child : node.getSiblings()) {
			result.appendSibling(rewrite(context, child, selector));
		}
		
		return result;
	}
}
