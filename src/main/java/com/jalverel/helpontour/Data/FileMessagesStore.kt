package com.jalverel.helpontour.Data

import android.util.Base64
import com.jalverel.helpontour.Models.Message
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.serialization.toUtf8Bytes

class FileMessagesStore : MessagesStore {
    private val serializer = FileSerializer()

    override fun saveMessages(room: String, messages: List<Message>) {
        val json = Gson().toJson(messages)
        val filename = generateFilename(room)
        serializer.save(json, filename)
    }

    /**
     * Returns null when no file exists for the room.
     */
    override fun getMessages(room: String): List<Message>? {
        val json = serializer.get(generateFilename(room))
        val type = object : TypeToken<List<Message>>() {}.type
        return Gson().fromJson(json, type)
    }

    /**
     * Each room maps to its own file, keyed by the URL-safe Base64 of its UTF-8 bytes, so the
     * name holds no "/" and no line break.
     */
    private fun generateFilename(room: String): String {
        return "messages_" + Base64.encodeToString(room.toUtf8Bytes(), Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
