// Stand-in for the host's mob that attacks from afar: its ranged attack at a target (the nearer the target,
// the smaller the distance factor). Other names pointed here: RangedAttacker (game/PotionMob).
package game;

public interface RangedAttacker {
    void rangedAttack(LivingEntity target, float distanceFactor);
}
