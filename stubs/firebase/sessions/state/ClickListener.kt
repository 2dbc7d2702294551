package firebase.sessions.state

import kotlinx.coroutines.flow.FlowCollector

/** Stand-in for a Firebase Sessions flow collector whose suspended emit resumes through CollectEmitContinuation. */
abstract class ClickListener : FlowCollector<Any?>
