package __;

import java.net.URL;
import client.TextureLocation;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/** URL stream handler whose connections read from a resource source. */
final class ResourceStreamHandler extends URLStreamHandler
{
    
    /** The resource that connections opened by this handler read. */
    private transient TextureLocation resourceSource;
    
    ResourceStreamHandler(TextureLocation resourceSource)
    {
        this.resourceSource = resourceSource;
    }
    
    @Override
    protected strictfp URLConnection openConnection(URL u)
    {
        return new ResourceUrlConnection(this, u, resourceSource);
    }
    
}
