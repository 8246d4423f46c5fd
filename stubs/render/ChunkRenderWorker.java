// Stand-in for the host's chunk render worker: a thread body of the chunk render dispatcher
// (render/TaskScheduler) that takes compile tasks (game.Channel) and builds them into its vertex
// buffers (game.ChannelContext; a worker made with its own buffers works on the caller's thread).
// Plain: it holds its dispatcher and buffers; it builds nothing, so its thread body ends at once and
// a processed task is only finished (its pending actions run).
// Other names pointed here: Worker (render/TaskScheduler).
package render;

import game.Channel;
import game.ChannelContext;

public class ChunkRenderWorker implements Runnable {
    /** The dispatcher (render/TaskScheduler), held as an object: the stand-in calls nothing on it. */
    private final Object scheduler;
    private final ChannelContext buffers;

    public ChunkRenderWorker(Object scheduler) {
        this(scheduler, null);
    }

    public ChunkRenderWorker(Object scheduler, ChannelContext buffers) {
        this.scheduler = scheduler;
        this.buffers = buffers;
    }

    public Object getScheduler() {
        return scheduler;
    }

    public ChannelContext getBuffers() {
        return buffers;
    }

    @Override
    public void run() {
    }

    public void processTask(Channel task) throws InterruptedException {
        task.flush();
    }
}
