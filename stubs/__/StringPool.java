// Stand-in for a pool of strings handed to its users (__/Transform.strings(), __/SlidingSweep's
// constructor); no member of it is called.
package __;

public class StringPool {
}
