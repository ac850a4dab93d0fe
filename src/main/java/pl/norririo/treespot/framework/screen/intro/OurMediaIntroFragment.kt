/*
 * Wires the five social and website icons of the our-media intro panel so that each tap opens its
 * ProjectSettings address outside the app through one shared helper.
 */
package pl.norririo.treespot.framework.screen.intro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework_core.ProjectSettings

class OurMediaIntroFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.intro_sliding_panel_our_media

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are set again on each view creation, after the superclass call, so they always
        // belong to the current view.
        requireView().findViewById<ImageView>(R.id.intro_facebook).setOnClickListener {
            openAppropriateUrl(ProjectSettings.FACEBOOK_SITE_URL)
        }

        requireView().findViewById<ImageView>(R.id.intro_instagram).setOnClickListener {
            openAppropriateUrl(ProjectSettings.INSTAGRAM_URL)
        }

        requireView().findViewById<ImageView>(R.id.intro_youtube).setOnClickListener {
            openAppropriateUrl(ProjectSettings.YOU_TUBE_URL)
        }

        requireView().findViewById<ImageView>(R.id.intro_www).setOnClickListener {
            openAppropriateUrl(ProjectSettings.WWW_URL)
        }

        requireView().findViewById<ImageView>(R.id.intro_pinterest).setOnClickListener {
            openAppropriateUrl(ProjectSettings.PINTEREST_URL)
        }
    }

    /**
     * Builds an ACTION_VIEW intent from the given address and starts it through the host activity,
     * so the system picks an app that can show it. When the fragment is detached, activity is null
     * and nothing starts.
     */
    private fun openAppropriateUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        activity?.startActivity(intent)
    }
}
