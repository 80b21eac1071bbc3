// Stand-in for the unavailable API server: recruitment (positions, resumes, applications,
// interviews, Q&A, companies). Position "type": 0 in review, 1 open, 2 closed, 3 rejected.
// Application "state": 0 new, 1 waiting, 2 unsuitable, 3 unreachable, 4 interview, 5 passed, 6 failed.
package com.elnorio.stub

import com.google.gson.JsonObject

internal fun Store.firm(uid: Int): JsonObject? = find("firms", "uid", uid)

private fun empty(v: String?) = v.isNullOrEmpty() || v == "不限"

/** PositionB / MyPubPositionB / HotJobB / PositionRequestB of a position, with its company's fields. */
internal fun Store.position(p: JsonObject, viewer: Int?): JsonObject {
    val f = firm(p.int("uid"))
    val applied = viewer != null && list("deliveries").any { it.int("pid") == p.int("id") && it.int("uid") == viewer }
    return p.copy().apply {
        put("log", f?.str("logo") ?: ""); put("photoUrl", f?.str("logo") ?: ""); put("firmName", f?.str("name") ?: "")
        put("scale", f?.str("scale") ?: ""); put("title", p.str("title") ?: p.str("positionName"))
        // "passed" is "0" once the viewer has applied (the app then shows contacts instead of apply).
        put("passed", if (applied) "0" else "1")
        put("createTime", p.long("createTime"))
    }
}

internal fun Store.resumeOf(uid: Int): JsonObject? = list("resumes").firstOrNull { it.int("uid") == uid }

/** EmployeeB / ResumeB of a resume. */
internal fun Store.resume(r: JsonObject): JsonObject = r.copy().apply {
    put("userPosition", r.str("position") ?: ""); put("rid", r.int("id").toString()); put("exceed", 0)
}

internal fun Store.interview(i: JsonObject): JsonObject {
    val p = find("positions", "id", i.int("pid"))
    val f = firm(i.int("fid"))
    val r = find("resumes", "id", i.int("rid"))
    return i.copy().apply {
        put("positionName", p?.str("positionName") ?: ""); put("salary", p?.str("salary") ?: "")
        put("cname", f?.str("name") ?: ""); put("logo", f?.str("logo") ?: "")
        put("commonContact", r?.str("contacts") ?: ""); put("resumeUrl", r?.str("attached") ?: "")
        put("photo", r?.str("photoUrl") ?: ""); put("uname", r?.str("name") ?: "")
        // "times" is the server's time now: past interviewTime the interview can no longer be cancelled.
        put("times", now())
    }
}

internal fun Store.enterprise(f: JsonObject) = jo(
    "uid" to f.int("uid").toString(), "name" to f.str("name"), "zSize" to (f.str("scale") ?: ""), "scale" to (f.str("scale") ?: ""),
    "country" to (f.str("country") ?: ""), "logo" to (f.str("logo") ?: ""), "pWelfare" to (f.str("welfare") ?: ""),
    "cWelfare" to (f.str("welfare") ?: "")
)

/** Open positions, filtered by the job-list query parameters. */
internal fun Call.openPositions(): List<JsonObject> = store.list("positions").filter { p ->
    p.int("type") == 1 &&
        listOf("salary", "experience", "education", "gender", "jobId", "workHome").all { k -> empty(q(k)) || p.str(k) == q(k) } &&
        // CitySelectActivity sends a city's title, or its country's for "全部".
        (empty(q("country")) || q("country") == p.str("country") || q("country") == p.str("city")) &&
        (empty(q("req_country")) || p.str("reqCountry") == q("req_country")) &&
        (empty(q("welfare")) || q("welfare")!!.split(',').all { (p.str("welfare") ?: "").contains(it) }) &&
        (empty(q("positionName")) || (p.str("positionName") ?: "").contains(q("positionName")!!, true)) &&
        (empty(q("keyWord")) || listOf(p.str("positionName"), p.str("intro"), store.firm(p.int("uid"))?.str("name")).any { (it ?: "").contains(q("keyWord")!!, true) })
}.let { l -> if (q("stype") == "2") l.sortedByDescending { it.int("pageView") } else l.sortedByDescending { maxOf(it.long("createTime"), it.long("updateTime")) } }

/** Positions like the user's last application, not applied to yet. */
internal fun Store.recommended(uid: Int?, jobId: String?): List<JsonObject> {
    val applied = list("deliveries").filter { it.int("uid") == uid }.map { it.int("pid") }
    return list("positions").filter { it.int("type") == 1 && it.int("id") !in applied && (empty(jobId) || it.str("jobId") == jobId) }
        .sortedByDescending { it.int("pageView") }.take(10)
}

internal fun Store.apply(uid: Int, pid: Int, rid: Int?): JsonObject {
    val p = find("positions", "id", pid)?.takeIf { it.int("type") == 1 } ?: throw ApiError("0", "职位不存在或已关闭")
    val r = (rid?.let { find("resumes", "id", it) } ?: resumeOf(uid))?.takeIf { it.int("uid") == uid } ?: throw ApiError("0", "请先创建简历")
    if (list("deliveries").any { it.int("pid") == pid && it.int("uid") == uid }) throw ApiError("0", "您已投递过该职位")
    val d = jo("id" to nextId("deliveries", "id"), "pid" to pid, "rid" to r.int("id"), "uid" to uid, "fid" to p.int("uid"),
        "state" to 0, "createTime" to now())
    list("deliveries").add(d)
    return d
}

private fun Call.enterprise(): JsonObject =
    store.firm(me)?.takeIf { store.user(me)?.int("type") == 1 } ?: throw ApiError("0", "请使用企业账号操作")

/** Uses one unit of the company's quota `key`; status 3 when it is used up. */
private fun Store.useQuota(f: JsonObject, key: String, what: String) {
    if (f.int(key) <= 0) throw ApiError("3", "当前${what}次数已用完")
    f.put(key, f.int(key) - 1)
}

internal fun StubApiServer.recruitmentRoutes() {
    get("/api/zhaopin/banner/glist") { c -> c.store.list("zpBanners").filter { it.str("type") == (c.q("type") ?: "2") } }
    get("/api/zhaopin/zp/list") { c -> c.store.list("zpFilters") }
    get("/api/zhaopin/zp/one") { c -> c.store.list("zpPlaces").filter { it.int("pid") == c.qi("pid") && it.str("type") == (c.q("type") ?: "3") } }
    get("/api/zhaopin/jobType/saveList") { c ->
        jo("list" to c.store.list("jobTypes"), "info" to c.store.counts())
    }
    get("/api/zhaopin/job/save") { c ->
        val t = c.store.find("jobTypes", "id", c.ql("jid"))
        c.store.list("jobs").filter { it.long("jid") == c.ql("jid") }.map { it.copy().put("parent", t) }
    }
    get("/api/zhaopin/job/list") { c ->
        JsonObject().apply { c.store.list("jobTypes").forEach { t -> add(t.str("jobName"), arr(c.store.list("jobs").filter { it.int("jid") == t.int("id") })) } }
    }
    get("/api/zhaopin/userJobType/info") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.uid
        jo("info" to c.store.counts(), "list" to c.store.list("userJobTypes").filter { it.int("uid") == uid }.sortedBy { it.int("sortNo") })
    }
    post("/api/zhaopin/userJobType/save") { c ->
        val me = c.me
        c.store.list("userJobTypes").removeIf { it.int("uid") == me }
        c.body.getAsJsonArray("zjList")?.forEach { c.store.list("userJobTypes").add(it.asJsonObject.copy().put("uid", me.toString())) }
        JsonObject()
    }

    // ---- positions ----
    get("/api/zhaopin/position/saveList") { c -> c.page(c.openPositions().map { c.store.position(it, c.uid) }) }
    get("/api/position/saveListLimit") { c ->
        c.page(c.store.list("positions").filter { it.int("type") == 1 }.sortedByDescending { it.int("pageView") }.map { c.store.position(it, c.uid) })
    }
    get("/api/zhaopin/position/saveListLimit") { c -> page(c.store.recommended(c.uid, c.q("jobId")).map { c.store.position(it, c.uid) }, 1, 10) }
    get("/api/zhaopin/position/save") { c ->
        val p = c.store.find("positions", "id", c.q("id")) ?: throw ApiError("0", "职位不存在")
        if (p.int("uid") != c.uid) p.put("pageView", p.int("pageView") + 1)
        val details = c.store.position(p, c.uid).put("type", p.int("type").toString())
        jo("details" to details, "question" to c.store.list("questions").filter { it.int("pid") == p.int("id") && !it.str("reply").isNullOrEmpty() })
    }
    get("/api/zhaopin/position/selectList") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.me
        // Others see only the open positions of a company.
        val type = if (uid == c.uid) c.q("type")?.toIntOrNull() else 1
        c.page(c.store.list("positions").filter { it.int("uid") == uid && (type == null || it.int("type") == type) }
            .sortedByDescending { maxOf(it.long("createTime"), it.long("updateTime")) }.map { c.store.position(it, c.uid) })
    }
    get("/api/quantity") { c -> jo("publish" to c.enterprise().int("publishQuota")) }
    post("/api/zhaopin/position/add") { c ->
        val f = c.enterprise()
        val name = c.b("positionName") ?: throw ApiError("0", "请填写职位名称")
        val old = c.body.str("id")?.toIntOrNull()?.let { c.store.find("positions", "id", it) }
        if (old != null && old.int("uid") != c.me) throw ApiError("0", "只能修改自己的职位")
        val p = old ?: jo("id" to c.store.nextId("positions", "id"), "uid" to c.me, "createTime" to now(), "pageView" to 0, "type" to 1)
            .also { c.store.useQuota(f, "publishQuota", "发布职位"); c.store.list("positions").add(it) }
        listOf("money", "workHome", "detailed", "city", "count", "country", "education", "endTime", "experience", "gender", "intro", "jobType",
            "jobTypeId", "language", "origin", "jobId", "reqCountry", "reward", "salary", "welfare", "workTime", "title")
            .forEach { k -> c.body.get(k)?.takeIf { !it.isJsonNull }?.let { p.add(k, it) } }
        p.put("positionName", name).put("updateTime", now())
        p.int("id").toString()
    }
    get("/api/zhaopin/position/refresh") { c ->
        val f = c.enterprise()
        val mine = c.store.list("positions").filter { it.int("uid") == c.me && it.int("type") == 1 && (c.q("id") == null || it.str("id") == c.q("id")) }
        if (mine.isEmpty()) throw ApiError("0", "没有招聘中的职位")
        c.store.useQuota(f, "refreshQuota", "刷新职位")
        mine.forEach { it.put("updateTime", now()) }
        JsonObject()
    }
    get("/api/zhaopin/position/close") { c ->
        val p = c.store.find("positions", "id", c.q("id"))?.takeIf { it.int("uid") == c.me } ?: throw ApiError("0", "职位不存在")
        // off "1" opens the position again, "0" closes it.
        if (p.int("type") != 1 && p.int("type") != 2) throw ApiError("0", "该职位当前状态不能修改")
        // Opening a closed position again uses one publish.
        if (c.q("off") == "1" && p.int("type") == 2) c.store.useQuota(c.enterprise(), "publishQuota", "发布职位")
        p.put("type", if (c.q("off") == "1") 1 else 2)
        JsonObject()
    }
    post("/api/zhaopin/position/del") { c ->
        val p = c.store.find("positions", "id", c.b("id"))?.takeIf { it.int("uid") == c.me } ?: throw ApiError("0", "职位不存在")
        if (p.int("type") == 1) throw ApiError("0", "请先关闭职位")
        c.store.list("positions").remove(p)
        JsonObject()
    }

    // ---- companies ----
    get("/api/zhaopin/zuserFirm/comp") { c ->
        c.page(c.store.list("firms").filter { f ->
            (empty(c.q("names")) || (f.str("name") ?: "").contains(c.q("names")!!, true)) &&
                (empty(c.q("address")) || (f.str("country") ?: "").contains(c.q("address")!!) || (f.str("address") ?: "").contains(c.q("address")!!)) &&
                (empty(c.q("scale")) || f.str("scale") == c.q("scale"))
        }.map { c.store.enterprise(it) })
    }
    get("/api/userFirm/oneDetail") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.me
        val f = c.store.firm(uid) ?: throw ApiError("0", "企业不存在")
        if (uid != c.uid) f.put("pageView", f.int("pageView") + 1)
        val types = c.store.list("firmTypes")
        f.copy().apply {
            put("cTypes", (f.getAsJsonArray("cTypes")?.map { it.asString } ?: emptyList()).map { id -> jo("typeid" to id, "typeName" to types.firstOrNull { it.str("typeid") == id }?.str("name")) })
            put("fContact", f.getAsJsonArray("contacts") ?: arr(emptyList())); remove("contacts")
            put("id", f.int("uid")); put("uid", uid.toString()); put("content", f.str("content") ?: "")
            put("tl", jo("fans" to c.store.left("follow", uid).size, "focus" to c.store.right("follow", uid).size,
                "isFans" to if (c.uid != null && c.store.has("follow", c.uid, uid)) 1 else 0, "affect" to f.int("pageView")))
            listOf("publishQuota", "refreshQuota", "viewQuota", "inviteQuota").forEach { remove(it) }
        }
    }
    post("/api/userFirm/change") { c ->
        val f = c.enterprise()
        listOf("name", "logo", "content", "country", "scale").forEach { k -> c.b(k)?.let { f.put(k, it) } }
        c.body.getAsJsonArray("cTypes")?.let { l -> f.put("cTypes", l.map { it.asJsonObject.str("typeid") }) }
        JsonObject()
    }
    get("/api/userFirmCon/firmType") { c -> c.store.list("firmTypes") }
    get("/api/userFirmCon/info") { c ->
        c.me
        val uid = c.qi("uid")
        (c.store.firm(uid)?.getAsJsonArray("contacts") ?: throw ApiError("0", "企业不存在")).mapIndexed { i, e ->
            e.asJsonObject.copy().put("id", (i + 1).toString()).put("firmid", uid.toString()).put("uid", uid.toString())
        }
    }

    // ---- resumes ----
    post("/api/zhaopin/resume/add") { c ->
        val me = c.me
        if (c.store.user(me)?.int("type") == 1) throw ApiError("0", "请使用个人账号创建简历")
        val old = c.body.str("id")?.toIntOrNull()?.let { c.store.find("resumes", "id", it) } ?: c.store.resumeOf(me)
        if (old != null && old.int("uid") != me) throw ApiError("0", "只能修改自己的简历")
        if (old == null && c.b("name") == null) throw ApiError("0", "请填写姓名")
        val r = old ?: jo("id" to c.store.nextId("resumes", "id"), "uid" to me, "createTime" to now()).also { c.store.list("resumes").add(it) }
        // A photo-only request (ResumePhotoRequestB) carries just id, uid and photoUrl.
        c.body.entrySet().filter { (k, v) -> k !in setOf("id", "uid") && !v.isJsonNull }.forEach { (k, v) -> r.add(k, v) }
        r.put("updateTime", now())
        r.int("id").toString()
    }
    get("/api/zhaopin/resume/selectList") { c -> listOfNotNull(c.store.resumeOf(c.qi("uid"))?.let { c.store.resume(it) }) }
    get("/api/zhaopin/resume/selectListInfo") { c ->
        val r = c.store.resumeOf(c.q("uid")?.toIntOrNull() ?: c.me)
        mapOf("sumOne" to if (r != null) "1" else "0", "sumTwo" to (r?.int("id")?.toString() ?: ""))
    }
    get("/api/zhaopin/resume/saveByid") { c ->
        val r = c.store.find("resumes", "id", c.q("id")) ?: throw ApiError("0", "简历不存在")
        val me = c.me
        var exceed = 0
        if (r.int("uid") != me) {
            val f = c.store.firm(me)?.takeIf { c.store.user(me)?.int("type") == 1 }
            if (f == null) exceed = 1
            else if (c.store.list("resumeViews").none { it.int("fid") == me && it.int("rid") == r.int("id") }) {
                c.store.useQuota(f, "viewQuota", "查看简历")
                c.store.list("resumeViews").add(jo("fid" to me, "rid" to r.int("id"), "uid" to r.int("uid"), "time" to now()))
                // A company that opens an application's resume marks it as seen (state 7) if untouched.
                c.store.list("deliveries").filter { it.int("fid") == me && it.int("rid") == r.int("id") && it.int("state") == 0 }.forEach { it.put("state", 7) }
            }
        }
        c.store.resume(r).put("exceed", exceed)
    }
    get("/api/zhaopin/resume/off") { c ->
        val r = c.store.find("resumes", "id", c.q("id"))?.takeIf { it.int("uid") == c.me } ?: throw ApiError("0", "简历不存在")
        r.put("status", if (c.q("off") == "1") 1 else 0)
        JsonObject()
    }
    post("/api/zhaopin/resume/flush") { c ->
        val r = c.store.find("resumes", "id", c.b("id"))?.takeIf { it.int("uid") == c.me } ?: throw ApiError("0", "简历不存在")
        r.put("updateTime", now())
        JsonObject()
    }
    get("/api/zhaopin/resume/saveList") { c ->
        c.page(c.store.list("resumes").filter { r ->
            r.int("status") == 1 && r.int("uid") != c.uid &&
                listOf("jobId", "education", "experience", "country", "hopeSalary", "hopeCountry").all { k -> empty(c.q(k)) || r.str(k) == c.q(k) } &&
                // The filter sends the label; resumes store 0 男, 1 女.
                (empty(c.q("gender")) || r.str("gender") == (mapOf("男" to "0", "女" to "1")[c.q("gender")] ?: c.q("gender"))) &&
                (empty(c.q("keyWord")) || listOf(r.str("name"), r.str("position"), r.str("intro")).any { (it ?: "").contains(c.q("keyWord")!!, true) })
        }.sortedByDescending { it.long("updateTime") }.map { c.store.resume(it) })
    }
    get("/api/zhaopin/resume/saveInfo") { c ->
        val views = c.store.list("resumeViews").filter { it.int("fid") == c.me }.sortedByDescending { it.long("time") }
        c.page(views.mapNotNull { v -> c.store.find("resumes", "id", v.int("rid")) }
            .filter { empty(c.q("jobTypeId")) || it.str("jobTypeId") == c.q("jobTypeId") }.map { c.store.resume(it) })
    }
    get("/api/zhaopin/zuserFirm/info") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.me
        c.page(c.store.list("resumeViews").filter { it.int("uid") == uid }.sortedByDescending { it.long("time") }
            .mapNotNull { c.store.firm(it.int("fid")) }.distinct().map { c.store.enterprise(it) })
    }

    // ---- applications ----
    post("/api/zhaopin/delivery/add") { c ->
        c.store.apply(c.me, c.bi("pid"), c.body.str("rid")?.toIntOrNull()?.takeIf { it > 0 })
        JsonObject()
    }
    post("/api/zhaopin/delivery/addAll") { c ->
        val me = c.me
        val last = c.store.list("deliveries").filter { it.int("uid") == me }.maxByOrNull { it.long("createTime") }
        val jobId = last?.let { c.store.find("positions", "id", it.int("pid"))?.str("jobId") }
        val todo = c.store.recommended(me, jobId)
        if (todo.isEmpty()) throw ApiError("0", "暂无可投递的职位")
        todo.forEach { c.store.apply(me, it.int("id"), null) }
        JsonObject()
    }
    get("/api/zhaopin/delivery/savemore") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.me
        c.page(c.store.list("deliveries").filter { it.int("uid") == uid }.sortedByDescending { it.long("createTime") }.map { d ->
            val p = c.store.find("positions", "id", d.int("pid"))
            val f = c.store.firm(d.int("fid"))
            jo("id" to d.int("id").toString(), "pid" to d.int("pid").toString(), "rid" to d.int("rid").toString(), "uid" to uid.toString(),
                "fid" to d.int("fid").toString(), "state" to d.int("state"), "createTime" to d.long("createTime"),
                "positionName" to (p?.str("positionName") ?: ""), "city" to (p?.str("city") ?: ""), "country" to (p?.str("country") ?: ""),
                "education" to (p?.str("education") ?: ""), "experience" to (p?.str("experience") ?: ""), "welfare" to (p?.str("welfare") ?: ""),
                "salary" to (p?.str("salary") ?: ""), "logo" to (f?.str("logo") ?: ""), "scale" to (f?.str("scale") ?: ""), "firmName" to (f?.str("name") ?: ""))
        })
    }
    get("/api/zhaopin/delivery/saveList") { c ->
        val fid = c.q("fid")?.toIntOrNull() ?: c.me
        if (fid != c.me) throw ApiError("0", "无权查看")
        c.page(c.store.list("deliveries").filter { it.int("fid") == fid && (empty(c.q("state")) || it.str("state") == c.q("state")) }
            .sortedByDescending { it.long("createTime") }.mapNotNull { d ->
                val r = c.store.find("resumes", "id", d.int("rid")) ?: return@mapNotNull null
                c.store.resume(r).put("id", d.int("id")).put("uid", d.int("uid")).put("state", d.int("state"))
                    .put("createTime", d.long("createTime")).put("positionName", c.store.find("positions", "id", d.int("pid"))?.str("positionName") ?: "")
            })
    }
    get("/api/zhaopin/delivery/update") { c ->
        val d = c.store.find("deliveries", "id", c.q("id"))?.takeIf { it.int("fid") == c.me } ?: throw ApiError("0", "投递记录不存在")
        d.put("state", c.qi("state"))
        JsonObject()
    }

    // ---- interviews ----
    post("/api/zhaopin/interview/add") { c ->
        val f = c.enterprise()
        val p = c.store.find("positions", "id", c.b("pid"))?.takeIf { it.int("uid") == c.me } ?: throw ApiError("0", "请选择面试职位")
        val r = c.store.find("resumes", "id", c.b("rid")) ?: throw ApiError("0", "简历不存在")
        if (c.body.long("interviewTime") <= now()) throw ApiError("0", "请选择面试时间")
        c.store.useQuota(f, "inviteQuota", "邀请面试")
        c.store.list("interviews").add(jo("id" to c.store.nextId("interviews", "id").toString(), "fid" to c.me, "pid" to p.int("id").toString(),
            "rid" to r.int("id").toString(), "uid" to r.int("uid"), "interviewTime" to c.body.long("interviewTime"),
            "interviewType" to c.bi("interviewType"), "addr" to (c.b("addr") ?: ""), "contacts" to (c.b("contacts") ?: ""),
            "result" to 0, "status" to "0", "inviteTime" to now()))
        c.store.list("deliveries").filter { it.int("pid") == p.int("id") && it.int("rid") == r.int("id") }.forEach { it.put("state", 4) }
        JsonObject()
    }
    get("/api/zhaopin/interview/saveList") { c ->
        val me = c.me
        c.page(c.store.list("interviews").filter { i ->
            (if (c.q("rid") != null) i.str("rid") == c.q("rid") && i.int("uid") == me else i.int("fid") == (c.q("uid")?.toIntOrNull() ?: me) && i.int("fid") == me) &&
                (c.q("interviewType") == null || i.str("interviewType") == c.q("interviewType"))
        }.sortedByDescending { it.long("interviewTime") }.map { c.store.interview(it) })
    }
    get("/api/zhaopin/interview/one") { c ->
        val i = c.store.find("interviews", "id", c.q("id"))?.takeIf { it.int("fid") == c.me || it.int("uid") == c.me } ?: throw ApiError("0", "面试不存在")
        c.store.interview(i)
    }
    // result: 1 passed, 2 failed, 3 cancelled by the company, 4 cancelled by the candidate.
    post("/api/zhaopin/interview/edit") { c ->
        val i = c.store.find("interviews", "id", c.b("id")) ?: throw ApiError("0", "面试不存在")
        val result = c.bi("result")
        val allowed = if (i.int("uid") == c.me) result == 4 else i.int("fid") == c.me && result in 1..3
        if (!allowed) throw ApiError("0", "无权操作")
        if (i.int("result") != 0) throw ApiError("0", "该面试已处理")
        i.put("result", result)
        val state = when (result) { 1 -> 5; 2 -> 6; else -> null }
        if (state != null) c.store.list("deliveries").filter { it.str("pid") == i.str("pid") && it.str("rid") == i.str("rid") }.forEach { it.put("state", state) }
        JsonObject()
    }
    get("/api/zhaopin/interview/number") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.me
        val pending = c.store.list("interviews").count { (it.int("uid") == uid || it.int("fid") == uid) && it.int("result") == 0 && it.long("interviewTime") > now() }
        val apps = if (c.q("userType") == "1") c.store.list("deliveries").count { it.int("fid") == uid && it.int("state") == 0 }
        else c.store.list("deliveries").count { it.int("uid") == uid && it.int("state") in 1..6 }
        mapOf("sumOne" to apps.toString(), "sumTwo" to pending.toString())
    }

    // ---- questions about positions ----
    post("/api/zhaopin/question/add") { c ->
        val me = c.me
        if (c.body.has("reply")) {
            // An answer (AddUserQARequestB): only the company asked may answer.
            val q = c.store.find("questions", "id", c.b("id"))?.takeIf { it.int("fid") == me } ?: throw ApiError("0", "问题不存在")
            q.put("reply", c.b("reply") ?: throw ApiError("0", "请输入回复内容")).put("updateTime", now())
        } else {
            val p = c.store.find("positions", "id", c.b("pid")) ?: throw ApiError("0", "职位不存在")
            val u = c.store.userOrFail(me)
            c.store.list("questions").add(jo("id" to c.store.nextId("questions", "id").toString(), "uid" to me, "fid" to p.int("uid"),
                "pid" to p.int("id"), "question" to (c.b("question") ?: throw ApiError("0", "请输入问题")), "reply" to "",
                "username" to (u.str("nickname") ?: ""), "photoUrl" to (u.str("photoUrl") ?: ""), "createTime" to now(), "updateTime" to now()))
        }
        JsonObject()
    }
    get("/api/zhaopin/question/saveList") { c ->
        c.page(c.store.list("questions").filter { q ->
            q.str("pid") == c.q("pid") && (c.qi("isReply", 1) != 1 || !q.str("reply").isNullOrEmpty())
        }.sortedByDescending { it.long("updateTime") })
    }
    get("/api/zhaopin/question/saveInfo") { c ->
        val me = c.me
        c.store.list("questions").filter { if (!empty(c.q("fid"))) it.int("fid") == me else it.int("uid") == me }
            .sortedByDescending { it.long("createTime") }.map { q ->
                q.copy().put("zpPosition", c.store.find("positions", "id", q.int("pid"))?.let { c.store.position(it, me) })
            }
    }
}

/** sumOne: companies, sumTwo: open resumes (the Jobs tab header counts). */
internal fun Store.counts() = jo("sumOne" to list("firms").size, "sumTwo" to list("resumes").count { it.int("status") == 1 })
