/*
 * Holds nodes and payloads in parallel lists kept in step by add and clear.
 */
package __;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Slots {

	//region STATE
	private transient List nodes = new ArrayList<>();
	private transient List payloads = new ArrayList<>();
	//endregion

	public void add(Node node, Payload payload) {
		nodes.add(node);
		payloads.add(payload);
	}

	public void clear() {
		nodes.clear();
		payloads.clear();
	}

	public Payload payload(int index) {
		// Out-of-range indexes return Payloads.NONE.make() instead of throwing as get does.
		if (index < 0 || index >= payloads.size()) return Payloads.NONE.make();
		return (Payload) payloads.get(index);
	}

	public Node get(int index) {
		return (Node) nodes.get(index);
	}

	public int size() {
		return nodes.size();
	}

	//region VIEW
	private transient List view = Arrays.asList(new Node[1]);

	/**
	 * Reuses one list, so each call overwrites what earlier callers hold.
	 */
	public List single(Node node) {
		view.set(0, node);
		return view;
	}
	//endregion
}
