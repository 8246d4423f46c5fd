/*
 * Declares one operation that turns a Block into a raw Map.
 */
package __;

import java.util.Map;
import game.Block;

public interface Mapper {

  Map map(Block r);
}
