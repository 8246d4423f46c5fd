package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import __.Entity;
import __.MathUtil;
import tag.CompoundTag;
import tag.Tag;
import world.BlockPos;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import core.CrashReportCategory;
import __.AnvilBlock;
import client.TextureLocation;

public final class FallingBlockEntity extends Entity {
    private static transient String[] decryptedStrings;

    private transient float speedFactor;

    private transient int range;

    public transient CompoundTag data;

    public transient boolean sneaking;

    public static transient boolean alwaysFalseFlag;

    private static transient String[] encryptedStrings;

    private transient boolean done;

    private static transient long decryptKey = Bootstrap2.combine(0xdc5b1b3df9083a23L ^ 0xcf56ef8d8e43d75fL, 0x94baea4f6da0a529L ^ 0x8e3c219bf1afdadL, MethodHandles.lookup().lookupClass()).update(0x209ac4546510e33bL ^ 0x209a1a872f7769fcL);

    private static transient Map cipherCache = new HashMap<>((int) ((long) 867876969 ^ 867876964));

    public transient int color;

    private transient boolean active;

    private transient BlockState owner;

    // Decrypts the packed string table once when the class loads.
    static {
        try {
            long seed = decryptKey ^ (0xfa56632adbbbed2L ^ 0xfa54512c78d3383L);
            Cipher instance;
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int cipherMode = (int) ((long) 1032426249 ^ 1032426251);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -618102921 ^ -618102913)];
            keyBytes[(int) ((long) -1375630773 ^ -1375630773)] = (byte) (int) (seed >>> (int) ((long) 319332746 ^ 319332786));
            int index = (int) ((long) 1276237291 ^ 1276237290);
            while (index < (int) ((long) -418674438 ^ -418674446)) {
                keyBytes[index] = (byte) (int) (seed << index * (int) ((long) -303444086 ^ -303444094)
                        >>> (int) ((long) 1638798748 ^ 1638798756));
                index++;
                if (alwaysFalseFlag) {
                    throw null;
                }
            }
            cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1561093147 ^ -1561093139)]));
            String[] decoded = new String[(int) ((long) -144609149 ^ -144609132)];
            int count = (int) ((long) -1943630188 ^ -1943630188);
            String data = "";
            int length = ""
                    .length();
            int chunk = (int) ((long) -1942991374 ^ -1942991406);
            int offset = (int) ((long) -429005245 ^ 429005244);
            l1: while (true) {
                offset++;
                String piece = data.substring(offset, offset + chunk);
                int stage = (int) ((long) 1112888816 ^ -1112888817);
                if (alwaysFalseFlag) {
                    throw null;
                }
                do {
                    String text = bytesToString(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            decoded[count++] = text;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                                break;
                            }
                            encryptedStrings = decoded;
                            decryptedStrings = new String[(int) ((long) -1584674504 ^ -1584674513)];
                            if (alwaysFalseFlag) {
                                throw null;
                            }
                            break l1;
                        default:
                            decoded[count++] = text;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                                continue l1;
                            }
                            data = "";
                            length = ""
                                    .length();
                            chunk = (int) ((long) -860659841 ^ -860659873);
                            offset = (int) ((long) -1861794234 ^ 1861794233);
                            break;
                    }
                    offset++;
                    piece = data.substring(offset, offset + chunk);
                    stage = (int) ((long) 1632257985 ^ 1632257985);
                } while (!alwaysFalseFlag);
                throw null;
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    @Override
    public strictfp void addCrashInfo(final CrashReportCategory section) {
        long keyBits = decryptKey ^ (0x66e7ddcdcc5edb3cL ^ 0x66e7e581cd89410aL);
        super.addCrashInfo(section);
        if (owner != null) {
            Block block = owner.getBlock();
            section.addDetail(linkSite0((int) ((long) 283128001 ^ 283119305), 0x94d3f06d5b867e1dL ^ 0xa4e42e2ee0e0e47cL ^ keyBits), Integer.valueOf(Block.getId(block)));
            section.addDetail(linkSite1((int) ((long) -1963969347 ^ -1963969200), 0x8176d9427be453a5L ^ 0x9614475f5f5ef63dL ^ keyBits), Integer.valueOf(block.getMeta(owner)));
        }
    }

    @Override
    protected strictfp boolean canTriggerWalking() {
        return (int) ((long) 1475248368 ^ 1475248368) != 0;
    }

    public strictfp World getWorld() {
        return world;
    }

    private static final strictfp String decryptString(final int index, final long key) {
        try {
            int slot = index ^ (int) (key & (0xd350f9da47e56f69L ^ 0xd350f9da47e51096L)) ^ (int) ((long) 907580718 ^ 907577442);
            if (decryptedStrings[slot] == null) {
                Object[] cached;
                l1: {
                    try {
                        Long threadId = Thread.currentThread().getId();
                        cached = (Object[]) FallingBlockEntity.cipherCache.get(threadId);
                        if (cached != null) {
                            break l1;
                        }
                        cached = new Object[(int) ((long) 1159371503 ^ 1159371500)];
                        cached[(int) ((long) 391629182 ^ 391629182)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[(int) ((long) 1164973637 ^ 1164973636)] = SecretKeyFactory.getInstance("DES");
                        cached[(int) ((long) -996376377 ^ -996376379)] = new IvParameterSpec(new byte[(int) ((long) -1358583146 ^ -1358583138)]);
                        FallingBlockEntity.cipherCache.put(threadId, cached);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9868", e);
                    }
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[(int) ((long) 1665240828 ^ 1665240820)];
                keyBytes[(int) ((long) -657309150 ^ -657309150)] = (byte) (int) (key >>> (int) ((long) 1589865811 ^ 1589865835));
                int byteIndex = (int) ((long) -1563481773 ^ -1563481774);
                while (byteIndex < (int) ((long) 1851228294 ^ 1851228302)) {
                    keyBytes[byteIndex] = (byte) (int) (key << byteIndex * (int) ((long) 1061262566 ^ 1061262574) >>> (int) ((long) 1294478400 ^ 1294478456));
                    byteIndex++;
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cached[(int) ((long) -1754366098 ^ -1754366097)]).generateSecret(spec);
                ((Cipher) cached[(int) ((long) 822185102 ^ 822185102)]).init((int) ((long) -115692423 ^ -115692421), secretKey, (IvParameterSpec) cached[(int) ((long) -1922520967 ^ -1922520965)]);
                byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
                FallingBlockEntity.decryptedStrings[slot] = bytesToString(((Cipher) cached[(int) ((long) 1910913454 ^ 1910913454)]).doFinal(bytes));
            }
            return decryptedStrings[slot];
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    public strictfp BlockState getOwner() {
        return owner;
    }

    @Override
    public strictfp void tick() {
        long keyBits = decryptKey ^ (0xc56b37056f8316beL ^ 0xc56b2ed192ce7af1L);
        String[] flags = FlowState.current();
        Block block = owner.getBlock();
        String[] guard = flags;
        l1: {
            FlowException caught;
            l2: {
                FlowException pending;
                l3: {
                    try {
                        if (guard != null) {
                            break l1;
                        }
                        if (block.getMaterial() != Material.AIR) {
                            break l2;
                        }
                    } catch (FlowException raised) {
                        try {
                            throw passThrough(raised);
                        } catch (FlowException held) {
                            pending = held;
                            break l3;
                        }
                    }
                    try {
                        if (alwaysFalseFlag) {
                            throw null;
                        }
                        remove();
                        if (guard == null) {
                            return;
                        }
                    } catch (FlowException raised) {
                        pending = raised;
                        break l3;
                    }
                    try {
                        if (alwaysFalseFlag) {
                            throw null;
                        }
                        break l2;
                    } catch (FlowException raised) {
                        caught = raised;
                        throw passThrough(caught);
                    }
                }
                try {
                    throw passThrough(pending);
                } catch (FlowException raised) {
                    caught = raised;
                    throw passThrough(caught);
                }
            }
            try {
                prevPosX = posX;
                prevPosY = posY;
                prevPosZ = posZ;
            } catch (FlowException pending) {
                caught = pending;
                throw passThrough(caught);
            }
            if (alwaysFalseFlag) {
                throw null;
            }
        }
        int counter;
        l4: {
            l5: {
                try {
                    this.color = (counter = this.color)
                            + (int) ((long) 319565651 ^ 319565650);
                    if (guard != null) {
                        break l4;
                    }
                    if (counter != 0) {
                        break l5;
                    }
                } catch (FlowException caught) {
                    throw passThrough(caught);
                }
                if (alwaysFalseFlag) {
                    throw null;
                }
                BlockPos pos = new BlockPos(this);
                World level;
                l6: {
                    FlowException pending;
                    l7: {
                        FlowException raised;
                        l8: {
                            try {
                                level = this.world;
                                if (guard != null) {
                                    break l6;
                                }
                                if (level.getBlockState(pos).getBlock() != block) {
                                    break l7;
                                }
                            } catch (FlowException held) {
                                try {
                                    throw passThrough(held);
                                } catch (FlowException carried) {
                                    raised = carried;
                                    break l8;
                                }
                            }
                            try {
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                                this.world.clearBlock(pos);
                                if (guard == null) {
                                    break l5;
                                }
                            } catch (FlowException held) {
                                raised = held;
                                break l8;
                            }
                            try {
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                                break l7;
                            } catch (FlowException held) {
                                pending = held;
                                throw passThrough(pending);
                            }
                        }
                        try {
                            throw passThrough(raised);
                        } catch (FlowException held) {
                            pending = held;
                            throw passThrough(pending);
                        }
                    }
                    try {
                        level = this.world;
                    } catch (FlowException raised) {
                        pending = raised;
                        throw passThrough(pending);
                    }
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                }
                FlowException pending;
                try {
                    counter = level.isClient ? 1 : 0;
                    if (guard != null) {
                        break l4;
                    }
                    if (counter != 0) {
                        break l5;
                    }
                } catch (FlowException raised) {
                    try {
                        throw passThrough(raised);
                    } catch (FlowException held) {
                        pending = held;
                        throw passThrough(pending);
                    }
                }
                try {
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                    remove();
                    return;
                } catch (FlowException raised) {
                    pending = raised;
                }
                throw passThrough(pending);
            }
            motionY -= 0.03999999910593033;
            move(motionX, motionY, motionZ);
            motionX *= 0.9800000190734863;
            motionY *= 0.9800000190734863;
            motionZ *= 0.9800000190734863;
            counter = this.world.isClient ? 1 : 0;
        }
        if (counter == 0) {
            BlockPos pos = new BlockPos(this);
            int check;
            l9: {
                FlowException pending;
                l10: {
                    FlowException raised;
                    FlowException held;
                    l11: {
                        FlowException carried;
                        l12: {
                            try {
                                check = this.onGround ? 1 : 0;
                                if (guard != null) {
                                    break l9;
                                }
                                if (check == 0) {
                                    break l10;
                                }
                            } catch (FlowException relayed) {
                                try {
                                    throw passThrough(relayed);
                                } catch (FlowException forwarded) {
                                    carried = forwarded;
                                    break l12;
                                }
                            }
                            FallingBlockEntity self;
                            l13: {
                                try {
                                    if (alwaysFalseFlag) {
                                        throw null;
                                    }
                                    motionX *= 0.699999988079071;
                                    motionZ *= 0.699999988079071;
                                    motionY *= -0.5;
                                    self = this;
                                    if (guard != null) {
                                        break l13;
                                    }
                                } catch (FlowException forwarded) {
                                    carried = forwarded;
                                    break l12;
                                }
                                try {
                                    if (alwaysFalseFlag) {
                                        throw null;
                                    }
                                    if (self.world.getBlockState(pos).getBlock()
                                            == Blocks.MOVING_PISTON) {
                                        return;
                                    }
                                } catch (FlowException forwarded) {
                                    raised = forwarded;
                                    break l11;
                                }
                                try {
                                    if (alwaysFalseFlag) {
                                        throw null;
                                    }
                                    remove();
                                    self = this;
                                } catch (FlowException forwarded) {
                                    held = forwarded;
                                    throw passThrough(held);
                                }
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                            }
                            boolean result;
                            l14: {
                                FlowException forwarded;
                                try {
                                    result = self.done;
                                    if (guard != null) {
                                        break l14;
                                    }
                                    if (result) {
                                        return;
                                    }
                                } catch (FlowException deferred) {
                                    try {
                                        throw passThrough(deferred);
                                    } catch (FlowException stored) {
                                        forwarded = stored;
                                        throw passThrough(forwarded);
                                    }
                                }
                                try {
                                    if (alwaysFalseFlag) {
                                        throw null;
                                    }
                                    result = this.world.mayPlace(block, pos,
                                            (int) ((long) 1547214443 ^ 1547214442) != 0,
                                            Direction.UP, null, null);
                                } catch (FlowException deferred) {
                                    forwarded = deferred;
                                    throw passThrough(forwarded);
                                }
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                            }
                            l15: {
                                FlowException forwarded;
                                l16: {
                                    FlowException deferred;
                                    FlowException stored;
                                    l17: {
                                        FlowException kept;
                                        l18: {
                                            FlowException queued;
                                            l19: {
                                                FlowException passed;
                                                l20: {
                                                    FlowException moved;
                                                    l21: {
                                                        FlowException routed;
                                                        l22: {
                                                            try {
                                                                if (guard != null) {
                                                                    break l15;
                                                                }
                                                                if (!result) {
                                                                    break l16;
                                                                }
                                                            } catch (FlowException sent) {
                                                                try {
                                                                    throw passThrough(sent);
                                                                } catch (FlowException handed) {
                                                                    routed = handed;
                                                                    break l22;
                                                                }
                                                            }
                                                            try {
                                                                if (alwaysFalseFlag) {
                                                                    throw null;
                                                                }
                                                                result = FallingBlock.canFallInto(this.world,
                                                                        pos.down());
                                                                if (guard != null) {
                                                                    break l15;
                                                                }
                                                            } catch (FlowException sent) {
                                                                routed = sent;
                                                                break l22;
                                                            }
                                                            try {
                                                                if (alwaysFalseFlag) {
                                                                    throw null;
                                                                }
                                                                if (result) {
                                                                    break l16;
                                                                }
                                                            } catch (FlowException sent) {
                                                                moved = sent;
                                                                break l21;
                                                            }
                                                            try {
                                                                if (alwaysFalseFlag) {
                                                                    throw null;
                                                                }
                                                                result = this.world.setBlockState(pos,
                                                                        owner,
                                                                        (int) ((long) 1916588998 ^ 1916588997));
                                                                if (guard != null) {
                                                                    break l15;
                                                                }
                                                            } catch (FlowException sent) {
                                                                passed = sent;
                                                                break l20;
                                                            }
                                                            try {
                                                                if (alwaysFalseFlag) {
                                                                    throw null;
                                                                }
                                                                if (!result) {
                                                                    break l16;
                                                                }
                                                            } catch (FlowException sent) {
                                                                queued = sent;
                                                                break l19;
                                                            }
                                                            l23: {
                                                                Block landed;
                                                                l24: {
                                                                    try {
                                                                        if (alwaysFalseFlag) {
                                                                            throw null;
                                                                        }
                                                                        landed = block;
                                                                        if (guard != null) {
                                                                            break l24;
                                                                        }
                                                                    } catch (FlowException handed) {
                                                                        kept = handed;
                                                                        break l18;
                                                                    }
                                                                    try {
                                                                        if (alwaysFalseFlag) {
                                                                            throw null;
                                                                        }
                                                                        if (!(landed instanceof FallingBlock)) {
                                                                            break l23;
                                                                        }
                                                                    } catch (FlowException handed) {
                                                                        deferred = handed;
                                                                        break l17;
                                                                    }
                                                                    try {
                                                                        if (alwaysFalseFlag) {
                                                                            throw null;
                                                                        }
                                                                    } catch (FlowException handed) {
                                                                        stored = handed;
                                                                        throw passThrough(stored);
                                                                    }
                                                                    landed = block;
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                }
                                                                ((FallingBlock) landed)
                                                                        .onLanded(this.world,
                                                                        pos);
                                                            }
                                                            try {
                                                                if (data == null
                                                                        || !(block instanceof BlockEntityProvider)) {
                                                                    return;
                                                                }
                                                            } catch (FlowException sent) {
                                                                throw passThrough(sent);
                                                            }
                                                            if (alwaysFalseFlag) {
                                                                throw null;
                                                            }
                                                            TileEntity blockEntity = this.world.getBlockEntity(pos);
                                                            if (blockEntity != null) {
                                                                CompoundTag tileTag = new CompoundTag();
                                                                blockEntity.writeTo(tileTag);
                                                                Iterator iterator = data.keySet()
                                                                        .iterator();
                                                                int i;
                                                                if (guard != null) {
                                                                    i = 0;
                                                                } else {
                                                                    i = 1;
                                                                }
                                                                while (true) {
                                                                    boolean hasNext;
                                                                    l26: {
                                                                        if (i != 0) {
                                                                            hasNext = iterator.hasNext();
                                                                        } else {
                                                                            String key = (String) iterator.next();
                                                                            Tag value = data.get(key);
                                                                            hasNext = key.equals("");
                                                                            if (guard == null) {
                                                                                FlowException taken;
                                                                                FlowException shifted;
                                                                                l27: {
                                                                                    FlowException bounced;
                                                                                    l28: {
                                                                                        FlowException echoed;
                                                                                        l29: {
                                                                                            try {
                                                                                                if (hasNext) {
                                                                                                    i = 1;
                                                                                                    continue;
                                                                                                }
                                                                                                hasNext = key.equals("");
                                                                                                if (guard != null) {
                                                                                                    break l26;
                                                                                                }
                                                                                            } catch (FlowException thrown) {
                                                                                                try {
                                                                                                    throw passThrough(thrown);
                                                                                                } catch (FlowException rethrown) {
                                                                                                    echoed = rethrown;
                                                                                                    break l29;
                                                                                                }
                                                                                            }
                                                                                            try {
                                                                                                if (alwaysFalseFlag) {
                                                                                                    throw null;
                                                                                                }
                                                                                                if (hasNext) {
                                                                                                    i = 1;
                                                                                                    continue;
                                                                                                }
                                                                                            } catch (FlowException thrown) {
                                                                                                echoed = thrown;
                                                                                                break l29;
                                                                                            }
                                                                                            try {
                                                                                                if (alwaysFalseFlag) {
                                                                                                    throw null;
                                                                                                }
                                                                                                hasNext = key.equals("");
                                                                                                if (guard != null) {
                                                                                                    break l26;
                                                                                                }
                                                                                            } catch (FlowException thrown) {
                                                                                                bounced = thrown;
                                                                                                break l28;
                                                                                            }
                                                                                            try {
                                                                                                if (alwaysFalseFlag) {
                                                                                                    throw null;
                                                                                                }
                                                                                                if (hasNext) {
                                                                                                    i = 1;
                                                                                                    continue;
                                                                                                }
                                                                                            } catch (FlowException thrown) {
                                                                                                taken = thrown;
                                                                                                break l27;
                                                                                            }
                                                                                            try {
                                                                                                if (alwaysFalseFlag) {
                                                                                                    throw null;
                                                                                                }
                                                                                                tileTag.put(key,
                                                                                                        value.copy());
                                                                                            } catch (FlowException thrown) {
                                                                                                shifted = thrown;
                                                                                                throw passThrough(shifted);
                                                                                            }
                                                                                            if (alwaysFalseFlag) {
                                                                                                throw null;
                                                                                            }
                                                                                            i = 1;
                                                                                            continue;
                                                                                        }
                                                                                        try {
                                                                                            throw passThrough(echoed);
                                                                                        } catch (FlowException thrown) {
                                                                                            bounced = thrown;
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        throw passThrough(bounced);
                                                                                    } catch (FlowException echoed) {
                                                                                        taken = echoed;
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    throw passThrough(taken);
                                                                                } catch (FlowException bounced) {
                                                                                    shifted = bounced;
                                                                                }
                                                                                throw passThrough(shifted);
                                                                            }
                                                                        }
                                                                    }
                                                                    if (!hasNext) {
                                                                        blockEntity.readFrom(tileTag);
                                                                        blockEntity.markChanged();
                                                                        if (guard == null) {
                                                                            try {
                                                                                if (guard != null) {
                                                                                    break l16;
                                                                                }
                                                                                return;
                                                                            } catch (FlowException given) {
                                                                                forwarded = given;
                                                                                throw passThrough(forwarded);
                                                                            }
                                                                        }
                                                                        i = 1;
                                                                    } else {
                                                                        i = 0;
                                                                    }
                                                                }
                                                            }
                                                            return;
                                                        }
                                                        try {
                                                            throw passThrough(routed);
                                                        } catch (FlowException sent) {
                                                            moved = sent;
                                                        }
                                                    }
                                                    try {
                                                        throw passThrough(moved);
                                                    } catch (FlowException routed) {
                                                        passed = routed;
                                                    }
                                                }
                                                try {
                                                    throw passThrough(passed);
                                                } catch (FlowException moved) {
                                                    queued = moved;
                                                }
                                            }
                                            try {
                                                throw passThrough(queued);
                                            } catch (FlowException passed) {
                                                kept = passed;
                                            }
                                        }
                                        try {
                                            throw passThrough(kept);
                                        } catch (FlowException queued) {
                                            deferred = queued;
                                        }
                                    }
                                    try {
                                        throw passThrough(deferred);
                                    } catch (FlowException kept) {
                                        stored = kept;
                                    }
                                    throw passThrough(stored);
                                }
                                try {
                                    result = sneaking;
                                } catch (FlowException deferred) {
                                    forwarded = deferred;
                                    throw passThrough(forwarded);
                                }
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                            }
                            FallingBlockEntity dropper;
                            l30: {
                                l31: {
                                    FlowException deferred;
                                    FlowException stored;
                                    l32: {
                                        try {
                                            if (guard != null) {
                                                break l31;
                                            }
                                            if (!result) {
                                                return;
                                            }
                                        } catch (FlowException kept) {
                                            try {
                                                throw passThrough(kept);
                                            } catch (FlowException queued) {
                                                deferred = queued;
                                                break l32;
                                            }
                                        }
                                        try {
                                            if (alwaysFalseFlag) {
                                                throw null;
                                            }
                                            dropper = this;
                                            if (guard != null) {
                                                break l30;
                                            }
                                        } catch (FlowException kept) {
                                            deferred = kept;
                                            break l32;
                                        }
                                        try {
                                            if (alwaysFalseFlag) {
                                                throw null;
                                            }
                                            result = dropper.world.getRules()
                                                    .getBoolean(linkSite2((int) ((long) 1743414738 ^ 1743392571),
                                                    0xdfb3d0e5b88b9480L ^ 0xec5e82f8be862c7aL ^ keyBits));
                                        } catch (FlowException kept) {
                                            stored = kept;
                                            throw passThrough(stored);
                                        }
                                        if (alwaysFalseFlag) {
                                            throw null;
                                        }
                                        break l31;
                                    }
                                    try {
                                        throw passThrough(deferred);
                                    } catch (FlowException kept) {
                                        stored = kept;
                                    }
                                    throw passThrough(stored);
                                }
                                if (!result) {
                                    return;
                                }
                                dropper = this;
                            }
                            try {
                                dropper.dropItem(new ItemStack(block,
                                        (int) ((long) 1433194127 ^ 1433194126),
                                        block.getDropMeta(owner)), 0.0F);
                                if (guard != null) {
                                    break l10;
                                }
                                return;
                            } catch (FlowException deferred) {
                                pending = deferred;
                                throw passThrough(pending);
                            }
                        }
                        try {
                            throw passThrough(carried);
                        } catch (FlowException relayed) {
                            raised = relayed;
                        }
                    }
                    try {
                        throw passThrough(raised);
                    } catch (FlowException carried) {
                        held = carried;
                    }
                    throw passThrough(held);
                }
                try {
                    check = this.color;
                } catch (FlowException raised) {
                    pending = raised;
                    throw passThrough(pending);
                }
                if (alwaysFalseFlag) {
                    throw null;
                }
            }
            FallingBlockEntity self;
            l33: {
                l34: {
                    FlowException raised;
                    FlowException held;
                    l35: {
                        l36: {
                            int i;
                            l37: {
                                l38: {
                                    FlowException carried;
                                    l39: {
                                        FlowException relayed;
                                        l40: {
                                            FlowException forwarded;
                                            l41: {
                                                FlowException deferred;
                                                l42: {
                                                    FlowException stored;
                                                    l43: {
                                                        FlowException kept;
                                                        l44: {
                                                            FlowException queued;
                                                            l45: {
                                                                try {
                                                                    i = (int) ((long) -1538755971 ^ -1538756071);
                                                                    if (guard != null) {
                                                                        break l37;
                                                                    }
                                                                    if (check <= i) {
                                                                        break l39;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    try {
                                                                        throw passThrough(passed);
                                                                    } catch (FlowException moved) {
                                                                        queued = moved;
                                                                        break l45;
                                                                    }
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    check = this.world.isClient
                                                                            ? 1 : 0;
                                                                    if (guard != null) {
                                                                        break l38;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    queued = passed;
                                                                    break l45;
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    if (check != 0) {
                                                                        break l39;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    kept = passed;
                                                                    break l44;
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    check = pos.getY();
                                                                    if (guard != null) {
                                                                        break l34;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    stored = passed;
                                                                    break l43;
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    if (check
                                                                            < (int) ((long) 889479773 ^ 889479772)) {
                                                                        break l36;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    deferred = passed;
                                                                    break l42;
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    check = pos.getY();
                                                                    if (guard != null) {
                                                                        break l34;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    forwarded = passed;
                                                                    break l41;
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    if (check
                                                                            > (int) ((long) -1336466687 ^ -1336466943)) {
                                                                        break l36;
                                                                    }
                                                                } catch (FlowException passed) {
                                                                    relayed = passed;
                                                                    break l40;
                                                                }
                                                                try {
                                                                    if (alwaysFalseFlag) {
                                                                        throw null;
                                                                    }
                                                                    break l39;
                                                                } catch (FlowException passed) {
                                                                    carried = passed;
                                                                    throw passThrough(carried);
                                                                }
                                                            }
                                                            try {
                                                                throw passThrough(queued);
                                                            } catch (FlowException passed) {
                                                                kept = passed;
                                                            }
                                                        }
                                                        try {
                                                            throw passThrough(kept);
                                                        } catch (FlowException queued) {
                                                            stored = queued;
                                                        }
                                                    }
                                                    try {
                                                        throw passThrough(stored);
                                                    } catch (FlowException kept) {
                                                        deferred = kept;
                                                    }
                                                }
                                                try {
                                                    throw passThrough(deferred);
                                                } catch (FlowException stored) {
                                                    forwarded = stored;
                                                }
                                            }
                                            try {
                                                throw passThrough(forwarded);
                                            } catch (FlowException deferred) {
                                                relayed = deferred;
                                            }
                                        }
                                        try {
                                            throw passThrough(relayed);
                                        } catch (FlowException forwarded) {
                                            carried = forwarded;
                                            throw passThrough(carried);
                                        }
                                    }
                                    try {
                                        check = this.color;
                                    } catch (FlowException relayed) {
                                        carried = relayed;
                                        throw passThrough(carried);
                                    }
                                    if (alwaysFalseFlag) {
                                        throw null;
                                    }
                                }
                                try {
                                    if (guard != null) {
                                        break l34;
                                    }
                                } catch (FlowException carried) {
                                    throw passThrough(carried);
                                }
                                i = (int) ((long) -2103502980 ^ -2103503580);
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                            }
                            try {
                                if (check <= i) {
                                    return;
                                }
                            } catch (FlowException carried) {
                                raised = carried;
                                break l35;
                            }
                        }
                        try {
                            try {
                                self = this;
                                if (guard != null) {
                                    break l33;
                                }
                            } catch (FlowException carried) {
                                raised = carried;
                                break l35;
                            }
                            if (alwaysFalseFlag) {
                                throw null;
                            }
                            check = self.sneaking ? 1 : 0;
                        } catch (FlowException carried) {
                            held = carried;
                            throw passThrough(held);
                        }
                        if (alwaysFalseFlag) {
                            throw null;
                        }
                        break l34;
                    }
                    try {
                        throw passThrough(raised);
                    } catch (FlowException carried) {
                        held = carried;
                    }
                    throw passThrough(held);
                }
                l46: {
                    FlowException raised;
                    FlowException held;
                    l47: {
                        try {
                            if (check == 0) {
                                break l46;
                            }
                            self = this;
                            if (guard != null) {
                                break l33;
                            }
                        } catch (FlowException carried) {
                            try {
                                throw passThrough(carried);
                            } catch (FlowException relayed) {
                                raised = relayed;
                                break l47;
                            }
                        }
                        try {
                            if (alwaysFalseFlag) {
                                throw null;
                            }
                            if (!self.world.getRules()
                                    .getBoolean(linkSite3((int) ((long) -1874787433 ^ -1874776072),
                                    0x99e17ce2cc1fe0c6L ^ 0xbcda1cff719e9ea6L ^ keyBits))) {
                                break l46;
                            }
                        } catch (FlowException carried) {
                            raised = carried;
                            break l47;
                        }
                        try {
                            if (alwaysFalseFlag) {
                                throw null;
                            }
                            dropItem(new ItemStack(block, (int) ((long) 534660385 ^ 534660384),
                                    block.getDropMeta(owner)), 0.0F);
                        } catch (FlowException carried) {
                            held = carried;
                            throw passThrough(held);
                        }
                        if (alwaysFalseFlag) {
                            throw null;
                        }
                        break l46;
                    }
                    try {
                        throw passThrough(raised);
                    } catch (FlowException carried) {
                        held = carried;
                    }
                    throw passThrough(held);
                }
                self = this;
            }
            self.remove();
        }
    }

    private static final strictfp String bytesToString(final byte[] cipherTextBuffer) {
        int charsCount = (int) ((long) 1293050992 ^ 1293050992);

        int cipherTextBufferLength;
        char[] plainTextChars = new char[cipherTextBufferLength = cipherTextBuffer.length];
        for (int i = (int) ((long) 448243063 ^ 448243063); i < cipherTextBufferLength; ++ i) {
            int n;
            if ((n = cipherTextBuffer[i] & (int) ((long) 1105335676 ^ 1105335683)) < (int) ((long) 983264528 ^ 983264720)) {
                plainTextChars[charsCount ++] = (char) n;
                if (alwaysFalseFlag) {
                    throw null;
                }
            } else if (n < (int) ((long) -1287562140 ^ -1287562108)) {
                char plainTextChar = (char) ((char) (n & (int) ((long) 1379312623 ^ 1379312624)) << (int) ((long) 1264378749 ^ 1264378747));
                ++ i;
                plainTextChar |= (char) (cipherTextBuffer[i] & (int) ((long) -400967701 ^ -400967724));

                plainTextChars[charsCount ++] = plainTextChar;
                if (alwaysFalseFlag) {
                    throw null;
                }
            } else if (i < cipherTextBufferLength - (int) ((long) 1784617748 ^ 1784617750)) {
                char c = (char) ((char) (n & (int) ((long) 1186224800 ^ 1186224815)) << (int) ((long) -492416829 ^ -492416817));
                ++ i;
                c |= (char) ((char) (cipherTextBuffer[i] & (int) ((long) -1283533420 ^ -1283533397)) << (int) ((long) -1526750020 ^ -1526750022));
                ++ i;
                c |= (char) (cipherTextBuffer[i] & (int) ((long) -845892048 ^ -845892081));

                plainTextChars[charsCount++] = c;
            }
            if (alwaysFalseFlag) {
                throw null;
            }
        }
        return new String(plainTextChars, (int) ((long) 2022450512 ^ 2022450512), charsCount);
    }

    @Override
    public strictfp boolean isCollidable() {
        long keyBits = decryptKey ^ (0x1956c683ebf9c601L ^ 0x1956912a46138086L);
        int n;
        try {
            if (this.removed) {
                n = (int) ((long) 1795012790 ^ 1795012790);
                if (alwaysFalseFlag) {
                    throw null;
                }
                return n != 0;
            }
        } catch (FlowException caught) {
            throw passThrough(caught);
        }
        n = (int) ((long) -8811679 ^ -8811680);
        return n != 0;
    }

    private static final strictfp Object bootstrapString(@SuppressWarnings("unused") final MethodHandles.Lookup caller,
                                                         final MutableCallSite cs,
                                                         @SuppressWarnings("unused") final String name,
                                                         final Object[] args) {
        final String s = decryptString(((Integer) args[(int) ((long) 1722197659 ^ 1722197659)]).intValue(), ((Long) args[(int) ((long) 253826865 ^ 253826864)]).longValue());
        final MethodHandle value = MethodHandles.constant(String.class, s);
        cs.setTarget(MethodHandles.dropArguments(value, (int) ((long) 31683688 ^ 31683688), int.class, long.class));
        return s;
    }

    @Override
    public strictfp void readAdditional(final CompoundTag tag) {
        long keyBits = decryptKey ^ (0xe32531741fc9713cL ^ 0xe3250413e1540b8eL);
        int meta = tag.getByte(linkSite4((int) ((long) -2137485239 ^ -2137471514), 0xf81250fa3b06b6e6L ^ 0xb59604096b7e27a0L ^ keyBits)) & (int) ((long) 1522169250 ^ 1522169181);
        l1: {
            try {
                if (tag.contains(linkSite5((int) ((long) -1070286342 ^ -1070293243), 0x50e65ce95eaf41a6L ^ 0x32d726f489cb23adL ^ keyBits), (int) ((long) -406657501 ^ -406657493))) {
                    this.owner = Objects.requireNonNull(Block.byName(tag.getString(linkSite6((int) ((long) -626398332 ^ -626406021), 0xfc3e4b7e4310e2faL ^ 0x9e0f3163947480f1L ^ keyBits)))).stateFromMeta(meta);
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                    break l1;
                }
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            try {
                if (tag.contains(linkSite7((int) ((long) -1759902469 ^ -1759872370), 0xc6a9f696e5df4e50L ^ 0x95277436612d74cdL ^ keyBits), (int) ((long) -1251308615 ^ -1251308582))) {
                    this.owner = Block.byId(tag.getInt(linkSite8((int) ((long) -1375739519 ^ -1375731772), 0x2137cf4a89a16b2eL ^ 0x602c2d09760f3181L ^ keyBits))).stateFromMeta(meta);
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                    break l1;
                }
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            this.owner = Block.byId(tag.getByte(linkSite9((int) ((long) 1549645901 ^ 1549664049), 0x32d4c80da41757d8L ^ 0x1d88044dfac6d442L ^ keyBits)) & (int) ((long) 1501094752 ^ 1501094815)).stateFromMeta(meta);
        }
        this.color = tag.getByte(linkSite10((int) ((long) -1981640852 ^ -1981613125), 0x84e912723bf7c8bbL ^ 0xe700d0c72a9cf883L ^ keyBits)) & (int) ((long) -1093725667 ^ -1093725470);
        Block block = this.owner.getBlock();
        l2: {
            try {
                if (tag.contains(linkSite11((int) ((long) 253281783 ^ 253286617), 0x55f5751313e2fa38L ^ 0x1ca5c493be36a3e3L ^ keyBits), (int) ((long) 1776581806 ^ 1776581837))) {
                    this.active = tag.getBoolean(linkSite12((int) ((long) -1333801793 ^ -1333800559), 0xa325b3f7f59db7f0L ^ 0xea7502775849ee2bL ^ keyBits));
                    this.speedFactor = tag.getFloat(linkSite13((int) ((long) 1614896916 ^ 1614890008), 0x3f61961be5a9acc5L ^ 0x792d8b56eae9f322L ^ keyBits));
                    this.range = tag.getInt(linkSite14((int) ((long) -718641825 ^ -718658878), 0x37ad019338f46759L ^ 0x5e1576e6dae66433L ^ keyBits));
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                    break l2;
                }
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            try {
                if (block != Blocks.ANVIL) break l2;
                this.active = (int) ((long) 291379059 ^ 291379058) != 0;
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            if (alwaysFalseFlag) {
                throw null;
            }
        }
        l3: {
            try {
                if (!tag.contains(linkSite15((int) ((long) -87815031 ^ -87791656), 0xd5e6a964eace41a8L ^ 0xd04199b284caee1aL ^ keyBits), (int) ((long) 419192462 ^ 419192557))) break l3;
                this.sneaking = tag.getBoolean(linkSite16((int) ((long) 1231577946 ^ 1231554571), 0x87dce972c3cd4878L ^ 0x827bd9a4adc9e7caL ^ keyBits));
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            if (alwaysFalseFlag) {
                throw null;
            }
        }
        l4: {
            try {
                if (!tag.contains(linkSite17((int) ((long) 1914096107 ^ 1914094183), 0xf8e78c4e99fa842bL ^ 0xf45e4dadf58a4b47L ^ keyBits), (int) ((long) -982903237 ^ -982903247))) break l4;
                this.data = tag.getCompound(linkSite18((int) ((long) -210086336 ^ -210084404), 0xded6028bf44634b4L ^ 0xd26fc3689836fbd8L ^ keyBits));
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            if (alwaysFalseFlag) {
                throw null;
            }
        }
        FlowException pending;
        l5: {
            try {
                if (block == null) break l5;
                if (block.getMaterial() != Material.AIR) {
                    return;
                }
            } catch (FlowException raised) {
                try {
                    throw passThrough(raised);
                } catch (FlowException held) {
                    pending = held;
                    throw passThrough(pending);
                }
            }
            try {
                if (alwaysFalseFlag) {
                    throw null;
                }
            } catch (FlowException raised) {
                pending = raised;
                throw passThrough(pending);
            }
        }
        try {
            this.owner = Blocks.SAND.getDefaultState();
        } catch (FlowException raised) {
            pending = raised;

            throw passThrough(pending);
        }
        if (alwaysFalseFlag) {
            throw null;
        }
    }

    @Override
    public strictfp boolean rendersOnFire() {
        return (int) ((long) 884401520 ^ 884401520) != 0;
    }

    public FallingBlockEntity(final World world) {
        super(world);
        this.sneaking = (int) ((long) -1728748423 ^ -1728748424) != 0;
        this.range = (int) ((long) 1365717303 ^ 1365717279);
        this.speedFactor = 2.0f;
    }

    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite cs = new MutableCallSite(type);
        try {
            final MethodHandle mh = linkHandle1()
                    .asCollector(Object[].class, type.parameterCount());
            cs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, (int) ((long) -1304349039 ^ -1304349039), lookup,
                    cs, name), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment9868" + " : " + name + " : " + type.toString(), e);
        }
        if (alwaysFalseFlag) {
            throw null;
        }
        return cs;
    }

    public FallingBlockEntity(final World world, final double x, final double y, final double z, final BlockState owner) {
        super(world);
        this.sneaking = (int) ((long) 1890819234 ^ 1890819235) != 0;
        this.range = (int) ((long) -1079002290 ^ -1079002266);
        this.speedFactor = 2.0f;
        this.owner = owner;
        this.blocksSpawning = (int) ((long) 1122111473 ^ 1122111472) != 0;
        this.setSize(0.98f, 0.98f);
        this.setPosition(x, y, z);
        this.motionX = 0.0;
        this.motionY = 0.0;
        this.motionZ = 0.0;
        this.prevPosX = x;
        this.prevPosY = y;
        this.prevPosZ = z;
    }

    @Override
    public strictfp void fall(final float distance, final float damageMultiplier) {
        long keyBits = decryptKey ^ (0x4881128b3c62b950L ^ 0x48814ec13d544b52L);
        Block block = this.owner.getBlock();
        if (this.active) {
            int steps = MathUtil.ceil(distance - 1.0f);
            if (steps > 0) {
                List list = Lists.newArrayList(this.world.getEntitiesExcluding(this, this.getBoundingBox()));
                int anvilFlag;
                try {
                    if (block == Blocks.ANVIL) {
                        anvilFlag = (int) ((long) -2061640996 ^ -2061640995);
                        if (alwaysFalseFlag) {
                            throw null;
                        }
                    } else {
                        anvilFlag = (int) ((long) -748888066 ^ -748888066);
                    }
                } catch (FlowException caught) {
                    throw passThrough(caught);
                }
                final int isAnvil = anvilFlag;
                DamageSource source;
                l1: {
                    try {
                        if (isAnvil != 0) {
                            source = DamageSource.ANVIL;
                            if (alwaysFalseFlag) {
                                throw null;
                            }
                            break l1;
                        }
                    } catch (FlowException caught) {
                        throw passThrough(caught);
                    }
                    source = DamageSource.FALLING_BLOCK;
                }
                final DamageSource damageSource = source;
                Iterator iterator = list.iterator();
                if (alwaysFalseFlag) {
                    throw null;
                }

                while (true) {
                    l2: {
                        FlowException pending;
                        try {
                            if (iterator.hasNext()) {
                                break l2;
                            }
                            if (isAnvil == 0) {
                                return;
                            }
                        } catch (FlowException raised) {
                            try {
                                throw passThrough(raised);
                            } catch (FlowException held) {
                                pending = held;
                                throw passThrough(pending);
                            }
                        }
                        try {
                            if (alwaysFalseFlag) {
                                throw null;
                            }
                            if (!(this.random.nextFloat() < 0.05000000074505806 + steps * 0.05)) {
                                return;
                            }
                        } catch (FlowException raised) {
                            pending = raised;
                            throw passThrough(pending);
                        }
                        if (alwaysFalseFlag) {
                            throw null;
                        }
                        int intValue = (Integer) this.owner.getValue(AnvilBlock.level);
                        try {
                            intValue++;
                            if (intValue > (int) ((long) -1413976428 ^ -1413976426)) {
                                this.done = (int) ((long) -271755985 ^ -271755986) != 0;
                                if (alwaysFalseFlag) {
                                    throw null;
                                }
                                return;
                            }
                        } catch (FlowException raised) {
                            throw passThrough(raised);
                        }
                        this.owner = this.owner.withValue(AnvilBlock.level, Integer.valueOf(intValue));
                        return;
                    }

                    ((Entity) iterator.next()).hurt(damageSource, Math.min(MathUtil.floor(steps * this.speedFactor), this.range));
                }
            }
        }
    }

    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }

    public strictfp void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public strictfp void writeAdditional(final CompoundTag tag) {
        long keyBits = decryptKey ^ (0xfec537a2b49207b7L ^ 0xfec57ca7e08bd322L);
        Block found;
        l1: {
            try {
                if (this.owner != null) {
                    found = this.owner.getBlock();
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                    break l1;
                }
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            found = Blocks.AIR;
        }
        final Block block = found;
        final TextureLocation name = (TextureLocation) Block.REGISTRY.getKey(block);
        String key;
        String text;
        l2: {
            try {
                key = linkSite19((int) ((long) -611238343 ^ -611230899), 0xd91b09f3a4ab7f68L ^ 0x8fb81051aeec70daL ^ keyBits);
                if (name == null) {
                    text = "";
                    if (alwaysFalseFlag) {
                        throw null;
                    }
                    break l2;
                }
            } catch (FlowException caught) {
                throw passThrough(caught);
            }
            text = name.toString();
        }
        try {
            tag.putString(key, text);
            tag.putByte(linkSite20((int) ((long) -377568630 ^ -377575352), 0xa7b0f5be987d3278L ^ 0xbaf982e67808326eL ^ keyBits), (byte) block.getMeta(this.owner));
            tag.putByte(linkSite21((int) ((long) 1526907101 ^ 1526908611), 0x23c926ce6d07643eL ^ 0x129fa9e957a888e2L ^ keyBits), (byte) this.color);
            tag.putBoolean(linkSite22((int) ((long) -2064163152 ^ -2064164469), 0x6add803518a43f5cL ^ 0x42470a383c00d2a7L ^ keyBits), this.sneaking);
            tag.putBoolean(linkSite23((int) ((long) -1889733475 ^ -1889739826), 0xbb012f0841915270L ^ 0xf3c506ee613f17e6L ^ keyBits), this.active);
            tag.putFloat(linkSite24((int) ((long) 177134762 ^ 177122727), 0xddf3b01e7e494d86L ^ 0xd37f6dd5cc905640L ^ keyBits), this.speedFactor);
            tag.putInt(linkSite25((int) ((long) -1356149148 ^ -1356140488), 0x96206f3abb8b889aL ^ 0xb7a434b8723d5c17L ^ keyBits), this.range);
            if (this.data == null) {
                return;
            }

            tag.put(linkSite26((int) ((long) 516396909 ^ 516418804), 0xa175110ca8a5fd8fL ^ 0xdb4454e8e09decd5L ^ keyBits), this.data);
        } catch (FlowException caught) {
            throw passThrough(caught);
        }
        if (alwaysFalseFlag) {
            throw null;
        }
    }

    @Override
    protected strictfp void initData() {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite0(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(0, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle linkHandle0() {
        CallSiteLink cell = CallSiteLink.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(FallingBlockEntity.class, "", linkType0()), null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteLink.keep(1, null, CallSiteLink.failure(thrown));
            } catch (LinkageError thrown) {
                cell = CallSiteLink.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType linkType0() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType linkType1() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkSite1(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(2, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite2(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(3, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite3(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(4, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite4(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(5, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite5(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(6, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite6(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(7, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite7(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(8, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite8(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(9, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite9(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(10, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite10(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(11, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite11(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(12, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite12(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(13, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite13(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(14, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite14(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(15, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite15(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(16, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite16(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(17, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite17(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(18, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite18(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(19, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle linkHandle1() {
        CallSiteLink cell = CallSiteLink.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(20, MethodHandles.lookup().findStatic(FallingBlockEntity.class, "", linkType2()), null);
            } catch (ReflectiveOperationException thrown) {
                cell = CallSiteLink.keep(20, null, CallSiteLink.failure(thrown));
            } catch (LinkageError thrown) {
                cell = CallSiteLink.keep(20, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType linkType2() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class,
                String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String linkSite19(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(21, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite20(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(22, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite21(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(23, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite22(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(24, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite23(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(25, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite24(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(26, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite25(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(27, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static String linkSite26(int key0, long defaultKey) {
        CallSiteLink cell = CallSiteLink.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteLink.keep(28, CallSiteLink.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                cell = CallSiteLink.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key0, defaultKey);
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static final class CallSiteLink {

        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(29);

        final Object value;

        final LinkageError error;

        CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error == null) return value;

            throw error;
        }

        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();

                if (!((CallSite)value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();

                return value;
            }
            catch (Error error) { throw error; }
            catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (
                        bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0)
                                != MethodHandles.Lookup.class
                ) throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) { throw error; }
            catch (Throwable thrown) { throw new BootstrapMethodError(thrown); }
        }

        static <T extends Throwable> RuntimeException pass(
                final Throwable thrown) throws T { throw (T)thrown; }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());

            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());

            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
        }
    }

    /** Whether the landing block hurts the entities it falls on (the active flag; __/AnvilBlock sets it). */
    public strictfp void setHurtEntities(final boolean hurtEntities) {
        this.active = hurtEntities;
    }
}
