/*
 * Maps each registered element class to its ElementInfo.Kind through a static lookup table. The
 * static initializer fills the table once, during class initialization, which the language
 * finishes before kindOf can run. After that, kindOf only reads the table, so every caller sees
 * the same fixed set of entries.
 */
package worldgen;

import com.google.common.collect.Maps;

public final class KindRegistry {
    public static transient boolean loaded;
    // Kind assigned to each registered element class
    private static transient java.util.HashMap<java.lang.Class, ElementInfo.Kind> kinds = Maps.newHashMap();

    static {
        // Thirty-two classes are registered here. Each is PRIMARY except KiloElement and
        // XrayElement, which are SECONDARY. If a class were put twice, the map would keep the kind
        // from its last put.
        kinds.put(AlphaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(BravoElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(CharlieElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(DeltaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(EchoElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(FoxtrotElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(GolfElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(HotelElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(IndiaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(JuliettElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(KiloElement.class, ElementInfo.Kind.SECONDARY);
        kinds.put(LimaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(MikeElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(NovemberElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(OscarElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(PapaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(QuebecElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(RomeoElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(SierraElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(TangoElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(UniformElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(VictorElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(WhiskeyElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(XrayElement.class, ElementInfo.Kind.SECONDARY);
        kinds.put(YankeeElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(ZuluElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(BetaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(GammaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(EpsilonElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(ZetaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(ThetaElement.class, ElementInfo.Kind.PRIMARY);
        kinds.put(OmegaElement.class, ElementInfo.Kind.PRIMARY);
    }

    /**
     * Looks up the kind by exact class, since Class keys compare by identity. A subclass of a
     * registered class, an unregistered class or a null type each get null back, so callers must
     * handle a null result.
     */
    public static final strictfp ElementInfo.Kind kindOf(final java.lang.Class type) {
        return kinds.get(type);
    }
}
