/*
 * Holds one named entry of a Registry, whose name and definition stay fixed while its kind and
 * display name can change. The kind starts as the definition's kind and the display name as the
 * name. Each setter stores the new value first and then reports this entry through the owner's
 * notifyChanged.
 */
package game;

public final class Entry
{
  public strictfp String name()
  {
    return name;
  }

  public Entry(final Registry owner, final String name, final Definition definition)
  {
    this.owner = owner;
    this.name = name;
    this.definition = definition;
    displayName = name;
    kind = definition.kind();
  }

  public strictfp Definition definition()
  {
    return definition;
  }

  public strictfp Definition.Kind kind()
  {
    return kind;
  }

  public strictfp Registry registry()
  {
    return owner;
  }

  public strictfp String displayName()
  {
    return displayName;
  }

  public strictfp void setKind(final Definition.Kind kind)
  {
    this.kind = kind;
    owner.notifyChanged(this);
  }

  public strictfp void setDisplayName(final String displayName)
  {
    this.displayName = displayName;
    owner.notifyChanged(this);
  }

  public static  transient boolean flagSkip;

  private transient Registry owner;

  private transient String name;

  private transient String displayName;

  private transient Definition definition;

  private transient Definition.Kind kind;
}
