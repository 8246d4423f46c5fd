/*
 * Orders player-list entries for display. Entries not in spectator mode come first, then entries
 * are ordered by display-name text, with a missing display name treated as an empty string, and
 * remaining ties are settled by profile name. The untyped compare casts both arguments to
 * PlayerInfo and delegates to compareEntries, so the class can be wrapped in a Guava Ordering.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.ComparisonChain;

import java.lang.invoke.MethodHandles;
import java.util.Comparator;
import game.TextComponent;
import game.GameMode;

final class ProfileComparator implements Comparator
{
   
   /**
    * Set once in the static initializer from Bootstrap2.combine(...).update(...), then only read
    * by XOR-ing it with per-method constants.
    */
   private static transient long key;
   static public transient boolean tamperFlag;
   
   private static final strictfp FlowException wrapException(final FlowException cause) {
      return cause;
   }
    @Override
    public strictfp int compare(final Object o, final Object o2) {
        // Both arguments must be PlayerInfo instances; anything else makes the cast throw
        // ClassCastException.
        return this.compareEntries((PlayerInfo)o, (PlayerInfo)o2);
    }
    
    public strictfp int compareEntries(final PlayerInfo playerEntry, final PlayerInfo playerEntry2) {
        final long l = ProfileComparator.key ^ (0xce9e17b65fd2dde9L ^ 0xce9e02dcccbf0426L);
        final String[] table = FlowState.current();
        final TextComponent displayName = playerEntry.getDisplayName();
        final TextComponent displayName2 = playerEntry2.getDisplayName();
        // compareTrueFirst puts true before false, so a non-spectator sorts ahead of a spectator;
        // the later compare calls in the chain only decide when this step ties.
        final ComparisonChain compareTrueFirst = ComparisonChain.start().compareTrueFirst(playerEntry.getMode() != GameMode.SPECTATOR, playerEntry2.getMode() != GameMode.SPECTATOR);
        // Example: two non-spectators with display texts "Bob" and "Al" order "Al" first; if both
        // lack a display name, both compare as "" and the profile names decide.
        return compareTrueFirst.compare((displayName == null) ? "" : displayName.getText(), (displayName2 == null) ? "" : displayName2.getText()).compare(playerEntry.getProfile().getName(), playerEntry2.getProfile().getName()).result();
    }
    
    static {
        ProfileComparator.key = Bootstrap2.combine(0xd11e41609f4c0a79L ^ 0x6ad12ffd6af8874L, 0xaab3a577796ae065L ^ 0x12acfb077890dfddL, MethodHandles.lookup().lookupClass()).update(0x7f0ab6496a2ec2c0L ^ 0x7f0acf4080030a2aL);
    }
}
