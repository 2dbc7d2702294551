// Stand-in for androidx.core's InputConnectionCompat commit-content lambda (private to the
// library): the committed content is handed to the view's receive-content path.
package app.fragmentops

import android.content.ClipData
import android.os.Bundle
import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

object CommitContent {
    @JvmStatic fun a(view: View, info: InputContentInfoCompat, flags: Int, extras: Bundle?): Boolean {
        // Flags are ignored here; androidx first requests URI read permission when the grant flag
        // is set.
        val clip = ClipData(info.description, ClipData.Item(info.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(info.linkUri).setExtras(extras).build()
        return ViewCompat.performReceiveContent(view, payload) !== payload
    }
}
