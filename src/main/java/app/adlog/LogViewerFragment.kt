/*
 * Shows the text of the log file named by the "fileName" argument and can send that text through a
 * share chooser. Two buttons change the text size through TextSizeListener, which writes back to
 * textSize.
 */
package app.adlog

import android.content.Intent
import android.os.Bundle
import com.melvovio.isubway.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.File

class LogViewerFragment : Fragment() {
    /**
     * Shared with TextSizeListener; each new fragment instance starts at 16.
     */
    var textSize = 16f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_log_viewer, container, false)
        val logText = view.findViewById<TextView>(R.id.log_text)
        logText.textSize = textSize
        val fileName = arguments?.getString("fileName")
        // Without a fileName argument this is null, and the TextView shows nothing.
        val logFile = fileName?.let { name ->
            val logger = AdLogger.getInstance()
            context?.let { logger.setContext(it) }
            File(File(logger.contextRef.get()?.cacheDir, "adlog"), name).let {
                if (it.exists()) it.readText() else "Log file not found."
            }
        }
        logText.text = logFile

        view.findViewById<Button>(R.id.share_button).setOnClickListener {
            fileName?.let { name ->
                val shareFile = File(File(requireContext().cacheDir, "adlog"), name)
                // If the file has been removed since it was listed, for example by pruning, the
                // tap does nothing.
                if (shareFile.exists()) {
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, name)
                        // The whole file is sent as plain text, not as an attachment.
                        putExtra(Intent.EXTRA_TEXT, shareFile.readText())
                    }
                    startActivity(Intent.createChooser(shareIntent, "Share log file"))
                }
            }
        }

        // Mode 0 makes the text bigger and mode 1 makes it smaller.
        view.findViewById<Button>(R.id.text_size_increase).setOnClickListener(TextSizeListener(this, logText, 0))

        view.findViewById<Button>(R.id.text_size_decrease).setOnClickListener(TextSizeListener(this, logText, 1))

        return view
    }
}
