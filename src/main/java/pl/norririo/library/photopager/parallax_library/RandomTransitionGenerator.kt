package pl.norririo.library.photopager.parallax_library

import android.view.animation.Interpolator

/**
 * Random pan-and-zoom transitions of com.flaviofaria:kenburnsview, each lasting duration ms.
 */
class RandomTransitionGenerator(duration: Long, interpolator: Interpolator) :
    com.flaviofaria.kenburnsview.RandomTransitionGenerator(duration, interpolator)
