/*
 * Passes a category's id, new name and new emoji to the repository's update.
 */
package com.galtezo.app

import com.galtezo.app.data.CustomCategoryRepository

internal suspend fun updateCustomCategory(
    repository: CustomCategoryRepository,
    id: Long,
    newName: String,
    newEmoji: String,
) {
    repository.updateCustomCategory(id, newName, newEmoji)
}
