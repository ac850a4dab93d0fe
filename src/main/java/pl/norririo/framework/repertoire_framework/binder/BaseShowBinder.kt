/*
 * Fills an item layout with the details of one Show. The constructor looks up each optional view
 * by id once, and bind pushes the show's values into whichever of those views exist. Each handle
 * method either shows its view with formatted text or hides it when the value is empty, zero or
 * null. Subclasses can override any one handler to change how that field is formatted. The
 * separator view is shared state: bind makes it visible first and the year and genre handlers may
 * then hide it, so that reset must run before them.
 */
package pl.norririo.framework.repertoire_framework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_framework.R

open class BaseShowBinder(itemView: View) {
    /**
     * Each view is looked up once, at construction. A missing id, or a view of another type,
     * yields null, and bind then skips that field.
     */
    protected open val titleTextView: TextView? = itemView.findViewById<View>(R.id.title) as? TextView
    protected open val imageImageView: ImageView? = itemView.findViewById<View>(R.id.image) as? ImageView
    protected open val productionYearTextView: TextView? = itemView.findViewById<View>(R.id.production_year) as? TextView
    protected open val genreTextView: TextView? = itemView.findViewById<View>(R.id.genre) as? TextView
    protected open val slashTextView: TextView? = itemView.findViewById<View>(R.id.slash) as? TextView
    protected open val durationTextView: TextView? = itemView.findViewById<View>(R.id.duration) as? TextView
    protected open val originalTitleTextView: TextView? = itemView.findViewById<View>(R.id.original_title) as? TextView
    protected open val countryTextView: TextView? = itemView.findViewById<View>(R.id.country) as? TextView
    protected open val directorTextView: TextView? = itemView.findViewById<View>(R.id.director) as? TextView
    protected open val scenarioTextView: TextView? = itemView.findViewById<View>(R.id.scenario) as? TextView
    protected open val cinematographyTextView: TextView? = itemView.findViewById<View>(R.id.cinematography) as? TextView
    protected open val musicTextView: TextView? = itemView.findViewById<View>(R.id.music) as? TextView
    protected open val authorTextView: TextView? = itemView.findViewById<View>(R.id.author) as? TextView
    protected open val costumesTextView: TextView? = itemView.findViewById<View>(R.id.costumes) as? TextView
    protected open val castTextView: TextView? = itemView.findViewById<View>(R.id.cast) as? TextView
    protected open val releaseDateTextView: TextView? = itemView.findViewById<View>(R.id.release_date) as? TextView
    protected open val releaseDatePlTextView: TextView? = itemView.findViewById<View>(R.id.release_date_pl) as? TextView

    /**
     * Every present text view gets its visibility set on each call, so a reused item view keeps no
     * text or visibility from an earlier show.
     */
    fun bind(show: Show) {
        // Separator is shown by default and hidden again when year or genre is missing
        slashTextView?.visibility = View.VISIBLE
        titleTextView?.let { handleTitle(it, show.title) }
        productionYearTextView?.let { handleProductionYear(it, show.productionYear) }
        genreTextView?.let { handleGenre(it, show.genre) }
        imageImageView?.let { handleImage(it, show) }
        durationTextView?.let { handleDurationText(it, show.duration) }
        originalTitleTextView?.let { handleInfoText(it, R.string.original_title, show.originalTitle) }
        countryTextView?.let { handleInfoText(it, R.string.country, show.country) }
        directorTextView?.let { handleInfoText(it, R.string.director, show.director) }
        scenarioTextView?.let { handleInfoText(it, R.string.scenario, show.writer) }
        cinematographyTextView?.let { handleInfoText(it, R.string.cinematography2, show.cinematography) }
        musicTextView?.let { handleInfoText(it, R.string.music, show.music) }
        authorTextView?.let { handleInfoText(it, R.string.author, show.author) }
        costumesTextView?.let { handleInfoText(it, R.string.costumes, show.design) }
        castTextView?.let { handleInfoText(it, R.string.cast, show.cast) }
        releaseDateTextView?.let { handleDate(it, R.string.release_date2, show.releaseDate) }
        releaseDatePlTextView?.let { handleDate(it, R.string.release_date_in_poland, show.releaseDatePl) }
    }

    open fun handleTitle(it: TextView, title: String) {
        it.text = title
    }

    /**
     * A year of 0 counts as missing and hides both this view and the separator. For example, 1999
     * is shown as "1999".
     */
    open fun handleProductionYear(it: TextView, productionYear: Int) {
        if (productionYear != 0) {
            it.visibility = View.VISIBLE
            it.text = "$productionYear"
        } else {
            it.visibility = View.GONE
            slashTextView?.visibility = View.GONE
        }
    }

    /**
     * When both the year and genre views exist, the separator stays visible only if the year is
     * nonzero and the genre is nonempty, because either handler can hide it.
     */
    open fun handleGenre(it: TextView, genre: String) {
        if (genre.isNotEmpty()) {
            it.visibility = View.VISIBLE
            it.text = "$genre"
        } else {
            it.visibility = View.GONE
            slashTextView?.visibility = View.GONE
        }
    }

    open fun handleImage(it: ImageView, show: Show) {
        // The picture is loaded by the show's photoId at medium size through the application-wide
        // image manager.
        BaseTreespotApplication.imageManager.loadItemPicture(show.photoId, it, ImageSize.MEDIUM)
    }

    /**
     * The value is prefixed with the localized label for resourceId. For example, a label
     * "Country" and a value "France" give "Country: France". An empty value hides the view.
     */
    open fun handleInfoText(it: TextView, resourceId: Int, title: String) {
        if (title.isNotEmpty()) {
            it.visibility = View.VISIBLE
            it.text = "${BaseTreespotApplication.application.getString(resourceId)}: $title"
        } else {
            it.visibility = View.GONE
        }
    }

    /**
     * Zero hides the view. Otherwise the value is shown in minutes, so 120 becomes "120 min".
     */
    open fun handleDurationText(it: TextView, duration: Long) {
        if (duration.toInt() != 0) {
            it.visibility = View.VISIBLE
            it.text = "$duration min"
        } else {
            it.visibility = View.GONE
        }
    }

    /**
     * A formatter is created on each call with the default locale and time zone. It writes a
     * two-digit day, a two-digit month and a four-digit year joined by hyphens, after the label. A
     * null date hides the view.
     */
    open fun handleDate(it: TextView, resourceId: Int, date: Date?) {
        if (date != null) {
            val dateFormatter = SimpleDateFormat("dd-MM-yyyy")
            it.visibility = View.VISIBLE
            it.text = "${BaseTreespotApplication.application.getString(resourceId)}: ${dateFormatter.format(date)}"
        } else {
            it.visibility = View.GONE
        }
    }
}
