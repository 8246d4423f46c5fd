package app;

/**
 * Receives the outcome of an upload run.
 */
public interface FileUploadListener {

   /**
    * error is null after a successful store and holds the caught exception otherwise.
    */
   void fileUploadFinished(String fileName, byte[] data, Throwable error);
}
