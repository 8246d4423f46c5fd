/*
 * Manages one pipelined HTTP connection to a host and port, driven by a sender thread and a
 * receiver thread that the constructor starts with this object. submit places each request on two
 * queues: pending, which holds requests in the order their responses are expected, and outbox,
 * from which nextRequest hands them to the writer. The streams exist only after attach supplies a
 * socket, so stream and queue reads wait in one-second steps and check the idle timeout each time.
 * All queue and stream state is guarded by this object's monitor. disconnect closes everything
 * once, failing or resubmitting whatever is still pending. Header names, messages and URL prefixes
 * come from a DES-encrypted string table that is decrypted on first use and cached.
 */
package __;

import common.Bootstrap2;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.net.Proxy;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Connection
{
  public static int connectTimeout = 5000;
  public static int readTimeout = 5000;

  /**
   * Parallel 16-slot tables: the static initializer fills the encrypted entries, and decryptString
   * fills the decrypted slots lazily.
   */
  private static String[] encryptedStrings;
  private static String[] decryptedStrings;
  // Cipher, key factory and IV for the string table, one set per thread id.
  private static Map cipherCache;
  /**
   * Computed once at class load; each method XORs it with its own constant to form the key it
   * passes to decryptString.
   */
  private static long stringKey = Bootstrap2.combine(0x84a9f21786aa6943L ^ 0x272f7d5749b15226L,
      0x68fe90b48ee3cad3L ^ 0x9a7ae9fe1dcdfd57L, MethodHandles.lookup().lookupClass())
      .update(0x6ef9a2e24d89ea47L ^ 0x6ef908dd4721f04fL);
  /**
   * Compiled from a table entry in the static initializer; resolve returns locations that match it
   * unchanged.
   */
  private static Pattern absoluteUrl;

  private int port = 0;
  private String host = null;
  /**
   * Requests accepted by submit over the connection's life; compared against limit by isExhausted.
   */
  private int count = 0;
  private int limit = 1000;

  /**
   * Idle time allowed before checkTimeout disconnects; a response header may replace it, given in
   * seconds.
   */
  private long timeoutMillis = 5000L;

  /**
   * Requests awaiting responses, in send order; deliver insists its request is the head.
   */
  private List pending = new LinkedList();
  /**
   * Requests not yet taken by the writer through nextRequest.
   */
  private List outbox = new LinkedList();

  private Proxy proxy = Proxy.NO_PROXY;

  private Socket socket = null;
  private InputStream inputStream = null;
  private OutputStream outputStream = null;
  private transient HttpPipelineSender connector = null;
  private transient HttpPipelineReceiver watchdog = null;

  private long lastActivity;
  /**
   * Set once by disconnect; afterwards attach, deliver and markUsed return at once and isExhausted
   * reports true.
   */
  private boolean closed;
  // Set once a response has arrived on this connection.
  private boolean busy;

  static
  {
	try
	{
		// Each chunk of the data string is preceded by one char giving its length. Each chunk is
		// decrypted and stored in the next slot. When the first block is used up, the loop
		// switches to the second block with block set to 0. Reaching the end of that block
		// publishes the table and compiles absoluteUrl.
		long key = stringKey ^ (0x3e8b59cca8e387dcL ^ 0x3e8b619b4166e46aL);
		cipherCache = new HashMap(13);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		byte[] keyBytes = new byte[8];
		// Key bytes are taken big-endian: byte i holds bits 63-8i down to 56-8i, so
		// 0x0102030405060708 gives bytes 01 through 08.
		keyBytes[0] = (byte) (key >>> 56);
		for (int i = 1; i < 8; i++)
		{
			keyBytes[i] = (byte) (key << i * 8 >>> 56);
		}
		cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
		String[] strings = new String[16];
		int index = 0;
		String data = "";
		int length = "".length();
		int chunk = 56;
		int offset = -1;
		// Each chunk is prefixed by its length; the table is stored in two blocks.
		outer:
		while (true)
		{
			offset++;
			String part = data.substring(offset, offset + chunk);
			int block = -1;
			while (true)
			{
				String decoded = decodeString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if (block == 0)
				{
					strings[index++] = decoded;
					if ((offset += chunk) < length)
					{
						chunk = data.charAt(offset);
					}
					else
					{
						encryptedStrings = strings;
						decryptedStrings = new String[16];
						absoluteUrl = Pattern.compile(decryptString(-1377069883 ^ -1377069695, 0x9ecedd3777715001L ^ 0x8358c279eb89717eL ^ key));
						break outer;
					}
				}
				else
				{
					strings[index++] = decoded;
					if ((offset += chunk) < length)
					{
						chunk = data.charAt(offset);
						continue outer;
					}
					data = "";
					length = "".length();
					chunk = 16;
					offset = -1;
				}
				offset++;
				part = data.substring(offset, offset + chunk);
				block = 0;
			}
		}
	}
	catch (Exception e)
	{
		// Checked exceptions escape unchanged, so any failure here fails class initialization.
		throw rethrow(e);
	}
  }

  /**
   * A socket may be attached only once; a second call throws. A closed connection ignores the
   * call. No-delay sends small pipelined requests at once, while the buffered output holds data
   * until nextRequest flushes it. notifyAll wakes threads waiting for the streams.
   */
  public synchronized strictfp void attach(Socket socket) throws IOException
  {
	long key = stringKey ^ (0xd27ce0162faacdcdL ^ 0xd27c95ac23518edeL);
	if (closed)
	{
		return;
	}
	if (this.socket != null)
	{
		throw new IllegalArgumentException(decryptString(515917473 ^ 515914029, 0x214a67538c86ce03L ^ 0x320787721a22b116L ^ key));
	}
	this.socket = socket;
	this.socket.setTcpNoDelay(true);
	inputStream = this.socket.getInputStream();
	outputStream = new BufferedOutputStream(this.socket.getOutputStream());
	touch();
	notifyAll();
  }

/**
 * Acts only once a socket is attached. While any request is pending, a fixed 5000 ms replaces the
 * negotiated timeout. For example, with timeoutMillis 15000, one pending request and the last
 * activity 6 s ago, the connection is dropped.
 */
private strictfp void checkTimeout()
{
	long key = stringKey ^ (0x370181f8bdb09096L ^ 0x370184e8867adf86L);
	if (socket != null)
	{
		long toUse = timeoutMillis;
		if (pending.size() > 0) { toUse = 5000L; }
		long now = System.currentTimeMillis();
		if (now > (lastActivity + toUse))
		{
		  disconnect(new InterruptedException(decryptString(-1675137078 ^ -1675155617, 0xed775823fcbd3c08L ^ 0xa33edd1a0c07f80aL ^ key) + toUse));
		}
	}
}

/**
 * Idempotent through closed. Pending requests are settled before the threads are interrupted out
 * of their waits and the streams are cleared.
 */
private synchronized strictfp void disconnect(Exception ex)
{
	if (closed)
	{
		return;
	}
	closed = true;

	failPending(ex);

	if (connector != null)
	{
		connector.interrupt();
	}
	if (watchdog != null)
	{
		watchdog.interrupt();
	}
	try
	{
		if (socket != null)
			socket.close();
	}
	catch (IOException e)
	{
		// the connection is being dropped anyway
	}
	socket = null;
	inputStream = null;
	outputStream = null;
}

// Before any response has arrived the first pending request is failed;
// the remaining ones are handed back to the dispatcher.
private strictfp void failPending(Exception ex)
{
	// busy turns true on the first delivery. For example, three pending requests with no response
	// yet: the first gets onError and the other two are resubmitted; after any response, all three
	// would be resubmitted.
	if (pending.size() > 0)
	{
		if (!busy)
		{
			HttpPipelineRequest first = (HttpPipelineRequest) (pending.remove(0));
			first.getListener().onError(first.getTarget(), ex);
			first.setHandled(true);
		}
		while (pending.size() > 0)
		{
			HttpUtils.submit((HttpPipelineRequest) (pending.remove(0)));
		}
	}
}

private strictfp void touch()
{
	lastActivity = System.currentTimeMillis();
}

// Applies the connection headers of a response: may close the connection and
// updates the idle timeout and the request limit.
private strictfp void checkTimeout(WebResponse response)
{
	// A value of the first header other than the expected one, compared in lower case, drops the
	// connection with EOFException. The second header is split into parameters, and each is split
	// at its first '='; entries without '=' are skipped. Unparseable or non-positive numbers
	// (parseInt defaults to -1) leave the settings as they were.
	long key = stringKey ^ (0xc2bdc9821cc6de3L ^ 0xc2bb45c8dc2ff8dL);
	String header = response.getHeader(decryptString(-1603530748 ^ -1603527749, 0x64ab2432e8afe698L ^ 0x5239fecb2488bcc9L ^ key));
	if ((header != null) && !header.toLowerCase().equals(decryptString(-1409701309 ^ -1409701566, 0x3b0c8fca5f1af9a8L ^ 0x141914c0f87fab4fL ^ key)))
	{
		disconnect(new EOFException(decryptString(673278859 ^ 673261090, 0x37d57a0b3f93fff1L ^ 0x5239dda73dbc63bdL ^ key)));
	}
	String value = response.getHeader(decryptString(-481622452 ^ -481592196, 0xaf97495cc6e53ab3L ^ 0xe6b4fdb00614916cL ^ key));
	if (value != null)
	{
		String parts[] = Util.split(value, decryptString(-1163897560 ^ -1163902948, 0x186921c44536d1a4L ^ 0x6c188b2ae244157dL ^ key));
		for (int caCounter = 0, caArrayLength = (parts.length); caCounter < caArrayLength; caCounter++)
		{
			String settings[] = split(parts[caCounter], '=');
			if ((settings.length < 2))
			{
				continue;
			}
			if (settings[0].equals(decryptString(-771493881 ^ -771510106, 0xdcea52d2b38db4fbL ^ 0xa371efef674425b2L ^ key)))
			{
				int seconds = Util.parseInt(settings[1], -1);
				if ((seconds > 0))
				{
					// For example, a value of 5 gives 5000 ms.
					timeoutMillis = seconds * 1000;
				}
			}
			if (settings[0].equals(decryptString(821215579 ^ 821211155, 0xc8b575602c6c7709L ^ 0xb055fb1783c0d7abL ^ key)))
			{
				int seconds = Util.parseInt(settings[1], -1);
				if ((seconds > 0))
				{
					// The value is taken as a request count, not as seconds.
					limit = seconds;
				}
			}
		}
	}
}

public Connection(String host, int port)
{
  this(host, port, Proxy.NO_PROXY);
}

/**
 * Both threads start before any socket exists and block in the stream waits until attach.
 */
public Connection(String host, int port, Proxy proxy)
{
  lastActivity = System.currentTimeMillis();
  closed = false;
  this.host = host;
  this.port = port;
  this.proxy = proxy;
  this.connector = new HttpPipelineSender(this);
  this.connector.start();
  this.watchdog = new HttpPipelineReceiver(this);
  this.watchdog.start();
}

/**
 * Returns once attach has set the stream; each empty round checks the timeout and waits up to one
 * second, or less if notified.
 */
public synchronized strictfp InputStream getInputStream() throws IOException, InterruptedException
{
  while (true)
  {
	if (inputStream != null)
	{
	  return inputStream;
	}
	checkTimeout();
	wait(1000L);
  }
}

public synchronized strictfp OutputStream getOutputStream() throws IOException, InterruptedException
{
  while (true)
  {
	if (outputStream != null)
	{
	  return outputStream;
	}
	checkTimeout();
	wait(1000L);
  }
}

public strictfp String getHost()
{
  return host;
}

public strictfp int getPort()
{
  return port;
}

public strictfp int getCount()
{
  return count;
}

public strictfp Proxy getProxy()
{
  return proxy;
}

public synchronized strictfp boolean hasPending()
{
  if (pending.size() > 0)
  {
	return true;
  }
  return false;
}

/**
 * submit consults this to refuse new work once the connection is closed or has reached its request
 * limit.
 */
public synchronized strictfp boolean isExhausted()
{
	if (closed)
	{
	  return true;
	}
	if ((count >= limit))
	{
	  return true;
	}
	return false;
}

public synchronized strictfp void markUsed(HttpPipelineRequest r)
{
	if (closed)
	{
	  return;
	}
	touch();
}

/**
 * The caller must hold the monitor; notifyAll wakes threads blocked in poll.
 */
private strictfp void enqueue(HttpPipelineRequest r, List list)
{
	list.add(r);
	notifyAll();
}

/**
 * With remove false the head is only peeked, so pending keeps it until deliver removes it. Taking
 * an element counts as activity.
 */
private strictfp HttpPipelineRequest poll(List list, boolean remove) throws InterruptedException
{
	while (true)
	{
		if (list.size() > 0)
		{
		  touch();
		  if (!remove)
		  {
			return (HttpPipelineRequest) (list.get(0));
		  }
		  return (HttpPipelineRequest) (list.remove(0));
		}
		checkTimeout();
		wait(1000L);
	}
}

public synchronized strictfp HttpPipelineRequest takePending() throws InterruptedException
{
  return poll(pending, false);
}

/**
 * The same object goes on both queues. A false return leaves the request unqueued so the caller
 * can place it elsewhere.
 */
public synchronized strictfp boolean submit(HttpPipelineRequest r)
{
	if (isExhausted())
	{
		return false;
	}
	enqueue(r, pending);
	enqueue(r, outbox);
	count++;
	return true;
}

/**
 * Flushes buffered output when the outbox is empty, so requests already written go out before the
 * writer blocks waiting for more.
 */
public synchronized strictfp HttpPipelineRequest nextRequest() throws InterruptedException, IOException
{
	if ((outbox.size() <= 0) && (outputStream != null))
	{
      outputStream.flush();
	}
	return poll(outbox, true);
}

/**
 * Responses must match submit order: r has to be the head of pending, else this throws.
 */
public synchronized strictfp void deliver(HttpPipelineRequest r, WebResponse response)
{
	long key = stringKey ^ (0x416138b3f293122dL ^ 0x4161688300aee0f1L);
	if (closed)
	{
		return;
	}
	busy = true;
	touch();
	if ((pending.size() <= 0) || (pending.get(0) != r))
	{
		throw new IllegalArgumentException(decryptString(1527480357 ^ 1527502619, 0x6cbaa2714bdfa368L ^ 0x1388ef4955c94503L ^ key) + r);
	}
	pending.remove(0);
	r.setHandled(true);

	String location = response.getHeader(decryptString(-950020177 ^ -950009978, 0x130caf85a2cd444bL ^ 0x28bd38cb6f2fdd32L ^ key));

	// For example, a target already redirected 4 times produces a follow-up with count 5; a
	// further 3xx for that one goes to the listener as a plain response.
	if ((response.getStatus() / 100 == 3) && (location != null) && (r.getTarget().getRedirectCount() < 5))
	{
		try
		{
			HttpRequest r2 = HttpUtils.createTarget(resolve(location, r.getTarget()), r.getTarget().getOptions());
			r2.setRedirectCount(r.getTarget().getRedirectCount() + 1);
			// The listener carries over, so the caller sees only the final outcome.
			HttpUtils.submit(new HttpPipelineRequest(r2, r.getListener()));
		}
		catch (IOException e)
		{
			r.getListener().onError(r.getTarget(), e);
		}
	}
	else
	{
		r.getListener().onResponse(r.getTarget(), response);
	}

	// Header handling comes last, so a connection close happens after the listener has been
	// notified.
	checkTimeout(response);
}

/**
 * Drops the whole connection; r is settled through failPending like the other pending requests.
 */
public synchronized strictfp void fail(HttpPipelineRequest r, Exception ex)
{
  disconnect(ex);
}

public synchronized strictfp void abort(HttpPipelineRequest r, Exception ex)
{
  disconnect(ex);
}

// Turns a redirect location into an absolute URL relative to the given target.
private strictfp String resolve(String location, HttpRequest context)
{
	long key = stringKey ^ (0x3b7326ff57b76022L ^ 0x3b73777925295c4cL);
	if (absoluteUrl.matcher(location).matches())
	{
		return location;
	}
	if (location.startsWith(decryptString(1993223745 ^ 1993243005, 0x9715fb41149381eL ^ 0x2f44535eccbe90c3L ^ key)))
	{
		return decryptString(1008242208 ^ 1008252875, 0x6545079fc2960469L ^ 0x72e85c2a43854269L ^ key) + location;
	}
	String authority = context.getHost();
	if (context.getPort() != 80)
	{
		authority = authority + ":" + context.getPort();
	}
	if (location.startsWith("/"))
	{
		return decryptString(1915332172 ^ 1915329260, 0xa843592bc152863cL ^ 0xcc51fbb0b7a4c57cL ^ key) + authority + location;
	}
	String path = context.getPath();
	int lastIndex = path.lastIndexOf("/");
	if ((lastIndex >= 0))
	{
		return decryptString(1383952249 ^ 1383947752, 0x1be80bc252a551d9L ^ 0x60f51fe8cf249ca4L ^ key) + authority + path.substring(0, lastIndex + 1) + location;
	}
	// A path without any '/' resolves against the root.
	return decryptString(-1444666380 ^ -1444671131, 0xf5ece079ba0883edL ^ 0x8ef1f45327894e90L ^ key) + authority + "/" + location;
}

// Splits at the first occurrence of c into at most two parts.
private strictfp String[] split(String s, char c)
{
	int indexOf = s.indexOf(c);
	if (indexOf < 0)
	{
		return new String[] { s };
	}
	String before = s.substring(0, indexOf);
	String after = s.substring(indexOf + 1);
	return new String[] { before, after };
}

private static String decryptString(int index, long key)
{
	try
	{
		// The slot comes from the index XORed with the low 15 bits of the key and a constant. Each
		// slot is decrypted once and served from cache afterward.
		int slot = index ^ (int) (key & 0x7FFFL) ^ 0x2BAE;
		if (decryptedStrings[slot] == null)
		{
			Object[] cached;
			try
			{
				// Each thread keeps its own Cipher, factory and IV, keyed by thread id, because a
				// Cipher instance holds state between init and doFinal.
				Long threadId = Thread.currentThread().getId();
				cached = (Object[]) cipherCache.get(threadId);
				if (cached == null)
				{
					cached = new Object[3];
					cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
					cached[1] = SecretKeyFactory.getInstance("DES");
					cached[2] = new IvParameterSpec(new byte[8]);
					cipherCache.put(threadId, cached);
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(" /trolmoment255", e);
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
			{
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			DESKeySpec spec = new DESKeySpec(keyBytes);
			SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
			((Cipher) cached[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cached[2]);
			byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
			decryptedStrings[slot] = decodeString(((Cipher) cached[0]).doFinal(bytes));
		}
		return decryptedStrings[slot];
	}
	catch (Exception e)
	{
		throw rethrow(e);
	}
}

// Decodes the one-, two- and three-byte character layout of the decrypted table.
private static String decodeString(byte[] bytes)
{
	// Bytes below 0xC0 become single chars. Bytes from 0xC0 to 0xDF take 5 bits plus 6 bits of the
	// next byte: 0xC3 0xA9 gives 0xE9. Higher bytes take 4+6+6 bits when two more bytes remain;
	// otherwise they are dropped. chars is sized to the byte count, and size counts the chars
	// actually produced.
	int size = 0;
	int length = bytes.length;
	char[] chars = new char[length];
	int i = 0;
	while (i < length)
	{
		int b = 0xFF & bytes[i];
		if (b < 0xC0)
		{
			chars[size++] = (char) b;
		}
		else if (b < 0xE0)
		{
			char high = (char) ((char) (b & 0x1F) << 6);
			i++;
			chars[size++] = (char) (high | (char) (bytes[i] & 0x3F));
		}
		else if (i < length - 2)
		{
			char high = (char) ((char) (b & 0x0F) << 12);
			i++;
			char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
			i++;
			chars[size++] = (char) (middle | (char) (bytes[i] & 0x3F));
		}
		i++;
	}
	return new String(chars, 0, size);
}

/**
 * The cast to T is erased, so any Throwable, checked or not, is thrown as is. The return type lets
 * callers write throw rethrow(e).
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
{
	throw (T) thrown;
}
}
