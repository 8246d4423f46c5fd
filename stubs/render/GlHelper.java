// Stand-in for the host's GL extension helper: texture-unit and buffer constants and the calls
// that pick the GL entry point (lightmap coordinates, vertex buffers, shaders). Other names pointed
// here: GlBridge (SharedResource), Lightmap (client/GlowLayer, client/EntityBlockRenderer), and
// ClientState inside GlState, Capabilities (__/MainMenu: shadersSupported).
package render;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;

public class GlHelper {
    /** Whether the GL context runs vertex and fragment shaders (GL 2.1, or the ARB shader extensions). */
    public static boolean shadersSupported() {
        org.lwjgl.opengl.ContextCapabilities caps = org.lwjgl.opengl.GLContext.getCapabilities();
        return caps.OpenGL21 || caps.GL_ARB_vertex_shader && caps.GL_ARB_fragment_shader && caps.GL_ARB_shader_objects;
    }

    public static int textureBase = GL13.GL_TEXTURE0;
    public static int defaultTextureUnit = GL13.GL_TEXTURE0;
    public static int lightmapTexUnit = GL13.GL_TEXTURE1;
    public static int lightmapTextureUnit = GL13.GL_TEXTURE1;
    public static int lightmapUnit = GL13.GL_TEXTURE1;
    public static int textureUnit = GL13.GL_TEXTURE1;
    public static final int GL_ARRAY_BUFFER = GL15.GL_ARRAY_BUFFER;
    public static final int COMPILE_STATUS = GL20.GL_COMPILE_STATUS;

    public static void setTextureUnit(int unit) {
        GL13.glActiveTexture(unit);
    }

    public static void setBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void setLightmapTextureCoords(int unit, float u, float v) {
        GL13.glMultiTexCoord2f(unit, u, v);
    }

    public static void setCoords(int unit, float u, float v) {
        setLightmapTextureCoords(unit, u, v);
    }

    public static void setTextureCoords(int unit, float u, float v) {
        setLightmapTextureCoords(unit, u, v);
    }

    public static void setLightmapCoords(int unit, float u, float v) {
        setLightmapTextureCoords(unit, u, v);
    }

    public static void getFloat(int pname, FloatBuffer params) {
        GL11.glGetFloat(pname, params);
    }

    public static int genBuffer() {
        return GL15.glGenBuffers();
    }

    public static void bindBuffer(int target, int buffer) {
        GL15.glBindBuffer(target, buffer);
    }

    public static void bufferData(int target, ByteBuffer data, int usage) {
        GL15.glBufferData(target, data, usage);
    }

    public static void deleteBuffer(int buffer) {
        GL15.glDeleteBuffers(buffer);
    }

    public static int createShader(int type) {
        return GL20.glCreateShader(type);
    }

    public static void shaderSource(int shader, ByteBuffer source) {
        GL20.glShaderSource(shader, source);
    }

    public static void compileShader(int shader) {
        GL20.glCompileShader(shader);
    }

    public static int getShaderParameter(int shader, int pname) {
        return GL20.glGetShaderi(shader, pname);
    }

    public static String getShaderInfoLog(int shader, int maxLength) {
        return GL20.glGetShaderInfoLog(shader, maxLength);
    }

    public static void deleteShader(int shader) {
        GL20.glDeleteShader(shader);
    }

    public static void attachShader(int program, int shader) {
        GL20.glAttachShader(program, shader);
    }
}
