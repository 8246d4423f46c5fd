// Stand-in for the host's AI goal (task) base: a mob behaviour that the goal selector starts,
// ticks and stops, with a mutex mask of the controls it uses. Plain: the default hooks do nothing.
// Other names pointed here: AiTask, BaseGoal, and Behavior (app/Wander), Task (bot/Harvester,
// core/AgentTask). The project's goals name each hook in several ways (shouldExecute / canUse /
// canStart / shouldStart / canAct, continueExecuting / shouldContinueExecuting / shouldContinue / canContinue ..., startExecuting /
// start, resetTask / stop / reset / end ..., updateTask / tick / update / process, setMutexBits / setFlags /
// setPriority ...). Each form is here and calls the next form of its hook; the last gives the
// base's answer, so a goal may override any form (and call super) and every form reaches it.
package game;

public abstract class Goal {
    private int mutexBits;

    // ---- may the goal start ----

    public boolean shouldExecute() {
        return canUse();
    }

    public boolean canUse() {
        return canStart();
    }

    public boolean canStart() {
        return shouldStart();
    }

    public boolean shouldStart() {
        return canAct();
    }

    public boolean canAct() {
        return false;
    }

    // ---- may the goal go on ----

    public boolean continueExecuting() {
        return shouldContinueExecuting();
    }

    public boolean shouldContinueExecuting() {
        return shouldContinue();
    }

    public boolean shouldContinue() {
        return canContinue();
    }

    public boolean canContinue() {
        return canContinueToUse();
    }

    public boolean canContinueToUse() {
        return canContinueExecute();
    }

    public boolean canContinueExecute() {
        return isCooling();
    }

    public boolean isCooling() {
        return shouldStop();
    }

    /** The last form of the chain (core/AgentTask's name); with none overridden, the goal goes on while it may start. */
    public boolean shouldStop() {
        return shouldExecute();
    }

    public boolean isInterruptible() {
        return true;
    }

    // ---- start, tick, stop ----

    public void startExecuting() {
        start();
    }

    public void start() {
    }

    public void updateTask() {
        tick();
    }

    public void tick() {
        update();
    }

    public void update() {
        process();
    }

    public void process() {
    }

    public void resetTask() {
        stop();
    }

    public void stop() {
        reset();
    }

    public void reset() {
        end();
    }

    public void end() {
        onStop();
    }

    public void onStop() {
        finish();
    }

    public void finish() {
    }

    // ---- mutex mask ----

    public void setMutexBits(int bits) {
        this.mutexBits = bits;
    }

    public void setFlags(int bits) {
        setMutexBits(bits);
    }

    public void setPriority(int bits) {
        setMutexBits(bits);
    }

    public void setDelay(int bits) {
        setMutexBits(bits);
    }

    public void setStep(int bits) {
        setMutexBits(bits);
    }

    public int getMutexBits() {
        return mutexBits;
    }

    public int getConflictMask() {
        return getMutexBits();
    }
}
