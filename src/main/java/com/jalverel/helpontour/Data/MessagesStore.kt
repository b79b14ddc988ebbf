/*
 * Contract for saving and loading a room's messages, where a null result means nothing is stored.
 */
package com.jalverel.helpontour.Data

import com.jalverel.helpontour.Models.Message

interface MessagesStore {
    fun saveMessages(room: String, messages: List<Message>)
    fun getMessages(room: String): List<Message>?
}
