/*
 * Stores up to 1024 compressed chunks, addressed as a 32 by 32 grid, in one file split into
 * 4096-byte sectors. Sector 0 holds one 4-byte location entry per chunk and sector 1 one 4-byte
 * timestamp per chunk; the constructor loads both and rebuilds a per-sector free list from the
 * entries. Readers get a decompressing stream from getInputStream. Writers fill the stream from
 * getOutputStream, and closing it hands the deflated bytes to write, which reuses, finds or
 * appends sectors and updates both tables on disk and in memory.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.MethodHandles;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.GameServer;

public final class SectorFile
{
    /**
     * Combined with a constant in the static initializer to form the DES key.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xc514b24b8a6a5c3cL, 0x16e6fea512fe0b02L,
            MethodHandles.lookup().lookupClass()).update(0x4eca48792cddL);
    
    // sector offsets: (sector << 8) | sector count, one per chunk
    private transient int[] table;
    /**
     * Per-chunk write times in seconds, indexed like table and mirroring sector 1.
     */
    private transient int[] timestamps;
    /**
     * Access mode passed to RandomAccessFile, produced once by the static initializer.
     */
    private static transient String mode;
    private transient File target;
    private transient RandomAccessFile file;
    /**
     * Counts bytes this instance added to the file: 8192 for a fresh header and 4096 per appended
     * sector.
     */
    private transient int pending;
    /**
     * One zero-filled sector, written once for each sector appended at the end of the file.
     */
    private static transient byte[] blank;
    // Boolean.TRUE marks a free sector
    private transient List used;
    /**
     * Last-modified time of the file before it was opened; stays 0 when the file did not exist.
     */
    private transient long modified;
    
    static {
        try {
            // The key is split big-endian into the eight DES key bytes, and CBC runs with an IV of
            // eight zero bytes.
            final long key = SectorFile.cipherKey ^ 0x4e38c6212933L;
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by 8*i drops the higher bytes, and the unsigned shift by 56 keeps byte
            // i counted from the top.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Any crypto or encoding failure aborts class loading through
            // ExceptionInInitializerError.
            SectorFile.mode = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            SectorFile.blank = new byte[4096];
        }
        catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
    
    /**
     * On IOException the stack trace is printed and the object stays partly set up; file may be
     * null, which close tolerates.
     */
    public SectorFile(final File target) {
        this.table = new int[1024];
        this.timestamps = new int[1024];
        this.target = target;
        this.pending = 0;
        try {
            if (target.exists()) {
                // Read before the file is opened, since opening may create it.
                this.modified = target.lastModified();
            }
            this.file = new RandomAccessFile(target, SectorFile.mode);
            // a new file gets an empty offset table and timestamp table
            if (this.file.length() < 4096L) {
                for (int i = 0; i < 1024; i++) {
                    this.file.writeInt(0);
                }
                for (int i = 0; i < 1024; i++) {
                    this.file.writeInt(0);
                }
                // Two tables of 1024 ints at 4 bytes each make 8192 bytes, exactly two sectors.
                this.pending += 8192;
            }
            // pad the file up to a whole sector
            if ((this.file.length() & 4095L) != 0L) {
                this.file.seek(this.file.length());
                // A length of 10000 gives 10000 & 4095 = 1808, so 2288 zeros bring the file to
                // 12288 bytes, three sectors.
                for (int i = (int) (this.file.length() & 4095L); i < 4096; i++) {
                    this.file.write(0);
                }
            }
            // Every sector starts out free; the loop below marks those held by chunks.
            final int sectors = (int) this.file.length() / 4096;
            this.used = Lists.newArrayListWithCapacity(sectors);
            for (int i = 0; i < sectors; i++) {
                this.used.add(Boolean.TRUE);
            }
            // The two header sectors hold the tables and must never be handed out for chunk data.
            this.used.set(0, Boolean.FALSE);
            this.used.set(1, Boolean.FALSE);
            this.file.seek(0L);
            for (int i = 0; i < 1024; i++) {
                final int entry = this.file.readInt();
                this.table[i] = entry;
                // Entry 0x0302 means start sector 3 and count 2, so sectors 3 and 4 become used;
                // entries running past the file end mark nothing and getInputStream later rejects
                // them.
                if (entry != 0 && (entry >> 8) + (entry & 255) <= this.used.size()) {
                    for (int j = 0; j < (entry & 255); j++) {
                        this.used.set((entry >> 8) + j, Boolean.FALSE);
                    }
                }
            }
            // The file pointer is now at byte 4096, where the timestamp table starts.
            for (int i = 0; i < 1024; i++) {
                this.timestamps[i] = this.file.readInt();
            }
        }
        catch (IOException exception) {
            exception.printStackTrace();
            return;
        }
    }
    
    /**
     * The index is x + z * 32; callers must keep both values in 0..31, which isInvalid checks.
     */
    private strictfp int getEntry(final int n, final int n2) {
        return this.table[n + n2 * 32];
    }
    
    /**
     * The 4-byte length counts the type byte plus the data, so 1000 bytes of data store 1001; type
     * 2 marks zlib deflate, and bytes after the data in the run keep their old contents.
     */
    private strictfp void writeChunk(final int n, final byte[] b, final int len) throws IOException {
        this.file.seek(n * 4096);
        this.file.writeInt(len + 1);
        this.file.writeByte(2);
        this.file.write(b, 0, len);
    }
    
    public strictfp boolean hasChunk(final int n, final int n2) {
        return this.getEntry(n, n2) != 0;
    }
    
    /**
     * Returns null for coordinates outside 0..31; nothing reaches the file until the returned
     * stream is closed.
     */
    public strictfp DataOutputStream getOutputStream(final int n, final int n2) {
        if (this.isInvalid(n, n2)) {
            return null;
        }
        return new DataOutputStream(new DeflaterOutputStream(new SectorOutputStream(this, n, n2)));
    }
    
    private strictfp boolean isInvalid(final int n, final int n2) {
        if (n < 0 || n >= 32) {
            return true;
        }
        if (n2 < 0) {
            return true;
        }
        if (n2 >= 32) {
            return true;
        }
        return false;
    }
    
    private strictfp void setTimestamp(final int n, final int n2, final int n3) throws IOException {
        this.timestamps[n + n2 * 32] = n3;
        // The timestamp table starts at byte 4096, right after the location table.
        this.file.seek(4096 + (n + n2 * 32) * 4);
        this.file.writeInt(n3);
    }
    
    /**
     * Returns null for bad coordinates, an absent chunk, a run past the file end, a length larger
     * than the run, an unknown type byte or any IOException.
     */
    public synchronized strictfp DataInputStream getInputStream(final int n, final int n2) {
        if (this.isInvalid(n, n2)) {
            return null;
        }
        try {
            final int entry = this.getEntry(n, n2);
            if (entry == 0) {
                return null;
            }
            final int n3 = entry >> 8;
            final int n4 = entry & 255;
            if (n3 + n4 > this.used.size()) {
                return null;
            }
            this.file.seek(n3 * 4096);
            final int bytes = this.file.readInt();
            // A run of 2 sectors allows a stored length of at most 8192.
            if (bytes > 4096 * n4) {
                return null;
            }
            if (bytes > 0) {
                final byte type = this.file.readByte();
                // Type 1 is gzip and type 2 is zlib deflate; the array excludes the type byte
                // already read.
                if (type == 1) {
                    final byte[] array = new byte[bytes - 1];
                    this.file.read(array);
                    return new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(array))));
                }
                if (type != 2) {
                    return null;
                }
                final byte[] array = new byte[bytes - 1];
                this.file.read(array);
                return new DataInputStream(new BufferedInputStream(new InflaterInputStream(new ByteArrayInputStream(array))));
            }
        }
        catch (IOException exception) {
            return null;
        }
        return null;
    }
    
    private strictfp void setEntry(final int n, final int n2, final int n3) throws IOException {
        this.table[n + n2 * 32] = n3;
        // The location table starts at byte 0.
        this.file.seek((n + n2 * 32) * 4);
        this.file.writeInt(n3);
    }
    
    protected synchronized strictfp void write(final int n, final int n2, final byte[] array, final int n3) {
        try {
            final int entry = this.getEntry(n, n2);
            int n4 = entry >> 8;
            final int n5 = entry & 255;
            // The 5-byte header plus data, divided by 4096, plus one: 1000 bytes need 1005 / 4096
            // + 1 = 1 sector, and 5000 bytes need 5005 / 4096 + 1 = 2.
            final int n6 = (n3 + 5) / 4096 + 1;
            // The count must fit the 8-bit field of the entry, so larger chunks are dropped
            // without writing anything.
            if (n6 >= 256) {
                return;
            }
            // A chunk that already holds a run of exactly the needed size is overwritten in place,
            // and its entry stays unchanged.
            if (n4 != 0 && n5 == n6) {
                this.writeChunk(n4, array, n3);
            }
            else {
                // release the sectors held so far, then look for a free run that fits
                for (int i = 0; i < n5; i++) {
                    // For a chunk with no entry n5 is 0, so nothing is freed.
                    this.used.set(n4 + i, Boolean.TRUE);
                }
                // First-fit scan: run counts consecutive free sectors from start, a used sector
                // resets it, and the next free sector becomes the new start.
                int start = this.used.indexOf(Boolean.TRUE);
                int run = 0;
                if (start != -1) {
                    for (int i = start; i < this.used.size(); i++) {
                        if (run != 0) {
                            if (((Boolean) this.used.get(i)).booleanValue()) {
                                run++;
                            }
                            else {
                                run = 0;
                            }
                        }
                        else if (((Boolean) this.used.get(i)).booleanValue()) {
                            start = i;
                            run = 1;
                        }
                        if (run >= n6) {
                            break;
                        }
                    }
                }
                // With sectors 2 and 3 used and 4 to 6 free, a 2-sector chunk gets start 4 and
                // entry 4 << 8 | 2.
                if (run >= n6) {
                    n4 = start;
                    this.setEntry(n, n2, start << 8 | n6);
                    for (int i = 0; i < n6; i++) {
                        this.used.set(n4 + i, Boolean.FALSE);
                    }
                    this.writeChunk(n4, array, n3);
                }
                else {
                    // no free run is large enough: append new sectors at the end
                    this.file.seek(this.file.length());
                    // used has one flag per sector, so its size is the index of the first appended
                    // sector.
                    n4 = this.used.size();
                    for (int i = 0; i < n6; i++) {
                        this.file.write(SectorFile.blank);
                        this.used.add(Boolean.FALSE);
                    }
                    this.pending += 4096 * n6;
                    this.writeChunk(n4, array, n3);
                    this.setEntry(n, n2, n4 << 8 | n6);
                }
            }
            // The timestamp is stored in seconds, which fits in an int.
            this.setTimestamp(n, n2, (int) (GameServer.currentTimeMillis() / 1000L));
        }
        catch (IOException exception) {
            exception.printStackTrace();
            return;
        }
    }
    
    /**
     * Safe to call when the constructor failed before opening the file.
     */
    public strictfp void close() throws IOException {
        if (this.file == null) {
            return;
        }
        this.file.close();
    }
    
    // modified UTF-8 style decoding of the decrypted bytes
    private static final strictfp String decode(final byte[] bytes) {
        // Bytes below 0xC0 map directly, 0xC0 to 0xDF start a two-byte sequence, and higher leads
        // start a three-byte one unless fewer than two bytes follow; for example 0xC3 0xA9 gives
        // (3 << 6) | 0x29 = 0xE9.
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            final int value = 0xFF & bytes[index];
            if (value < 0xC0) {
                chars[count++] = (char) value;
            }
            else if (value < 0xE0) {
                final char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                chars[count++] = (char) (high | (char) (bytes[index] & 0x3F));
            }
            else if (index < length - 2) {
                final char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                final char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                chars[count++] = (char) (middle | (char) (bytes[index] & 0x3F));
            }
        }
        return new String(chars, 0, count);
    }
}
