package packets;

// Base of the client's own packets (GuardPacket, NameChange). Nothing in the tree sends or reads them.
public abstract class BasePacket {
}
