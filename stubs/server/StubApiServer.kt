// Stand-in for the app's API server, which can't be had. It keeps its state in memory, starts from
// seed.json next to this file, and answers the endpoints the app calls with what it computes from
// that state and from the requests (no canned answers). Not part of the app; used by the runner
// and the tests, which point the app at it through the system property elnorio.api.url.
package com.elnorio.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** A reply with a status other than success (status 9 = needs login). */
class ApiError(val status: String, val info: String) : RuntimeException(info)

/** An SMS the server "sent" in place of the gateway. */
data class SmsRecord(val mobilePrefix: String, val mobile: String, val purpose: String, val code: String)

/** A file stored by /api/qiniu/public. */
class UploadedFile(val name: String, val contentType: String, val bytes: ByteArray, val url: String)

/** One request as the handlers see it. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val body: JsonObject,
    val parts: List<Part>,
    val uid: Int?,
    private val server: StubApiServer
) {
    class Part(val name: String, val fileName: String?, val contentType: String, val bytes: ByteArray)

    /** The logged-in user's id; status 9 without a session. */
    val me: Int get() = uid ?: throw ApiError("9", "请先登录")

    fun q(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }
    fun qi(name: String, def: Int = 0): Int = q(name)?.toLongOrNull()?.toInt() ?: def
    fun ql(name: String, def: Long = 0): Long = q(name)?.toLongOrNull() ?: def
    fun b(name: String): String? = body.str(name)?.takeIf { it.isNotEmpty() }
    fun bi(name: String, def: Int = 0): Int = body.str(name)?.toDoubleOrNull()?.toInt() ?: def

    val store: Store get() = server.store
}

class StubApiServer(private val seedFile: File = defaultSeedFile()) {
    val gson = GsonBuilder().disableHtmlEscaping().create()
    var store = Store(JsonParser.parseString(seedFile.readText()).asJsonObject)
        private set

    /** Codes drawn into the captcha images, in the order they were issued. */
    val captchaCodes: MutableList<String> = CopyOnWriteArrayList()
    /** SMS codes issued, in order. */
    val smsCodes: List<SmsRecord> get() = store.sms
    /** Files uploaded, by the name in their URL. */
    val uploads: MutableMap<String, UploadedFile> = ConcurrentHashMap()
    /** Every request the app made, as "METHOD /path". */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    private val sessions = ConcurrentHashMap<String, Int>()
    private val routes = HashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null
    var baseUrl: String = ""
        private set

    init {
        accountRoutes()
        postRoutes()
        miscRoutes()
        messageRoutes()
        recruitmentRoutes()
    }

    fun start(port: Int = 0): StubApiServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-api").apply { isDaemon = true } }
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        store.baseUrl = baseUrl
        return this
    }

    /** Back to the seed data, with no sessions and no records: each test starts from here. */
    fun reset() {
        store = Store(JsonParser.parseString(seedFile.readText()).asJsonObject).also { it.baseUrl = baseUrl }
        sessions.clear(); captchaCodes.clear(); uploads.clear(); requests.clear()
    }

    fun stop() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
    }

    internal fun get(path: String, h: (Call) -> Any?) { routes["GET $path"] = h }
    internal fun post(path: String, h: (Call) -> Any?) { routes["POST $path"] = h }

    /** Starts a session for uid and returns its token. */
    internal fun openSession(uid: Int): String = UUID.randomUUID().toString().replace("-", "").also { sessions[it] = uid }

    internal fun closeSessions(uid: Int) { sessions.entries.removeAll { it.value == uid } }

    private fun tokenOf(ex: HttpExchange, query: Map<String, String>): String? {
        val h = ex.requestHeaders
        h.getFirst("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("$COOKIE=") }
            ?.let { return it.substringAfter('=') }
        return h.getFirst("access_token") ?: h.getFirst("token") ?: h.getFirst("Authorization")?.removePrefix("Bearer ")
            ?: query["access_token"]
    }

    private fun handle(ex: HttpExchange) {
        try {
            val method = ex.requestMethod.uppercase()
            val path = ex.requestURI.rawPath
            requests.add("$method $path")
            val query = parseForm(ex.requestURI.rawQuery)
            // Served files: uploads, and the seed's images drawn as plain PNGs.
            if (method == "GET" && path.startsWith("/files/")) {
                val f = uploads[path.removePrefix("/files/")]
                if (f == null) send(ex, 404, "text/plain", "not found".toByteArray())
                else send(ex, 200, f.contentType, f.bytes)
                return
            }
            if (method == "GET" && path.startsWith("/img/")) {
                send(ex, 200, "image/png", Images.plain(path.removePrefix("/img/")))
                return
            }
            if (method == "GET" && path == "/api/imagecode/get") {
                val code = (1000..9999).random().toString()
                captchaCodes.add(code)
                store.captchas.add(code)
                send(ex, 200, "image/png", Images.captcha(code))
                return
            }
            val raw = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            var body = JsonObject()
            var parts = emptyList<Call.Part>()
            when {
                type.startsWith("multipart/") -> parts = Multipart.parse(type, raw)
                type.startsWith("application/x-www-form-urlencoded") ->
                    parseForm(String(raw)).forEach { (k, v) -> body.addProperty(k, v) }
                raw.isNotEmpty() -> {
                    val el = runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)) }.getOrNull()
                    if (el != null && el.isJsonObject) body = el.asJsonObject
                    else if (el != null && el.isJsonArray) body.add("list", el)
                }
            }
            val token = tokenOf(ex, query)
            val uid = token?.let { sessions[it] }
            val route = routes["$method $path"]
            val reply = JsonObject()
            if (route == null) {
                reply.addProperty("status", "404")
                reply.addProperty("info", "接口不存在: $path")
            } else {
                val call = Call(method, path, query, body, parts, uid, this)
                try {
                    val data = synchronized(store) { route(call) }
                    if (data is LoginReply) {
                        ex.responseHeaders.add("Set-Cookie", "$COOKIE=${data.token}; Path=/")
                        reply.addProperty("status", "1")
                        reply.addProperty("info", "登录成功")
                        reply.add("data", data.user)
                    } else {
                        reply.addProperty("status", "1")
                        reply.addProperty("info", "操作成功")
                        // Unit: nothing to return (data left out).
                        if (data != Unit) reply.add("data", toTree(data ?: JsonObject()))
                    }
                } catch (e: ApiError) {
                    reply.addProperty("status", e.status)
                    reply.addProperty("info", e.info)
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
        } catch (e: Throwable) {
            System.err.println("stub-api: $e")
            val msg = "{\"status\":\"500\",\"info\":\"服务器错误\"}"
            runCatching { send(ex, 500, "application/json; charset=utf-8", msg.toByteArray()) }
        } finally {
            ex.close()
        }
    }

    internal fun toTree(v: Any): JsonElement = if (v is JsonElement) v else gson.toJsonTree(v)

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /** Handler result of a login: the user bean, and the session token that goes into a cookie. */
    internal class LoginReply(val user: JsonObject, val token: String)

    companion object {
        const val COOKIE = "ELNORIO_SESSION"

        /** stubs/server/seed.json, looked up from the working directory upwards. */
        fun defaultSeedFile(): File {
            System.getProperty("elnorio.stub.seed")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val f = File(dir, "stubs/server/seed.json")
                if (f.isFile) return f
                dir = dir.parentFile
            }
            return File("stubs/server/seed.json")
        }

        internal fun parseForm(s: String?): Map<String, String> {
            if (s.isNullOrEmpty()) return emptyMap()
            return s.split('&').filter { it.isNotEmpty() }.associate {
                val k = it.substringBefore('=')
                val v = if ('=' in it) it.substringAfter('=') else ""
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
        }
    }
}

// ---- small JSON helpers shared by the handlers ----

internal fun JsonObject.str(k: String): String? {
    val e = get(k) ?: return null
    if (e.isJsonNull) return null
    return if (e.isJsonPrimitive) e.asString else e.toString()
}

internal fun JsonObject.int(k: String, def: Int = 0): Int = str(k)?.toDoubleOrNull()?.toInt() ?: def
internal fun JsonObject.long(k: String, def: Long = 0): Long = str(k)?.toDoubleOrNull()?.toLong() ?: def
internal fun JsonObject.bool(k: String): Boolean = get(k)?.let { it.isJsonPrimitive && (it.asString == "true" || it.asString == "1") } ?: false

internal fun JsonObject.put(k: String, v: Any?): JsonObject {
    when (v) {
        null -> remove(k)
        is JsonElement -> add(k, v)
        is Number -> addProperty(k, v)
        is Boolean -> addProperty(k, v)
        is String -> addProperty(k, v)
        is Collection<*> -> add(k, JsonArray().apply { v.forEach { add(toJsonEl(it)) } })
        else -> addProperty(k, v.toString())
    }
    return this
}

private fun toJsonEl(v: Any?): JsonElement = when (v) {
    null -> com.google.gson.JsonNull.INSTANCE
    is JsonElement -> v
    is Number -> com.google.gson.JsonPrimitive(v)
    is Boolean -> com.google.gson.JsonPrimitive(v)
    is Collection<*> -> JsonArray().apply { v.forEach { add(toJsonEl(it)) } }
    else -> com.google.gson.JsonPrimitive(v.toString())
}

internal fun jo(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply { pairs.forEach { put(it.first, it.second) } }

internal fun JsonObject.copy(): JsonObject = deepCopy()

internal fun arr(items: Iterable<Any?>): JsonArray = JsonArray().apply { items.forEach { add(toJsonEl(it)) } }

/** A PageB: the items of page index (from 1) of size pageSize, with the page counts. */
internal fun page(all: List<Any?>, index: Int, pageSize: Int): JsonObject {
    val size = if (pageSize <= 0) 10 else pageSize
    val idx = if (index <= 0) 1 else index
    val from = ((idx - 1).toLong() * size).coerceAtMost(all.size.toLong()).toInt()
    val to = (from.toLong() + size).coerceAtMost(all.size.toLong()).toInt()
    val totalPage = ((all.size.toLong() + size - 1) / size).toInt()
    return jo(
        "page" to jo("total_count" to all.size, "current_page" to idx, "total_page" to totalPage, "per_page" to size),
        "list" to arr(all.subList(from, to))
    )
}

/** Paging by index/pageSize query parameters. */
internal fun Call.page(all: List<Any?>): JsonObject = page(all, qi("index", 1), qi("pageSize", 10))

internal fun now(): Long = System.currentTimeMillis() / 1000

/** Minimal multipart/form-data reader. */
internal object Multipart {
    fun parse(contentType: String, raw: ByteArray): List<Call.Part> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"').substringBefore(';')
        if (boundary.isEmpty()) return emptyList()
        val delim = "--$boundary".toByteArray()
        val parts = ArrayList<Call.Part>()
        var pos = indexOf(raw, delim, 0)
        while (pos >= 0) {
            var start = pos + delim.size
            if (start + 1 < raw.size && raw[start] == '-'.code.toByte() && raw[start + 1] == '-'.code.toByte()) break
            start += 2 // CRLF
            val headerEnd = indexOf(raw, "\r\n\r\n".toByteArray(), start)
            if (headerEnd < 0) break
            val headers = String(raw, start, headerEnd - start, Charsets.UTF_8).split("\r\n")
            val next = indexOf(raw, delim, headerEnd + 4)
            if (next < 0) break
            val content = raw.copyOfRange(headerEnd + 4, next - 2)
            var name = ""
            var fileName: String? = null
            var type = "application/octet-stream"
            headers.forEach { h ->
                if (h.startsWith("Content-Disposition", true)) {
                    Regex("name=\"([^\"]*)\"").find(h)?.let { name = it.groupValues[1] }
                    Regex("filename=\"([^\"]*)\"").find(h)?.let { fileName = it.groupValues[1] }
                } else if (h.startsWith("Content-Type", true)) type = h.substringAfter(':').trim()
            }
            parts.add(Call.Part(name, fileName, type, content))
            pos = next
        }
        return parts
    }

    private fun indexOf(a: ByteArray, p: ByteArray, from: Int): Int {
        outer@ for (i in from..a.size - p.size) {
            for (j in p.indices) if (a[i + j] != p[j]) continue@outer
            return i
        }
        return -1
    }
}
