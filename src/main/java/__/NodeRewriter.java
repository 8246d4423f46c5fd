package __;

import java.util.List;

public final class NodeRewriter {
	
	/**
	 * Returns a new tree for Property, Reference, Literal and Compound nodes; any other node is
	 * returned as is, and its children are not rewritten.
	 */
	public static final Node rewrite(final Context context, final Node node, final Selector selector) throws CheckedFailure {
		Node result;
		
		if (node instanceof Property) {
			String name = ((Property) node).getName();
			
			if (Resolver.isReference(name)) {
				List<Selector> selectors = Resolver.resolveAll(context, name, Selector.class);
				
				// A reference name must resolve to exactly one Selector; none or several throws
				// InvalidNodeException.
				if (selectors.size() != 1) {
					if (true) throw new InvalidNodeException();
				}
				
				name = selectors.get(0).getName();
			}
			
			// "*" becomes the selector's name only when a selector is given; otherwise it stays
			// "*".
			if (selector != null && name.equals("*"))
				result = new Property(selector.getName(), ((Property) node).getSuffix());
			else result = new Property(name, ((Property) node).getSuffix());
			((Property) result).setIndex(((Property) node).getIndex());
		} else if (node instanceof Reference) {
			result = Resolver.resolve(context, ((Reference) node).getName());
			if ((result) == null) {
				// An unresolved reference becomes an empty literal, so result is never null below.
				result = new Literal("");
			}
		} else if (node instanceof Literal) {
			result = new Literal(((Literal) node).getText());
		} else if (node instanceof Compound) {
			final Object[] children = ((Compound) node).getElements();
			
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof Node) {
					// Rewritten elements go back into the array from getElements; non-Node
					// elements stay as they are.
					children[i] = rewrite(context, (Node) children[i], selector);
				}
			}
			
			result = new Compound(((Compound) node).getType(), children);
		} else {
			// other node types are returned unchanged
			return node;
		}
		
		final Target target = node.getTarget();
		{
			if (target != null) {
				result.setTargetName(target.getName());
			}
		}
		
		for (final Node child : node.getChildren()) {
			result.add(rewrite(context, child, selector));
		}
		
		return result;
	}
}
