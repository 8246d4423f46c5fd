package core;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;

final class FileCallback implements FutureCallback {
   FileStore owner;
   public static boolean failFast;
   private File file;
   private SettableFuture future;

   FileCallback(FileStore owner, File file, SettableFuture future) {
      this.owner = owner;
      this.file = file;
      this.future = future;
   }

   public strictfp void onFailure(Throwable caught) {
      this.future.setException(caught);
   }

   public strictfp void onSuccess(Object potentiallyNull) {
      this.owner.save(this.file);
      this.future.set((Object)null);
   }
}
