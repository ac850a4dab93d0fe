/*
 * Turns the tourist intro panel into a navigation hub by attaching a click listener to each tile
 * once the view exists. Ten place-category tiles hand a category id and a localized title to the
 * hosting IntroActivity, which decides what screen to open. The events and news tiles skip that
 * check and build their own list-screen intents, each with a bundle naming the category type and
 * the loading task. All listeners assume the fragment is hosted by IntroActivity or at least
 * attached to a context.
 */
package pl.norririo.treespot.framework.screen.intro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.putCategoryId
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.ArticleListActivity
import pl.norririo.treespot.framework.screen.event.list.EventListActivity
import pl.norririo.treespot.framework_core.ProjectSettings

class ForTouristsIntroFragment : ArgumentProcessorFragment() {
    /**
     * Overrides the base class's layoutId with the tourist panel layout, which must contain every
     * tile id looked up below.
     */
    override val layoutId = R.layout.intro_sliding_panel_for_tourists

    /**
     * Listeners are attached only after super.onViewCreated, so requireView() returns the inflated
     * view here instead of throwing IllegalStateException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast to IntroActivity throws if the fragment sits in any other activity, and the
        // child-category check and the launch happen in that activity, not here.
        requireView().findViewById<FrameLayout>(R.id.intro_acommodation).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.ACOMMODATION_CATEGORY_ID,
                    getString(R.string.acommodation)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_gastronomy).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.GASTRONOMY_CATEGORY_ID,
                    getString(R.string.gastronomy)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_sanatoriums).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.SANATORIUMS_CATEGORY_ID,
                    getString(R.string.sanatoriums)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_recreation).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.RECREATION_CATEGORY_ID,
                    getString(R.string.recreation)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_horses_stud).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.HORSES_STUD_CATEGORY_ID,
                    getString(R.string.horses_studs)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_beauty_zone).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.BEAUTY_ZONE_CATEGORY_ID,
                    getString(R.string.beauty_zone)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_useful_services).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.USEFUL_SERVICES_CATEGORY_ID,
                    getString(R.string.useful_services)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_cities_and_communities).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.CITIES_AND_COMMUNITIES_CATEGORY_ID,
                    getString(R.string.cities_and_communities)
            )
        }

        // The title is taken straight from the string resource passed here, not from the category
        // id, so the id and the string must be kept in step by hand.
        requireView().findViewById<FrameLayout>(R.id.intro_regional_foods).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.REGIONAL_FOODS_CATEGORY_ID,
                    getString(R.string.mecyje_lubaczowskie)
            )
        }

        requireView().findViewById<FrameLayout>(R.id.intro_artists).setOnClickListener {
            (activity as IntroActivity).checkIfPlaceCategoryHasChildrenAndStartActivity(
                    ProjectSettings.ARTISTS_CATEGORY_ID,
                    getString(R.string.artists)
            )
        }

        // Events do not go through the child-category check; the list is loaded by category type
        // alone, so no category id is put in the bundle.
        requireView().findViewById<FrameLayout>(R.id.intro_events).setOnClickListener {
            requireContext().apply {
                // The put extensions are chained, each returning the Bundle, and the task key
                // selects LOAD_BY_CATEGORY_TYPE for the list screen.
                val bundle = Bundle().putCategoryType(CategoryType.EVENT)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE.key)

                val intent = Intent(this, EventListActivity::class.java)
                intent.putExtras(bundle)
                // Launched from the fragment's context through the startWithDefaultAnimation
                // extension rather than plain startActivity.
                startWithDefaultAnimation(intent)
            }
        }

        // News narrows the article list to one category, so it sets the ARTICLE type, the news
        // category id and the LOAD_BY_CATEGORY_ID task together.
        requireView().findViewById<FrameLayout>(R.id.intro_news).setOnClickListener {
            (activity as IntroActivity).apply {
                val bundle = Bundle()
                        .putCategoryType(CategoryType.ARTICLE)
                        .putCategoryId(ProjectSettings.NEWS_CATEGORY_ID)
                        .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID.key)

                // Here the IntroActivity itself is the context for the intent, unlike the events
                // tile, which uses requireContext().
                val intent = Intent(this, ArticleListActivity::class.java)
                intent.putExtras(bundle)
                startWithDefaultAnimation(intent)
            }
        }
    }
}
