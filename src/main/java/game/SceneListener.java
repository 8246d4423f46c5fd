/*
 * Armor layer for Scene that replaces the leggings and armor models with Flapper instances sized
 * 0.5F and 1.0F, both built with true.
 */
package game;

import client.ArmorLayer;
import __.ShapeRenderer;

final class SceneListener extends ArmorLayer
{
  SceneListener(final Scene scene, final ShapeRenderer host)
  {
    super(host);
    owner = scene;
  }

  transient Scene owner;

  public static  transient boolean flagSkip;

  @Override
  protected strictfp void initArmor()
  {
    leggingsModel = new Flapper(0.5F, true);
    armorModel = new Flapper(1.0F, true);
  }
}
