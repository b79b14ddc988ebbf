// Stand-in for the app's backend (which can't be had): the state the stand-in API server keeps, seeded from seed.json.
package com.jalverel.helpontour.stubserver

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.time.Instant
import java.util.Date
import java.util.UUID

class StubUser(
    val id: Int,
    var username: String,
    var email: String,
    var password: String?,
    var subscriber: Boolean = false,
    var emailVerified: Boolean = false,
    var canUseTestMode: Boolean = false,
    /** Shows the verified badge next to the name (the artist). */
    var verified: Boolean = false,
    /** The token of the older app, accepted once by POST api/token. */
    var shawnToken: String? = null,
    /** A path on this server ("/images/…" or "/uploads/…") or null. */
    var avatarPath: String? = null,
    /** Every other profile field by its JSON key: first_name, number, country_code, postal_code, phone_number, … */
    val attributes: MutableMap<String, Any> = linkedMapOf()
)

class StubSession(val userId: Int, val accessToken: String, val refreshToken: String)

class StubMedia(val imagePath: String?, val videoPath: String?, val width: Int, val height: Int)

class StubPost(
    val id: Int,
    /** "artist_updates" or "community". */
    val feedType: String,
    val authorId: Int,
    val comment: String?,
    val exclusive: Boolean,
    val featured: Boolean,
    val livestream: Boolean,
    val publishedAt: Date,
    val media: List<StubMedia>
)

class StubMessage(val id: Int, val postId: Int, val authorId: Int, val body: String, val sentAt: Date, val replyToMessageId: Int?)
class StubLike(val id: Int, val userId: Int, val postId: Int)
class StubReport(val id: Int, val userId: Int, val reportableId: Int, val reportableType: String)
class StubBlock(val id: Int, val userId: Int, val blockedUserId: Int)
class StubPushToken(val userId: Int, val token: String, val tokenType: String?)
class StubSubscription(val id: Int, val userId: Int, val receiptData: String, val activatedWith: String?)
class StubSection(val title: String, /** "all" or "photos" (posts with an image). */ val filter: String)
class StubEventLink(val id: Int, val name: String, val url: String)
class StubEvent(
    val id: Int, val venue: String, val address: String?, val information: String?, val url: String?,
    val links: List<StubEventLink>, val eventDatetime: String
)
class StubTour(val artPath: String?, val artWidth: Int?, val artHeight: Int?, val events: MutableList<StubEvent>)
class StubNotification(val id: Int, /** null: sent to every user. */ val userId: Int?, val title: String?, val text: String?, val sentAt: Date, val data: Map<String, String>)
class StubProduct(val id: Int, val googlePlayId: String)

class StubState {
    var requireEmailVerificationBeforeSubscribing = false
    var enableEmailVerificationAfterSignup = false
    /** When true every request is answered 503. */
    @Volatile var unavailable = false
    /**
     * Statuses that a proxy in front of the API answers with an HTML page of its own, one request each, in turn
     * (429 when it throttles, an error page from a failing gateway).
     */
    val proxyAnswers = java.util.concurrent.ConcurrentLinkedQueue<Int>()

    val users = mutableListOf<StubUser>()
    val sessions = mutableListOf<StubSession>()
    val verificationCodes = mutableMapOf<Int, String>()
    val pushTokens = mutableListOf<StubPushToken>()
    val sections = mutableListOf<StubSection>()
    val posts = mutableListOf<StubPost>()
    val messages = mutableListOf<StubMessage>()
    val likes = mutableListOf<StubLike>()
    val reports = mutableListOf<StubReport>()
    val blocks = mutableListOf<StubBlock>()
    var tour = StubTour(null, null, null, mutableListOf())
    val notifications = mutableListOf<StubNotification>()
    val products = mutableListOf<StubProduct>()
    val subscriptions = mutableListOf<StubSubscription>()
    /** Files uploaded (avatars, post images) by name, served at /uploads/{name}. */
    val uploads = mutableMapOf<String, ByteArray>()

    private var lastId = 10_000
    fun nextId() = ++lastId

    fun user(id: Int) = users.find { it.id == id }
    fun user(login: String) = users.find { it.username.equals(login, true) || it.email.equals(login, true) }
    fun post(id: Int) = posts.find { it.id == id }

    fun newSession(user: StubUser) =
        StubSession(user.id, UUID.randomUUID().toString(), UUID.randomUUID().toString()).also { sessions += it }

    fun isBlocked(viewerId: Int, authorId: Int) = blocks.any { it.userId == viewerId && it.blockedUserId == authorId }

    companion object {
        fun fromSeed(json: String): StubState {
            val seed = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
                .fromJson(json, Seed::class.java)
            val state = StubState()
            seed.appConfiguration?.let {
                state.requireEmailVerificationBeforeSubscribing = it.requireEmailVerificationBeforeSubscribing ?: false
                state.enableEmailVerificationAfterSignup = it.enableEmailVerificationAfterSignup ?: false
            }
            seed.users.forEach { u ->
                state.users += StubUser(
                    u.id, u.username, u.email, u.password, u.subscriber, u.emailVerified, u.canUseTestMode,
                    u.verified, u.shawnToken, u.avatar?.let { "/images/$it" }, LinkedHashMap<String, Any>(u.attributes)
                )
            }
            fun userId(name: String) = state.user(name)?.id ?: error("seed.json: no user $name")
            seed.sections.forEach { state.sections += StubSection(it.title, it.filter) }
            seed.posts.forEach { p ->
                state.posts += StubPost(
                    p.id, p.feedType, userId(p.author), p.comment, p.exclusive, p.featured, p.livestream,
                    Date.from(Instant.parse(p.publishedAt)),
                    p.media.map { StubMedia(it.image?.let { i -> "/images/$i" }, it.video, it.width, it.height) }
                )
                p.messages.forEach { m ->
                    state.messages += StubMessage(m.id, p.id, userId(m.author), m.body, Date.from(Instant.parse(m.sentAt)), m.replyTo)
                }
            }
            seed.tour?.let { t ->
                state.tour = StubTour(
                    t.art?.image?.let { "/images/$it" }, t.art?.width, t.art?.height,
                    t.events.map { e ->
                        StubEvent(e.id, e.venue, e.address, e.information, e.url,
                            e.links.map { StubEventLink(it.id, it.name, it.url) }, e.eventDatetime)
                    }.toMutableList()
                )
            }
            seed.notifications.forEach { n ->
                state.notifications += StubNotification(n.id, n.user?.let { userId(it) }, n.title, n.text,
                    Date.from(Instant.parse(n.sentAt)), n.data)
            }
            seed.products.forEach { state.products += StubProduct(it.id, it.googlePlayId) }
            return state
        }
    }

    // The shape of seed.json (all defaults, so Gson fills what the file leaves out)
    private class Seed(
        val appConfiguration: SeedAppConfiguration? = null,
        val users: List<SeedUser> = listOf(),
        val sections: List<SeedSection> = listOf(),
        val posts: List<SeedPost> = listOf(),
        val tour: SeedTour? = null,
        val notifications: List<SeedNotification> = listOf(),
        val products: List<SeedProduct> = listOf()
    )
    private class SeedAppConfiguration(
        val requireEmailVerificationBeforeSubscribing: Boolean? = null,
        val enableEmailVerificationAfterSignup: Boolean? = null
    )
    private class SeedUser(
        val id: Int = 0, val username: String = "", val email: String = "", val password: String? = null,
        val subscriber: Boolean = false, val emailVerified: Boolean = false, val canUseTestMode: Boolean = false,
        val verified: Boolean = false, val shawnToken: String? = null, val avatar: String? = null,
        val attributes: Map<String, String> = mapOf()
    )
    private class SeedSection(val title: String = "", val filter: String = "all")
    private class SeedMedia(val image: String? = null, val video: String? = null, val width: Int = 100, val height: Int = 100)
    private class SeedMessage(val id: Int = 0, val author: String = "", val body: String = "", val sentAt: String = "", val replyTo: Int? = null)
    private class SeedPost(
        val id: Int = 0, val feedType: String = "artist_updates", val author: String = "", val comment: String? = null,
        val exclusive: Boolean = false, val featured: Boolean = false, val livestream: Boolean = false,
        val publishedAt: String = "", val media: List<SeedMedia> = listOf(), val messages: List<SeedMessage> = listOf()
    )
    private class SeedArt(val image: String? = null, val width: Int? = null, val height: Int? = null)
    private class SeedEventLink(val id: Int = 0, val name: String = "", val url: String = "")
    private class SeedEvent(
        val id: Int = 0, val venue: String = "", val address: String? = null, val information: String? = null,
        val url: String? = null, val links: List<SeedEventLink> = listOf(), val eventDatetime: String = ""
    )
    private class SeedTour(val art: SeedArt? = null, val events: List<SeedEvent> = listOf())
    private class SeedNotification(
        val id: Int = 0, val user: String? = null, val title: String? = null, val text: String? = null,
        val sentAt: String = "", val data: Map<String, String> = mapOf()
    )
    private class SeedProduct(val id: Int = 0, val googlePlayId: String = "")
}
