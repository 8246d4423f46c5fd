// Stand-in for the host's weather effect entity base (an entity the weather makes, such as a lightning bolt;
// base of game/LightningBolt). Plain: an entity.
package game;

public abstract class WeatherEffect extends __.Entity {
    public WeatherEffect(World world) {
        super(world);
    }
}
