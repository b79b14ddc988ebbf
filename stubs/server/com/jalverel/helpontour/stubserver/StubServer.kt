// Stand-in for the app's backend (which can't be had): a small API server on this machine, answering from the state it keeps.
package com.jalverel.helpontour.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.net.InetSocketAddress
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.concurrent.Executors
import kotlin.random.Random

class StubServer private constructor(val port: Int) {
    val baseUrl = "http://127.0.0.1:$port"
    val state: StubState = StubState.fromSeed(
        StubServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { it.readText() }
    )
    private val http: HttpServer = bind()

    companion object {
        /** The running HttpServer is kept here, where every class loader (Robolectric sandboxes too) finds it. */
        private const val RUNNING_KEY = "com.jalverel.helpontour.stubserver.running"

        /** Stops any server left from an earlier start and starts a fresh one seeded from seed.json. */
        fun start(port: Int = 3000): StubServer = synchronized(System.getProperties()) {
            (System.getProperties()[RUNNING_KEY] as? HttpServer)?.stop(0)
            System.getProperties().remove(RUNNING_KEY)
            StubServer(port).also { System.getProperties()[RUNNING_KEY] = it.http }
        }
    }

    fun stop() {
        http.stop(0)
        System.getProperties().remove(RUNNING_KEY, http)
    }

    /** Signs the user in as POST api/token would; tests put these tokens where the app keeps them. */
    fun tokensFor(login: String): StubSession =
        synchronized(state) { state.newSession(state.user(login) ?: error("No user $login")) }

    private fun bind(): HttpServer {
        var attempt = 0
        while (true) {
            try {
                return HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                    executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-api-server").apply { isDaemon = true } }
                    createContext("/") { handle(it) }
                    start()
                }
            } catch (e: BindException) {
                // The port of a server just stopped can take a moment to free
                if (++attempt > 50) throw e
                Thread.sleep(100)
            }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val response = state.proxyAnswers.poll()?.let { status ->
            StubResponse(status, "<html><body><h1>$status</h1></body></html>".toByteArray(), "text/html")
        } ?: try {
            val request = StubRequest(exchange)
            if (state.unavailable) throw clientError(503, "service_unavailable", "The service is temporarily unavailable")
            synchronized(state) { route(request) }
        } catch (e: ApiException) {
            StubResponse.json(e.status, e.body)
        } catch (e: Exception) {
            StubResponse.json(500, mapOf("status" to 500, "error" to "internal_server_error", "error_message" to e.toString()))
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        response.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        val body = response.body
        if (body == null || response.status == 204) {
            exchange.sendResponseHeaders(response.status, -1)
        } else {
            exchange.sendResponseHeaders(response.status, body.size.toLong())
            exchange.responseBody.write(body)
        }
        exchange.close()
    }

    private fun route(r: StubRequest): StubResponse {
        r.at("GET", "/api/app_configuration")?.let {
            return ok(mapOf(
                "require_email_verification_before_subscribing" to state.requireEmailVerificationBeforeSubscribing,
                "enable_email_verification_after_signup" to state.enableEmailVerificationAfterSignup
            ))
        }
        r.at("POST", "/api/token")?.let { return signIn(r) }
        r.at("PATCH", "/api/token")?.let { return refreshTokens(r) }
        r.at("POST", "/api/users")?.let { return signUp(r) }
        r.at("GET", "/images/{}")?.let { return StubResponse(200, solidPng(it[0]), "image/png") }
        r.at("GET", "/uploads/{}")?.let {
            val bytes = state.uploads[it[0]] ?: throw notFound()
            return StubResponse(200, bytes, "image/jpeg")
        }
        if (!r.path.startsWith("/api/")) throw notFound()

        val me = currentUser(r)
        r.at("GET", "/api/users/me")?.let {
            val session = state.sessions.first { s -> s.accessToken == r.bearer() }
            return ok(userJson(me), mapOf("Set-Cookie" to "_helpontour_session=${session.accessToken}; path=/; HttpOnly"))
        }
        r.at("PATCH", "/api/users/{}")?.let { ownId(it[0], me); return if (r.isMultipart) updateAvatar(r, me) else updateUser(r, me) }
        r.at("PATCH", "/api/users/{}/email")?.let { ownId(it[0], me); return changeEmail(r, me) }
        r.at("PATCH", "/api/users/{}/password")?.let { ownId(it[0], me); return changePassword(r, me) }
        r.at("PATCH", "/api/users/{}/generate_email_verification_code")?.let {
            ownId(it[0], me)
            if (me.emailVerified) throw unprocessable("base", "Your email is already verified")
            state.verificationCodes[me.id] = String.format("%06d", Random.nextInt(1_000_000))
            return ok(mapOf<String, Any>())
        }
        r.at("PATCH", "/api/users/{}/verify_email")?.let {
            ownId(it[0], me)
            val code = r.json()["code"]?.toString()?.trim()
            when {
                code.isNullOrEmpty() -> throw unprocessable("code", "can't be blank")
                code != state.verificationCodes[me.id] -> throw unprocessable("code", "is invalid")
            }
            me.emailVerified = true
            state.verificationCodes.remove(me.id)
            return ok(mapOf<String, Any>())
        }
        r.at("DELETE", "/api/users/{}")?.let { ownId(it[0], me); deleteUser(me); return ok(mapOf<String, Any>()) }
        r.at("POST", "/api/users/{}/push_tokens")?.let {
            ownId(it[0], me)
            val params = r.json()["push_token"] as? Map<*, *>
            val token = params?.get("token")?.toString()
            if (token.isNullOrBlank()) throw unprocessable("token", "can't be blank")
            state.pushTokens.removeAll { t -> t.token == token }
            state.pushTokens += StubPushToken(me.id, token, params["token_type"]?.toString())
            return ok(mapOf("token" to token), 201)
        }
        r.at("DELETE", "/api/users/{}/push_tokens")?.let {
            ownId(it[0], me)
            val token = (r.json()["push_token"] as? Map<*, *>)?.get("token")?.toString()
            state.pushTokens.removeAll { t -> t.userId == me.id && t.token == token }
            return ok(mapOf<String, Any>())
        }
        r.at("GET", "/api/users/{}/notifications")?.let {
            ownId(it[0], me)
            return ok(state.notifications.filter { n -> n.userId == null || n.userId == me.id }
                .sortedByDescending { n -> n.sentAt }
                .map { n ->
                    mapOf("id" to n.id, "title" to n.title, "text" to n.text, "sent_at" to date(n.sentAt),
                        "data" to n.data.mapValues { (k, v) -> if (k == "external_link") url(v) else v })
                })
        }
        r.at("GET", "/api/posts")?.let { return posts(r, me) }
        r.at("POST", "/api/posts")?.let { return createPost(r, me) }
        r.at("GET", "/api/posts_sections")?.let {
            return ok(state.sections.map { s ->
                val query = "feed_type=community" + (if (s.filter == "all") "" else "&section=${encode(s.filter)}") + "&size=10"
                mapOf("title" to s.title, "api_posts_path" to "$baseUrl/api/posts?$query")
            })
        }
        r.at("GET", "/api/posts/{}/messages")?.let { return messages(r, visiblePost(it[0], me, true), me) }
        r.at("POST", "/api/posts/{}/messages")?.let { return postMessage(r, visiblePost(it[0], me, true), me) }
        r.at("GET", "/api/posts/{}/usernames")?.let {
            val post = visiblePost(it[0], me, false)
            val query = r.param("query").orEmpty()
            val ids = listOf(post.authorId) + state.messages.filter { m -> m.postId == post.id }.map { m -> m.authorId }
            return ok(ids.distinct().mapNotNull { id -> state.user(id) }
                .filter { u -> u.username.startsWith(query, true) && !state.isBlocked(me.id, u.id) }
                .sortedBy { u -> u.username.toLowerCase() }
                .map { u -> authorJson(u) })
        }
        r.at("GET", "/api/likes")?.let {
            val postIds = r.query["post_id"]?.mapNotNull { id -> id.toIntOrNull() }
            return ok(state.likes.filter { l -> l.userId == me.id && (postIds == null || l.postId in postIds) }.map { l -> likeJson(l) })
        }
        r.at("POST", "/api/likes")?.let { return like(r, me) }
        r.at("DELETE", "/api/likes/{}")?.let {
            val like = state.likes.find { l -> l.id == it[0].toIntOrNull() && l.userId == me.id } ?: throw notFound()
            state.likes.remove(like)
            return ok(mapOf<String, Any>())
        }
        r.at("POST", "/api/reports")?.let { return report(r, me) }
        r.at("POST", "/api/blocks")?.let {
            val blockedId = ((r.json()["block"] as? Map<*, *>)?.get("blocked_user_id") as? Number)?.toInt()
            val blocked = blockedId?.let { id -> state.user(id) }
                ?: throw unprocessable("blocked_user_id", "is invalid")
            if (blocked.id == me.id) throw unprocessable("base", "You can't block yourself")
            val block = state.blocks.find { b -> b.userId == me.id && b.blockedUserId == blocked.id }
                ?: StubBlock(state.nextId(), me.id, blocked.id).also { b -> state.blocks += b }
            return ok(mapOf("id" to block.id, "blocked_user_id" to block.blockedUserId), 201)
        }
        r.at("GET", "/api/tour")?.let {
            val tour = state.tour
            val art = if (tour.artPath == null) null else
                mapOf("image_url" to url(tour.artPath), "image_width" to tour.artWidth, "image_height" to tour.artHeight)
            return ok(mapOf("art" to art, "events" to tour.events.sortedBy { e -> e.eventDatetime }.map { e ->
                mapOf("id" to e.id, "venue" to e.venue, "address" to e.address, "information" to e.information,
                    "url" to e.url?.let { u -> url(u) },
                    "links" to e.links.map { l -> mapOf("id" to l.id, "name" to l.name, "url" to url(l.url)) },
                    "event_datetime" to e.eventDatetime, "event_html_link" to "$baseUrl/fans/events/${e.id}")
            }))
        }
        r.at("GET", "/api/products")?.let {
            return ok(state.products.map { p -> mapOf("id" to p.id, "google_play_id" to p.googlePlayId) })
        }
        r.at("POST", "/api/subscriptions")?.let {
            val body = r.json()
            val receipt = body["receipt_data"]?.toString()
            if (receipt.isNullOrBlank()) throw unprocessable("receipt_data", "can't be blank")
            val subscription = StubSubscription(state.nextId(), me.id, receipt, body["activated_with"]?.toString())
            state.subscriptions += subscription
            me.subscriber = true
            return ok(mapOf("id" to subscription.id, "activated_with" to subscription.activatedWith, "active" to true), 201)
        }
        r.at("GET", "/api/settings")?.let {
            return ok(mapOf("id" to 1, "store_subscriptions_data_url" to "$baseUrl/stores/subscriptions",
                "store_products_data_url" to "$baseUrl/stores/products"))
        }
        throw notFound()
    }

    // --- users and tokens

    private fun signIn(r: StubRequest): StubResponse {
        val body = r.json()
        val shawnToken = body["shawn_token"]?.toString()
        val user = if (shawnToken != null) {
            state.users.find { it.shawnToken != null && it.shawnToken == shawnToken }
        } else {
            val login = body["login"]?.toString()
            val password = body["password"]?.toString()
            if (login.isNullOrBlank() || password.isNullOrEmpty())
                throw unprocessable("base", "Login and password are required")
            state.user(login.trim())?.takeIf { it.password != null && it.password == password }
        } ?: throw clientError(401, "unauthorized", "Invalid login or password")
        return ok(tokensJson(state.newSession(user)))
    }

    private fun refreshTokens(r: StubRequest): StubResponse {
        val old = state.sessions.find { it.refreshToken == r.bearer() } ?: throw unauthorized()
        state.sessions.remove(old)
        return ok(tokensJson(state.newSession(state.user(old.userId)!!)))
    }

    private fun currentUser(r: StubRequest): StubUser {
        val token = r.bearer() ?: throw unauthorized()
        return state.sessions.find { it.accessToken == token }?.let { state.user(it.userId) } ?: throw unauthorized()
    }

    private fun ownId(id: String, me: StubUser) {
        if (id.toIntOrNull() != me.id) throw clientError(403, "forbidden", "This belongs to another account")
    }

    private fun signUp(r: StubRequest): StubResponse {
        val params = (r.json()["user"] as? Map<*, *>).orEmpty()
        fun text(key: String) = params[key]?.toString()?.trim().orEmpty()
        val errors = linkedMapOf<String, MutableList<String>>()
        fun add(key: String, message: String) = errors.getOrPut(key) { mutableListOf() }.add(message)
        for (key in listOf("username", "email", "password", "country_code", "postal_code")) {
            if (text(key).isEmpty()) add(key, "can't be blank")
        }
        checkUsername(text("username"), null)?.let { add("username", it) }
        checkEmail(text("email"), null)?.let { add("email", it) }
        if (text("password").isNotEmpty() && text("password").length < 6) add("password", "is too short (minimum is 6 characters)")
        if (errors.isNotEmpty()) throw unprocessable(errors)

        val user = StubUser(state.nextId(), text("username"), text("email"), params["password"].toString())
        params.forEach { (k, v) ->
            if (v != null && k.toString() !in listOf("username", "email", "password")) user.attributes[k.toString()] = v
        }
        state.users += user
        return ok(userJson(user, state.newSession(user)), 201)
    }

    /** The message for a username that can't be taken, or null. */
    private fun checkUsername(username: String, self: StubUser?) = when {
        username.isEmpty() -> null
        state.users.any { it !== self && it.username.equals(username, true) } -> "has already been taken"
        else -> null
    }

    private fun checkEmail(email: String, self: StubUser?) = when {
        email.isEmpty() -> null
        !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> "is invalid"
        state.users.any { it !== self && it.email.equals(email, true) } -> "has already been taken"
        else -> null
    }

    private fun updateUser(r: StubRequest, me: StubUser): StubResponse {
        val params = r.json()["user"] as? Map<*, *> ?: throw unprocessable("base", "Nothing to update")
        // Keys sent as null are left as they are
        val changes = params.filter { it.value != null }.map { it.key.toString() to it.value!! }.toMap()
        val errors = linkedMapOf<String, List<String>>()
        changes["username"]?.toString()?.trim()?.let { name ->
            (if (name.isEmpty()) "can't be blank" else checkUsername(name, me))?.let { errors["username"] = listOf(it) }
        }
        if (changes["postal_code"]?.toString()?.isBlank() == true) errors["postal_code"] = listOf("can't be blank")
        if (errors.isNotEmpty()) throw unprocessable(errors)
        val fixed = listOf("id", "email", "password", "subscriber", "email_verified", "can_use_test_mode",
            "avatar_url", "profile_html_url", "authentication")
        changes.forEach { (key, value) ->
            when (key) {
                "username" -> me.username = value.toString().trim()
                in fixed -> Unit
                else -> me.attributes[key] = value
            }
        }
        return ok(userJson(me))
    }

    private fun updateAvatar(r: StubRequest, me: StubUser): StubResponse {
        val part = r.parts().find { it.name == "user[avatar]" && it.bytes.isNotEmpty() }
            ?: throw unprocessable("avatar", "can't be blank")
        val name = "avatar-${me.id}-${state.nextId()}.jpg"
        state.uploads[name] = part.bytes
        me.avatarPath = "/uploads/$name"
        return ok(userJson(me))
    }

    private fun changeEmail(r: StubRequest, me: StubUser): StubResponse {
        val email = ((r.json()["user"] as? Map<*, *>)?.get("email") ?: "").toString().trim()
        (if (email.isEmpty()) "can't be blank" else checkEmail(email, me))?.let { throw unprocessable("email", it) }
        if (!email.equals(me.email, true)) {
            me.email = email
            me.emailVerified = false
            state.verificationCodes.remove(me.id)
        }
        return ok(userJson(me))
    }

    private fun changePassword(r: StubRequest, me: StubUser): StubResponse {
        val params = (r.json()["user"] as? Map<*, *>).orEmpty()
        val old = params["old_password"]?.toString().orEmpty()
        val password = params["password"]?.toString().orEmpty()
        val confirmation = params["password_confirmation"]?.toString().orEmpty()
        val errors = linkedMapOf<String, List<String>>()
        if (me.password == null || old != me.password) errors["old_password"] = listOf("is invalid")
        when {
            password.isEmpty() -> errors["password"] = listOf("can't be blank")
            password.length < 6 -> errors["password"] = listOf("is too short (minimum is 6 characters)")
        }
        if (confirmation != password) errors["password_confirmation"] = listOf("doesn't match Password")
        if (errors.isNotEmpty()) throw unprocessable(errors)
        me.password = password
        return ok(mapOf<String, Any>())
    }

    private fun deleteUser(me: StubUser) {
        state.users.remove(me)
        state.sessions.removeAll { it.userId == me.id }
        state.pushTokens.removeAll { it.userId == me.id }
        state.verificationCodes.remove(me.id)
        state.likes.removeAll { it.userId == me.id }
        state.blocks.removeAll { it.userId == me.id || it.blockedUserId == me.id }
        state.messages.removeAll { it.authorId == me.id }
        val postIds = state.posts.filter { it.authorId == me.id }.map { it.id }
        state.posts.removeAll { it.id in postIds }
        state.messages.removeAll { it.postId in postIds }
        state.likes.removeAll { it.postId in postIds }
    }

    // --- posts, likes, reports

    private fun isLocked(post: StubPost, viewer: StubUser) = post.exclusive && !viewer.subscriber

    private fun visiblePost(id: String, viewer: StubUser, unlocked: Boolean): StubPost {
        val post = id.toIntOrNull()?.let { state.post(it) }?.takeIf { !state.isBlocked(viewer.id, it.authorId) }
            ?: throw notFound()
        if (unlocked && isLocked(post, viewer)) throw clientError(403, "forbidden", "This post is for members only")
        return post
    }

    private fun posts(r: StubRequest, me: StubUser): StubResponse {
        val feedType = r.param("feed_type") ?: "artist_updates"
        val section = r.param("section")
        val size = r.intParam("size", 10).coerceIn(1, 50)
        val page = r.intParam("page", 1).coerceAtLeast(1)
        val all = state.posts
            .filter { it.feedType == feedType && !state.isBlocked(me.id, it.authorId) }
            .filter { section != "photos" || it.media.any { m -> m.imagePath != null } }
            .sortedWith(compareByDescending<StubPost> { it.publishedAt }.thenByDescending { it.id })
        val pagePosts = all.drop((page - 1) * size).take(size)
        val links = mutableListOf<String>()
        if (all.size > page * size) {
            val query = "feed_type=${encode(feedType)}" + (section?.let { "&section=${encode(it)}" } ?: "") + "&size=$size&page=${page + 1}"
            links += "<$baseUrl/api/posts?$query>; rel=\"next\""
        }
        if (pagePosts.isNotEmpty()) {
            links += "<$baseUrl/api/likes?" + pagePosts.joinToString("&") { "post_id=${it.id}" } + ">; rel=\"related\"; name=\"likes\""
        }
        return ok(pagePosts.map { postJson(it, me) }, linkHeader(links))
    }

    private fun createPost(r: StubRequest, me: StubUser): StubResponse {
        if (!r.isMultipart) throw clientError(415, "unsupported_media_type", "Posts are sent as multipart")
        val parts = r.parts()
        fun field(name: String) = parts.find { it.name == name && it.filename == null }?.text
        val feedType = field("post[feed_type]") ?: "community"
        if (feedType != "community") throw unprocessable("feed_type", "is not allowed")
        val comment = field("post[comment]")?.trim().orEmpty()
        val image = parts.find { it.name == "post[media_attributes][0][image]" && it.bytes.isNotEmpty() }
        if (comment.isEmpty() && image == null) throw unprocessable("comment", "can't be blank")
        val media = image?.let {
            val name = "post-${state.nextId()}.jpg"
            state.uploads[name] = it.bytes
            val (w, h) = imageSize(it.bytes) ?: 100 to 100
            listOf(StubMedia("/uploads/$name", null, w, h))
        }.orEmpty()
        val post = StubPost(state.nextId(), feedType, me.id, comment.ifEmpty { null }, false, false, false, Date(), media)
        state.posts += post
        return ok(postJson(post, me), 201)
    }

    private fun like(r: StubRequest, me: StubUser): StubResponse {
        val body = r.json()
        if (body["likable_type"]?.toString()?.toLowerCase() != "post") throw unprocessable("likable_type", "is not supported")
        val postId = (body["likable_id"] as? Number)?.toInt() ?: throw unprocessable("likable_id", "can't be blank")
        val post = visiblePost(postId.toString(), me, false)
        state.likes.find { it.userId == me.id && it.postId == post.id }?.let { return ok(likeJson(it)) }
        val like = StubLike(state.nextId(), me.id, post.id)
        state.likes += like
        return ok(likeJson(like), 201)
    }

    private fun report(r: StubRequest, me: StubUser): StubResponse {
        val params = r.json()["report"] as? Map<*, *> ?: throw unprocessable("base", "Nothing to report")
        val id = (params["reportable_id"] as? Number)?.toInt()
        val type = params["reportable_type"]?.toString()
        val exists = when (type) {
            "Post" -> state.posts.any { it.id == id }
            "Message" -> state.messages.any { it.id == id }
            else -> throw unprocessable("reportable_type", "is not included in the list")
        }
        if (!exists || id == null) throw unprocessable("reportable_id", "is invalid")
        val report = StubReport(state.nextId(), me.id, id, type)
        state.reports += report
        return ok(mapOf("id" to report.id, "reportable_id" to id, "reportable_type" to type), 201)
    }

    // --- chat messages

    private fun messages(r: StubRequest, post: StubPost, me: StubUser): StubResponse {
        val size = r.intParam("size", 10).coerceIn(1, 50)
        val page = r.intParam("page", 1).coerceAtLeast(1)
        val all = state.messages
            .filter { it.postId == post.id && !state.isBlocked(me.id, it.authorId) }
            .sortedWith(compareByDescending<StubMessage> { it.sentAt }.thenByDescending { it.id })
        val links = if (all.size > page * size)
            listOf("<$baseUrl/api/posts/${post.id}/messages?size=$size&page=${page + 1}>; rel=\"next\"") else listOf()
        return ok(all.drop((page - 1) * size).take(size).map { messageJson(it) }, linkHeader(links))
    }

    private fun postMessage(r: StubRequest, post: StubPost, me: StubUser): StubResponse {
        val params = (r.json()["message"] as? Map<*, *>).orEmpty()
        val body = params["body"]?.toString()?.trim().orEmpty()
        if (body.isEmpty()) throw unprocessable("body", "can't be blank")
        val replyTo = (params["reply_to_message_id"] as? Number)?.toInt()
        if (replyTo != null && state.messages.none { it.id == replyTo && it.postId == post.id })
            throw unprocessable("reply_to_message_id", "is invalid")
        val message = StubMessage(state.nextId(), post.id, me.id, body, Date(), replyTo)
        state.messages += message
        return ok(messageJson(message), 201)
    }

    // --- JSON

    private fun ok(value: Any, headers: Map<String, String> = mapOf()) = StubResponse.json(200, value, headers)
    private fun ok(value: Any, status: Int) = StubResponse.json(status, value)
    private fun notFound() = clientError(404, "not_found", "Not found")
    private fun unauthorized() = clientError(401, "unauthorized", "You need to sign in")
    private fun linkHeader(links: List<String>) = if (links.isEmpty()) mapOf() else mapOf("Link" to links.joinToString(", "))

    /** Paths on this server become absolute URLs; full URLs are kept. */
    private fun url(pathOrUrl: String) = if (pathOrUrl.startsWith("/")) baseUrl + pathOrUrl else pathOrUrl
    private fun date(date: Date) = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(date.time))

    private fun tokensJson(session: StubSession) =
        mapOf("access_token" to session.accessToken, "refresh_token" to session.refreshToken)

    private fun userJson(user: StubUser, session: StubSession? = null): Map<String, Any?> =
        LinkedHashMap<String, Any?>(user.attributes).apply {
            put("id", user.id)
            put("email", user.email)
            put("username", user.username)
            put("avatar_url", user.avatarPath?.let { url(it) })
            put("subscriber", user.subscriber)
            put("can_use_test_mode", user.canUseTestMode)
            put("profile_html_url", "$baseUrl/fans/users/${user.id}/profile")
            put("email_verified", user.emailVerified)
            session?.let { put("authentication", tokensJson(it)) }
        }

    private fun authorJson(user: StubUser) = mapOf(
        "id" to user.id,
        "username" to user.username,
        "avatar_url" to user.avatarPath?.let { url(it) },
        "verified_icon_url" to (if (user.verified) "$baseUrl/images/verified.png" else null),
        "public_profile_html_url" to "$baseUrl/fans/users/${user.id}"
    )

    private fun likeJson(like: StubLike) = mapOf("id" to like.id, "likable_id" to like.postId, "likable_type" to "post")

    /** Links in a text as {url, start, length} with UTF-16 offsets; mentions of known users get type "mention". */
    private fun urlsIn(text: String?): List<Map<String, Any>> {
        if (text == null) return listOf()
        val links = Regex("https?://\\S+").findAll(text).map {
            mapOf("url" to it.value, "start" to it.range.first, "length" to it.value.length, "type" to "link")
        }
        val mentions = Regex("@([A-Za-z0-9_.]+)").findAll(text).mapNotNull { match ->
            state.user(match.groupValues[1])?.takeIf { it.username.equals(match.groupValues[1], true) }?.let {
                mapOf("url" to "$baseUrl/fans/users/${it.id}", "start" to match.range.first,
                    "length" to match.value.length, "type" to "mention")
            }
        }
        return (links + mentions).sortedBy { it["start"] as Int }.toList()
    }

    private fun postJson(post: StubPost, viewer: StubUser): Map<String, Any?> {
        val locked = isLocked(post, viewer)
        return mapOf(
            "id" to post.id,
            "comment" to post.comment,
            "locked" to locked,
            "exclusive" to post.exclusive,
            "featured" to post.featured,
            "locked_image_url" to (if (locked) "$baseUrl/images/locked.png" else null),
            "published_at" to date(post.publishedAt),
            "likes_count" to state.likes.count { it.postId == post.id },
            "livestream" to post.livestream,
            "media" to (if (locked) listOf() else post.media.map {
                mapOf("image_url" to it.imagePath?.let { p -> url(p) }, "video_url" to it.videoPath?.let { p -> url(p) },
                    "image_width" to it.width, "image_height" to it.height)
            }),
            "urls_in_comment" to urlsIn(post.comment).map { it - "type" },
            "author" to state.user(post.authorId)?.let { authorJson(it) },
            "chat" to mapOf(
                "id" to post.id,
                "messages_url" to "$baseUrl/api/posts/${post.id}/messages",
                "usernames_url" to "$baseUrl/api/posts/${post.id}/usernames",
                "messages_count" to state.messages.count { it.postId == post.id && !state.isBlocked(viewer.id, it.authorId) }
            )
        )
    }

    private fun messageJson(message: StubMessage) = mapOf(
        "id" to message.id,
        "author" to state.user(message.authorId)?.let { authorJson(it) },
        "body" to message.body,
        "sent_at" to date(message.sentAt),
        "reply_to_message_id" to message.replyToMessageId,
        "urls_in_comment" to urlsIn(message.body)
    )
}
