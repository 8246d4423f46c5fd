// Stand-in for the host's item use action: what holding the use key does with an item (nothing, eat,
// drink, block with it, draw a bow).
package game;

public enum UseAction {
    NONE, EAT, DRINK, BLOCK, BOW;

    // DRINK under the name __/PotionItem reads it by.
    public static final UseAction drink = DRINK;
}
