// Stand-in for the graphics add-on's static configuration utility: logging, number and list parsing,
// the client's resources and packs, and the add-on's option flags (held here, set by whoever
// configures the add-on). Other names pointed here: Config and Host where they are used statically
// for this utility; ArrayHelper and ValueUtils (wellevia/client shader options); Engine (__/Renderer);
// Capabilities (__/ImageTexture: isShaders).
package __;

import client.GameClient;
import client.TextureLocation;
import core.Resource;
import options.Settings;
import worldgen.ResourcePack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class Util {
    private static final Logger LOGGER = LogManager.getLogger();
    /** The add-on's version text. */
    public static String version = "";
    /** The add-on's option flags. */
    public static boolean enabled;
    public static boolean active;
    public static boolean antialiasing;
    public static boolean antialiasingConfigured;
    public static boolean anisotropicFiltering;
    public static boolean fastRender;
    public static boolean fireworkParticles = true;
    public static boolean shaders;
    public static boolean shadersOn;
    public static boolean showCapes = true;
    /** Whether the dynamic lights are set to fast: each light is then updated at most twice a second (__/Sampler). */
    public static boolean dynamicLightsFast;

    public static boolean isDynamicLightsFast() {
        return dynamicLightsFast;
    }
    /** Whether the dynamic lights are on (__/HeldItemRenderer then lights the held item with them). */
    public static boolean dynamicLights;

    public static boolean isDynamicLights() {
        return dynamicLights;
    }
    /** The resource packs in use, lowest priority first. */
    public static final List<ResourcePack> packs = new ArrayList<ResourcePack>();

    private Util() {
    }

    public static void log(String message) {
        LOGGER.info(message);
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warn(message);
    }

    /** log under __/Renderer's name. */
    public static void print(String message) {
        log(message);
    }

    /** Whether the add-on is set up to draw its extras (held here, set by whoever sets it up). */
    public static boolean ready;

    public static boolean isReady() {
        return ready;
    }

    /** Shows a two-line message to the user (here: the log). */
    public static void showMessage(String first, String second) {
        LOGGER.info(first + " " + second);
    }

    public static String getVersion() {
        return version;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isAntialiasing() {
        return antialiasing;
    }

    public static boolean isAntialiasingConfigured() {
        return antialiasingConfigured;
    }

    public static boolean isAnisotropicFiltering() {
        return anisotropicFiltering;
    }

    public static boolean isFastRender() {
        return fastRender;
    }

    public static boolean isFireworkParticles() {
        return fireworkParticles;
    }

    public static boolean isShaders() {
        return shaders;
    }

    public static boolean shadersEnabled() {
        return isShaders();
    }

    /** isShaders under __/Region's name (shaders use the extended vertex layout). */
    public static boolean extended() {
        return isShaders();
    }

    /** The client's block texture atlas (__/Region). */
    public static client.TextureMap getTextureMap() {
        return GameClient.getInstance().getTextureMapBlocks();
    }

    public static boolean isShadersOn() {
        return shadersOn;
    }

    public static boolean showCapes() {
        return showCapes;
    }

    /** The add-on's custom colours and vignette options (client/IngameOverlay, client/HudRenderer). */
    public static boolean customColors;
    public static boolean vignette = true;

    public static boolean isCustomColors() {
        return customColors;
    }

    public static boolean hasCustomColors() {
        return customColors;
    }

    /** isCustomColors under client/GlowSpriteRenderer's name. */
    public static boolean isColorOverrideEnabled() {
        return customColors;
    }

    /** isCustomColors under client/TintedLayer's name. */
    public static boolean isColorAdjustEnabled() {
        return customColors;
    }

    public static boolean isVignetteEnabled() {
        return vignette;
    }

    /** The number in the text, or the default when there is none. */
    public static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static float parseFloat(String text, float fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The parts of the text between any of the delimiter characters (empty parts dropped). */
    public static String[] split(String text, String delimiters) {
        StringTokenizer tokens = new StringTokenizer(text, delimiters);
        List<String> parts = new ArrayList<String>();
        while (tokens.hasMoreTokens()) {
            parts.add(tokens.nextToken());
        }
        return parts.toArray(new String[0]);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** A copy of the array, of the same component type, with the element added at the end. */
    public static Object[] append(Object[] array, Object element) {
        Object[] grown = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
        System.arraycopy(array, 0, grown, 0, array.length);
        grown[array.length] = element;
        return grown;
    }

    /** split under the name the shader options use (wellevia/client/ShaderOptionLine). */
    public static String[] tokenize(String text, String delimiters) {
        return split(text, delimiters);
    }

    /** A copy of the array, of the same component type, with the element put in at the index. */
    public static Object[] insert(Object[] array, Object element, int index) {
        Object[] grown = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
        System.arraycopy(array, 0, grown, 0, index);
        grown[index] = element;
        System.arraycopy(array, index, grown, index + 1, array.length - index);
        return grown;
    }

    /** Whether the two are equal (both null counts as equal). */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Whether the candidate is one of the entries (no entries: any candidate). */
    public static boolean matches(Object candidate, Object[] entries) {
        if (entries == null) {
            return true;
        }
        for (Object entry : entries) {
            if (entry == candidate || entry != null && entry.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /** The client's resource manager. */
    public static ResourceManager fileSystem() {
        return GameClient.getInstance().getResourceManager();
    }

    /** The game client, under render/BufferBuilder's name. */
    public static GameClient getFormat() {
        return GameClient.getInstance();
    }

    /** The game options. */
    public static Settings getCache() {
        return GameClient.getInstance().settings;
    }

    public static ResourcePack[] getSources() {
        return packs.toArray(new ResourcePack[0]);
    }

    /** The highest-priority pack that holds the location, or null. */
    public static ResourcePack getSource(TextureLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            if (packs.get(i).exists(location)) {
                return packs.get(i);
            }
        }
        return null;
    }

    public static boolean exists(ResourceManager manager, TextureLocation location) {
        try {
            return manager.getResource(location) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static InputStream open(ResourceManager manager, TextureLocation location) throws IOException {
        Resource resource = manager.getResource(location);
        return resource == null ? null : resource.getInputStream();
    }

    public static boolean hasResource(TextureLocation location) {
        return exists(fileSystem(), location);
    }

    public static InputStream getResourceStream(TextureLocation location) throws IOException {
        return open(fileSystem(), location);
    }

    /** getResourceStream under app/CustomSkyLayers' name. */
    public static InputStream open(TextureLocation location) throws IOException {
        return getResourceStream(location);
    }

    /** PLACEHOLDER: the settings app/CustomSkyLayers reads its version from (draws no sky layer below 8); which
     *  settings and which value the tree does not say. */
    public static unresolved.customskylayers.Config config() {
        return unresolved.customskylayers.Config.INSTANCE;
    }

    /** PLACEHOLDER: the flag app/CustomSkyLayers.load asks before it loads the sky layers; nothing sets it. */
    public static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    /** The add-on's own resource at a class-path path (null when there is none). */
    public static InputStream open(String path) {
        return Util.class.getResourceAsStream(path);
    }

    // ---- __/TextureVariants' forms ----

    /** areEqual and warn under __/SpriteSheetLoader's names. */
    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static void report(String message) {
        warn(message);
    }

    // ---- __/TileLoader's forms ----

    /**
     * The paths of a pack's files under a prefix with a suffix; the stand-in packs list no files, so these
     * are the default paths given (none when null).
     */
    public static String[] loadSource(ResourcePack pack, String prefix, String suffix, String[] defaults) {
        return defaults == null ? new String[0] : defaults.clone();
    }

    /** The elements of the array in order, separated by ", " (__/ColorMap). */
    public static String arrayToString(Object[] array) {
        if (array == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(array[i]);
        }
        return builder.toString();
    }

    /** An integer hash of the value (__/ColorMap spreads rows with it). PLACEHOLDER: which mix of the bits the
     *  tree does not say; the value as given. */
    public static int intHash(int x) {
        return x;
    }

    /** The directory part of a path (up to its last '/'; empty when it has none). */
    public static String getBasePath(String path) {
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index);
    }

    /** A path starting with "./" taken relative to the directory; any other path as it is. */
    public static String resolvePath(String path, String baseDir) {
        if (path == null || !path.startsWith("./")) {
            return path;
        }
        return baseDir.isEmpty() ? path.substring(2) : baseDir + "/" + path.substring(2);
    }

    /** The bytes of the resource at a path, from a resource manager (__/ResourceLoader). */
    public static byte[] readBytes(String path, ResourceManager manager) throws IOException {
        try (InputStream stream = open(manager, new TextureLocation(path))) {
            if (stream == null) {
                throw new java.io.FileNotFoundException(path);
            }
            return stream.readAllBytes();
        }
    }

    /** Whether the add-on's random texture variants are on (held here, set by whoever configures the add-on). */
    public static boolean randomTextures;

    public static boolean isFeatureEnabled() {
        return randomTextures;
    }

    public static void debug(String message) {
        LOGGER.debug(message);
    }

    /** Whether the pack that holds the location is the default pack (the first, lowest of the packs). */
    public static boolean isFromDefaultPack(TextureLocation location) {
        ResourcePack source = getSource(location);
        return source != null && source == packs.get(0);
    }

    /** The whole stream as text. */
    public static String readInputStream(InputStream stream) throws IOException {
        return new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A number mixed from a block position and a face, the same each time for the same pair. */
    public static int getRandom(world.BlockPos pos, int face) {
        int hash = pos.getX() * 3129871 ^ pos.getZ() * 116129781 ^ pos.getY();
        hash = hash * hash * 42317861 + hash * 11 + face;
        return hash >>> 16;
    }

    /** log under __/TextureRegistry's names (ShaderConfig there). */
    public static void logMessage(String message) {
        log(message);
    }

    public static void logLine(String message) {
        log(message);
    }

    /** PLACEHOLDER: the text __/TextureRegistry appends to its reload log line; what it names the tree does not
     *  tell: empty. */
    public static String getLogLabel() {
        return "";
    }

    /** The dynamic texture __/TextureRegistry registers under one hidden name, as the add-on gives it for shaders;
     *  no shader pack here: the texture as it is. */
    public static client.DynamicTexture wrapSpec(client.DynamicTexture texture) {
        return texture;
    }

    /** isShadersOn under __/TextureRegistry's name. */
    public static boolean isShaderPackActive() {
        return isShadersOn();
    }
}
