/*
 * Assembles an activity's view hierarchy from layout resources: the with* calls record optional
 * parts, and inflate() builds them around the main layout. The main layout, optionally placed
 * inside a base layout and led by a toolbar, forms the base view. An enabled sliding panel wraps
 * that base view, and an enabled drawer becomes the outermost parent. Every with* call must come
 * before inflate(), because inflate() reads the recorded settings only when it runs.
 */
package pl.norririo.framework.core.coreInflater

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import pl.norririo.framework.core.extensions.isPortrait
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.library.residingmenu.CustomResideMenu

class CoreInflater(private val context: Context) {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    var baseView: ViewGroup? = null
    var toolbarView: View? = null
    var slidingPanelView: FullScreenAwareSlidingPanel? = null
    var navigationDrawerView: ViewGroup? = null
    var resideMenu: CustomResideMenu? = null
    var mainView: ViewGroup? = null

    /**
     * Each pair holds an enabled flag and the layout id or ids that inflate() uses; for two-id
     * parts, the first is the container layout and the second its content.
     */
    private var slidingPanel: Pair<Boolean, Pair<Int, Int>> = false to (0 to 0)
    private var navigationDrawer: Pair<Boolean, Pair<Int, Int>> = false to (0 to 0)
    private var toolbar: Pair<Boolean, Int> = false to 0
    private var baseLayout: Pair<Boolean, Int> = false to 0

    /**
     * The has* setters change only the flag and keep the stored ids, so enabling a part without
     * its with* call leaves its id at 0.
     */
    var hasNavigationDrawer: Boolean
        get() = navigationDrawer.first
        set(value) {
            navigationDrawer = value to navigationDrawer.second
        }

    var hasToolbar: Boolean
        get() = toolbar.first
        set(value) {
            toolbar = value to toolbar.second
        }
    var hasSlidingPanel: Boolean
        get() = slidingPanel.first
        set(value) {
            slidingPanel = value to slidingPanel.second
        }
    /**
     * Derived from resideMenu: setting false drops the menu, and setting true changes nothing,
     * since only withResidingMenu creates one.
     */
    var hasResideMenu: Boolean
        get() = resideMenu != null
        set(value) {
            if (!value) {
                resideMenu = null
            }
        }
    var hasBaseLayout: Boolean
        get() = baseLayout.first
        set(value) {
            baseLayout = value to baseLayout.second
        }


    /**
     * Creates the menu right away, but only when the context is an AppCompatActivity and
     * isPortrait() holds; otherwise nothing changes. A value of -1 means the argument was not
     * given.
     */
    fun withResidingMenu(leftLayout: Int = -1, rightLayout: Int = -1, menuBackgroundRes: Int = -1, scaleValue: Float = .5f): CoreInflater {
        if (context is AppCompatActivity && context.isPortrait()) {
            resideMenu = CustomResideMenu(this.context, leftLayout, rightLayout)
            resideMenu?.setScrollMargin(100)
            resideMenu?.setScaleValue(scaleValue)
            if (menuBackgroundRes != -1)
                resideMenu?.setMenuBackground(menuBackgroundRes)
            // setSwipeDirectionDisable is called with 0 for a missing left layout and with 1 for a
            // missing right one.
            if (leftLayout == -1)
                resideMenu?.setSwipeDirectionDisable(0)
            if (rightLayout == -1)
                resideMenu?.setSwipeDirectionDisable(1)

        }
        return this
    }


    fun withBaseLayout(@LayoutRes baseLayoutId: Int): CoreInflater {
        baseLayout = true to baseLayoutId
        return this
    }
    fun withSlidingPanel(@LayoutRes slidingPanelLayout: Int, @LayoutRes slidingPanelContent: Int): CoreInflater {
        slidingPanel = true to (slidingPanelLayout to slidingPanelContent)
        return this
    }
    fun withNavigationDrawer(@LayoutRes drawerLayout: Int, @LayoutRes drawerContent: Int): CoreInflater {
        navigationDrawer = true to (drawerLayout to drawerContent)
        return this
    }
    fun withToolbar(@LayoutRes toolbarLayout: Int): CoreInflater {
        toolbar = true to toolbarLayout
        return this
    }


    fun inflate(@LayoutRes mainLayout: Int): ViewGroup? {

        // With a base layout, the main layout is inflated into it and the base layout becomes
        // baseView; otherwise the main layout's root is baseView itself.
        val mainBaseView: ViewGroup? = if (baseLayout.first) {
            val baseLayoutView = layoutInflater.inflate(baseLayout.second, null) as ViewGroup
            mainView = createMainContent(baseLayoutView, toolbar, mainLayout)
            baseLayoutView
        } else {
            mainView = createMainContent(null, toolbar, mainLayout)
            mainView
        }
        baseView = mainBaseView


        // The drawer has no parent yet, so addOrSetRoot simply returns it.
        val drawerView: ViewGroup? = if (navigationDrawer.first) {
            val drawerLayoutView = createDrawerLayout(navigationDrawer.second)
            navigationDrawerView = drawerLayoutView
            addOrSetRoot(null, drawerLayoutView)
        } else {
            null
        }

        val rootView: ViewGroup = if (slidingPanel.first) {
            val slidingView = createSlidingPanel(slidingPanel.second)
            // Index 0 puts the base view before the panel content that createSlidingPanel already
            // appended. The panel layout's root must be a FullScreenAwareSlidingPanel, or the cast
            // throws.
            slidingView.addView(baseView, 0)
            slidingPanelView = slidingView as FullScreenAwareSlidingPanel
            // With a drawer, the panel is inserted at index 0 of the drawer, and the drawer is
            // returned as the root.
            addOrSetRoot(drawerView, slidingView)
        } else {
            addOrSetRoot(drawerView, this.baseView as ViewGroup)
        }

        // When a reside menu exists on an activity, the hierarchy is set as the content view here
        // and null is returned, so callers must not set the content themselves.
        if (resideMenu != null) {
            if (context is AppCompatActivity) {
                context.setContentView(rootView)
                resideMenu?.attachToActivity(context as Activity)
                return null
            }
        }

        return rootView
    }

    private fun createMainContent(baseView: ViewGroup?, toolbar: Pair<Boolean, Int>, mainLayout: Int): ViewGroup {
        // With a non-null baseView, LayoutInflater attaches the layout and returns baseView
        // itself, so the toolbar then goes at index 0 of the base layout. With null, the main
        // layout's root is returned and must be a ViewGroup.
        val mainLayoutView = layoutInflater.inflate(mainLayout, baseView) as ViewGroup

        if (toolbar.first) {
            toolbarView = createToolbar(toolbar.second, mainLayoutView)
            mainLayoutView.addView(toolbarView, 0)

        }
        return mainLayoutView
    }

    private fun createToolbar(toolbarIId: Int, mainLayoutView: ViewGroup): View {
        // attachToRoot false uses the parent only for layout params; the caller adds the view
        // itself.
        return layoutInflater.inflate(toolbarIId, mainLayoutView, false)
    }

    private fun createDrawerLayout(navigationIds: Pair<Int, Int>): ViewGroup {
        val drawerLayoutView = layoutInflater.inflate(navigationIds.first, null) as ViewGroup
        // The content is attached as the last child of the drawer container.
        layoutInflater.inflate(navigationIds.second, drawerLayoutView, true)
        return drawerLayoutView
    }

    private fun createSlidingPanel(slidingIds: Pair<Int, Int>): ViewGroup {
        val slidingLayouts = layoutInflater.inflate(slidingIds.first, null) as ViewGroup
        slidingLayouts.addView(layoutInflater.inflate(slidingIds.second, slidingLayouts, false))
        return slidingLayouts
    }

    /**
     * Without a root, viewGroup itself is returned. Otherwise it is inserted at position, or
     * appended when asLast is set (a root with 2 children gives pos 2), and the root is returned.
     */
    private fun addOrSetRoot(rootLayout: ViewGroup?, viewGroup: ViewGroup, position: Int = 0, asLast: Boolean = false): ViewGroup {
        var pos = position
        if (asLast && rootLayout != null) {
            pos = rootLayout.childCount
        }
        if (rootLayout == null)
            return viewGroup
        rootLayout.addView(viewGroup, pos)
        return rootLayout
    }

}
