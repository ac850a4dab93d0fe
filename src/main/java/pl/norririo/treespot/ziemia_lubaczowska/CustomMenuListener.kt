package pl.norririo.treespot.ziemia_lubaczowska

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putTitle
import pl.norririo.framework.core.extensions.putURL
import pl.norririo.framework.core.extensions.putVersion
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryIds
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putSlug
import pl.norririo.framework.treespot_framework.navigationDrawer.TreespotNavigator
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.framework.screen.general.AboutAppActivity
import pl.norririo.treespot.framework.screen.general.WebViewActivity
import pl.norririo.treespot.framework.screen.listCategory.legacy.CategoryLegacyTripListActivity
import pl.norririo.treespot.framework.screen.place.placeList.PlaceListActivity
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.settings.SettingsActivity
import pl.norririo.treespot.framework.screen.weather.WeatherActivity
import pl.norririo.treespot.framework_core.ProjectSettings

@Generated(isImplementedInPlugin = false)
class CustomMenuListener : TreespotNavigator(BaseTreespotApplication.settings.introActivityClass) {
    override fun initCustomViews(context: Context, activityView: View, clear: Boolean) {
        super.initCustomViews(context, activityView, clear)

        with(activityView) {
            findViewById<View>(R.id.drawer_weather)?.setOnClickListener {
                clearStackStartIntro(context)
                context.startWithDefaultAnimation(Intent(context, WeatherActivity::class.java))
            }

            findViewById<View>(R.id.drawer_news)?.setOnClickListener {
                clearStackStartIntro(context)
                Bundle()
                        .putCategoryType(CategoryType.ARTICLE)
                        .putCategoryId(ProjectSettings.NEWS_CATEGORY_ID)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key)
                        .let { bundle ->
                            Intent(context, ArticleListActivity::class.java).apply {
                                putExtras(bundle)
                            }
                        }.let { context.startWithDefaultAnimation(it) }
            }

            findViewById<View>(R.id.drawer_for_tourist)?.setOnClickListener {
                clearStackStartIntro(context)
                Bundle()
                        .putCategoryIds(ProjectSettings.FOR_TOURISTS_CATEGORY_IDS)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS.key)
                        .putTitle(context.getString(R.string.for_tourist))
                        .let { bundle ->
                            Intent(context, PlaceListActivity::class.java).apply {
                                putExtras(bundle)
                            }
                        }.let { context.startWithDefaultAnimation(it) }
            }

            findViewById<View>(R.id.drawer_meet_us)?.setOnClickListener {
                clearStackStartIntro(context)
                Bundle()
                        .putCategoryIds(ProjectSettings.MEET_US_CATEGORY_IDS)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS.key)
                        .putTitle(context.getString(R.string.meet_us))
                        .let { bundle ->
                            Intent(context, PlaceListActivity::class.java).apply {
                                putExtras(bundle)
                            }
                        }.let { context.startWithDefaultAnimation(it) }
            }

            findViewById<View>(R.id.drawer_west_energy)?.setOnClickListener {
                clearStackStartIntro(context)
                Bundle()
                        .putCategoryType(CategoryType.ARTICLE)
                        .putCategoryId(ProjectSettings.WEST_ENERGY_CATEGORY_ID)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key)
                        .let { bundle ->
                            Intent(context, ArticleListActivity::class.java).apply {
                                putExtras(bundle)
                            }
                        }.let { context.startWithDefaultAnimation(it) }
            }
        }
    }

    override val onEventClick: (Context) -> Unit = { context ->
        Bundle()
                .putCategoryType(CategoryType.EVENT)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key)
                .let { bundle ->
                    Intent(context, EventListActivity::class.java).apply {
                        putExtras(bundle)
                    }
                }.let { context.startWithDefaultAnimation(it) }
    }

    override val onTripClick: (Context) -> Unit = { context ->
        Bundle()
                .putCategoryType(CategoryType.TRIP)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key, 1)
                .let { bundle ->
                    Intent(context, CategoryLegacyTripListActivity::class.java).apply {
                        putExtras(bundle)
                    }
                }.let { context.startWithDefaultAnimation(it) }
    }

    override val onPlannerClick: (Context) -> Unit = { context ->
        context.startWithDefaultAnimation(Intent(context, PlannerActivity::class.java))
    }

    override val onAboutClick: (Context) -> Unit = { context ->
        Bundle()
                .putTitle(context.getString(R.string.about_application))
                .putVersion("1.0.8")
                .putSlug("app-info")
                .let { data ->
                    context.startWithBundle(data, AboutAppActivity::class.java)
                }
    }
    override val onSettingsClick: (Context) -> Unit = { context ->
        context.startWithDefaultAnimation(Intent(context, SettingsActivity::class.java))
    }
    override val onPolicyPrivacyClick: (Context) -> Unit = { context ->
        Bundle()
                .putTitle(context.getString(R.string.policy_privacy))
                .putURL("http://vendor.example/privacy-policy")
                .let { data ->
                    context.startWithBundle(data, WebViewActivity::class.java)
                }
    }
}
