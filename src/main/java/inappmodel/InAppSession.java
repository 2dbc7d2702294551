/*
 * Immutable holder for the campaign id of one in-app message being shown.
 */
package inappmodel;

/** An in-app message being shown: its campaign id (AdLaunchTask reads the current one). */
public final class InAppSession {
    public final String campaignId;

    public InAppSession(String campaignId) {
        this.campaignId = campaignId;
    }
}
