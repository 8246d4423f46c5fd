/*
 * Holds the name, path, order, modification time, GameMode and flags of one entry, set once in the
 * constructor and exposed through SaveSummary-style getters. Comparable ordering goes through
 * compareEntries: without a flow table, a higher order sorts first and equal orders are broken by
 * name.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class SortedEntry implements Comparable, SaveSummary
{
   public static transient boolean abortFlag;

   private transient String name;
   private transient String path;
   /**
    * order drives sorting in compareEntries; lastModified is only exposed through its getter.
    */
   private transient long order, lastModified;
   private transient GameMode kind;
   private transient boolean hidden, directory, readOnly;

   public strictfp long getOrder()
   {
      return order;
   }

   public strictfp long getLastModified()
   {
      return lastModified;
   }

   public strictfp GameMode getKind()
   {
      return kind;
   }

   public strictfp String getName()
   {
      return name;
   }

   public strictfp String getPath()
   {
      return path;
   }

   public strictfp boolean isHidden()
   {
      return hidden;
   }

   public strictfp boolean isDirectory()
   {
      return directory;
   }

   public strictfp boolean isReadOnly()
   {
      return readOnly;
   }

   public SortedEntry(final String name, final String path, final long order, final long lastModified,
         final GameMode kind, final boolean hidden, final boolean directory,
         final boolean readOnly)
   {
      this.name = name;
      this.path = path;
      this.order = order;
      this.lastModified = lastModified;
      this.kind = kind;
      this.hidden = hidden;
      this.directory = directory;
      this.readOnly = readOnly;
   }

   /**
    * Without a table, this.order 5 against other.order 9 returns 1 (1962878087 ^ 1962878086),
    * placing the higher order first. Order 9 against 5 returns -1 (-334900611 ^ 334900610, which
    * is ~0).
    */
   public strictfp int compareEntries(final SortedEntry other)
   {
      final long k = key ^ (0x8bfbd7ec2535c869L ^ 0x8bfbd95403534467L);
      final String[] table = FlowState.current();
      SortedEntry se = this;
      try
      {
         // with a table present only the "greater" case is checked before the names
         if (table == null)
         {
            if (se.order < other.order)
            {
               if (abortFlag) throw null;
               return 1962878087 ^ 1962878086;
            }
            if (abortFlag) throw null;
         }
         if (se.order > other.order)
         {
            if (abortFlag) throw null;
            return -334900611 ^ 334900610;
         }
      }
      catch (FlowException ioe)
      {
         throw wrapException(ioe);
      }
      // Equal orders fall back to String.compareTo on the names, so "alpha" sorts before "beta". A
      // null name throws NullPointerException.
      return se.name.compareTo(other.name);
   }

   @Override
   public strictfp int compareTo(final Object o)
   {
      // Any argument that is not a SortedEntry throws ClassCastException.
      return compareEntries((SortedEntry) o);
   }

   private static final strictfp FlowException wrapException(final FlowException ioe)
   {
      return ioe;
   }

   private static transient long key = Bootstrap2.combine(0x84cfd1d80900a76L ^ 0x50f9db19423ffbe4L, 0x12ac47ceb7e7caa5L ^ 0x3a59fd03254bb5b3L, MethodHandles.lookup().lookupClass()).update(0x8571af657cae78c7L ^ 0x85714c40a3a535d9L);
}
