/*
 * Hands chunk render tasks to two daemon worker threads through a bounded task queue, lends out a
 * pool of five result objects that callers take and give back, and runs buffer uploads at once on
 * the main thread or queues them for later. Chunks enter through tryOffer or offer, workers pull
 * them with takeTask, and results cycle through takeResult and addResult; schedule either uploads
 * immediately or wraps the upload in pendingTasks, which awaitTasks runs. finish flushes queued
 * tasks, runs every pending upload, then blocks until five results have been taken, and puts them
 * back. Some strings, such as the worker thread name format and the status format, come from a
 * static table that is decrypted with DES and linked through mutable call sites that keep the
 * value after first use. The static initializer must finish before any constructor runs, because
 * it builds the thread factory.
 */
package render;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Queues;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;
import client.GameClient;
import game.CategoryIndexedContainer;
import client.RenderChunk;
import game.Channel;
import game.ChannelContext;
import game.ChannelListener;
import game.RenderLayer;

public final class TaskScheduler {

    /**
     * Runs tasks on the calling thread for runNow; it is built with its own result object and,
     * unlike the entries in workers, never started as a thread.
     */
    private transient ChunkRenderWorker worker;
    /**
     * The two runnables that the constructor starts as threads; they are only collected here.
     */
    private transient List<ChunkRenderWorker> workers;
    /**
     * Draws a chunk's vertex buffer into the target on the VBO path of schedule.
     */
    private transient VertexBufferUploader stateTracker;

    // per thread: DES cipher, key factory and IV
    private static transient Map<Long, Object[]> cipherByThread;
    private static transient ThreadFactory threadFactory;
    private static transient Logger logger;
    // when set, the guarded points throw a NullPointerException
    public static transient boolean aborted;

    /**
     * Not thread-safe itself, so schedule and awaitTasks touch it only while holding its monitor.
     */
    private transient Queue<ListenableFutureTask<?>> pendingTasks;
    /**
     * Holds at most 100 tasks; when it is full offer returns false, which tryOffer passes back and
     * offer answers by flushing the task inline.
     */
    private transient BlockingQueue<Channel> taskQueue;
    /**
     * The constructor fills this to its capacity of five, so the pool only works if each taken
     * result is added back once.
     */
    private transient BlockingQueue<ChannelContext> results;
    private transient BufferUploader recorder;
    /**
     * encryptedStrings receives the table from the static initializer, still encrypted with a key
     * per entry; decryptedStrings caches each entry the first time decryptString reads it.
     */
    private static transient String[] decryptedStrings, encryptedStrings;

    /**
     * Computed once at class load; the static initializer and describe each XOR it with a constant
     * to get their keys.
     */
    private static transient long seed = Bootstrap2.combine(0x4cfb3baa3e948c0eL ^ 0x4abaeacd77613872L,
            0x1cfe9245e374cd40L ^ 0x6549327fa3090294L, MethodHandles.lookup().lookupClass())
            .update(0x2a02d5a96936b8fbL ^ 0x2a02c66a4c72e842L);

    static {
        try {
            // Supplies both the DES key for the table and the key passed to threadNameFormat.
            long key = seed ^ (0xd4b23dbc92b6092fL ^ 0xd4b247ea40b14a8fL);
            cipherByThread = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Spreads the 64-bit key over eight bytes, most significant first: key << 8 >>> 56
            // isolates bits 55 to 48, so keyBytes[1] is the second-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (aborted) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int chunkLength = 56;
            // Starts at -1 because the loop increments before it reads, so the first chunk starts
            // at 0 and each later increment steps over the length char.
            int offset = -1;
            // each chunk's length is stored as the char that follows the previous chunk
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                if (aborted) {
                    throw null;
                }
                // ISO-8859-1 turns each char into one byte from 0 to 255, so the chunk's bytes
                // reach doFinal unchanged; the plaintext is then read by bytesToString.
                String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (aborted) {
                    throw null;
                }
                // strings holds two entries, so a third chunk would throw
                // ArrayIndexOutOfBoundsException and fail class initialization.
                strings[count++] = decoded;
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                if (aborted) {
                    throw null;
                }
            }
            encryptedStrings = strings;
            decryptedStrings = new String[2];
            if (aborted) {
                throw null;
            }
            logger = LogManager.getLogger();
            // Daemon threads do not keep the JVM alive after the other threads end.
            threadFactory = new ThreadFactoryBuilder()
                    .setNameFormat(threadNameFormat(26926, 0x74f838dfd9efef1bL ^ 0x460f80be59b02139L ^ key))
                    .setDaemon(true)
                    .build();
        } catch (Throwable thrown) {
            // Passes the original throwable through without wrapping; the JVM reports it from the
            // initializer as ExceptionInInitializerError unless it is an Error.
            throw rethrow(thrown);
        }
    }

    public TaskScheduler() {
        String[] names = FlowState.current();
        workers = Lists.newArrayList();
        taskQueue = Queues.newArrayBlockingQueue(100);
        results = Queues.newArrayBlockingQueue(5);
        recorder = new BufferUploader();
        stateTracker = new VertexBufferUploader();
        pendingTasks = Queues.newArrayDeque();

        // Starts two worker threads, each sharing this scheduler's queues.
        for (int i = 0; i < 2; i++) {
            ChunkRenderWorker thread = new ChunkRenderWorker(this);
            threadFactory.newThread(thread).start();
            workers.add(thread);
        }

        // Fills the result pool to its capacity of five.
        for (int i = 0; i < 5; i++) {
            results.add(new client.StringCipherTable());
            if (aborted) {
                throw null;
            }
        }

        // only ends when Config.names() returned null
        do {
            worker = new ChunkRenderWorker(this, new client.StringCipherTable());
        } while (names != null);
    }

    /**
     * Blocks while the queue is empty.
     */
    public Channel takeTask() throws InterruptedException {
        return taskQueue.take();
    }

    /**
     * Blocks until a result object is free; pairs with addResult.
     */
    public ChannelContext takeResult() throws InterruptedException {
        return results.take();
    }

    /**
     * Uses add rather than offer, so returning a sixth result throws IllegalStateException.
     */
    public void addResult(ChannelContext result) {
        results.add(result);
    }

    public String describe() {
        // The format receives the queued task count, the pending upload count and the free result
        // count, in that order.
        String format = statusFormat(826,
                0x1b80bd71bfb1e14bL ^ 0x19252d52b64a6fe1L ^ (seed ^ (0xab7a1d7b67e3af6bL ^ 0xab7a5d564445c656L)));
        return String.format(format, taskQueue.size(), pendingTasks.size(), results.size());
    }

    /**
     * Processes the chunk's task synchronously with worker while holding the chunk's lock, and
     * returns true even when processing was interrupted.
     */
    public boolean runNow(RenderChunk context) {
        context.getLock().lock();
        try {
            Channel task = context.takeTask();
            try {
                worker.processTask(task);
                if (aborted) {
                    throw null;
                }
            } catch (InterruptedException e) {
                // interrupted: the task is dropped
            }
            if (aborted) {
                throw null;
            }
        } finally {
            context.getLock().unlock();
        }
        return true;
    }

    /**
     * Returns true when the chunk has no task to queue; otherwise returns whether the bounded
     * queue accepted it.
     */
    public boolean tryOffer(final RenderChunk context) {
        context.getLock().lock();
        try {
            final Channel task = context.pollTask();
            if (task == null) {
                return true;
            }
            // The registered callback takes the task back out of taskQueue when the task runs its
            // pending actions.
            task.addPending(() -> discardTask(task));
            boolean offer = taskQueue.offer(task);
            if (aborted) {
                throw null;
            }
            return offer;
        } finally {
            context.getLock().unlock();
        }
    }

    /**
     * Does the same as removeTask; tryOffer and offer each register one of the two.
     */
    private void discardTask(Channel task) {
        taskQueue.remove(task);
    }

    private void removeTask(Channel task) {
        taskQueue.remove(task);
    }

    /**
     * Order matters: queued tasks are flushed first, then awaitTasks(0) runs one pending upload
     * per call until none is left, then all five results are gathered.
     */
    public void finish() {
        drainTasks();
        while (awaitTasks(0L)) {
        }
        List<ChannelContext> list = Lists.newArrayList();
        if (aborted) {
            throw null;
        }
        while (list.size() != 5) {
            try {
                // An interrupt is ignored and the take retried, so this loop ends only once five
                // results have been taken.
                list.add(takeResult());
            } catch (InterruptedException e) {
                continue;
            }
            if (aborted) {
                throw null;
            }
        }
        // Refills the pool so that later takeResult calls do not block.
        results.addAll(list);
    }

    /**
     * Compiles the chunk's drawing into display list listId; the push and pop must pair inside the
     * list, and glEndList must follow glNewList before another list is started.
     */
    private void recordList(BufferBuilder target, int listId, RenderChunk context) {
        GL11.glNewList(listId, GL11.GL_COMPILE);
        GlState.pushMatrix();
        context.execute();
        recorder.record(target);
        GlState.popMatrix();
        GL11.glEndList();
    }

    public boolean offer(RenderChunk context) {
        context.getLock().lock();
        boolean offer;
        try {
            // Unlike tryOffer, this uses takeTask.
            final Channel task = context.takeTask();
            task.addPending(() -> removeTask(task));
            offer = taskQueue.offer(task);
            if (!offer) {
                // The flush runs while the chunk's lock is still held.
                task.flush();
            }
            if (aborted) {
                throw null;
            }
        } finally {
            context.getLock().unlock();
        }
        // true when the task could not be queued and was executed here
        return !offer;
    }

    /**
     * Points the tracker at the stage's buffer before drawing, so the draw uses this chunk's data.
     */
    private void applyState(BufferBuilder target, VertexBuffer stateChange) {
        stateTracker.setVertexBuffer(stateChange);
        stateTracker.draw(target);
    }

    /**
     * Polls each queued task and flushes it on the calling thread.
     */
    public void drainTasks() {
        if (aborted) {
            throw null;
        }
        while (!taskQueue.isEmpty()) {
            Channel task = taskQueue.poll();
            // A worker can take the last task between isEmpty and poll, and then poll returns
            // null.
            if (task == null) {
                continue;
            }
            task.flush();
            if (aborted) {
                throw null;
            }
        }
    }

    // runs pending tasks until the queue is empty or the deadline passes; 0 runs at most one
    public boolean awaitTasks(long deadlineNanos) {
        // Reports whether at least one task ran. For example, with deadlineNanos =
        // System.nanoTime() + 1_000_000, tasks keep running for about one millisecond or until the
        // queue is empty.
        boolean ran = false;
        do {
            boolean ranNow = false;
            synchronized (pendingTasks) {
                if (!pendingTasks.isEmpty()) {
                    // The task runs while the pendingTasks monitor is held, so a schedule call
                    // from another thread waits until it finishes.
                    pendingTasks.poll().run();
                    ranNow = true;
                    ran = true;
                }
            }
            if (aborted) {
                throw null;
            }
            if (deadlineNanos == 0L) {
                return ran;
            }
            if (!ranNow) {
                if (aborted) {
                    throw null;
                }
                return ran;
            }
        } while (deadlineNanos - System.nanoTime() >= 0L);
        return ran;
    }

    /**
     * Re-enters schedule; when awaitTasks runs it on the main thread, schedule takes the immediate
     * branch, and on any other thread it queues the work again.
     */
    private void runStage(RenderLayer stage, BufferBuilder target, RenderChunk context, ChannelListener options) {
        schedule(stage, target, context, options);
    }

    public ListenableFuture schedule(final RenderLayer stage, final BufferBuilder target, final RenderChunk context, final ChannelListener options) {
        // Only the main thread uploads at once; any other thread gets a future that completes when
        // awaitTasks runs the work.
        if (GameClient.getInstance().isCallingFromMainThread()) {
            if (GlHelper.useVbo()) {
                if (aborted) {
                    throw null;
                }
                applyState(target, context.stateFor(stage.ordinal()));
                if (aborted) {
                    throw null;
                }
            } else {
                // The display list id comes from the chunk cast to CategoryIndexedContainer, which
                // throws ClassCastException if the chunk is not one.
                recordList(target, ((CategoryIndexedContainer) context).indexOf(stage, options), context);
            }
            // Clears the translation after uploading so the next builder use starts at the origin.
            target.setTranslation(0.0, 0.0, 0.0);
            return Futures.immediateFuture(null);
        }
        // The wrapped upload produces null, so the future only signals that it is done.
        ListenableFutureTask<Object> task = ListenableFutureTask.create(() -> runStage(stage, target, context, options), null);
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
        return task;
    }

    // decodes the modified UTF-8 produced by the string table
    private static String bytesToString(byte[] bytes) {
        // Bytes below 0xC0 become one char each; a byte from 0xC0 to 0xDF starts a two-byte
        // sequence, so 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9; a higher byte starts three bytes
        // and is skipped if fewer than two bytes follow it.
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        for (int i = 0; i < length; i++) {
            int value = 0xFF & bytes[i];
            if (value < 0xC0) {
                chars[count++] = (char) value;
                if (aborted) {
                    throw null;
                }
            } else if (value < 0xE0) {
                char high = (char) ((char) (value & 0x1F) << 6);
                i++;
                chars[count++] = (char) (high | (char) (bytes[i] & 0x3F));
                if (aborted) {
                    throw null;
                }
            } else if (i < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
                i++;
                chars[count++] = (char) (middle | (char) (bytes[i] & 0x3F));
            }
            if (aborted) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    // decrypts and caches one entry of the string table
    private static String decryptString(int id, long key) {
        try {
            // Recovers the table index from the id and the low 15 bits of the key; an index
            // outside the two-entry table throws, and rethrow passes that on.
            int index = id ^ (int) (key & 0x7FFF) ^ 0x6877;
            if (decryptedStrings[index] == null) {
                // Each thread keeps its own Cipher, because a Cipher holds state while it is being
                // initialized and used.
                Long threadId = Thread.currentThread().getId();
                Object[] ciphers = cipherByThread.get(threadId);
                if (ciphers == null) {
                    try {
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        cipherByThread.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment7389", e);
                    }
                    if (aborted) {
                        throw null;
                    }
                }
                // Builds the key bytes most significant first, as the static initializer does.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                    if (aborted) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
                ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciphers[2]);
                byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = bytesToString(((Cipher) ciphers[0]).doFinal(bytes));
            }
            return decryptedStrings[index];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // call site target: decrypts once, then answers with the constant
    private static Object linkString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
        // args holds the int id and long key that the call site was invoked with.
        String value = decryptString((Integer) args[0], (Long) args[1]);
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // The new target drops the (int, long) arguments and returns the string, so later calls
        // through this site skip decryption.
        site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[] {int.class, long.class}));
        return value;
    }

    /**
     * The first target collects the two call arguments into an Object[], prepends lookup, site and
     * name, and calls the linker; explicitCastArguments turns its Object result into the site's
     * String type.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = linkerHandle().asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(handle, 0, new Object[] {lookup, site, name}), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment7389" + " : " + name + " : " + type.toString(), e);
        }
        if (aborted) {
            throw null;
        }
        return site;
    }

    /**
     * T is inferred as an unchecked type, so checked throwables escape without wrapping; the
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String threadNameFormat(int id, long key) {
        // Cell 0 caches the call site; a LinkageError from building it is cached too, so every
        // later call rethrows that same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the arguments and the cast
            // supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String statusFormat(int id, long key) {
        // Cell 2 caches this site, linked the same way as in threadNameFormat.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; a reflective failure is converted into the matching
        // LinkageError and cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TaskScheduler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle linkerHandle() {
        // Cell 3 caches the linker handle, resolved with linkerType.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(TaskScheduler.class, "", linkerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType linkerType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static final class Linkage {
        /**
         * Cell 0 holds the thread name site, 1 the bootstrap handle, 2 the status site and 3 the
         * linker handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win; reading the cell back makes every racing
            // thread use that same entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each get instead of retrying the lookup.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the bootstrap returns a CallSite whose target type equals arguments[2], the
         * requested type; Errors pass unchanged and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters, then passes its result through identity on the Class in arguments[2], which
         * casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the throwable unchanged in the same way as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
