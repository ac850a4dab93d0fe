package pl.norririo.treespot.framework.screen.listCategory.viewModel

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractCategoryListViewModel

/**
 * Category lists of the category screens, shared by the activity and its fragments.
 */
class CategoryViewModel : AbstractCategoryListViewModel()
