package game;

final class SceneListener extends Listener
{
  SceneListener(final Scene scene, final Host host)
  {
    super(host);
    owner = scene;
  }

  transient Scene owner;

  public static  transient boolean flagSkip;

  @Override
  protected strictfp void initShapes()
  {
    smallShape = new Shape(0.5F, true);
    largeShape = new Shape(1.0F, true);
  }
}
