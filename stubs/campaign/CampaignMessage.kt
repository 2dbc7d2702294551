// Stand-in for Firebase In-App Messaging internals (not served): ThickContent, one campaign with its trigger conditions.
package campaign

interface CampaignMessage {
    fun triggeringConditions(): List<*>

    fun isTestCampaign(): Boolean
}
