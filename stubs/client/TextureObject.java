// Stand-in for the host's texture object interface (a GL texture the texture manager holds).
package client;

public interface TextureObject {
    int getTextureId();

    void setParameters(boolean blur, boolean mipmap);

    void restoreParameters();
}
