package __;

import java.io.File;

/**
 * A project's files, metadata and sessions. reload can throw LoadException.
 */
public interface Project {
    File file(final String p0);
    
    File folder();
    
    void close();
    
    String name();
    
    void attach(final Session session, final Callback callback);
    
    void reload() throws LoadException;
    
    Response open(final Request request);
    
    Meta meta();
    
    Session session();
    
    void detach(final Session session);
}
