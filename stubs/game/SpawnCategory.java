// Stand-in for the host's creature spawn category: the kind of creature a spawn list is for. The
// constants are the names the project's files call. Other names pointed here: Stage
// (worldgen/ChunkGenerator), GenerationStage (game/ChunkGenerator), CreatureType
// (game/DummyWorld$ChunkProvider, game/DummyWorld,
// generation/FlatChunkProvider, where the spawn category).
package game;

public enum SpawnCategory {
    MAIN,
    SURFACE
}
