package __;

import java.util.Map;

public interface Mapper {

  /**
   * Uses a raw Map, so key and value types are unchecked.
   */
  Map map(Context r);
}
