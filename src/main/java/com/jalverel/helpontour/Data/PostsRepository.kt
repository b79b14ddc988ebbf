/*
 * Contract for a holder of a post list that is read and replaced whole.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Post

interface PostsRepository {
    var posts: List<Post>
}
