/*
 * Defines a network packet that carries a ServerStatus as JSON text. writeTo serializes config
 * with a shared Gson that has adapters for the status, version, players, chat text and style
 * types, and readFrom parses the text back into a ServerStatus. Handling dispatches to a
 * ClientStatusHandler, which receives the whole packet.
 */
package __;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import core.Version;
import core.VersionAdapter;
import core.Players;
import core.PlayersSerializer;
import core.ServerStatus;
import core.ServerStatusSerializer;
import game.TextComponent;
import game.TextStyle;
import worldgen.ChatComponent$Serializer;
import app.SettingsAdapter;

public final class StateHolder implements Packet
{
	/**
	 * One Gson instance is shared by every packet. The hierarchy adapters also cover subclasses of
	 * TextComponent and TextStyle.
	 */
	private static transient Gson gson = new GsonBuilder()
			.registerTypeAdapter(Version.class, new VersionAdapter())
			.registerTypeAdapter(Players.class, new PlayersSerializer())
			.registerTypeAdapter(ServerStatus.class, new ServerStatusSerializer())
			.registerTypeHierarchyAdapter(TextComponent.class, new ChatComponent$Serializer())
			.registerTypeHierarchyAdapter(TextStyle.class, new SettingsAdapter())
			.registerTypeAdapterFactory(new EnumAdapterFactory())
			.create();
	private transient ServerStatus config;
	public static transient boolean guardFlag101;

	public strictfp ServerStatus getConfig() {
		return this.config;
	}

	/**
	 * Leaves config null until readFrom fills it in.
	 */
	public StateHolder() {
	}

	@Override
	public strictfp void writeTo(final PacketBuffer buffer) throws IOException {
		buffer.writeString(gson.toJson(this.config));
	}

	@Override
	public strictfp void accept(final PacketHandler sink) {
		// Casts the handler, so a handler that is not a ClientStatusHandler raises
		// ClassCastException.
		this.accept((ClientStatusHandler)sink);
	}

	@Override
	public strictfp void readFrom(final PacketBuffer buffer) throws IOException {
		// Reads a string with a limit of 32767 and replaces config with the parsed ServerStatus.
		this.config = (ServerStatus)gson.fromJson(buffer.readString(32767), ServerStatus.class);
	}

	public strictfp void accept(final ClientStatusHandler visitor) {
		visitor.handleServerInfo(this);
	}

	public StateHolder(final ServerStatus config) {
		this.config = config;
	}
}
