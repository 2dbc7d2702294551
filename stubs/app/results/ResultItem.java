// Stand-in for Firebase In-App Messaging's CampaignProto.ThickContent (FIAM is not served here), as
// ModeComparator 2 orders campaigns: test campaigns first, then by priority.
package app.results;

public class ResultItem {
    public static class Priority {
        private final int value;

        public Priority(int value) {
            this.value = value;
        }

        public int position() {
            return value;
        }
    }

    private final boolean testCampaign;
    private final Priority priority;

    public ResultItem(boolean testCampaign, int priority) {
        this.testCampaign = testCampaign;
        this.priority = new Priority(priority);
    }

    public boolean isPinned() {
        return testCampaign;
    }

    public Priority details() {
        return priority;
    }
}
