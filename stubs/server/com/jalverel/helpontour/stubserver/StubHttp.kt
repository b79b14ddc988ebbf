// Stand-in for the app's backend (which can't be had): request/response plumbing of the stand-in API server.
package com.jalverel.helpontour.stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.imageio.ImageIO

/** An answer that ends the request: the status and the JSON body. */
class ApiException(val status: Int, val body: Any) : RuntimeException("HTTP $status")

fun unprocessable(errors: Map<String, List<String>>) = ApiException(422, errors)
fun unprocessable(field: String, message: String) = unprocessable(mapOf(field to listOf(message)))
fun clientError(status: Int, error: String, message: String) =
    ApiException(status, mapOf("status" to status, "error" to error, "error_message" to message))

class StubRequest(exchange: HttpExchange) {
    val method: String = exchange.requestMethod.toUpperCase()
    val path: String = exchange.requestURI.path.trimEnd('/')
    val query: Map<String, List<String>> = parseQuery(exchange.requestURI.rawQuery)
    val headers = exchange.requestHeaders!!
    val body: ByteArray = exchange.requestBody.readBytes()

    fun param(name: String) = query[name]?.firstOrNull()
    fun intParam(name: String, default: Int) = param(name)?.toIntOrNull() ?: default

    /** The path segments after the pattern's, e.g. "/api/users/{}/email" against /api/users/3/email gives ["3"]. */
    fun at(method: String, pattern: String): List<String>? {
        if (method != this.method) return null
        val want = pattern.split('/')
        val have = path.split('/')
        if (want.size != have.size) return null
        val captured = mutableListOf<String>()
        for (i in want.indices) {
            when {
                want[i] == "{}" -> captured += have[i]
                want[i] != have[i] -> return null
            }
        }
        return captured
    }

    fun bearer(): String? = headers.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    @Suppress("UNCHECKED_CAST")
    fun json(): Map<String, Any?> {
        if (body.isEmpty()) return mapOf()
        return try {
            Gson().fromJson(String(body, Charsets.UTF_8), Map::class.java) as? Map<String, Any?>
        } catch (e: JsonSyntaxException) {
            null
        } ?: throw clientError(400, "bad_request", "The request body is not a JSON object")
    }

    val isMultipart get() = headers.getFirst("Content-Type")?.startsWith("multipart/") == true

    fun parts(): List<Part> = parseMultipart(headers.getFirst("Content-Type") ?: "", body)

    class Part(val name: String, val filename: String?, val bytes: ByteArray) {
        val text get() = String(bytes, Charsets.UTF_8)
    }

    private companion object {
        fun parseQuery(raw: String?): Map<String, List<String>> {
            val result = linkedMapOf<String, MutableList<String>>()
            raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val key = URLDecoder.decode(it.substringBefore('='), "UTF-8")
                result.getOrPut(key) { mutableListOf() } += URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            return result
        }

        fun parseMultipart(contentType: String, body: ByteArray): List<Part> {
            val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim('"')
            if (boundary.isEmpty()) return listOf()
            // ISO-8859-1 maps every byte to one char, so file bytes survive the split
            val text = String(body, Charsets.ISO_8859_1)
            return text.split("--$boundary").drop(1).filterNot { it.startsWith("--") }.mapNotNull { raw ->
                val chunk = raw.removePrefix("\r\n").removeSuffix("\r\n")
                val split = chunk.indexOf("\r\n\r\n")
                if (split < 0) return@mapNotNull null
                val disposition = chunk.substring(0, split).split("\r\n")
                    .find { it.startsWith("content-disposition:", true) } ?: return@mapNotNull null
                val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition.substringAfter(':'))?.groupValues?.get(1)
                    ?: return@mapNotNull null
                val filename = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                Part(name, filename, chunk.substring(split + 4).toByteArray(Charsets.ISO_8859_1))
            }
        }
    }
}

class StubResponse(
    val status: Int,
    val body: ByteArray?,
    val contentType: String = "application/json; charset=utf-8",
    val headers: Map<String, String> = mapOf()
) {
    companion object {
        fun json(status: Int, value: Any, headers: Map<String, String> = mapOf()) =
            StubResponse(status, GsonBuilder().disableHtmlEscaping().create().toJson(value).toByteArray(Charsets.UTF_8), headers = headers)
    }
}

fun encode(value: Any) = URLEncoder.encode(value.toString(), "UTF-8")

/** A small solid PNG; its colour comes from the name, so each image looks different. */
fun solidPng(name: String, size: Int = 8): ByteArray {
    val rgb = name.hashCode()
    val raw = ByteArrayOutputStream()
    repeat(size) {
        raw.write(0) // filter: none
        repeat(size) { raw.write(rgb shr 16 and 0xff); raw.write(rgb shr 8 and 0xff); raw.write(rgb and 0xff) }
    }
    val compressed = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(raw.toByteArray()) } }
    val png = ByteArrayOutputStream()
    png.write(byteArrayOf(0x89.toByte(), 'P'.toByte(), 'N'.toByte(), 'G'.toByte(), 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
        png.write(ByteBuffer.allocate(4).putInt(data.size).array())
        val typed = type.toByteArray(Charsets.US_ASCII) + data
        png.write(typed)
        png.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", compressed.toByteArray())
    chunk("IEND", ByteArray(0))
    return png.toByteArray()
}

/** Width and height of an uploaded image, or null when it can't be read. */
fun imageSize(bytes: ByteArray): Pair<Int, Int>? = try {
    ImageIO.read(ByteArrayInputStream(bytes))?.let { it.width to it.height }
} catch (e: Exception) {
    null
}
