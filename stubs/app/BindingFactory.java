// Stand-in for the factory of an app/Binding (named Factory there; held only); no member of it is called.
package app;

public class BindingFactory {
}
