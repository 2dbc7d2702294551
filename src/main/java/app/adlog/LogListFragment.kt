/*
 * Lists the file names in the logger's "adlog" cache folder in ascending order, which puts the
 * daily files oldest first. Tapping a name opens the viewer with that name as the "fileName"
 * argument. The folder is read only when the view is created, so files added later appear only
 * after recreation.
 */
package app.adlog

import android.os.Bundle
import com.melvovio.isubway.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File

class LogListFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_log_list, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val logger = AdLogger.getInstance()
        // Gives the logger a context so contextRef can supply the cache folder.
        context?.let { logger.setContext(it) }
        val logDir = File(logger.contextRef.get()?.cacheDir, "adlog")
        // A missing folder makes listFiles return null, which becomes an empty list.
        val logFiles = logDir.listFiles()?.map { it.name }?.sorted() ?: emptyList()
        val adapter = LogListAdapter(logFiles) { fileName ->
            NavHostFragment.findNavController(this).navigate(
                R.id.action_logListFragment_to_logViewerFragment,
                Bundle().apply { putString("fileName", fileName) }
            )
        }
        recyclerView.adapter = adapter

        return view
    }
}
