/*
 * Sends HTTP POST and GET requests and downloads URLs to files on a shared daemon thread pool,
 * reporting progress to an optional ProgressListener. Its string constants (request method, header
 * names and values, log and status text, charset names) are kept in a table encrypted twice under
 * DES. The static initializer strips the outer layer with a key derived from the class key. Each
 * decryptSiteN helper links a MutableCallSite once per cell and invokes it with an (int, long)
 * pair. bootstrapConstant decrypts the string through decryptString and re-targets its site to a
 * constant, so later calls through that site skip decryption. CallSiteLinkage keeps one linked
 * handle or linkage error per cell, so every later call reuses the first outcome.
 */
package util;

import common.Bootstrap2;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.GameClient;
import client.ProgressListener;

/**
 * Holds only static helpers and static state; everything below depends on the static initializer
 * having run, because it fills the string tables, the executor and the logger.
 */
public final class HttpUtil {

    /**
     * Entries still encrypted with a per-entry key after the static initializer removed the outer
     * layer; decryptString finishes each one on first use and caches the result in cachedStrings
     * under the same index.
     */
    private static transient String[] decodedStrings;
    private static transient Logger logger;
    /**
     * Class-wide key produced by Bootstrap2 at class load; every method XORs it with a pair of
     * constants to get its own local key, so the keys passed to the string sites all depend on
     * this single value.
     */
    private static transient long key = Bootstrap2.combine(0xbe16f5775193d92L ^ 0xc310c2f57f175134L,
            0x7a485ea514ece821L ^ 0x6c2f9c069689b370L, MethodHandles.lookup().lookupClass())
            .update(0x96b8c00f71af434dL ^ 0x96b8fd8f20c50a7fL);
    private static transient AtomicInteger counter;
    /**
     * Maps a thread id to that thread's {Cipher, SecretKeyFactory, IvParameterSpec}, so a thread
     * reuses its own Cipher between init and doFinal instead of sharing one stateful instance.
     */
    private static transient Map cipherCache;
    /**
     * Cached pool of daemon threads used by downloadAsync; being daemons, unfinished downloads do
     * not keep the JVM alive, and each thread gets a name built from a format string decrypted
     * through decryptSite0.
     */
    public static transient ListeningExecutorService executor;
    /**
     * Plaintext per table index, filled lazily by decryptString; a null slot means that entry has
     * not been decrypted yet.
     */
    private static transient String[] cachedStrings;

    static {
        try {
            // Local key for the outer layer of the table; it differs from the per-entry keys used
            // later in decryptString.
            long l = key ^ 0xb02a693c3378013bL ^ 0xb02a7fb6949e5d20L;
            cipherCache = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The eight DES key bytes are the long's bytes from most to least significant, e.g. l
            // = 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // CBC with an IV of eight zero bytes, the same IV decryptString uses, so both layers
            // must have been encrypted with that IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // 23 slots, matching cachedStrings and the index space that decryptString computes.
            String[] strings = new String[23];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            int chunkLength = 48;
            int index = -1;
            boolean lastBlock = false;
            // The string table is packed in two blocks; after the first entry of a block,
            // every entry is prefixed by its length
            while (true) {
                // index starts at -1 so the first chunk begins at position 0; on later passes it
                // points at the length character, and this increment steps past it.
                index++;
                String chunk = data.substring(index, index + chunkLength);
                // ISO-8859-1 maps each char 0..255 to the same byte value, so the packed string
                // turns back into the exact ciphertext bytes before decryption and modified-UTF-8
                // decoding.
                strings[count++] = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                // After a chunk is consumed, any remaining data starts with the length of the next
                // chunk, read as one char.
                if ((index += chunkLength) < dataLength) {
                    chunkLength = data.charAt(index);
                    continue;
                }
                // Once the second block runs out the table is complete; after the first block the
                // loop switches to the second, whose first entry is 24 characters long.
                if (lastBlock) {
                    break;
                }
                data = "";
                dataLength = "".length();
                chunkLength = 24;
                index = -1;
                lastBlock = true;
            }
            decodedStrings = strings;
            cachedStrings = new String[23];

            // listeningDecorator wraps the plain pool so submit returns Guava ListenableFutures
            // that callers of downloadAsync can attach listeners to.
            executor = MoreExecutors.listeningDecorator(Executors.newCachedThreadPool(new ThreadFactoryBuilder()
                    .setDaemon(true)
                    .setNameFormat(decryptSite0(-1082464160 ^ -1082489220,
                            0xaa122e3d7196f429L ^ 0xef9537f67dcea305L ^ l))
                    .build()));

            counter = new AtomicInteger(0);

            logger = LogManager.getLogger();
        } catch (Throwable m) {
            // Any failure here, including checked crypto exceptions, is rethrown unchanged; a
            // non-Error throwable then fails class initialization as ExceptionInInitializerError.
            throw wrapProcessingException(m);
        }
    }

    /**
     * Encodes the map as a form body with encodeParams and posts it; the result is the response
     * text, or an empty string if the request failed.
     */
    public static final strictfp String post(URL url, Map object, boolean silent) {
        return sendPost(url, encodeParams(object), silent);
    }

    /**
     * Finishes decryption of one table entry; the index comes from XORing the id, the low 15 bits
     * of l and a constant, and the DES key is the full 64 bits of l.
     */
    private static final strictfp String decryptString(int id, long l) {
        try {
            int index = id ^ (int) (l & 0x7FFF) ^ (-907304457 ^ -907294458);
            // Each index is decrypted once; later calls for that index return the cached text
            // without using l again.
            if (cachedStrings[index] == null) {
                Object[] caches;
                try {
                    // Cipher objects are looked up per thread id, so concurrent first uses on
                    // different threads do not share one Cipher's state.
                    Long threadId = Thread.currentThread().getId();
                    caches = (Object[]) cipherCache.get(threadId);
                    if (caches == null) {
                        caches = new Object[3];
                        caches[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        caches[1] = SecretKeyFactory.getInstance("DES");
                        caches[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, caches);
                    }
                } catch (Exception m) {
                    // Algorithm or provider lookup failures surface as a RuntimeException with a
                    // fixed message and the original cause.
                    throw new RuntimeException(" /trolmoment9044", m);
                }
                // The DES key is built from the bytes of the call site's long argument
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (l >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (l << i * 8 >>> 56);
                }
                // Unlike the static initializer, the key here comes from the caller's long, so
                // each site must pass the exact long its entry was encrypted with.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) caches[1]).generateSecret(spec);
                ((Cipher) caches[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) caches[2]);
                byte[] bytes = decodedStrings[index].getBytes("ISO-8859-1");
                cachedStrings[index] = decodeModifiedUtf8(((Cipher) caches[0]).doFinal(bytes));
            }
            return cachedStrings[index];
        } catch (Throwable m) {
            throw wrapProcessingException(m);
        }
    }

    /**
     * Posts an already encoded body; on any exception it returns an empty string, logging the URL
     * and exception only when silent is false.
     */
    private static final strictfp String sendPost(URL url, String parameterString, boolean silent) {
        long l = key ^ 0xcbbe3645b27f822dL ^ 0xcbbe4981e377e843L;
        try {
            // Uses the game client's proxy when a client instance exists and supplies one;
            // otherwise connects directly.
            Proxy proxy = GameClient.getInstance() == null ? null : GameClient.getInstance().getProxy();
            if (proxy == null) {
                proxy = Proxy.NO_PROXY;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod(decryptSite1(-1427993605 ^ -1427977223,
                    0x46d87023c26a2031L ^ 0x1789580e540f6f64L ^ l));
            connection.setRequestProperty(decryptSite2(518978423 ^ 518963832,
                    0x1f716d642ba1d71aL ^ 0x53e4bdc3e01d6151L ^ l),
                    decryptSite3(-2128830820 ^ -2128808226, 0xf4d512ee79ac6465L ^ 0xf92751b052308376L ^ l));
            // This property's value is the body length in bytes under the platform default
            // charset.
            connection.setRequestProperty(decryptSite4(-1306823125 ^ -1306824730,
                    0xe0cfe2730e0bc96dL ^ 0xa7e6fe06e162dffdL ^ l), "" + (parameterString.getBytes().length));
            connection.setRequestProperty(decryptSite5(-1196788507 ^ -1196809325,
                    0x489b4abf54790911L ^ 0x6988b6d4e4f5d13dL ^ l),
                    decryptSite6(-103113986 ^ -103090185, 0xaece9ca370172b2cL ^ 0xdfd4fa2bbca4497cL ^ l));
            // Output must be enabled before getOutputStream is called, or the connection refuses
            // to send a body.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // writeBytes writes the low eight bits of each char, which keeps the body intact
            // because encodeParams produces only ASCII.
            wr.writeBytes(parameterString);
            wr.flush();
            wr.close();
            // Get Response
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            // Every line, including the last, is followed by a carriage return, so "a\nb\n" from
            // the server comes back as "a\rb\r".
            while ((line = in.readLine()) != null) {
                response.append(line);
                response.append('\r');
            }
            in.close();
            return response.toString();
        } catch (Exception m) {
            // In silent mode failures are swallowed without logging; both branches end with an
            // empty string, so callers cannot tell a failure from an empty response.
            if (silent) {
                return "";
            }
            logger.error(decryptSite7(1910381833 ^ 1910387636, 0xcf509e835e522023L ^ 0xb51c805e32f001c0L ^ l) + url, m);
        }
        return "";
    }

    /**
     * Runs download on the shared executor; the returned future completes with null once download
     * returns, whether it finished, hit the size limit or failed, because download catches every
     * throwable.
     */
    public static final strictfp ListenableFuture downloadAsync(File file, String string, Map map, int maxSize,
            ProgressListener listener, Proxy proxy) {
        return executor.submit(() -> download(listener, string, proxy, map, file, maxSize));
    }

    /**
     * Invoked the first time a string site runs, with args holding that call's int id and long
     * key; it decrypts the entry, then makes the site return the same constant for any (int,
     * long), so later calls skip decryption.
     */
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite callSite,
            String name, Object[] args) {
        String value = decryptString((Integer) args[0], (Long) args[1]);
        MethodHandle mh = MethodHandles.constant(String.class, value);
        callSite.setTarget(MethodHandles.dropArguments(mh, 0, new Class[] {int.class, long.class}));
        return value;
    }

    /**
     * Decodes modified UTF-8 into a char array as long as the input, which is always large enough
     * since every char takes at least one byte. Lead bytes below 0xC0 become one char, 0xC0 to
     * 0xDF start a two-byte sequence, and higher ones start a three-byte sequence only if two more
     * bytes remain. For example 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
     */
    private static final strictfp String decodeModifiedUtf8(byte[] bits) {
        int outer = 0;
        int length = bits.length;
        char[] characters = new char[length];
        for (int i = 0; i < length; i++) {
            int currentByte = 0xFF & bits[i];
            if (currentByte < 0xC0) {
                characters[outer++] = (char) currentByte;
            } else if (currentByte < 0xE0) {
                char high = (char) ((char) (currentByte & 0x1F) << 6);
                i++;
                characters[outer++] = (char) (high | (char) (bits[i] & 0x3F));
            } else if (i < length - 2) {
                char high = (char) ((char) (currentByte & 0x0F) << 12);
                i++;
                char middle = (char) (high | (char) (bits[i] & 0x3F) << 6);
                i++;
                characters[outer++] = (char) (middle | (char) (bits[i] & 0x3F));
            }
        }
        return new String(characters, 0, outer);
    }

    /**
     * Asks the OS for an ephemeral port by binding port 0, reads it, then closes the socket before
     * returning; the port is only known to be free at the time of the check.
     */
    public static final strictfp int findFreePort() throws IOException {
        ServerSocket serverSocket = null;
        try {
            // Port 0 lets the system pick a free port
            serverSocket = new ServerSocket(0);
            return serverSocket.getLocalPort();
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Downloads string to file with the headers in requestParams; newfile is a byte limit, and
     * zero or a negative value disables it. Every outcome ends by calling flush on the listener
     * when there is one, and nothing is thrown to the caller.
     */
    private static final strictfp void download(ProgressListener listener, String string, Proxy proxy,
            Map requestParams, File file, int newfile) {
        long l = key ^ 0x5851c88cb448d5f0L ^ 0x58519d3bb6b31799L;
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        OutputStream dos = null;
        // The title and status are set before connecting, so the listener shows them even when the
        // connection fails.
        if (listener != null) {
            listener.setTitle(decryptSite22(524734817 ^ 524719695, 0x3024bd040e44aff0L ^ 0xa94e7444eeb4f9fL ^ l));
            listener.setStatus(decryptSite23(543009704 ^ 543000206, 0xc4f2cf7d5a296ac7L ^ 0xb3b78ddf39f260b3L ^ l));
        }
        try {
            byte[] buffer = new byte[4096];
            httpUrlConnection = (HttpURLConnection) new URL(string).openConnection(proxy);
            float f = 0.0F;
            // Header progress is f/s; with four headers it reports 25, 50, 75 and 100. An empty
            // map skips the loop, so there is no division by zero, and a null map fails here and
            // goes to the catch below.
            float s = requestParams.entrySet().size();
            // Setting Header property of same HttpConnection
            for (Object o : requestParams.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Keys and values must be Strings; any other type throws ClassCastException, which
                // the catch below handles like any other failure.
                httpUrlConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                if (listener != null) {
                    listener.setProgress((int) (++f / s * 100.0F));
                }
            }
            // Opening the input stream sends the request; an HTTP error status throws here, and
            // the catch then logs the server's error body.
            inputStream = httpUrlConnection.getInputStream();

            // No of bytes of downloading media
            float lengthOfFile = httpUrlConnection.getContentLength();
            int fileLength = httpUrlConnection.getContentLength();
            if (listener != null) {
                listener.setStatus(String.format(decryptSite25(424011712 ^ 423990722,
                        0x470704a3c5def51fL ^ 0x646a50e03e43204eL ^ l), lengthOfFile / 1000.0F / 1000.0F));
            }
            // An existing file of exactly the reported length counts as already downloaded; the
            // method returns, and the finally block closes the opened stream.
            if (file.exists()) {
                long length = file.length();
                if (length == fileLength) {
                    if (listener != null) {
                        listener.flush();
                    }
                    return;
                }
                logger.warn(decryptSite26(1170020055 ^ 1170015717, 0x933bbff5f539f79L ^ 0x3dc677f08931ab14L ^ l)
                        + file
                        + decryptSite27(-790726430 ^ -790752594, 0x50fc413459b6eb6aL ^ 0x5636bcf286b62666L ^ l)
                        + fileLength
                        + decryptSite28(-1951559761 ^ -1951557086, 0x3948b6053f6b8565L ^ 0xfd48943d2b337bcL ^ l)
                        + length
                        + decryptSite29(768218026 ^ 768230581, 0x597798aadbc0d3d5L ^ 0x6b0910614260a391L ^ l));
                // downloading file from starting
                FileUtils.deleteQuietly(file);
            } else if (file.getParentFile() != null) {
                // If directory does not exist then create one
                file.getParentFile().mkdirs();
            }
            // The output file is created, truncating any old one, before the size check, so a
            // download rejected for size still leaves an empty file.
            dos = new DataOutputStream(new FileOutputStream(file));
            // An unknown length (-1) never exceeds the limit, so for such responses the limit is
            // only enforced while streaming.
            if (newfile > 0 && lengthOfFile > newfile) {
                if (listener != null) {
                    listener.flush();
                }
                throw new IOException(decryptSite30(64298485 ^ 64315347, 0xf8fee30e0c3ada67L ^ 0x9cd85a5f8dba3f10L ^ l)
                        + f
                        + decryptSite31(-1764182309 ^ -1764178762, 0xfd1f7482f6939f26L ^ 0xc8b274151014ca0eL ^ l)
                        + newfile + ")");
            }
            int bytesRead;
            // Downloading and writing into file on disk from buffer simultaneously
            while ((bytesRead = inputStream.read(buffer)) >= 0) {
                f += bytesRead;
                if (listener != null) {
                    listener.setProgress((int) (f / lengthOfFile * 100.0F));
                }
                // The limit is checked after counting a chunk but before writing it, so the chunk
                // that crosses the limit is never written.
                if (newfile > 0 && f > newfile) {
                    if (listener != null) {
                        listener.flush();
                    }
                    throw new IOException(decryptSite32(1211238644 ^ 1211268784,
                            0x4ebbf5977e25da1bL ^ 0x201bf75a90258b18L ^ l)
                            + f
                            + decryptSite33(501443560 ^ 501430810, 0xd82b7ea1927dd628L ^ 0xc56921a5397ca09cL ^ l)
                            + newfile + ")");
                }
                // Thread.interrupted also clears the flag; an interrupt of the worker thread stops
                // the loop and keeps the partial file.
                if (Thread.interrupted()) {
                    logger.error(decryptSite34(1053593947 ^ 1053618707, 0x387f4b0168bd03d8L ^ 0x671e9b8f817bc7c7L ^ l));
                    if (listener != null) {
                        listener.flush();
                    }
                    return;
                }
                dos.write(buffer, 0, bytesRead);
            }
            if (listener != null) {
                listener.flush();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (httpUrlConnection != null) {
                InputStream responseStream = httpUrlConnection.getErrorStream();
                try {
                    if (responseStream != null) {
                        logger.error(IOUtils.toString(responseStream));
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
            if (listener != null) {
                listener.flush();
            }
        } finally {
            // closeQuietly accepts null, so this is correct even when the connection or file was
            // never opened.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(dos);
        }
    }

    /**
     * Builds a form body from key=value pairs joined by '&' in the map's iteration order,
     * URL-encoding both parts with the charset named by a decrypted string. An entry with a null
     * value is written as its key alone, so {a="1 2", b=null} becomes "a=1+2&b", and an empty map
     * gives "". Keys must be Strings, while values are converted with toString.
     */
    public static final strictfp String encodeParams(Map requestParams) {
        long l = key ^ 0xc9fc2133e436ee58L ^ 0xc9fc71aca3ee3b46L;
        StringBuilder tmpsb = new StringBuilder();
        for (Object o : requestParams.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // The separator goes only between entries, so the body never starts or ends with '&'.
            if (tmpsb.length() > 0) {
                tmpsb.append('&');
            }
            try {
                tmpsb.append(URLEncoder.encode((String) entry.getKey(), decryptSite35(-757602140 ^ -757612826,
                        0x20e840619d44f77fL ^ 0x4ee91af3f61e111fL ^ l)));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (entry.getValue() != null) {
                tmpsb.append('=');
                try {
                    tmpsb.append(URLEncoder.encode(entry.getValue().toString(), decryptSite36(1216434874 ^ 1216437614,
                            0x74de66de519e63a8L ^ 0x23046b501c245c53L ^ l)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return tmpsb.toString();
    }

    /**
     * Creates a MutableCallSite of the requested type. Its first target calls the constant
     * bootstrap with the lookup, the site and the name already bound, and the site's own arguments
     * collected into an Object[]. explicitCastArguments adapts the Object return and the boxed
     * array slots to the site's (int, long) -> String type.
     */
    private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite cs = new MutableCallSite(type);
        try {
            MethodHandle mh = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = cs;
            args[2] = name;
            cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, 0, args), type));
        } catch (Exception e) {
            // The failure message carries the site name and type so a linking problem can be
            // traced to its site.
            throw new RuntimeException(" /trolmoment9044" + " : " + name + " : " + type.toString(), e);
        }
        return cs;
    }

    /**
     * Unlike sendPost, this connects without the client proxy and lets IOExceptions reach the
     * caller; lines are joined with carriage returns in the same way.
     */
    public static final strictfp String get(URL url) throws IOException {
        long l = key ^ 0x5a4f48645b381f84L ^ 0x5a4f4882e00e42d1L;
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod(decryptSite37(-312836647 ^ -312847122,
                0x786a7acd9b1f55c0L ^ 0x7c1619aeb253c497L ^ l));
        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            response.append(line);
            response.append('\r');
        }
        in.close();
        return response.toString();
    }

    /**
     * The cast to T is erased, so any throwable, checked ones included, is rethrown without being
     * declared or wrapped; the RuntimeException return type only lets callers write throw, and the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException wrapProcessingException(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked site; the first call links it, and a LinkageError is stored instead,
     * so every later call rethrows that same error rather than retrying. invokeExact requires the
     * exact (int, long) -> String shape that stringSiteType declares.
     */
    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of HttpUtil's static (Lookup, String, MethodType) -> CallSite
     * method with the given name; a reflective failure is turned into its matching LinkageError
     * and stored like any other outcome.
     */
    private static MethodHandle bootstrapCallSiteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(HttpUtil.class, "", bootstrapCallSiteType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Declares the (Lookup, String, MethodType) -> CallSite type that the call-site bootstrap
     * handle is looked up by.
     */
    private static MethodType bootstrapCallSiteType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Declares the (int, long) -> String type that every string site is linked and invoked with.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decryptSite0, using cell 2; sendPost uses it for the request method.
     */
    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the first request property name in sendPost.
     */
    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the value paired with the cell-3 property.
     */
    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the property name whose value is the body's byte length.
     */
    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the third request property name in sendPost.
     */
    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the value of the cell-6 property.
     */
    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the text logged before the URL when a non-silent post fails.
     */
    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the listener title set at the start of download.
     */
    private static String decryptSite22(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the first status text in download.
     */
    private static String decryptSite23(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the format string that receives the size in megabytes.
     */
    private static String decryptSite25(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the final piece of the size-mismatch warning.
     */
    private static String decryptSite29(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the text before the local file length in that warning.
     */
    private static String decryptSite28(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the text before the server's content length in that warning.
     */
    private static String decryptSite27(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the text that opens the size-mismatch warning before the file name.
     */
    private static String decryptSite26(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the text between the size and the limit when the reported length is too
     * large.
     */
    private static String decryptSite31(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the opening of that oversize exception message.
     */
    private static String decryptSite30(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the text between the count and the limit when streaming exceeds the limit.
     */
    private static String decryptSite33(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the opening of that streaming-limit exception message.
     */
    private static String decryptSite32(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the text logged when an interrupt stops a download.
     */
    private static String decryptSite34(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the charset name used to encode parameter keys.
     */
    private static String decryptSite35(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the charset name used to encode parameter values.
     */
    private static String decryptSite36(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23 caches the handle of HttpUtil's static (Lookup, MutableCallSite, String, Object[])
     * -> Object method with the given name, which bootstrapCallSite wraps for each site.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, MethodHandles.lookup().findStatic(HttpUtil.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Declares the (Lookup, MutableCallSite, String, Object[]) -> Object type that the constant
     * bootstrap handle is looked up by.
     */
    private static MethodType bootstrapConstantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 24; get uses it for its request method.
     */
    private static String decryptSite37(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Thread-safe store of link results: 25 cells, each empty until set once with either a value
     * or an error.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means only the first result is kept; when threads race, each
            // gets back whatever was stored first, so all callers share one site.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed cell keeps failing the same way
         * instead of linking again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the type in arguments[2]. Errors pass through
         * unchanged, and any other throwable is wrapped in BootstrapMethodError.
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
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which checks and
         * converts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the matching kind; if its cause is
         * already a LinkageError that cause is returned, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchanged through the same erased-cast technique as
         * wrapProcessingException; it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
