package __;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public final class StateHolder implements Packet
{
	private static transient Gson gson = new GsonBuilder()
			.registerTypeAdapter(ConfigAdapter.class, new ConfigAdapterImpl())
			.registerTypeAdapter(ConfigList.class, new ConfigListAdapter())
			.registerTypeAdapter(Config.class, new ConfigDefaultAdapter())
			.registerTypeHierarchyAdapter(TreeNode.class, new TreeNodeAdapter())
			.registerTypeHierarchyAdapter(Settings.class, new SettingsAdapter())
			.registerTypeAdapterFactory(new WrappingFactory())
			.create();
	private transient Config config;
	public static transient boolean guardFlag101;

	public strictfp Config getConfig() {
		return this.config;
	}

	public StateHolder() {
	}

	@Override
	public strictfp void writeTo(final PacketBuffer buffer) throws IOException {
		buffer.write(gson.toJson(this.config));
	}

	@Override
	public strictfp void accept(final PacketHandler sink) {
		this.accept((Visitor)sink);
	}

	@Override
	public strictfp void readFrom(final PacketBuffer buffer) throws IOException {
		this.config = (Config)gson.fromJson(buffer.read(32767), Config.class);
	}

	public strictfp void accept(final Visitor visitor) {
		visitor.accept(this);
	}

	public StateHolder(final Config config) {
		this.config = config;
	}
}
