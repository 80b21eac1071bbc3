// Stand-in for the unavailable API server: its in-memory state, loaded from seed.json.
package com.elnorio.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Store(private val seed: JsonObject) {
    /** Set when the server starts; seed strings beginning with "{base}" point at it. */
    var baseUrl: String = ""
        set(v) { field = v; rebase(seed) }

    fun list(name: String): MutableList<JsonObject> = lists.getOrPut(name) {
        (seed.get(name) as? JsonArray)?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()
    }

    fun obj(name: String): JsonObject = seed.getAsJsonObject(name) ?: JsonObject().also { seed.add(name, it) }

    private val lists = HashMap<String, MutableList<JsonObject>>()

    /** Pairs "a:b" per relation: follow (a follows b), black (a blocks b), likePost (uid:cid), likeComment (uid:comId), collect (uid:pid). */
    private val relations = HashMap<String, MutableSet<String>>()

    fun rel(name: String): MutableSet<String> = relations.getOrPut(name) {
        (seed.getAsJsonObject("relations")?.get(name) as? JsonArray)?.map { it.asString }?.toMutableSet() ?: mutableSetOf()
    }

    fun has(name: String, a: Any, b: Any) = "$a:$b" in rel(name)
    fun set(name: String, a: Any, b: Any, on: Boolean) { if (on) rel(name).add("$a:$b") else rel(name).remove("$a:$b") }
    fun left(name: String, b: Any) = rel(name).filter { it.substringAfter(':') == b.toString() }.map { it.substringBefore(':').toInt() }
    fun right(name: String, a: Any) = rel(name).filter { it.substringBefore(':') == a.toString() }.map { it.substringAfter(':').toInt() }

    val captchas = mutableListOf<String>()
    val sms: MutableList<SmsRecord> = java.util.concurrent.CopyOnWriteArrayList()

    private val ids = HashMap<String, Int>()

    /** A new id for a record of list `name`, above every id already in it. */
    fun nextId(name: String, key: String): Int {
        val max = maxOf(ids[name] ?: 0, list(name).maxOfOrNull { it.int(key) } ?: 0)
        ids[name] = max + 1
        return max + 1
    }

    fun find(name: String, key: String, value: Any?): JsonObject? =
        list(name).firstOrNull { it.str(key) == value?.toString() }

    fun user(uid: Int): JsonObject? = find("users", "id", uid)
    fun userOrFail(uid: Int): JsonObject = user(uid) ?: throw ApiError("0", "用户不存在")
    fun post(cid: Int): JsonObject? = list("contents").firstOrNull { it.int("cid") == cid && !it.bool("deleted") }
    fun plate(pid: Int): JsonObject? = find("plates", "pid", pid)

    /** Takes the captcha code if it was issued and not used yet. */
    fun useCaptcha(code: String?): Boolean = code != null && captchas.remove(code)

    fun issueSms(prefix: String, mobile: String, purpose: String): SmsRecord {
        val r = SmsRecord(prefix, mobile, purpose, (100000..999999).random().toString())
        sms.add(r)
        // the gateway's message, as the phone would show it
        println("sms to +$prefix $mobile: code ${r.code} ($purpose)")
        return r
    }

    /** True if code is the last SMS code sent to this number for this purpose. */
    fun checkSms(prefix: String?, mobile: String?, purpose: String, code: String?): Boolean {
        val last = sms.lastOrNull { it.mobile == mobile && it.purpose == purpose && (prefix.isNullOrEmpty() || it.mobilePrefix == prefix) }
        return last != null && last.code == code
    }

    /** Adds a notification for `to`: type comment, good (like) or fan (follow). */
    fun notify(to: Int, from: Int, type: String, extra: JsonObject = JsonObject()) {
        if (to == from) return
        val m = extra.copy()
        m.put("id", nextId("messages", "id")).put("toUid", to).put("fromUid", from).put("notifyType", type)
            .put("createTime", now()).put("readStatus", 0)
        list("messages").add(m)
    }

    fun dayOf(t: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(t * 1000))

    private fun rebase(e: JsonElement) {
        if (e is JsonObject) e.entrySet().forEach { (k, v) ->
            if (v is JsonPrimitive && v.isString && v.asString.contains("{base}")) e.addProperty(k, v.asString.replace("{base}", baseUrl))
            else rebase(v)
        } else if (e is JsonArray) for (i in 0 until e.size()) {
            val v = e[i]
            if (v is JsonPrimitive && v.isString && v.asString.contains("{base}")) e.set(i, JsonPrimitive(v.asString.replace("{base}", baseUrl)))
            else rebase(v)
        }
    }
}
