package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;
import java.lang.invoke.MethodHandles;
import java.util.Random;
import client.GuiElement;
import client.GameClient;
import client.Profiler;
import client.ScaledResolution;
import entity.Element;
import game.Player;
import game.LivingEntity;
import game.FoodStats;
import game.Attribute;
import game.Attributes;
import game.Potion;
import game.Material;

/**
 * Draws a sprite gauge each tick and keeps state between ticks. limit holds the last measured gap,
 * savedLimit holds a copy that catches up only after a pause, and marker and timer drive the
 * highlight window.
 */
public final class SpriteGauge extends GuiElement {
    /**
     * Gap from the previous tick. tick always overwrites it with the current gap.
     */
    private transient int limit;

    /**
     * Reseeded from counter on every tick that reaches the drawing steps.
     */
    private transient Random rng = new Random();

    public transient float speed;

    /**
     * Counter value at which the highlight window ends; the window is open while timer is greater
     * than counter.
     */
    private transient long timer;

    /**
     * Timing.now() at the last gap change that opened a window, or at the last catch-up of
     * savedLimit.
     */
    private transient long marker;

    /**
     * Read by tick but never written there. It drives the highlight window, the rng seed, the
     * jitter and floor.
     */
    private transient int counter;

    private static transient Holder holder;

    /**
     * Lagging copy of limit. It catches up only after no reset for the threshold interval, and the
     * highlight overlay is drawn from it.
     */
    private transient int savedLimit;

    /**
     * Shared by all instances. When true, the next check in tick throws NullPointerException.
     */
    public static transient boolean aborted;

    /** Class key mixed into the keys of the string lookups. */
    private static transient long seed = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL,
            0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass())
            .update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);

    /**
     * Supplies the actions, the log and the viewer radius that tick reads.
     */
    private transient GameClient player;

    /**
     * Draws the sprite rows for the current move. Each flag variable that is 1 means "test the
     * loop condition next", 0 means "run the loop body next".
     */
    private strictfp void tick(final ScaledResolution context) {
        // key combines the class key with a constant for this method. Each text call below XORs
        // key with its own constant pair, so every such argument depends on seed.
        long key = seed ^ (0x5c11158fce353857L ^ 0x5c1138ef59113afbL);
        // Only whether tokens is null is ever tested; its elements are never read. When it is
        // non-null, each check below leaves its labelled block before the ordinary comparison
        // runs.
        String[] tokens = FlowState.current();
        Element action;
        fetch: {
            FlowException failure;
            try {
                // When tokens is non-null, the type test below is skipped and this first result
                // goes straight to the cast.
                action = player.getViewEntity();
                if (tokens != null) {
                    break fetch;
                }
                // A tick whose action is not a Move returns before any field is written and before
                // rng is reseeded.
                if (!(action instanceof Player)) {
                    return;
                }
            } catch (FlowException caught) {
                try {
                    throw wrap(caught);
                } catch (FlowException rethrown) {
                    failure = rethrown;
                    throw wrap(failure);
                }
            }
            try {
                // aborted is static, so setting it stops every instance at its next check. throw
                // null raises NullPointerException. No catch clause in this method names a type
                // that NullPointerException extends, so it always leaves the method unwrapped.
                if (aborted) {
                    throw null;
                }
                // nextAction is called a second time here, and the value cast to Move below is the
                // one this call returns.
                action = player.getViewEntity();
            } catch (FlowException caught) {
                failure = caught;
                throw wrap(failure);
            }
            if (aborted) {
                throw null;
            }
        }
        Player move = (Player) action;
        // gap is compared with limit, the gap stored on the previous tick, to detect a change.
        int gap = MathUtil.ceil(move.getHealth());
        int state;
        flashDecided: {
            noFlash: {
                timerCompared: {
                    FlowException caught;
                    try {
                        long timer = this.timer;
                        long operand = counter;
                        // state is the sign of timer minus counter. It is positive only while a
                        // window opened by the timer writes further down is still running. Nothing
                        // in this method advances counter, so the window stays open until counter
                        // is moved past timer elsewhere.
                        state = timer < operand ? -1 : timer == operand ? 0 : 1;
                        if (tokens != null) {
                            break timerCompared;
                        }
                        if (state <= 0) {
                            break noFlash;
                        }
                    } catch (FlowException rethrown) {
                        try {
                            throw wrap(rethrown);
                        } catch (FlowException pending) {
                            caught = pending;
                            throw wrap(caught);
                        }
                    }
                    try {
                        if (aborted) {
                            throw null;
                        }
                        // Inside the window, the remaining span is divided and then taken modulo a
                        // constant. needLine is set only when that phase equals the threshold, so
                        // the highlight pulses on and off as counter advances rather than staying
                        // on for the whole window.
                        long operand = (this.timer - counter) / (0x7e2840531fcd79aL ^ 0x7e2840531fcd799L)
                                % (0x13df0a1271ca21dL ^ 0x13df0a1271ca21fL);
                        long threshold = 0xf851e1b045b88430L ^ 0xf851e1b045b88431L;
                        state = operand < threshold ? -1 : operand == threshold ? 0 : 1;
                    } catch (FlowException rethrown) {
                        caught = rethrown;
                        throw wrap(caught);
                    }
                    if (aborted) {
                        throw null;
                    }
                }
                stepTested: {
                    try {
                        if (tokens != null) {
                            break stepTested;
                        }
                        if (state != 0) {
                            break noFlash;
                        }
                    } catch (FlowException caught) {
                        throw wrap(caught);
                    }
                    if (aborted) {
                        throw null;
                    }
                    // needLine becomes 1 only when the window is open and the pulse phase matches.
                    // Every other case ends at the zero assignment below.
                    state = (int) ((long) -224422068 ^ -224422067);
                }
                if (aborted) {
                    throw null;
                }
                break flashDecided;
            }
            // Zero means no highlight this tick. The tier and flash steps below read needLine only
            // as a zero or nonzero flag.
            state = (int) ((long) 1936171884 ^ 1936171884);
        }
        int needLine = state;
        int value;
        measured: {
            timerUpdated: {
                int limit;
                limitRead: {
                    remainingRead: {
                        noDrop: {
                            FlowException caught;
                            FlowException rethrown;
                            thirdFailed: {
                                FlowException pending;
                                secondFailed: {
                                    FlowException error;
                                    firstFailed: {
                                        try {
                                            // Two cases open the highlight window, and each
                                            // applies only while move.remaining is positive. In
                                            // the first, gap has fallen below the previous limit.
                                            // In the second, gap has risen above it, which the
                                            // value <= limit test further down detects. Each case
                                            // resets marker and sets timer to counter plus its own
                                            // offset, so the window length depends on which way
                                            // the gap moved. When the gap is unchanged, or when
                                            // remaining is zero or below, marker and timer are
                                            // left alone.
                                            value = gap;
                                            limit = this.limit;
                                            if (tokens != null) {
                                                break limitRead;
                                            }
                                            if (value >= limit) {
                                                break noDrop;
                                            }
                                        } catch (FlowException cause) {
                                            try {
                                                throw wrap(cause);
                                            } catch (FlowException inner) {
                                                error = inner;
                                                break firstFailed;
                                            }
                                        }
                                        try {
                                            if (aborted) {
                                                throw null;
                                            }
                                            value = move.hurtResistantTime;
                                            if (tokens != null) {
                                                break remainingRead;
                                            }
                                        } catch (FlowException cause) {
                                            error = cause;
                                            break firstFailed;
                                        }
                                        try {
                                            if (aborted) {
                                                throw null;
                                            }
                                            if (value <= 0) {
                                                break noDrop;
                                            }
                                        } catch (FlowException cause) {
                                            pending = cause;
                                            break secondFailed;
                                        }
                                        try {
                                            if (aborted) {
                                                throw null;
                                            }
                                            marker = GameClient.getSystemTime();
                                            // The addition runs in int before widening to the long
                                            // field, so it wraps if counter is near
                                            // Integer.MAX_VALUE.
                                            this.timer = counter
                                                    + (int) ((long) 369843132 ^ 369843112);
                                            if (tokens == null) {
                                                break timerUpdated;
                                            }
                                        } catch (FlowException cause) {
                                            caught = cause;
                                            break thirdFailed;
                                        }
                                        try {
                                            if (aborted) {
                                                throw null;
                                            }
                                            break noDrop;
                                        } catch (FlowException cause) {
                                            rethrown = cause;
                                            throw wrap(rethrown);
                                        }
                                    }
                                    try {
                                        throw wrap(error);
                                    } catch (FlowException cause) {
                                        pending = cause;
                                    }
                                }
                                try {
                                    throw wrap(pending);
                                } catch (FlowException error) {
                                    caught = error;
                                }
                            }
                            try {
                                throw wrap(caught);
                            } catch (FlowException pending) {
                                rethrown = pending;
                            }
                            throw wrap(rethrown);
                        }
                        value = gap;
                        if (aborted) {
                            throw null;
                        }
                    }
                    try {
                        if (tokens != null) {
                            break measured;
                        }
                        limit = this.limit;
                    } catch (FlowException caught) {
                        throw wrap(caught);
                    }
                    if (aborted) {
                        throw null;
                    }
                }
                FlowException caught;
                FlowException rethrown;
                dropFailed: {
                    try {
                        if (value <= limit) {
                            break timerUpdated;
                        }
                        value = move.hurtResistantTime;
                        if (tokens != null) {
                            break measured;
                        }
                    } catch (FlowException pending) {
                        try {
                            throw wrap(pending);
                        } catch (FlowException error) {
                            caught = error;
                            break dropFailed;
                        }
                    }
                    try {
                        if (aborted) {
                            throw null;
                        }
                        if (value <= 0) {
                            break timerUpdated;
                        }
                    } catch (FlowException pending) {
                        caught = pending;
                        break dropFailed;
                    }
                    try {
                        if (aborted) {
                            throw null;
                        }
                        marker = GameClient.getSystemTime();
                        this.timer = counter + (int) ((long) 753160181 ^ 753160191);
                    } catch (FlowException pending) {
                        rethrown = pending;
                        throw wrap(rethrown);
                    }
                    if (aborted) {
                        throw null;
                    }
                    break timerUpdated;
                }
                try {
                    throw wrap(caught);
                } catch (FlowException pending) {
                    rethrown = pending;
                }
                throw wrap(rethrown);
            }
            // value becomes the sign of the time since marker minus a fixed threshold. It is
            // positive only after the gap has gone without a marker reset for longer than that
            // threshold.
            long operand = GameClient.getSystemTime() - marker;
            long threshold = 0x381766d2d92f7b64L ^ 0x381766d2d92f788cL;
            value = operand < threshold ? -1 : operand == threshold ? 0 : 1;
        }
        savedRead: {
            unchanged: {
                FlowException caught;
                try {
                    if (tokens != null) {
                        break savedRead;
                    }
                    if (value <= 0) {
                        break unchanged;
                    }
                } catch (FlowException rethrown) {
                    try {
                        throw wrap(rethrown);
                    } catch (FlowException pending) {
                        caught = pending;
                        throw wrap(caught);
                    }
                }
                try {
                    if (aborted) {
                        throw null;
                    }
                    // After a quiet period, savedLimit catches up to gap and marker restarts. The
                    // lagging copy therefore moves at most once per threshold interval, however
                    // often the gap changes.
                    this.limit = gap;
                    this.savedLimit = gap;
                    marker = GameClient.getSystemTime();
                } catch (FlowException rethrown) {
                    caught = rethrown;
                    throw wrap(caught);
                }
                if (aborted) {
                    throw null;
                }
            }
            // limit always ends the tick equal to gap, so the next tick compares against this
            // measurement. savedLimit keeps its older value until the quiet period has passed.
            this.limit = gap;
            value = this.savedLimit;
        }
        int savedLimit = value;
        // Reseeding from counter makes every rng draw in this tick a function of counter alone, so
        // jitter repeats on ticks with the same counter. The int multiplication may overflow,
        // which only changes the seed.
        rng.setSeed(counter * (int) ((long) 2065755341 ^ 2065967850));
        int learn = (int) ((long) 1887824741 ^ 1887824741);
        FoodStats pose = move.getFoodStats();
        // count is the pose id, used as the fill amount for the null-target rows.
        int count = pose.getFoodLevel();
        // reset runs before move.getPose().angle() is read for the null-target jitter.
        pose.getPrevFoodLevel();
        Attribute curve = move.getEntityAttribute(Attributes.maxHealth);
        // x0 and x1 lie on either side of width / 2. Band and gauge cells grow rightward from x0,
        // while rows, walk lines and mark cells grow leftward from x1.
        int x0 = context.getScaledWidth() / (int) ((long) 519499688 ^ 519499690)
                - (int) ((long) 300227862 ^ 300227917);
        int x1 = context.getScaledWidth() / (int) ((long) 1359937952 ^ 1359937954)
                + (int) ((long) -838325805 ^ -838325880);
        // base is a fixed amount less than the height. Gauge rows, null-target rows and walk lines
        // are all measured upward from it.
        int base = context.getScaledHeight() - (int) ((long) 1560623477 ^ 1560623442);
        float peak = (float) curve.getValue();
        float scale = move.getAbsorptionAmount();
        // Example: peak 30 and scale 50 give (30 + 50) / 2 / 10 = 4 before rounding.
        int transparency = MathUtil.ceil((peak + scale) / 2.0F / 10.0F);
        // spacing shrinks by one for each transparency step. The second argument of max is a lower
        // bound that keeps the row pitch from collapsing.
        int spacing = Math.max((int) ((long) -258146829 ^ -258146823)
                - (transparency - (int) ((long) -1675229349 ^ -1675229351)), (int) ((long) 508274031 ^ 508274028));
        // elevation uses the same transparency and spacing as the row pitch. Band cells and mark
        // cells are all placed at this y.
        int elevation = base - (transparency - (int) ((long) -115452621 ^ -115452622)) * spacing
                - (int) ((long) 1290062140 ^ 1290062134);
        float extra = scale;
        int band = move.getArmorValue();
        // floor starts at -1, the XOR of an int with its complement. The downward pass only draws
        // indices of 0 and above, so no cell gets the two-unit lift unless FLAG_ONE replaces
        // floor.
        int floor = (int) ((long) 1748470252 ^ -1748470253);
        int flagged;
        flagRead: {
            notFlagged: {
                try {
                    flagged = move.isPotionActive(Potion.regeneration) ? 1 : 0;
                    if (tokens != null) {
                        break flagRead;
                    }
                    if (flagged == 0) {
                        break notFlagged;
                    }
                } catch (FlowException pending) {
                    throw wrap(pending);
                }
                if (aborted) {
                    throw null;
                }
                // If peak + 5 rounds to zero, this modulo throws ArithmeticException. A negative
                // counter gives a negative floor, which no drawn index can match.
                floor = counter % MathUtil.ceil(peak + 5.0F);
            }
            player.profiler.startSection(text12((int) ((long) -2126205793 ^ -2126208725),
                    0x50ae911cc9672a33L ^ 0x62f2bdb9c8851449L ^ key));
            // flagged is set to zero on both branches, so the band pass always starts at index 0.
            // The log write above also runs on both branches.
            flagged = (int) ((long) -991375059 ^ -991375059);
        }
        int index = flagged;
        FlowException pending;
        int testOuter;
        try {
            if (tokens == null) {
                testOuter = 1;
            } else {
                testOuter = 0;
            }
        } catch (FlowException error) {
            pending = error;
            throw wrap(pending);
        }
        // A single loop runs two passes. With testOuter cleared, the else branch draws one band
        // cell for index and index then rises. Once index reaches the bound, the downward gauge
        // pass runs and the method returns from inside it. The only other way out is the break in
        // the FlowException catch, which ends at the throw after this loop.
        while (true) {
            nextIndex: {
                if (testOuter != 0) {
                    // Below the bound, the next iteration goes to the band branch for this same
                    // index.
                    if (index < (int) ((long) -1763549318 ^ -1763549328)) {
                        testOuter = 0;
                        continue;
                    }
                    player.profiler.endStartSection(text13((int) ((long) -2010764628 ^ -2010767416),
                            0x3e44b332500510f1L ^ 0x9232d5d8ec11655L ^ key));
                    // The downward pass starts at the top slot, round((peak + scale) / 2) - 1, and
                    // draws one cell per index down to 0. Example: if Rounder.round gives 40 for
                    // (30 + 50) / 2, indices 39 to 0 are drawn. If the rounded value is 0 or less,
                    // no gauge cell is drawn and the method goes straight to the target step.
                    index = MathUtil.ceil((peak + scale) / 2.0F)
                            - (int) ((long) -1952652609 ^ -1952652610);
                    if (tokens == null) {
                        int testDown;
                        if (tokens != null) {
                            testDown = 0;
                        } else {
                            testDown = 1;
                        }
                        while (true) {
                            if (testDown != 0) {
                                // Once index drops below zero the gauge is complete. The target,
                                // the walk lines and the mark are drawn next, the log is flushed,
                                // and the method returns.
                                if (index < 0) {
                                    Element target = move.ridingEntity;
                                    Profiler log;
                                    logged: {
                                        boolean inside;
                                        insideRead: {
                                            extrasDone: {
                                                Element candidate;
                                                candidateRead: {
                                                    hasTarget: {
                                                        try {
                                                            candidate = target;
                                                            if (tokens != null) {
                                                                break candidateRead;
                                                            }
                                                            // A null target draws a fixed number of rows filled
                                                            // from count. A Walk target draws walk lines, and
                                                            // any other target draws neither. All three then
                                                            // continue to the log and mark step.
                                                            if (candidate != null) {
                                                                break hasTarget;
                                                            }
                                                        } catch (FlowException cause) {
                                                            throw wrap(cause);
                                                        }
                                                        if (aborted) {
                                                            throw null;
                                                        }
                                                        player.profiler.endStartSection(text14((int) ((long) -796480989
                                                                ^ -796483960),
                                                                0xa458302b79585800L ^ 0x9f2b1b7898165f67L ^ key));
                                                        int row = (int) ((long) 343147174 ^ 343147174);
                                                        int testRow;
                                                        if (tokens != null) {
                                                            testRow = 0;
                                                        } else {
                                                            testRow = 1;
                                                        }
                                                        while (true) {
                                                            if (testRow != 0) {
                                                                // When row reaches the fixed bound, the labelled
                                                                // break jumps to the log and mark step and skips the
                                                                // Walk test, since there is no target to test.
                                                                if (row >= (int) ((long) -1150364413 ^ -1150364407)) {
                                                                    try {
                                                                        if (tokens != null) {
                                                                            break;
                                                                        }
                                                                        break extrasDone;
                                                                    } catch (FlowException cause) {
                                                                        throw wrap(cause);
                                                                    }
                                                                }
                                                                testRow = 0;
                                                            } else {
                                                                int rowY = base;
                                                                int sheetX = (int) ((long) -1602682673 ^ -1602682657);
                                                                int shade = (int) ((long) -1516709984 ^ -1516709984);
                                                                int current = move.isPotionActive(Potion.hunger)
                                                                        ? 1 : 0;
                                                                if (tokens == null) {
                                                                    if (current != 0) {
                                                                        sheetX += 36;
                                                                        shade = (int) ((long) -572288308 ^ -572288319);
                                                                    }
                                                                    float angle = move.getFoodStats()
                                                                            .getSaturationLevel();
                                                                    current = angle < 0.0F ? -1
                                                                            : angle == 0.0F ? 0 : 1;
                                                                }
                                                                cellChosen: {
                                                                    jitterDone: {
                                                                        FlowException cause;
                                                                        FlowException inner;
                                                                        jitterFailed: {
                                                                            try {
                                                                                if (tokens != null) {
                                                                                    break cellChosen;
                                                                                }
                                                                                // Jitter applies only when the pose angle is zero or
                                                                                // negative and counter is an exact multiple of the
                                                                                // modulus built from count. In every other case rowY
                                                                                // stays at base.
                                                                                if (current > 0) {
                                                                                    break jitterDone;
                                                                                }
                                                                            } catch (FlowException nested) {
                                                                                try {
                                                                                    throw wrap(nested);
                                                                                } catch (FlowException thrown) {
                                                                                    cause = thrown;
                                                                                    break jitterFailed;
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (aborted) {
                                                                                    throw null;
                                                                                }
                                                                                current = counter
                                                                                        % (count
                                                                                        * (int) ((long) -992711573 ^ -992711576)
                                                                                        + (int) ((long) -860248041 ^ -860248042));
                                                                                if (tokens != null) {
                                                                                    break cellChosen;
                                                                                }
                                                                            } catch (FlowException nested) {
                                                                                cause = nested;
                                                                                break jitterFailed;
                                                                            }
                                                                            try {
                                                                                if (aborted) {
                                                                                    throw null;
                                                                                }
                                                                                if (current != 0) {
                                                                                    break jitterDone;
                                                                                }
                                                                            } catch (FlowException nested) {
                                                                                inner = nested;
                                                                                throw wrap(inner);
                                                                            }
                                                                            if (aborted) {
                                                                                throw null;
                                                                            }
                                                                            // The offset comes from rng, which was reseeded from
                                                                            // counter, so the shake is the same on every tick
                                                                            // with that counter value.
                                                                            rowY = base + (rng.nextInt((int) ((long) 256035605
                                                                                    ^ 256035606))
                                                                                    - (int) ((long) -155709306 ^ -155709305));
                                                                            break jitterDone;
                                                                        }
                                                                        try {
                                                                            throw wrap(cause);
                                                                        } catch (FlowException nested) {
                                                                            inner = nested;
                                                                        }
                                                                        throw wrap(inner);
                                                                    }
                                                                    // Rows are laid out leftward from x1, one fixed step
                                                                    // per row.
                                                                    current = x1 - row
                                                                            * (int) ((long) -1003179409 ^ -1003179417)
                                                                            - (int) ((long) 1256321821 ^ 1256321812);
                                                                }
                                                                int cellX = current;
                                                                int pos;
                                                                int end;
                                                                rowDrawn: {
                                                                    fullRowDrawn: {
                                                                        FlowException cause;
                                                                        try {
                                                                            // The background sprite is placed for every row
                                                                            // first, before either overlay. The shade set by
                                                                            // FLAG_TWO shifts which background is used.
                                                                            place(cellX, rowY,
                                                                                    (int) ((long) 2116387509 ^ 2116387493)
                                                                                    + shade
                                                                                    * (int) ((long) 1269288636 ^ 1269288629),
                                                                                    (int) ((long) 1681217157 ^ 1681217182),
                                                                                    (int) ((long) -2070650994 ^ -2070651001),
                                                                                    (int) ((long) 171261702 ^ 171261711));
                                                                            // Each row stands for two units of count. Slot 2 *
                                                                            // row + 1 below count draws the full overlay, equal
                                                                            // draws the half overlay, and above leaves only the
                                                                            // background. Example: count 5 gives rows 0 and 1
                                                                            // full and row 2 half.
                                                                            pos = row * (int) ((long) 751793880 ^ 751793882)
                                                                                    + (int) ((long) -588713417 ^ -588713418);
                                                                            end = count;
                                                                            if (tokens != null) {
                                                                                break rowDrawn;
                                                                            }
                                                                            if (pos >= end) {
                                                                                break fullRowDrawn;
                                                                            }
                                                                        } catch (FlowException inner) {
                                                                            try {
                                                                                throw wrap(inner);
                                                                            } catch (FlowException nested) {
                                                                                cause = nested;
                                                                                throw wrap(cause);
                                                                            }
                                                                        }
                                                                        try {
                                                                            if (aborted) {
                                                                                throw null;
                                                                            }
                                                                            place(cellX, rowY,
                                                                                    sheetX
                                                                                    + (int) ((long) -267421268 ^ -267421304),
                                                                                    (int) ((long) 316809751 ^ 316809740),
                                                                                    (int) ((long) -1549466144 ^ -1549466135),
                                                                                    (int) ((long) 1171528289 ^ 1171528296));
                                                                        } catch (FlowException inner) {
                                                                            cause = inner;
                                                                            throw wrap(cause);
                                                                        }
                                                                        if (aborted) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    pos = row * (int) ((long) 1730751078 ^ 1730751076)
                                                                            + (int) ((long) -1264498063 ^ -1264498064);
                                                                    end = count;
                                                                }
                                                                halfRowDrawn: {
                                                                    try {
                                                                        if (pos != end) {
                                                                            break halfRowDrawn;
                                                                        }
                                                                        place(cellX, rowY,
                                                                                sheetX + (int) ((long) -1321338493
                                                                                ^ -1321338450),
                                                                                (int) ((long) 1056529773 ^ 1056529782),
                                                                                (int) ((long) 458597862 ^ 458597871),
                                                                                (int) ((long) 1750795872 ^ 1750795881));
                                                                    } catch (FlowException cause) {
                                                                        throw wrap(cause);
                                                                    }
                                                                    if (aborted) {
                                                                        throw null;
                                                                    }
                                                                }
                                                                row++;
                                                                testRow = 1;
                                                            }
                                                        }
                                                    }
                                                    candidate = target;
                                                    if (aborted) {
                                                        throw null;
                                                    }
                                                }
                                                try {
                                                    inside = candidate instanceof LivingEntity;
                                                    if (tokens != null) {
                                                        break insideRead;
                                                    }
                                                    if (!inside) {
                                                        break extrasDone;
                                                    }
                                                } catch (FlowException cause) {
                                                    throw wrap(cause);
                                                }
                                                if (aborted) {
                                                    throw null;
                                                }
                                                player.profiler.endStartSection(text15((int) ((long) -1117743481
                                                        ^ -1117734363), 0x97248a6ede5c398fL ^ 0xd22e55ed72fca6e9L ^ key));
                                                LivingEntity walk = (LivingEntity) target;
                                                // length is rounded up, so a fractional walk length
                                                // still lights its last slot.
                                                int length = (int) Math.ceil(walk.getHealth());
                                                // Adding 0.5 before the int cast rounds a
                                                // non-negative offset to the nearest whole number
                                                // (3.6 becomes 4). The result is then divided by a
                                                // constant.
                                                int extent = (int) (walk.getMaxHealth() + 0.5F)
                                                        / (int) ((long) 1081951104 ^ 1081951106);
                                                int startY;
                                                startChosen: {
                                                    uncapped: {
                                                        try {
                                                            startY = extent;
                                                            if (tokens != null) {
                                                                break startChosen;
                                                            }
                                                            // Extents above the limit are replaced by a fixed
                                                            // cap, which bounds how many walk lines can be
                                                            // drawn.
                                                            if (startY <= (int) ((long) -1097624005 ^ -1097624027)) {
                                                                break uncapped;
                                                            }
                                                        } catch (FlowException inner) {
                                                            throw wrap(inner);
                                                        }
                                                        if (aborted) {
                                                            throw null;
                                                        }
                                                        extent = (int) ((long) -290473389 ^ -290473395);
                                                    }
                                                    // startY is always base here. The capped extent only
                                                    // sets the number of lines.
                                                    startY = base;
                                                }
                                                int lineY = startY;
                                                int shift = (int) ((long) 1101076037 ^ 1101076037);
                                                int batchDone;
                                                if (tokens != null) {
                                                    batchDone = 0;
                                                } else {
                                                    batchDone = 1;
                                                }
                                                // The first pass only checks extent, so an extent of
                                                // zero or less draws no walk lines. Each later pass
                                                // removes up to a fixed batch of columns from extent
                                                // and draws them as one line.
                                                rows: while (true) {
                                                    if (batchDone == 0) {
                                                        int batch = Math.min(extent,
                                                                (int) ((long) -1799090339 ^ -1799090345));
                                                        extent -= batch;
                                                        int col = (int) ((long) -328841038 ^ -328841038);
                                                        int testColumn;
                                                        if (tokens != null) {
                                                            testColumn = 0;
                                                        } else {
                                                            testColumn = 1;
                                                        }
                                                        while (true) {
                                                            if (testColumn != 0) {
                                                                if (col >= batch) {
                                                                    // Each finished line moves up by 10 and raises shift
                                                                    // by 20, so on line n column col compares 2 * col +
                                                                    // 1 + 20 * n against length. Example: length 25 on
                                                                    // line 1 gives columns 0 and 1 full (21 and 23 are
                                                                    // below 25) and column 2 half (25).
                                                                    lineY -= 10;
                                                                    shift += 20;
                                                                    batchDone = 1;
                                                                    continue rows;
                                                                }
                                                                testColumn = 0;
                                                                continue;
                                                            }
                                                            int sheetX = (int) ((long) 512201648 ^ 512201604);
                                                            int shade = (int) ((long) -592364824 ^ -592364824);
                                                            int cellX = x1 - col * (int) ((long) -572539265 ^ -572539273)
                                                                    - (int) ((long) -376495179 ^ -376495172);
                                                            place(cellX, lineY,
                                                                    sheetX + (int) ((long) -378631525 ^ -378631525),
                                                                    (int) ((long) -1854094382 ^ -1854094373),
                                                                    (int) ((long) -1664324331 ^ -1664324324),
                                                                    (int) ((long) 1897168812 ^ 1897168805));
                                                            int pos = col * (int) ((long) 1993939471 ^ 1993939469)
                                                                    + (int) ((long) 414810236 ^ 414810237) + shift;
                                                            int end = length;
                                                            if (tokens == null) {
                                                                fullCellDrawn: {
                                                                    try {
                                                                        if (pos >= end) {
                                                                            break fullCellDrawn;
                                                                        }
                                                                        place(cellX, lineY,
                                                                                sheetX
                                                                                + (int) ((long) 1235911398 ^ 1235911362),
                                                                                (int) ((long) 1216490323 ^ 1216490330),
                                                                                (int) ((long) -2047689818 ^ -2047689809),
                                                                                (int) ((long) -19905355 ^ -19905348));
                                                                    } catch (FlowException inner) {
                                                                        throw wrap(inner);
                                                                    }
                                                                    if (aborted) {
                                                                        throw null;
                                                                    }
                                                                }
                                                                pos = col * (int) ((long) 1065964921 ^ 1065964923)
                                                                        + (int) ((long) 2113225640 ^ 2113225641) + shift;
                                                                end = length;
                                                            }
                                                            halfCellDrawn: {
                                                                try {
                                                                    if (pos != end) {
                                                                        break halfCellDrawn;
                                                                    }
                                                                    place(cellX, lineY,
                                                                            sheetX
                                                                            + (int) ((long) -1553850347 ^ -1553850312),
                                                                            (int) ((long) -2014652591 ^ -2014652584),
                                                                            (int) ((long) 1329502151 ^ 1329502158),
                                                                            (int) ((long) 1801934479 ^ 1801934470));
                                                                } catch (FlowException inner) {
                                                                    throw wrap(inner);
                                                                }
                                                                if (aborted) {
                                                                    throw null;
                                                                }
                                                            }
                                                            col++;
                                                            testColumn = 1;
                                                        }
                                                    }
                                                    if (extent <= 0) {
                                                        break;
                                                    }
                                                    batchDone = 0;
                                                }
                                            }
                                            try {
                                                log = player.profiler;
                                                if (tokens != null) {
                                                    break logged;
                                                }
                                                log.endStartSection(text16((int) ((long) -2090869606
                                                        ^ -2090875478), 0xf136483b86de2288L ^ 0x82a144b8c04f087aL ^ key));
                                                // inside is reused here for the mark test. Its
                                                // earlier Walk meaning is not read again.
                                                inside = move.isInsideOfMaterial(Material.WATER);
                                            } catch (FlowException error) {
                                                throw wrap(error);
                                            }
                                            if (aborted) {
                                                throw null;
                                            }
                                        }
                                        markDrawn: {
                                            if (inside) {
                                                int r = player.player.getAir();
                                                // Example: r = 150 gives (150 - 2) * 10 / 300, about
                                                // 4.93, for x, and 150 * 10 / 300 = 5 for the total.
                                                // x cells of the first sprite are followed by w
                                                // cells of the second, all placed at elevation.
                                                int x = MathUtil.floor((r
                                                        - (int) ((long) -1555951684 ^ -1555951682)) * 10.0 / 300.0);
                                                int w = MathUtil.floor(r * 10.0 / 300.0)
                                                        - x;
                                                int c = (int) ((long) -671898732 ^ -671898732);
                                                FlowException error;
                                                int testCell;
                                                try {
                                                    if (tokens == null) {
                                                        testCell = 1;
                                                    } else {
                                                        testCell = 0;
                                                    }
                                                } catch (FlowException cause) {
                                                    error = cause;
                                                    throw wrap(error);
                                                }
                                                while (true) {
                                                    if (testCell != 0) {
                                                        // x + w equals the rounded r * 10 / 300 by
                                                        // construction, so the mark width depends only on
                                                        // the viewer radius.
                                                        if (c >= x + w) {
                                                            break markDrawn;
                                                        }
                                                        testCell = 0;
                                                    } else {
                                                        markCellDone: {
                                                            FlowException cause;
                                                            markPartial: {
                                                                try {
                                                                    if (c >= x) {
                                                                        break markPartial;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    error = inner;
                                                                    break;
                                                                }
                                                                if (aborted) {
                                                                    throw null;
                                                                }
                                                                try {
                                                                    place(x1
                                                                            - c * (int) ((long) 200808730 ^ 200808722)
                                                                            - (int) ((long) -1860168768 ^ -1860168759),
                                                                            elevation, (int) ((long) 1430526226 ^ 1430526210),
                                                                            (int) ((long) 1698566425 ^ 1698566411),
                                                                            (int) ((long) 234951226 ^ 234951219),
                                                                            (int) ((long) 185429676 ^ 185429669));
                                                                    if (tokens == null) {
                                                                        break markCellDone;
                                                                    }
                                                                } catch (FlowException inner) {
                                                                    cause = inner;
                                                                    throw wrap(cause);
                                                                }
                                                            }
                                                            try {
                                                                place(x1
                                                                        - c * (int) ((long) 592584322 ^ 592584330)
                                                                        - (int) ((long) 290834322 ^ 290834331), elevation,
                                                                        (int) ((long) 1353230572 ^ 1353230581),
                                                                        (int) ((long) 2068597444 ^ 2068597462),
                                                                        (int) ((long) 1397502723 ^ 1397502730),
                                                                        (int) ((long) 1448703682 ^ 1448703691));
                                                            } catch (FlowException inner) {
                                                                cause = inner;
                                                                throw wrap(cause);
                                                            }
                                                            if (aborted) {
                                                                throw null;
                                                            }
                                                        }
                                                        c++;
                                                        testCell = 1;
                                                    }
                                                }
                                                // Reached only through the break in the catch above.
                                                // Normal completion leaves through markDrawn.
                                                throw wrap(error);
                                            }
                                        }
                                        log = player.profiler;
                                    }
                                    log.endSection();
                                    return;
                                }
                                testDown = 0;
                            } else {
                                int sheetX = (int) ((long) 1833947518 ^ 1833947502);
                                // TINT takes precedence over DARK_TINT. TINT shifts the sheet x by
                                // 36 and skips the DARK_TINT test, while DARK_TINT alone shifts it
                                // by 72.
                                int current = move.isPotionActive(Potion.poison) ? 1
                                        : 0;
                                tintRead: {
                                    tintApplied: {
                                        if (tokens == null) {
                                            FlowException error;
                                            notTinted: {
                                                try {
                                                    if (current == 0) {
                                                        break notTinted;
                                                    }
                                                    sheetX += 36;
                                                    if (tokens == null) {
                                                        break tintApplied;
                                                    }
                                                } catch (FlowException cause) {
                                                    try {
                                                        throw wrap(cause);
                                                    } catch (FlowException inner) {
                                                        error = inner;
                                                        throw wrap(error);
                                                    }
                                                }
                                                try {
                                                    if (aborted) {
                                                        throw null;
                                                    }
                                                } catch (FlowException cause) {
                                                    error = cause;
                                                    throw wrap(error);
                                                }
                                            }
                                            try {
                                                current = move.isPotionActive(Potion.WITHER)
                                                        ? 1 : 0;
                                            } catch (FlowException cause) {
                                                error = cause;
                                                throw wrap(error);
                                            }
                                            if (aborted) {
                                                throw null;
                                            }
                                        }
                                        try {
                                            if (tokens != null) {
                                                break tintRead;
                                            }
                                            if (current == 0) {
                                                break tintApplied;
                                            }
                                        } catch (FlowException error) {
                                            throw wrap(error);
                                        }
                                        if (aborted) {
                                            throw null;
                                        }
                                        sheetX += 72;
                                    }
                                    // shade is zero for every cell unless the highlight is on.
                                    current = (int) ((long) 1364838709 ^ 1364838709);
                                }
                                int shade = current;
                                int tier;
                                tierChosen: {
                                    unflashed: {
                                        try {
                                            tier = needLine;
                                            if (tokens != null) {
                                                break tierChosen;
                                            }
                                            if (tier == 0) {
                                                break unflashed;
                                            }
                                        } catch (FlowException error) {
                                            throw wrap(error);
                                        }
                                        if (aborted) {
                                            throw null;
                                        }
                                        // While needLine is set, every cell uses the alternate
                                        // background shade.
                                        shade = (int) ((long) -299735192 ^ -299735191);
                                    }
                                    // tier counts rows upward from base, and cellY = base - tier *
                                    // spacing, so higher tiers sit higher. cellX wraps by index
                                    // modulo the row width.
                                    tier = MathUtil.ceil((index + (int) ((long) 1444621868 ^ 1444621869))
                                            / 10.0F) - (int) ((long) 524658423 ^ 524658422);
                                }
                                int rowIndex = tier;
                                int cellX = x0 + index % (int) ((long) 186150241 ^ 186150251)
                                        * (int) ((long) 2013021845 ^ 2013021853);
                                int cellY = base - rowIndex * spacing;
                                int pos;
                                posPicked: {
                                    int end;
                                    posCompared: {
                                        noJitter: {
                                            try {
                                                pos = gap;
                                                end = (int) ((long) -1821787363 ^ -1821787367);
                                                if (tokens != null) {
                                                    break posCompared;
                                                }
                                                // A gap of 4 or less makes every cell shake down by
                                                // 0 or 1 from rng. Larger gaps keep the cells
                                                // steady.
                                                if (pos > end) {
                                                    break noJitter;
                                                }
                                            } catch (FlowException error) {
                                                throw wrap(error);
                                            }
                                            if (aborted) {
                                                throw null;
                                            }
                                            cellY += rng.nextInt((int) ((long) 1890668489 ^ 1890668491));
                                        }
                                        try {
                                            pos = index;
                                            if (tokens != null) {
                                                break posPicked;
                                            }
                                        } catch (FlowException error) {
                                            throw wrap(error);
                                        }
                                        end = floor;
                                        if (aborted) {
                                            throw null;
                                        }
                                    }
                                    // The cell whose index equals floor is raised by 2; while
                                    // floor is -1 no cell matches.
                                    if (pos == end) {
                                        cellY -= 2;
                                    }
                                    pos = (int) ((long) -511710796 ^ -511710796);
                                }
                                int rowV = pos;
                                int solid;
                                backgroundDrawn: {
                                    notSolid: {
                                        try {
                                            solid = move.world.getWorldInfo()
                                                    .isHardcore() ? 1 : 0;
                                            if (tokens != null) {
                                                break backgroundDrawn;
                                            }
                                            if (solid == 0) {
                                                break notSolid;
                                            }
                                        } catch (FlowException error) {
                                            throw wrap(error);
                                        }
                                        if (aborted) {
                                            throw null;
                                        }
                                        // A solid body moves every sprite of this cell to another
                                        // sheet row. rowV multiplies the fourth argument of each
                                        // place call that follows.
                                        rowV = (int) ((long) 12879895 ^ 12879890);
                                    }
                                    place(cellX, cellY,
                                            (int) ((long) 1194437178 ^ 1194437162)
                                            + shade * (int) ((long) -265432964 ^ -265432971),
                                            (int) ((long) -1199958356 ^ -1199958363) * rowV,
                                            (int) ((long) 1985809593 ^ 1985809584),
                                            (int) ((long) 853121803 ^ 853121794));
                                    solid = needLine;
                                }
                                flashDone: {
                                    flashSkipped: {
                                        FlowException error;
                                        FlowException cause;
                                        flashThirdFailed: {
                                            FlowException inner;
                                            flashFirstFailed: {
                                                try {
                                                    if (tokens != null) {
                                                        break flashDone;
                                                    }
                                                    if (solid == 0) {
                                                        break flashSkipped;
                                                    }
                                                } catch (FlowException nested) {
                                                    try {
                                                        throw wrap(nested);
                                                    } catch (FlowException thrown) {
                                                        inner = thrown;
                                                        break flashFirstFailed;
                                                    }
                                                }
                                                int limitValue;
                                                slotDecided: {
                                                    try {
                                                        if (aborted) {
                                                            throw null;
                                                        }
                                                        // The highlight overlay follows savedLimit, not gap,
                                                        // so it shows the older value while the gauge moves.
                                                        // Slot 2 * index + 1 below savedLimit draws the full
                                                        // overlay, and a slot equal to savedLimit draws the
                                                        // half overlay. Example: savedLimit 5 gives indices
                                                        // 0 and 1 full and index 2 half.
                                                        solid = index * (int) ((long) 1942612505 ^ 1942612507)
                                                                + (int) ((long) -936210560 ^ -936210559);
                                                        limitValue = savedLimit;
                                                        if (tokens != null) {
                                                            break slotDecided;
                                                        }
                                                    } catch (FlowException nested) {
                                                        inner = nested;
                                                        break flashFirstFailed;
                                                    }
                                                    fullFlashDrawn: {
                                                        try {
                                                            if (aborted) {
                                                                throw null;
                                                            }
                                                            if (solid >= limitValue) {
                                                                break fullFlashDrawn;
                                                            }
                                                        } catch (FlowException nested) {
                                                            error = nested;
                                                            break flashThirdFailed;
                                                        }
                                                        try {
                                                            if (aborted) {
                                                                throw null;
                                                            }
                                                            place(cellX, cellY,
                                                                    sheetX + (int) ((long) -1114962147 ^ -1114962133),
                                                                    (int) ((long) -423919703 ^ -423919712) * rowV,
                                                                    (int) ((long) -2097202177 ^ -2097202186),
                                                                    (int) ((long) 426534514 ^ 426534523));
                                                        } catch (FlowException nested) {
                                                            cause = nested;
                                                            throw wrap(cause);
                                                        }
                                                        if (aborted) {
                                                            throw null;
                                                        }
                                                    }
                                                    try {
                                                        solid = index
                                                                * (int) ((long) -1027937023 ^ -1027937021)
                                                                + (int) ((long) -1599081261 ^ -1599081262);
                                                        if (tokens != null) {
                                                            break flashDone;
                                                        }
                                                    } catch (FlowException nested) {
                                                        throw wrap(nested);
                                                    }
                                                    limitValue = savedLimit;
                                                    if (aborted) {
                                                        throw null;
                                                    }
                                                }
                                                try {
                                                    if (solid != limitValue) {
                                                        break flashSkipped;
                                                    }
                                                    place(cellX, cellY,
                                                            sheetX + (int) ((long) -1342676288 ^ -1342676225),
                                                            (int) ((long) -671139127 ^ -671139136) * rowV,
                                                            (int) ((long) 27815145 ^ 27815136),
                                                            (int) ((long) 2082777575 ^ 2082777582));
                                                } catch (FlowException nested) {
                                                    throw wrap(nested);
                                                }
                                                if (aborted) {
                                                    throw null;
                                                }
                                                break flashSkipped;
                                            }
                                            try {
                                                throw wrap(inner);
                                            } catch (FlowException nested) {
                                                error = nested;
                                            }
                                        }
                                        try {
                                            throw wrap(error);
                                        } catch (FlowException inner) {
                                            cause = inner;
                                        }
                                        throw wrap(cause);
                                    }
                                    // extra starts at scale and drops by 2 for each cell, counting
                                    // down from the top index. While extra stays positive, the
                                    // topmost cells show the scale sprite instead of the gap fill.
                                    solid = extra < 0.0F ? -1 : extra == 0.0F ? 0 : 1;
                                }
                                extraDone: {
                                    extraCompared: {
                                        extraSkipped: {
                                            FlowException error;
                                            FlowException cause;
                                            extraSecondFailed: {
                                                FlowException inner;
                                                extraFirstFailed: {
                                                    try {
                                                        if (tokens != null) {
                                                            break extraCompared;
                                                        }
                                                        if (solid > 0) {
                                                            break extraSkipped;
                                                        }
                                                    } catch (FlowException nested) {
                                                        try {
                                                            throw wrap(nested);
                                                        } catch (FlowException thrown) {
                                                            inner = thrown;
                                                            break extraFirstFailed;
                                                        }
                                                    }
                                                    int slot;
                                                    int bound;
                                                    extraSlotRead: {
                                                        try {
                                                            if (aborted) {
                                                                throw null;
                                                            }
                                                            // Once extra reaches zero or below, cells fall back
                                                            // to the gap fill: slot 2 * index + 1 below gap is
                                                            // full, and equal to gap is half. These branches
                                                            // skip the extra -= 2 at the end, so extra stays at
                                                            // or below zero for the rest of the pass.
                                                            slot = index * (int) ((long) 1002022347 ^ 1002022345)
                                                                    + (int) ((long) -835608087 ^ -835608088);
                                                            bound = gap;
                                                            if (tokens != null) {
                                                                break extraSlotRead;
                                                            }
                                                        } catch (FlowException nested) {
                                                            inner = nested;
                                                            break extraFirstFailed;
                                                        }
                                                        fullExtraDrawn: {
                                                            try {
                                                                if (aborted) {
                                                                    throw null;
                                                                }
                                                                if (slot >= bound) {
                                                                    break fullExtraDrawn;
                                                                }
                                                            } catch (FlowException nested) {
                                                                error = nested;
                                                                break extraSecondFailed;
                                                            }
                                                            try {
                                                                if (aborted) {
                                                                    throw null;
                                                                }
                                                                place(cellX, cellY,
                                                                        sheetX + (int) ((long) -1988117712 ^ -1988117740),
                                                                        (int) ((long) 483617475 ^ 483617482) * rowV,
                                                                        (int) ((long) 624221088 ^ 624221097),
                                                                        (int) ((long) 348017564 ^ 348017557));
                                                            } catch (FlowException nested) {
                                                                cause = nested;
                                                                throw wrap(cause);
                                                            }
                                                            if (aborted) {
                                                                throw null;
                                                            }
                                                        }
                                                        slot = index * (int) ((long) 605402478 ^ 605402476)
                                                                + (int) ((long) 2020768560 ^ 2020768561);
                                                        bound = gap;
                                                    }
                                                    FlowException nested;
                                                    try {
                                                        if (slot != bound) {
                                                            break extraDone;
                                                        }
                                                        place(cellX, cellY,
                                                                sheetX + (int) ((long) -1474613241 ^ -1474613206),
                                                                (int) ((long) 1044588345 ^ 1044588336) * rowV,
                                                                (int) ((long) 107799637 ^ 107799644),
                                                                (int) ((long) 1730598336 ^ 1730598345));
                                                        if (tokens == null) {
                                                            break extraDone;
                                                        }
                                                    } catch (FlowException thrown) {
                                                        try {
                                                            throw wrap(thrown);
                                                        } catch (FlowException last) {
                                                            nested = last;
                                                            throw wrap(nested);
                                                        }
                                                    }
                                                    try {
                                                        if (aborted) {
                                                            throw null;
                                                        }
                                                        break extraSkipped;
                                                    } catch (FlowException thrown) {
                                                        nested = thrown;
                                                    }
                                                    throw wrap(nested);
                                                }
                                                try {
                                                    throw wrap(inner);
                                                } catch (FlowException nested) {
                                                    error = nested;
                                                }
                                            }
                                            try {
                                                throw wrap(error);
                                            } catch (FlowException inner) {
                                                cause = inner;
                                            }
                                            throw wrap(cause);
                                        }
                                        solid = extra > scale ? 1 : extra == scale ? 0 : -1;
                                        if (aborted) {
                                            throw null;
                                        }
                                    }
                                    extraDrawn: {
                                        FlowException error;
                                        halfExtra: {
                                            parityRead: {
                                                FlowException cause;
                                                try {
                                                    if (tokens != null) {
                                                        break parityRead;
                                                    }
                                                    if (solid != 0) {
                                                        break halfExtra;
                                                    }
                                                } catch (FlowException inner) {
                                                    try {
                                                        throw wrap(inner);
                                                    } catch (FlowException nested) {
                                                        cause = nested;
                                                        throw wrap(cause);
                                                    }
                                                }
                                                try {
                                                    if (aborted) {
                                                        throw null;
                                                    }
                                                } catch (FlowException inner) {
                                                    cause = inner;
                                                    throw wrap(cause);
                                                }
                                                // Only the first, topmost extra cell can be a half
                                                // sprite, because extra equals scale only there. It
                                                // is a half sprite when scale is odd. Example: scale
                                                // 5 gives half, full, full for the top three cells
                                                // and then the gap fill; scale 4 gives two full
                                                // cells. A scale of zero or less draws no extra
                                                // cells.
                                                float remainder = scale % 2.0F;
                                                solid = remainder > 1.0F ? 1 : remainder == 1.0F ? 0 : -1;
                                                if (aborted) {
                                                    throw null;
                                                }
                                            }
                                            try {
                                                if (solid != 0) {
                                                    break halfExtra;
                                                }
                                                place(cellX, cellY, sheetX + (int) ((long) 691444067 ^ 691444218),
                                                        (int) ((long) 48936640 ^ 48936649) * rowV,
                                                        (int) ((long) 260539789 ^ 260539780),
                                                        (int) ((long) 524538812 ^ 524538805));
                                                if (tokens == null) {
                                                    break extraDrawn;
                                                }
                                            } catch (FlowException cause) {
                                                try {
                                                    throw wrap(cause);
                                                } catch (FlowException inner) {
                                                    error = inner;
                                                    throw wrap(error);
                                                }
                                            }
                                            try {
                                                if (aborted) {
                                                    throw null;
                                                }
                                            } catch (FlowException cause) {
                                                error = cause;
                                                throw wrap(error);
                                            }
                                        }
                                        try {
                                            place(cellX, cellY, sheetX + (int) ((long) 771442254 ^ 771442398),
                                                    (int) ((long) -1386893222 ^ -1386893229) * rowV,
                                                    (int) ((long) 134544930 ^ 134544939),
                                                    (int) ((long) -1260929376 ^ -1260929367));
                                        } catch (FlowException cause) {
                                            error = cause;
                                            throw wrap(error);
                                        }
                                        if (aborted) {
                                            throw null;
                                        }
                                    }
                                    extra -= 2.0F;
                                }
                                index--;
                                testDown = 1;
                            }
                        }
                    }
                } else {
                    int posX;
                    startRead: {
                        try {
                            // A band of zero or less places no band cells at all, not even empty
                            // ones. index still advances.
                            posX = band;
                            if (tokens != null) {
                                break startRead;
                            }
                        } catch (FlowException error) {
                            pending = error;
                            break;
                        }
                        if (aborted) {
                            throw null;
                        }
                        try {
                            if (posX <= 0) {
                                break nextIndex;
                            }
                        } catch (FlowException error) {
                            throw wrap(error);
                        }
                        // Band cells run rightward from x0 by a fixed step per index.
                        posX = x0 + index * (int) ((long) -1947129051 ^ -1947129043);
                        if (aborted) {
                            throw null;
                        }
                    }
                    int cellX = posX;
                    int pos;
                    int end;
                    secondCompared: {
                        firstCellDrawn: {
                            FlowException error;
                            try {
                                // Each band index covers two units of band. A slot 2 * index + 1
                                // below band draws the full cell, equal draws the half cell, and
                                // above draws the empty cell. The three slot expressions below
                                // evaluate the same, so exactly one of the three is placed per
                                // index. Example: band 7 gives indices 0 to 2 full, index 3 half,
                                // and every higher index up to the bound empty.
                                pos = index * (int) ((long) -1067965471 ^ -1067965469)
                                        + (int) ((long) 1961596398 ^ 1961596399);
                                end = band;
                                if (tokens != null) {
                                    break secondCompared;
                                }
                                if (pos >= end) {
                                    break firstCellDrawn;
                                }
                            } catch (FlowException cause) {
                                try {
                                    throw wrap(cause);
                                } catch (FlowException inner) {
                                    error = inner;
                                    throw wrap(error);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                place(cellX, elevation, (int) ((long) 889877105 ^ 889877075),
                                        (int) ((long) -253350133 ^ -253350142), (int) ((long) 956867380 ^ 956867389),
                                        (int) ((long) 1279189180 ^ 1279189173));
                            } catch (FlowException cause) {
                                error = cause;
                                throw wrap(error);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        pos = index * (int) ((long) 866925378 ^ 866925376) + (int) ((long) 836553275 ^ 836553274);
                        end = band;
                    }
                    thirdCompared: {
                        secondCellDrawn: {
                            FlowException error;
                            try {
                                if (tokens != null) {
                                    break thirdCompared;
                                }
                                if (pos != end) {
                                    break secondCellDrawn;
                                }
                            } catch (FlowException cause) {
                                try {
                                    throw wrap(cause);
                                } catch (FlowException inner) {
                                    error = inner;
                                    throw wrap(error);
                                }
                            }
                            try {
                                if (aborted) {
                                    throw null;
                                }
                                place(cellX, elevation, (int) ((long) 137940735 ^ 137940710),
                                        (int) ((long) -185423712 ^ -185423703), (int) ((long) 801427 ^ 801434),
                                        (int) ((long) 756063474 ^ 756063483));
                            } catch (FlowException cause) {
                                error = cause;
                                throw wrap(error);
                            }
                            if (aborted) {
                                throw null;
                            }
                        }
                        pos = index * (int) ((long) 820520091 ^ 820520089) + (int) ((long) -110543176 ^ -110543175);
                        end = band;
                    }
                    try {
                        if (pos <= end) {
                            break nextIndex;
                        }
                        place(cellX, elevation, (int) ((long) 404251754 ^ 404251770),
                                (int) ((long) -1461082062 ^ -1461082053), (int) ((long) -882120290 ^ -882120297),
                                (int) ((long) 1589514825 ^ 1589514816));
                    } catch (FlowException error) {
                        throw wrap(error);
                    }
                    if (aborted) {
                        throw null;
                    }
                }
            }
            index++;
            testOuter = 1;
        }
        throw wrap(pending);
    }

    // The fake-catch pass-through the method's catch blocks rethrow with (the obfuscator's form).
    private static FlowException wrap(final FlowException exception) {
        return exception;
    }

    // The method's hidden-string sites (profiler section names); their table is not in the file, so
    // each fails as the stripped tables do.
    private static String text12(int index, long key) { throw new IllegalStateException(); }
    private static String text13(int index, long key) { throw new IllegalStateException(); }
    private static String text14(int index, long key) { throw new IllegalStateException(); }
    private static String text15(int index, long key) { throw new IllegalStateException(); }
    private static String text16(int index, long key) { throw new IllegalStateException(); }
}
