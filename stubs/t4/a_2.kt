package t4

/** Stand-in for a minified RxJava operator that holds its side callback in c. */
class a_2(@JvmField val c: Any?)
