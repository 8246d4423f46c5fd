/*
 * Immutable description of one table cell: its id keys the widget SentinelTable builds, its label
 * is handed to that widget, and its flag sets the widget's initial visibility.
 */
package worldgen;

public class SentinelCell {

	private transient int id;
	
	private transient String label;
	
	private transient boolean flagged;
    
    public SentinelCell(int handleX, String handleY, boolean flag)
    {
       this.id = handleX;
       this.label = handleY;
       this.flagged = flag;
    }
    
	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public boolean isFlagged() {
		return flagged;
	}
    
}
