package app;

import java.util.Map;

/**
 * Stores one upload on its own thread and reports the outcome to the listener.
 */
public final class FileUploadThread extends Thread {

   public static transient boolean trap;
   private transient byte[] data;
   private transient FileUploadListener listener;
   private transient Map headers;
   private transient String name;


   @Override
   public strictfp void run() {
      try {
         // The listener is told of success only after store() returns.
         FileUploader.store(this.name, this.headers, this.data);
      } catch (Exception e) {
         this.listener.fileUploadFinished(this.name, this.data, e);
         return;
      }
      this.listener.fileUploadFinished(this.name, this.data, null);

      if(trap) {
         throw null;
      }
   }

   public strictfp FileUploadListener listener() {
      return this.listener;
   }

   /**
    * Returns the array held by this thread, the same one given to the constructor.
    */
   public strictfp byte[] data() {
      return this.data;
   }

   public FileUploadThread(String name, Map headers, byte[] data, FileUploadListener listener) {
      this.name = name;
      this.headers = headers;
      this.data = data;
      this.listener = listener;
   }

   public strictfp String name() {
      return this.name;
   }
}
