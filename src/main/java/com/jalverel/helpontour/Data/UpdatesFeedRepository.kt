/*
 * Supplies the PostsRepository posts list as a plain, replaceable in-memory value.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Post

class UpdatesFeedRepository : PostsRepository {
    override var posts: List<Post> = listOf()
}
