// Stand-in for the host's overworld dimension: the kind of world provider __/CrystalBlock tests a
// world's dimension against. Plain: a WorldProvider with nothing of its own.
package game;

public class Overworld extends WorldProvider {
}
