// PLACEHOLDER: the base that __/TickingPlayerTask names BaseTask, made with a session, an environment, a
// movement, a tick count and settings; it has an init and a tick hook, a yaw and a pitch, an elapsed count, a
// scheduled tick and a timer. Which class it is (and what its nested names are) no file of the tree tells,
// so it keeps the names and only holds what it is given: the setters keep their values, the tests give
// false, the timer has no snapshot (null), the elapsed count is 0 until set, the movement's mode has id 0.
// Nested, likewise unidentified: PlayerSession (getInventory: the packets added to it), Environment,
// Settings, Movement (and its Mode), Timer, Packet (a kind and a value; in the subclass it hides __.Packet)
// and Broadcaster (send: sends nothing).
// Other names pointed here: BaseTask, PlayerSession, Environment, Movement, Settings, Packet, Broadcaster
// (__/TickingPlayerTask).
package unresolved.tickingplayertask;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask {

    protected final PlayerSession parent;
    protected final Environment environment;
    protected final Movement movement;
    protected final int ticks;
    protected final Settings settings;
    protected final Timer timer = new Timer();
    private float yaw;
    private float pitch;
    private long elapsed;
    private long scheduled;

    protected BaseTask(PlayerSession parent, Environment environment, Movement movement, int ticks, Settings settings) {
        this.parent = parent;
        this.environment = environment;
        this.movement = movement;
        this.ticks = ticks;
        this.settings = settings;
    }

    protected void onInit() {
    }

    public void tick() {
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void schedule(long tick) {
        this.scheduled = tick;
    }

    public static class PlayerSession {
        private final Inventory inventory = new Inventory();

        public Inventory getInventory() {
            return inventory;
        }
    }

    public static final class Inventory {
        private final List<Packet> packets = new ArrayList<>();

        public void add(Packet packet) {
            packets.add(packet);
        }
    }

    public static class Environment {
    }

    public static class Settings {
    }

    public static class Movement {
        private final Mode mode = new Mode(0);
        private int speed;
        private boolean locked;
        private int state;
        private boolean visible;

        public boolean isFrozen() {
            return false;
        }

        public boolean canMove() {
            return false;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public Mode getMode() {
            return mode;
        }
    }

    public static final class Mode {
        private final int id;

        public Mode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static final class Timer {
        public boolean pending;

        public boolean isActive() {
            return false;
        }

        public boolean isPaused() {
            return false;
        }

        public boolean isReady() {
            return false;
        }

        public boolean hasMore() {
            return false;
        }

        public Object getSnapshot() {
            return null;
        }
    }

    public static final class Packet {
        private final int kind;
        private final float value;

        public Packet(int kind, float value) {
            this.kind = kind;
            this.value = value;
        }
    }

    public static final class Broadcaster {
        public static void send(Object snapshot, BaseTask task) {
        }
    }
}
