/*
 * Contract for a target that exposes a handle and a count, takes two flags, flushes, and writes
 * Resources.
 */
package __;

import java.io.IOException;
import core.Resource;

public interface RenderTarget {
   wellevia.client.trolmoment2693 getHandle();

   int getCount();

   void flush();

   void setFlags(boolean first, boolean second);

   void write(Resource resource) throws IOException;
}
