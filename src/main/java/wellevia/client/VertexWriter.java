/*
 * Adds shading data to quad vertices in a BufferBuilder. For each quad it computes a normal, a
 * tangent with handedness and the mid texture coordinate, and writes them into fixed int slots of
 * every vertex; it also stamps a packed block entry into ints 12 and 13. A VertexWriter attached
 * to the builder holds the layout (stride and attribute offsets, counted in ints) and a small
 * stack of long entries, which packCoords pushes and pop, discard or popFlag remove. setupLayout
 * fills the layout, and until it runs the stride is 0, so the stride-14 checks in emitVertex,
 * writeLong and readInto return without writing. drawArrays then binds the extra slots of the
 * 56-byte layout as GL vertex attributes around glDrawArrays.
 */
package wellevia.client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;
import game.BlockAccess;
import game.BlockState;
import game.Block;

import java.lang.invoke.MethodHandles;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import render.BufferBuilder;
import world.BlockPos;
import render.VertexFormat;

/**
 * One instance is attached per BufferBuilder through begin, and every static method reaches it as
 * builder.writer, so begin must run before any of them.
 */
public final class VertexWriter {
   /**
    * True when the format has UV set 0. When false, lightmapOffset is 0 and packVertex reads u and
    * v from ints 0 and 1 of each vertex, the same slots as x and y.
    */
   transient boolean hasLightmap = false;
   /**
    * Int index of UV set 0 inside a vertex, from its byte offset divided by 4; packVertex reads
    * the u/v pair for the tangent and mid-coordinate math from here.
    */
   transient int lightmapOffset;
   /**
    * Stack of packed entries from packCoords. Slot 0 is the base, so ten slots allow nine pushes
    * before push throws ArrayIndexOutOfBoundsException.
    */
   transient long[] data = new long[10];
   /**
    * Set from the format in setupLayout; decides whether texOffset comes from the format or is 0.
    */
   transient boolean hasTexCoords = false;
   transient boolean texCoordsCopy;
   /**
    * Int index taken from the format's tex-coord offset; packVertex writes the packed normal into
    * this slot of each vertex.
    */
   transient int texOffset;
   /**
    * Vertex size in ints (format bytes / 4). The value 14 marks the 56-byte layout that
    * emitVertex, writeLong and readInto require, and it stays 0 until setupLayout runs.
    */
   transient int stride;
   transient int vertexSize;
   /**
    * Index of the current entry in data: push pre-increments and pop post-decrements, so after a
    * push it names the value just stored.
    */
   transient int top = 0xA478AE5F ^ 0xA478AE5F;
   transient boolean drawing = false;
   public static transient boolean sentinel;
   private static transient long key = Bootstrap2.combine(0x7809be722e287f49L ^ 0x14d27806b31d3a04L, 0xe0d9499e3d433a65L ^ 0x3a2a669d7917a703L, MethodHandles.lookup().lookupClass()).update(0x4b139897e1bca63eL ^ 0x4b138ca44183f701L);

   /**
    * Advances top before storing, so the base slot is left untouched; the stored entry is what
    * writeLong and readInto copy into vertices.
    */
   public strictfp void push(long value) {
      ++this.top;
      this.data[this.top] = value;
   }

   public VertexWriter() {
      // Initialises the base slot that data[top] refers to before any push.
      this.data[this.top] = 0x2D0E605E ^ 0x2D0E605E;
   }

   /**
    * Recomputes the layout only while the builder holds no vertices, so the format read at the
    * start of a buffer stays in force for every vertex added afterwards.
    */
   public static final strictfp void ensureLayout(BufferBuilder builder) {
      long localKey = key ^ (0x376303de0c41e131L ^ 0x376367da3978513dL);

      try {
         if(builder.getVertexCount() != 0) {
            return;
         }

         setupLayout(builder);
      } catch (FlowException e) {
         throw wrapException(e);
      }

      if(sentinel) {
         throw null;
      }
   }

   /**
    * Replaces any earlier writer, dropping its stack and layout; setupLayout must run again before
    * the stride-dependent methods write anything.
    */
   public static final strictfp void begin(BufferBuilder builder) {
      builder.writer = new VertexWriter();
   }

   private static final strictfp FlowException wrapException(FlowException exception) {
      return exception;
   }

   /**
    * Packs the quad just completed. With a 14-int stride, draw mode 7 and a vertex count divisible
    * by 4, the last four vertices start at getPosition() - 4 * stride; for example, after 8
    * vertices the position is 112, so packing starts at int 56, the second quad. Any other case
    * returns without writing.
    */
   public static final strictfp void emitVertex(BufferBuilder builder) {
      long localKey = key ^ (0xa24e71f84d1b0190L ^ 0xa24e22314cc27384L);
      VertexWriter writer = builder.writer;

      try {
         if(writer.stride != 14) {
            return;
         }

         if(builder.getDrawMode() != 7) {
            return;
         }
      } catch (FlowException e) {
         throw wrapException(e);
      }

      try {
         if(sentinel) {
            throw null;
         }

         if(builder.getVertexCount() % 4 != 0) {
            return;
         }
      } catch (FlowException e) {
         throw wrapException(e);
      }

      try {
         if(sentinel) {
            throw null;
         }

         writer.packVertex(builder, builder.getPosition() - 4 * writer.stride);
      } catch (FlowException e) {
         throw wrapException(e);
      }

      if(sentinel) {
         throw null;
      }
   }

   /**
    * Pops the writer's stack and returns flag unchanged, so the pop can sit inside a boolean
    * expression at the call site.
    */
   public static final strictfp boolean popFlag(boolean flag, BufferBuilder builder) {
      builder.writer.pop();
      return flag;
   }

   // Packs render type, mapped block id and metadata into one entry on the writer's stack.
   public static final strictfp void packCoords(BlockState state, BlockAccess world, BlockPos pos, BufferBuilder builder) {
      long localKey = key ^ (0xc5639494d2917878L ^ 0xc563ece464970d54L);
      Block block = state.getBlock();
      int blockId;
      int metadata;
      if(state instanceof BlockState) {
         BlockState identified = (BlockState)state;
         blockId = identified.getBlockId();
         metadata = identified.getMetadata();
         if(sentinel) {
            throw null;
         }
      } else {
         blockId = Block.getIdFromBlock(block);
         metadata = block.getMetaFromState(state);
      }

      // BlockIdMapper may replace the raw id; only the low 16 bits of its result survive the
      // packing below.
      int mappedId = BlockIdMapper.mapId(blockId, metadata);
      // Example: render type 3, mapped id 5 and metadata 2 give packed = (3 << 16) + 5 = 196613,
      // and an entry of (2L << 32) + 196613 = 8590131205.
      int packed = ((block.getRenderType() & 65535) << 16) + (mappedId & 65535);
      builder.writer.push(((long)(metadata & 65535) << 32) + packed);
   }

   /**
    * Packs the last quad under the same conditions as emitVertex, but a failed mode or count check
    * only skips the packing and the top stack entry is still written; a stride other than 14
    * returns before any write.
    */
   public static final strictfp void writeLong(BufferBuilder builder) {
      long localKey = key ^ (0x53b914458ced05dcL ^ 0x53b934cfe9a3632bL);
      VertexWriter writer = builder.writer;

      write: {
         try {
            if(writer.stride != 14) {
               return;
            }

            if(builder.getDrawMode() != 7) {
               break write;
            }
         } catch (FlowException e) {
            throw wrapException(e);
         }

         try {
            if(sentinel) {
               throw null;
            }

            if(builder.getVertexCount() % 4 != 0) {
               break write;
            }
         } catch (FlowException e) {
            throw wrapException(e);
         }

         try {
            if(sentinel) {
               throw null;
            }

            writer.packVertex(builder, builder.getPosition() - 4 * writer.stride);
         } catch (FlowException e) {
            throw wrapException(e);
         }

         if(sentinel) {
            throw null;
         }
      }

      long value = writer.data[writer.top];
      // The last vertex starts at getPosition() - 14, so its ints 12 and 13 receive the entry, low
      // 32 bits first. For example, position 56 gives indices 54 and 55.
      int index = builder.getPosition() - 14 + 12;
      builder.intBuffer.put(index, (int)value);
      builder.intBuffer.put(index + 1, (int)(value >> 32));
   }

   /**
    * Overwrites the slot before moving top down, so no stale entry is left above the new top.
    */
   public strictfp void pop() {
      this.data[this.top] = 0x7ADB853E17723DDBL ^ 0x7ADB853E17723DDBL;
      --this.top;
   }

   /**
    * Static form of pop for callers that hold only the builder.
    */
   public static final strictfp void discard(BufferBuilder builder) {
      builder.writer.pop();
   }

   /**
    * Fills a raw vertex array with the current stack entry, computing the layout first if the
    * builder is still empty; it writes nothing unless the stride is 14.
    */
   public static final strictfp void readInto(BufferBuilder builder, int[] vertexData) {
      long localKey = key ^ (0xa12b6aa1a8f2781cL ^ 0xa12b283c87afc965L);

      layout: {
         try {
            if(builder.getVertexCount() != 0) {
               break layout;
            }

            setupLayout(builder);
         } catch (FlowException e) {
            throw wrapException(e);
         }

         if(sentinel) {
            throw null;
         }
      }

      VertexWriter writer = builder.writer;

      if(writer.stride != 14) {
         return;
      }

      long value = writer.data[writer.top];
      // Starts at int 12 of the first vertex, and the loop test needs both slots inside the array:
      // a 28-int array is written at 12-13 and 26-27, then the loop stops at 40.
      int index = 12;
      if(sentinel) {
         throw null;
      } else {
         // copy the top entry into every 14-int vertex
         while(index + 1 < vertexData.length) {
            vertexData[index] = (int)value;
            vertexData[index + 1] = (int)(value >> 32);
            index += 14;
         }

      }
   }

   // With the 56-byte layout the extra attributes are bound around the draw call.
   public static final strictfp void drawArrays(int mode, int first, int count, BufferBuilder builder) {
      long localKey = key ^ (0x113d4c1edc18ccf7L ^ 0x113d5ce61a8bed66L);
      // A zero count skips the draw entirely, attribute setup included.
      if(count != 0) {
         // getSize is in bytes; 56 matches the 14-int stride that packVertex fills.
         int vertexBytes = builder.getFormat().getSize();
         if(vertexBytes == 56) {
            ByteBuffer buffer = builder.getByteBuffer();
            // Byte 32 is int 8, where packVertex stores midU and midV as two floats.
            buffer.position(32);
            GL20.glVertexAttribPointer(Shaders.midTexCoordAttrib, 2, GL11.GL_FLOAT, false, vertexBytes, buffer);
            // Bytes 40-47 are ints 10 and 11, holding tangent X, Y, Z and handedness as four
            // shorts; they are passed unnormalized, so the shader sees values scaled by 32767.
            buffer.position(40);
            GL20.glVertexAttribPointer(Shaders.tangentAttrib, 4, GL11.GL_SHORT, false, vertexBytes, buffer);
            // Bytes 48-53 supply three shorts from the entry that writeLong or readInto put at
            // ints 12 and 13.
            buffer.position(48);
            GL20.glVertexAttribPointer(Shaders.entityAttrib, 3, GL11.GL_SHORT, false, vertexBytes, buffer);
            // Resets the position after each pointer was taken at its offset, leaving the buffer
            // at its start.
            buffer.position(0);
            GL20.glEnableVertexAttribArray(Shaders.midTexCoordAttrib);
            GL20.glEnableVertexAttribArray(Shaders.tangentAttrib);
            GL20.glEnableVertexAttribArray(Shaders.entityAttrib);
            GL11.glDrawArrays(mode, first, count);
            // Disabling afterwards keeps later draws, including those with other formats, from
            // reading these arrays.
            GL20.glDisableVertexAttribArray(Shaders.midTexCoordAttrib);
            GL20.glDisableVertexAttribArray(Shaders.tangentAttrib);
            GL20.glDisableVertexAttribArray(Shaders.entityAttrib);
            if(sentinel) {
               throw null;
            }
         } else {
            // Other formats draw with only the attributes already bound.
            GL11.glDrawArrays(mode, first, count);
         }

      }
   }

   // Computes normal, tangent and mid texture coordinate of a quad and stores them in all four vertices.
   public strictfp void packVertex(BufferBuilder builder, int offset) {
      long localKey = key ^ (0x6ffc014f61f0eb6aL ^ 0x6ffc020bd9964082L);
      // The shared seed read here decides which branch each zero check below takes.
      int seed = FlowSeed.getSeed();
      FloatBuffer floatBuffer = builder.floatBuffer;
      IntBuffer intBuffer = builder.intBuffer;
      builder.getPosition();
      // Each vertex supplies x, y, z as floats at ints 0-2 and u, v at lightmapOffset; vertex k
      // starts k * stride ints past offset.
      float x0 = floatBuffer.get(offset + 0 * this.stride);
      float y0 = floatBuffer.get(offset + 0 * this.stride + 1);
      float z0 = floatBuffer.get(offset + 0 * this.stride + 2);
      float u0 = floatBuffer.get(offset + 0 * this.stride + this.lightmapOffset);
      float v0 = floatBuffer.get(offset + 0 * this.stride + this.lightmapOffset + 1);
      float x1 = floatBuffer.get(offset + 1 * this.stride);
      float y1 = floatBuffer.get(offset + 1 * this.stride + 1);
      float z1 = floatBuffer.get(offset + 1 * this.stride + 2);
      float u1 = floatBuffer.get(offset + 1 * this.stride + this.lightmapOffset);
      float v1 = floatBuffer.get(offset + 1 * this.stride + this.lightmapOffset + 1);
      float x2 = floatBuffer.get(offset + 2 * this.stride);
      float y2 = floatBuffer.get(offset + 2 * this.stride + 1);
      float z2 = floatBuffer.get(offset + 2 * this.stride + 2);
      float u2 = floatBuffer.get(offset + 2 * this.stride + this.lightmapOffset);
      float v2 = floatBuffer.get(offset + 2 * this.stride + this.lightmapOffset + 1);
      float x3 = floatBuffer.get(offset + 3 * this.stride);
      float y3 = floatBuffer.get(offset + 3 * this.stride + 1);
      float z3 = floatBuffer.get(offset + 3 * this.stride + 2);
      float u3 = floatBuffer.get(offset + 3 * this.stride + this.lightmapOffset);
      float v3 = floatBuffer.get(offset + 3 * this.stride + this.lightmapOffset + 1);
      // normal from the cross product of the two diagonals
      float dx02 = x2 - x0;
      float dy02 = y2 - y0;
      float dz02 = z2 - z0;
      float dx13 = x3 - x1;
      float dy13 = y3 - y1;
      float dz13 = z3 - z1;
      // Example: the flat quad (0,0,0), (1,0,0), (1,0,1), (0,0,1) has diagonals (1,0,1) and
      // (-1,0,1), so the normal is (0,-2,0) before scaling.
      float nx = dy02 * dz13 - dy13 * dz02;
      float ny = dz02 * dx13 - dz13 * dx02;
      float nz = dx02 * dy13 - dx13 * dy02;
      float normalSq = nx * nx + ny * ny + nz * nz;
      float normalScale;
      // With a nonzero seed, a zero squared length yields scale 1, so a degenerate normal stays
      // zero rather than being divided by zero. Other lengths yield 1/sqrt(normalSq), which turns
      // the example above into (0,-1,0).
      normal: {
         double dividend;
         double divisor;
         zeroCheck: {
            try {
               dividend = normalSq;
               divisor = 0.0D;
               if(seed == 0) {
                  break zeroCheck;
               }

               if(dividend == divisor) {
                  normalScale = 1.0F;
                  break normal;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            try {
               if(sentinel) {
                  throw null;
               }

               dividend = 1.0D;
               divisor = Math.sqrt(normalSq);
            } catch (FlowException e) {
               throw wrapException(e);
            }

            if(sentinel) {
               throw null;
            }
         }

         normalScale = (float)(dividend / divisor);
         if(sentinel) {
            throw null;
         }
      }

      float normalX = nx * normalScale;
      float normalY = ny * normalScale;
      float normalZ = nz * normalScale;
      float ex1 = x1 - x0;
      float ey1 = y1 - y0;
      float ez1 = z1 - z0;
      float du1 = u1 - u0;
      float dv1 = v1 - v0;
      float ex2 = x2 - x0;
      float ey2 = y2 - y0;
      float ez2 = z2 - z0;
      float du2 = u2 - u0;
      float dv2 = v2 - v0;
      // det is the determinant of the two UV edges from vertex 0; the tangent and bitangent solve
      // edge = du*T + dv*B using its inverse.
      float det = du1 * dv2 - du2 * dv1;
      float invDet;
      // With a nonzero seed, a det of 0 (collinear UVs) gives invDet 1, so the raw combinations
      // are used unscaled.
      inverse: {
         float dividend;
         float divisor;
         zeroCheck: {
            try {
               dividend = det;
               divisor = 0.0F;
               if(seed == 0) {
                  break zeroCheck;
               }

               if(dividend == divisor) {
                  invDet = 1.0F;
                  break inverse;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            try {
               if(sentinel) {
                  throw null;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            dividend = 1.0F;
            divisor = det;
            if(sentinel) {
               throw null;
            }
         }

         invDet = dividend / divisor;
         if(sentinel) {
            throw null;
         }
      }

      // Example: edges (1,0,0) and (1,0,1) with UV deltas (1,0) and (1,1) give det 1, tangent
      // (1,0,0) and bitangent (0,0,1).
      float tx = (dv2 * ex1 - dv1 * ex2) * invDet;
      float ty = (dv2 * ey1 - dv1 * ey2) * invDet;
      float tz = (dv2 * ez1 - dv1 * ez2) * invDet;
      float bx = (du1 * ex2 - du2 * ex1) * invDet;
      float by = (du1 * ey2 - du2 * ey1) * invDet;
      float bz = (du1 * ez2 - du2 * ez1) * invDet;
      // The tangent and the bitangent are each normalised with the same nonzero-seed zero check as
      // the normal.
      float tangentSq = tx * tx + ty * ty + tz * tz;
      float tangentScale;
      tangent: {
         double dividend;
         double divisor;
         zeroCheck: {
            try {
               dividend = tangentSq;
               divisor = 0.0D;
               if(seed == 0) {
                  break zeroCheck;
               }

               if(dividend == divisor) {
                  tangentScale = 1.0F;
                  break tangent;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            try {
               if(sentinel) {
                  throw null;
               }

               dividend = 1.0D;
               divisor = Math.sqrt(tangentSq);
            } catch (FlowException e) {
               throw wrapException(e);
            }

            if(sentinel) {
               throw null;
            }
         }

         tangentScale = (float)(dividend / divisor);
         if(sentinel) {
            throw null;
         }
      }

      float tangentX = tx * tangentScale;
      float tangentY = ty * tangentScale;
      float tangentZ = tz * tangentScale;
      float bitangentSq = bx * bx + by * by + bz * bz;
      float bitangentScale;
      bitangent: {
         double dividend;
         double divisor;
         zeroCheck: {
            try {
               dividend = bitangentSq;
               divisor = 0.0D;
               if(seed == 0) {
                  break zeroCheck;
               }

               if(dividend == divisor) {
                  bitangentScale = 1.0F;
                  break bitangent;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            try {
               if(sentinel) {
                  throw null;
               }

               dividend = 1.0D;
               divisor = Math.sqrt(bitangentSq);
            } catch (FlowException e) {
               throw wrapException(e);
            }

            if(sentinel) {
               throw null;
            }
         }

         bitangentScale = (float)(dividend / divisor);
         if(sentinel) {
            throw null;
         }
      }

      float bitangentX = bx * bitangentScale;
      float bitangentY = by * bitangentScale;
      float bitangentZ = bz * bitangentScale;
      // cross is tangent × normal written out by component; its sign against the bitangent gives
      // the handedness.
      float crossX = normalZ * tangentY - normalY * tangentZ;
      float crossY = normalX * tangentZ - normalZ * tangentX;
      float crossZ = normalY * tangentX - normalX * tangentY;
      float handedness;
      // With a nonzero seed, a negative dot product gives -1 and anything else, NaN included,
      // gives 1.
      sign: {
         signCheck: {
            try {
               handedness = bitangentX * crossX + bitangentY * crossY + bitangentZ * crossZ;
               if(seed == 0) {
                  break signCheck;
               }

               if(!(handedness < 0.0F)) {
                  handedness = 1.0F;
                  break sign;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            try {
               if(sentinel) {
                  throw null;
               }
            } catch (FlowException e) {
               throw wrapException(e);
            }

            handedness = -1.0F;
            if(sentinel) {
               throw null;
            }
         }

         if(sentinel) {
            throw null;
         }
      }

      // Each normal component becomes a signed byte (×127, low 8 bits): X in bits 0-7, Y in 8-15,
      // Z in 16-23. Example: (0,-1,0) gives Y = -127 & 255 = 129, so the int is 129 << 8 = 33024.
      int packedNormal = (((int)(normalZ * 127.0F) & 255) << 16) + (((int)(normalY * 127.0F) & 255) << 8) + ((int)(normalX * 127.0F) & 255);
      intBuffer.put(offset + 0 * this.stride + this.texOffset, packedNormal);
      intBuffer.put(offset + 1 * this.stride + this.texOffset, packedNormal);
      intBuffer.put(offset + 2 * this.stride + this.texOffset, packedNormal);
      intBuffer.put(offset + 3 * this.stride + this.texOffset, packedNormal);
      // Tangent X and Y go into int 10, and Z plus handedness into int 11, as 16-bit values scaled
      // by 32767; a handedness of -1 packs as -32767 & 65535 = 32769.
      int packedTangentXY = ((int)(tangentX * 32767.0F) & 65535) + (((int)(tangentY * 32767.0F) & 65535) << 16);
      int packedTangentZW = ((int)(tangentZ * 32767.0F) & 65535) + (((int)(handedness * 32767.0F) & 65535) << 16);
      intBuffer.put(offset + 0 * this.stride + 10, packedTangentXY);
      intBuffer.put(offset + 0 * this.stride + 10 + 1, packedTangentZW);
      intBuffer.put(offset + 1 * this.stride + 10, packedTangentXY);
      intBuffer.put(offset + 1 * this.stride + 10 + 1, packedTangentZW);
      intBuffer.put(offset + 2 * this.stride + 10, packedTangentXY);
      intBuffer.put(offset + 2 * this.stride + 10 + 1, packedTangentZW);
      intBuffer.put(offset + 3 * this.stride + 10, packedTangentXY);
      intBuffer.put(offset + 3 * this.stride + 10 + 1, packedTangentZW);
      // The mid texture coordinate is the plain average of the four u/v pairs; for example, u
      // values 0, 1, 1, 0 give 0.5. It is written as floats into ints 8 and 9 of every vertex.
      float midU = (u0 + u1 + u2 + u3) / 4.0F;
      float midV = (v0 + v1 + v2 + v3) / 4.0F;

      try {
         floatBuffer.put(offset + 0 * this.stride + 8, midU);
         floatBuffer.put(offset + 0 * this.stride + 8 + 1, midV);
         floatBuffer.put(offset + 1 * this.stride + 8, midU);
         floatBuffer.put(offset + 1 * this.stride + 8 + 1, midV);
         floatBuffer.put(offset + 2 * this.stride + 8, midU);
         floatBuffer.put(offset + 2 * this.stride + 8 + 1, midV);
         floatBuffer.put(offset + 3 * this.stride + 8, midU);
         floatBuffer.put(offset + 3 * this.stride + 8 + 1, midV);
         // The seed advances and is stored back only when FlowState.current() returns null.
         if(FlowState.current() != null) {
            return;
         }

         ++seed;
         FlowSeed.setSeed(seed);
      } catch (FlowException e) {
         throw wrapException(e);
      }

      if(sentinel) {
         throw null;
      }
   }

   /**
    * Derives the int-based layout from the builder's format. Byte sizes and offsets are divided by
    * 4 because every index in this writer addresses 4-byte ints or floats, so a 56-byte format
    * gives stride 14, and an absent attribute gets offset 0.
    */
   public static final strictfp void setupLayout(BufferBuilder builder) {
      long localKey = key ^ (0xe52c34412e0bb805L ^ 0xe52c4bdec4024aecL);
      VertexWriter writer = builder.writer;
      VertexFormat format = builder.getFormat();
      int texOffset;

      try {
         writer.stride = format.getSize() / 4;
         writer.hasTexCoords = format.hasTexCoords();
         writer.texCoordsCopy = writer.hasTexCoords;
         writer.hasLightmap = format.hasUvSet(0);
         if(writer.hasTexCoords) {
            texOffset = format.getTexCoordOffset() / 4;
            if(sentinel) {
               throw null;
            }
         } else {
            texOffset = 0;
         }
      } catch (FlowException e) {
         throw wrapException(e);
      }

      int lightmapOffset;

      try {
         writer.texOffset = texOffset;
         if(writer.hasLightmap) {
            lightmapOffset = format.getUvSetOffset(0) / 4;
            if(sentinel) {
               throw null;
            }
         } else {
            lightmapOffset = 0;
         }
      } catch (FlowException e) {
         throw wrapException(e);
      }

      writer.lightmapOffset = lightmapOffset;
      writer.vertexSize = 8;
   }

   /**
    * Repacks every quad in the buffer from the start, after recomputing the layout, but only when
    * the format has tex coords, the draw mode is 7 and the vertex count is a multiple of 4.
    */
   public static final strictfp void flush(BufferBuilder builder) {
      long localKey = key ^ (0x49719a88c99a9d58L ^ 0x4971d1ff40b40e9eL);

      pack: {
         try {
            if(!builder.getFormat().hasTexCoords()) {
               break pack;
            }

            if(builder.getDrawMode() != 7) {
               break pack;
            }
         } catch (FlowException e) {
            throw wrapException(e);
         }

         try {
            if(sentinel) {
               throw null;
            }

            if(builder.getVertexCount() % 4 != 0) {
               break pack;
            }
         } catch (FlowException e) {
            throw wrapException(e);
         }

         if(sentinel) {
            throw null;
         }

         VertexWriter writer = builder.writer;
         setupLayout(builder);
         int end = builder.getVertexCount() * writer.stride;
         if(sentinel) {
            throw null;
         }

         // Steps one quad (4 * stride ints) at a time; with 12 vertices and stride 14, end is 168
         // and quads start at 0, 56 and 112.
         for(int index = 0; index < end; index += writer.stride * 4) {
            writer.packVertex(builder, index);
         }
      }
   }
}
