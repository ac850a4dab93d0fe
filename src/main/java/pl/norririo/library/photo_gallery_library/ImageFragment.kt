/*
 * Shows one gallery photo with an optional title and author, all read from the fragment arguments
 * that newInstance fills. When the view is created, an inner AsyncTask starts. It shows the
 * progress bar, loads the photo through Glide on a background thread, then hides the bar and puts
 * the drawable into the TouchImageView. Destroying the view cancels that task, and each step
 * checks for cancellation before it touches the view.
 */
package pl.norririo.library.photo_gallery_library

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.concurrent.ExecutionException
import pl.norririo.library.photo_gallery_library.model.Photo
import pl.norririo.library.photo_gallery_library.model.PhotoType

class ImageFragment : Fragment() {

    /**
     * Kept so that onDestroyView can cancel the running load; it stays null until onViewCreated.
     */
    private var downloadImage: DownloadImage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.photo_gallery_image_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        downloadImage = DownloadImage()
        // Expects arguments made by newInstance; without a Photo under this key the cast throws.
        // The load starts before the labels are filled.
        downloadImage!!.execute(arguments?.getSerializable(argsPhoto) as Photo)

        val photoTitle: TextView? = view.findViewById(R.id.title)
        val title: String = arguments?.getString(argsTitle) ?: ""
        // An empty or missing title hides the label rather than leaving a blank line; the author
        // below follows the same rule.
        if (title.isNotEmpty()) {
            photoTitle?.visibility = View.VISIBLE
            photoTitle?.text = title
        } else {
            photoTitle?.visibility = View.GONE
        }

        val photoAuthor: TextView? = view.findViewById(R.id.author)
        val author: String = arguments?.getString(argsAuthor) ?: ""
        if (author.isNotEmpty()) {
            photoAuthor?.visibility = View.VISIBLE
            photoAuthor?.text = author
        } else {
            photoAuthor?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Cancels with interruption; the isCancelled checks in the task then skip steps that would
        // call requireView after the view is gone.
        downloadImage?.cancel(true)
        super.onDestroyView()
    }

    @SuppressLint("StaticFieldLeak")
    inner class DownloadImage : AsyncTask<Photo, Void, Drawable?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            if (isCancelled) return
            val progressBar: ProgressBar = requireView().findViewById(R.id.progress)
            progressBar.visibility = View.VISIBLE
        }

        /**
         * Runs off the main thread, so it may block. submit() starts a Glide request and
         * target.get() waits for the drawable, with DiskCacheStrategy.ALL caching it on disk. Only
         * the first argument is used.
         */
        override fun doInBackground(vararg photo: Photo?): Drawable? {
            if (isCancelled) return null
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)

            val request: RequestBuilder<Drawable> = Glide.with(context!!)
                .asDrawable().apply(options)

            photo[0]?.let {
                // The PhotoType decides the cast: URL expects a String, FILE a File, RESOURCE an
                // Int resource id, DRAWABLE a Drawable. A mismatched pair throws
                // ClassCastException.
                val target: FutureTarget<Drawable> = when (it.type) {
                    PhotoType.URL -> request.load(it.file as String).submit()
                    PhotoType.FILE -> request.load(it.file as File).submit()
                    PhotoType.RESOURCE -> request.load(it.file as Int).submit()
                    PhotoType.DRAWABLE -> request.load(it.file as Drawable).submit()
                }

                try {
                    return target.get()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        override fun onPostExecute(drawable: Drawable?) {
            super.onPostExecute(drawable)
            if (isCancelled) return
            val progressBar: ProgressBar = requireView().findViewById(R.id.progress)
            progressBar.visibility = View.GONE

            // After the drawable is set, the scale type is switched to MATRIX and the zoom is
            // reset to 1 for the new image.
            drawable?.let {
                requireView().findViewById<TouchImageView>(R.id.image_view).setImageDrawable(it)
                requireView().findViewById<TouchImageView>(R.id.image_view).scaleType = ImageView.ScaleType.MATRIX
                requireView().findViewById<TouchImageView>(R.id.image_view).setZoom(1f)
            }


        }

    }

    companion object {

        private const val argsPhoto = "ARGS_PHOTO"
        private const val argsAuthor = "ARGS_AUTHOR"
        private const val argsTitle = "ARGS_TITLE"

        /**
         * Puts the photo, author and title in the argument bundle so they survive recreation;
         * onViewCreated reads them back under the same keys.
         */
        fun newInstance(photo: Photo, author: String, title: String): ImageFragment {
            val bundle = Bundle()
            bundle.putSerializable(argsPhoto, photo)
            bundle.putString(argsAuthor, author)
            bundle.putString(argsTitle, title)

            val imageFragment = ImageFragment()
            imageFragment.arguments = bundle
            return imageFragment
        }

    }

}
