// Stand-in for the owner of a __/Ticker: gives the step to run next and the queue that the ticker's
// entries wait in (an entry leaves it when it is done).
package __;

import java.util.Collection;

public interface StepSource {
    TimedStep nextStep();

    Collection<QueuedEntry> queue();
}
