/*
 * Single-method factory that builds a Layout from settings, a context, a key and an integer id.
 */
package __;

import unresolved.layoutfactory.Settings;
import unresolved.layoutfactory.Context;
import unresolved.layoutfactory.Key;
import unresolved.layoutfactory.Layout;

public interface LayoutFactory {
	Layout create(final Settings settings, final Context context, final Key key, final int id);
}
