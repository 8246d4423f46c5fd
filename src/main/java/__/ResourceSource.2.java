package __;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Opens and lists resources by location; both may throw IOException.
 */
public interface ResourceSource
{
	public Resource open(final ResourceLocation location) throws IOException;
	public Set namespaces();
	public List listResources(final ResourceLocation loc) throws IOException;
}
