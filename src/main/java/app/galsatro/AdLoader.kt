package app.galsatro

/**
 * A helper several callers share, told apart by kind (EventCounter takes one as a type, MapLoadTask
 * kind 7 hands data to its dataListener). Only the members those callers use.
 */
class AdLoader @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any? = null,
    @JvmField val payload: Any? = null,
    @JvmField val flag: Boolean = false
) {
    constructor(kind: Int, flag: Boolean) : this(kind, null, null, flag)

    @JvmField var dataListener: Any? = null

    /** The builder role of kind 19 (an in-app message action): its URL and button. */
    @JvmField var url: Any? = null
    @JvmField var button: Any? = null
}
