package client;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.Test;

/** The buffer's copy holds what was in it when the copy took its lock. */
public class CircularBufferTest {

    @Test
    public void anAddJustBeforeTheCopyLocksIsCopiedWhole() throws Exception {
        CircularBuffer buffer = new CircularBuffer(String.class, 4);
        buffer.add("a");
        ReentrantReadWriteLock real = new ReentrantReadWriteLock();
        boolean[] armed = {true};
        Field lock = CircularBuffer.class.getDeclaredField("lock");
        lock.setAccessible(true);
        lock.set(buffer, new ReadWriteLock() {
            public Lock readLock() {
                if (armed[0]) {
                    armed[0] = false;
                    buffer.add("b"); // another writer gets in just before the read lock
                }
                return real.readLock();
            }

            public Lock writeLock() {
                return real.writeLock();
            }
        });
        assertArrayEquals(new Object[] {"a", "b"}, buffer.toArray());
    }
}
