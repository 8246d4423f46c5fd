package core;

import java.util.List;

/**
 * Comparable is raw here, so compareTo receives a plain Object.
 */
public interface Rule extends Comparable { public List resolve(final Node p0, final String[] p1, final Key p2); public String name(); public String describe(final Node p0); public void load(final Node p0, final String[] p1) throws BadFormatException; public List children(); public boolean matches(final Node p0); public boolean check(final String[] p0, final int p1); }
