/*
 * Cell built into a SentinelSlot; the extra flag is passed to the slot's constructor.
 */
package worldgen;

public final class SentinelSelectable extends SentinelCell {

   public SentinelSelectable(int id, String label, boolean flagged, boolean flag) {
	  super(id, label, flagged);
      this.toggled = flag;
   }

	private boolean toggled;

	public boolean isToggled() {
		return toggled;
	}
}
