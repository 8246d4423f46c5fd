// Stand-in for what worldgen/KindRegistry's table names: a kind (ElementInfo.Kind: PRIMARY,
// SECONDARY) for each of 32 element classes (AlphaElement ... OmegaElement). PLACEHOLDERS: which
// classes these are, and what the kinds mean, only outside knowledge could tell (none of the classes
// is in the tree under these names); each placeholder class is empty, a kind is its constant.
package worldgen;

public final class ElementInfo {
    private ElementInfo() {
    }

    public enum Kind {
        PRIMARY, SECONDARY
    }
}

final class AlphaElement {
}

final class BravoElement {
}

final class CharlieElement {
}

final class DeltaElement {
}

final class EchoElement {
}

final class FoxtrotElement {
}

final class GolfElement {
}

final class HotelElement {
}

final class IndiaElement {
}

final class JuliettElement {
}

final class KiloElement {
}

final class LimaElement {
}

final class MikeElement {
}

final class NovemberElement {
}

final class OscarElement {
}

final class PapaElement {
}

final class QuebecElement {
}

final class RomeoElement {
}

final class SierraElement {
}

final class TangoElement {
}

final class UniformElement {
}

final class VictorElement {
}

final class WhiskeyElement {
}

final class XrayElement {
}

final class YankeeElement {
}

final class ZuluElement {
}

final class BetaElement {
}

final class GammaElement {
}

final class EpsilonElement {
}

final class ZetaElement {
}

final class ThetaElement {
}

final class OmegaElement {
}
