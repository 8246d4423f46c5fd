/*
 * Declares an index contract: scan yields an int, collect and locate yield Lists, and offsets
 * yields a Map.
 */
package __;

import java.util.List;
import java.util.Map;

public interface TextIndex
{
    public int scan( final TextScope scope, final String token );

    public List collect( final TextScope scope, final String token, final TextTarget target );

    public List locate( final TextScope scope );

    public Map offsets();
}
