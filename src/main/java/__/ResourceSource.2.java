package __;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import client.TextureLocation;

/**
 * Opens and lists resources by location; both may throw IOException.
 */
public interface ResourceSource
{
	public Resource open(final TextureLocation location) throws IOException;
	public Set namespaces();
	public List listResources(final TextureLocation loc) throws IOException;
}
