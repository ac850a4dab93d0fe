/*
 * Shows a multimedia item's XXLARGE picture as a panorama once argument processing delivers the
 * Multimedia. When multimedia content is enabled in settings, it builds an id-filtered SQL query
 * asynchronously. It then fetches the content record and handles the result on the main thread. A
 * record with a non-zero id adds markers after the image loads. Otherwise, or with content
 * disabled, only the image is shown. The subscription goes into compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.panorama

import android.os.Bundle
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaContentSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.repository.MultimediaContentRepository
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.StatusListener
import pl.norririo.library.panorama_view.model.Marker
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseState

class PanoramaFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_panorama

    override fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {
        // The screen state is set to success at once, before any content query or image load runs.
        forceActivityState(ResponseState.SUCCESS)
        loadPanorama(multimedia)
    }

    fun loadPanorama(multimedia: Multimedia) {
        val imageUrl = UrlProvider.getItemPictureUrl(multimedia.id, ImageSize.XXLARGE)
        // This settings flag alone decides whether the database is queried for marker content.
        if (DatabaseApplication.settings.multimediaContentEnabled) {
            // The SQL is built asynchronously; the repository query starts only inside the
            // callback that receives the raw SQL.
            MultimediaContentSqlBuilder()
                    .withContent()
                    .filterById { FilterOption.EQ(it, multimedia.id) }
                    .buildSqlAsync { rawSql ->
                        MultimediaContentRepository()
                                .getAndConvertItem(rawSql)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(
                                        onError = {
                                            throw (it)
                                        },
                                        onSuccess = { content ->
                                            if (content.id != 0) {
                                            // A non-zero id is treated as a real content record;
                                            // the view must still exist when the result arrives,
                                            // or the !! throws.
                                            view!!.findViewById<PanoramaView>(R.id.panorama)
                                                    .setImage(imageUrl, object : StatusListener {
                                                        override fun onSuccess() {
                                                            // Markers are parsed and placed only after the image
                                                            // has loaded, so they are attached to a ready
                                                            // panorama.
                                                            val data = Gson().fromJson(content.content, PanoramaData::class.java)
                                                            val markers = ArrayList<Marker>()
                                                            data.markers.forEach {
                                                                // Each parsed marker is copied into a new Marker
                                                                // from its name, x and y.
                                                                markers.add(Marker(it.name, it.x, it.y))
                                                            }
                                                            // The north offset is stored as a Double but passed
                                                            // to the view as a Float.
                                                            view!!.findViewById<PanoramaView>(R.id.panorama)
                                                                    .setMarkers(data.northOffset.toFloat(), markers)
                                                        }

                                                        override fun onError() {

                                                        }
                                                    })
                                            }
                                            if (content.id == 0) {
                                                // An id of 0 gets the image with no markers and no
                                                // status listener.
                                                view!!.findViewById<PanoramaView>(R.id.panorama)
                                                        .setImage(imageUrl)
                                            }
                                        }
                                )
                                .also(compositeDisposable::add)
                    }
        } else {
            // With content disabled, no query runs and only the image is shown.
            view!!.findViewById<PanoramaView>(R.id.panorama)
                    .setImage(imageUrl)
        }
    }
}
