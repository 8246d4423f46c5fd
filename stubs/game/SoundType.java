// Stand-in for the host's block sound type: the sound group a block plays when stepped on, placed or
// broken (a name, a volume and a pitch), one constant per group the project names.
// Other names pointed here: SoundTypes, Sounds (where they mean block sound groups).
package game;

public class SoundType {
    public static final SoundType DEFAULT = new SoundType("default", 1.0F, 1.0F);
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType SLIME = new SoundType("slime", 1.0F, 1.0F);

    public final String name;
    public final float volume;
    public final float pitch;

    public SoundType(final String name, final float volume, final float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    public String getName() {
        return this.name;
    }

    public float getVolume() {
        return this.volume;
    }

    public float getPitch() {
        return this.pitch;
    }

    /** The sound played when a block of this group is placed (the group's name). */
    public String getPlaceSound() {
        return this.secondText();
    }

    /** The sound played when a block of this group is broken (the group's name). */
    public String getBreakSound() {
        return this.firstText();
    }

    // The break and place sounds under the names the project's sound groups override them by
    // (__/StringTableOne, StringTableTwo: firstText, secondText; __/BlockSoundVariant: describe, describeAlt).
    public String firstText() {
        return this.describe();
    }

    public String describe() {
        return this.getPrimaryText();
    }

    public String secondText() {
        return this.describeAlt();
    }

    public String describeAlt() {
        return this.getSecondaryText();
    }

    /** The sound played when an entity steps on a block of this group (the group's name). */
    public String getSound() {
        return this.getExtraText();
    }

    // The break, place and step sounds under the names __/SecureStringLoader overrides.
    public String getPrimaryText() {
        return this.name;
    }

    public String getSecondaryText() {
        return this.name;
    }

    public String getExtraText() {
        return this.name;
    }
}
