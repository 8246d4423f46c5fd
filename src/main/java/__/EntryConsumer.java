/*
 * Extends ConsumerBase and accepts entries as a list or one Entry at a time.
 */
package __;

import java.util.List;

public interface EntryConsumer extends ConsumerBase {
   boolean assertionsDisabled = false;

   void setEntries(final List entries);

   void setEntry(final Entry entry);
}
