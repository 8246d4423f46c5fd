// Stand-in for the owner of an app/PositionJitter (the jitter only holds it); no member of it is called.
package app;

public class JitterHost {
}
