/*
 * Goal that finds a live, accepted entity of the given type near the bot, samples a random spot
 * toward it that lies outside the entity's reach, and plans a path there. shouldExecute does the
 * search and stores both the target and the path, so it must run before startExecuting, which
 * hands that path to the navigator with farDelay. updateTask then picks nearDelay or farDelay by
 * distance, and the goal runs until the navigator reports ready.
 */
package bot;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.List;
import java.util.Objects;
import game.Goal;
import world.BlockPos;
import __.Entity;
import __.Navigation;
import __.RandomPositions;
import __.Vec3;
import game.EntityPredicates;
import game.Path;
import worldgen.Creature;

public class Harvester extends Goal {
    private transient double nearDelay;
    private transient Navigation budget;
    private transient Path matcher;
    private transient Predicate candidateFilter = entity -> isCandidate((Entity) entity);
    private transient Predicate extraFilter;
    protected transient Entity target;
    /**
     * Throws on a null candidate; otherwise accepts it only if it is alive and the bot's filter
     * allows it.
     */
    private strictfp boolean isCandidate(final Entity candidate) {
        return  Objects.requireNonNull(candidate).isAlive()
            && bot.getFilter().accepts(candidate);
    }
    protected transient Creature bot;
    private transient double farDelay;
    public Harvester(Creature bot, Class type,
        final Predicate extraFilter, float range, double farDelay, double nearDelay) {
        this.bot         = bot;
        this.targetType  = type;
        this.extraFilter = extraFilter;
        this.range       = range;
        this.farDelay    = farDelay;
        this.nearDelay   = nearDelay;
        budget = bot.getNavigator();
        setStep(1);
    }
    public Harvester(Creature bot, Class type,
        float range, double farDelay, double nearDelay) {
        // An always-true extra filter leaves only the spectator, alive and bot-filter checks.
        this(bot, type, Predicates.alwaysTrue(), range, farDelay, nearDelay);
    }
    @Override
    public strictfp void startExecuting() {
        budget.schedule(matcher, farDelay);
    }
    @Override
    public strictfp boolean shouldExecute() {
        // The search box grows by range on x and z but only by 3.0 vertically, and all three
        // predicates must pass.
        List<Entity> found =
            (bot.world).findEntities(targetType, bot.getBounds().expand(range, 3.0, range),
                Predicates.and(EntityPredicates.NOT_SPECTATING, candidateFilter, extraFilter));
        if (found.isEmpty())
            return false;
        // Only the first match is used, in whatever order findEntities returns.
        target = found.get(0);
        // This local shadows the field: this.target is the entity, target is the sampled spot.
        Vec3 target = RandomPositions.sampleToward(bot, 16, 7, new Vec3(
                this.target.posX, this.target.posY, this.target.posZ));
        if (target == null)
            return false;
        // a spot closer than the entity's reach is rejected
        if (this.target.distanceTo(target.x, target.y, target.z) < this.target.getReach(bot))
            return false;
        // The path is kept for startExecuting, and the goal starts only if a path exists and
        // matches the spot.
        matcher = budget.resolve(target.x, target.y, target.z);
        return matcher != null && matcher.matches(target);
    }
    @Override
    public strictfp void updateTask() {
        // A distance under 49 sets nearDelay; anything else sets farDelay, on every update.
        if (bot.distanceTo(target) < 49) {
            bot.getNavigator().delay(nearDelay);
            return;
        }
        bot.getNavigator().delay(farDelay);
    }
    private transient float range;
    private transient Class targetType;
    @Override
    public strictfp boolean canContinue() {
        return !budget.isReady();
    }
    @Override
    public strictfp void resetTask() {
        // Only the target is cleared; the stored path stays until the next shouldExecute replaces
        // it.
        target = null;
    }
}
