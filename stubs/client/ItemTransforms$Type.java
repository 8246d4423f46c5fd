// Stand-in for the host's item camera transform type: the way an item model is placed when it is drawn
// (in a hand in third or first person, on a head, in the GUI, on the ground, in a frame).
// Other names pointed here: CameraTransforms.TransformType (client/CustomHeadLayer).
package client;

public enum ItemTransforms$Type {
    NONE, THIRD_PERSON, FIRST_PERSON, HEAD, GUI, GROUND, FIXED
}
