package pl.norririo.treespot.framework.screen

import android.widget.ViewAnimator
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Host setup: Robolectric's own ViewAnimator shadow keeps the displayed child apart from the
 * field TextSwitcher.setText reads, so a second text went to the hidden view. This shadow
 * replaces it and lets Android's ViewAnimator run as on a phone (robolectric.properties).
 */
@Implements(ViewAnimator::class)
class RealViewAnimator : ShadowViewGroup()
