// Stand-in for the host's noise generator base class. Other names pointed here: NoiseBase, and per
// file NoiseGenerator where it means the noise base.
package __;

public abstract class BaseNoise {
    public BaseNoise() {
    }
}
