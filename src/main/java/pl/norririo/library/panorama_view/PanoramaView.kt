/*
 * A FrameLayout that loads a panorama image off the main thread, then shows it on an OpenGL
 * surface view with a transparent layer of marker "cloud" views on top. Construction reads the XML
 * attributes and calls startRender, which resets all children and state, adds a progress bar and
 * error text, and starts a DownloadTask when both a photo and an object resource are set. The task
 * loads the image through Glide; on success initPanoramaView builds the surface view, turns stored
 * markers into raw markers and adds the marker layer. The renderer then calls updatePos for each
 * marker to create or place its cloud, and a handler loop polls cloudCreator every 400 ms until
 * the view is detached.
 */
package pl.norririo.library.panorama_view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import pl.norririo.library.panorama_view.model.Marker
import pl.norririo.library.panorama_view.model.Photo
import pl.norririo.library.panorama_view.model.PhotoType
import pl.norririo.library.panorama_view.model.RawMarker
import pl.norririo.library.panorama_view.util.RecalculatePointPosition
import pl.norririo.library.panorama_view.viewer.CloudCreator
import pl.norririo.library.panorama_view.viewer.GameRenderer
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Only an XML-style constructor exists, so an AttributeSet is always required.
 */
class PanoramaView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    private var mPanoramaGLSurfaceView: PanoramaGLSurfaceView? = null
    private var mMarkerLayout: FrameLayout? = null
    private var downloadTask: DownloadTask? = null

    /**
     * Degrees passed to the surface view, derived from the public setMarkers' northOffset: 0.25
     * gives (360 * 0.75).toInt() = 270.
     */
    private var northRotation: Int = 0

    private var progress: ProgressBar? = null
    private var errorText: TextView? = null
    private var drawable: Drawable? = null
    private var statusListener: StatusListener? = null
    /**
     * Delay in milliseconds between cloudCreator.checkIfContains polls.
     */
    private val INTERVAL = 400

    /**
     * Renderer-facing markers with computed positions and ids; markers below holds the caller's
     * unconverted input, kept so it can be converted once an image exists.
     */
    private var rawMarkers = mutableListOf<RawMarker>()
    private var markers: List<Marker> = mutableListOf()
    private val cloudCreator: CloudCreator = CloudCreator(context)
    private val downloadHandler = Handler()
    /**
     * Keeps updatePos from posting the polling runnable more than once; reset on detach so polling
     * can restart.
     */
    private var runnableRunning = false
    private var objectResource = R.raw.sphere
    private var photo: Photo? = null
    /**
     * Reposts itself on every run, so it keeps polling until removeCallbacks in
     * onDetachedFromWindow.
     */
    private val runnable = object : Runnable {
        override fun run() {
            cloudCreator.checkIfContains()
            downloadHandler.postDelayed(this, INTERVAL.toLong())
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PanoramaView)

        // -1 marks an absent attribute; when object_resource is missing this replaces the
        // R.raw.sphere default with -1, and startRender then logs instead of loading.
        val imageResource = typedArray.getResourceId(R.styleable.PanoramaView_image_resource, -1)
        objectResource = typedArray.getResourceId(R.styleable.PanoramaView_object_resource, -1)
        if (imageResource != -1)
            photo = Photo(PhotoType.RESOURCE, imageResource)

        startRender()
    }

    private fun startRender() {
        // The marker layer is cleared before removeAllViews detaches it, the cloud map is emptied
        // so updatePos recreates clouds, and drawable is nulled so marker setters wait for the new
        // image.
        mMarkerLayout?.removeAllViews()
        removeAllViews()
        cloudCreator.viewHashMap.clear()
        rawMarkers.clear()
        drawable = null
        progress = ProgressBar(context)
        errorText = TextView(context)
        // Both views share one centered LayoutParams instance.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        progress?.layoutParams = params
        errorText?.layoutParams = params

        errorText?.setText(R.string.downloading_error_occurred)
        errorText?.setTextSize(15f)
        errorText?.visibility = View.GONE

        addView(progress)
        addView(errorText)

        // With a null photo and a valid object resource neither branch runs and nothing is loaded.
        when {
            photo != null && objectResource != -1 -> initGLSurfaceView()
            objectResource == -1 -> Log.e("", "Object resource is NOT implemented!")
        }
    }

    /**
     * Only starts the download; the surface view is built later from onPostExecute. A new
     * DownloadTask is needed each time because an AsyncTask instance can execute once.
     */
    private fun initGLSurfaceView() {

        progress?.visibility = View.VISIBLE
        downloadTask = DownloadTask()
        photo?.let {
            downloadTask?.execute(it)
        }
    }

    /**
     * Stops the pending download and the polling loop so neither outlives the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelDownloadTask()
        downloadHandler.removeCallbacks(runnable)
        runnableRunning = false
    }

    private fun cancelDownloadTask() {
        if (downloadTask != null) {
            if (downloadTask != null)
                downloadTask?.cancel(true)
        }
    }

    /**
     * The surface view must exist before setMarkers so its raw markers reach it; startRendering
     * then adds it and the marker layer as children.
     */
    private fun initPanoramaView(drawable: Drawable) {
        this.drawable = drawable
        mPanoramaGLSurfaceView = PanoramaGLSurfaceView(context, objectResource, drawable, northRotation)
        setMarkers(drawable, false)
        startRendering()
    }

    /**
     * Marker positions are scaled against the loaded drawable, so this needs a non-null drawable;
     * with a null one the markers stay stored until an image loads. Each call gives every marker a fresh random id, so
     * existing clouds no longer match by id.
     */
    private fun setMarkers(drawable: Drawable?, clear: Boolean) {
        if (drawable == null)
            return
        if (clear)
            rawMarkers.clear()
        // Maps each marker's x, y onto the loaded drawable for the current object resource through
        // calculateByScale.
        val position = RecalculatePointPosition(
                context,
                drawable!!,
                objectResource)
        markers.forEach {
            rawMarkers.add(RawMarker(it.name, position.calculateByScale(it.x, it.y), UUID.randomUUID().toString()))
        }
        // The whole accumulated list is pushed, including any raw markers kept when clear is
        // false.
        mPanoramaGLSurfaceView?.setRawMarkers(rawMarkers)
        mPanoramaGLSurfaceView?.setNorthRotation(northRotation)
    }

    private fun startRendering() {
        addView(mPanoramaGLSurfaceView)

        mMarkerLayout = FrameLayout(context)
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mMarkerLayout?.layoutParams = params
        addView(mMarkerLayout)
        mMarkerLayout?.setBackgroundColor(Color.TRANSPARENT)
        mPanoramaGLSurfaceView?.setRawMarkers(rawMarkers)
        mPanoramaGLSurfaceView?.setViews(cloudCreator.viewHashMap)
        mPanoramaGLSurfaceView?.setMarkerLayout(mMarkerLayout)

        // The cast requires the view's context to be an Activity; execute runs the renderer's
        // batch on the UI thread.
        mPanoramaGLSurfaceView?.setUpdatePosListener(object : GameRenderer.OnUpdatePosListener {
            override fun execute(runnables: List<Runnable>) {
                (context as Activity).runOnUiThread { runnables.forEach { it.run() } }
            }

            override fun updatePos(pos: FloatArray, rawMarker: RawMarker, scale: Float) {
                cloudCreator.scale = scale
                // Clouds shrink as scale grows: scale 0.25 gives 2.0, scale 1 gives 0.5.
                val localScale = 0.5f / scale

                var view: View? = null
                if (!cloudCreator.viewHashMap.containsKey(rawMarker.id)) {
                    // A new cloud is only added here; it gets positioned on a later update
                    view = cloudCreator.createCloud(rawMarker)
                    mMarkerLayout?.addView(view)
                    return
                } else {
                    view = cloudCreator.viewHashMap[rawMarker.id]
                    // A height of 0 means the cloud has not been laid out yet, so placing it would
                    // use a wrong offset; it is retried on the next update.
                    if (view == null || view.height == 0)
                        return
                }
                val subtitleBoxCalculated: View? = view

                var width = 0
                var height = 0
                if (mPanoramaGLSurfaceView != null) {
                    width = mPanoramaGLSurfaceView!!.width
                    height = mPanoramaGLSurfaceView!!.height
                }
                if (subtitleBoxCalculated != null) {
                    // Map normalized coordinates (-1..1) to pixels of the surface view
                    val x = (width * (1f + pos[0]) / 2).toInt()
                    val y = (height * (1f + pos[1]) / 2).toInt()

                    val offsetX = -subtitleBoxCalculated.width / 2
                    // Centers the cloud horizontally and puts its scaled bottom edge on the point:
                    // height 100 with localScale 0.5 gives -100 + 25 = -75, and scaling about the
                    // center leaves the bottom at 75 below the top.
                    val offsetY = -subtitleBoxCalculated.height + ((1 - localScale) * subtitleBoxCalculated.height / 2).toInt()

                    subtitleBoxCalculated.translationX = (x + offsetX).toFloat()
                    // GL y grows upward while view y grows downward, hence height - y.
                    subtitleBoxCalculated.translationY = (height - y + offsetY).toFloat()

                    subtitleBoxCalculated.scaleX = localScale
                    subtitleBoxCalculated.scaleY = localScale
                }
                // Polling starts with the first positioned cloud, not when rendering starts.
                if (!runnableRunning) {
                    downloadHandler.postDelayed(runnable, INTERVAL.toLong())
                    runnableRunning = true
                }
            }
        })
    }

    /**
     * Replaces all raw markers. If no image has loaded, only the markers and rotation are stored,
     * and initPanoramaView converts them later; the private call made after a failed load returns
     * at once because drawable is still null.
     */
    fun setMarkers(northOffset: Float, markers: MutableList<Marker>) {
        this.markers = markers
        northRotation = (360f * (1 - northOffset)).toInt()
        if (drawable == null) {
            if (downloadTask?.status == AsyncTask.Status.FINISHED)
                setMarkers(drawable, true)
        } else {
            setMarkers(drawable, true)
        }
    }

    /**
     * The list is copied; it reaches the surface view only when one exists, otherwise it is kept
     * until initPanoramaView runs.
     */
    fun setRawMarkers(rawMarkers: List<RawMarker>) {
        this.rawMarkers = rawMarkers.toMutableList()
        if (drawable == null) {
            if (downloadTask?.status == AsyncTask.Status.FINISHED)
                mPanoramaGLSurfaceView?.setRawMarkers(this.rawMarkers)
        } else {
            mPanoramaGLSurfaceView?.setRawMarkers(this.rawMarkers)
        }
    }

    fun setImage(imageResource: Int, statusListener: StatusListener? = null) {
        setImage(Photo(PhotoType.RESOURCE, imageResource), statusListener)
    }

    fun setImage(imageUrl: String, statusListener: StatusListener? = null) {
        setImage(Photo(PhotoType.URL, imageUrl), statusListener)
    }

    fun setImage(drawable: Drawable, statusListener: StatusListener? = null) {
        setImage(Photo(PhotoType.DRAWABLE, drawable), statusListener)
    }

    fun setImage(file: File, statusListener: StatusListener? = null) {
        setImage(Photo(PhotoType.FILE, file), statusListener)
    }

    /**
     * Any running download is cancelled before the full reset, so a late result from the old image
     * is ignored.
     */
    private fun setImage(photo: Photo, statusListener: StatusListener? = null) {
        this.photo = photo
        this.statusListener = statusListener
        cancelDownloadTask()
        startRender()
    }

    /**
     * Changing the 3D object restarts loading from scratch, since marker positions depend on it.
     */
    fun setObjectResource(objectResource: Int) {
        this.objectResource = objectResource
        cancelDownloadTask()
        startRender()
    }

    /**
     * An inner class so it can reach the view's progress, error text, listener and
     * initPanoramaView.
     */
    @SuppressLint("StaticFieldLeak")
    inner class DownloadTask : AsyncTask<Photo, Void, Drawable?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            progress?.visibility = View.VISIBLE
            errorText?.visibility = View.GONE
        }

        /**
         * Only the first argument is used, and the cast in each branch relies on photo.file
         * matching its PhotoType. statusListener is called on this background thread, not the UI
         * thread.
         */
        override fun doInBackground(vararg photoArg: Photo): Drawable? {
            var drawable: Drawable? = null
            val photo = photoArg[0]
            if (!isCancelled) {
                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)

                val requestBuilder = Glide.with(context).asDrawable().apply(options)

                val requestBuilderFinal = when (photo.type) {
                    PhotoType.URL -> requestBuilder.load(photo.file as String)
                    PhotoType.RESOURCE -> requestBuilder.load(photo.file as Int)
                    PhotoType.DRAWABLE -> requestBuilder.load(photo.file as Drawable)
                    PhotoType.FILE -> requestBuilder.load(photo.file as File)
                }
                try {
                    // Blocks up to 8 seconds; cancel(true) interrupts this wait, which lands in
                    // the InterruptedException branch and reports onError.
                    drawable = requestBuilderFinal.submit().get(8, TimeUnit.SECONDS)
                    if (statusListener != null)
                        statusListener?.onSuccess()
                } catch (exception: InterruptedException) {
                    exception.printStackTrace()
                    if (statusListener != null)
                        statusListener?.onError()
                } catch (exception: ExecutionException) {
                    exception.printStackTrace()
                    if (statusListener != null)
                        statusListener?.onError()
                } catch (exception: TimeoutException) {
                    exception.printStackTrace()
                    if (statusListener != null)
                        statusListener?.onError()
                }
            }
            return drawable
        }

        override fun onPostExecute(drawable: Drawable?) {
            super.onPostExecute(drawable)

            // Results of cancelled tasks are discarded; a null drawable after a failure or timeout
            // shows the error text instead.
            if (!isCancelled) {
                if (drawable != null)
                    initPanoramaView(drawable)
                else
                    errorText?.visibility = View.VISIBLE
                progress?.visibility = View.GONE
            }
        }
    }
}
