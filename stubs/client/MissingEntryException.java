// Stand-in for the host's resource-pack file-not-found exception: a resource pack (file or folder) has no
// entry of the asked name. A FileNotFoundException, so callers treat it as a missing resource.
package client;

import java.io.File;
import java.io.FileNotFoundException;

public class MissingEntryException extends FileNotFoundException {
    public MissingEntryException(File pack, String name) {
        super(name + " (" + pack + ")");
    }
}
