/*
 * Supplies three double values through the first, second and third accessors.
 */
package __;

public
interface Weights {
    public double
    first();
    public double
    second();
    public double
    third();
}
