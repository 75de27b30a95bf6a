// Stand-in for the app's backend: its data. Holds the catalogue (loaded from catalogue.json) and
// everything the users change (accounts, sessions, favourites, play lists, history, votes,
// comments, reviews, follows, coins and store items), and builds the JSON answers from them.
package stubs.backend

import com.squareup.moshi.Moshi
import java.io.File
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** A failed request: HTTP status, the error_code the app reads and its message. */
class ApiError(val status: Int, override val message: String, val code: Int = status) : RuntimeException(message)

/** Moshi's plain value adapter: objects become maps, whole numbers become Int or Long. */
object StubJson {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    /**
     * Blank text gives null here, whereas Moshi's adapter throws on empty input because it finds
     * no JSON value to read.
     */
    fun parse(text: String): Any? = if (text.isBlank()) null else normalize(adapter.fromJson(text))

    fun write(value: Any?): String = adapter.toJson(value)

    private fun normalize(value: Any?): Any? = when (value) {
        is Double -> if (value == Math.floor(value) && !value.isInfinite()) {
            if (value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) value.toInt() else value.toLong()
        } else value
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key as String to normalize(it.value) }
        is List<*> -> value.map { normalize(it) }
        else -> value
    }
}

@Suppress("UNCHECKED_CAST")
fun Any?.obj(): Map<String, Any?> = this as? Map<String, Any?> ?: emptyMap()
fun Any?.list(): List<Any?> = this as? List<Any?> ?: emptyList()
fun Map<String, Any?>.str(key: String): String? = this[key]?.toString()
fun Map<String, Any?>.int(key: String): Int? = when (val v = this[key]) {
    is Number -> v.toInt()
    is String -> v.trim().toIntOrNull()
    else -> null
}
fun Map<String, Any?>.bool(key: String): Boolean? = when (val v = this[key]) {
    is Boolean -> v
    is String -> v.toBooleanStrictOrNull()
    else -> null
}

class Episode(val id: Int, val movieId: Int, val season: String, val index: Int, val data: Map<String, Any?>, val addedAt: Long) {
    val qualities: List<String> get() = data["qualities"].list().map { it.toString() }
}

class Movie(val id: Int, val data: Map<String, Any?>, val episodes: List<Episode>, val addedAt: Long) {
    val name get() = data.str("movie_name") ?: ""
    val categories get() = data["categories"].list().map { it.toString() }
    val isMovie get() = data.str("movie_type") == "movie"
    val year get() = data.int("year_released")
    val latestEpisode get() = episodes.maxByOrNull { it.addedAt }
}

class HistoryEntry(val id: Int, val movieId: Int, var lastEpisodeWatched: String?, var lastTimeWatched: Long?,
                   var episodeTotalTime: Long?, var season: String?, var updatedAt: Long)

class Favorite(val movieId: Int, val playListId: Int?, val addedAt: Long)

class User(val id: Int, var accountName: String?, var password: String?, var userName: String, var email: String?) {
    var coins = 0
    var avatarUrl: String? = null
    var avatarId: Int? = null
    var frameId: Int? = null
    var verified = 0
    var famous = false
    var adsRemoved = false
    var fcmToken: String? = null
    var bonusDay: LocalDate? = null
    val devices = mutableSetOf<String>()
    val ownedFrames = mutableSetOf<Int>()
    val uploadedAvatars = mutableListOf<Map<String, Any?>>()
    val favorites = mutableListOf<Favorite>()
    val playLists = mutableListOf<Pair<Int, String>>()
    val history = LinkedHashMap<Int, HistoryEntry>()
    val following = mutableSetOf<Int>()
    val reportedReviews = mutableSetOf<Int>()
    val inviteCode = "INV$id"
}

class Comment(val id: Long, val movieId: Int, val userId: Int, val text: String, val createdAt: Long) {
    val likes = mutableSetOf<Int>()
    val reports = mutableSetOf<Int>()
}

class ReviewPost(val id: Int, val userId: Int, val movieId: Int, val content: String, val rating: Int,
                 val recommendTag: Int, val spoilerTag: Int, val createdAt: Long) {
    val reactions = LinkedHashMap<Int, Int>()
    fun total(type: Int) = reactions.values.count { it == type }
}

class StubStore(catalogueFile: File, val baseUrl: String) {
    val catalogue: Map<String, Any?> = substitute(StubJson.parse(catalogueFile.readText())).obj()
    private val startedAt = System.currentTimeMillis()
    private val random = SecureRandom()

    val movies: List<Movie>
    val users = mutableListOf<User>()
    val sessions = HashMap<String, Int>()
    val comments = mutableListOf<Comment>()
    val reviews = mutableListOf<ReviewPost>()
    /** Votes per movie, keyed by user id (or device id when no user is known). */
    val votes = HashMap<Int, MutableMap<String, Int>>()
    /** Views counted from history: movie id and time. */
    val views = mutableListOf<Pair<Int, Long>>()
    val searchCounts = HashMap<Int, Int>()
    var sharedCookie: String? = null
    val issuedCookies = mutableSetOf<String>()
    val uploads = HashMap<String, Pair<String, ByteArray>>()
    private var nextId = 1000

    init {
        val movieList = mutableListOf<Movie>()
        for (m in catalogue["movies"].list()) {
            val map = m.obj()
            val id = map.int("id")!!
            var index = 0
            val episodes = map["seasons"].list().flatMap { s ->
                val season = s.obj()
                season["episodes"].list().map { e ->
                    val ep = e.obj()
                    index++
                    Episode(ep.int("id")!!, id, season.str("season") ?: "1", index, ep, daysAgo(ep.int("added_days_ago")))
                }
            }
            movieList.add(Movie(id, map, episodes, daysAgo(map.int("added_days_ago"))))
        }
        movies = movieList
        for (u in catalogue["users"].list()) {
            val map = u.obj()
            val user = newUser(map.str("account_name"), map.str("password"), map.str("user_name") ?: "User", map.str("email"))
            user.coins = map.int("coins") ?: 0
            user.famous = map.bool("famous") ?: false
            user.verified = 1
            map.int("avatar_id")?.let { selectCatalogueAvatar(user, it) }
            map.int("frame_id")?.let { user.ownedFrames.add(it); user.frameId = it }
        }
        for (r in catalogue["reviews"].list()) {
            val map = r.obj()
            val user = users.first { it.accountName == map.str("account_name") }
            reviews.add(ReviewPost(reviews.size + 1, user.id, map.int("movie_id")!!, map.str("content") ?: "",
                map.int("review_rating") ?: 0, map.int("recommend_tag") ?: 0, map.int("spoiler_tag") ?: 0,
                daysAgo(map.int("added_days_ago"))))
        }
    }

    private fun substitute(value: Any?): Any? = when (value) {
        is String -> value.replace("{base}", baseUrl)
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap()) { it.key as String to substitute(it.value) }
        is List<*> -> value.map { substitute(it) }
        else -> value
    }

    fun daysAgo(days: Int?) = startedAt - (days ?: 0) * 86_400_000L

    fun newId() = ++nextId

    fun token(): String = ByteArray(18).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun iso(time: Long): String = Instant.ofEpochMilli(time).atOffset(ZoneOffset.UTC).toLocalDateTime().withNano(0).toString().replace('T', ' ')

    fun coinSetting(key: String) = catalogue["coins"].obj().int(key) ?: 0

    fun newUser(accountName: String?, password: String?, userName: String, email: String?): User {
        val user = User(newId(), accountName, password, userName, email)
        user.coins = coinSetting("new_user")
        catalogue["frames"].list().map { it.obj() }.filter { (it.int("price") ?: 0) == 0 }.forEach { user.ownedFrames.add(it.int("id")!!) }
        catalogue["avatars"].list().firstOrNull()?.obj()?.let { user.avatarId = it.int("id"); user.avatarUrl = it.str("url") }
        users.add(user)
        return user
    }

    fun user(id: Int?) = users.firstOrNull { it.id == id }

    fun movie(id: Int) = movies.firstOrNull { it.id == id } ?: throw ApiError(404, "No movie with id $id")

    fun frame(id: Int) = catalogue["frames"].list().map { it.obj() }.firstOrNull { it.int("id") == id }
        ?: throw ApiError(404, "No frame with id $id")

    fun avatars(user: User) = catalogue["avatars"].list().map { it.obj() } + user.uploadedAvatars

    fun selectCatalogueAvatar(user: User, id: Int) {
        val avatar = avatars(user).firstOrNull { it.int("id") == id } ?: throw ApiError(404, "No avatar with id $id")
        user.avatarId = id
        user.avatarUrl = avatar.str("url")
    }

    fun newSession(user: User): String = token().also { sessions[it] = user.id }

    // ---- answers ----

    fun userInfo(user: User) = linkedMapOf<String, Any?>(
        "user_id" to user.id, "account_name" to user.accountName, "user_name" to user.userName,
        "email" to user.email, "coins" to user.coins, "avatar_url" to user.avatarUrl,
        "avatar_frame_url" to user.frameId?.let { frame(it).str("url") }, "verified" to user.verified,
        "invite_code" to user.inviteCode, "inviter_id" to null,
        "invite_link_share" to "${baseUrl}pages/invite/${user.inviteCode}"
    )

    fun views(movie: Movie, since: Long = 0) = views.count { it.first == movie.id && it.second >= since }

    fun totalViews(movie: Movie) = (movie.data.int("view_count") ?: 0) + views(movie)

    fun weeklyViews(movie: Movie) = (movie.data.int("weekly_views") ?: 0) + views(movie, System.currentTimeMillis() - 7 * 86_400_000L)

    fun rate(movie: Movie): Double {
        val base = (movie.data["rate"] as? Number)?.toDouble() ?: 0.0
        val count = movie.data.int("rate_count") ?: 0
        val cast = votes[movie.id]?.values ?: emptyList<Int>()
        if (count + cast.size == 0) return 0.0
        return Math.round((base * count + cast.sum()) / (count + cast.size) * 10) / 10.0
    }

    fun top10(): Set<Int> = movies.sortedByDescending { weeklyViews(it) }.take(10).map { it.id }.toSet()

    /** The episode's best quality as one HLS stream. */
    fun directUrl(episode: Episode) = "${baseUrl}files/video/${episode.id}/${episode.qualities.maxByOrNull { it.toInt() } ?: "720"}.m3u8"

    /**
     * An episode marked "server": "iframe" is served as its page, for the app's iframe player; one
     * marked "server": "none" (not out yet) has no server list.
     */
    fun serverData(episode: Episode) = if (episode.data.str("server") == "none") null else if (episode.data.str("server") == "iframe") listOf(
        linkedMapOf<String, Any?>("title" to "Embed", "type_server" to "iframe", "url" to "${baseUrl}pages/episode/${episode.id}",
            "movie_info_url" to "${baseUrl}pages/movie/${episode.movieId}", "cinema_url" to null, "cinema_movie_info_url" to null)
    ) else listOf(
        linkedMapOf<String, Any?>("title" to "Stand-in", "type_server" to "urlToken",
            "url" to "${baseUrl}files/token/${episode.id}", "movie_info_url" to "${baseUrl}pages/movie/${episode.movieId}",
            "cinema_url" to "${baseUrl}pages/episode/${episode.id}", "cinema_movie_info_url" to "${baseUrl}pages/movie/${episode.movieId}"),
        linkedMapOf<String, Any?>("title" to "Direct", "type_server" to "url",
            "url" to directUrl(episode),
            "movie_info_url" to "${baseUrl}pages/movie/${episode.movieId}", "cinema_url" to "${baseUrl}pages/episode/${episode.id}",
            "cinema_movie_info_url" to null)
    )

    fun historyDetail(movie: Movie, entry: HistoryEntry): Map<String, Any?> {
        val episode = movie.episodes.firstOrNull { it.data.str("label") == entry.lastEpisodeWatched && it.season == (entry.season ?: it.season) }
            ?: movie.episodes.firstOrNull()
        return linkedMapOf("episode_id" to episode?.id, "last_episode_watched" to entry.lastEpisodeWatched,
            "current_episode" to episode?.index, "total_episode" to movie.episodes.size,
            "last_time_watched" to entry.lastTimeWatched, "episode_total_time" to entry.episodeTotalTime,
            "updated_at" to entry.updatedAt / 1000, "episode_play_url" to episode?.let { serverData(it) },
            "server_data" to episode?.let { serverData(it) })
    }

    fun item(movie: Movie, user: User?, playListId: Int? = null, top: Set<Int> = top10()): Map<String, Any?> {
        val latest = movie.latestEpisode
        val entry = user?.history?.get(movie.id)
        return linkedMapOf(
            "id" to movie.id, "movie_name" to movie.name, "thumbnail" to "${baseUrl}files/img/movie-${movie.id}.png",
            "description" to movie.data.str("plot_summary"), "year_released" to movie.year,
            "latest_season" to latest?.season, "latest_episode" to latest?.data?.str("label"),
            "is_top10" to (movie.id in top),
            "is_have_new_episode" to (latest != null && latest.addedAt >= System.currentTimeMillis() - 7 * 86_400_000L),
            "is_favorite" to (user?.favorites?.any { it.movieId == movie.id } ?: false),
            "is_movie" to movie.isMovie, "download_url" to "${baseUrl}pages/download/${movie.id}",
            "categories" to movie.categories, "sub_type" to movie.data.str("sub_type"),
            "history_id" to entry?.id, "history_data" to entry?.let { historyDetail(movie, it) },
            "play_list_id" to playListId
        )
    }

    fun detail(movie: Movie, user: User?): Map<String, Any?> {
        val entry = user?.history?.get(movie.id)
        return linkedMapOf(
            "id" to movie.id, "movie_name" to movie.name, "thumbnail" to "${baseUrl}files/img/movie-${movie.id}.png",
            "sub_type" to movie.data.str("sub_type"), "movie_type" to movie.data.str("movie_type"),
            "year_released" to movie.year, "plot_summary" to movie.data.str("plot_summary"),
            "status" to movie.data.str("status"), "other_name" to movie.data.str("other_name"),
            "categories" to movie.categories, "view_count" to totalViews(movie), "rate" to rate(movie),
            "is_favorite" to (user?.favorites?.any { it.movieId == movie.id } ?: false),
            "history" to entry?.let { mapOf("last_episode_watched" to it.lastEpisodeWatched, "last_time_watched" to it.lastTimeWatched, "season" to it.season) },
            "cast" to movie.data.str("cast")
        )
    }

    fun servers(movie: Movie) = movie.episodes.map { ep ->
        linkedMapOf<String, Any?>(
            "id" to ep.id, "title" to ep.data.str("title"), "label" to ep.data.str("label"), "season" to ep.season,
            "intro_time" to ep.data.int("intro_time"), "download_page_url" to "${baseUrl}pages/download/${movie.id}?episode=${ep.id}",
            "server_data" to serverData(ep),
            "subtitles" to ep.data["subtitles"].list().map { it.obj() }.map { s ->
                linkedMapOf("language" to s.str("language"), "source" to "stand-in", "source_id" to s.str("id"),
                    "kind" to "captions", "id" to "${ep.id}-${s.str("id")}", "file" to "${baseUrl}files/subtitles/${ep.id}/${s.str("id")}.vtt")
            })
    }

    /** Signs an episode id, so that episode-transform only accepts tokens this server gave out. */
    private val secret = token()
    fun episodeToken(episodeId: Int) = Integer.toHexString((secret + episodeId).hashCode())

    fun episode(id: Int) = movies.flatMap { it.episodes }.firstOrNull { it.id == id } ?: throw ApiError(404, "No episode with id $id")

    fun comment(id: Long) = comments.firstOrNull { it.id == id } ?: throw ApiError(404, "No comment with id $id")

    fun commentJson(c: Comment, viewer: Int?): Map<String, Any?> {
        val author = user(c.userId)
        return linkedMapOf("id" to c.id, "user_name" to author?.userName, "user_ava" to author?.avatarUrl,
            "user_ava_frame" to author?.frameId?.let { frame(it).str("url") }, "comment" to c.text,
            "created_at" to iso(c.createdAt), "total_like" to c.likes.size, "total_report" to c.reports.size,
            "is_like" to (viewer != null && viewer in c.likes), "is_report" to (viewer != null && viewer in c.reports))
    }

    fun reviewerJson(reviewer: User, viewer: User?): Map<String, Any?> {
        val posts = reviews.filter { it.userId == reviewer.id }
        val followers = users.count { reviewer.id in it.following }
        val dislike = posts.sumOf { it.total(1) }
        val like = posts.sumOf { it.total(2) }
        val love = posts.sumOf { it.total(3) }
        return linkedMapOf("id" to reviewer.id, "user_name" to reviewer.userName, "avatar_url" to reviewer.avatarUrl,
            "avatar_frame_url" to reviewer.frameId?.let { frame(it).str("url") },
            "review_point" to posts.size * 10 + like + love * 2 - dislike, "total_review_post" to posts.size,
            "total_dislike" to dislike, "total_like" to like, "total_love" to love, "total_followers" to followers,
            "famous_tag" to if (isFamous(reviewer)) 1 else 0, "is_following" to (viewer != null && reviewer.id in viewer.following))
    }

    fun isFamous(user: User) = user.famous || users.count { user.id in it.following } >= 10

    fun reviewJson(post: ReviewPost, viewer: User?) = linkedMapOf(
        "reviewer" to user(post.userId)?.let { reviewerJson(it, viewer) },
        "review_post" to linkedMapOf("id" to post.id, "content" to post.content, "review_rating" to post.rating,
            "recommend_tag" to post.recommendTag, "spoiler_tag" to post.spoilerTag, "total_love" to post.total(3),
            "total_like" to post.total(2), "total_dislike" to post.total(1),
            "reaction_type" to (viewer?.let { post.reactions[it.id] } ?: 0), "created_at" to iso(post.createdAt)),
        "movie" to item(movie(post.movieId), viewer)
    )

    fun frameJson(frame: Map<String, Any?>, user: User?) = linkedMapOf(
        "id" to frame.int("id"), "name" to frame.str("name"), "url" to frame.str("url"), "price" to frame.int("price"),
        "is_owner" to (user != null && frame.int("id") in user.ownedFrames),
        "is_using" to (user != null && user.frameId == frame.int("id"))
    )

    fun avatarList(user: User) = avatars(user).map {
        linkedMapOf("id" to it.int("id"), "url" to it.str("url"), "is_using" to (user.avatarId == it.int("id")))
    }

    fun playLists(user: User) = user.playLists.map { linkedMapOf("id" to it.first, "play_list_name" to it.second) }
}
