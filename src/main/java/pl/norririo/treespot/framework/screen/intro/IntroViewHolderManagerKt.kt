/*
 * Inflates a row layout for a list item, using the parent's layout params without attaching the
 * view.
 */
@file:JvmName("IntroViewHolderManagerKt")

package pl.norririo.treespot.framework.screen.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Passing false for attachToRoot leaves adding the view to the list, which places item views
 * itself.
 */
fun LayoutInflater.createViewHolderView(@LayoutRes layoutId: Int, parent: ViewGroup?): View =
    inflate(layoutId, parent, false)
