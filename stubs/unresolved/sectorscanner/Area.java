// PLACEHOLDER: the type game/SectorScanner names Area (its scan is told whether the area is active,
// and sets its two options by that); nothing in the tree says which class it is, so it keeps the name
// and holds only the flag read.
package unresolved.sectorscanner;

public class Area {
    public boolean active;
}
