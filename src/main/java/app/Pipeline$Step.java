package app;

import app.Pipeline.Context;
import app.Pipeline.Request;

/**
 * Contract for each pipeline step: an enabled flag and an int result code.
 */
public interface Pipeline$Step {

   boolean isEnabled();

   int apply(Context context, Request request);
}
