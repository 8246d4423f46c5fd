package __;

import java.io.IOException;

public interface Streamable {
   void bind(final BindTarget target);

   void read(final DataBuffer buffer) throws IOException;

   void write(final DataBuffer buffer) throws IOException;
}
