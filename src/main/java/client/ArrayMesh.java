/*
 * Keeps vertex, normal and texture-coordinate arrays as a Mesh; the constructor stores the given
 * array references without copying.
 */
package client;

public final class ArrayMesh implements Mesh {
   private float[] vertices;
   private float[] normals;
   private float[] texCoords;

   public ArrayMesh(float[] vertices, float[] normals, float[] texCoords) {
      this.vertices = vertices;
      this.normals = normals;
      this.texCoords = texCoords;
   }
}
