// Stand-in for the host's texture atlas holder: the element (a sprite with its size) that packing/Region
// places in its free space. Region reads its width as getX() and its height as getY().
package packing;

public interface Quadtree {
    int getX();

    int getY();
}
