/*
 * Runs one low-priority background thread that keeps polling queued PollingTask objects. Each task
 * stays queued until its process call returns false. The static block decrypts the thread name and
 * then builds the single instance, whose constructor starts the thread; run then calls drain
 * repeatedly while stopped is false. Caller threads queue work through add or queueTask and can
 * block in awaitEmpty. awaitEmpty compares the added and removed counters and sets waiting, which
 * makes drain drop its pause between tasks. The task list is synchronized because caller threads
 * and the worker use it together.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TaskRunner implements Runnable
{
	public static transient boolean stopped;
	/**
	 * Computed at class load by Bootstrap2. It precedes the static block, so it is set before that
	 * block derives its DES key from it.
	 */
	private static transient long decryptKey = Bootstrap2.combine(0x9a44f2e8cabde5bdL ^ 0x56a029d242c4a90dL, 0x691107dd6b42bad2L ^ 0xd49655c3390fa05eL, MethodHandles.lookup().lookupClass()).update(0x5ec7ebb11430d437L ^ 0x5ec7a19b50694966L);
	/**
	 * Set by the static block before the instance is built, because the constructor names the
	 * thread with it.
	 */
	private static transient String threadName;
	private static transient TaskRunner instance;
	/**
	 * Shared by add on caller threads and drain on the worker thread.
	 */
	private transient List tasks;
	/**
	 * Raised by add. awaitEmpty waits until removed equals it. Both counters are volatile so each
	 * thread sees the other's writes.
	 */
	private transient volatile long added;
	private transient volatile long removed;
	/**
	 * True while a thread is in awaitEmpty. drain then sleeps 0 ms instead of 10 ms after each
	 * task.
	 */
	private transient volatile boolean waiting;

	// Runs each queued task once, dropping those whose process() returns false.
	private strictfp void drain()
	{
		long cipherKey = decryptKey ^ (0xf76c5c19944b1f36L ^ 0xf76c095580d397a8L);
		// When this is null, a pass removes finished tasks and takes its pause from waiting.
		// Otherwise the result of process picks the pause and nothing is removed.
		final String[] flags = FlowState.current();
		int i = 0;
		boolean checkBounds = flags == null;

		while (true)
		{
			Object current;

			if (checkBounds)
			{
				// While i is in range, the flag is cleared and the loop returns to fetch task i in
				// the else branch.
				if (i < tasks.size())
				{
					checkBounds = false;
					continue;
				}

				current = tasks;

				if (flags == null)
				{
					// Reached once i passes the end. An empty list gets a 25 ms pause so the outer
					// loop doesn't spin, then the pass ends and run starts the next one.
					if (tasks.isEmpty())
					{
						try
						{
							Thread.sleep(25L);
						}
						catch (final InterruptedException ex)
						{
							// An interrupt during this pause is printed and ends the pass early.
							ex.printStackTrace();
							return;
						}

						if (stopped)
							throw new NullPointerException();
					}

					return;
				}
			}
			else
			{
				current = tasks.get(i);

				if (stopped)
					throw new NullPointerException();
			}

			boolean needsSleep = ((PollingTask) current).process();

			if (flags == null)
			{
				if (!needsSleep)
				{
					// Stepping i back keeps the element that slid into this slot. For example,
					// removing index 2 of 5 leaves i at 1, and the i++ below brings it to 2, which
					// now holds the old index 3.
					tasks.remove(i--);
					++removed;

					if (stopped)
						throw new NullPointerException();
				}

				needsSleep = waiting;
			}

			try
			{
				// true gives no pause; false gives 10 ms before the next task.
				Thread.sleep(needsSleep ? 0L : 10L);

				if (stopped)
					throw new NullPointerException();
			}
			catch (final InterruptedException ex)
			{
				// Here an interrupt is only printed, and the pass continues with the next index.
				ex.printStackTrace();
			}

			i++;
			checkBounds = true;
		}
	}

	private TaskRunner()
	{
		long cipherKey = decryptKey ^ (0x722f812c9f6834e4L ^ 0x722fb8cfa588390cL);
		tasks = Collections.synchronizedList(Lists.newArrayList());
		final Thread thread = new Thread(this, threadName);
		// Priority 1 is Thread.MIN_PRIORITY, so polling yields to other threads.
		thread.setPriority(1);
		thread.start();
	}

	// Decodes modified UTF-8 bytes into a string.
	private static final strictfp String decodeBytes(final byte[] data)
	{
		int caret = 0;
		// No byte sequence yields more chars than bytes; caret trims the unused tail.
		final char[] result = new char[data.length];
		int i = 0;

		for (final int len = result.length; i < len; ++i)
		{
			final int firstByte;

			if ((firstByte = data[i] & 0xFF) < 0xC0)
			{
				result[caret++] = (char) firstByte;
				
				if (stopped)
					throw new NullPointerException();
			}
			else if (firstByte < 0xE0)
			{
				// Two-byte form: the lead's low five bits shifted left six, OR the next byte's low
				// six bits.
				char dec = (char) ((char) (firstByte & 31) << 6);
				final char secondByte = (char) (data[++i] & 63);
				dec = (char) (dec | secondByte);
				result[caret++] = dec;
				
				if (stopped)
					throw new NullPointerException();
			}
			else if (i < result.length - 2)
			{
				char dec = (char) ((char) (firstByte & 15) << 12);
				final char secondByte = (char) (data[++i] & 63);
				dec = (char) (dec | secondByte << 6);
				final char thirdByte = (char) (data[++i] & 63);
				dec = (char) (dec | thirdByte);
				result[caret++] = dec;
			}

			if (stopped)
				throw new NullPointerException();
		}

		return new String(result, 0, caret);
	}

	public static final strictfp TaskRunner getInstance()
	{
		// The instance is built during class initialization, so the first call to this method also
		// starts the worker thread if the class was not yet loaded.
		return instance;
	}

	// Blocks until every added task has been removed again.
	public strictfp void awaitEmpty() throws InterruptedException
	{
		// Setting waiting first makes drain skip its 10 ms pauses, so the counters meet sooner.
		waiting = true;
		
		if (stopped)
			throw new NullPointerException();
		
		// Polls every 10 ms. An InterruptedException from the sleep propagates and leaves waiting
		// true.
		while (added != removed)
		{
			Thread.sleep(10L);
		}
		waiting = false;
	}

	public strictfp void add(final PollingTask task)
	{
		long cipherKey = decryptKey ^ (0xced71db11d6ab917L ^ 0xced73e99d99f9fe2L);

		// A task already in the list, by equals, is ignored and not counted, so added keeps
		// matching real insertions.
		if (tasks.contains(task))
		{
			return;
		}

		// added rises before the task enters the list, so awaitEmpty never sees the counters equal
		// while this task is pending.
		++added;
		tasks.add(task);
		
		if (stopped)
			throw new NullPointerException();
	}

	public strictfp void queueTask(final PollingTask task)
	{
		// Delegates to add, so duplicates are ignored here too.
		add(task);
	}

	@Override
	public strictfp void run()
	{
		do
		{
			// Each drain call makes one pass over the list; passes repeat until stopped becomes
			// true.
			drain();
		}
		while (!stopped ? true : false);

		throw new NullPointerException();
	}

	// Rethrows any throwable unchanged, checked or not.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
	{
		// T is erased at runtime, so a checked exception passes through without a throws clause.
		throw (T) thrown;
	}

	static
	{
		try
		{
			// Derives the DES key and decrypts the thread name.
			long cipherKey = decryptKey ^ (0x6fdd4602758f3e3fL ^ 0x6fdd2ffc293bb330L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (cipherKey >>> 56);

			for (int i = 1; i < 8; i++)
			{
				// Key bytes go most significant first: byte i is cipherKey shifted left by 8i and
				// then right by 56.
				keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);

				if (stopped)
					throw new NullPointerException();
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

			if (stopped)
				throw new NullPointerException();

			// ISO-8859-1 turns each char into one byte for the cipher, and the decrypted bytes are
			// decoded by decodeBytes and interned.
			final String name = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();

			if (stopped)
				throw new NullPointerException();

			TaskRunner.threadName = name;

			if (stopped)
				throw new NullPointerException();
			
			// Creating the instance here starts the worker thread as soon as the class is
			// initialized.
			instance = new TaskRunner();
		}
		catch (final Throwable e)
		{
			// Any setup failure, checked or not, propagates out of class initialization.
			throw rethrow(e);
		}
	}
}
