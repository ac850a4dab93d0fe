/*
 * Base class for Maps info window adapters whose views show an image loaded through Glide.
 * Subclasses supply the info window views and call loadImageFromFile or loadImageFromUrl with the
 * marker being shown. Both build a center-cropped bitmap request with full disk caching, then go
 * through getListener. Once an image arrives, getListener shows the marker's info window again, so
 * the adapter is called once more.
 */
package library.admistad.pl.map_library.Marker

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import java.io.File

/**
 * Subclasses must implement the GoogleMap.InfoWindowAdapter methods.
 */
abstract class ImageInfoWindowAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {

    protected val layoutInflater = LayoutInflater.from(context)


    fun loadImageFromFile(file: File, target: ImageView, marker: Marker) {
        val options = RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        val builder = Glide.with(context)
            .asBitmap()
            .load(file)
            .apply(options)

        getListener(builder, marker).into(target)
    }

    fun loadImageFromUrl(url: String, target: ImageView, marker: Marker) {
        val options = RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        val builder = Glide.with(context)
            .asBitmap()
            .load(url)
            .apply(options)

        getListener(builder, marker).into(target)
    }

    /**
     * Called from the load methods, so the Handler binds to the calling thread's Looper; that
     * thread must have one.
     */
    fun getListener(requestBuilder: RequestBuilder<Bitmap>, marker: Marker): RequestBuilder<Bitmap> {
        val handler = Handler()
        return requestBuilder
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide handle the failure on the target as usual.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean) = false

                // A memory-cache hit skips the re-show. Otherwise the re-show would call the
                // adapter again, start a new load and repeat without end; the second load hits
                // memory and breaks the cycle.
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // Re-show the info window so it is redrawn with the freshly loaded image
                    if (dataSource != DataSource.MEMORY_CACHE) {
                        // Posting delays the re-show until after the current Glide callback has
                        // returned.
                        handler.post(object : Runnable {
                                override fun run() {
                                    marker.showInfoWindow()
                                }
                            }

                        )
                    }

                    // Returning false lets Glide still set the bitmap into the target ImageView.
                    return false
                }
            })
    }
}
