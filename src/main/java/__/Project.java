/*
 * Contract for a named project backed by a folder: file lookup, reloading, metadata, request
 * handling, and attaching or detaching sessions with callbacks.
 */
package __;

import java.io.File;

public interface Project {
    File file(final String p0);
    
    File folder();
    
    void close();
    
    String name();
    
    void attach(final ProjectSession session, final ProjectCallback callback);
    
    void reload() throws LoadException;
    
    ProjectResponse open(final ProjectRequest request);
    
    ProjectMeta meta();
    
    ProjectSession session();
    
    void detach(final ProjectSession session);
}
