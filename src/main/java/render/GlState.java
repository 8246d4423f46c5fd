package render;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;

public final class GlState {

    private static transient long cipherKey = Bootstrap2.combine(0x6d0fa241e6067dc7L ^ 0xd1aac61267391edcL,
            0x18bd12916f3a83e0L ^ 0xf57bb658a242dad9L, MethodHandles.lookup().lookupClass())
            .update(0xca9283c1437b1295L ^ 0xca92cf4e999033b5L);

    private static transient Map threadCiphers;

    private static transient String[] identity;

    private static transient String[] cachedValue;

    public static transient boolean abortFlag;

    private static transient MatrixStack matrixStack;

    private static transient CoordStates coordStates;

    private static transient int activeUnit;

    private static transient TextureUnit[] textureUnits;

    private static transient int shadeModel;

    private static transient AlphaState alphaState;

    private static transient BlendState blendState;

    private static transient ColorMaterialState colorMaterial;

    private static transient LogicOpState logicOp;

    private static transient FogState fogState;

    private static transient MatrixStack[] matrixStacks;

    private static transient DepthState depthState;

    private static transient PolygonOffsetState polygonOffset;

    private static transient StateFlush viewportState;

    private static transient ClearState clearState;

    public static transient boolean clearEnabled;

    private static transient MatrixStack projectionStack;

    private static transient ColorMaskState colorMask;

    private static transient ClearColorState clearColor;

    private static transient CullState cullState;

    private static transient String label;

    private static transient MatrixStack textureStack;

    static {
        try {
            threadCiphers = new HashMap<>(13);
            long bootSeed = cipherKey ^ (0xcbdd2dc9b6727771L ^ 0xcbdd267a327a6832L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int opmode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (bootSeed >>> 56);
            int byteIndex = 1;
            while (byteIndex < 8) {
                keyData[byteIndex] = (byte) (bootSeed << byteIndex * 8 >>> 56);
                ++byteIndex;
                if (abortFlag) {
                    throw null;
                }
            }
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Decrypts the packed string table; each entry is prefixed by its length
            String[] parts = new String[5];
            int partIndex = 0;
            String encodedData = "";
            int limit = "".length();
            int packageLength = 24;
            int index = -1;
            decode: while (true) {
                ++index;
                String segment = encodedData.substring(index, index + packageLength);
                int operationMode = -1;
                if (abortFlag) {
                    throw null;
                }
                do {
                    String decoded = bytesToString(cipher.doFinal(segment.getBytes("ISO-8859-1"))).intern();
                    switch (operationMode) {
                        case 0: {
                            parts[partIndex++] = decoded;
                            if ((index += packageLength) < limit) {
                                packageLength = encodedData.charAt(index);
                                if (abortFlag) {
                                    throw null;
                                }
                                break;
                            }
                            identity = parts;
                            cachedValue = new String[5];
                            label = decryptSite0(23970, 0xb80fa9807789de7L ^ 0x7120a95608dea7a7L ^ bootSeed);
                            if (abortFlag) {
                                throw null;
                            }
                            alphaState = new AlphaState();
                            projectionStack = new MatrixStack(2896);
                            matrixStacks = new MatrixStack[8];
                            colorMaterial = new ColorMaterialState();
                            blendState = new BlendState();
                            depthState = new DepthState();
                            fogState = new FogState();
                            cullState = new CullState();
                            polygonOffset = new PolygonOffsetState();
                            logicOp = new LogicOpState();
                            coordStates = new CoordStates();
                            clearState = new ClearState();
                            viewportState = new StateFlush();
                            textureStack = new MatrixStack(2977);
                            activeUnit = 0;
                            textureUnits = new TextureUnit[32];
                            shadeModel = 7425;
                            matrixStack = new MatrixStack(32826);
                            colorMask = new ColorMaskState();
                            clearColor = new ClearColorState();
                            clearEnabled = true;
                            int stackIndex = 0;
                            if (abortFlag) {
                                throw null;
                            }
                            for (; stackIndex < 8; stackIndex++) {
                                matrixStacks[stackIndex] = new MatrixStack(16384 + stackIndex);
                            }
                            int unitIndex = 0;
                            if (abortFlag) {
                                throw null;
                            }
                            for (; unitIndex < textureUnits.length; unitIndex++) {
                                textureUnits[unitIndex] = new TextureUnit();
                            }
                            break decode;
                        }
                        default:
                            parts[partIndex++] = decoded;
                            if ((index += packageLength) < limit) {
                                packageLength = encodedData.charAt(index);
                                if (abortFlag) {
                                    throw null;
                                }
                                continue decode;
                            }
                            encodedData = "";
                            limit = "".length();
                            packageLength = 16;
                            index = -1;
                            break;
                    }
                    ++index;
                    segment = encodedData.substring(index, index + packageLength);
                    operationMode = 0;
                } while (!abortFlag);
                throw null;
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    public static final strictfp void alphaFunc(int operation, float arg) {
        try {
            long key = cipherKey ^ (0xcbe649a5bfd56a5bL ^ 0xcbe656e7fe2a7798L);
            if (operation == alphaState.func) {
                if (arg == alphaState.ref) return;
                if (abortFlag) {
                    throw null;
                }
            }
            alphaState.func = operation;
            alphaState.ref = arg;
            GL11.glAlphaFunc(operation, arg);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void setActiveTextureUnit(int index) {
        try {
            long key = cipherKey ^ (0x24d3d8f0ae4c8768L ^ 0x24d3c3ca54b172b5L);
            if (activeUnit == index - GlHelper.textureBase) return;
            activeUnit = index - GlHelper.textureBase;
            GlHelper.setTextureUnit(index);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void callList(int list) {
        GL11.glCallList(list);
    }

    public static final strictfp void popMatrix() {
        GL11.glPopMatrix();
    }

    public static final strictfp void cullFace(int mode) {
        try {
            long key = cipherKey ^ (0xd0150485ec465e3cL ^ 0xd0150a00acf46403L);
            if (mode == cullState.mode) return;
            cullState.mode = mode;
            GL11.glCullFace(mode);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void deleteTextures(IntBuffer textures) {
        textures.rewind();
        if (abortFlag) {
            throw null;
        }
        while (true) {
            if (textures.position() >= textures.limit()) {
                textures.rewind();
                return;
            }
            GlState.deleteTextures(textures.get());
        }
    }

    public static final strictfp void viewport(int x, int y, int width, int height) {
        GL11.glViewport(x, y, width, height);
    }

    public static final strictfp void colorMaterial(int face, int mode) {
        try {
            long key = cipherKey ^ (0x6e6ff5cc9e373971L ^ 0x6e6fdd495d5696bdL);
            if (face == colorMaterial.face) {
                if (mode == colorMaterial.mode) return;
                if (abortFlag) {
                    throw null;
                }
            }
            colorMaterial.face = face;
            colorMaterial.mode = mode;
            GL11.glColorMaterial(face, mode);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void deleteTextures(int texture) {
        try {
            long key = cipherKey ^ (0x957abf37b0978873L ^ 0x957aacd8d96e1fd0L);
            if (texture == 0) return;
            GL11.glDeleteTextures(texture);
            TextureUnit[] units = textureUnits;
            int n = units.length;
            int n2 = 0;
            if (abortFlag) {
                throw null;
            }
            while (n2 < n) {
                TextureUnit unit = units[n2];
                if (unit.id == texture) {
                    unit.id = 0;
                    if (abortFlag) {
                        throw null;
                    }
                }
                ++n2;
            }
            return;
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
    }

    public static final strictfp void popAttrib() {
        GL11.glPopAttrib();
    }

    public static final strictfp void texGeni(TexCoord axis, int mode) {
        try {
            long key = cipherKey ^ (0xcbceb1598854ea80L ^ 0xcbcedc4acba3caefL);
            CoordState state = GlState.coordState(axis);
            if (mode == state.mode) return;
            state.mode = mode;
            GL11.glTexGeni(state.coord, 9472, mode);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void scale(float x, float y, float z) {
        GL11.glScalef(x, y, z);
    }

    public static final strictfp void flushFogBlend() {
        fogState.blend.flush();
    }

    public static final strictfp void flushTextureStack() {
        textureStack.flush();
    }

    public static final strictfp void setFogStart(float start) {
        try {
            long key = cipherKey ^ (0xc8f7216865fb0fdfL ^ 0xc8f74e66ad73ee97L);
            if (start == fogState.fogStart) return;
            fogState.fogStart = start;
            GL11.glFogf(2914, start);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void flushPolygonOffset() {
        polygonOffset.stack.flush();
    }

    private static final strictfp String bytesToString(byte[] bytes) {
        char[] resultChars = new char[bytes.length];
        int resultIndex = 0;
        int byteIndex = 0;
        while (byteIndex < resultChars.length) {
            char byteVal;
            char value;
            if ((byteVal = (char)(255 & bytes[byteIndex])) < '\u00c0') {
                resultChars[resultIndex++] = byteVal;
            } else if (byteVal < '\u00e0') {
                value = (char)(byteVal & 31);
                value = (char)(value << 6);
                ++byteIndex;
                value = (char)(value | (char)(bytes[byteIndex] & 63));
                resultChars[resultIndex++] = value;
            } else if (byteIndex < bytes.length - 2) {
                value = (char)(byteVal & 15);
                value = (char)(value << 12);
                ++byteIndex;
                value = (char)(value | (char)((bytes[byteIndex] & 63) << 6));
                ++byteIndex;
                value = (char)(value | (char)(bytes[byteIndex] & 63));
                resultChars[resultIndex++] = value;
            }
            ++byteIndex;
            if (!abortFlag) continue;
            throw null;
        }
        return new String(resultChars, 0, resultIndex);
    }

    public static final strictfp void colorMask(boolean x, boolean arg, boolean blue, boolean alpha) {
        try {
            long key = cipherKey ^ (0x300e735bb77efbbeL ^ 0x300e14b5b86a2fbeL);
            if (x == colorMask.red && arg == colorMask.green) {
                if (abortFlag) {
                    throw null;
                }
                if (blue == colorMask.blue) {
                    if (abortFlag) {
                        throw null;
                    }
                    if (alpha == colorMask.alpha) return;
                    if (abortFlag) {
                        throw null;
                    }
                }
            }
            colorMask.red = x;
            colorMask.green = arg;
            colorMask.blue = blue;
            colorMask.alpha = alpha;
            GL11.glColorMask(x, arg, blue, alpha);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void flushProjection() {
        projectionStack.flush();
    }

    public static final strictfp void flushBlend() {
        blendState.stack.flush();
    }

    public static final strictfp void bindCurrentTexture() {
        GL11.glBindTexture(3553, textureUnits[activeUnit].id);
    }

    public static final strictfp void applyPolygonOffset() {
        polygonOffset.stack.apply();
    }

    public static final strictfp void applyProjection() {
        projectionStack.apply();
    }

    public static final strictfp void multMatrix(FloatBuffer matrix) {
        GL11.glMultMatrix(matrix);
    }

    public static final strictfp void rotate(float angle, float x, float y, float z) {
        GL11.glRotatef(angle, x, y, z);
    }

    public static final strictfp void color3f(float red, float green, float blue) {
        GlState.color4f(red, green, blue, 1.0f);
    }

    public static final strictfp int textureUnitIndex() {
        return GlHelper.textureBase + activeUnit;
    }

    public static final strictfp void blendFunc(int sfactor, int dfactor) {
        try {
            long key = cipherKey ^ (0xfcae00d5cb1c13d9L ^ 0xfcae798d235e1d22L);
            if (sfactor == blendState.src) {
                if (dfactor == blendState.dst) return;
                if (abortFlag) {
                    throw null;
                }
            }
            blendState.src = sfactor;
            blendState.dst = dfactor;
            GL11.glBlendFunc(sfactor, dfactor);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void flushStack(int index) {
        matrixStacks[index].flush();
    }

    public static final strictfp void resetColor() {
        GlState.clearColor.red = -1.0f;
        GlState.clearColor.green = -1.0f;
        GlState.clearColor.blue = -1.0f;
        GlState.clearColor.alpha = -1.0f;
    }

    public static final strictfp void flushFogBlendAux() {
        fogState.blend.apply();
    }

    private static final strictfp CallSite bootstrap(MethodHandles.Lookup callerClass, String methodName, MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);
        try {
            MethodHandle invoker = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = callerClass;
            args[1] = callSite;
            args[2] = methodName;
            MethodHandle target = MethodHandles.insertArguments(invoker, 0, args);
            target = MethodHandles.explicitCastArguments(target, type);
            callSite.setTarget(target);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder(" /trolmoment1557").append(" : ").append(methodName).append(" : ").append(type.toString()).toString(), e);
        }
        if (abortFlag) {
            throw null;
        }
        return callSite;
    }

    public static final strictfp void applyColorMaterial() {
        colorMaterial.stack.apply();
    }

    private static final strictfp CoordState coordState(TexCoord axis) {
        try {
            long key = cipherKey ^ (0x6c6aaf524dc5bf87L ^ 0x6c6a80592503ff99L);
            switch (axis) {
                case S: {
                    return coordStates.s;
                }
                case T: {
                    return coordStates.t;
                }
                case R: {
                    return coordStates.r;
                }
                case Q: {
                    return coordStates.q;
                }
            }
            return coordStates.s;
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
    }

    public static final strictfp void pushMatrix() {
        GL11.glPushMatrix();
    }

    public static final strictfp void clearColor(float red, float green, float blue, float alpha) {
        try {
            long key = cipherKey ^ (0x82bc3e58c3e91497L ^ 0x82bc14b54c83bae3L);
            String[] sIdx = FlowState.current();
            float value;
            float cached;
            apply: {
                update: {
                    value = red;
                    cached = clearState.color.red;
                    if (sIdx != null) break apply;
                    if (value != cached) break update;
                    if (abortFlag) {
                        throw null;
                    }
                    value = green;
                    cached = clearState.color.green;
                    if (sIdx != null) break apply;
                    if (abortFlag) {
                        throw null;
                    }
                    if (value != cached) break update;
                    if (abortFlag) {
                        throw null;
                    }
                    value = blue;
                    cached = clearState.color.blue;
                    if (sIdx != null) break apply;
                    if (abortFlag) {
                        throw null;
                    }
                    if (value != cached) break update;
                    if (abortFlag) {
                        throw null;
                    }
                    value = alpha;
                    cached = clearState.color.alpha;
                    if (sIdx != null) break apply;
                    if (abortFlag) {
                        throw null;
                    }
                    if (value == cached) return;
                    if (abortFlag) {
                        throw null;
                    }
                }
                clearState.color.red = red;
                clearState.color.green = green;
                clearState.color.blue = blue;
                clearState.color.alpha = alpha;
                value = red;
                cached = green;
                if (abortFlag) {
                    throw null;
                }
            }
            GL11.glClearColor(value, cached, blue, alpha);
            return;
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
    }

    public static final strictfp void polygonOffset(float factor, float units) {
        try {
            long key = cipherKey ^ (0xd234e50e3491d946L ^ 0xd234d00771a681d4L);
            if (factor == polygonOffset.factor) {
                if (units == polygonOffset.units) return;
                if (abortFlag) {
                    throw null;
                }
            }
            polygonOffset.factor = factor;
            polygonOffset.units = units;
            GL11.glPolygonOffset(factor, units);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void setFogEnd(float end) {
        try {
            long key = cipherKey ^ (0x82572a58e37ebe99L ^ 0x825755c87e2b8e87L);
            if (end == fogState.fogEnd) return;
            fogState.fogEnd = end;
            GL11.glFogf(2916, end);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void pushAttrib() {
        GL11.glPushAttrib(8256);
    }

    public static final strictfp void applyBlend() {
        blendState.stack.apply();
    }

    public static final strictfp void depthMask(boolean flag) {
        try {
            long key = cipherKey ^ (0x3d5f84098374a8d9L ^ 0x3d5fdfe004e07593L);
            if (flag == depthState.writeMask) return;
            depthState.writeMask = flag;
            GL11.glDepthMask(flag);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void flushColorMaterial() {
        colorMaterial.stack.flush();
    }

    public static final strictfp void flushCoord(TexCoord axis) {
        GlState.coordState(axis).stack.flush();
    }

    public static final strictfp void applyTextureUnit() {
        textureUnits[activeUnit].stack.apply();
    }

    public static final strictfp void applyAlpha() {
        alphaState.blend.apply();
    }

    public static final strictfp void flushDepth() {
        depthState.stack.flush();
    }

    public static final strictfp void color4f(float red, float green, float blue, float alpha) {
        try {
            long key = cipherKey ^ (0xf1fdbf59e5605525L ^ 0xf1fde63b5edcb01cL);
            if (red == clearColor.red && green == clearColor.green) {
                if (abortFlag) {
                    throw null;
                }
                if (blue == clearColor.blue) {
                    if (abortFlag) {
                        throw null;
                    }
                    if (alpha == clearColor.alpha) return;
                    if (abortFlag) {
                        throw null;
                    }
                }
            }
            clearColor.red = red;
            clearColor.green = green;
            clearColor.blue = blue;
            clearColor.alpha = alpha;
            GL11.glColor4f(red, green, blue, alpha);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void logState() {
        try {
            long key = cipherKey ^ (0xd783f31b5895b336L ^ 0xd783e4e1a974f31bL);
            if (!Debug.isEnabled()) return;
            int serverTex = GL11.glGetInteger(34016);
            int clientTex = GL11.glGetInteger(32873);
            int index = textureUnitIndex();
            int boundTex = activeTextureId();
            if (boundTex <= 0) return;
            if (serverTex == index) {
                if (abortFlag) {
                    throw null;
                }
                if (clientTex == boundTex) return;
                if (abortFlag) {
                    throw null;
                }
            }
            Debug.log(new StringBuilder(decryptSite4(26945, 0xe338ab7c95d8e64aL ^ 0x90f0d7d62827b781L ^ key)).append(index)
                    .append(decryptSite3(26296, 0x72a4bc7069b16449L ^ 0xd3f72eea2f0ba7fL ^ key)).append(serverTex)
                    .append(decryptSite2(15221, 0x4968389e852ea646L ^ 0x432155fede7b25beL ^ key)).append(boundTex)
                    .append(decryptSite1(10952, 0x273e471f1290ab0dL ^ 0x4d722c058cad394aL ^ key)).append(clientTex).toString());
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void applyCoord(TexCoord axis) {
        GlState.coordState(axis).stack.apply();
    }

    public static final strictfp int activeTextureId() {
        return textureUnits[activeUnit].id;
    }

    public static final strictfp void translate(double x, double y, double z) {
        GL11.glTranslated(x, y, z);
    }

    public static final strictfp void clearDepth(double depth) {
        try {
            long key = cipherKey ^ (0xec9b9989ce265126L ^ 0xec9bf1b10d0012f3L);
            if (depth == clearState.depth) return;
            clearState.depth = depth;
            GL11.glClearDepth(depth);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void getFloat(int pname, FloatBuffer params) {
        GL11.glGetFloat(pname, params);
    }

    public static final strictfp void flushLogicOp() {
        logicOp.stack.flush();
    }

    public static final strictfp void ortho(double left, double right, double bottom, double top, double zNear, double zFar) {
        GL11.glOrtho(left, right, bottom, top, zNear, zFar);
    }

    public static final strictfp void bindTexture(int texture) {
        try {
            long key = cipherKey ^ (0xc3a42ba654201151L ^ 0xc3a4240d29f8308bL);
            if (texture == textureUnits[activeUnit].id) return;
            textureUnits[activeUnit].id = texture;
            GL11.glBindTexture(3553, texture);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void applyStack(int index) {
        matrixStacks[index].apply();
    }

    public static final strictfp void logicOp(int opcode) {
        try {
            long key = cipherKey ^ (0xd1f7ebd948fbdf2dL ^ 0xd1f7f2b07d7824e1L);
            if (opcode == logicOp.op) return;
            logicOp.op = opcode;
            GL11.glLogicOp(opcode);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void texGen(TexCoord axis, int x, FloatBuffer params) {
        GL11.glTexGen(GlState.coordState(axis).coord, x, params);
    }

    public static final strictfp void blendFuncSeparate(int sfactorRGB, int dfactorRGB, int sfactorAlpha, int dfactorAlpha) {
        try {
            long key = cipherKey ^ (0x816b93c0f2cf62f8L ^ 0x816b86ead7b350dbL);
            if (sfactorRGB == blendState.src && dfactorRGB == blendState.dst) {
                if (abortFlag) {
                    throw null;
                }
                if (sfactorAlpha == blendState.srcAlpha) {
                    if (abortFlag) {
                        throw null;
                    }
                    if (dfactorAlpha == blendState.dstAlpha) return;
                    if (abortFlag) {
                        throw null;
                    }
                }
            }
            blendState.src = sfactorRGB;
            blendState.dst = dfactorRGB;
            blendState.srcAlpha = sfactorAlpha;
            blendState.dstAlpha = dfactorAlpha;
            GlHelper.setBlendFuncSeparate(sfactorRGB, dfactorRGB, sfactorAlpha, dfactorAlpha);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    private static final strictfp FlowException wrap(FlowException glException) {
        return glException;
    }

    public static final strictfp void loadIdentity() {
        GL11.glLoadIdentity();
    }

    public static final strictfp int genTextures() {
        return GL11.glGenTextures();
    }

    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] args) {
        int type = (Integer)args[0];
        long methodName = (Long)args[1];
        String value = decryptString(type, methodName);
        MethodHandle constant = MethodHandles.constant(String.class, value);
        Class[] argTypes = new Class[2];
        argTypes[0] = Integer.TYPE;
        argTypes[1] = Long.TYPE;
        MethodHandle dropped = MethodHandles.dropArguments(constant, 0, argTypes);
        callSite.setTarget(dropped);
        return value;
    }

    public static final strictfp void flushMatrix() {
        matrixStack.flush();
    }

    public static final strictfp void scale(double x, double y, double z) {
        GL11.glScaled(x, y, z);
    }

    public static final strictfp void flushTextureUnit() {
        textureUnits[activeUnit].stack.flush();
    }

    public static final strictfp void flushAlpha() {
        alphaState.blend.flush();
    }

    public static final strictfp void shadeModel(int model) {
        try {
            long key = cipherKey ^ (0xc70464de61a69e47L ^ 0xc7047abb96598a54L);
            if (model == shadeModel) return;
            shadeModel = model;
            GL11.glShadeModel(model);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void clear(int mask) {
        try {
            long key = cipherKey ^ (0x7ab3bedb96c1bcf3L ^ 0x7ab3b80a03878cf6L);
            if (!clearEnabled) return;
            GL11.glClear(mask);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    // Decrypts and caches one entry of the string table, keeping a cipher set per thread
    private static final strictfp String decryptString(int callIndex, long seed2) {
        try {
            int index = callIndex ^ (int)(seed2 & 0x7fffL) ^ 24811;
            if (cachedValue[index] == null) {
                Object[] objArray;
                try {
                    Long threadId = Thread.currentThread().getId();
                    objArray = (Object[])threadCiphers.get(threadId);
                    if (objArray == null) {
                        objArray = new Object[3];
                        objArray[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objArray[1] = SecretKeyFactory.getInstance("DES");
                        objArray[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, objArray);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment1557", e);
                }
                if (abortFlag) {
                    throw null;
                }
                byte[] keyData = new byte[8];
                keyData[0] = (byte)(seed2 >>> 56);
                int byteIndex = 1;
                while (byteIndex < 8) {
                    keyData[byteIndex] = (byte)(seed2 << byteIndex * 8 >>> 56);
                    ++byteIndex;
                    if (abortFlag) {
                        throw null;
                    }
                }
                DESKeySpec keySpec = new DESKeySpec(keyData);
                SecretKey secretKey = ((SecretKeyFactory)objArray[1]).generateSecret(keySpec);
                ((Cipher)objArray[0]).init(2, secretKey, (IvParameterSpec)objArray[2]);
                String encodedString = identity[index];
                byte[] decryptedBytes = encodedString.getBytes("ISO-8859-1");
                byte[] plainBytes = ((Cipher)objArray[0]).doFinal(decryptedBytes);
                cachedValue[index] = bytesToString(plainBytes);
            }
            return cachedValue[index];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final strictfp void applyTextureStack() {
        textureStack.apply();
    }

    public static final strictfp void fogDensity(float density) {
        try {
            long key = cipherKey ^ (0xdb06f5d7fee8e21aL ^ 0xdb06b587ad002617L);
            if (density == fogState.fogDensity) return;
            fogState.fogDensity = density;
            GL11.glFogf(2915, density);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void matrixMode(int mode) {
        GL11.glMatrixMode(mode);
    }

    public static final strictfp void applyCullState() {
        cullState.flush.apply();
    }

    public static final strictfp void fogMode(int model) {
        try {
            long key = cipherKey ^ (0x337c1b4404e21b03L ^ 0x337c7c3beda515cfL);
            if (model == fogState.fogMode) return;
            fogState.fogMode = model;
            GL11.glFogi(2917, model);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void translatef(float x, float y, float z) {
        GL11.glTranslatef(x, y, z);
    }

    public static final strictfp void applyDepthFunc() {
        depthState.stack.apply();
    }

    public static final strictfp void flushCullState() {
        cullState.flush.flush();
    }

    public static final strictfp void applyLogicOp() {
        logicOp.stack.apply();
    }

    public static final strictfp void depthFunc(int func) {
        try {
            long key = cipherKey ^ (0x4766bfb2ff6038dL ^ 0x4764e411849babfL);
            if (func == depthState.func) return;
            depthState.func = func;
            GL11.glDepthFunc(func);
        } catch (FlowException variable) {
            throw GlState.wrap(variable);
        }
        if (abortFlag) {
            throw null;
        }
    }

    public static final strictfp void applyModelview() {
        matrixStack.apply();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable variable) throws T {
        throw (T) variable;
    }

    private static String decryptSite0(int callIndex, long seed) {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(0);
        if (links == null) {
            try {
                links = LinkageCache.keep(0, LinkageCache.site(GlState.bootstrapHandle(), MethodHandles.lookup(), "", GlState.decryptType()), null);
            } catch (LinkageError error) {
                links = LinkageCache.keep(0, null, error);
            }
        }
        try {
            CallSite site = (CallSite)links.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(callIndex, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(1);
        if (links == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(GlState.class, "", GlState.bootstrapType());
                links = LinkageCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                links = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                links = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle)links.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle constantHandle() {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(2);
        if (links == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(GlState.class, "", GlState.constantType());
                links = LinkageCache.keep(2, handle, null);
            } catch (ReflectiveOperationException error) {
                links = LinkageCache.keep(2, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                links = LinkageCache.keep(2, null, error);
            }
        }
        return (MethodHandle)links.get();
    }

    private static MethodType constantType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String decryptSite1(int callIndex, long seed) {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(3);
        if (links == null) {
            try {
                links = LinkageCache.keep(3, LinkageCache.site(GlState.bootstrapHandle(), MethodHandles.lookup(), "", GlState.decryptType()), null);
            } catch (LinkageError error) {
                links = LinkageCache.keep(3, null, error);
            }
        }
        try {
            CallSite site = (CallSite)links.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(callIndex, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decryptSite2(int callIndex, long seed) {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(4);
        if (links == null) {
            try {
                links = LinkageCache.keep(4, LinkageCache.site(GlState.bootstrapHandle(), MethodHandles.lookup(), "", GlState.decryptType()), null);
            } catch (LinkageError error) {
                links = LinkageCache.keep(4, null, error);
            }
        }
        try {
            CallSite site = (CallSite)links.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(callIndex, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decryptSite3(int callIndex, long seed) {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(5);
        if (links == null) {
            try {
                links = LinkageCache.keep(5, LinkageCache.site(GlState.bootstrapHandle(), MethodHandles.lookup(), "", GlState.decryptType()), null);
            } catch (LinkageError error) {
                links = LinkageCache.keep(5, null, error);
            }
        }
        try {
            CallSite site = (CallSite)links.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(callIndex, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String decryptSite4(int callIndex, long seed) {
        LinkageCache links = (LinkageCache)LinkageCache.cells.get(6);
        if (links == null) {
            try {
                links = LinkageCache.keep(6, LinkageCache.site(GlState.bootstrapHandle(), MethodHandles.lookup(), "", GlState.decryptType()), null);
            } catch (LinkageError error) {
                links = LinkageCache.keep(6, null, error);
            }
        }
        try {
            CallSite site = (CallSite)links.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(callIndex, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return (LinkageCache)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object returned = bootstrap.invokeWithArguments(arguments);
                if (!(returned instanceof CallSite)) {
                    ClassCastException failure = new ClassCastException();
                    throw failure;
                }
                if (((CallSite)returned).getTarget().type().equals(arguments[2])) return returned;
                WrongMethodTypeException typeFailure = new WrongMethodTypeException();
                throw typeFailure;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2) {
                    if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError)error.getCause();
            IncompatibleClassChangeError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Other names the callers use for the calls above.
    public static final strictfp void enableBlend() {
        GlState.applyBlend();
    }

    public static final strictfp void disableBlend() {
        GlState.flushBlend();
    }

    public static final strictfp void resetBlend() {
        GlState.flushBlend();
    }

    public static final strictfp void enableAlpha() {
        GlState.applyAlpha();
    }

    public static final strictfp void enableAlphaTest() {
        GlState.applyAlpha();
    }

    public static final strictfp void disableAlpha() {
        GlState.flushAlpha();
    }

    public static final strictfp void disableAlphaTest() {
        GlState.flushAlpha();
    }

    public static final strictfp void enableLighting() {
        GlState.applyProjection();
    }

    public static final strictfp void disableLighting() {
        GlState.flushProjection();
    }

    public static final strictfp void enableDepth() {
        GlState.applyDepthFunc();
    }

    public static final strictfp void enableDepthTest() {
        GlState.applyDepthFunc();
    }

    public static final strictfp void disableDepth() {
        GlState.flushDepth();
    }

    public static final strictfp void disableDepthTest() {
        GlState.flushDepth();
    }

    public static final strictfp void enableCull() {
        GlState.applyCullState();
    }

    public static final strictfp void enableCullFace() {
        GlState.applyCullState();
    }

    public static final strictfp void disableCull() {
        GlState.flushCullState();
    }

    public static final strictfp void enableTexture() {
        GlState.applyTextureUnit();
    }

    public static final strictfp void enableTexture2D() {
        GlState.applyTextureUnit();
    }

    public static final strictfp void disableTexture() {
        GlState.flushTextureUnit();
    }

    public static final strictfp void disableTexture2D() {
        GlState.flushTextureUnit();
    }

    public static final strictfp void enableRescaleNormal() {
        GlState.applyModelview();
    }

    public static final strictfp void disableRescaleNormal() {
        GlState.flushMatrix();
    }

    public static final strictfp void resetNormalScaling() {
        GlState.flushMatrix();
    }

    public static final strictfp void enableColorMaterial() {
        GlState.applyColorMaterial();
    }

    public static final strictfp void disableColorMaterial() {
        GlState.flushColorMaterial();
    }

    public static final strictfp void enablePolygonOffset() {
        GlState.applyPolygonOffset();
    }

    public static final strictfp void disablePolygonOffset() {
        GlState.flushPolygonOffset();
    }

    public static final strictfp void enableLineSmooth() {
        GL11.glEnable(2848);
    }

    public static final strictfp void disableLineSmooth() {
        GL11.glDisable(2848);
    }

    public static final strictfp void enableTexGen(TexCoord coord) {
        GlState.applyCoord(coord);
    }

    public static final strictfp void disableTexGen(TexCoord coord) {
        GlState.flushCoord(coord);
    }

    public static final strictfp void texGenMode(TexCoord coord, int mode) {
        GlState.texGeni(coord, mode);
    }

    public static final strictfp void texGenPlane(TexCoord coord, int pname, FloatBuffer params) {
        GlState.texGen(coord, pname, params);
    }

    public static final strictfp void color(float red, float green, float blue, float alpha) {
        GlState.color4f(red, green, blue, alpha);
    }

    public static final strictfp void color(float red, float green, float blue) {
        GlState.color3f(red, green, blue);
    }

    public static final strictfp void setColor(float red, float green, float blue, float alpha) {
        GlState.color4f(red, green, blue, alpha);
    }

    public static final strictfp void setColor(float red, float green, float blue) {
        GlState.color3f(red, green, blue);
    }

    public static final strictfp void blendMode(int sfactor, int dfactor) {
        GlState.blendFunc(sfactor, dfactor);
    }

    public static final strictfp void setBlendFunc(int sfactor, int dfactor) {
        GlState.blendFunc(sfactor, dfactor);
    }

    public static final strictfp void tryBlendFuncSeparate(int sfactorRGB, int dfactorRGB, int sfactorAlpha, int dfactorAlpha) {
        GlState.blendFuncSeparate(sfactorRGB, dfactorRGB, sfactorAlpha, dfactorAlpha);
    }

    public static final strictfp void setDepthMask(boolean flag) {
        GlState.depthMask(flag);
    }

    /** setDepthMask under __/ShapeRenderer's name. */
    public static final strictfp void setDepth(boolean flag) {
        GlState.depthMask(flag);
    }

    public static final strictfp void setMatrixMode(int mode) {
        GlState.matrixMode(mode);
    }

    public static final strictfp void setShadeModel(int model) {
        GlState.shadeModel(model);
    }

    public static final strictfp void setActiveTexture(int index) {
        GlState.setActiveTextureUnit(index);
    }

    public static final strictfp void deleteTexture(int texture) {
        GlState.deleteTextures(texture);
    }

    public static final strictfp void push() {
        GlState.pushMatrix();
    }

    public static final strictfp void pop() {
        GlState.popMatrix();
    }

    public static final strictfp void pushPose() {
        GlState.pushMatrix();
    }

    public static final strictfp void popPose() {
        GlState.popMatrix();
    }

    public static final strictfp void pushState() {
        GlState.pushMatrix();
    }

    public static final strictfp void popState() {
        GlState.popMatrix();
    }

    public static final strictfp void mulPose(float angle, float x, float y, float z) {
        GlState.rotate(angle, x, y, z);
    }

    public static final strictfp void scaled(double x, double y, double z) {
        GlState.scale(x, y, z);
    }

    public static final strictfp void pushAttributes() {
        GlState.pushAttrib();
    }

    public static final strictfp void popAttributes() {
        GlState.popAttrib();
    }

    public static final strictfp void unbindBuffer() {
        GlHelper.bindBuffer(GlHelper.GL_ARRAY_BUFFER, 0);
    }

    public static final strictfp void setup() {
        GlState.enableBlend();
        GlState.disableTexture2D();
    }

    public static final strictfp void restore() {
        GlState.enableTexture2D();
        GlState.disableBlend();
    }

    public static final strictfp void enable() {
        GlState.enableBlend();
    }

    public static final strictfp void disable() {
        GlState.disableTexture2D();
    }

    public static final strictfp void endFrame() {
        GlState.restore();
    }

    public static final strictfp void begin(int func, float ref) {
        GlState.alphaFunc(func, ref);
    }

    public static final strictfp void end() {
        GlState.disableBlend();
    }

    public static final strictfp void unbindAll() {
        GlState.unbindBuffer();
    }

    public static final strictfp void bind(int texture) {
        GlState.bindTexture(texture);
    }

    public static final strictfp void colorInt(int sfactorRGB, int dfactorRGB, int sfactorAlpha, int dfactorAlpha) {
        GlState.blendFuncSeparate(sfactorRGB, dfactorRGB, sfactorAlpha, dfactorAlpha);
    }

    public static final strictfp void beginState() {
        GlState.disableLighting();
    }

    // The texture coordinate a texture-generation call acts on.
    public enum TexCoord {
        S, T, R, Q
    }

    // One GL capability (lighting, a light, normalising ...): flush() turns it off, apply() on.
    private static final class MatrixStack {
        private final int capability;
        private boolean enabled;

        MatrixStack(int capability) {
            this.capability = capability;
        }

        void flush() {
            this.set(false);
        }

        void apply() {
            this.set(true);
        }

        void set(boolean enabled) {
            if (enabled == this.enabled) return;
            this.enabled = enabled;
            if (enabled) {
                GL11.glEnable(this.capability);
            } else {
                GL11.glDisable(this.capability);
            }
        }
    }

    private static final class StateFlush {
        void flush() {
        }

        void apply() {
        }
    }

    private static final class TextureUnit {
        MatrixStack stack = new MatrixStack(3553);
        int id;
    }

    private static final class AlphaState {
        MatrixStack blend = new MatrixStack(3008);
        int func = 519;
        float ref = -1.0f;
    }

    private static final class BlendState {
        MatrixStack stack = new MatrixStack(3042);
        int src = 1;
        int dst = 0;
        int srcAlpha = 1;
        int dstAlpha = 0;
    }

    private static final class ColorMaterialState {
        MatrixStack stack = new MatrixStack(2903);
        int face = 1032;
        int mode = 5634;
    }

    private static final class LogicOpState {
        MatrixStack stack = new MatrixStack(3058);
        int op = 5379;
    }

    private static final class FogState {
        MatrixStack blend = new MatrixStack(2912);
        int fogMode = 2048;
        float fogDensity = 1.0f;
        float fogStart;
        float fogEnd = 1.0f;
    }

    private static final class DepthState {
        MatrixStack stack = new MatrixStack(2929);
        boolean writeMask = true;
        int func = 513;
    }

    private static final class PolygonOffsetState {
        MatrixStack stack = new MatrixStack(32823);
        float factor;
        float units;
    }

    private static final class CullState {
        MatrixStack flush = new MatrixStack(2884);
        int mode = 1029;
    }

    private static final class ColorMaskState {
        boolean red = true;
        boolean green = true;
        boolean blue = true;
        boolean alpha = true;
    }

    private static final class ClearColorState {
        float red;
        float green;
        float blue;
        float alpha;
    }

    private static final class ClearState {
        double depth = 1.0;
        ClearColorState color = new ClearColorState();
    }

    private static final class CoordState {
        MatrixStack stack;
        int coord;
        int mode = -1;

        CoordState(int coord, int capability) {
            this.coord = coord;
            this.stack = new MatrixStack(capability);
        }
    }

    private static final class CoordStates {
        CoordState s = new CoordState(8192, 3168);
        CoordState t = new CoordState(8193, 3169);
        CoordState r = new CoordState(8194, 3170);
        CoordState q = new CoordState(8195, 3171);
    }
}
