/*
 * Hands a new custom category to the repository's insert method and does nothing else.
 */
package com.galtezo.app

import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.model.CustomCategory

internal suspend fun addCustomCategory(
    repository: CustomCategoryRepository,
    category: CustomCategory,
) {
    repository.insertCustomCategory(category)
}
