package marker

/** The empty object EventCounter's pool factory makes. */
class MarkerUpdateTask
