/*
 * A yes-or-no gate that RefreshManager and RetryTask ask before showing ads.
 */
package interstitial;

public interface AdPermission
{
    boolean isPermitted();
}
