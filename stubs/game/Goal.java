// Stand-in for the host's AI goal (task) base: a mob behaviour that the goal selector starts,
// ticks and stops, with a mutex mask of the controls it uses. Plain: the default hooks do nothing.
// Other names pointed here: AiTask, BaseGoal, and Behavior (app/Wander, __/Hunter$Aimer, __/Hunter$Wanderer), Task (bot/Harvester,
// core/AgentTask), Entity (game/AbstractNavigator). The project's goals name each hook in several ways (shouldExecute / canUse /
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
        return findPath();
    }

    /** A form under game/AbstractNavigator's name. */
    public boolean findPath() {
        return acquireTarget();
    }

    /** shouldExecute under game/Seeker's name. */
    public boolean acquireTarget() {
        return tryMove();
    }

    /** shouldExecute under game/Walker's name. */
    public boolean tryMove() {
        return isDone();
    }

    /** shouldExecute under __/Hunter$Aimer's and __/Hunter$Wanderer's name. */
    public boolean isDone() {
        return check();
    }

    /** shouldExecute under game/Ticket's name. */
    public boolean check() {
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
        return canMove();
    }

    /** A form under game/AbstractNavigator's name. */
    public boolean canMove() {
        return isReady();
    }

    /** continueExecuting under game/Seeker's name. */
    public boolean isReady() {
        return isRunning();
    }

    /** continueExecuting under __/Hunter$Wanderer's name. */
    public boolean isRunning() {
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
        updateOffsets();
    }

    /** A form under game/AbstractNavigator's name. */
    public void updateOffsets() {
        onExit();
    }

    /** startExecuting under game/Walker's name. */
    public void onExit() {
        pickTarget();
    }

    /** startExecuting under __/Hunter$Wanderer's name. */
    public void pickTarget() {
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
        updateActive();
    }

    /** A form under game/AbstractNavigator's name. */
    public void updateActive() {
        step();
    }

    /** updateTask under game/Seeker's name. */
    public void step() {
        run();
    }

    /** updateTask under __/Hunter$Aimer's name. */
    public void run() {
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
        clearTarget();
    }

    /** resetTask under game/Seeker's name. */
    public void clearTarget() {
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

    /** setMutexBits under game/Seeker's and game/Walker's names. */
    public void setCounter(int bits) {
        setMutexBits(bits);
    }

    public void setSteps(int bits) {
        setMutexBits(bits);
    }

    public int getMutexBits() {
        return mutexBits;
    }

    public int getConflictMask() {
        return getMutexBits();
    }
}
