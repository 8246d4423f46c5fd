// Stand-in for the host's enchantment target kinds: which items an enchantment applies to. Other
// names pointed here: EnchantmentTarget, ItemCategory (game/DesStringEntry), CreativeTab (__/DiggingItem).
package __;

public enum EnchantmentType {
    HEAD, ARMOR_CHEST, ARMOR_FEET, WEAPON, BREAKABLE, BOW, STANDARD, TOOLS,
    // every item (app/FormattedText)
    GENERAL,
    // the kinds worldgen/Tier names (its own kind, and the extra one of one level); which kinds they
    // are the code does not say
    TIER, TIER_EXTRA,
    // the kind __.Enchantment.registerEnchantments makes game/FishingSpeedStat ("fishingSpeed") with:
    // PLACEHOLDER, the code hands the kind in and names none
    FISHING;

    /** Whether an enchantment of this kind takes the item. PLACEHOLDER: the stand-in sorts no items into
     *  kinds, so only GENERAL takes any (__/StringDecoder, the enchantment helper, asks it). */
    public boolean canEnchantItem(game.Item item) {
        return this == GENERAL;
    }
}
