/*
 * A screen that finds the visible button under a click and, for one mouse button code, calls bind
 * on it with the sound handler and then passes it to the onCandidate hook.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import client.Screen;
import worldgen.Button;

public class SearchHelper extends Screen {
private static transient long seed = Bootstrap2.combine(0x760cbf8bc4671fafl ^ 0x5098bd91ce865f1al, 0xae6650c558372b08l ^ 0x7f9ba2a3d159feb8l, MethodHandles.lookup().lookupClass()).update(0xa0f63166e2c62593l ^ 0xa0f6e6c31c3b0132l);
public static transient boolean skipChecks;

/**
 * Walks the list in order and returns the first visible button whose rectangle holds the point, or
 * null once the iterator runs out. The test is half-open: a button at x 10 with width 20 matches x
 * from 10 to 29, but not 30.
 */
public static final strictfp Button findCandidate(final List list, final int x, final int y) {
long key = seed ^ (0xc58a9537c70f191dl ^ 0xc58abca8aa346781l);
String[] names = FlowState.current();
Iterator it = list.iterator();

// when true the next step checks hasNext(), otherwise it takes the next element
boolean advance = names == null;

while (true) {
boolean found;
if (advance) {
found = it.hasNext();
} else {
Button candidate = (Button) it.next();
found = candidate.visible;
if (names == null) {
if (found) {
int width = candidate.width;
int height = candidate.height;
if (x < candidate.x) {
advance = true;
continue;
}
if (skipChecks) {
throw null;
}
if (y < candidate.y) {
advance = true;
continue;
}
if (skipChecks) {
throw null;
}
if (x >= candidate.x + width) {
advance = true;
continue;
}
if (skipChecks) {
throw null;
}
if (y >= candidate.y + height) {
advance = true;
continue;
}
if (skipChecks) {
throw null;
}
return candidate;
}
advance = true;
continue;
}
}
if (!found) {
return null;
}
advance = false;
}
}


@Override
protected strictfp void mouseClicked(final int x, final int y, final int button) throws IOException {
long key = seed ^ (0x2596102c4117d895l ^ 0x259606b88f07159bl);
super.mouseClicked(x, y, button);
if (button == (-2074197095 ^ -2074197096)) {
Button candidate = findCandidate(buttonList, x, y);
// No button or a disabled button ends the click with nothing else done.
if (candidate == null || !candidate.enabled) {
return;
}
if (skipChecks) {
throw null;
}
candidate.bind(mc.getSoundHandler());
onCandidate(candidate);
if (skipChecks) {
throw null;
}
}
}


/**
 * Does nothing here; subclasses override it to react to a clicked button.
 */
protected strictfp void onCandidate(final Button candidate) throws IOException {
}
}
