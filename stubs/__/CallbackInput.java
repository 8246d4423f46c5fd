// Stand-in for what a ShaderCallback's handle takes (in __/DefaultCallback named Input). Plain: the
// project calls no members on it.
package __;

public class CallbackInput {
}
