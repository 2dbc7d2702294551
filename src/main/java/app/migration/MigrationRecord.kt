/*
 * Holds one migration row whose fields mirror the status table columns, with hadTrial as a
 * Boolean. toString prints every field under the label MigrationData, not the class name.
 */
package app.migration

data class MigrationRecord(
    val id: Int,
    val packageName: String,
    val appName: String,
    val spsCity: String,
    val status: Int,
    val name: String?,
    val hadTrial: Boolean,
    val type: String?,
    val endTime: Long,
    val startTime: Long,
) {
    override fun toString(): String {
        return "MigrationData(id=" + id + ", packageName='" + packageName + "', appName=" + appName +
            ", spsCity=" + spsCity + ", status=" + status + ", name=" + name + ", hadTrial=" + hadTrial +
            ", type=" + type + ", endTime=" + endTime + ", startTime=" + startTime + ")"
    }
}
