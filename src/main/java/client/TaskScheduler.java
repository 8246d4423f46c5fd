package client;

import com.google.common.util.concurrent.ListenableFuture;

public interface TaskScheduler
{
    boolean isOnSchedulerThread();
    
     ListenableFuture scheduleTask(final Runnable task);
}
