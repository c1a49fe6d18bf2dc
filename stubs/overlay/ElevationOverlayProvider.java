// Stand-in for Material's ElevationOverlayProvider (type only).
package overlay;

public class ElevationOverlayProvider {
}
