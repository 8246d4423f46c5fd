// Stand-in for the ranking that orders indices by their values; owner of a __/ValueComparator.
package __;

public class Ranking {
}
