/*
 * Supplies one ImageFragment per PhotoItem, passing its photo, author and title.
 * FragmentStatePagerAdapter keeps only pages near the current one and saves the state of the rest.
 */
package pl.norririo.library.photo_gallery_library

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import pl.norririo.library.photo_gallery_library.model.PhotoItem

class PhotoGalleryAdapter(
    fragmentManager: FragmentManager,
    private val urls: List<PhotoItem>): FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return ImageFragment.newInstance(urls[position].photo, urls[position].author, urls[position].title)
    }

    override fun getCount(): Int {
        return urls.size
    }

}
