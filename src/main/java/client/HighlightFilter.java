package client;

import __.Entity;

public interface HighlightFilter {
    void setColor(final double red, final double green, final double blue);

    boolean accept(final Entity target);
}
