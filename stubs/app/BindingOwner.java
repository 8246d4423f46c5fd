// Stand-in for the owner of an app/Binding (named Owner there; held only); no member of it is called.
package app;

public class BindingOwner {
}
