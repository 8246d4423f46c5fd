// Stand-in for the graphics add-on's path helper of a sky layer (render/RotationConfig names it Format): the
// folder a layer's file stands in, and a layer's source path resolved against it ("./x" is x in that folder).
package render;

public final class LayerPaths {
    private LayerPaths() {
    }

    /** The folder of the path: the text up to and with its last '/', or "" when it has none. */
    public static String trim(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash + 1);
    }

    /** The source resolved against the folder: a source starting with "./" stands in it. */
    public static String merge(String source, String folder) {
        return source.startsWith("./") ? folder + source.substring(2) : source;
    }
}
