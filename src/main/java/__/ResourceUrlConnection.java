package __;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import client.TextureLocation;
import java.net.URLConnection;
import client.GameClient;

/** URL connection that reads its data from a resource source. */
final class ResourceUrlConnection extends URLConnection
{
    
    /** The stream handler that opened this connection. */
    transient ResourceStreamHandler handler;
    
    /** The resource this connection reads. */
    private transient TextureLocation resourceSource;
    
    ResourceUrlConnection(ResourceStreamHandler handler, URL u, TextureLocation resourceSource)
    {
        super(u);
        this.handler = handler;
        this.resourceSource = resourceSource;
    }
    
    @Override
    public strictfp void connect() throws IOException {}
    
    /** Returns a stream to access the resource.
         @return Stream for the underlying resource; don't forget to close it.
         @throws IOException Signals that an I/O exception has occurred. */
    @Override
    public strictfp InputStream getInputStream() throws IOException
    {
        return GameClient.getInstance().getResourceManager().getResource(resourceSource).getInputStream();
    }
    
}
