/*
 * Keeps message lists per room in a map for the life of the instance; a save replaces that room's
 * list and an unknown room reads as null.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Message

class InMemoryMessagesStore : MessagesStore {
    private var dictionary = mutableMapOf<String, List<Message>>()

    override fun saveMessages(room: String, messages: List<Message>) {
        dictionary[room] = messages
    }

    override fun getMessages(room: String): List<Message>? {
        return dictionary[room]
    }
}
