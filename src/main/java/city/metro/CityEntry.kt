package city.metro

/** One city of the migration carousel: its name and the drawable shown for it. */
class CityEntry(@JvmField val name: String, @JvmField val imageRes: Int)
