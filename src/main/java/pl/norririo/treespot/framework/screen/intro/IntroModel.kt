package pl.norririo.treespot.framework.screen.intro

import pl.norririo.framework.core.annotations.Generated

@Generated(isImplementedInPlugin = false)
internal data class IntroModel(
    val title: String,
    val drawableId: Int,
    val onClick: () -> Unit,
)
