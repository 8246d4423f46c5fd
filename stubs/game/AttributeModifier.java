// Stand-in for the host's attribute modifier: an amount added to or multiplied into an entity attribute
// (operation 0 adds, 1 and 2 multiply), with its id and name, and whether it is saved with the entity.
// Also pointed here: Modifier (game/AbstractActor).
package game;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final int operation;
    private boolean saved = true;

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, int operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public UUID getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public int getOperation() {
        return operation;
    }

    public boolean isSaved() {
        return saved;
    }

    public AttributeModifier setSaved(boolean saved) {
        this.saved = saved;
        return this;
    }

    public AttributeModifier setSaveable(boolean saved) {
        return setSaved(saved);
    }

    /** setSaved under game/AbstractActor's name. */
    public AttributeModifier withFlag(boolean saved) {
        return setSaved(saved);
    }
}
