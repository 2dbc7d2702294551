/*
 * An empty interface that declares no methods, so implementing it adds no behavior.
 */
package interstitial;

public interface AdMarker
{
}
