/*
 * Bridges an asynchronous operation to a SettableFuture. On success it loads the file into the
 * owning ResourceCache and then completes the future with null. On failure it hands the exception
 * to the future.
 */
package core;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import worldgen.ResourceCache;

public final class FileCallback implements FutureCallback {
   ResourceCache owner;
   public static boolean failFast;
   private File file;
   private SettableFuture future;

   public FileCallback(ResourceCache owner, File file, SettableFuture future) {
      this.owner = owner;
      this.file = file;
      this.future = future;
   }

   public strictfp void onFailure(Throwable caught) {
      this.future.setException(caught);
   }

   public strictfp void onSuccess(Object potentiallyNull) {
      // The load runs before set, so anything waiting on the future sees the file already loaded.
      this.owner.load(this.file);
      this.future.set((Object)null);
   }
}
