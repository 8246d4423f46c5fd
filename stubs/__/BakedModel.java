// Stand-in for the host's baked model: a block or item model turned into quads, ready to draw (what the
// model manager __/ReloadingHolder hands out). Plain: no member called. Other names pointed here:
// Resource (__/ReloadingHolder).
package __;

public interface BakedModel {
}
