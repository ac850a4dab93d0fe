/*
 * Shows one photo in a ZoomageView and loads it with Glide. newInstance packs the position, photo,
 * scale type and zoom flag into the fragment arguments. On first creation, onViewCreated reads
 * those settings from the arguments; after recreation it restores them, and the placeholder, from
 * saved state instead. It then builds a Glide request that matches the photo's type.
 * onSaveInstanceState writes the same values back, so setPlaceholder only changes the request if
 * it is called before onViewCreated runs.
 */
package pl.norririo.library.photopager

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.ImageView.ScaleType.CENTER_CROP
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import java.io.File
import pl.norririo.library.photopager.model.Photo
import pl.norririo.library.photopager.model.PhotoType
import pl.norririo.library.photopager.zoom_image_view.ZoomageView

class ImageFragment : Fragment() {

    /**
     * Page index, which is kept across recreation through saved state.
     */
    private var position = 0
    private var file: Photo? = null
    private var scaleType : ImageView.ScaleType = CENTER_CROP
    private var zoomEnabled : Boolean = false
    /**
     * When null, no placeholder option is added. The value is never put in the arguments, so it
     * survives recreation only through saved state.
     */
    private var placeholderRes : Int? = null

    companion object {
        private val TAG = ImageFragment::class.java.simpleName
        /**
         * Argument keys are prefixed with the class's simple name; "$TAG" + "POSITION" gives the
         * same string as TAG + "POSITION".
         */
        private val POSITION = "$TAG" + "POSITION"
        private val ARGS_MULTIMEDIA_FILE = "$TAG" + "ARGS_MULTIMEDIA_FILE"
        private val ARGS_ZOOM = "$TAG" + "ARGS_ZOOM"
        private val ARGS_SCALE_TYPE = "$TAG" + "ARGS_SCALE_TYPE"

        private val SAVED_PLACEHOLDER = TAG + "SAVED_PLACEHOLDER"
        private val SAVED_POSITION = TAG + "SAVED_POSITION"
        private val SAVED_SCALE_TYPE = TAG + "SAVED_SCALE_TYPE"
        private val SAVED_ZOOM = TAG + "SAVED_ZOOM"

        /**
         * Stores the settings as arguments rather than fields, so they outlive recreation by the
         * framework. The Photo and the ScaleType enum are put in as Serializable values.
         */
        fun newInstance(position: Int, file: Photo, scaleType: ScaleType, zoomEnabled: Boolean): ImageFragment {
            val b = Bundle()
            b.putInt(POSITION, position)
            b.putSerializable(ARGS_MULTIMEDIA_FILE, file)
            b.putBoolean(ARGS_ZOOM, zoomEnabled)
            b.putSerializable(ARGS_SCALE_TYPE, scaleType)
            return ImageFragment().apply { this.arguments = b }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(savedInstanceState == null){
            // getInt returns 0 for a missing key, so a missing position and null arguments both
            // end as 0.
            position = (if (arguments?.getInt(POSITION) != null) arguments?.getInt(POSITION)!! else 0)
            // A missing scale type falls back to CENTER_CROP, which is the same as the field's
            // initial value.
            scaleType = (if (arguments?.getSerializable(ARGS_SCALE_TYPE) != null) arguments?.getSerializable(ARGS_SCALE_TYPE) as ScaleType else CENTER_CROP)
            zoomEnabled = (if (arguments?.getBoolean(ARGS_ZOOM) != null) arguments?.getBoolean(ARGS_ZOOM)!! else false)
        }

        // Each saved value is restored only if its key exists; a missing key leaves the field's
        // current value in place.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(SAVED_PLACEHOLDER)){
                this.placeholderRes = savedInstanceState.getInt(SAVED_PLACEHOLDER)
            }

            if(savedInstanceState.containsKey(SAVED_POSITION)){
                this.position = savedInstanceState.getInt(SAVED_POSITION)
            }

            if(savedInstanceState.containsKey(SAVED_SCALE_TYPE)){
                this.scaleType = savedInstanceState.getSerializable(SAVED_SCALE_TYPE) as ScaleType
            }

            if(savedInstanceState.containsKey(SAVED_ZOOM)){
                this.zoomEnabled = savedInstanceState.getBoolean(SAVED_ZOOM)
            }
        }

        // The photo is always read from the arguments, never from saved state, and this happens on
        // both fresh creation and recreation.
        if(arguments?.containsKey(ARGS_MULTIMEDIA_FILE) == true){
            this.file = (if (arguments?.getSerializable(ARGS_MULTIMEDIA_FILE) != null) arguments?.getSerializable(ARGS_MULTIMEDIA_FILE) else null) as Photo?
        }

        val builder : RequestBuilder<Drawable> =
            if(file != null){
                // The runtime class of the stored value must match its type: String for URL, File
                // for FILE, Int for RESOURCE and Drawable for DRAWABLE. For example, a URL paired
                // with a File fails the cast with ClassCastException.
                when(file!!.type){
                    PhotoType.URL -> Glide.with(this).load(file!!.file as String)
                    PhotoType.FILE -> Glide.with(this).load(file!!.file as File)
                    PhotoType.RESOURCE -> Glide.with(this).load(file!!.file as Int)
                    PhotoType.DRAWABLE -> Glide.with(this).load(file!!.file as Drawable)
                }
            }else{
                Glide.with(this).load("")
            }

        // The placeholder option is applied only when placeholderRes is set; otherwise the builder
        // passes through unchanged before the cross-fade is added.
        builder.let {
            if(placeholderRes != null)
                it.apply(RequestOptions().placeholder(placeholderRes ?: 0))
            else
                it
        }.transition(DrawableTransitionOptions.withCrossFade()).into(requireView().findViewById<ZoomageView>(R.id.photo))
        // One flag controls both pinch-zoom and panning.
        requireView().findViewById<ZoomageView>(R.id.photo).isZoomable = zoomEnabled
        requireView().findViewById<ZoomageView>(R.id.photo).isTranslatable = zoomEnabled

        requireView().findViewById<ZoomageView>(R.id.photo).scaleType = scaleType
    }

    /**
     * The placeholder is written only when it is set, which is why the restore code checks
     * containsKey before reading it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if(placeholderRes != null)
            outState.putInt(SAVED_PLACEHOLDER, placeholderRes!!)

        outState.putInt(SAVED_POSITION, this.position)
        outState.putSerializable(SAVED_SCALE_TYPE, this.scaleType)
        outState.putBoolean(SAVED_ZOOM, this.zoomEnabled)
    }

    /**
     * Has no effect on an image that is already loaded; it must be called before onViewCreated
     * builds the request.
     */
    fun setPlaceholder(noPhotoRes: Int?) {
        placeholderRes = noPhotoRes
    }
}
