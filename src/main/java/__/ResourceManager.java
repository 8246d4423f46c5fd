package __;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import client.TextureLocation;
import core.Resource;

/**
 * Opens and lists resources by location; both may throw IOException.
 */
public interface ResourceManager
{
	public Resource getResource(final TextureLocation location) throws IOException;
	public Set<String> getNamespaces();
	public List<Resource> getAllResources(final TextureLocation loc) throws IOException;

	public default Set<String> getDomains()
	{
		return getNamespaces();
	}

	public default Set<String> getResourceDomains()
	{
		return getNamespaces();
	}
}
