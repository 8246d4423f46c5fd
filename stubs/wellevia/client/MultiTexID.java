// Stand-in for the graphics add-on's texture id triple: the GL textures that stand for one texture in a
// shader pack (base colour, normal map, specular map).
package wellevia.client;

public class MultiTexID {
    public int base;
    public int norm;
    public int spec;

    public MultiTexID(int base, int norm, int spec) {
        this.base = base;
        this.norm = norm;
        this.spec = spec;
    }
}
