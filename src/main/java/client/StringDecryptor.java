/*
 * Records the damage events a living mob takes as an ordered list of CombatEntry nodes and turns
 * that list into a death message and a most-responsible attacker. addNode first calls update,
 * which clears the list and can end combat once the mob has been idle past a threshold. It then
 * calls refreshLabel to note a ladder, vine or water context before it appends the entry and
 * possibly starts combat. getDescription combines findBest with the last entry to pick a message
 * template, and findTarget and getOffset read the same list and tick fields. The message templates
 * are encrypted strings, decrypted on first use through method-handle call sites whose targets are
 * then replaced by constants.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import __.Entity;
import game.Block;
import game.Blocks;
import game.CombatEntry;
import game.DamageSource;
import game.FormattedComponent;
import game.ItemStack;
import game.LivingEntity;
import game.Player;
import game.TextComponent;
import world.BlockPos;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance tracks the one mob given to its constructor and reads and writes its instance
 * fields without synchronization. The static fields (strings, cache, threadKeys, key and the
 * CallSiteLinkage cells) are shared by every instance.
 */
public final class StringDecryptor {
    /**
     * True while the mob is in combat. addNode sets it when a settled entry arrives for a living
     * mob, and update clears it on reset. It also selects update's idle threshold and the branch
     * taken in getOffset.
     */
    private transient boolean moving;
    /**
     * CombatEntry objects in arrival order, oldest first. findBest relies on this order to pick
     * the entry just before a fall, and getDescription treats the last element as the most recent
     * hit. Only update's reset path clears the list.
     */
    private transient List nodes = Lists.newArrayList();
    /**
     * Encrypted table entries held as ISO-8859-1 strings, filled once by the static initializer;
     * decrypt reads the entry at a computed slot.
     */
    private static transient String[] strings;
    /**
     * The tracked entity, fixed at construction; its ticksExisted counter is the clock behind
     * startTick, baseTick and lastTick.
     */
    private transient LivingEntity mob;
    /**
     * Class-wide long derived through Bootstrap2 with this class as input. Each method XORs it
     * with its own constant into a local l, and l is mixed into the seed handed to the siteN
     * calls, so decrypted text depends on this value.
     */
    private static transient long key = Bootstrap2.combine(0xd0974194d1dba316L ^ 0x569e566ad3e35743L,
            0xb598f5fecb9f563eL ^ 0xa75d6136c9d8a292L, MethodHandles.lookup().lookupClass())
            .update(0x9de4bde7b6c2c168L ^ 0x9de470f3d8e8ea19L);
    /**
     * Tick of the last reset, or of the combat start written by addNode; getOffset subtracts
     * baseTick from it when combat is not active.
     */
    private transient int startTick;
    /**
     * Public static flag tested by many guards of the form "throw null". When it is true each such
     * guard throws a NullPointerException; while it stays false they do nothing.
     */
    public static transient boolean skipChecks;
    /**
     * Set by every addNode and cleared by update's reset; while it is false, update returns at
     * once without touching the list.
     */
    private transient boolean changed;
    /**
     * Decrypted strings indexed by the same slot as strings, allocated at the end of static
     * initialization; a null entry means that slot has not been decrypted yet.
     */
    private static transient String[] cache;
    /**
     * Tick at which the current or most recent combat started, written only by addNode.
     */
    private transient int baseTick;
    /**
     * Context text computed by refreshLabel just before each entry is built and copied into that
     * entry; it stays null unless the mob is on a ladder or vine or is in water.
     */
    private transient String label;
    /**
     * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec, so that a Cipher, which keeps state between init and doFinal, is not shared
     * between threads.
     */
    private static transient Map threadKeys = new HashMap<>((int) ((long) -1873604980 ^ -1873604991));
    /**
     * Tick of the most recent addNode; update measures idle time from this value.
     */
    private transient int lastTick;

    // Decrypts the packed string table once when the class loads.
    static {
        // Any failure here, including a checked crypto exception, is rethrown unchanged at the
        // catch, so class initialization fails and strings stays unset.
        try {
            // Mixes the class key with this block's constant; the bytes of l become the DES key
            // below.
            long l = key ^ (0xeb36a9fe2a19c882L ^ 0xeb36e2c3f9358eafL);
            Cipher instance;
            // DES in CBC mode with PKCS5 padding, so each chunk must be a whole number of 8-byte
            // blocks once it is turned into bytes.
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1037624853 ^ -1037624855);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -900907309 ^ -900907301)];
            // The first key byte comes from an unsigned right shift of l. The loop fills the
            // remaining bytes by shifting l left by position times a fixed step and back right, so
            // each byte takes a successive slice of l.
            keyBytes[(int) ((long) -1181524575 ^ -1181524575)] = (byte) (int) (l >>> (int) ((long) 1330437396 ^ 1330437420));
            int position = (int) ((long) -1081526222 ^ -1081526221);
            while (position < (int) ((long) 588965474 ^ 588965482)) {
                keyBytes[position] = (byte) (int) (l << position * (int) ((long) -1676449040 ^ -1676449032)
                        >>> (int) ((long) 1109705007 ^ 1109704983));
                position++;
                if (skipChecks) {
                    throw null;
                }
            }
            // The same key and IV are used for every chunk; doFinal resets the cipher after each
            // call, so the chunks decrypt independently.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1201782221 ^ -1201782213)]));
            // count is the next free index in table and grows by one per decrypted chunk across
            // both segments.
            String[] table = new String[(int) ((long) 1077980002 ^ 1077980009)];
            int count = (int) ((long) 1586098750 ^ 1586098750);
            // data is the packed segment being read, with each chunk preceded by one char giving
            // its length. offset is advanced before each substring, so it lands just past that
            // length char.
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -1988412099 ^ -1988412115);
            int offset = (int) ((long) -2091332428 ^ 2091332427);
            l1: while (true) {
                offset++;
                // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so the chunk's bytes are
                // exactly the low eight bits of each char.
                String chunk = data.substring(offset, offset + chunkLength);
                // round marks which segment is being read: 0 is the last one, where running out of
                // data publishes the table; any other value switches to the next segment when its
                // data ends.
                int round = (int) ((long) -1673198063 ^ 1673198062);
                if (skipChecks) {
                    throw null;
                }
                do {
                    // intern makes equal decoded strings share one instance.
                    String decoded = bytesToString(instance.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (round) {
                        case 0:
                            table[count++] = decoded;
                            // Moving offset past the current chunk leaves it on the next length
                            // char; if that char is still inside data, it becomes the next chunk
                            // length and the outer loop reads on.
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (skipChecks) {
                                    throw null;
                                }
                                break;
                            }
                            // The table is published only after every chunk is stored, and cache
                            // is created to match, so decrypt never sees a half-filled table.
                            strings = table;
                            cache = new String[(int) ((long) -272947855 ^ -272947846)];
                            if (skipChecks) {
                                throw null;
                            }
                            break l1;
                        default:
                            table[count++] = decoded;
                            // A non-final segment that still has chunks jumps back to the outer
                            // loop's top, which advances offset past the length char.
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                if (skipChecks) {
                                    throw null;
                                }
                                continue l1;
                            }
                            // At the end of a non-final segment, data, its length, the first chunk
                            // length and offset are reset for the next segment.
                            data = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) -98023283 ^ -98023267);
                            offset = (int) ((long) -987013445 ^ 987013444);
                            break;
                    }
                    // This mirrors the top of the outer loop for the new segment and then marks it
                    // as the final round, so the next exhaustion publishes the table.
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    round = (int) ((long) -1932611349 ^ -1932611349);
                } while (!skipChecks);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable without wrapping it, so callers see the real
            // crypto or index error.
            throw rethrow(thrown);
        }
    }

    public strictfp void update() {
        long l = key ^ (0x41a8f7b4595e5c22L ^ 0x41a8e4e766ae4d5dL);
        int delay;
        try {
            // The idle threshold depends on whether combat is active: one constant applies while
            // moving and another when it is not.
            if (this.moving) {
                delay = (int) ((long) 277257541 ^ 277257321);
                if (skipChecks) {
                    throw null;
                }
            } else {
                delay = (int) ((long) 1385250658 ^ 1385250566);
            }
        } catch (FlowException e) {
            // Each catch of FlowException in this class rethrows the same instance through
            // passException, so these handlers change neither the exception nor the control flow.
            throw passException(e);
        }
        int threshold = delay;
        l1: {
            FlowException failure;
            try {
                // With no entry since the last reset there is nothing to expire.
                if (!changed) {
                    return;
                }
                // A dead mob skips the idle test and falls through to the reset at once.
                if (!mob.isAlive()) {
                    break l1;
                }
            } catch (FlowException e) {
                try {
                    throw passException(e);
                } catch (FlowException e2) {
                    failure = e2;
                    throw passException(failure);
                }
            }
            try {
                if (skipChecks) {
                    throw null;
                }
                // The list survives while the idle time is at most the threshold. For example,
                // with lastTick 100 and threshold T, the call at tick 100+T returns and the one at
                // tick 101+T resets.
                if (mob.ticksExisted - lastTick <= threshold) {
                    return;
                }
            } catch (FlowException e) {
                failure = e;
                throw passException(failure);
            }
            if (skipChecks) {
                throw null;
            }
        }
        // The old flag is captured before it is cleared, so endCombat runs only when combat was
        // actually active.
        boolean wasMoving = this.moving;
        l2: {
            try {
                // Both operands of each XOR are identical, so the result is zero and changed and
                // moving both become false.
                changed = (int) ((long) -646169299 ^ -646169299) != 0;
                this.moving = (int) ((long) 641369688 ^ 641369688) != 0;
                // Recording the reset tick lets getOffset report the finished combat's length as
                // startTick minus baseTick.
                startTick = mob.ticksExisted;
                if (!wasMoving) {
                    break l2;
                }
                mob.endCombat();
            } catch (FlowException e) {
                throw passException(e);
            }
            if (skipChecks) {
                throw null;
            }
        }
        // The list is cleared on every reset, whether or not combat was active, so the next
        // addNode starts a fresh history.
        nodes.clear();
    }

    /**
     * Walks the nodes in order, looking for FALL or OUT_OF_WORLD entries with positive priority.
     * The first such entry, or any later one with a strictly higher priority, sets bestPriority to
     * its own priority and best to the entry just before it, or to itself at index 0. After the
     * loop it returns best only if bestPriority exceeds 5.0 and best is non-null, otherwise null.
     * Example: nodes [arrow hit, fall with priority 6] give best = arrow hit and bestPriority 6,
     * so the arrow hit is returned; a fall with priority 4 gives null.
     */
    private strictfp CombatEntry findBest() {
        CombatEntry best = null;
        CombatEntry labelled = null;
        int minCost = (int) ((long) 410999266 ^ 410999266);
        float bestPriority = 0.0F;
        int index = (int) ((long) 1092177417 ^ 1092177417);
        if (skipChecks) {
            throw null;
        }
        while (true) {
            l1: {
                FlowException failure;
                FlowException rethrown;
                l2: {
                    try {
                        // While entries remain, the loop jumps out of block l1 to process
                        // nodes.get(index); once the index reaches the end, the code below decides
                        // the return value.
                        if (index < nodes.size()) {
                            break l1;
                        }
                        if (!(bestPriority > 5.0F)) {
                            return null;
                        }
                    } catch (FlowException e) {
                        try {
                            throw passException(e);
                        } catch (FlowException e2) {
                            failure = e2;
                            break l2;
                        }
                    }
                    try {
                        if (skipChecks) {
                            throw null;
                        }
                        if (best == null) {
                            return null;
                        }
                    } catch (FlowException e) {
                        failure = e;
                        break l2;
                    }
                    try {
                        if (skipChecks) {
                            throw null;
                        }
                        return best;
                    } catch (FlowException e) {
                        rethrown = e;
                        throw passException(rethrown);
                    }
                }
                try {
                    throw passException(failure);
                } catch (FlowException e) {
                    rethrown = e;
                }
                throw passException(rethrown);
            }
            // previous is the hit that came just before this one, and is null for the first entry,
            // so a fall can be credited to whatever caused it.
            CombatEntry node = (CombatEntry) nodes.get(index);
            CombatEntry candidate;
            try {
                if (index > 0) {
                    candidate = (CombatEntry) nodes.get(index - (int) ((long) 222060240 ^ 222060241));
                    if (skipChecks) {
                        throw null;
                    }
                } else {
                    candidate = null;
                }
            } catch (FlowException e) {
                throw passException(e);
            }
            CombatEntry previous = candidate;
            l3: {
                FlowException priorityFailure;
                FlowException priorityRethrown;
                l4: {
                    FlowException compareFailure;
                    l5: {
                        FlowException typeFailure;
                        l6: {
                            l7: {
                                try {
                                    // Only falls and out-of-world entries compete; any other type
                                    // skips straight to the label check.
                                    if (node.getType() == DamageSource.FALL) {
                                        break l7;
                                    }
                                    if (node.getType() != DamageSource.OUT_OF_WORLD) {
                                        break l3;
                                    }
                                } catch (FlowException e) {
                                    try {
                                        throw passException(e);
                                    } catch (FlowException e2) {
                                        typeFailure = e2;
                                        break l6;
                                    }
                                }
                                try {
                                    if (skipChecks) {
                                        throw null;
                                    }
                                } catch (FlowException e) {
                                    typeFailure = e;
                                    break l6;
                                }
                            }
                            l8: {
                                try {
                                    try {
                                        // Entries with zero or negative priority never become
                                        // best.
                                        if (!(node.getPriority() > 0.0F)) {
                                            break l3;
                                        }
                                    } catch (FlowException e) {
                                        typeFailure = e;
                                        break l6;
                                    }
                                    if (skipChecks) {
                                        throw null;
                                    }
                                    // The first qualifying entry is accepted whatever its
                                    // priority; later ones must beat bestPriority strictly, so on
                                    // a tie the earlier fall is kept.
                                    if (best == null) {
                                        break l8;
                                    }
                                } catch (FlowException e) {
                                    compareFailure = e;
                                    break l5;
                                }
                                try {
                                    if (skipChecks) {
                                        throw null;
                                    }
                                    if (!(node.getPriority() > bestPriority)) {
                                        break l3;
                                    }
                                } catch (FlowException e) {
                                    priorityFailure = e;
                                    break l4;
                                }
                                try {
                                    if (skipChecks) {
                                        throw null;
                                    }
                                } catch (FlowException e) {
                                    priorityRethrown = e;
                                    throw passException(priorityRethrown);
                                }
                            }
                            l9: {
                                l10: {
                                    try {
                                        // For index 0 there is no earlier hit, so the fall entry
                                        // itself becomes best.
                                        if (index <= 0) {
                                            break l10;
                                        }
                                    } catch (FlowException e) {
                                        priorityRethrown = e;
                                        throw passException(priorityRethrown);
                                    }
                                    if (skipChecks) {
                                        throw null;
                                    }
                                    best = previous;
                                    if (skipChecks) {
                                        throw null;
                                    }
                                    break l9;
                                }
                                best = node;
                            }
                            // bestPriority always comes from the fall entry, even when best was
                            // set to the previous entry.
                            bestPriority = node.getPriority();
                            break l3;
                        }
                        try {
                            throw passException(typeFailure);
                        } catch (FlowException e) {
                            compareFailure = e;
                        }
                    }
                    try {
                        throw passException(compareFailure);
                    } catch (FlowException e) {
                        priorityFailure = e;
                    }
                }
                try {
                    throw passException(priorityFailure);
                } catch (FlowException e) {
                    priorityRethrown = e;
                }
                throw passException(priorityRethrown);
            }
            l11: {
                l12: {
                    FlowException failure;
                    try {
                        // Entries carrying a label are compared here by cost against minCost; the
                        // one recorded is the first labelled entry, or a later one whose cost is
                        // strictly greater than minCost.
                        if (node.getLabel() == null) {
                            break l11;
                        }
                        if (labelled == null) {
                            break l12;
                        }
                    } catch (FlowException e) {
                        try {
                            throw passException(e);
                        } catch (FlowException e2) {
                            failure = e2;
                            throw passException(failure);
                        }
                    }
                    try {
                        if (skipChecks) {
                            throw null;
                        }
                        if (!(node.getCost() > minCost)) {
                            break l11;
                        }
                    } catch (FlowException e) {
                        failure = e;
                        throw passException(failure);
                    }
                    if (skipChecks) {
                        throw null;
                    }
                }
                labelled = node;
            }
            index++;
        }
    }

    // Bootstrap target: decrypts the requested string and pins it as a constant on the call site.
    private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        // The collector in bootstrap packs the call site's two arguments into args, boxed as an
        // Integer index and a Long seed, in that order.
        String value = decrypt(((Integer) args[(int) ((long) 1551101552 ^ 1551101552)]).intValue(),
                ((Long) args[(int) ((long) -512961582 ^ -512961581)]).longValue());
        // A constant handle with the int and long parameters dropped matches the site's (int,
        // long) to String type. After setTarget, later calls through this site return the string
        // without decrypting again.
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] types = new Class[(int) ((long) -1628944943 ^ -1628944941)];
        types[(int) ((long) -1068637942 ^ -1068637942)] = int.class;
        types[(int) ((long) -1957577293 ^ -1957577294)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -276752463 ^ -276752463), types));
        // This call's own result is returned directly; only later invocations see the new constant
        // target.
        return value;
    }

    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // A MutableCallSite is used so resolveConstant can swap the first-call target for a
        // constant.
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers the site's trailing arguments into an Object[], matching
            // resolveConstant's last parameter; insertArguments then binds lookup, site and name
            // in front of it.
            MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[(int) ((long) -287841521 ^ -287841524)];
            args[(int) ((long) -1609188044 ^ -1609188044)] = lookup;
            args[(int) ((long) -2126163398 ^ -2126163397)] = site;
            args[(int) ((long) 1399629507 ^ 1399629505)] = name;
            // explicitCastArguments adapts the handle's Object return to the String that the site
            // type requires.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -208652000 ^ -208652000), args), type));
        } catch (Exception e) {
            // The wrapped error carries the site name and type so a failed link can be traced to
            // its call site.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment267").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (skipChecks) {
            throw null;
        }
        return site;
    }

    public strictfp LivingEntity getMob() {
        return mob;
    }

    private strictfp void clearLabel() {
        label = null;
    }

    public strictfp TextComponent getDescription() {
        long l = key ^ (0xbcf84c72560bf111L ^ 0xbcf87edca4d3b23dL);
        // checks comes from FlowState.current(). When it is null, the branches below follow the
        // normal message selection; when it is non-null, many tests take alternative jumps
        // instead.
        String[] checks = FlowState.current();
        StringDecryptor self;
        l1: {
            l2: {
                FlowException failure;
                try {
                    self = this;
                    if (checks != null) {
                        break l1;
                    }
                    // With no recorded entries, the result is the site0 template formatted with
                    // only the mob's name.
                    if (self.nodes.size() != 0) {
                        break l2;
                    }
                } catch (FlowException e) {
                    try {
                        throw passException(e);
                    } catch (FlowException e2) {
                        failure = e2;
                        throw passException(failure);
                    }
                }
                try {
                    if (skipChecks) {
                        throw null;
                    }
                    String s = site0((int) ((long) -52086616 ^ -52077691),
                            0xa1d74cc2a51afadcL ^ 0xa59cb2ae22ff00a6L ^ l);
                    Object[] args = new Object[(int) ((long) -1043686856 ^ -1043686855)];
                    args[(int) ((long) -1001795502 ^ -1001795502)] = mob.getName();
                    return new FormattedComponent(s, args);
                } catch (FlowException e) {
                    failure = e;
                }
                throw passException(failure);
            }
            self = this;
        }
        // best may be null. last is the most recent entry, and its component and entity are read
        // up front for the later comparisons.
        CombatEntry best = self.findBest();
        CombatEntry last = (CombatEntry) nodes.get(nodes.size()
                - (int) ((long) -1039644034 ^ -1039644033));
        TextComponent lastComponent = last.getComponent();
        Entity lastEvaluator = last.getType().getEntity();
        DamageSource type;
        TextComponent result;
        l3: {
            CombatEntry source;
            l4: {
                l5: {
                    FlowException failure;
                    FlowException rethrown;
                    l6: {
                        try {
                            source = best;
                            if (checks != null) {
                                break l4;
                            }
                            // Without a best entry the code leaves block l5 and ends at the last
                            // entry's own death message.
                            if (source == null) {
                                break l5;
                            }
                        } catch (FlowException e) {
                            try {
                                throw passException(e);
                            } catch (FlowException e2) {
                                failure = e2;
                                break l6;
                            }
                        }
                        try {
                            if (skipChecks) {
                                throw null;
                            }
                            type = last.getType();
                            if (checks != null) {
                                break l3;
                            }
                        } catch (FlowException e) {
                            failure = e;
                            break l6;
                        }
                        try {
                            if (skipChecks) {
                                throw null;
                            }
                            // The special templates apply only when the most recent entry is a
                            // fall; any other type also ends at last's death message.
                            if (type != DamageSource.FALL) {
                                break l5;
                            }
                        } catch (FlowException e) {
                            rethrown = e;
                            throw passException(rethrown);
                        }
                        if (skipChecks) {
                            throw null;
                        }
                        TextComponent bestComponent = best.getComponent();
                        l7: {
                            DamageSource bestType;
                            DamageSource expectedType;
                            l8: {
                                FlowException typeFailure;
                                try {
                                    bestType = best.getType();
                                    expectedType = DamageSource.FALL;
                                    if (checks != null) {
                                        break l8;
                                    }
                                    // When best is itself a FALL or OUT_OF_WORLD entry, control
                                    // leaves l7 and uses the site6 text plus nodeLabel(best).
                                    if (bestType == expectedType) {
                                        break l7;
                                    }
                                } catch (FlowException e) {
                                    try {
                                        throw passException(e);
                                    } catch (FlowException e2) {
                                        typeFailure = e2;
                                        throw passException(typeFailure);
                                    }
                                }
                                try {
                                    if (skipChecks) {
                                        throw null;
                                    }
                                    bestType = best.getType();
                                    expectedType = DamageSource.OUT_OF_WORLD;
                                } catch (FlowException e) {
                                    typeFailure = e;
                                    throw passException(typeFailure);
                                }
                                if (skipChecks) {
                                    throw null;
                                }
                            }
                            TextComponent component;
                            l9: {
                                FlowException componentFailure;
                                FlowException componentRethrown;
                                l10: {
                                    FlowException checkFailure;
                                    l11: {
                                        try {
                                            if (bestType == expectedType) {
                                                break l7;
                                            }
                                            component = bestComponent;
                                            if (checks != null) {
                                                break l9;
                                            }
                                        } catch (FlowException e) {
                                            try {
                                                throw passException(e);
                                            } catch (FlowException e2) {
                                                checkFailure = e2;
                                                break l11;
                                            }
                                        }
                                        l12: {
                                            try {
                                                if (skipChecks) {
                                                    throw null;
                                                }
                                                // The best entry's component is used only when it is
                                                // non-null and not equal to the last component;
                                                // otherwise the code falls back to the last entry's
                                                // component at the assignment below.
                                                if (component == null) {
                                                    break l12;
                                                }
                                            } catch (FlowException e) {
                                                checkFailure = e;
                                                break l11;
                                            }
                                            try {
                                                if (skipChecks) {
                                                    throw null;
                                                }
                                                component = bestComponent;
                                                if (checks != null) {
                                                    break l9;
                                                }
                                            } catch (FlowException e) {
                                                componentFailure = e;
                                                break l10;
                                            }
                                            try {
                                                if (skipChecks) {
                                                    throw null;
                                                }
                                                if (component.equals(lastComponent)) {
                                                    break l12;
                                                }
                                            } catch (FlowException e) {
                                                componentRethrown = e;
                                                throw passException(componentRethrown);
                                            }
                                            if (skipChecks) {
                                                throw null;
                                            }
                                            // Only a LivingEntity has a held item to read; any
                                            // other entity leaves cell null, which selects the
                                            // template without an item name.
                                            Entity bestEvaluator = best.getType().getEntity();
                                            ItemStack cell;
                                            l13: {
                                                Entity evaluator;
                                                l14: {
                                                    FlowException evaluatorFailure;
                                                    try {
                                                        evaluator = bestEvaluator;
                                                        if (checks != null) {
                                                            break l14;
                                                        }
                                                        if (!(evaluator instanceof LivingEntity)) {
                                                            cell = null;
                                                            break l13;
                                                        }
                                                    } catch (FlowException e) {
                                                        try {
                                                            throw passException(e);
                                                        } catch (FlowException e2) {
                                                            evaluatorFailure = e2;
                                                            throw passException(evaluatorFailure);
                                                        }
                                                    }
                                                    try {
                                                        if (skipChecks) {
                                                            throw null;
                                                        }
                                                    } catch (FlowException e) {
                                                        evaluatorFailure = e;
                                                        throw passException(evaluatorFailure);
                                                    }
                                                    evaluator = bestEvaluator;
                                                    if (skipChecks) {
                                                        throw null;
                                                    }
                                                }
                                                cell = ((LivingEntity) evaluator).getHeldItem();
                                                if (skipChecks) {
                                                    throw null;
                                                }
                                            }
                                            ItemStack bestCell = cell;
                                            l15: {
                                                ItemStack target;
                                                l16: {
                                                    try {
                                                        target = bestCell;
                                                        if (checks != null) {
                                                            break l16;
                                                        }
                                                        if (target == null) {
                                                            break l15;
                                                        }
                                                    } catch (FlowException e) {
                                                        throw passException(e);
                                                    }
                                                    if (skipChecks) {
                                                        throw null;
                                                    }
                                                    target = bestCell;
                                                }
                                                // A held item with a display name selects the
                                                // three-argument template (mob name, best component,
                                                // item name); otherwise the two-argument site2
                                                // template follows. Example: nodes [zombie hit,
                                                // fall], with findBest returning the zombie hit and
                                                // the zombie holding nothing, produce site2 with the
                                                // mob name and the zombie hit's component.
                                                if (target.hasDisplayName()) {
                                                    String s = site1((int) ((long) -2103664457 ^ -2103651384),
                                                            0x3c0ca0f516ad15bdL ^ 0x5d78ee9fda50ff94L ^ l);
                                                    Object[] args = new Object[(int) ((long) 106321215 ^ 106321212)];
                                                    args[(int) ((long) -1857589026 ^ -1857589026)] = mob.getName();
                                                    args[(int) ((long) -1333937422 ^ -1333937421)] = bestComponent;
                                                    args[(int) ((long) -469968864 ^ -469968862)] = bestCell.getDisplayName();
                                                    result = new FormattedComponent(s, args);
                                                    if (checks == null) {
                                                        return result;
                                                    }
                                                }
                                            }
                                            String s = site2((int) ((long) -975100069 ^ -975089621),
                                                    0xf703c492ba5a555eL ^ 0xb56bdfe897a0bb77L ^ l);
                                            Object[] args = new Object[(int) ((long) -354295963 ^ -354295961)];
                                            args[(int) ((long) 73837499 ^ 73837499)] = mob.getName();
                                            args[(int) ((long) -1136279678 ^ -1136279677)] = bestComponent;
                                            result = new FormattedComponent(s, args);
                                            try {
                                                if (checks == null) {
                                                    return result;
                                                }
                                            } catch (FlowException e) {
                                                throw passException(e);
                                            }
                                        }
                                        // The best component was null or equal to the last one, so
                                        // the last entry's component is used in its place.
                                        component = lastComponent;
                                        if (skipChecks) {
                                            throw null;
                                        }
                                        break l9;
                                    }
                                    try {
                                        throw passException(checkFailure);
                                    } catch (FlowException e) {
                                        componentFailure = e;
                                    }
                                }
                                try {
                                    throw passException(componentFailure);
                                } catch (FlowException e) {
                                    componentRethrown = e;
                                }
                                throw passException(componentRethrown);
                            }
                            l17: {
                                ItemStack lastCell;
                                l18: {
                                    Entity evaluator;
                                    l19: {
                                        FlowException cellFailure;
                                        FlowException cellRethrown;
                                        l20: {
                                            try {
                                                // With no component at all, control leaves l17 and
                                                // reaches the one-argument site5 template.
                                                if (component == null) {
                                                    break l17;
                                                }
                                                evaluator = lastEvaluator;
                                                if (checks != null) {
                                                    break l19;
                                                }
                                            } catch (FlowException e) {
                                                try {
                                                    throw passException(e);
                                                } catch (FlowException e2) {
                                                    cellFailure = e2;
                                                    break l20;
                                                }
                                            }
                                            try {
                                                if (skipChecks) {
                                                    throw null;
                                                }
                                                if (!(evaluator instanceof LivingEntity)) {
                                                    lastCell = null;
                                                    break l18;
                                                }
                                            } catch (FlowException e) {
                                                cellFailure = e;
                                                break l20;
                                            }
                                            try {
                                                if (skipChecks) {
                                                    throw null;
                                                }
                                            } catch (FlowException e) {
                                                cellRethrown = e;
                                                throw passException(cellRethrown);
                                            }
                                            evaluator = lastEvaluator;
                                            if (skipChecks) {
                                                throw null;
                                            }
                                            break l19;
                                        }
                                        try {
                                            throw passException(cellFailure);
                                        } catch (FlowException e) {
                                            cellRethrown = e;
                                        }
                                        throw passException(cellRethrown);
                                    }
                                    // As for best above, only a living source supplies a held item
                                    // for the last entry.
                                    lastCell = ((LivingEntity) evaluator).getHeldItem();
                                    if (skipChecks) {
                                        throw null;
                                    }
                                }
                                ItemStack finalCell = lastCell;
                                l21: {
                                    ItemStack target;
                                    l22: {
                                        try {
                                            target = finalCell;
                                            if (checks != null) {
                                                break l22;
                                            }
                                            if (target == null) {
                                                break l21;
                                            }
                                        } catch (FlowException e) {
                                            throw passException(e);
                                        }
                                        if (skipChecks) {
                                            throw null;
                                        }
                                        target = finalCell;
                                    }
                                    // A named item held by the last entry's source gives the site3
                                    // template with the mob name, last component and item name;
                                    // otherwise site4 uses only the mob name and component.
                                    if (target.hasDisplayName()) {
                                        String s = site3((int) ((long) -1434957421 ^ -1434957806),
                                                0x23973a1f0aa22716L ^ 0x1c60f4d4e23d3fc2L ^ l);
                                        Object[] args = new Object[(int) ((long) -956305093 ^ -956305096)];
                                        args[(int) ((long) -160423735 ^ -160423735)] = mob.getName();
                                        args[(int) ((long) -168779271 ^ -168779272)] = lastComponent;
                                        args[(int) ((long) 1646934044 ^ 1646934046)] = finalCell.getDisplayName();
                                        result = new FormattedComponent(s, args);
                                        if (checks == null) {
                                            return result;
                                        }
                                    }
                                }
                                String s = site4((int) ((long) -503945321 ^ -503941824),
                                        0x94fb30acf7dbaa9bL ^ 0x9fd6dbbc683ba11cL ^ l);
                                Object[] args = new Object[(int) ((long) -1136941634 ^ -1136941636)];
                                args[(int) ((long) 1381581599 ^ 1381581599)] = mob.getName();
                                args[(int) ((long) -975980424 ^ -975980423)] = lastComponent;
                                result = new FormattedComponent(s, args);
                                if (checks == null) {
                                    return result;
                                }
                            }
                            String s = site5((int) ((long) 1291488873 ^ 1291493868),
                                    0xb20da099a6352ecfL ^ 0x9f41c46698769811L ^ l);
                            Object[] args = new Object[(int) ((long) 2058803682 ^ 2058803683)];
                            args[(int) ((long) -385344685 ^ -385344685)] = mob.getName();
                            result = new FormattedComponent(s, args);
                            if (checks == null) {
                                return result;
                            }
                        }
                        // The message key is the site6 text with the best entry's label appended,
                        // using nodeLabel's default when the entry has no label.
                        String s = new StringBuilder(site6((int) ((long) 1272863908 ^ 1272867845),
                                0x91e593f65d6f3883L ^ 0xebc93fb8af5b9170L ^ l)).append(nodeLabel(best))
                                .toString();
                        Object[] args = new Object[(int) ((long) -1752922426 ^ -1752922425)];
                        args[(int) ((long) 1498184128 ^ 1498184128)] = mob.getName();
                        result = new FormattedComponent(s, args);
                        try {
                            if (checks != null) {
                                break l5;
                            }
                            return result;
                        } catch (FlowException e) {
                            throw passException(e);
                        }
                    }
                    try {
                        throw passException(failure);
                    } catch (FlowException e) {
                        rethrown = e;
                    }
                    throw passException(rethrown);
                }
                // On the fallback paths the last entry is the source, and its damage type builds
                // the message itself.
                source = last;
                if (skipChecks) {
                    throw null;
                }
            }
            type = source.getType();
        }
        result = type.getDeathMessage(mob);
        return result;
    }

    public strictfp void addNode(final DamageSource type, final float priority, final float reach) {
        long l = key ^ (0xb539c96caf49ac9aL ^ 0xb53981327c9fc342L);
        // update runs first so an expired history is cleared before the new entry joins it, and
        // refreshLabel sets label for the entry built next.
        update();
        refreshLabel();
        // The entry records the damage type, the current tick, priority, reach, the label just
        // computed and the mob's current fall distance.
        CombatEntry node = new CombatEntry(type, mob.ticksExisted, priority, reach,
                label, ((LivingEntity) mob).fallDistance);
        FlowException failure;
        FlowException rethrown;
        l1: {
            try {
                nodes.add(node);
                // Every added entry refreshes the idle clock and sets changed, since the operands
                // of the XOR differ and so give a non-zero value.
                lastTick = mob.ticksExisted;
                changed = (int) ((long) -246998859 ^ -246998860) != 0;
                // Combat starts only for a settled entry when combat is not already active and the
                // mob is alive.
                if (!node.isSettled()) {
                    return;
                }
                if (moving) {
                    return;
                }
            } catch (FlowException e) {
                try {
                    throw passException(e);
                } catch (FlowException e2) {
                    failure = e2;
                    break l1;
                }
            }
            try {
                if (skipChecks) {
                    throw null;
                }
                if (!mob.isAlive()) {
                    return;
                }
            } catch (FlowException e) {
                failure = e;
                break l1;
            }
            try {
                if (skipChecks) {
                    throw null;
                }
                // moving becomes true because the XOR operands differ. baseTick and startTick both
                // take the current tick, so getOffset reads zero at the start.
                moving = (int) ((long) 1240419216 ^ 1240419217) != 0;
                baseTick = mob.ticksExisted;
                startTick = baseTick;
                mob.enterCombat();
            } catch (FlowException e) {
                rethrown = e;
                throw passException(rethrown);
            }
            if (skipChecks) {
                throw null;
            }
            return;
        }
        try {
            throw passException(failure);
        } catch (FlowException e) {
            rethrown = e;
        }
        throw passException(rethrown);
    }

    // Decrypts one table entry with a per-thread DES cipher and caches the result.
    private static final strictfp String decrypt(final int index, final long seed) {
        try {
            // The slot mixes the index with the low bits of the seed and a fixed constant. The
            // siteN callers pass a seed derived from key, so the same index reaches its slot only
            // with the matching seed.
            int slot = index ^ (int) (seed & (0xa58aaffb7fa31705L ^ 0xa58aaffb7fa368faL))
                    ^ (int) ((long) 1613214379 ^ 1613202837);
            // Each slot is decrypted at most once per successful run here; later calls return the
            // cached string.
            if (cache[slot] == null) {
                Object[] state;
                l1: {
                    try {
                        // Cipher state is kept per thread id; a thread's first call builds the
                        // cipher, key factory and IV and stores them in threadKeys.
                        Long threadId = Thread.currentThread().getId();
                        state = (Object[]) threadKeys.get(threadId);
                        if (state != null) {
                            break l1;
                        }
                        state = new Object[(int) ((long) 562174242 ^ 562174241)];
                        state[(int) ((long) -1513866602 ^ -1513866602)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[(int) ((long) -778882490 ^ -778882489)] = SecretKeyFactory.getInstance("DES");
                        state[(int) ((long) -1160266790 ^ -1160266792)] = new IvParameterSpec(new byte[(int) ((long) -616458698
                                ^ -616458690)]);
                        threadKeys.put(threadId, state);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment267", e);
                    }
                    if (skipChecks) {
                        throw null;
                    }
                }
                // The key bytes come from the seed with the same layout as in the static
                // initializer: the first byte from an unsigned right shift and the rest from
                // successive slices.
                byte[] keyBytes = new byte[(int) ((long) -620533678 ^ -620533670)];
                keyBytes[(int) ((long) 1449916851 ^ 1449916851)] = (byte) (int) (seed >>> (int) ((long) 383389622 ^ 383389582));
                int position = (int) ((long) 1635660341 ^ 1635660340);
                while (position < (int) ((long) 139364747 ^ 139364739)) {
                    keyBytes[position] = (byte) (int) (seed << position * (int) ((long) 1638838719 ^ 1638838711)
                            >>> (int) ((long) 1114904570 ^ 1114904514));
                    position++;
                    if (skipChecks) {
                        throw null;
                    }
                }
                // The DES key is rebuilt and the cipher re-initialized on every cache miss,
                // because each slot can use a different seed.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) state[(int) ((long) 1752076547 ^ 1752076546)]).generateSecret(spec);
                ((Cipher) state[(int) ((long) -1836629157 ^ -1836629157)])
                        .init((int) ((long) -2052053126 ^ -2052053128), secretKey,
                        (IvParameterSpec) state[(int) ((long) 357013359 ^ 357013357)]);
                // The encrypted entry's chars become bytes through ISO-8859-1, and bytesToString
                // decodes the plaintext into the cached value.
                byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                cache[slot] = bytesToString(((Cipher) state[(int) ((long) -55059791 ^ -55059791)]).doFinal(bytes));
            }
            return cache[slot];
        } catch (Throwable thrown) {
            // Crypto, encoding or index failures are rethrown unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    private strictfp String nodeLabel(final CombatEntry node) {
        long l = key ^ (0x2dfcad37226db93aL ^ 0x2dfcb03e5be2e806L);
        String s;
        try {
            // An entry without a label gets the default site7 string; otherwise its own label is
            // returned unchanged.
            if (node.getLabel() == null) {
                s = site7((int) ((long) 1305629889 ^ 1305622373), 0xf76353f9ed8a55d6L ^ 0xc1484f5f0ba6bd31L ^ l);
                if (skipChecks) {
                    throw null;
                }
                return s;
            }
        } catch (FlowException e) {
            throw passException(e);
        }
        s = node.getLabel();
        return s;
    }

    public strictfp int getOffset() {
        long l = key ^ (0xfa996ff2c042b2a6L ^ 0xfa992ea892095563L);
        int offset;
        try {
            // During combat the result is the ticks elapsed since it began; afterwards it is the
            // length of the finished combat. Example: baseTick 200 with the current tick 260 gives
            // 60 while moving, and a reset at tick 300 later gives 100.
            if (moving) {
                offset = mob.ticksExisted - baseTick;
                if (skipChecks) {
                    throw null;
                }
                return offset;
            }
        } catch (FlowException e) {
            throw passException(e);
        }
        offset = startTick - baseTick;
        return offset;
    }

    /**
     * Walks every entry, tracking the highest-cost Player source and the highest-cost LivingEntity
     * source. It returns the player when one exists and its cost is at least one third of the
     * living source's cost, otherwise the living source, which may be null. Example: mobCost 9
     * with swimmerCost 3 returns the player, since 3 >= 9/3; swimmerCost 2 returns bestMob.
     */
    public strictfp LivingEntity findTarget() {
        LivingEntity bestMob = null;
        Player bestSwimmer = null;
        float mobCost = 0.0F;
        float swimmerCost = 0.0F;
        Iterator iterator = nodes.iterator();
        if (skipChecks) {
            throw null;
        }
        while (true) {
            l2: {
                FlowException failure;
                FlowException rethrown;
                l3: {
                    try {
                        if (iterator.hasNext()) {
                            break l2;
                        }
                        // Without any Player source, bestMob is returned, and it is null when no
                        // entry has a living source.
                        if (bestSwimmer == null) {
                            return bestMob;
                        }
                    } catch (FlowException e) {
                        try {
                            throw passException(e);
                        } catch (FlowException e2) {
                            failure = e2;
                            break l3;
                        }
                    }
                    try {
                        if (skipChecks) {
                            throw null;
                        }
                        if (!(swimmerCost >= mobCost / 3.0F)) {
                            return bestMob;
                        }
                    } catch (FlowException e) {
                        failure = e;
                        break l3;
                    }
                    try {
                        if (skipChecks) {
                            throw null;
                        }
                        return bestSwimmer;
                    } catch (FlowException e) {
                        rethrown = e;
                        throw passException(rethrown);
                    }
                }
                try {
                    throw passException(failure);
                } catch (FlowException e) {
                    rethrown = e;
                }
                throw passException(rethrown);
            }
            CombatEntry node = (CombatEntry) iterator.next();
            l4: {
                l5: {
                    FlowException failure;
                    try {
                        // The Player test runs before the LivingEntity test and both can match the
                        // same entry, so the second block is evaluated on its own.
                        if (!(node.getType().getEntity() instanceof Player)) {
                            break l4;
                        }
                        if (bestSwimmer == null) {
                            break l5;
                        }
                    } catch (FlowException e) {
                        try {
                            throw passException(e);
                        } catch (FlowException e2) {
                            failure = e2;
                            throw passException(failure);
                        }
                    }
                    try {
                        if (skipChecks) {
                            throw null;
                        }
                        // Only a strictly greater cost replaces the current player, so on a tie
                        // the earlier entry wins; the living-source block below applies the same
                        // rule.
                        if (!(node.getCost() > swimmerCost)) {
                            break l4;
                        }
                    } catch (FlowException e) {
                        failure = e;
                        throw passException(failure);
                    }
                    if (skipChecks) {
                        throw null;
                    }
                }
                swimmerCost = node.getCost();
                bestSwimmer = (Player) node.getType().getEntity();
            }
            l6: {
                FlowException failure;
                try {
                    if (!(node.getType().getEntity() instanceof LivingEntity)) {
                        continue;
                    }
                    if (bestMob == null) {
                        break l6;
                    }
                } catch (FlowException e) {
                    try {
                        throw passException(e);
                    } catch (FlowException e2) {
                        failure = e2;
                        throw passException(failure);
                    }
                }
                try {
                    if (skipChecks) {
                        throw null;
                    }
                    if (!(node.getCost() > mobCost)) {
                        continue;
                    }
                } catch (FlowException e) {
                    failure = e;
                    throw passException(failure);
                }
                if (skipChecks) {
                    throw null;
                }
            }
            mobCost = node.getCost();
            bestMob = (LivingEntity) node.getType().getEntity();
        }
    }

    /**
     * Returns its argument unchanged, so "throw passException(e)" rethrows the very same exception
     * instance.
     */
    private static final strictfp FlowException passException(final FlowException exception) {
        return exception;
    }

    // Decodes the modified UTF-8 bytes produced by the cipher.
    private static final strictfp String bytesToString(final byte[] bytes) {
        int count = (int) ((long) -23324587 ^ -23324587);
        int length;
        // chars is sized to the byte count, which is enough because every decoded char consumes at
        // least one byte; count tracks how many chars were actually written.
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -1174922994 ^ -1174922994);
        while (index < length) {
            int value;
            // Masking turns the signed byte into 0 to 255. Values in the lowest range map straight
            // to a char, and the two ranges above take the two-byte and three-byte forms.
            if ((value = (int) ((long) -1984595848 ^ -1984595833) & bytes[index]) < (int) ((long) 1295021230 ^ 1295021166)) {
                chars[count++] = (char) value;
                if (skipChecks) {
                    throw null;
                }
            } else if (value < (int) ((long) -1510417263 ^ -1510417295)) {
                // Two-byte form: the lead byte's low bits are shifted into the high part and ORed
                // with the continuation byte's low bits; the increment consumes the continuation
                // byte.
                char high = (char) ((char) (value & (int) ((long) 445359122 ^ 445359117))
                        << (int) ((long) -814022278 ^ -814022276));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) -576380577 ^ -576380576)));
                chars[count++] = combined;
                if (skipChecks) {
                    throw null;
                }
            } else if (index < length - (int) ((long) 194314274 ^ 194314272)) {
                char high = (char) ((char) (value & (int) ((long) -1259709545 ^ -1259709544))
                        << (int) ((long) 1578777815 ^ 1578777819));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) -649323434 ^ -649323415))
                        << (int) ((long) -268418293 ^ -268418291));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1429824636 ^ -1429824581)));
                chars[count++] = combined;
            }
            index++;
            if (skipChecks) {
                throw null;
            }
        }
        // Only the first count chars are used, so multi-byte sequences leave no trailing unused
        // slots in the result.
        return new String(chars, (int) ((long) 871239734 ^ 871239734), count);
    }

    public strictfp void refreshLabel() {
        long l = key ^ (0x6f0e59bb4fc6a575L ^ 0x6f0e3532f8e14f24L);
        // Clearing first means a stale label never carries over when the mob has left the ladder,
        // vine or water.
        clearLabel();
        if (mob.isOnLadder()) {
            // The block tested is the one at the mob's x and z and the bottom of its bounding box,
            // which is where a climbed block would be.
            Block outcome = mob.world.getBlockState(new BlockPos(mob.posX,
                    mob.getEntityBoundingBox().minY, mob.posZ))
                    .getBlock();
            try {
                if (outcome == Blocks.ladder) {
                    label = site8((int) ((long) -1471156302 ^ -1471173906),
                            0x5db4bf3a2b80167dL ^ 0x5a04b0f706a46308L ^ l);
                    if (skipChecks) {
                        throw null;
                    }
                    return;
                }
            } catch (FlowException e) {
                throw passException(e);
            }
            try {
                // A climbable block that is neither ladder nor vine leaves label null, and so does
                // being on a ladder while in water.
                if (outcome == Blocks.vine) {
                    label = site9((int) ((long) 1368549135 ^ 1368535390),
                            0x8dbd8253b8f5706fL ^ 0xf13c80709e7d161bL ^ l);
                    if (skipChecks) {
                        throw null;
                    }
                }
            } catch (FlowException e) {
                throw passException(e);
            }
        } else {
            try {
                // The water label is set only when the mob is not on a ladder.
                if (!mob.isInWater()) {
                    return;
                }
                label = site10((int) ((long) 717005069 ^ 717027365),
                        0xeb7c8ef286bb3d41L ^ 0xc13d5d22acf2d445L ^ l);
            } catch (FlowException e) {
                throw passException(e);
            }
            if (skipChecks) {
                throw null;
            }
        }
    }

    /**
     * mob must be non-null: update, addNode, refreshLabel and getOffset dereference it without a
     * check.
     */
    public StringDecryptor(final LivingEntity mob) {
        this.mob = mob;
    }

    /**
     * Type erasure makes the cast unchecked, so any Throwable, checked or not, is thrown as it is
     * without being declared. The RuntimeException return type is never produced; it only lets
     * callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily resolves a handle to a static method with constantType's shape and caches it in cell
     * 0. A lookup failure is stored as a LinkageError, so every later call rethrows the same error
     * through get().
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(StringDecryptor.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape matches resolveConstant: lookup, call site, name and packed arguments, returning
     * Object.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 1 holds this site: the first call links it through bootstrapHandle, and each call
     * invokes its current target with the index and seed. Until resolveConstant swaps it, that
     * target decrypts; afterwards it returns the stored constant. site1 to site10 follow the same
     * pattern in cells 3 to 12.
     */
    private static String site0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 2 caches a handle to a static method with bootstrapType's shape, recording a lookup
     * failure as a LinkageError in the same way as constantHandle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The standard bootstrap shape: lookup, name and method type in, CallSite out, matching
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Every siteN call site has this type, and CallSiteLinkage.site checks the linked target
     * against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 3; the catch passes any Throwable, including one from decryption, through
     * unchanged.
     */
    private static String site1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4, in the same way as site0.
     */
    private static String site2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 5, in the same way as site0.
     */
    private static String site3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6, in the same way as site0.
     */
    private static String site4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7, in the same way as site0.
     */
    private static String site5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 8, in the same way as site0.
     */
    private static String site6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 9, in the same way as site0.
     */
    private static String site7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10, in the same way as site0.
     */
    private static String site8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11, in the same way as site0.
     */
    private static String site9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12, the last of the 13 cells.
     */
    private static String site10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one lazy link, either a value or a LinkageError, in a fixed cell shared
     * by all threads.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 0 is constantHandle, cell 1 is site0, cell 2 is bootstrapHandle, and cells 3 to 12
         * are site1 to site10.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race, the first stored
            // result wins and every caller gets that same object back.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link keeps failing the same
            // way instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the expected MethodType, in that order,
                // so arguments[2] is the type the linked target must have.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; the result
                // is cast through an identity handle for the class given in arguments[2].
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the reflective exception maps
            // to IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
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
            // The new error's cause is the original cause when one exists, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This works like rethrow: erasure lets any Throwable escape unchanged from the siteN
         * catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
