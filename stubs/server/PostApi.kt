// Stand-in for the unavailable API server: posts, news, comments, likes, plates, topics, search.
// Posts and news share one list, "contents"; news are the items whose plateType is 1.
package com.elnorio.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

// ---- views of a post ----

internal fun Store.stat(p: JsonObject) = jo(
    "readCnt" to p.int("readCnt"), "replyCnt" to list("comments").count { it.int("cid") == p.int("cid") },
    "likeCnt" to left("likePost", p.int("cid")).size, "shareCnt" to p.int("shareCnt")
)

private fun pics(p: JsonObject): JsonArray = p.getAsJsonArray("picInfoList") ?: JsonArray()

/** PostItemB (also RelatedReadingB and the like). */
internal fun Store.postItem(p: JsonObject, viewer: Int?): JsonObject {
    val u = user(p.int("uid"))
    val plate = plate(p.int("pid"))
    return jo(
        "cid" to p.int("cid"), "title" to p.str("title"), "plateType" to p.int("plateType"), "uid" to p.int("uid"),
        "nickname" to u?.str("nickname"), "photoUrl" to u?.str("photoUrl"), "createTime" to p.long("createTime"),
        "picStatus" to if (pics(p).size() > 0) 1 else 0, "plateShortName" to plate?.str("shortName"), "pid" to p.int("pid"),
        "userType" to (u?.int("type") ?: 0), "isTop" to p.int("isTop"), "isLongText" to p.int("isLongText"),
        "plateUserType" to "", "videoStatus" to p.int("videoStatus"), "picInfoList" to pics(p), "content" to (p.str("content") ?: ""),
        "bigPicUrlList" to pics(p).map { it.asJsonObject.str("url") }, "videoCoverUrlList" to (p.getAsJsonArray("videoCoverUrlList") ?: JsonArray()),
        "normalMedalCnt" to right("medal", p.int("uid")).size.toString(), "levelMedalLogo" to (u?.str("medalLogo") ?: ""),
        "levelMedalLogoTail" to (u?.str("medalLogo") ?: ""), "plateIcon" to (plate?.str("logoUrl") ?: ""),
        "contentStat" to stat(p), "currUserHasGood" to (viewer != null && has("likePost", viewer, p.int("cid")))
    )
}

/** Visible posts: not deleted, not by someone the viewer blocked. */
internal fun Store.contents(viewer: Int?) = list("contents").filter { p ->
    !p.bool("deleted") && (viewer == null || !has("black", viewer, p.int("uid")))
}

internal fun Store.plateAndChildren(pid: Int): Set<Int> =
    setOf(pid) + list("plates").filter { it.int("upid") == pid }.flatMap { plateAndChildren(it.int("pid")) }

internal fun Store.hot(p: JsonObject) = p.int("readCnt") + 5 * left("likePost", p.int("cid")).size + 3 * list("comments").count { it.int("cid") == p.int("cid") }

/** Orders posts: 4 hottest, 2 featured only, otherwise newest (pinned first). */
internal fun Store.sorted(posts: List<JsonObject>, sortType: Int): List<JsonObject> = when (sortType) {
    4 -> posts.sortedByDescending { hot(it) }
    2 -> posts.filter { it.int("essence") == 1 }.sortedByDescending { it.long("createTime") }
    else -> posts.sortedWith(compareByDescending<JsonObject> { it.int("isTop") }.thenByDescending { it.long("createTime") })
}

/** Feed ads (type 1) following lastAdId, two per page, starting over when they run out. */
internal fun Store.feedAds(lastAdId: Int): List<JsonObject> {
    val ads = list("ads").filter { it.int("type") == 1 }.sortedBy { it.int("adId") }
    val next = ads.filter { it.int("adId") > lastAdId }.ifEmpty { ads }
    return next.take(2).map { it.copy().put("updateTime", now()).put("headPortrait", it.str("picUrl")) }
}

/** PostListB of the posts: a page by lastTime cursor when given, else by index. */
internal fun Call.postList(posts: List<JsonObject>): JsonObject {
    val last = ql("lastTime")
    val items = posts.map { store.postItem(it, uid) }
    val pg = if (last > 0) page(items.filter { it.long("createTime") < last }, 1, qi("pageSize", 10)) else page(items)
    return jo("contentList" to pg, "advertisementList" to store.feedAds(qi("lastAdId")),
        "TitleBar" to jo("userAttentionsListVo" to store.recommendUsers(uid).take(3)))
}

/** Users the viewer does not follow yet. */
internal fun Store.recommendUsers(viewer: Int?) = list("users")
    .filter { viewer == null || (it.int("id") != viewer && !has("follow", viewer, it.int("id"))) }
    .sortedByDescending { left("follow", it.int("id")).size }.map { member(it, viewer) }

/** PlateItemB (also PlateDetailB, CurrentLocalB). */
internal fun Store.plateItem(p: JsonObject, viewer: Int?) = p.copy().apply {
    put("joinCnt", left("collect", p.int("pid")).size.toString())
    // 1 collected; left out (no badge) otherwise
    put("status", if (viewer != null && has("collect", viewer, p.int("pid"))) 1 else null)
    put("isSelect", false)
    put("isChoose", false)
    // the app link a plate row opens (AppLinkHelper: sub/<pid>-<plateType>, topic/<pid>-<plateType>)
    if (!p.has("linkUrl")) put("linkUrl", "elnorio://${if (p.int("plateType") == 4) "topic" else "sub"}/${p.int("pid")}-${p.int("plateType")}")
}

internal fun StubApiServer.postRoutes() {
    get("/api/banner/list") { c -> c.store.list("banners").filter { it.int("type") == c.qi("type") } }
    get("/api/thread/referrer/list") { c ->
        c.postList(c.store.sorted(c.store.contents(c.uid).filter { it.int("plateType") != 1 }, c.qi("sortType", 1)))
    }
    // The Recommend feed: the posts older than those of the previous page (excludeCidList), newest first.
    post("/api/thread/referrer/list") { c ->
        val exclude = c.body.getAsJsonArray("excludeCidList")?.map { it.asInt } ?: emptyList()
        val all = c.store.contents(c.uid).filter { it.int("plateType") != 1 }.sortedByDescending { it.long("createTime") }
        val oldest = all.filter { it.int("cid") in exclude }.minOfOrNull { it.long("createTime") }
        val items = all.filter { oldest == null || it.long("createTime") < oldest }.take(c.bi("pageSize", 10)).map { c.store.postItem(it, c.uid) }
        jo("contentList" to items, "advertisementList" to c.store.feedAds(c.bi("lastAdId")),
            "TitleBar" to jo("userAttentionsListVo" to c.store.recommendUsers(c.uid).take(3)))
    }
    get("/api/home/slide/list") { c ->
        val community = c.store.contents(c.uid).filter { it.int("plateType") == 3 || it.int("plateType") == 4 }
        c.postList(c.store.sorted(community, c.qi("sortType", 1)))
    }
    // Plate (with its sub-plates) and topic pages (HomePlateFragment): sortType 1 newest, 2 hottest.
    get("/api/content/list") { c ->
        val plates = c.q("pid")?.toInt()?.let { c.store.plateAndChildren(it) }
        val posts = c.store.contents(c.uid).filter { (plates == null || it.int("pid") in plates) && it.int("plateType") == c.qi("plateType", it.int("plateType")) }
        c.postList(c.store.sorted(posts, if (c.qi("sortType", 1) == 2) 4 else 1))
    }
    // A plate's posts (ChildPlate, NewsPlate): sortType 1 recommended (pinned first), 2 newest, 3 hottest of the last 48 hours, 4 hottest.
    get("/api/plate/post/list") { c ->
        val pid = c.q("pid")?.toInt() ?: c.qi("fid")
        val plates = c.store.plateAndChildren(pid)
        val posts = c.store.contents(c.uid).filter { it.int("pid") in plates }
        c.postList(when (c.qi("sortType", 1)) {
            2 -> posts.sortedByDescending { it.long("createTime") }
            3 -> c.store.sorted(posts.filter { it.long("createTime") > now() - 48 * 3600 }, 4)
            4 -> c.store.sorted(posts, 4)
            else -> c.store.sorted(posts, 1)
        })
    }
    get("/api/content/baselist") { c ->
        val pid = c.q("pid")?.toInt() ?: c.store.localOf(c.uid).int("pid")
        val plates = c.store.plateAndChildren(pid)
        c.postList(c.store.sorted(c.store.contents(c.uid).filter { it.int("pid") in plates && it.int("plateType") == c.qi("plateType", it.int("plateType")) }, 1))
    }
    get("/api/plate/recommend/list") { c ->
        val plates = c.store.plateAndChildren(c.qi("pid"))
        c.postList(c.store.sorted(c.store.contents(c.uid).filter { it.int("pid") in plates && it.int("plateType") != 1 }, 4))
    }
    get("/api/information/hot/list") { c -> c.postList(c.store.sorted(c.store.contents(c.uid).filter { it.int("plateType") == 1 }, 4)) }
    get("/api/news/list") { c ->
        val news = c.store.contents(c.uid).filter { it.int("plateType") == 1 }.sortedByDescending { it.long("createTime") }
            .filter { c.ql("lastTime") <= 0 || it.long("createTime") < c.ql("lastTime") }
            .map { p -> jo("nid" to p.int("cid"), "title" to p.str("title"), "content" to (p.str("content") ?: ""),
                "time" to p.long("createTime"), "timePreStr" to c.store.dayOf(p.long("createTime"))) }
        if (c.ql("lastTime") > 0) page(news, 1, c.qi("pageSize", 10)) else c.page(news)
    }
    get("/api/news/publish/fan") { c ->
        val follows = c.store.right("follow", c.me)
        c.page(c.store.contents(c.uid).filter { it.int("plateType") == 1 && it.int("uid") in follows }.sortedByDescending { it.long("createTime") }.map { c.store.postItem(it, c.uid) })
    }
    get("/api/user/content/publish/fan") { c ->
        val follows = c.store.right("follow", c.me)
        c.page(c.store.contents(c.uid).filter { it.int("plateType") != 1 && it.int("uid") in follows }.sortedByDescending { it.long("createTime") }.map { c.store.postItem(it, c.uid) })
    }
    get("/api/subject/list") { c ->
        c.page(c.store.list("subjects").map { s -> s.copy().apply { remove("cids"); put("contentCnt", s.getAsJsonArray("cids")?.size() ?: 0) } })
    }
    get("/api/subject/content/list") { c ->
        val s = c.store.find("subjects", "sid", c.qi("sid")) ?: throw ApiError("0", "专题不存在")
        c.page(s.getAsJsonArray("cids").mapNotNull { c.store.post(it.asInt) }.map { c.store.postItem(it, c.uid) })
    }
    get("/api/content/rand/list") { c ->
        c.store.contents(c.uid).filter { it.int("plateType") == 3 }.shuffled().take(5).map { p ->
            val u = c.store.user(p.int("uid"))
            val st = c.store.stat(p)
            jo("id" to p.int("cid"), "cid" to p.int("cid"), "plateType" to p.int("plateType"), "title" to p.str("title"),
                "readCnt" to st.int("readCnt"), "replyCnt" to st.int("replyCnt"), "photoUrl" to u?.str("photoUrl"), "nickName" to u?.str("nickname"))
        }
    }
    get("/api/content/list/rand") { c ->
        c.store.contents(c.uid).filter { it.int("pid") == c.qi("pid") && it.int("plateType") != 1 }.shuffled().take(3).map { c.store.postItem(it, c.uid) }
    }
    get("/api/news/list/rand") { c ->
        c.store.contents(c.uid).filter { it.int("plateType") == 1 }.shuffled().take(c.qi("cnt", 3)).map { p ->
            jo("nid" to p.int("cid"), "plateType" to 1, "plateShortName" to (c.store.plate(p.int("pid"))?.str("shortName") ?: ""),
                "scans" to p.int("readCnt"), "subject" to (p.str("title") ?: ""))
        }
    }

    // ---- one post ----
    get("/api/content/detail") { c ->
        val p = c.store.post(c.qi("cid")) ?: throw ApiError("0", "帖子不存在或已被删除")
        p.put("readCnt", p.int("readCnt") + 1)
        val u = c.store.user(p.int("uid"))
        val plate = c.store.plate(p.int("pid"))
        c.store.postItem(p, c.uid).apply {
            put("currUserHasFollow", c.uid != null && c.store.has("follow", c.uid, p.int("uid")))
            put("currUserHasLike", c.uid != null && c.store.has("likePost", c.uid, p.int("cid")))
            put("isBlack", c.uid != null && c.store.has("black", c.uid, p.int("uid")))
            put("attachStatus", 0)
            put("plateLogoUrl", plate?.str("logoUrl"))
            put("relateList", c.store.contents(c.uid).filter { it.int("pid") == p.int("pid") && it.int("cid") != p.int("cid") }.take(3).map { c.store.postItem(it, c.uid) })
            put("nickname", u?.str("nickname"))
        }
    }
    get("/api/news/detail") { c ->
        val p = c.store.post(c.qi("nid")) ?: throw ApiError("0", "资讯不存在或已被删除")
        p.put("readCnt", p.int("readCnt") + 1)
        val u = c.store.user(p.int("uid"))
        val plate = c.store.plate(p.int("pid"))
        jo("uid" to p.int("uid"), "headPic" to u?.str("photoUrl"), "uname" to (u?.str("nickname") ?: ""), "plateShortName" to plate?.str("shortName"),
            "plateType" to p.int("plateType"), "dateline" to p.long("createTime"), "content" to p.str("content"), "pid" to p.int("pid"),
            "subject" to (p.str("title") ?: ""), "scans" to p.int("readCnt"), "picInfoList" to pics(p), "userType" to (u?.int("type") ?: 0),
            "attachStatus" to 0, "plateIcon" to plate?.str("logoUrl"),
            "currUserHasFollow" to (c.uid != null && c.store.has("follow", c.uid, p.int("uid"))))
    }
    post("/api/content/like/modify") { c ->
        val p = c.store.post(c.bi("cid")) ?: throw ApiError("0", "帖子不存在或已被删除")
        val on = c.b("status") == "1"
        if (on && !c.store.has("likePost", c.me, p.int("cid"))) {
            c.store.notify(p.int("uid"), c.me, "good", jo("cid" to p.int("cid")))
            c.store.list("likeLog").add(jo("uid" to c.me, "day" to c.store.dayOf(now())))
        }
        c.store.set("likePost", c.me, p.int("cid"), on)
        JsonObject()
    }
    post("/api/content/del") { c ->
        val p = c.store.post(c.bi("cid")) ?: throw ApiError("0", "帖子不存在或已被删除")
        if (p.int("uid") != c.me) throw ApiError("0", "只能删除自己的帖子")
        p.put("deleted", true)
        JsonObject()
    }
    post("/api/content/save") { c ->
        val me = c.me
        val plate = c.store.plate(c.bi("pid")) ?: throw ApiError("0", "请选择话题")
        val content = c.b("content") ?: throw ApiError("0", "请输入内容")
        c.store.newPost(me, plate, null, content, c.body.getAsJsonArray("picList"), 0).toString()
    }
    post("/api/longtext/save") { c ->
        val me = c.me
        val plate = c.store.plate(c.bi("pid")) ?: throw ApiError("0", "请选择版块")
        val title = c.b("title") ?: throw ApiError("0", "请输入标题")
        c.store.newPost(me, plate, title, c.b("content") ?: "", c.body.getAsJsonArray("picList"), 1)
            .also { cid -> c.store.post(cid)!!.put("guidance", c.b("guidance")) }.toString()
    }

    // ---- comments ----
    get("/api/contentComment/pageList") { c ->
        val p = c.store.post(c.qi("cid")) ?: throw ApiError("0", "帖子不存在或已被删除")
        var top = c.store.list("comments").filter { it.int("cid") == p.int("cid") && it.int("parentComId") == 0 }
        if (c.qi("showOwner") == 1) top = top.filter { it.int("uid") == p.int("uid") }
        val ordered = top.sortedBy { it.long("comTime") }.let { if (c.qi("sortType") == 1) it.reversed() else it }
        c.page(ordered.map { m ->
            val subs = c.store.list("comments").filter { it.int("parentComId") == m.int("comId") }.sortedBy { it.long("comTime") }
            c.store.comment(m, c.uid).put("floor", "${top.sortedBy { it.long("comTime") }.indexOf(m) + 1}楼")
                .put("replyCnt", subs.size).put("subList", subs.take(2).map { c.store.comment(it, c.uid) })
        })
    }
    get("/api/contentSubComment/pageList") { c ->
        c.page(c.store.list("comments").filter { it.int("parentComId") == c.qi("comId") }.sortedBy { it.long("comTime") }.map { c.store.comment(it, c.uid) })
    }
    post("/api/content/comment/save") { c ->
        val me = c.me
        val p = c.store.post(c.bi("cid")) ?: throw ApiError("0", "帖子不存在或已被删除")
        val content = c.b("content") ?: throw ApiError("0", "请输入评论内容")
        val parent = c.body.str("comId")?.toIntOrNull()?.let { id -> c.store.find("comments", "comId", id) }
        // A reply to a reply joins the thread of its top comment.
        val top = parent?.let { if (it.int("parentComId") == 0) it else c.store.find("comments", "comId", it.int("parentComId")) }
        val comId = c.store.nextId("comments", "comId")
        val toUid = parent?.int("uid") ?: p.int("uid")
        c.store.list("comments").add(jo("comId" to comId, "cid" to p.int("cid"), "uid" to me, "toUid" to toUid,
            "parentComId" to (top?.int("comId") ?: 0), "replyComId" to (parent?.int("comId") ?: 0),
            "content" to content, "picUrl" to c.b("picUrl"), "comTime" to now()))
        c.store.notify(toUid, me, "comment", jo("cid" to p.int("cid"), "comId" to comId, "parentId" to (parent?.int("comId") ?: 0)))
        comId.toString()
    }
    post("/api/content/comment/like/modify") { c ->
        val m = c.store.find("comments", "comId", c.bi("comId")) ?: throw ApiError("0", "评论不存在")
        val on = c.b("status") == "1"
        if (on && !c.store.has("likeComment", c.me, m.int("comId"))) {
            c.store.notify(m.int("uid"), c.me, "good", jo("cid" to m.int("cid"), "comId" to m.int("comId")))
            c.store.list("likeLog").add(jo("uid" to c.me, "day" to c.store.dayOf(now())))
        }
        c.store.set("likeComment", c.me, m.int("comId"), on)
        JsonObject()
    }
    post("/api/content/comment/del") { c ->
        val m = c.store.find("comments", "comId", c.bi("comId")) ?: throw ApiError("0", "评论不存在")
        if (m.int("uid") != c.me) throw ApiError("0", "只能删除自己的评论")
        c.store.list("comments").removeIf { it === m || it.int("parentComId") == m.int("comId") }
        JsonObject()
    }

    // ---- plates and topics ----
    fun plates(c: Call): List<JsonObject> = c.store.list("plates").filter { p ->
        p.int("plateType") == c.qi("plateType", p.int("plateType")) && (c.q("level") == null || p.int("level") == c.qi("level")) &&
            (c.q("upid") == null || p.int("upid") == c.qi("upid")) && p.int("isBase") == 0
    }.let { l -> if (c.qi("sortType") == 1) l.sortedByDescending { c.store.left("collect", it.int("pid")).size } else l }
        .map { c.store.plateItem(it, c.uid) }
    get("/api/plate/list") { c -> c.page(plates(c)) }
    get("/api/plate/list/noPage") { c -> plates(c) }
    get("/api/plate/list/can/publish") { c ->
        c.store.list("plates").filter { it.int("plateType") == c.qi("plateType", 3) && it.int("level") == 0 && it.bool("canPublish") }.map { c.store.plateItem(it, c.uid) }
    }
    get("/api/plate/top/list") { c -> c.store.list("plates").filter { it.int("isTop") == 1 }.map { c.store.plateItem(it, c.uid) } }
    get("/api/plate/all") { c ->
        c.store.list("plates").filter { it.int("level") == 0 && it.int("isBase") == 0 && it.int("plateType") == 3 }.map { g ->
            jo("name" to g.str("name"), "shortName" to g.str("shortName"), "pid" to g.int("pid"),
                "options" to c.store.list("plates").filter { it.int("upid") == g.int("pid") }.map { o ->
                    jo("id" to o.int("pid"), "type" to o.int("plateType"), "logoUrl" to o.str("logoUrl"), "shortName" to o.str("shortName"), "name" to o.str("name"))
                })
        }
    }
    get("/api/plate/detail") { c ->
        val p = c.store.plate(c.qi("pid")) ?: throw ApiError("0", "版块不存在")
        val hosts = listOfNotNull(c.store.user(p.int("hostUid"))?.str("photoUrl"))
        c.store.plateItem(p, c.uid).put("plateHostUrl", hosts).put("canPublish", p.bool("canPublish")).put("bbsFid", p.int("pid"))
    }
    post("/api/plate/collect") { c ->
        val pid = c.bi("pid")
        c.store.plate(pid) ?: throw ApiError("0", "版块不存在")
        c.store.set("collect", c.me, pid, !c.store.has("collect", c.me, pid))
        JsonObject()
    }
    get("/api/plate/collect") { c ->
        c.store.right("collect", c.me).mapNotNull { c.store.plate(it) }.map { p ->
            jo("id" to p.int("pid"), "type" to p.int("plateType"), "logoUrl" to p.str("logoUrl"), "shortName" to p.str("shortName"), "isCollect" to true)
        }
    }
    // Local: base plates are regions; a user's region is chosen by /api/plate/nation/choice.
    get("/api/plate/getBase") { c -> c.store.list("plates").filter { it.int("isBase") == 1 }.map { c.store.plateItem(it, c.uid) } }
    get("/api/plate/group/list") { c -> c.store.list("plates").filter { it.int("upid") == c.qi("pid") }.map { c.store.plateItem(it, c.uid) } }
    // No data when neither the user nor the seed names a region: the app then shows no Local tab.
    get("/api/plate/user/choice") { c ->
        val p = c.store.chosenLocal(c.uid) ?: return@get Unit
        jo("name" to p.str("name"), "pid" to p.int("pid"), "monicker" to (p.str("intro") ?: ""), "showTop" to p.bool("showTop"))
    }
    post("/api/plate/nation/choice") { c ->
        val p = c.store.plate(c.bi("pid"))?.takeIf { it.int("isBase") == 1 } ?: throw ApiError("0", "地区不存在")
        c.store.userOrFail(c.me).put("localPid", p.int("pid"))
        JsonObject()
    }

    // ---- search ----
    get("/api/search/content/list") { c ->
        val key = c.q("searchStr") ?: ""
        val type = c.qi("plateType")
        c.page(c.store.contents(c.uid).filter { p ->
            (if (type == 1) p.int("plateType") == 1 else p.int("plateType") != 1) &&
                ((p.str("title") ?: "").contains(key, true) || (p.str("content") ?: "").contains(key, true))
        }.sortedByDescending { it.long("createTime") }.map { p ->
            jo("cid" to p.int("cid"), "title" to (p.str("title") ?: p.str("content") ?: ""), "plateType" to p.int("plateType"),
                "plateShortName" to c.store.plate(p.int("pid"))?.str("shortName"), "picInfoList" to pics(p), "isLongText" to p.int("isLongText"))
        })
    }
    get("/api/search/plate/list") { c ->
        val key = c.q("searchStr") ?: ""
        c.page(c.store.list("plates").filter { it.int("plateType") == c.qi("plateType", it.int("plateType")) &&
            ((it.str("name") ?: "").contains(key, true) || (it.str("shortName") ?: "").contains(key, true)) }
            .map { c.store.plateItem(it, c.uid) })
    }

    // ---- reports ----
    get("/api/master/tipoff/code/list/get") { c ->
        c.store.list("reports").filter { it.str("key") == (c.q("key") ?: "TIP_OFF") }
    }
    post("/api/tipoff/add") { c ->
        c.store.list("tipoffs").add(c.body.copy().put("fromUid", c.me).put("time", now()))
        JsonObject()
    }
}

/** The region plate the user chose, or the seed's default one. */
internal fun Store.localOf(uid: Int?): JsonObject = chosenLocal(uid) ?: list("plates").first { it.int("isBase") == 1 }

/** The region plate the user chose, else the seed's default one, else none. */
internal fun Store.chosenLocal(uid: Int?): JsonObject? =
    uid?.let { user(it)?.str("localPid")?.toIntOrNull() }?.let { plate(it) } ?: plate(obj("defaults").int("localPid"))

/** CommentItemB / SubCommentB of a comment. */
internal fun Store.comment(m: JsonObject, viewer: Int?): JsonObject {
    val from = user(m.int("uid"))
    val to = user(m.int("toUid"))
    return jo(
        "cid" to m.int("cid"), "comId" to m.int("comId"), "fromUid" to m.int("uid"), "fromNickname" to (from?.str("nickname") ?: ""),
        "fromPhotoUrl" to (from?.str("photoUrl") ?: ""), "toUid" to m.int("toUid"), "toNickname" to to?.str("nickname"),
        "toPhotoUrl" to to?.str("photoUrl"), "comTime" to m.long("comTime"), "comContent" to (m.str("content") ?: ""),
        "comPicUrl" to (m.str("picUrl") ?: ""), "likeCnt" to left("likeComment", m.int("comId")).size,
        "isLike" to (viewer != null && has("likeComment", viewer, m.int("comId"))), "parentComId" to m.int("parentComId"),
        "comNodeId" to m.int("parentComId"), "replyCnt" to list("comments").count { it.int("parentComId") == m.int("comId") },
        "fromNormalMedalCnt" to right("medal", m.int("uid")).size.toString(), "fromLevelMedalLogo" to (from?.str("medalLogo") ?: ""),
        "fromLevelMedalLogoTail" to (from?.str("medalLogo") ?: "")
    )
}

/** Adds a post and returns its cid. */
internal fun Store.newPost(uid: Int, plate: JsonObject, title: String?, content: String, picList: JsonArray?, longText: Int): Int {
    val cid = nextId("contents", "cid")
    val pics = picList?.map { jo("url" to it.asString, "width" to 0, "height" to 0) } ?: emptyList()
    list("contents").add(jo("cid" to cid, "pid" to plate.int("pid"), "plateType" to plate.int("plateType"), "uid" to uid,
        "title" to title, "content" to content, "picInfoList" to pics, "isLongText" to longText, "createTime" to now(), "readCnt" to 0))
    return cid
}
