// Stand-in for the host's dropper block entity: a dispenser block entity whose block drops its
// stacks instead of dispensing them. Plain: it holds the nine stacks of its base. Other names
// pointed here: Powerable (worldgen/WireBlock).
package game;

public class DropperTileEntity extends DispenserTileEntity {
}
