package __;

import unresolved.tickingplayertask.BaseTask;

/**
 * Schedules task modes.
 */
public final class TickingPlayerTask extends BaseTask {

	/**
	 * Not for use.
	 */
	public static transient boolean disabled;

	private transient PlayerSession session;

	/**
	 * Creates a new task.
	 */
	public TickingPlayerTask(final PlayerSession parent, final Environment environment, final Movement movement,
			final int ticks, final Settings settings) {
		super(parent, environment, movement, ticks, settings);
		session = parent;
	}

	@Override
	protected void onInit() {
		// The reset runs before the base init, and only while the timer is inactive, so an active
		// timer keeps its current movement state.
		if (!timer.isActive()) {
			resetState();
		}
		super.onInit();
	}

	private void resetState() {
		Movement movement = this.movement;
		if (movement.isFrozen() || movement.canMove()) {
			movement.setSpeed(0);
			movement.setLocked(false);
			setYaw(0.0F);
			movement.setState(0);
			movement.setVisible(false);
			setPitch(0.0F);
			session.getInventory().add(new Packet(2, 0.0F));
			session.getInventory().add(new Packet(7, 0.0F));
			session.getInventory().add(new Packet(8, 0.0F));
		}
	}

	@Override
	public void tick() {
		super.tick();
		// While paused, no scheduling happens, but a pending snapshot is still sent below.
		if (!timer.isPaused()) {
			updateEnvironment();
		}
		if (!timer.pending) {
			return;
		}
		// The flag is cleared before sending, so each pending snapshot goes out once.
		timer.pending = false;
		Broadcaster.send(timer.getSnapshot(), this);
	}

	private void updateEnvironment() {
		if (movement.getMode().getId() != 1) {
			return;
		}
		final long elapsed = getElapsed();
		// Position within the current 24000-tick cycle.
		final long delta = elapsed % 24000L;
		if (timer.isReady()) {
			// Schedule at tick 1001 of this cycle, or of the next one once past 11000.
			if (delta <= 1000L) {
				schedule(elapsed - delta + 1001L);
			}
			if (delta >= 11000L) {
				schedule(elapsed - delta + 24000L + 1001L);
			}
		}
		if (!timer.hasMore()) {
			return;
		}
		// Schedule at tick 14001 of this cycle, or of the next one once past 22000.
		if (delta <= 14000L) {
			schedule(elapsed - delta + 14001L);
		}
		if (delta < 22000L) {
			return;
		}
		// Example: elapsed 46500 gives delta 22500, so this schedules 24000 + 24000 + 14001 =
		// 62001.
		schedule(elapsed - delta + 24000L + 14001L);
	}

}
