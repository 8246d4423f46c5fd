/*
 * Declares one callback method through which implementers are handed a ResourceManager.
 */
package __;

public interface ReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
