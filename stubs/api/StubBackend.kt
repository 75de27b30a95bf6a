// Stand-in for the app's backend: the REST API that src/main/java/unnamed/WiwiApiService.kt
// declares (paths, methods, parameters and JSON names as there and in the api models), plus the
// outside pages and files its answers point at (cookie and captcha pages, notice and movie pages,
// images, subtitle files, episode tokens) and the IP geolocation answer (at ip-api/json/).
// It listens on 127.0.0.1 only. In tests: val server = StubBackend.start(0); server.baseUrl;
// server.stop(). Standalone: see main() below.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StubBackend private constructor(private val http: HttpServer, private val executor: ExecutorService, catalogue: File) {
    val port: Int get() = http.address.port
    /** Every API path is relative to this, as Retrofit's base URL ("http://127.0.0.1:PORT/"). */
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    /** The IP geolocation answer that the app otherwise asks http://ip-api.com/json/ for. */
    val ipGeolocationUrl = "${baseUrl}ip-api/json/"
    val store = StubStore(catalogue, baseUrl)
    private val routes = mutableListOf<Triple<String, List<String>, (Call) -> Any?>>()

    /**
     * While set, every call is answered with this error, as the service answers when it is down
     * for maintenance (503) or wants the app updated first (526).
     */
    @Volatile
    var outage: ApiError? = null

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    private fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        routes.add(Triple(method, pattern.split('/'), handler))
    }

    /** A JSON answer with a status and extra headers, for the few calls that set a cookie. */
    class Answer(val status: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

    /** Raw bytes (pages, images, subtitles). */
    class Raw(val status: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())

    inner class Call(val exchange: HttpExchange, val params: Map<String, String>) {
        val s = store
        val bytes: ByteArray = exchange.requestBody.readBytes()
        val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore('=')
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val body: Map<String, Any?> by lazy {
            val text = String(bytes, Charsets.UTF_8)
            if (text.isBlank()) emptyMap() else StubJson.parse(text) as? Map<String, Any?> ?: throw ApiError(400, "Expected a JSON object")
        }
        val token: String? = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            ?: exchange.requestHeaders["Cookie"]?.flatMap { it.split(';') }?.map { it.trim() }
                ?.firstOrNull { it.startsWith("session=") }?.substringAfter('=')
        val user: User? get() = token?.let { s.sessions[it] }?.let { s.user(it) }

        fun id(name: String = "id") = params[name]?.toIntOrNull() ?: throw ApiError(400, "Bad $name")
        fun q(name: String) = query[name]?.takeIf { it.isNotEmpty() }
        fun qInt(name: String) = q(name)?.let { it.toIntOrNull() ?: throw ApiError(400, "Bad $name") }
        fun need(key: String): Any = body[key] ?: throw ApiError(400, "Missing $key")
        fun needStr(key: String) = need(key).toString()
        fun needInt(key: String) = body.int(key) ?: throw ApiError(400, "Missing $key")

        /** The logged-in caller; user-only calls fail with 401 without a session. */
        fun me(): User = user ?: throw ApiError(401, "Log in first")

        /** A user id sent by the app must be the caller's own. */
        fun mine(userId: Int?): User = me().also { if (userId != null && userId != it.id) throw ApiError(403, "Not your account") }

        fun page(): Int = (qInt("page") ?: 1).coerceAtLeast(1)
        fun limit(): Int = (qInt("limit") ?: 20).coerceIn(1, 100)
        fun <T> paged(list: List<T>): List<T> = list.drop((page() - 1) * limit()).take(limit())
        fun remoteIp(): String = exchange.remoteAddress.address.hostAddress
    }

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var type = "application/json; charset=utf-8"
        var bytes: ByteArray
        val headers = mutableMapOf<String, String>()
        try {
            outage?.let { throw it }
            val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            val method = exchange.requestMethod.uppercase()
            var params: Map<String, String>? = null
            var pathFound = false
            val found = routes.firstOrNull { (m, pattern, _) ->
                val p = match(pattern, path)
                if (p != null) pathFound = true
                if (p != null && m == method) params = p
                p != null && m == method
            } ?: throw ApiError(if (pathFound) 405 else 404, "No ${exchange.requestMethod} ${exchange.requestURI.rawPath} here")
            val result = synchronized(store) { found.third(Call(exchange, params!!)) }
            when (result) {
                is Raw -> { status = result.status; type = result.type; bytes = result.bytes; headers.putAll(result.headers) }
                is Answer -> { status = result.status; bytes = StubJson.write(result.body).toByteArray(); headers.putAll(result.headers) }
                else -> bytes = StubJson.write(result).toByteArray()
            }
        } catch (e: ApiError) {
            status = e.status
            bytes = StubJson.write(mapOf("error_code" to e.code, "message" to e.message)).toByteArray()
        } catch (e: Exception) {
            status = if (e is com.squareup.moshi.JsonDataException || e is java.io.IOException || e is ClassCastException) 400 else 500
            bytes = StubJson.write(mapOf("error_code" to status, "message" to (e.message ?: e.toString()))).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", type)
        headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    private fun match(pattern: List<String>, path: List<String>): Map<String, String>? {
        if (pattern.lastOrNull() == "**") {
            if (path.size < pattern.size - 1) return null
        } else if (pattern.size != path.size) return null
        val params = mutableMapOf<String, String>()
        for ((i, seg) in pattern.withIndex()) {
            when {
                seg == "**" -> params["rest"] = path.drop(i).joinToString("/")
                seg.startsWith("{") -> params[seg.trim('{', '}')] = path[i]
                seg != path[i] -> return null
            }
        }
        return params
    }

    // ---- helpers shared by the routes ----

    private fun sessionAnswer(user: User, body: Any?): Answer {
        val token = store.newSession(user)
        return Answer(200, body, mapOf("Set-Cookie" to "session=$token; Path=/; HttpOnly", "X-Session-Token" to token))
    }

    private fun success(ok: Boolean = true) = mapOf("success" to ok)

    private fun movieData(list: List<Map<String, Any?>>, label: String, page: Int) =
        linkedMapOf("data" to list, "label" to label, "current_page" to page)

    /** A `category` query: "All", or comma-separated titles ("Comedy, Mystery"), any of which the movie has. */
    private fun Movie.inCategory(category: String): Boolean = category.equals("All", true) ||
        category.split(',').map { it.trim() }.any { title -> categories.any { it.equals(title, true) } }

    /** The home rows: filters by type (ALL, MOVIE, SHOWS) and category title, sorts, then pages. */
    private fun row(c: Call, label: String, sort: (List<Movie>, User?) -> List<Movie>): Any {
        val type = (c.q("type") ?: "ALL").uppercase()
        val category = c.q("category") ?: "All"
        if (type !in setOf("ALL", "MOVIE", "SHOWS")) throw ApiError(400, "Bad type $type")
        val user = c.user
        val movies = sort(store.movies.filter {
            (type == "ALL" || (type == "MOVIE") == it.isMovie) &&
                it.inCategory(category)
        }, user)
        val top = store.top10()
        val shown = if (category.equals("All", true)) label else "$label: $category"
        return movieData(c.paged(movies).map { store.item(it, user, top = top) }, shown, c.page())
    }

    private fun country(c: Call): Map<String, Any?> {
        val geo = store.catalogue["geolocation"].obj()
        return (geo[c.remoteIp()] ?: geo["default"]).obj()
    }

    private fun page(title: String, html: String, headers: Map<String, String> = emptyMap()) =
        Raw(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>$title</title></head><body>$html</body></html>".toByteArray(), headers)

    private fun image(name: String): Raw {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val colour = name.hashCode() and 0xFFFFFF
        for (x in 0 until 64) for (y in 0 until 64) img.setRGB(x, y, if ((x / 8 + y / 8) % 2 == 0) colour else colour.inv() and 0xFFFFFF)
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Raw(200, "image/png", out.toByteArray())
    }

    /** The parts of a multipart/form-data body: name to (file name, bytes). */
    private fun multipart(c: Call): Map<String, Pair<String?, ByteArray>> {
        val type = c.exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = type.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Not multipart")
        val text = String(c.bytes, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to (file to content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    init {
        val s = store
        // ---- start path ----
        route("GET", "app-config") { s.catalogue["app_config"] }
        route("GET", "ad-config") { c ->
            // Ads are left out for a user whose ads are removed (nothing here sells that yet).
            mapOf("ad_data" to if (c.user?.let { removedAds(it) } == true) null else s.catalogue["ad_data"])
        }
        route("GET", "user/check-remove-ads") { c -> mapOf("is_remove" to (c.user?.let { removedAds(it) } ?: false)) }
        route("GET", "coin-bonus") { mapOf("post_review" to s.coinSetting("post_review")) }
        route("POST", "user/coin-bonus") { c ->
            val user = c.mine(c.body.int("user_id"))
            val today = LocalDate.now()
            if (user.bonusDay == today) success(false) else {
                user.bonusDay = today
                user.coins += s.coinSetting("daily_bonus")
                success()
            }
        }
        route("GET", "web-cookie") {
            val config = s.catalogue["app_config"].obj()
            mapOf("url_make_cookie" to config["url_make_cookie"], "captcha_base_url" to config["captcha_base_url"])
        }
        route("GET", "country-restriction") { c ->
            val all = s.catalogue["country_restrictions"].obj()
            all[country(c).str("countryCode")] ?: all["default"]
        }
        route("GET", "refresh-cookie") { mapOf("share_cookie" to s.sharedCookie) }
        route("POST", "cookie") { c ->
            // Only a cookie made by this server's cookie page is kept and shared.
            val cookie = c.needStr("cookie")
            val ok = s.issuedCookies.any { cookie.contains(it) }
            if (ok) s.sharedCookie = cookie
            success(ok)
        }
        route("GET", "app-notice") {
            val latest = s.catalogue["notices"].list().map { it.obj() }.minByOrNull { it.int("added_days_ago") ?: 0 }
                ?: throw ApiError(404, "No notice")
            latest.filterKeys { it != "html" && it != "added_days_ago" }
        }
        route("GET", "ip-api/json/**") { c -> ipAnswer(c) }
        route("GET", "movie/categories") { mapOf("data" to s.catalogue["categories"]) }

        // ---- users ----
        route("GET", "user-info") { c ->
            val deviceId = c.q("device_id") ?: throw ApiError(400, "Missing device_id")
            val asked = c.qInt("user_id")
            // The session's user; else the asked user when this device is one of theirs; else the
            // device's own guest account, made on first sight.
            val user = c.user
                ?: s.user(asked)?.takeIf { deviceId in it.devices }
                ?: s.users.firstOrNull { it.accountName == null && deviceId in it.devices }
                ?: s.newUser(null, null, "Guest ${deviceId.takeLast(4)}", null)
            user.devices.add(deviceId)
            if (c.user != null) s.userInfo(user) else sessionAnswer(user, s.userInfo(user))
        }
        route("POST", "user/register") { c ->
            val name = c.needStr("account_name").trim()
            val password = c.needStr("password")
            val email = c.body.str("email")?.trim()?.takeIf { it.isNotEmpty() }
            if (name.length < 3) throw ApiError(400, "The account name needs 3 characters or more")
            if (password.length < 6) throw ApiError(400, "The password needs 6 characters or more")
            if (s.users.any { it.accountName.equals(name, true) }) throw ApiError(409, "This account name is taken")
            if (email != null && s.users.any { it.email.equals(email, true) }) throw ApiError(409, "This email is taken")
            // A guest who registers keeps what the guest account had.
            val guest = c.user?.takeIf { it.accountName == null }
            val user = guest?.also { it.accountName = name; it.password = password; it.email = email; it.userName = name }
                ?: s.newUser(name, password, name, email)
            sessionAnswer(user, s.userInfo(user))
        }
        route("POST", "user/login") { c ->
            val name = c.needStr("account_name").trim()
            val user = s.users.firstOrNull { it.accountName.equals(name, true) || (it.email != null && it.email.equals(name, true)) }
            if (user == null || user.password != c.needStr("password")) throw ApiError(401, "Wrong account name or password")
            sessionAnswer(user, s.userInfo(user))
        }
        route("GET", "user/verify") { c ->
            // No mail leaves this stand-in: asking to verify an account with an email verifies it.
            val user = c.me()
            if (user.email == null) throw ApiError(400, "Add an email first")
            user.verified = 1
            success()
        }
        route("POST", "user/update") { c ->
            val user = c.me()
            if (user.password != null && user.password != c.needStr("password")) throw ApiError(401, "Wrong password")
            val name = c.needStr("user_name").trim()
            if (name.isEmpty()) throw ApiError(400, "The name is empty")
            val email = c.body.str("email")?.trim()?.takeIf { it.isNotEmpty() }
            if (email != null && s.users.any { it !== user && it.email.equals(email, true) }) throw ApiError(409, "This email is taken")
            if (email != user.email) user.verified = 0
            user.userName = name
            user.email = email
            success()
        }
        route("POST", "user/set-name") { c ->
            val user = c.me()
            val name = c.needStr("user_name").trim()
            if (name.isEmpty()) throw ApiError(400, "The name is empty")
            user.userName = name
            s.userInfo(user)
        }
        route("POST", "user/change-password") { c ->
            val user = c.me()
            if (user.password == null || user.password != c.needStr("current_password")) throw ApiError(401, "The current password is wrong")
            val next = c.needStr("new_password")
            if (next.length < 6) throw ApiError(400, "The password needs 6 characters or more")
            user.password = next
            success()
        }
        route("POST", "user/forgot-password") { c ->
            val email = c.needStr("email").trim()
            s.users.firstOrNull { it.email.equals(email, true) } ?: throw ApiError(404, "No account has this email")
            success()
        }
        route("POST", "user/fcm-token") { c ->
            c.me().fcmToken = c.needStr("fcm_token")
            success()
        }

        // ---- favourites, play lists, history ----
        route("GET", "user/favorite-movies") { c -> c.me().favorites.map { it.movieId }.distinct() }
        route("GET", "user/favorite-categories") { c ->
            val counts = c.me().favorites.map { it.movieId }.distinct().flatMap { s.movie(it).categories }.groupingBy { it }.eachCount()
            s.catalogue["categories"].list().map { it.obj() }.filter { (counts[it.str("title")] ?: 0) > 0 }
                .sortedByDescending { counts[it.str("title")] }
        }
        route("POST", "movie/{id}/favorite") { c ->
            val user = c.me()
            val movie = s.movie(c.id())
            val list = c.body.int("play_list_id")
            if (list != null && user.playLists.none { it.first == list }) throw ApiError(404, "No play list with id $list")
            if (c.body.bool("is_favorite") ?: throw ApiError(400, "Missing is_favorite")) {
                if (user.favorites.none { it.movieId == movie.id && it.playListId == list }) user.favorites.add(Favorite(movie.id, list, System.currentTimeMillis()))
            } else {
                user.favorites.removeAll { it.movieId == movie.id && (list == null || it.playListId == list) }
            }
            success()
        }
        route("GET", "user/favorites") { c ->
            val user = c.me()
            val list = c.qInt("play_list_id")
            val favs = user.favorites.filter { list == null || it.playListId == list }.sortedByDescending { it.addedAt }.distinctBy { it.movieId }
            linkedMapOf("data" to c.paged(favs).map { s.item(s.movie(it.movieId), user, it.playListId) },
                "current_page" to c.page(), "total_items" to favs.size)
        }
        route("GET", "user/play-list") { c -> s.playLists(c.me()) }
        route("POST", "user/play-list") { c ->
            val user = c.me()
            val name = c.needStr("play_list_name").trim()
            if (name.isEmpty()) throw ApiError(400, "The play list name is empty")
            if (user.playLists.any { it.second.equals(name, true) }) throw ApiError(409, "You have a play list with this name")
            user.playLists.add(s.newId() to name)
            s.playLists(user)
        }
        route("DELETE", "user/play-list") { c ->
            val user = c.me()
            val id = c.needInt("play_list_id")
            if (!user.playLists.removeAll { it.first == id }) throw ApiError(404, "No play list with id $id")
            user.favorites.removeAll { it.playListId == id }
            s.playLists(user)
        }
        route("GET", "movie/histories") { c ->
            val user = c.me()
            val entries = user.history.values.sortedByDescending { it.updatedAt }
            linkedMapOf("data" to c.paged(entries).map { s.item(s.movie(it.movieId), user) },
                "label" to "Continue Watching", "current_page" to c.page())
        }
        route("POST", "movie/{id}/history") { c ->
            val user = c.me()
            val movie = s.movie(c.id())
            val now = System.currentTimeMillis()
            val episode = c.body.str("last_episode_watched")
            val old = user.history[movie.id]
            // A view counts when a movie or another episode of it is first watched.
            if (old == null || old.lastEpisodeWatched != episode || old.season != c.body.str("season")) s.views.add(movie.id to now)
            val entry = old ?: HistoryEntry(s.newId(), movie.id, null, null, null, null, now).also { user.history[movie.id] = it }
            entry.lastEpisodeWatched = episode
            entry.lastTimeWatched = (c.body["last_time_watched"] as? Number)?.toLong()
            entry.episodeTotalTime = (c.body["episode_total_time"] as? Number)?.toLong()
            entry.season = c.body.str("season")
            entry.updatedAt = now
            success()
        }
        route("DELETE", "movie/{id}/history") { c -> success(c.me().history.remove(c.id()) != null) }

        // ---- lists and search ----
        route("GET", "movie/weekly-ranking") { c -> row(c, "Weekly Ranking") { l, _ -> l.sortedByDescending { s.weeklyViews(it) } } }
        route("GET", "movie/top-ranking") { c -> row(c, "Top Ranking") { l, _ -> l.sortedWith(compareByDescending<Movie> { s.rate(it) }.thenByDescending { s.totalViews(it) }) } }
        route("GET", "movie/popular") { c -> row(c, "Popular") { l, _ -> l.sortedByDescending { s.totalViews(it) } } }
        route("GET", "movie/recent-release") { c -> row(c, "Recent Release") { l, _ -> l.sortedWith(compareByDescending<Movie> { it.year ?: 0 }.thenByDescending { it.addedAt }) } }
        route("GET", "movie/recent-added-episode") { c -> row(c, "Recent Added Episode") { l, _ -> l.sortedByDescending { it.latestEpisode?.addedAt ?: 0 } } }
        route("GET", "movie/have-not-watched") { c ->
            row(c, "Have Not Watched") { l, u -> l.filter { u == null || it.id !in u.history }.sortedByDescending { s.totalViews(it) } }
        }
        route("GET", "movie/recommend") { c ->
            val user = c.user
            val liked = user?.favorites?.flatMap { s.movie(it.movieId).categories }?.toSet() ?: emptySet()
            val seen = (user?.favorites?.map { it.movieId } ?: emptyList()) + (user?.history?.keys ?: emptySet())
            val picks = s.movies.filter { it.id !in seen }.sortedWith(
                compareByDescending<Movie> { m -> m.categories.count { it in liked } }.thenByDescending { s.rate(it) })
            movieData(picks.take(10).map { s.item(it, user) }, "Recommended for you", 1)
        }
        route("GET", "search") { c ->
            val keyword = (c.q("key_word") ?: "").trim()
            val category = c.q("category") ?: "All"
            val year = c.qInt("year")
            val found = s.movies.filter {
                (keyword.isEmpty() || it.name.contains(keyword, true) || (it.data.str("other_name") ?: "").contains(keyword, true)) &&
                    it.inCategory(category) &&
                    (year == null || it.year == year)
            }.sortedWith(compareByDescending<Movie> { it.name.startsWith(keyword, true) }.thenByDescending { s.totalViews(it) })
            movieData(c.paged(found).map { s.item(it, c.user) }, if (keyword.isEmpty()) "All" else "Results for \"$keyword\"", c.page())
        }
        route("GET", "search-top-ranking") { c ->
            val top = s.movies.sortedWith(compareByDescending<Movie> { s.searchCounts[it.id] ?: 0 }.thenByDescending { s.weeklyViews(it) })
            movieData(top.take(10).map { s.item(it, c.user) }, "Top Searches", 1)
        }
        route("POST", "search-tracking") { c ->
            c.need("conditions")
            val id = c.body.int("movie_id")
            if (id != null) {
                s.movie(id)
                s.searchCounts[id] = (s.searchCounts[id] ?: 0) + 1
            }
            success()
        }

        // ---- movie detail ----
        route("GET", "movie/{id}") { c -> s.detail(s.movie(c.id()), c.user) }
        route("GET", "movie/{id}/suggestion") { c ->
            val movie = s.movie(c.id())
            val picks = s.movies.filter { it.id != movie.id && it.categories.any { t -> t in movie.categories } }
                .sortedByDescending { m -> m.categories.count { it in movie.categories } * 1_000_000 + s.totalViews(m) }
            movieData(picks.take(10).map { s.item(it, c.user) }, "You may also like", 1)
        }
        route("POST", "movie/{id}/episodes") { c ->
            val movie = s.movie(c.id())
            // The html is the movie page the app fetched; a page that is this server's captcha
            // page means the app has to pass the captcha first.
            val html = c.body.str("html") ?: ""
            val captcha = html.contains("stand-in-captcha")
            linkedMapOf("data" to if (captcha) emptyList() else s.servers(movie),
                "user_agent" to s.catalogue["app_config"].obj()["user_agent"], "current_page" to 1,
                "total_items" to if (captcha) 0 else movie.episodes.size, "time_reload" to 3_600_000,
                "is_need_verify_captcha" to captcha, "api_type" to "api")
        }
        route("POST", "episode-transform") { c ->
            val episode = s.episode(c.needInt("episode_id"))
            if (c.body.str("token") != s.episodeToken(episode.id)) throw ApiError(403, "Bad episode token")
            val answer = linkedMapOf<String, Any?>("is_need_verify_captcha" to false)
            for (q in listOf("360", "480", "720", "1080")) {
                answer["p$q"] = if (q in episode.qualities) "${baseUrl}files/video/${episode.id}/$q.m3u8" else null
                answer["p${q}_none"] = null
            }
            answer
        }
        route("GET", "movie/{id}/comments") { c ->
            val movie = s.movie(c.id())
            val viewer = c.user?.id ?: c.qInt("user_id")
            val list = s.comments.filter { it.movieId == movie.id }.sortedByDescending { it.id }
            val pages = (list.size + c.limit() - 1) / c.limit()
            linkedMapOf("data" to c.paged(list).map { s.commentJson(it, viewer) }, "current_page" to c.page(), "total_page" to pages.coerceAtLeast(1))
        }
        route("POST", "movie/{id}/comment") { c ->
            val user = c.mine(c.body.int("user_id"))
            val movie = s.movie(c.id())
            val text = c.needStr("comment").trim()
            if (text.isEmpty()) throw ApiError(400, "The comment is empty")
            val comment = Comment(s.newId().toLong(), movie.id, user.id, text, System.currentTimeMillis())
            s.comments.add(comment)
            linkedMapOf("id" to comment.id, "comment" to text, "created_at" to s.iso(comment.createdAt), "total_like" to 0, "is_like" to false)
        }
        route("POST", "comment/{id}/like") { c ->
            val user = c.mine(c.body.int("user_id"))
            val comment = s.comment(c.params["id"]?.toLongOrNull() ?: throw ApiError(400, "Bad id"))
            if (c.body.bool("is_like") ?: true) comment.likes.add(user.id) else comment.likes.remove(user.id)
            success()
        }
        route("POST", "comment/{id}/report") { c ->
            val user = c.mine(c.body.int("user_id"))
            val comment = s.comment(c.params["id"]?.toLongOrNull() ?: throw ApiError(400, "Bad id"))
            success(comment.reports.add(user.id))
        }
        route("POST", "movie/{id}/vote") { c ->
            val movie = s.movie(c.id())
            val point = c.needInt("point")
            if (point !in 1..10) throw ApiError(400, "The point must be 1 to 10")
            val voter = c.user?.let { "user-${it.id}" } ?: "device-${c.needStr("device_id")}"
            s.votes.getOrPut(movie.id) { mutableMapOf() }[voter] = point
            success()
        }

        // ---- reviews ----
        route("GET", "reviews") { c ->
            val viewer = c.user
            val category = c.q("category") ?: "All"
            val recommend = c.qInt("recommend_tag")
            val spoiler = c.qInt("spoiler_tag")
            val reviewer = c.qInt("reviewer") ?: 0
            val list = s.reviews.filter { r ->
                (viewer == null || r.id !in viewer.reportedReviews) &&
                    s.movie(r.movieId).inCategory(category) &&
                    (recommend == null || r.recommendTag == recommend) && (spoiler == null || r.spoilerTag == spoiler) &&
                    when (reviewer) {
                        1 -> viewer != null && r.userId in viewer.following
                        2 -> s.user(r.userId)?.let { s.isFamous(it) } == true
                        else -> true
                    }
            }.let { l ->
                if (c.qInt("order_by") == 1) l.sortedWith(compareByDescending<ReviewPost> { it.reactions.size }.thenByDescending { it.createdAt })
                else l.sortedByDescending { it.createdAt }
            }
            linkedMapOf("data" to c.paged(list).map { s.reviewJson(it, viewer) }, "current_page" to c.page())
        }
        route("POST", "reviews/check-movie") { c -> mapOf("movie" to s.item(s.movie(c.needInt("movie_id")), c.user)) }
        route("POST", "reviews/post") { c ->
            val user = c.me()
            val movie = s.movie(c.needInt("movie_id"))
            val content = c.needStr("content").trim()
            val rating = c.needInt("review_rating")
            val recommend = c.needInt("recommend_tag")
            val spoiler = c.needInt("spoiler_tag")
            if (content.isEmpty() || rating < 0 || recommend !in 0..2 || spoiler !in 0..2) throw ApiError(400, "Fill in every part of the review")
            val fee = s.coinSetting("post_review")
            if (user.coins < fee) throw ApiError(402, "Not enough coins: a review costs $fee")
            user.coins -= fee
            s.reviews.add(ReviewPost(s.newId(), user.id, movie.id, content, rating, recommend, spoiler, System.currentTimeMillis()))
            success()
        }
        route("POST", "reviews/follow-reviewer") { c ->
            val user = c.me()
            val reviewer = s.user(c.needInt("reviewer_id")) ?: throw ApiError(404, "No such reviewer")
            if (reviewer.id == user.id) throw ApiError(400, "You cannot follow yourself")
            if (c.body.bool("is_following") ?: throw ApiError(400, "Missing is_following")) user.following.add(reviewer.id) else user.following.remove(reviewer.id)
            success()
        }
        route("POST", "reviews/reaction") { c ->
            val user = c.me()
            val id = c.needInt("review_post_id")
            val post = s.reviews.firstOrNull { it.id == id } ?: throw ApiError(404, "No review post with id $id")
            val type = c.needInt("reaction_type")
            if (type !in 0..3) throw ApiError(400, "Bad reaction_type")
            if (type == 0) post.reactions.remove(user.id) else post.reactions[user.id] = type
            linkedMapOf("review_post_id" to post.id, "total_love" to post.total(3), "total_like" to post.total(2), "total_dislike" to post.total(1))
        }
        route("POST", "reviews/report") { c ->
            val id = c.needInt("review_post_id")
            if (s.reviews.none { it.id == id }) throw ApiError(404, "No review post with id $id")
            success(c.me().reportedReviews.add(id))
        }

        // ---- store ----
        route("GET", "shop/avatars") { c ->
            val user = c.mine(c.qInt("user_id"))
            linkedMapOf("data" to s.avatarList(user), "change_price" to s.coinSetting("avatar_change_price"))
        }
        route("POST", "shop/user/select-avatar") { c ->
            val user = c.mine(c.body.int("user_id"))
            val id = c.needInt("ava_id")
            if (user.avatarId != id) {
                val price = s.coinSetting("avatar_change_price")
                if (user.coins < price) throw ApiError(402, "Not enough coins: changing the avatar costs $price")
                s.selectCatalogueAvatar(user, id)
                user.coins -= price
            }
            success()
        }
        route("POST", "shop/user/upload-avatar") { c ->
            val parts = multipart(c)
            val user = c.mine(parts["user_id"]?.second?.let { String(it).trim('"', ' ', '\r', '\n').toIntOrNull() })
            val image = parts.values.firstOrNull { it.first != null } ?: throw ApiError(400, "No image")
            if (image.second.isEmpty()) throw ApiError(400, "The image is empty")
            // An upload costs the avatar change price that shop/avatars gives (the store shows it).
            val price = s.coinSetting("avatar_change_price")
            if (user.coins < price) throw ApiError(402, "Not enough coins: uploading an avatar costs $price")
            user.coins -= price
            val id = s.newId()
            val name = "$id.${image.first!!.substringAfterLast('.', "png").lowercase()}"
            s.uploads[name] = (if (name.endsWith("jpg") || name.endsWith("jpeg")) "image/jpeg" else "image/png") to image.second
            user.uploadedAvatars.add(mapOf("id" to id, "url" to "${baseUrl}files/uploads/$name"))
            // An uploaded picture becomes the avatar in use.
            s.selectCatalogueAvatar(user, id)
            s.avatarList(user)
        }
        route("GET", "shop/avatar-frames") { c -> s.catalogue["frames"].list().map { s.frameJson(it.obj(), c.user) } }
        route("POST", "shop/user/select-avatar-frame") { c ->
            val user = c.me()
            val id = c.needInt("frame_id")
            s.frame(id)
            if (id !in user.ownedFrames) throw ApiError(403, "Buy this frame first")
            user.frameId = id
            success()
        }
        route("POST", "shop/user/buy-avatar-frame") { c ->
            val user = c.me()
            val frame = s.frame(c.needInt("frame_id"))
            val id = frame.int("id")!!
            if (id in user.ownedFrames) throw ApiError(409, "You own this frame")
            val price = frame.int("price") ?: 0
            if (user.coins < price) throw ApiError(402, "Not enough coins: this frame costs $price")
            user.coins -= price
            user.ownedFrames.add(id)
            user.frameId = id
            success()
        }

        // ---- pages and files the answers point at ----
        route("GET", "pages/cookie") {
            val cookie = s.token()
            s.issuedCookies.add(cookie)
            page("Cookie", "<p>Cookie made.</p>", mapOf("Set-Cookie" to "stand_in_clearance=$cookie; Path=/"))
        }
        route("GET", "pages/captcha/**") { page("Captcha", "<div id=\"stand-in-captcha\"><form method=\"get\" action=\"${baseUrl}pages/cookie\"><button>I am not a robot</button></form></div>") }
        route("GET", "pages/notice/{id}") { c ->
            val notice = s.catalogue["notices"].list().map { it.obj() }.firstOrNull { it.int("id") == c.id() } ?: throw ApiError(404, "No notice")
            page(notice.str("title") ?: "", notice.str("html") ?: "")
        }
        route("GET", "pages/movie/{id}") { c ->
            val movie = s.movie(c.id())
            page(movie.name, "<h1 data-movie-id=\"${movie.id}\">${movie.name}</h1><ul>" +
                movie.episodes.joinToString("") { "<li data-episode-id=\"${it.id}\">${it.season}-${it.data.str("label")}</li>" } + "</ul>")
        }
        route("GET", "pages/episode/{id}") { c ->
            val ep = s.episode(c.id())
            page(ep.data.str("title") ?: "", "<video data-episode-id=\"${ep.id}\" src=\"${s.directUrl(ep)}\"></video>")
        }
        route("GET", "pages/**") { c -> page(c.params["rest"] ?: "", "<p>${c.params["rest"]}</p>") }
        route("GET", "files/token/{id}") { c ->
            val ep = s.episode(c.id())
            mapOf("episode_id" to ep.id, "movie_id" to ep.movieId, "token" to s.episodeToken(ep.id))
        }
        route("GET", "files/video/{episode}/{file}") { c ->
            // The streams the episode answers point at: an HLS playlist per quality, whose two
            // one-second segments are silent MP3 (MPEG-1 layer III, 128 kbit/s, 44.1 kHz frames).
            val ep = s.episode(c.id("episode"))
            val file = c.params["file"]!!
            when {
                file.endsWith(".m3u8") && file.removeSuffix(".m3u8") in ep.qualities -> Raw(200, "application/vnd.apple.mpegurl",
                    ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
                        "#EXTINF:1.0,\nseg-0.mp3\n#EXTINF:1.0,\nseg-1.mp3\n#EXT-X-ENDLIST\n").toByteArray())
                file.matches(Regex("seg-[01]\\.mp3")) -> Raw(200, "audio/mpeg", ByteArray(39 * 417).also { frames ->
                    for (i in 0 until 39) byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0x00).copyInto(frames, i * 417)
                })
                else -> throw ApiError(404, "No such stream")
            }
        }
        route("GET", "files/img/{name}") { c -> image(c.params["name"]!!) }
        route("GET", "files/uploads/{name}") { c ->
            val file = s.uploads[c.params["name"]] ?: throw ApiError(404, "No such file")
            Raw(200, file.first, file.second)
        }
        route("GET", "files/subtitles/{episode}/{file}") { c ->
            val ep = s.episode(c.id("episode"))
            val lang = c.params["file"]!!.removeSuffix(".vtt")
            val sub = ep.data["subtitles"].list().map { it.obj() }.firstOrNull { it.str("id") == lang } ?: throw ApiError(404, "No subtitle $lang")
            val text = "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n${ep.data.str("title")} (${sub.str("language")})\n"
            Raw(200, "text/vtt; charset=utf-8", text.toByteArray())
        }

        http.createContext("/") { handle(it) }
        http.executor = executor
        http.start()
    }

    private fun removedAds(user: User) = user.adsRemoved

    /**
     * Only status, country, countryCode and query are answered, with status always success. The
     * country comes from the catalogue's geolocation table by the caller's own address, or from
     * its "default" entry, and any address after json/ in the path is ignored. The ip-api service
     * instead looks up the address given after json/. It also sends fields such as region, city,
     * lat, lon, timezone and isp, and answers status fail for a private or reserved address.
     */
    private fun ipAnswer(c: Call): Map<String, Any?> {
        val geo = country(c)
        return linkedMapOf("status" to "success", "country" to geo["country"], "countryCode" to geo["countryCode"], "query" to c.remoteIp())
    }

    companion object {
        /** stubs/api/catalogue.json under the working directory, or the file -Dstub.catalogue names. */
        fun defaultCatalogue() = File(System.getProperty("stub.catalogue") ?: "stubs/api/catalogue.json")

        /** Starts on 127.0.0.1; port 0 takes a free port (read it back from port or baseUrl). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, catalogue: File = defaultCatalogue()): StubBackend {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
            return StubBackend(http, executor, catalogue)
        }
    }
}

/**
 * Standalone: mvn -B -q compile exec:java -Dexec.mainClass=stubs.backend.StubBackendKt
 * -Dexec.args="8080" (port, default 8080; then optionally the catalogue file).
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val server = StubBackend.start(port, args.getOrNull(1)?.let { File(it) } ?: StubBackend.defaultCatalogue())
    println("Stand-in backend at ${server.baseUrl} (IP geolocation at ${server.ipGeolocationUrl})")
    Thread.currentThread().join()
}
