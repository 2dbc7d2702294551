package app.debug

/** Debug switches the schematic map view reads when it is built. */
object DebugFlags {
    /** Lets a desktop browser inspect the map page of every map view built while it is set. */
    @JvmField var webDebuggingEnabled = false
}
