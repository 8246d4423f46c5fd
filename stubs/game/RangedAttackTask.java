// Stand-in for the host's ranged attack goal: a ranged attacker keeps to its distance from its target and
// attacks at an interval. Plain: it holds the attacker, its speed, the interval (ticks) and the range;
// whether it may start is the base goal's answer, so it attacks nothing. Other names pointed here:
// RangedAttackTask (game/PotionMob).
package game;

public class RangedAttackTask extends Goal {
    protected final RangedAttacker attacker;
    protected final double speed;
    protected final int interval;
    protected final float range;

    public RangedAttackTask(RangedAttacker attacker, double speed, int interval, float range) {
        this.attacker = attacker;
        this.speed = speed;
        this.interval = interval;
        this.range = range;
    }
}
