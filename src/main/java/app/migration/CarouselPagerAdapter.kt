/*
 * Supplies the carousel's pages, one for each city entry, each an inflated layout showing the
 * city's image and name. The pager calls instantiateItem to build and attach a page and
 * destroyItem to remove it. The page view itself is the key object, which isViewFromObject
 * compares by equality.
 */
package app.migration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import city.metro.CityEntry
import com.melvovio.isubway.R

class CarouselPagerAdapter(val items: List<CityEntry>, val context: Context) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val view = LayoutInflater.from(this.context).inflate(R.layout.layout_migration_map_carousel, container, false)

        val image: ImageView = view.findViewById(R.id.city_image)
        val text: TextView = view.findViewById(R.id.city_text)

        image.setImageResource(item.imageRes)
        text.text = item.name

        // The view has to be attached here because inflate was given false, so it is not yet in
        // the container.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }
}
