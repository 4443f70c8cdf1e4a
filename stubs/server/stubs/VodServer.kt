// Stand-in for the VOD server, which can't be had here: not the real server. It serves the data of
// stubs/server/vods.json and danmaku.xml and computes each answer from the request: the config,
// the types, search by keyword, the videos of a type, one video with its episodes, sign-in and
// registration. Runs and tests start it on this machine, at the app's base-URL setting.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

object VodServer {
    private val dir = File("stubs/server")
    private val data = Json.parseToJsonElement(File(dir, "vods.json").readText()).jsonObject
    private val vods = data.getValue("vods").jsonArray.map { it.jsonObject }
    private val users = data.getValue("users").jsonArray.associateBy { it.str("name") }.toMutableMap()
    private var server: HttpServer? = null

    private fun JsonElement.str(key: String) = jsonObject.getValue(key).jsonPrimitive.content

    private fun JsonElement.int(key: String) = jsonObject.getValue(key).jsonPrimitive.int

    private fun form(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun profile(user: JsonElement) = buildJsonObject {
        put("nickname", user.str("nickname"))
        put("points", user.int("points"))
    }

    /** Starts the server once; another test class loader's server already on the port serves the same. */
    @Synchronized
    fun start(baseUrl: String) {
        if (server != null) return
        val uri = URI(baseUrl)
        server = try {
            HttpServer.create(InetSocketAddress(uri.host, uri.port), 0)
        } catch (e: BindException) {
            return
        }
        server!!.createContext("/") { exchange -> exchange.use { answer(it) } }
        server!!.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = form(exchange.requestURI.rawQuery)
        val posted = form(exchange.requestBody.readBytes().decodeToString())
        val (status, body) = synchronized(this) {
            when {
                path == "/danmaku.xml" -> 200 to File(dir, "danmaku.xml").readText()
                path == "/config" -> 200 to data["config"]
                path == "/types" -> 200 to data["types"]
                path == "/search" -> 200 to JsonArray(vods.filter { it.str("name").contains(query["wd"].orEmpty()) })
                path == "/vods" -> query["typeId"]?.toIntOrNull().let { type ->
                    200 to JsonArray(vods.filter { type == null || type < 0 || it.int("typeId") == type })
                }
                path.startsWith("/vod/") -> vods.find { it.int("id").toString() == path.removePrefix("/vod/") }
                    ?.let { 200 to it } ?: (404 to null)
                path == "/login" -> users[posted["name"]]?.takeIf { it.str("password") == posted["password"] }
                    ?.let { 200 to profile(it) } ?: (401 to null)
                path == "/register" -> register(posted["name"].orEmpty(), posted["password"].orEmpty())
                else -> 404 to null
            }
        }
        val bytes = body?.toString()?.encodeToByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", if (body is String) "text/xml" else "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Refuses a blank or taken name; a new user starts with no points. */
    private fun register(name: String, password: String): Pair<Int, JsonElement?> {
        if (name.isBlank() || password.isBlank() || name in users) return 409 to null
        val user = buildJsonObject {
            put("name", name)
            put("password", password)
            put("nickname", name)
            put("points", 0)
        }
        users[name] = user
        return 200 to profile(user)
    }
}
