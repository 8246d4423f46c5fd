// Stand-in for a graphics add-on class kept under its obfuscated name: the handle a __.RenderTarget
// gives (getHandle); no member called.
package wellevia.client;

public class trolmoment2693 {
}
