// Stand-in for the host's server entity tracker: which players see an entity, so that packets about
// the entity reach them. Plain: it holds the packets sent for each entity (no network); the
// __.EntityTracker of the tree is an unrelated project interface.
package game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import __.Packet;
import entity.Element;

public class EntityTracker {
    private final ServerWorld world;
    private final Map<Integer, List<Packet>> sent = new HashMap<>();

    public EntityTracker(ServerWorld world) {
        this.world = world;
    }

    public ServerWorld getWorld() {
        return world;
    }

    // Sends the packet to the players tracking the entity.
    public void sendToTracking(Element entity, Packet packet) {
        sent.computeIfAbsent(entity.getEntityId(), k -> new ArrayList<>()).add(packet);
    }

    public List<Packet> getSent(Element entity) {
        return sent.getOrDefault(entity.getEntityId(), new ArrayList<>());
    }

    private final java.util.Set<Element> tracked = new java.util.LinkedHashSet<>();

    /** Starts tracking the entity (__/Spawner, when one is added to the world). */
    public void trackEntity(Element entity) {
        tracked.add(entity);
    }

    /** Stops tracking the entity (__/Spawner, when one is removed from the world). */
    public void untrackEntity(Element entity) {
        tracked.remove(entity);
        sent.remove(entity.getEntityId());
    }

    public boolean isTracked(Element entity) {
        return tracked.contains(entity);
    }
}
