/*
 * Declares a lookup-and-registry contract for entities keyed by UUID or filtered by an int type,
 * plus a shared range, damage value and scoreboard.
 */
package __;

import java.util.Collection;
import java.util.UUID;
import game.Scoreboard;

public
interface
EntityTracker
    {Entity getEntity (UUID id);

    double getRange();

    void setRange (double value);

    double getDamage();

    void addEntity (Entity source);

    void removeEntity (Entity source);

    boolean containsEntity (Entity entity);

    Collection getEntities();

    Scoreboard getScoreboard();

    Collection getEntities (int type);

    void clear();}
