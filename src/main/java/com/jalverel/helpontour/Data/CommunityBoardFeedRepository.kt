/*
 * In-memory PostsRepository whose post list starts empty and is replaced by assignment.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Post

class CommunityBoardFeedRepository : PostsRepository {
    override var posts: List<Post> = emptyList()
}
