package game;

import options.Settings;

/**
 * An option control (a button or slider of an options screen) that stands for one game option.
 */
public interface ShapeHolder
{
   Settings.Option getShape();
}
