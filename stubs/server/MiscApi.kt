// Stand-in for the unavailable API server: start-up data, ads, home modules, uploads.
package com.elnorio.stub

import com.google.gson.JsonObject

internal fun StubApiServer.miscRoutes() {
    get("/api/h5/url/get") { c -> c.store.obj("share") }
    get("/api/app/splashlist") { c ->
        c.store.list("splash").filter { it.str("type") == (c.q("type") ?: "S") && (it.long("deadline") <= 0 || it.long("deadline") > now()) }
    }
    get("/api/getAuditStatus/getNewest") { c -> c.store.obj("versions").getAsJsonObject(c.q("type") ?: "2") ?: throw ApiError("0", "暂无版本信息") }
    // One ad of the type, at random; adId 0 when there is none.
    get("/api/advertisementRand/get") { c ->
        c.store.list("ads").filter { it.int("type") == c.qi("type", 2) }.randomOrNull() ?: jo("adId" to 0, "type" to c.qi("type", 2))
    }
    get("/api/wicket/list") { c -> c.store.list("wickets").firstOrNull { it.int("type") == c.qi("type") } ?: Unit }
    get("/api/navigationBar/list") { c -> c.store.list("navTabs") }
    get("/api/newsMessage/time") { c ->
        jo("time" to (c.store.contents(c.uid).filter { it.int("plateType") == 1 }.maxOfOrNull { it.long("createTime") } ?: 0))
    }
    // Home modules: type 0 recommended articles, type 1 recommended users; each call draws a new batch.
    get("/api/titleBar/list") { c ->
        val cnt = c.qi("cnt", 5)
        if (c.qi("type") == 1) jo("name" to "推荐关注", "userAttentionsListVo" to c.store.recommendUsers(c.uid).shuffled().take(cnt))
        else jo("name" to "推荐阅读", "recommendsList" to c.store.contents(c.uid).filter { it.int("plateType") != 1 }.shuffled().take(cnt).map { p ->
            jo("cid" to p.int("cid"), "plateType" to p.int("plateType"), "title" to (p.str("title") ?: p.str("content") ?: ""),
                "isLongText" to p.int("isLongText"), "img" to (p.getAsJsonArray("picInfoList")?.firstOrNull()?.asJsonObject?.str("url") ?: ""))
        })
    }

    // Ad counters: shows and clicks per ad.
    for (kind in listOf("splashAd", "discoverAd")) for (event in listOf("show", "click")) post("/api/statistics/$kind/$event") { c ->
        val key = "$kind:${c.b("adId") ?: throw ApiError("0", "参数错误")}:$event"
        val counters = c.store.obj("adCounters")
        counters.put(key, counters.int(key) + 1)
        JsonObject()
    }

    // Uploads: type 1 sends the app to /api/qiniu/public on this server instead of Qiniu.
    get("/api/qiniu/token") { c -> jo("type" to 1, "bucket" to (c.q("bucket") ?: "public"), "token" to "", "domain" to c.store.baseUrl + "files/") }
    fun store(c: Call): UploadedFile {
        c.me
        val part = c.parts.firstOrNull { it.fileName != null } ?: c.parts.firstOrNull() ?: throw ApiError("0", "上传文件不能为空")
        val name = "${uploads.size + 1}-${(part.fileName ?: "file").substringAfterLast('/')}"
        val type = when (name.substringAfterLast('.').lowercase()) {
            "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "gif" -> "image/gif"; "webp" -> "image/webp"; else -> part.contentType
        }
        return UploadedFile(name, type, part.bytes, c.store.baseUrl + "files/" + name).also { uploads[name] = it }
    }
    post("/api/qiniu/public") { c -> store(c).url }
    // The private upload is stored and served exactly like a public one. Its url and downloadUrl
    // are the same plain link, and /api/qiniu/private/url hands any link back unchanged. Qiniu, by
    // contrast, serves private-bucket files only through links that carry a signed download token.
    post("/api/qiniu/private") { c -> store(c).let { jo("url" to it.url, "downloadUrl" to it.url) } }
    get("/api/qiniu/private/url") { c -> c.q("url") ?: throw ApiError("0", "参数错误") }
}

internal fun StubApiServer.messageRoutes() {
    fun unread(c: Call, type: String) = c.store.list("messages").count { it.int("toUid") == c.me && it.str("notifyType") == type && it.int("readStatus") == 0 }
    get("/api/usermsg/cnt") { c ->
        val since = c.ql("time")
        val notices = c.store.list("notices")
        val reply = unread(c, "comment")
        val good = unread(c, "good")
        val follow = unread(c, "fan")
        val notice = notices.count { it.long("time") > since }
        jo("replyCnt" to reply, "goodCnt" to good, "followCnt" to follow, "noticeCnt" to notice, "sysCnt" to 0,
            "totalCnt" to reply + good + follow + notice, "lastTime" to (notices.maxOfOrNull { it.long("time") } ?: 0))
    }
    // comment: type 0 a comment on my post, 1 a reply to my comment; good: 2 a like of my post, 3 of my comment.
    get("/api/usermsg/comment/list") { c ->
        val type = c.q("notifyType") ?: "comment"
        c.page(c.store.list("messages").filter { it.int("toUid") == c.me && it.str("notifyType") == type }
            .sortedByDescending { it.long("createTime") }.mapNotNull { m ->
                val p = c.store.post(m.int("cid")) ?: return@mapNotNull null
                val from = c.store.user(m.int("fromUid"))
                val author = c.store.user(p.int("uid"))
                val theirs = if (type == "comment") c.store.find("comments", "comId", m.int("comId")) else null
                val mine = if (type == "comment") c.store.find("comments", "comId", m.int("parentId")) else c.store.find("comments", "comId", m.int("comId"))
                jo("cid" to p.int("cid"), "pid" to p.int("pid"), "plateType" to p.int("plateType"), "fromUid" to m.int("fromUid"),
                    "fromUserNickname" to (from?.str("nickname") ?: ""), "fromUserPhotoUrl" to from?.str("photoUrl"),
                    "type" to if (type == "comment") (if (mine != null) 1 else 0) else (if (mine != null) 3 else 2),
                    "commentCotent" to theirs?.str("content"), "commentPicUrl" to theirs?.str("picUrl"), "commentContentId" to (theirs?.int("comId") ?: 0),
                    "fromComId" to (theirs?.int("comId") ?: 0), "parentId" to (mine?.int("comId") ?: 0),
                    "myCommentId" to (mine?.int("comId") ?: 0), "myContent" to mine?.str("content"), "myPicUrl" to mine?.str("picUrl"),
                    "title" to p.str("title"), "content" to p.str("content"), "isLongText" to p.int("isLongText"),
                    "contentUserPhotoUrl" to (author?.str("photoUrl") ?: ""), "myPhotoUrl" to (c.store.user(c.me)?.str("photoUrl") ?: ""),
                    "contentPicInfo" to (p.getAsJsonArray("picInfoList") ?: arr(emptyList())),
                    "picStatus" to if ((p.getAsJsonArray("picInfoList")?.size() ?: 0) > 0) 1 else 0,
                    "createTime" to m.long("createTime"), "readStatus" to m.int("readStatus"))
            })
    }
    get("/api/usermsg/fan/list") { c ->
        c.page(c.store.list("messages").filter { it.int("toUid") == c.me && it.str("notifyType") == "fan" }
            .sortedByDescending { it.long("createTime") }.mapNotNull { m ->
                c.store.user(m.int("fromUid"))?.let { jo("uid" to it.int("id"), "nickname" to it.str("nickname"), "photoUrl" to (it.str("photoUrl") ?: ""), "createTime" to m.long("createTime")) }
            })
    }
    post("/api/usermsg/notify/read/all") { c ->
        val type = c.b("notifyType")
        c.store.list("messages").filter { it.int("toUid") == c.me && (type == null || it.str("notifyType") == type) }.forEach { it.put("readStatus", 1) }
        JsonObject()
    }
    get("/api/notice/list") { c -> c.page(c.store.list("notices").sortedByDescending { it.long("time") }) }
    // Q&A still to be answered (enterprise) or answers received (job seeker).
    get("/api/message/replyNum") { c ->
        val uid = c.q("uid")?.toIntOrNull() ?: c.me
        val enterprise = c.store.user(uid)?.int("type") == 1
        c.store.list("questions").count { if (enterprise) it.int("fid") == uid && it.str("reply").isNullOrEmpty() else it.int("uid") == uid && !it.str("reply").isNullOrEmpty() }
    }
}
