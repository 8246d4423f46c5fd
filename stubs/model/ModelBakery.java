// Stand-in for the host's sound manager: what plays the sounds the sound handler (model/ModelLoader, whose
// name for it this is) takes. No audio device: the sounds are held, not heard; delayed sounds, category
// volumes and the listener are kept; the device hooks (reload, update, tick, reset, finish) have nothing to do.
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import client.Sound;
import game.Player;
import options.Settings;

public class ModelBakery {
    private final ModelLoader handler;
    private final Settings options;
    private final List<Sound> playing = new ArrayList<Sound>();
    private final Map<Sound, Integer> delayed = new HashMap<Sound, Integer>();
    private final Map<ModelCategory, Float> volumes = new HashMap<ModelCategory, Float>();
    private Player listener;

    public ModelBakery(ModelLoader handler, Settings options) {
        this.handler = handler;
        this.options = options;
    }

    /** Plays the sound. */
    public void attach(Sound sound) {
        playing.add(sound);
    }

    public boolean contains(Sound sound) {
        return playing.contains(sound);
    }

    /** Stops the sound. */
    public void remove(Sound sound) {
        playing.remove(sound);
        delayed.remove(sound);
    }

    /** Stops every sound. */
    public void flush() {
        playing.clear();
        delayed.clear();
    }

    /** Plays the sound after the given number of ticks. */
    public void setValue(Sound sound, int delay) {
        delayed.put(sound, delay);
    }

    /** The listener's player and the partial tick. */
    public void setValue(Player player, float partialTicks) {
        this.listener = player;
    }

    /** A category's volume. */
    public void setProperty(ModelCategory category, float volume) {
        volumes.put(category, volume);
    }

    public void reload() {
    }

    public void update() {
    }

    public void tick() {
    }

    public void reset() {
    }

    public void finish() {
    }

    /** The log the sound system's messages go to (__/SoundLogBridge). */
    private static final org.apache.logging.log4j.Logger LOGGER = org.apache.logging.log4j.LogManager.getLogger();

    public static org.apache.logging.log4j.Logger getLogger() {
        return LOGGER;
    }
}
