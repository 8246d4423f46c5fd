// Stand-in for the owner of an app.NumberParameter (the parameter only holds it); no member of it is called.
package app;

public class ParameterOwner {
}
