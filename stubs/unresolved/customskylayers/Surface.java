// PLACEHOLDER, unresolved: the type of the second parameter of app/CustomSkyLayers.render, which the method never
// reads; what it is the code does not say. No member.
// Other names pointed here: Surface (app/CustomSkyLayers).
package unresolved.customskylayers;

public final class Surface {
}
