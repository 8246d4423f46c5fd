// Stand-in for the host's look helper of an entity: the entity it turns its head toward and the most it
// turns per tick (yaw, pitch). Plain: it holds them; it turns nothing.
package game;

import entity.Element;

public class LookHelper {
    private Element target;
    private float yawSpeed;
    private float pitchSpeed;

    /** Looks at the entity, turning at most the given degrees per tick (app/Wander's name). */
    public void moveTo(Element target, float yawSpeed, float pitchSpeed) {
        this.target = target;
        this.yawSpeed = yawSpeed;
        this.pitchSpeed = pitchSpeed;
    }

    public Element getTarget() {
        return this.target;
    }
}
