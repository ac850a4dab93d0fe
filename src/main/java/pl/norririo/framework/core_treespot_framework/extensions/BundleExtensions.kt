/*
 * Stores and reads a Multimedia item and a CollectionSortOption list in a Bundle under fixed keys;
 * the put functions return the same Bundle so calls can chain.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.os.Bundle

import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.entities.Multimedia

fun Bundle.putMultimedia(multimedia: Multimedia) = apply { putParcelable("multimedia", multimedia) }
fun Bundle.getMultimedia(): Multimedia? = getParcelable("multimedia")
/**
 * The list is copied into an ArrayList because putParcelableArrayList takes that type.
 */
fun Bundle.putSortOptions(options: List<CollectionSortOption>) =
    apply { putParcelableArrayList("sort_options", ArrayList(options)) }

fun Bundle.getSortOptions(): List<CollectionSortOption> =
    getParcelableArrayList("sort_options")
