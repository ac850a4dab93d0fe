/*
 * Builds one page fragment per id through the creator lambda, and sets each page's click listener
 * when that page resumes, when its view exists.
 */
package pl.norririo.library.photopager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ItemPagerAdapter(fm: FragmentManager,
                       private val creator: (Int) -> Fragment,
                       val ids: List<Int>,
                       internal val onItemClickWithId: ((Int, Int) -> Unit)? = null,
                       internal val onItemClick: ((Int) -> Unit)? = null) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return creator(ids[position]).apply {
            this.lifecycle.addObserver(object : LifecycleObserver {
                // Hooks the item clicks once the page's view exists
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    view?.setOnClickListener {
                        // With ids [7, 9], a click on page 1 calls onItemClickWithId(9, 1) and
                        // then onItemClick(1).
                        onItemClickWithId?.invoke(ids[position], position)
                        onItemClick?.invoke(position)
                    }
                }
            })
        }
    }

    override fun getCount() = ids.size
}
