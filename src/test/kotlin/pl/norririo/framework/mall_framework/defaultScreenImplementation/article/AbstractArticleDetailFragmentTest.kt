/*
 * Shows an article detail screen in a test host and checks what it binds. ArticleDetailFragment
 * supplies what AbstractArticleDetailFragment needs: a view model, a BaseArticleBinder over the
 * fragment's view, and a view built in code with the title, image and content ids. The test passes
 * item_id 6 in the arguments, waits on the host until the title is filled, then reads the three
 * views.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.mall_framework.FragmentTestHost
import pl.norririo.framework.mall_framework.MallTestDatabase
import pl.norririo.framework.mall_framework.binder.BaseArticleBinder
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.detail.AbstractArticleDetailFragment
import pl.norririo.framework.treespot_framework.R

/** The article screen of an app on the framework: the item id in the arguments picks the article. */
@RunWith(RobolectricTestRunner::class)
class AbstractArticleDetailFragmentTest {

    class ArticleDetailFragment : AbstractArticleDetailFragment() {
        /**
         * 0 names no layout; the view comes from the onCreateView override below.
         */
        override val layoutId = 0
        override val articleViewModel = object : AbstractArticleViewModel() {}
        /**
         * Lazy because view is null until onCreateView has run; the binder is created on first
         * use, and view!! throws if that use comes before the view exists.
         */
        override val articleBinder by lazy { BaseArticleBinder(view!!) }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
                LinearLayout(context).apply {
                    addView(TextView(context).also { it.id = R.id.title })
                    addView(ImageView(context).also { it.id = R.id.image })
                    addView(TextView(context).also { it.id = R.id.content })
                }
    }

    @Test
    fun theArticleOfTheItemIdIsShown() {
        MallTestDatabase.start(*MallTestDatabase.mall)
        val fragment = ArticleDetailFragment().apply { arguments = Bundle().apply { putInt("item_id", 6) } }

        FragmentTestHost.show(fragment)
        val title = fragment.view!!.findViewById<TextView>(R.id.title)
        // The article loads asynchronously, so the test waits for a non-empty title before it
        // reads any view; an earlier read would see the empty initial text.
        FragmentTestHost.idleUntil { title.text.isNotEmpty() }

        // The content is compared after trimming, so whitespace around the bound body does not
        // affect the check.
        assertEquals(listOf("Zupa dnia", "Minęło"), listOf(title.text.toString(),
                fragment.view!!.findViewById<TextView>(R.id.content).text.toString().trim()))
        // Article 6 has no thumbnail
        assertEquals(View.GONE, fragment.view!!.findViewById<View>(R.id.image).visibility)
    }
}
