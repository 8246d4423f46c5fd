// Stand-in for the host's interface of the data that a group of mobs spawned together shares (handed
// from one mob's first spawn to the next). It has no members. (__.SpawnData is a packet, another
// concept.)
package game;

public interface SpawnData {
}
