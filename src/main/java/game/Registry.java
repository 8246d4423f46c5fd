package game;

public final class Registry extends BaseRegistry {
	public static transient boolean sentinel;

	public Registry(final int marker) {
		super(marker);

		entries.clear();
		keys.clear();
		sizes.clear();
		offsets.clear();

		entries.add(new Entry(NameTable.class, 50, 4, 4));
		entries.add(new Entry(LabelTable.class, 100, 4, 4));
		entries.add(new Entry(TitleTable.class, 1, 4, 4));
	}
}
