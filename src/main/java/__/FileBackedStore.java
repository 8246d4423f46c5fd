package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import tag.CompoundTag;
import tag.TagIO;
import game.WorldInfo;
import game.Player;
import game.GameServer;
import game.SaveHandler;
import game.PlayerDataStore;
import game.SessionLockException;
import game.WorldProvider;
import game.ChunkLoader;

public class FileBackedStore implements PlayerDataStore, SaveHandler {

    private transient File cacheDir;
    private static transient long seed = Bootstrap2.combine(0xd05cb1fbcb397c5cL ^ 0x337e6d28084952a1L,
            0x69c962538d331183L ^ 0xd80e634ac8976d22L,
            MethodHandles.lookup().lookupClass()).update(0x5f78dbe16f6bd64bL ^ 0x5f78f769290c2b41L);
    private static transient String[] strTable;
    private transient long version;
    private transient String name;
    private transient File entryDir;
    private transient File baseDir;
    private static transient Logger log;
    private static transient Map cipherCache
        = new HashMap((int) (((long) 976447232 ^ 976447245)));
    public static transient boolean tampered;
    private static transient String[] decodedCache;

    static {
        try {
            long ds = seed ^ (0x459481a868eae545L ^ 0x4594bc6de8ccc0c3L);
            Cipher dc = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory df = SecretKeyFactory.getInstance("DES");
            byte[] db = new byte[(int) (((long) -1616567541 ^ -1616567549))];
            db[(int) (((long) 1317695911 ^ 1317695911))] = (byte) (ds
                    >>> (int) (((long) -640295635 ^ -640295659)));
            int ds6 = (int) (((long) -704386978 ^ -704386977));
            while (ds6 < (int) (((long) 207124540 ^ 207124532))) {
                db[ds6] = (byte) (ds
                        << ds6 * (int) (((long) 420287348 ^ 420287356))
                        >>> (int) (((long) -1098372647 ^ -1098372639)));
                ds6++;
                if (tampered) throw new NullPointerException();
            }
            DESKeySpec ds2 = new DESKeySpec(db);
            SecretKey ds3 = df.generateSecret(ds2);
            IvParameterSpec ds4 = new IvParameterSpec(new byte[(int) (
                    ((long) 462546068 ^ 462546076))]);
            dc.init((int) (((long) -504544626 ^ -504544628)),
                    ds3, ds4);
            String[] dst = new String[(int) (((long) 1681887118 ^ 1681887131))];
            int dsi = (int) (((long) -179078028 ^ -179078028));
            String ds7 = "";
            int ds5 = ds7.length();
            int ds6a = (int) (((long) -1489804475 ^ -1489804451));
            int ds6b = (int) (((long) -758179846 ^ 758179845));
            // decrypt the length-prefixed chunks of the packed string table
            chunks:
            while (true) {
                ds6b++;
                String dse = ds7.substring(ds6b, ds6b + ds6a);
                int pass = (int) (((long) 861808615 ^ -861808616));
                if (tampered) throw new NullPointerException();
                do {
                    String dsf = decodeUtf(
                            dc.doFinal(dse.getBytes("ISO-8859-1")))
                            .intern();
                    switch (pass) {
                        case 0:
                            dst[dsi++] = dsf;
                            if ((ds6b = ds6b + ds6a) < ds5) {
                                ds6a = ds7.charAt(ds6b);
                                if (tampered) throw new NullPointerException();
                                break;
                            }
                            strTable = dst;
                            decodedCache = new String[(int) (((long) 1702011743 ^ 1702011722))];
                            if (tampered) throw new NullPointerException();
                            log = LogManager.getLogger();
                            break chunks;
                        default:
                            dst[dsi++] = dsf;
                            if ((ds6b = ds6b + ds6a) < ds5) {
                                ds6a = ds7.charAt(ds6b);
                                if (tampered) throw new NullPointerException();
                                continue chunks;
                            }
                            ds7 = "";
                            ds5 = ds7.length();
                            ds6a = (int) (((long) -1521263164 ^ -1521263148));
                            ds6b = (int) (((long) 2060150353 ^ -2060150354));
                            break;
                    }
                    ds6b++;
                    dse = ds7.substring(ds6b, ds6b + ds6a);
                    pass = (int) (((long) -351427880 ^ -351427880));
                } while (!tampered);
                throw new NullPointerException();
            }
        } catch (Throwable e2) {
            throw rethrow(e2);
        }
    }

    @Override
    public strictfp File baseDir() {
        return baseDir;
    }

    @Override
    public strictfp void save(WorldInfo snapshot, CompoundTag tag) {
        long jds = seed ^ (0x3aaec4023467febeL ^ 0x3aae918af05a6ef9L);
        String[] strs = FlowState.current();
        CompoundTag nt = snapshot.merge(tag);
        String[] fsns = strs;
        CompoundTag dt = new CompoundTag();
        dt.put(
                decode0(
                        (int) (((long) (-367319271 ^ -367321704))),
                        0x584ee15163dcde84L ^ 0x41c2c61801a764c9L ^ jds),
                nt);
        try {
            File f1 = new File(baseDir, decode1(
                    (int) (((long) 1039605969 ^ 1039610202)),
                    0x876cc08059a8e4ebL ^ 0xbe70cb8f24def5bbL ^ jds));
            File f2 = new File(baseDir, decode2(
                    (int) (((long) 1563228712 ^ 1563202574)),
                    0x4759dacc78441230L ^ 0x6c96615cd444fcccL ^ jds));
            File f3 = new File(baseDir, decode3(
                    (int) (((long) 1520310431 ^ 1520323628)),
                    0xdc6194df7a72a22L ^ 0x6d821f43e031fe59L ^ jds));
            try {
                // write the new file, then rotate the existing ones
                TagIO.write(dt, new FileOutputStream(f1));
                if (fsns == null) {
                    if (f2.exists()) {
                        if (tampered) throw new NullPointerException();
                        f2.delete();
                    }
                    f3.renameTo(f2);
                    if (f3.exists()) {
                        if (tampered) throw new NullPointerException();
                        f3.delete();
                    }
                    f1.renameTo(f3);
                    if (f1.exists()) {
                        if (tampered) throw new NullPointerException();
                        f1.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tampered) throw new NullPointerException();
    }

    @Override
    public strictfp void save(WorldInfo snapshot) {
        long jds = seed ^ (0xf1ab611f93c753f4L ^ 0xf1ab2baf13e6dabeL);
        CompoundTag nt = snapshot.toTag();
        CompoundTag dt = new CompoundTag();
        dt.put(
                decode4(
                        (int) (((long) (-1293575365 ^ -1293573702))),
                        0x894b9d8b37203013L ^ 0x90c7a5fa11479353L ^ jds),
                nt);
        try {
            File f1 = new File(baseDir, decode5(
                    (int) (((long) -990344452 ^ -990316167)),
                    0xa175edd887054678L ^ 0x82cc6b6c5f47ac21L ^ jds));
            File f2 = new File(baseDir, decode6(
                    (int) (((long) -1242369026 ^ -1242391080)),
                    0xd9f31f8a0a91a03dL ^ 0xf23cbb22e28d57ccL ^ jds));
            File f3 = new File(baseDir, decode7(
                    (int) (((long) -447328255 ^ -447347534)),
                    0x6c80b586ef006d0eL ^ 0xcc4acb0bc8aa078L ^ jds));
            try {
                TagIO.write(dt, new FileOutputStream(f1));
                if (f2.exists()) {
                    if (tampered) throw new NullPointerException();
                    f2.delete();
                }
                f3.renameTo(f2);
                if (f3.exists()) {
                    if (tampered) throw new NullPointerException();
                    f3.delete();
                }
                f1.renameTo(f3);
                if (f1.exists()) {
                    if (tampered) throw new NullPointerException();
                    f1.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tampered) throw new NullPointerException();
    }

    private static final strictfp String decodeUtf(byte[] input) {
        int idx = (int) (((long) -2057436368 ^ -2057436368));
        char[] arr;
        int inLength = input.length;
        arr = new char[inLength];
        for (int num = (int) (((long) 1703210679 ^ 1703210679)); num < inLength; num++) {
            int bytes2 = (int) (((long) -411469797 ^ -411469596)) & input[num];
            if (bytes2 < (int) (((long) -521609996 ^ -521610188))) {
                arr[idx++] = (char) bytes2;
                if (tampered) throw new NullPointerException();
            } else if (bytes2 < (int) (((long) -670141640 ^ -670141480))) {
                char char1 = (char) ((char) (bytes2 & (int) (((long) 855118153 ^ 855118166)))
                        << (int) (((long) 1630655889 ^ 1630655895)));
                num++;
                char char3 = (char) (char1 | (char) (input[num]
                        & (int) (((long) -2143762325 ^ -2143762348))));
                arr[idx++] = char3;
                if (tampered) throw new NullPointerException();
            } else if (num < inLength - (int) (((long) -180544934 ^ -180544936))) {
                char char1 = (char) ((char) (bytes2 & (int) (((long) -916996143 ^ -916996130)))
                        << (int) (((long) 168825448 ^ 168825444)));
                num++;
                char char2 = (char) (char1 | (char) (input[num]
                        & (int) (((long) 845638824 ^ 845638807)))
                        << (int) (((long) -1133034387 ^ -1133034389)));
                num++;
                char char3 = (char) (char2 | (char) (input[num] & (int) (((long) 2125044268 ^ 2125044243))));
                arr[idx++] = char3;
            }
            if (tampered) throw new NullPointerException();
        }
        return new String(arr, (int) (((long) -195039260 ^ -195039260)), idx);
    }

    @Override
    public strictfp File fileFor(String key) {
        long jds = seed ^ (0x1f2df4014987af2L ^ 0x1f2f2f16212f134L);
        return new File(cacheDir, key
                + decode8(
                (int) (((long) 1216733671 ^ 1216713289)),
                0xc41d363d0ff67dc7L ^ 0x92a5d9fd1a1b153fL ^ jds));
    }

    @Override
    public strictfp void checkVersion() throws SessionLockException {
        try {
            long jds = seed ^ (0x1a00258becbc37eeL ^ 0x1a000123236aa382L);
            try {
                File vf = new File(baseDir,
                        decode9((int) (((long) -1837677153 ^ -1837692612)),
                                0x50ac8eedc8f0bd39L ^ 0x69ec3b2b81f0f568L ^ jds));
                try (DataInputStream dis = new DataInputStream(new FileInputStream(vf))) {
                    long wversion = dis.readLong();
                    if (wversion != version) {
                        throw new SessionLockException(decode10((int) (((long) 532252817 ^ 532263402)),
                                0x4e3955b2c5bd039dL ^ 0x50d981302e6a3e00L ^ jds));
                    }
                }
            } catch (IOException e) {
                throw new SessionLockException(decode11(
                        (int) (((long) -1561558568 ^ -1561533070)),
                        0x39b0ac11929d0cb4L ^ 0x37ed419db8156ce8L ^ jds));
            }
        } catch (Throwable e2) {
            throw rethrow(e2);
        }
    }

    @Override
    public strictfp String[] list() {
        try {
            long jds = seed ^ (0xe3bb425bd6eb79e1L ^ 0xe3bb30033547c476L);
            String[] names = entryDir.list();
            if (names == null)
                names = new String[(int) (((long) -138894259 ^ -138894259))];
            int i = (int) (((long) -17892124 ^ -17892124));
            if (tampered) throw new NullPointerException();
            for (;
                    i < names.length;
                    i++) {
                try {
                    if (names[i].endsWith(
                            decode12((int) (((long) -519601146 ^ -519588768)),
                                    0xdfa14f8b6e42aea8L ^ 0xb9e8a5dd3e02b3c1L ^ jds))) {
                        names[i] = names[i].substring(
                                (int) (((long) 635072435 ^ 635072435)),
                                names[i].length()
                                        - (int) (((long) 849645502 ^ 849645498)));
                    }
                } catch (RuntimeException e2) {
                    throw asUnchecked(e2);
                }
                if (tampered) throw new NullPointerException();
            }
            return names;
        } catch (Throwable e2) {
            throw rethrow(e2);
        }
    }

    @Override
    public strictfp String name() {
        return name;
    }

    private static final strictfp Exception asUnchecked(Exception e) {
        return e;
    }

    private strictfp void writeVersion() {
        try {
            long jds = seed ^ (0x64f968143c97a11L ^ 0x64fa96f5fd34e68L);
            File vf = new File(baseDir,
                    decode13((int) (((long) -1605351864 ^ -1605344074)),
                            0x911fc010fa47fbc5L ^ 0x80a44f255eaf7dd6L ^ jds));
            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(vf))) {
                dos.writeLong(version);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(decode14(
                        (int) (((long) 1148178749 ^ 1148172196)),
                        0x6638b96c332fb4b5L ^ 0x5e55d2bc774576c4L ^ jds));
            }
        } catch (Throwable e2) {
            throw rethrow(e2);
        }
    }

    public FileBackedStore(File parent, String label,
                           boolean createEntryDir) {
        long jds = seed ^ (0x89405c9b8a9f0408L ^ 0x89407f0998f0991eL);
        version = GameServer.getCurrentTimeMillis();
        baseDir = new File(parent, label);
        baseDir.mkdirs();
        entryDir = new File(baseDir,
                decode15((int) (((long) -1852013991 ^ -1852006534)),
                        0xb67c1eed75577613L ^ 0xae6be906cf4366bdL ^ jds));
        cacheDir = new File(baseDir,
                decode16((int) (((long) -553187972 ^ -553181726)),
                        0xb48be18d959c5c73L ^ 0xbcb8cfac4026c973L ^ jds));
        cacheDir.mkdirs();
        name = label;
        if (createEntryDir) {
            entryDir.mkdirs();
        }
        writeVersion();
    }

    @Override
    public strictfp PlayerDataStore storage() {
        return this;
    }

    @Override
    public strictfp WorldInfo load() {
        long jds = seed ^ (0x3f387accb54bd11eL ^ 0x3f38728757f321c7L);
        File mf = new File(baseDir, decode17(
                (int) (((long) -466010916 ^ -466004457)),
                0x97c3b296e2cc67c3L ^ 0x89f4b29cd4d26d4eL ^ jds));
        if (mf.exists()) {
            try {
                CompoundTag dt = TagIO.read(new FileInputStream(mf));
                return new WorldInfo(dt.getCompoundTag(decode18(
                        (int) (((long) -713764502 ^ -713762151)),
                        0x7c18891e933b9a80L ^ 0x31aaa2bf5e87f13dL ^ jds)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File bf = new File(baseDir, decode19(
                (int) (((long) 702375389 ^ 702351112)),
                0xdd0e04138416b883L ^ 0xd180465ee51e3a16L ^ jds));
        if (bf.exists()) {
            try {
                CompoundTag dt = TagIO.read(new FileInputStream(bf));
                return new WorldInfo(dt.getCompoundTag(decode20(
                        (int) (((long) 399847275 ^ 399840746)),
                        0x137ee1a2225a3f6eL ^ 0xaf29b2866a4e5bdL ^ jds)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // relinks the call site to a constant holding the decoded string
    private static final strictfp Object linkConstant(MethodHandles.Lookup lookup, MutableCallSite site,
                                                      String name, Object[] args) {
        String value = decodeString(((Integer) args[(int) (((long) -2131682365 ^ -2131682365))]).intValue(),
                ((Long) args[(int) (((long) 400759660 ^ 400759661))]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] types = new Class[(int) (((long) 1556648409 ^ 1556648411))];
        types[(int) (((long) -1629814882 ^ -1629814882))] = int.class;
        types[(int) (((long) 289167856 ^ 289167857))] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) (((long) -162009673 ^ -162009673)), types));
        return value;
    }

    @Override
    public strictfp void flush() {
    }

    @Override
    public strictfp void saveEntry(Player entry) {
        long jds = seed ^ (0xec03a9b271f571aL ^ 0xec0520af660c598L);
        String[] strs = FlowState.current();
        try {
            CompoundTag dt = new CompoundTag();
            entry.writeToNBT(dt);
            File dataFile = new File(entryDir,
                    entry.getUniqueID().toString()
                            + decode21(
                            (int) (((long) -780273268 ^ -780279334)),
                            0xa488bce0f3bec0c6L ^ 0xb5e69d0fb4e7da9bL ^ jds));
            File backupFile = new File(entryDir,
                    entry.getUniqueID().toString()
                            + decode22(
                            (int) (((long) 1133927991 ^ 1133915545)),
                            0x2c07255466e1d25fL ^ 0x7abf8fb4d4f9a3e3L ^ jds));
            try {
                TagIO.write(dt, new FileOutputStream(dataFile));
                if (strs == null) {
                    if (backupFile.exists()) {
                        if (tampered) throw new NullPointerException();
                        backupFile.delete();
                    }
                    dataFile.renameTo(backupFile);
                }
            } catch (Exception e) {
                log.warn("" + decode23(
                        (int) (((long) 294230742 ^ 294228631)),
                        0x216b49f2004702e9L ^ 0x75c0a1ab539708b9L ^ jds)
                        + entry.getName());
            }
        } catch (Exception e) {
            log.warn("" + decode23(
                    (int) (((long) 294230742 ^ 294228631)),
                    0x216b49f2004702e9L ^ 0x75c0a1ab539708b9L ^ jds)
                    + entry.getName());
        }
        if (tampered) throw new NullPointerException();
    }

    // decrypts a string table entry once and caches it
    private static final strictfp String decodeString(int hash, long salt) {
        try {
            int idx = hash ^ (int) (salt & (0x4f45764bde9fb7aL ^ 0x4f45764bde98485L))
                    ^ (int) (((long) -881768052 ^ -881772935));
            if (decodedCache[idx] == null) {
                Object[] data;
                try {
                    Long tid = Thread.currentThread().getId();
                    data = (Object[]) cipherCache.get(tid);
                    if (data == null) {
                        data = new Object[(int) (((long) -91995410 ^ -91995411))];
                        data[(int) (((long) -115368692 ^ -115368692))]
                                = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        data[(int) (((long) 2081013590 ^ 2081013591))]
                                = SecretKeyFactory.getInstance("DES");
                        data[(int) (((long) -1502513027 ^ -1502513025))]
                                = new IvParameterSpec(new byte[(int) (((long) -662955522 ^ -662955530))]);
                        cipherCache.put(tid, data);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(
                            " /trolmoment203", e);
                }
                if (tampered) throw new NullPointerException();
                byte[] skBytes = new byte[(int) (((long) 1674357073 ^ 1674357081))];
                skBytes[(int) (((long) 1859553111 ^ 1859553111))] = (byte) (salt
                        >>> (int) (((long) 185564614 ^ 185564670)));
                int ds6 = (int) (((long) -1679289789 ^ -1679289790));
                while (ds6 < (int) (((long) -159883697 ^ -159883705))) {
                    skBytes[ds6] = (byte) (salt << ds6
                            * (int) (((long) -1321861546
                            ^ -1321861538)) >>> (int) (((long) 801975529 ^ 801975505)));
                    ds6++;
                    if (tampered) throw new NullPointerException();
                }
                DESKeySpec skSpec = new DESKeySpec(skBytes);
                SecretKey sk = ((SecretKeyFactory)
                        data[(int) (((long) -881873888 ^ -881873887))])
                        .generateSecret(skSpec);
                ((Cipher) data[(int) (((long) -1477464548 ^ -1477464548))]).init(
                        (int) (((long) -1083411150 ^ -1083411152)), sk,
                        (IvParameterSpec) data[(int) (((long) -1161164813 ^ -1161164815))]);
                byte[] bytes = strTable[idx].getBytes("ISO-8859-1");
                decodedCache[idx] = decodeUtf(((Cipher) data[(int) (((long) 100977044 ^ 100977044))])
                        .doFinal(bytes));
            }
            return decodedCache[idx];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public strictfp CompoundTag loadEntry(Player e) {
        try {
            long jds = seed ^ (0x29f69e4a57726cceL ^ 0x29f6a3c873dbf8a2L);
            CompoundTag tag = null;
            try {
                File df = new File(entryDir,
                        e.getUniqueID().toString()
                                + decode24(
                                (int) (((long) -787676808 ^ -787647786)),
                                0x9126c4e0e8b415cdL ^ 0xc79e3b13af7a629fL ^ jds));
                try {
                    if (df.exists() && df.isFile()) {
                        if (tampered) throw new NullPointerException();
                        tag = TagIO.read(new FileInputStream(df));
                    }
                } catch (Exception ex) {
                    throw asUnchecked(ex);
                }
                if (tampered) throw new NullPointerException();
            } catch (Exception e2) {
                log.warn("" + decode25(
                        (int) (((long) -46178405 ^ -46180774)),
                        0x28b4079df235598eL ^ 0x345d6c782eb054b1L ^ jds)
                        + e.getName());
            }
            if (tag == null) return tag;
            try {
                e.readFromNBT(tag);
            } catch (Exception ex) {
                throw asUnchecked(ex);
            }
            if (tampered) throw new NullPointerException();
            return tag;
        } catch (Throwable e2) {
            throw rethrow(e2);
        }
    }

    @Override
    public strictfp ChunkLoader request(WorldProvider query) {
        long jds = seed ^ (0xb9401cb5e8645dcL ^ 0xb9478e661aa9e2bL);
        throw new RuntimeException(decode26(
                (int) (((long) 247957035 ^ 247956832)),
                0xde961a5f9eff7653L ^ 0xc4449a384bf73e7aL ^ jds));
    }

    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name,
                                                     MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = constantBootstrapHandle()
                    .asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[(int) (((long) 285372728 ^ 285372731))];
            args[(int) (((long) -1330515091 ^ -1330515091))] = lookup;
            args[(int) (((long) 1306787659 ^ 1306787658))] = site;
            args[(int) (((long) -1200913243 ^ -1200913241))] = name;
            site.setTarget(MethodHandles
                    .explicitCastArguments(MethodHandles.insertArguments(handle,
                            (int) (((long) 269698320 ^ 269698320)), args), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment203" + " : " + name + " : " + type.toString(), e);
        }
        if (tampered) throw new NullPointerException();
        return site;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String decode0(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 0));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 0), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 0), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Cells.Slot cell = Cells.cells.get(((int) 1));
        if (cell == null) {
            try {
                cell = Cells.keep(((int) 1),
                        MethodHandles.lookup().findStatic(FileBackedStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = Cells.keep(((int) 1), null, Cells.failure(e));
            } catch (LinkageError e) {
                cell = Cells.keep(((int) 1), null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decode1(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 2));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 2), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 2), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode2(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 3));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 3), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 3), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode3(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 4));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 4), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 4), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode4(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 5));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 5), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 5), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode5(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 6));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 6), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 6), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode6(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 7));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 7), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 7), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode7(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 8));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 8), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 8), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode8(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 9));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 9), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 9), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode9(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 10));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 10), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 10), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode10(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 11));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 11), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 11), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode11(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 12));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 12), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 12), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode12(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 13));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 13), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 13), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode13(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 14));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 14), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 14), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode14(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 15));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 15), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 15), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode15(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 16));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 16), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 16), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode16(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 17));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 17), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 17), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode17(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 18));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 18), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 18), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode18(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 19));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 19), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 19), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode19(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 20));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 20), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 20), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode20(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 21));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 21), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 21), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode21(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 22));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 22), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 22), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode22(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 23));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 23), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 23), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode23(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 24));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 24), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 24), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode24(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 25));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 25), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 25), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode25(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 26));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 26), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 26), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static String decode26(int id, long salt) {
        Cells.Slot slot = Cells.cells.get(((int) 27));
        if (slot == null) {
            try {
                slot = Cells.keep(((int) 27), Cells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                slot = Cells.keep(((int) 27), null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact((int) id, (long) salt);
        } catch (Throwable e2) {
            throw Cells.pass(e2);
        }
    }

    private static MethodHandle constantBootstrapHandle() {
        Cells.Slot cell = Cells.cells.get(((int) 28));
        if (cell == null) {
            try {
                cell = Cells.keep(((int) 28),
                        MethodHandles.lookup().findStatic(FileBackedStore.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = Cells.keep(((int) 28), null, Cells.failure(e));
            } catch (LinkageError e) {
                cell = Cells.keep(((int) 28), null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static final class Cells {

        static final AtomicReferenceArray<Slot> cells = new AtomicReferenceArray<>(29);

        static Slot keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new Slot(value, error));
            return cells.get(id);
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                Object linked = boot.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) translated = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) translated = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) translated = new NoSuchFieldError(error.getMessage());
            translated.initCause(error.getCause() != null ? error.getCause() : error);
            return translated;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }

        static final class Slot {
            final Object value;
            final LinkageError error;

            Slot(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (error != null) throw error;
                return value;
            }
        }
    }
}
