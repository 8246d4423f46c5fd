// Stand-in for the owner of a __/StringDecryptTask (the object whose strings the task returns).
package __;

public class StringHost {
}
