/*
 * Describes the generic type List<Entry> at runtime for reflection-based APIs such as Gson: raw
 * type List, one type argument Entry, and no owner type.
 */
package __;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import app.Entry;

final class EntryListType
  implements ParameterizedType
{
  public static transient boolean throwFlag;

  @Override
  public strictfp Type getRawType()
  {
    return List.class;
  }

  @Override
  public strictfp Type getOwnerType()
  {
    return null;
  }

  @Override
  public strictfp Type[] getActualTypeArguments()
  {
    return new Type[] { Entry.class };
  }
}
