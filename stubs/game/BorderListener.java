// Stand-in for the host's world border listener: told when a border (__/Motion) changes: its size at
// once, a size transition, its centre, warning time and distance, damage amount and buffer.
// Other names pointed here: Listener (__/Motion, renamed there; __.Listener is the client's event listener).
package game;

import __.Motion;

public interface BorderListener {
    void onTargetChanged(Motion border, double size);

    void onMoved(Motion border, double fromSize, double toSize, long duration);

    void onCenterChanged(Motion border, double x, double z);

    void onPriorityChanged(Motion border, int warningDistance);

    void onModeChanged(Motion border, int warningTime);

    void onSpeedChanged(Motion border, double buffer);

    void onWeightChanged(Motion border, double damage);
}
