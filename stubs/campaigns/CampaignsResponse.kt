// Stand-in for Firebase In-App Messaging internals (not served): FetchEligibleCampaignsResponse, the campaigns fetched.
package campaigns

interface CampaignsResponse {
    fun messages(): List<*>
}
