package app.migration

import android.content.Context
import city.metro.CityMetroData

/** MigrationFragmentState calls the static CityMetroData.buildTitle through its instance. */
fun CityMetroData.buildTitle(context: Context?): String = CityMetroData.buildTitle(context)
