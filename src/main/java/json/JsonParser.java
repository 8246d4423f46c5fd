/*
 * Parses a brace-delimited text form into a CompoundTag by building a tree of Node objects. parse
 * trims the text, uses checkBraces to require one balanced top-level structure, then calls
 * parseNode, which splits object and list bodies into tokens with extractToken and readToken and
 * recurses through parseEntry for each key:value pair or bare element. Exception messages and the
 * list-matching regex are read from a DES/CBC-encrypted string table that the static initializer
 * fills and decryptString decrypts on demand, one entry at a time. Each decryptSite method links
 * its own MutableCallSite once, recording it in a CallSiteLinker cell shared by all threads, and
 * bootstrapConstant then retargets that site to return the decrypted string directly. The static
 * initializer must complete first, because parsing reads pattern, strings and decryptedCache.
 */
package json;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import __.ListNode;
import __.Node;
import __.SetNode;
import __.ValueNode;
import tag.CompoundTag;
import tag.TagParseException;

public final class JsonParser {
    /**
     * Obtained from LogManager near the end of the static initializer, once the string table and
     * cache exist.
     */
    private static transient Logger logger;
    /**
     * Encrypted entries filled by the static initializer, one per decrypted chunk; decryptString
     * reads them by index and decrypts them on first use.
     */
    private static transient String[] strings;
    /**
     * Class-wide seed computed once at class load; each method XORs it with its own constant to
     * get a local seed, which then feeds the key and index passed to the string lookups.
     */
    private static transient long key = Bootstrap2.combine(0x11f4aeb437c0ed35L ^ 0x57a5139a6393959L, 0xf09832401e278d2dL ^ 0xb456ee4a9e6cfa27L, MethodHandles.lookup().lookupClass()).update(0x7fe229c34e9596eaL ^ 0x7fe28dc6c7c4d4ccL);
    /**
     * Holds a Cipher, a SecretKeyFactory and a zero IV per thread, keyed by thread id, so that
     * decryptString never reinitializes another thread's Cipher.
     */
    private static transient Map threadCache;
    /**
     * Decrypted strings by table index, with the same length (19) as strings; a null slot means
     * that entry has not been decrypted yet.
     */
    private static transient String[] decryptedCache;
    /**
     * Every check of this flag throws a NullPointerException through throw null when it is true;
     * nothing in this class ever assigns it.
     */
    public static transient boolean trapFlag;
    /**
     * Compiled in the static initializer from a decrypted entry; parseNode matches text starting
     * with '[' against it, and on a match the text becomes a ValueNode, not a SetNode.
     */
    private static transient Pattern pattern;

    static {
        try {
            // Local seed for the table cipher; its 8 bytes become the DES key below.
            long seed = key ^ (0x9d67ea720c92a411L ^ 0x9d67937e41f4a2f2L);
            threadCache = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is the value of Cipher.DECRYPT_MODE.
            int mode = 2;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The key bytes are the seed in big-endian order: byte 0 takes bits 63..56, and byte i
            // is the seed shifted left by 8*i and then right by 56. For a seed of
            // 0x0102030405060708 the key is 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
                if (trapFlag) {
                    throw null;
                }
            }
            // Decrypts with an all-zero 8-byte IV, the same IV that decryptString uses.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Each decrypted chunk fills the next of the 19 slots; count is the next free slot.
            String[] decoded = new String[19];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            // The ciphertext is a run of records, each a one-char length followed by that many
            // chars. The first record's length is fixed here, which is why offset starts at -1:
            // the increment below moves it onto the first char.
            int chunkLength = 96;
            int offset = -1;
            outer:
            while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int stage = -1;
                if (trapFlag) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to exactly one byte, so the chunk's chars come
                    // back as the raw ciphertext bytes. The plaintext is then decoded by
                    // decodeChars and interned.
                    String value = decodeChars(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // The stage value selects the block: -1 for the first data block, 0 for the
                    // second, which begins once the first is used up.
                    switch (stage) {
                        case 0:
                            decoded[count++] = value;
                            // Advancing past the chunk lands on the next record's length char;
                            // when offset passes dataLength, this block is finished.
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (trapFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // The second block has been read, so the table is published and the
                            // lazy-decryption cache allocated before anything can call
                            // decryptString.
                            strings = decoded;
                            decryptedCache = new String[19];
                            if (trapFlag) {
                                throw null;
                            }
                            logger = LogManager.getLogger();
                            // The regex comes from a table entry and therefore needs strings and
                            // decryptedCache assigned just above.
                            pattern = Pattern.compile(decryptSite0(664733431 ^ 664761915,
                                    0x3a0d5899ed85eb3cL ^ 0xd056c323f1d21abL ^ seed));
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (trapFlag) {
                                    throw null;
                                }
                                // More records remain in the first block, so the outer loop
                                // restarts with stage -1.
                                continue outer;
                            }
                            // The first block is finished, so the loop switches to the second
                            // block, whose first record has a fixed length of 16.
                            data = "";
                            dataLength = "".length();
                            chunkLength = 16;
                            offset = -1;
                            break;
                    }
                    // Skips the length char, or moves from -1 to 0 at the start of the new block,
                    // and then reads the next chunk in stage 0.
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    stage = 0;
                } while (!trapFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // Any failure in initialization is rethrown unchanged, so the class fails to
            // initialize; the JVM wraps non-Error exceptions in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // A character is escaped when it follows a backslash that is not escaped itself.
    private static final strictfp boolean isEscaped(String s, int index) {
        try {
            long seed = key ^ (0xeac0570ec22005adL ^ 0xeac0286dc48479b3L);

            // The recursion follows a run of backslashes back to its start. In the three chars
            // backslash, backslash, quote, the quote at index 2 follows a backslash, but that
            // backslash at index 1 is itself escaped by the one at index 0. So the quote is not
            // escaped.
            if (index <= 0 || s.charAt(index - 1) != '\\') {
                return false;
            }
            if (trapFlag) {
                throw null;
            }
            if (isEscaped(s, index - 1)) {
                return false;
            }
            if (trapFlag) {
                throw null;
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the root of the parsed tree, cast to CompoundTag through element(). Checked
     * TagParseExceptions leave through sneakyThrow unchanged.
     */
    public static final strictfp CompoundTag parse(String text) throws TagParseException {
        try {
            long seed = key ^ (0x897bb7d880c10f02L ^ 0x897b9de6db3b3d27L);
            String trimmed = text.trim();

            // Balanced text that is not an object is rejected here: for example "[1,2]".
            if (!trimmed.startsWith("{")) {
                throw new TagParseException(
                        decryptSite1(815638174 ^ 815655615, 0x870ad1c2b4c8016bL ^ 0x87893ee28b8543d6L ^ seed));
            }

            // checkBraces returns 1 for "{a:1}" and 2 for "{a:1}{b:2}", so trailing content after
            // the root object fails here.
            if (checkBraces(trimmed) != 1) {
                throw new TagParseException(
                        decryptSite2(-1112735472 ^ -1112708399, 0x9e3d74e1ea489385L ^ 0x96cb0828871f76deL ^ seed));
            }

            // The root node's name is taken from the decrypted table.
            return (CompoundTag) parseNode(decryptSite3(428134107 ^ 428141082,
                            0x24195a6f842bb42fL ^ 0x7cde2fe13c989e78L ^ seed),
                    trimmed).element();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp Exception passException(Exception exception) {
        return exception;
    }

    /**
     * Returns the trimmed part after the first top-level colon. For example, " id : 5 " gives "5".
     */
    private static final strictfp String extractValue(String s, boolean valueOnly) throws TagParseException {
        try {
            String text = s;
            long seed = key ^ (0xbc9553aaaac42a46L ^ 0xbc950d421a7a544aL);

            if (valueOnly) {
                text = text.trim();
                if (text.startsWith("")) {
                    return text;
                }
                if (text.startsWith("")) {
                    if (trapFlag) {
                        throw null;
                    }
                    return text;
                }
            }

            // The colon search stops at the first nested '{' or '['. So in "{a:1}" no colon
            // counts, and the result is -1.
            int colon = indexOf(text, ':');

            // For list elements (valueOnly), text with no top-level colon is the whole value.
            if (colon == -1 && valueOnly) {
                if (trapFlag) {
                    throw null;
                }
                return text;
            }

            // Where a key is required, a missing colon is an error whose message ends with the
            // offending text.
            if (colon == -1) {
                throw new TagParseException(decryptSite4(667046239 ^ 667042302,
                        0x46214166ef351315L ^ 0x25e37b75cce0c103L ^ seed) + text);
            } else {
                // For "id:5" the colon is at 2, so the value is "5".
                return text.substring(colon + 1).trim();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Mirror of extractValue: returns the trimmed part before the first top-level colon, or "" for
     * list elements with no colon.
     */
    private static final strictfp String extractKey(String s, boolean valueOnly) throws TagParseException {
        try {
            String text = s;
            long seed = key ^ (0x1d478cc42211f587L ^ 0x1d47feaef3924c41L);

            if (valueOnly) {
                text = text.trim();
                if (text.startsWith("")) {
                    return "";
                }
                if (text.startsWith("")) {
                    if (trapFlag) {
                        throw null;
                    }
                    return "";
                }
            }

            int colon = indexOf(text, ':');
            // An unnamed list element gets the empty name.
            if (colon == -1 && valueOnly) {
                if (trapFlag) {
                    throw null;
                }
                return "";
            } else if (colon == -1) {
                throw new TagParseException(decryptSite5(306137876 ^ 306128105,
                        0x26c4b8d44e1f68baL ^ 0x30ecee60459823cL ^ seed) + text);
            } else {
                // For " id : 5" the key is "id".
                return text.substring(0, colon).trim();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a node named name from text. An object in braces becomes a ListNode with one child
     * per entry. A list in brackets becomes a SetNode of elements unless pattern matches it.
     * Anything else becomes a ValueNode holding the trimmed text.
     */
    static final strictfp Node parseNode(String name, String text) throws TagParseException {
        try {
            long seed = key ^ (0x2d6c5b0b5d6a7523L ^ 0x2d6c105c0afe0980L);
            String[] flags = FlowState.current();
            String trimmed = text.trim();
            boolean startsWith = trimmed.startsWith("{");

            // The structural parsing of objects and the end-of-body checks below run only when
            // FlowState.current() returns null.
            if (flags == null) {
                if (startsWith) {
                    if (trapFlag) {
                        throw null;
                    }
                    // Strips the outer braces, which checkBraces has already matched. For example,
                    // "{a:1,b:2}" becomes "a:1,b:2".
                    String body = trimmed.substring(1, trimmed.length() - 1);
                    ListNode object = new ListNode(name);

                    while (body.length() > 0) {
                        // Each pass peels one key:value token up to the next top-level comma. With
                        // the body "a:1,b:2", the token is "a:1".
                        String token = extractToken(body, true);
                        // An empty token, for example from ",,", adds no child but still consumes
                        // its separator.
                        if (token.length() > 0) {
                            object.children.add(parseEntry(token, false));
                        }

                        // The token reaches the end of the body, so there is no separator left to
                        // check.
                        if (body.length() < token.length() + 1) {
                            return object;
                        }

                        // The char just after the token is normally ','. readToken stops at a
                        // top-level comma, so other chars reach here only after a quoted value.
                        int separator = body.charAt(token.length());
                        if (separator != ',' && separator != '{' && separator != '}'
                                && separator != '[' && separator != ']') {
                            throw new TagParseException(decryptSite7(-1210408925 ^ -1210408663,
                                    0x25d1a74414b2757cL ^ 0x6adbe1ddb6c2b469L ^ seed)
                                    + (char) separator
                                    + decryptSite6(-401734141 ^ -401715569,
                                    0x9242b3df7c75ef99L ^ 0xf054535b0586671dL ^ seed)
                                    + body.substring(token.length()));
                        }

                        // Drops the token and its one separator char, so "a:1,b:2" becomes "b:2"
                        // for the next pass.
                        body = body.substring(token.length() + 1);
                    }

                    return object;
                }

                // Text that is not an object is a list if it starts with '[' and a plain value
                // otherwise.
                startsWith = trimmed.startsWith("[");
                if (!startsWith) {
                    return new ValueNode(name, trimmed);
                }
                if (trapFlag) {
                    throw null;
                }
                // A match sets startsWith to true, which skips the list branch and falls through
                // to a ValueNode holding the raw text.
                startsWith = pattern.matcher(trimmed).matches();
            }

            if (!startsWith) {
                // Strips the brackets: "[1,2]" becomes "1,2".
                String body = trimmed.substring(1, trimmed.length() - 1);
                SetNode array = new SetNode(name);
                // When flags is null, an empty body ends the loop at once, so "[]" gives a SetNode
                // with no children.
                boolean checkEnd = flags == null;

                while (true) {
                    if (checkEnd && body.length() <= 0) {
                        return array;
                    }

                    // Without requireKey, a colon after the first comma is not treated as this
                    // element's key separator.
                    String token = extractToken(body, false);
                    int separator = token.length();
                    if (flags == null) {
                        if (token.length() > 0) {
                            // valueOnly parsing lets an element with no colon become an unnamed
                            // node holding the whole token.
                            array.children.add(parseEntry(token, true));
                        }

                        if (body.length() < token.length() + 1) {
                            return array;
                        }

                        separator = body.charAt(token.length());
                    }

                    // Only ',' is accepted as a separator in every case; bracket chars are
                    // accepted only on the path where flags is null.
                    boolean valid = separator == ','
                            || flags == null && (separator == '{' || separator == '}'
                            || separator == '[' || separator == ']');
                    if (!valid) {
                        throw new TagParseException(decryptSite9(-1692203859 ^ -1692175503,
                                0xff2d28d77908f305L ^ 0xbb66d8b3c7b5c4cbL ^ seed)
                                + (char) separator
                                + decryptSite8(1867846554 ^ 1867849746,
                                0x68422fd098baffbbL ^ 0x791186d948358c38L ^ seed)
                                + body.substring(token.length()));
                    }

                    // Drops the element and its separator; from the next pass on, an empty body
                    // ends the list.
                    body = body.substring(token.length() + 1);
                    checkEnd = true;
                }
            }

            // Scalars and pattern-matched lists end up here as leaf values.
            return new ValueNode(name, trimmed);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Position of target outside quoted text, or -1 when a nested '{' or '[' comes first.
    private static final strictfp int indexOf(String s, char target) {
        try {
            int i = 0;
            boolean outsideString = true;
            if (trapFlag) {
                throw null;
            }

            while (true) {
                if (i >= s.length()) {
                    return -1;
                }

                char c = s.charAt(i);
                // An unescaped quote toggles between inside and outside a string; an escaped quote
                // inside a string leaves the state unchanged.
                if (c == '"') {
                    if (!isEscaped(s, i)) {
                        outsideString = !outsideString;
                    }
                } else if (outsideString) {
                    if (c == target) {
                        return i;
                    }
                    // A nested structure ends the search. In "a:{b:1}" the colon is found at index
                    // 1, but in "{b:1}" the result is -1.
                    if (c == '{' || c == '[') {
                        return -1;
                    }
                }

                i++;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds where the next token's value starts, at its colon or at -1 for none, and returns
     * readToken's slice from the start of s. With requireKey, the colon must exist and must come
     * before any top-level comma, so "a,b:1" fails.
     */
    private static final strictfp String extractToken(String s, boolean requireKey) throws TagParseException {
        try {
            long seed = key ^ (0xfa3ecfd039609ac2L ^ 0xfa3ec313a52622b8L);
            int colon = indexOf(s, ':');
            int comma = indexOf(s, ',');

            if (requireKey) {
                if (colon == -1) {
                    if (trapFlag) {
                        throw null;
                    }
                    throw new TagParseException(decryptSite10(-2008896080 ^ -2008892143,
                            0xad0ce9640cb601e2L ^ 0xcece815c039b1582L ^ seed) + s);
                }

                // A comma before the colon means the entry before it has no key.
                if (comma != -1 && comma < colon) {
                    if (trapFlag) {
                        throw null;
                    }
                    throw new TagParseException(decryptSite11(-1908384346 ^ -1908391170,
                            0xa80ca8fea44fd02eL ^ 0xba175307dd834bbaL ^ seed) + s);
                }
            } else if (colon != -1 && colon > comma) {
                if (trapFlag) {
                    throw null;
                }
                colon = -1;
            }

            // Scanning begins just after the colon, or at 0 when colon is -1. The returned token
            // still starts at index 0, so it keeps its key.
            return readToken(s, colon);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Splits a token into key and value, with an empty key for unnamed list elements, and parses
     * the value as a node named by that key.
     */
    private static final strictfp Node parseEntry(String s, boolean valueOnly) throws TagParseException {
        String name = extractKey(s, valueOnly);
        String value = extractValue(s, valueOnly);
        String[] pair = new String[2];
        pair[0] = name;
        pair[1] = value;
        return parseNode(pair);
    }

    /**
     * Decodes bytes as up to three-byte UTF-8-style sequences. Bytes below 0xC0 map straight to a
     * char. A lead byte in 0xC0..0xDF takes one continuation byte: C3 A9 gives (0x03 << 6) | 0x29
     * = 0xE9. Any higher lead byte takes two: E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
     */
    private static final strictfp String decodeChars(byte[] bytes) {
        int count = 0;

        // The byte count is an upper bound on the char count; count records how many chars were
        // actually produced.
        char[] chars = new char[bytes.length];

        for (int i = 0; i < chars.length; i++) {
            int b;
            if ((b = 0xFF & bytes[i]) < 0xC0) {
                chars[count++] = (char) b;
                if (trapFlag) {
                    throw null;
                }
            } else if (b < 0xE0) {
                char high = (char) ((char) (b & 0x1F) << 6);
                i++;
                char c = (char) (high | (char) (bytes[i] & 0x3F));
                chars[count++] = c;
                if (trapFlag) {
                    throw null;
                }
            } else if (i < bytes.length - 2) {
                char high = (char) ((char) (b & 0x0F) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
                i++;
                char c = (char) (middle | (char) (bytes[i] & 0x3F));
                chars[count++] = c;
            }
            if (trapFlag) {
                throw null;
            }
        }

        // Only the filled prefix becomes the string.
        return new String(chars, 0, count);
    }

    /**
     * Returns table entry index = id ^ (low 15 bits of seed) ^ 0x4A8A. It decrypts the entry on
     * first request, keying DES with the seed's bytes, and caches the result in decryptedCache.
     * Later calls for the same index return the cached string.
     */
    private static final strictfp String decryptString(int id, long seed) {
        try {
            int index = id ^ (int) (seed & 0x7FFF) ^ 0x4A8A;

            if (decryptedCache[index] == null) {
                Object[] objects;
                try {
                    // The thread id is the map key, so each thread builds and reuses its own
                    // cipher objects.
                    Long threadId = Thread.currentThread().getId();
                    objects = (Object[]) threadCache.get(threadId);
                    if (objects == null) {
                        objects = new Object[3];
                        objects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objects[1] = SecretKeyFactory.getInstance("DES");
                        objects[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(threadId, objects);
                    }
                } catch (Exception e) {
                    // A failure to create the cipher objects is wrapped in a RuntimeException with
                    // a fixed message and the original cause.
                    throw new RuntimeException(" /trolmoment7593", e);
                }
                if (trapFlag) {
                    throw null;
                }

                // The key bytes are built exactly as in the static initializer: the seed in
                // big-endian byte order.
                byte[] bytes = new byte[8];
                bytes[0] = (byte) (int) (seed >>> 56);

                for (int i = 1; i < 8; i++) {
                    bytes[i] = (byte) (int) (seed << i * 8 >>> 56);
                    if (trapFlag) {
                        throw null;
                    }
                }

                DESKeySpec desKeySpec = new DESKeySpec(bytes);
                SecretKey secretKey = ((SecretKeyFactory) objects[1]).generateSecret(desKeySpec);
                ((Cipher) objects[0]).init(2, secretKey, (IvParameterSpec) objects[2]);
                // ISO-8859-1 turns each stored char back into one ciphertext byte.
                byte[] encrypted = strings[index].getBytes("ISO-8859-1");
                decryptedCache[index] = decodeChars(((Cipher) objects[0]).doFinal(encrypted));
            }

            return decryptedCache[index];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Reads one value starting after the given position, stopping at a top-level ',' or after a closed string.
    private static final strictfp String readToken(String s, int start) throws TagParseException {
        try {
            long seed = key ^ (0x9fa9ba51970b1c89L ^ 0x9fa9996b7522c1f5L);
            Stack stack = new Stack<>();
            // Scanning starts one past start, at index 0 when start is -1. The slice returned
            // always begins at 0.
            int i = start + 1;
            boolean inString = false;
            boolean quoted = false;
            boolean seenContent = false;
            int closingQuote = 0;
            if (trapFlag) {
                throw null;
            }

            while (true) {
                // Reaching the end without a top-level comma makes the rest of s the token.
                if (i >= s.length()) {
                    return s.substring(0, i);
                }

                char c = s.charAt(i);
                if (c == '"') {
                    if (isEscaped(s, i)) {
                        if (!inString) {
                            throw new TagParseException(decryptSite12(316180725 ^ 316189306,
                                    0xa075da11887620e6L ^ 0xe12b45bc0e76e3afL ^ seed) + s);
                        }
                    } else {
                        inString = !inString;
                        // The value counts as quoted only if its first non-whitespace char opens a
                        // string.
                        if (inString && !seenContent) {
                            quoted = true;
                        }
                        if (!inString) {
                            // This records the latest closing quote, which becomes the token's end
                            // once any other char follows it.
                            closingQuote = i;
                        }
                    }
                } else if (!inString) {
                    // Open brackets are stacked, so commas inside nested structures do not end the
                    // token.
                    if (c == '{' || c == '[') {
                        stack.push(c);
                    } else {
                        // A closer that does not match the innermost opener, or appears with
                        // nothing open, is an error.
                        if (c == '}' && (stack.isEmpty() || ((Character) stack.pop()).charValue() != '{')) {
                            throw new TagParseException(decryptSite13(-52456788 ^ -52440314,
                                    0xc1762da715478a3bL ^ 0x8a1fae7073e72a59L ^ seed) + s);
                        }

                        if (c == ']' && (stack.isEmpty() || ((Character) stack.pop()).charValue() != '[')) {
                            throw new TagParseException(decryptSite14(-828443384 ^ -828446541,
                                    0xd7668f533111df87L ^ 0x95f7e1bbbd4e23feL ^ seed) + s);
                        }

                        // Only a comma at nesting depth zero ends the token, and the comma itself
                        // is left out of it.
                        if (c == ',' && stack.isEmpty()) {
                            return s.substring(0, i);
                        }
                    }
                }

                if (!Character.isWhitespace(c)) {
                    // After a quoted value closes, the next non-whitespace char other than a
                    // top-level comma cuts the token just past the quote. For a:"x"y,b the token
                    // is a:"x", and parseNode then rejects the separator y.
                    if (!inString && quoted && closingQuote != i) {
                        return s.substring(0, closingQuote + 1);
                    }
                    seenContent = true;
                }

                i++;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a MutableCallSite of the requested type. Its first target calls bootstrapConstant
     * with lookup, the site and name placed before the call's own arguments.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite mutableCallSite = new MutableCallSite(type);

        try {
            // asCollector packs the call's own arguments, the int id and the long seed, into the
            // Object[] that bootstrapConstant expects.
            MethodHandle methodHandle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = mutableCallSite;
            leading[2] = name;
            // The leading three arguments are bound, and explicitCastArguments adapts the Object
            // return value to the exact requested type, such as (int,long)String.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(
                    MethodHandles.insertArguments(methodHandle, 0, leading), type));
        } catch (Exception e) {
            // The message carries the name and type so that a failed link can be traced to its
            // site.
            throw new RuntimeException(" /trolmoment7593" + " : " + name + " : " + type.toString(), e);
        }
        if (trapFlag) {
            throw null;
        }

        return mutableCallSite;
    }

    // Counts the top-level structures and checks that quotes and brackets are balanced.
    static final strictfp int checkBraces(String s) throws TagParseException {
        try {
            long seed = key ^ (0x6eb14990a31013beL ^ 0x6eb1723109f2bd75L);
            int count = 0;
            boolean inString = false;
            Stack stack = new Stack<>();
            int i = 0;
            if (trapFlag) {
                throw null;
            }

            while (i < s.length()) {
                char c = s.charAt(i);

                if (c == '"') {
                    // An escaped quote outside any string is rejected, because it cannot be part
                    // of a string value.
                    if (isEscaped(s, i)) {
                        if (!inString) {
                            throw new TagParseException(decryptSite17(288455940 ^ 288439516,
                                    0xd235e9ba828b5708L ^ 0xb1bd69707b6984a9L ^ seed) + s);
                        }
                    } else {
                        inString = !inString;
                    }
                } else if (!inString) {
                    if (c == '{' || c == '[') {
                        // Only an opener at depth zero starts a new top-level structure: "{a:[1]}"
                        // counts 1 and "{}{}" counts 2.
                        if (stack.isEmpty()) {
                            count++;
                        }
                        stack.push(c);
                    } else {
                        if (c == '}' && (stack.isEmpty() || ((Character) stack.pop()).charValue() != '{')) {
                            throw new TagParseException(decryptSite18(-743957449 ^ -743939363,
                                    0x1f9a2b77684e0846L ^ 0x7e2f5a9971ffe4d0L ^ seed) + s);
                        }

                        if (c == ']' && (stack.isEmpty() || ((Character) stack.pop()).charValue() != '[')) {
                            throw new TagParseException(decryptSite19(-1867882938 ^ -1867880092,
                                    0x5af6809d87d5d80cL ^ 0x1ce65fbd8e007d50L ^ seed) + s);
                        }
                    }
                }

                i++;
            }

            // An unclosed string at the end is an error.
            if (inString) {
                throw new TagParseException(decryptSite15(-1132103087 ^ -1132131176,
                        0x6749185b23fdc067L ^ 0x367494f63c0fa4ccL ^ seed) + s);
            }

            // Brackets still open at the end are an error.
            if (!stack.isEmpty()) {
                throw new TagParseException(decryptSite16(-247498178 ^ -247526569,
                        0x1bbe0d49a0ad9818L ^ 0x75378697752d7b0aL ^ seed) + s);
            }

            // Text with no structure, such as "5", counts as one value; empty text returns 0.
            if (count != 0 || s.isEmpty()) {
                return count;
            }

            count = 1;
            return count;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * First target of a call site made by bootstrap. It decrypts the string for arguments[0] and
     * arguments[1], then retargets the site to a constant handle that drops the (int, long)
     * parameters. Later calls through that site return this string whatever id and seed they pass,
     * without calling decryptString.
     */
    private static final strictfp Object bootstrapConstant(
            MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments
    ) {
        String s = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
        MethodHandle methodHandle = MethodHandles.constant(String.class, s);
        Class[] dropped = new Class[2];
        dropped[0] = int.class;
        dropped[1] = long.class;
        site.setTarget(MethodHandles.dropArguments(methodHandle, 0, dropped));
        return s;
    }

    /**
     * pair[0] is the node name and pair[1] its text.
     */
    static final strictfp Node parseNode(String[] pair) throws TagParseException {
        return parseNode(pair[0], pair[1]);
    }

    /**
     * The cast to T is erased, so the original exception, checked or not, is thrown without
     * wrapping. The RuntimeException return type lets callers write throw sneakyThrow(thrown) so
     * that the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use to a call site of type (int,long)String and invokes its target. A
     * LinkageError from linking is stored in the cell and rethrown by get() on this and every
     * later call.
     */
    private static String decryptSite0(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of the static bootstrap method with bootstrapType. A
     * ReflectiveOperationException from the lookup is converted by failure and stored like any
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(JsonParser.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)CallSite, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * (int, long)String, the type every decryptSite call site is linked with; CallSiteLinker.site
     * checks the linked target against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 3.
     */
    private static String decryptSite2(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 4.
     */
    private static String decryptSite3(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 5.
     */
    private static String decryptSite4(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 6.
     */
    private static String decryptSite5(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 7.
     */
    private static String decryptSite6(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 8.
     */
    private static String decryptSite7(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 9.
     */
    private static String decryptSite8(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 10.
     */
    private static String decryptSite9(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 11.
     */
    private static String decryptSite10(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 12.
     */
    private static String decryptSite11(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 13.
     */
    private static String decryptSite12(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 14.
     */
    private static String decryptSite13(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 15; cell 16 is taken by constantBootstrapHandle, so the next site
     * uses cell 17.
     */
    private static String decryptSite14(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16 holds the handle that bootstrap binds as every site's first target, looked up with
     * constantBootstrapType.
     */
    private static MethodHandle constantBootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(JsonParser.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the signature of bootstrapConstant.
     */
    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same scheme, using cell 17.
     */
    private static String decryptSite15(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 18.
     */
    private static String decryptSite16(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 19.
     */
    private static String decryptSite17(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 20.
     */
    private static String decryptSite18(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 21, the last cell.
     */
    private static String decryptSite19(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds the outcome of a one-time linking step: either the linked value or the LinkageError
     * from the first attempt.
     */
    private static final class CallSiteLinker {
        /**
         * 22 cells: 0, 2..15 and 17..21 hold call sites for decryptSite0..19, while 1 and 16 hold
         * the two bootstrap method handles.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // The first stored result wins. Re-reading the cell returns that winner even when this
            // thread lost the race, so all threads share one outcome.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A failed link is rethrown on each use and never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in arguments[2]. Errors pass
         * through, and other throwables become a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap taking at least two parameters with a Lookup first. It invokes
         * the bootstrap and passes the result through an identity handle of the class in
         * arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (!(bootstrap.type().parameterCount() < 2)
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2])
                            .invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective failures to their linkage counterparts. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The cause is the original cause when present, otherwise the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Rethrows its argument unchanged, like sneakyThrow, for the call sites in this class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
