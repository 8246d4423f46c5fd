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
    public static int defaultTexUnit = GL13.GL_TEXTURE0;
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

    // ---- shader uniform values (render/EncryptedStringBuffer sets them) ----

    /** Uses the program (0: none) and the locations of a program's uniforms and attributes by name;
     *  one int set to a uniform (worldgen/DataTable). */
    public static void useProgram(int program) {
        GL20.glUseProgram(program);
    }

    public static int getUniformLocation(int program, CharSequence name) {
        return GL20.glGetUniformLocation(program, name);
    }

    public static int getAttribLocation(int program, CharSequence name) {
        return GL20.glGetAttribLocation(program, name);
    }

    public static void uniform1i(int location, int value) {
        GL20.glUniform1i(location, value);
    }

    public static void uniform1i(int location, java.nio.IntBuffer values) {
        GL20.glUniform1(location, values);
    }

    public static void uniform2i(int location, java.nio.IntBuffer values) {
        GL20.glUniform2(location, values);
    }

    public static void uniform3i(int location, java.nio.IntBuffer values) {
        GL20.glUniform3(location, values);
    }

    public static void uniform4i(int location, java.nio.IntBuffer values) {
        GL20.glUniform4(location, values);
    }

    public static void uniform1f(int location, FloatBuffer values) {
        GL20.glUniform1(location, values);
    }

    public static void uniform2f(int location, FloatBuffer values) {
        GL20.glUniform2(location, values);
    }

    public static void uniform3f(int location, FloatBuffer values) {
        GL20.glUniform3(location, values);
    }

    public static void uniform4f(int location, FloatBuffer values) {
        GL20.glUniform4(location, values);
    }

    public static void uniformMatrix2(int location, boolean transpose, FloatBuffer values) {
        GL20.glUniformMatrix2(location, transpose, values);
    }

    public static void uniformMatrix3(int location, boolean transpose, FloatBuffer values) {
        GL20.glUniformMatrix3(location, transpose, values);
    }

    public static void uniformMatrix4(int location, boolean transpose, FloatBuffer values) {
        GL20.glUniformMatrix4(location, transpose, values);
    }

    public static void attachShader(int program, int shader) {
        GL20.glAttachShader(program, shader);
    }

    // ---- shader programs (__/ShaderLinkHelper) ----
    public static final int LINK_STATUS = GL20.GL_LINK_STATUS;

    public static int createProgram() {
        return GL20.glCreateProgram();
    }

    public static void linkProgram(int program) {
        GL20.glLinkProgram(program);
    }

    public static int getProgramParameter(int program, int pname) {
        return GL20.glGetProgrami(program, pname);
    }

    public static String getProgramInfoLog(int program, int maxLength) {
        return GL20.glGetProgramInfoLog(program, maxLength);
    }

    public static void deleteProgram(int program) {
        GL20.glDeleteProgram(program);
    }

    // ---- framebuffer objects (GL 3.0 entry points); other name: GlFramebuffers (render/Framebuffer) ----

    public static final int FRAMEBUFFER = org.lwjgl.opengl.GL30.GL_FRAMEBUFFER;
    public static final int RENDERBUFFER = org.lwjgl.opengl.GL30.GL_RENDERBUFFER;
    public static final int COLOR_ATTACHMENT0 = org.lwjgl.opengl.GL30.GL_COLOR_ATTACHMENT0;
    public static final int COLOR_ATTACHMENT = COLOR_ATTACHMENT0;
    public static final int DEPTH_ATTACHMENT = org.lwjgl.opengl.GL30.GL_DEPTH_ATTACHMENT;
    public static final int FRAMEBUFFER_COMPLETE = org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_COMPLETE;
    public static final int INCOMPLETE_ATTACHMENT = org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT;
    public static final int INCOMPLETE_MISSING_ATTACHMENT = org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT;
    public static final int INCOMPLETE_DRAW_BUFFER = org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER;
    public static final int INCOMPLETE_READ_BUFFER = org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER;

    /** Whether the GL context has framebuffer objects (GL 3.0 or the ARB extension). */
    public static boolean framebufferSupported() {
        org.lwjgl.opengl.ContextCapabilities caps = org.lwjgl.opengl.GLContext.getCapabilities();
        return caps.OpenGL30 || caps.GL_ARB_framebuffer_object;
    }

    public static int genFramebuffer() {
        return org.lwjgl.opengl.GL30.glGenFramebuffers();
    }

    public static int genRenderbuffer() {
        return org.lwjgl.opengl.GL30.glGenRenderbuffers();
    }

    public static void bindFramebuffer(int target, int framebuffer) {
        org.lwjgl.opengl.GL30.glBindFramebuffer(target, framebuffer);
    }

    public static void bindRenderbuffer(int target, int renderbuffer) {
        org.lwjgl.opengl.GL30.glBindRenderbuffer(target, renderbuffer);
    }

    public static void deleteFramebuffer(int framebuffer) {
        org.lwjgl.opengl.GL30.glDeleteFramebuffers(framebuffer);
    }

    public static void deleteRenderbuffer(int renderbuffer) {
        org.lwjgl.opengl.GL30.glDeleteRenderbuffers(renderbuffer);
    }

    public static void renderbufferStorage(int target, int internalFormat, int width, int height) {
        org.lwjgl.opengl.GL30.glRenderbufferStorage(target, internalFormat, width, height);
    }

    public static void framebufferRenderbuffer(int target, int attachment, int renderbufferTarget, int renderbuffer) {
        org.lwjgl.opengl.GL30.glFramebufferRenderbuffer(target, attachment, renderbufferTarget, renderbuffer);
    }

    public static void framebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level) {
        org.lwjgl.opengl.GL30.glFramebufferTexture2D(target, attachment, textureTarget, texture, level);
    }

    public static int checkFramebufferStatus(int target) {
        return org.lwjgl.opengl.GL30.glCheckFramebufferStatus(target);
    }

    /** Selects the texture unit the client-side texture coordinate array applies to. */
    public static void setClientActiveTexture(int unit) {
        GL13.glClientActiveTexture(unit);
    }

    // Whether chunks are drawn from vertex buffer objects (client/ListedRenderContainer, which draws
    // from display lists, unbinds the buffer when they are). Plain: set by whoever turns them on.
    public static boolean vboEnabled;

    public static boolean useVbo() {
        return vboEnabled;
    }

    // ---- the texture-unit and texture-combiner constants the entity renderer's tint passes set
    //      (__/ShapeRenderer: defaultUnit is defaultTexUnit; texture2 the third unit) ----
    public static int defaultUnit = GL13.GL_TEXTURE0;
    public static int texture2 = GL13.GL_TEXTURE2;
    public static int combine = GL13.GL_COMBINE;
    public static int interpolate = GL13.GL_INTERPOLATE;
    public static int constant = GL13.GL_CONSTANT;
    public static int primaryColor = GL13.GL_PRIMARY_COLOR;
    public static int previous = GL13.GL_PREVIOUS;
    public static int combineRgb = GL13.GL_COMBINE_RGB;
    public static int source0Rgb = GL13.GL_SOURCE0_RGB;
    public static int source1Rgb = GL13.GL_SOURCE1_RGB;
    public static int source2Rgb = GL13.GL_SOURCE2_RGB;
    public static int operand0Rgb = GL13.GL_OPERAND0_RGB;
    public static int operand1Rgb = GL13.GL_OPERAND1_RGB;
    public static int operand2Rgb = GL13.GL_OPERAND2_RGB;
    public static int combineAlpha = GL13.GL_COMBINE_ALPHA;
    public static int source0Alpha = GL13.GL_SOURCE0_ALPHA;
    public static int source1Alpha = GL13.GL_SOURCE1_ALPHA;
    public static int operand0Alpha = GL13.GL_OPERAND0_ALPHA;
    public static int operand1Alpha = GL13.GL_OPERAND1_ALPHA;
}
