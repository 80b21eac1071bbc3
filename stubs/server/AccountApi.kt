// Stand-in for the unavailable API server: accounts, users, follows, wallet, tasks, medals.
package com.elnorio.stub

import com.google.gson.JsonObject

// ---- views of a user ----

/** UserB as the login answers it; its "type" is the deletion state the app stores at login (1 = application pending). */
internal fun Store.userBean(u: JsonObject, token: String) = jo(
    "status" to "1", "id" to u.int("id").toString(), "account" to (u.str("account") ?: ""),
    "mobile" to (u.str("mobile") ?: ""), "nickname" to u.str("nickname"), "avatar" to (u.str("photoUrl") ?: ""),
    "access_token" to token, "refresh_token" to token, "ac_expires" to "", "re_expires" to "", "key" to "",
    "wxUpdFlg" to "0", "objectKey" to "", "type" to u.int("cancelApply"), "bankStatus" to 0,
    "mobileStatus" to if (u.str("mobile").isNullOrEmpty()) 0 else 1
)

/** MineMemberItemB / RecommendUserAccountB / UserAttentionsListVo of user u as seen by viewer. */
internal fun Store.member(u: JsonObject, viewer: Int?) = jo(
    "uid" to u.int("id"), "nickname" to (u.str("nickname") ?: ""), "photoUrl" to (u.str("photoUrl") ?: ""),
    "intro" to (u.str("intro") ?: ""), "type" to u.int("type"), "title" to (u.str("intro") ?: ""),
    "isFan" to if (viewer != null && has("follow", viewer, u.int("id"))) 1 else 0
)

internal fun Store.postsOf(uid: Int) = list("contents").filter { it.int("uid") == uid && !it.bool("deleted") && it.int("plateType") != 1 }

internal fun Store.canSee(owner: JsonObject, viewer: Int?): Boolean {
    val id = owner.int("id")
    return viewer == id || when (owner.int("hpAuthFlg")) {
        0 -> true
        1 -> viewer != null && has("follow", id, viewer)
        else -> false
    }
}

/** /api/user/homepage/info: the fields of both UserInfoB and UserIndexDataB. */
internal fun Store.homepage(u: JsonObject, viewer: Int?): JsonObject {
    val id = u.int("id")
    val posts = postsOf(id)
    val likes = posts.sumOf { p -> left("likePost", p.int("cid")).size }
    val info = jo(
        "type" to u.int("type"), "uid" to id, "nickname" to u.str("nickname"), "photoUrl" to u.str("photoUrl"),
        "area" to (u.str("area") ?: ""), "age" to (u.str("age") ?: ""), "homeCity" to u.str("homeCity"),
        "homeProvince" to u.str("homeProvince"), "gender" to u.int("gender"), "isPhoneSearch" to u.int("isPhoneSearch"),
        "birthday" to u.str("birthday"), "hpAuthFlg" to u.int("hpAuthFlg"), "intro" to u.str("intro")
    )
    val signed = signedOn(id, dayOf(now()))
    return jo(
        "uid" to id, "nickname" to u.str("nickname"), "photoUrl" to u.str("photoUrl"),
        "publishCnt" to posts.size, "publishCnt2" to posts.size, "followCnt" to right("follow", id).size,
        "fanCnt" to left("follow", id).size, "goodCnt" to likes, "collectPlateCnt" to right("collect", id).size,
        "extcredits3" to u.int("extcredits3"), "todaySign" to if (signed) 1 else 0, "level" to u.int("level"),
        "medalLogo" to (u.str("medalLogo") ?: ""), "icon" to (u.str("icon") ?: ""), "type" to u.int("type"),
        "isCertification" to u.int("isCertification"), "userInfo" to info,
        "currUserHasFollow" to (viewer != null && has("follow", viewer, id)),
        "currUserCanSee" to canSee(u, viewer), "isBlack" to (viewer != null && has("black", viewer, id))
    )
}

internal fun Call.uidArg(): Int = qi("uid", -1).let { if (it <= 0) me else it }

internal fun StubApiServer.accountRoutes() {
    post("/api/mobile/logins") { c ->
        val pw = c.b("password")
        val u = c.store.list("users").firstOrNull {
            if (c.b("account") != null) it.str("account") == c.b("account")
            else it.str("mobile") == c.b("mobile") && (c.b("mobilePrefix") == null || it.str("mobilePrefix") == c.b("mobilePrefix"))
        }
        if (u == null || u.str("password") != pw) throw ApiError("0", "账号或密码错误")
        val token = openSession(u.int("id"))
        StubApiServer.LoginReply(c.store.userBean(u, token), token)
    }
    post("/api/register/step") { c ->
        val account = c.b("account") ?: throw ApiError("0", "请输入账号")
        val pw = c.b("password") ?: throw ApiError("0", "请输入密码")
        if (pw != c.b("confirmPassword")) throw ApiError("0", "两次输入的密码不一致")
        if (c.store.find("users", "account", account) != null) throw ApiError("0", "账号已存在")
        val id = c.store.nextId("users", "id")
        c.store.list("users").add(jo(
            "id" to id, "account" to account, "password" to pw, "nickname" to account, "type" to 0,
            "photoUrl" to "${c.store.baseUrl}img/avatar$id.png", "hpAuthFlg" to 0, "level" to 1, "extcredits3" to 0
        ))
        id.toString()
    }
    // The SMS gateway: the code goes to the store (read by tests), nowhere else.
    post("/api/sms/register") { c ->
        val mobile = c.b("mobile") ?: throw ApiError("0", "请输入手机号")
        if (!c.store.useCaptcha(c.b("code"))) throw ApiError("0", "图形验证码错误")
        if (c.store.find("users", "mobile", mobile) != null) throw ApiError("0", "该手机号已被绑定")
        c.store.issueSms(c.b("mobilePrefix") ?: "", mobile, "register")
        ""
    }
    post("/api/sms/mobile/bind") { c ->
        val mobile = c.b("mobile") ?: throw ApiError("0", "请输入手机号")
        if (c.store.find("users", "mobile", mobile) != null) throw ApiError("0", "该手机号已被绑定")
        c.store.issueSms(c.b("mobilePrefix") ?: "", mobile, "register")
        ""
    }
    post("/api/register/bindPhone") { c ->
        val mobile = c.b("mobile") ?: throw ApiError("0", "请输入手机号")
        if (!c.store.checkSms(c.b("mobilePrefix"), mobile, "register", c.b("code"))) throw ApiError("0", "短信验证码错误")
        val u = c.b("account")?.let { c.store.find("users", "account", it) } ?: c.store.userOrFail(c.me)
        if (c.store.list("users").any { it !== u && it.str("mobile") == mobile }) throw ApiError("0", "该手机号已被绑定")
        u.put("mobile", mobile).put("mobilePrefix", c.b("mobilePrefix") ?: "")
        ""
    }
    post("/api/sms/forgetpwd") { c ->
        val mobile = c.b("mobile") ?: throw ApiError("0", "请输入手机号")
        if (!c.store.useCaptcha(c.b("code"))) throw ApiError("0", "图形验证码错误")
        if (c.store.find("users", "mobile", mobile) == null) throw ApiError("0", "该手机号未注册")
        c.store.issueSms(c.b("mobilePrefix") ?: "", mobile, "forget")
        ""
    }
    post("/api/login/password/forget/step1") { c ->
        if (!c.store.checkSms(c.b("mobilePrefix"), c.b("mobile"), "forget", c.b("code"))) throw ApiError("0", "短信验证码错误")
        ""
    }
    post("/api/login/password/forget/step2") { c ->
        if (!c.store.checkSms(c.b("mobilePrefix"), c.b("mobile"), "forget", c.b("code"))) throw ApiError("0", "短信验证码错误")
        val pw = c.b("password") ?: throw ApiError("0", "请输入密码")
        if (pw != (c.b("comfirmPassword") ?: c.b("confirmPassword"))) throw ApiError("0", "两次输入的密码不一致")
        val u = c.store.find("users", "mobile", c.b("mobile")) ?: throw ApiError("0", "该手机号未注册")
        u.put("password", pw)
        closeSessions(u.int("id"))
        ""
    }
    get("/api/mobile/prefix/list") { c -> c.store.list("mobilePrefixes") }
    get("/api/user/cancelNote") { c -> c.store.list("cancelNotes") }
    get("/api/user/cancelApply") { c ->
        val u = c.store.userOrFail(c.me)
        if (u.int("cancelApply") == 1) throw ApiError("0", "注销申请审核中")
        u.put("cancelApply", 1)
        JsonObject()
    }
    get("/api/user/homepage/info") { c ->
        val uid = c.uidArg()
        c.store.homepage(c.store.userOrFail(uid), c.uid)
    }
    post("/api/user/info/update") { c ->
        val u = c.store.userOrFail(c.me)
        listOf("intro", "homeProvince", "homeCity", "area", "birthday", "gender", "photoUrl", "hpAuthFlg")
            .forEach { k -> c.body.get(k)?.takeIf { !it.isJsonNull }?.let { u.add(k, it) } }
        c.b("nickname")?.let { u.put("nickname", it) }
        c.body.get("phoneSearch")?.takeIf { !it.isJsonNull }?.let { u.add("isPhoneSearch", it) }
        JsonObject()
    }
    get("/api/province/city/list") { c -> c.store.obj("cities").getAsJsonArray(c.qi("type", 1).toString()) ?: arr(emptyList()) }

    // ---- follows and blacklist ----
    post("/api/follow/user") { c ->
        val uid = c.bi("uid")
        c.store.userOrFail(uid)
        if (uid == c.me) throw ApiError("0", "不能关注自己")
        if (!c.store.has("follow", c.me, uid)) {
            c.store.set("follow", c.me, uid, true)
            c.store.notify(uid, c.me, "fan")
        }
        JsonObject()
    }
    post("/api/unfollow/user") { c -> c.store.set("follow", c.me, c.bi("uid"), false); JsonObject() }
    post("/api/user/black") { c ->
        val uid = c.bi("blackUid")
        c.store.userOrFail(uid)
        // status 0 blocks, -1 lifts the block.
        c.store.set("black", c.me, uid, c.bi("status") == 0)
        JsonObject()
    }
    fun members(c: Call, ids: List<Int>) = c.page(ids.mapNotNull { c.store.user(it) }.map { c.store.member(it, c.uid) })
    get("/api/user/follow/list") { c -> members(c, c.store.right("follow", c.uidArg())) }
    get("/api/user/fan/list") { c -> members(c, c.store.left("follow", c.uidArg())) }
    get("/api/user/black/list") { c -> members(c, c.store.right("black", c.me)) }
    get("/api/search/user/list") { c ->
        val key = c.q("searchStr") ?: ""
        val ids = when (c.qi("type")) {
            1 -> c.store.left("follow", c.uidArg())
            2 -> c.store.right("follow", c.uidArg())
            3 -> c.store.right("black", c.me)
            else -> c.store.list("users").map { it.int("id") }.filter { it != c.uid }
        }
        members(c, ids.filter { id -> c.store.user(id)?.let { u -> (u.str("nickname") ?: "").contains(key, true) || (u.int("isPhoneSearch") == 1 && u.str("mobile") == key) } == true })
    }

    // ---- a user's posts, photos and replies ----
    get("/api/user/content/publish/list") { c -> c.page(c.store.postsOf(c.uidArg()).sortedByDescending { it.long("createTime") }.map { c.store.postItem(it, c.uid) }) }
    get("/api/user/content/announce/list") { c ->
        c.page(c.store.postsOf(c.uidArg()).filter { it.int("isLongText") == 0 }.sortedByDescending { it.long("createTime") }.map { c.store.postItem(it, c.uid) })
    }
    get("/api/user/content/like/list") { c ->
        c.page(c.store.right("likePost", c.me).mapNotNull { c.store.post(it) }.map { c.store.postItem(it, c.uid) })
    }
    get("/api/user/content/attachment/list") { c ->
        val owner = c.store.userOrFail(c.uidArg())
        if (!c.store.canSee(owner, c.uid)) throw ApiError("0", "对方设置了隐私权限")
        val photos = c.store.postsOf(owner.int("id")).sortedByDescending { it.long("createTime") }.flatMap { p ->
            p.getAsJsonArray("picInfoList")?.map { img ->
                val url = img.asJsonObject.str("url")
                jo("url" to url, "bigPicUrl" to url, "createTime" to p.long("createTime"), "createTimeStr" to c.store.dayOf(p.long("createTime")))
            } ?: emptyList()
        }
        val last = c.ql("lastTime")
        if (last > 0) page(photos.filter { it.long("createTime") < last }, 1, c.qi("pageSize", 10)) else c.page(photos)
    }
    fun replies(c: Call, longText: Int) = c.page(c.store.list("comments")
        .filter { it.int("uid") == c.uidArg() && c.store.post(it.int("cid"))?.int("isLongText") == longText }
        .sortedByDescending { it.long("comTime") }.map { m ->
            val p = c.store.post(m.int("cid"))!!
            val me = c.store.user(m.int("uid"))
            val to = c.store.user(m.int("toUid"))
            jo("cid" to p.int("cid"), "fromUid" to m.int("uid"), "toUid" to m.int("toUid"), "plateType" to p.int("plateType"),
                "title" to (p.str("title") ?: p.str("content") ?: ""), "photoUrl" to (me?.str("photoUrl") ?: ""),
                "nickName" to (me?.str("nickname") ?: ""), "content" to (m.str("content") ?: ""),
                "dateLine" to java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA).format(java.util.Date(m.long("comTime") * 1000)), "toNickName" to (to?.str("nickname") ?: ""),
                "toPhotoUrl" to (to?.str("photoUrl") ?: ""), "picUrl" to (m.str("picUrl") ?: ""))
        })
    get("/api/post/reply") { c -> replies(c, 1) }
    get("/api/content/comment/reply") { c -> replies(c, 0) }

    // ---- notification switches ----
    get("/api/user/push/setting/get") { c ->
        val u = c.store.userOrFail(c.me)
        val s = u.getAsJsonObject("push") ?: jo("replySwitch" to 1, "fanSwitch" to 1, "adminSwith" to 1, "goodSwitch" to 1).also { u.add("push", it) }
        s.copy().put("uid", c.me)
    }
    post("/api/user/push/setting/update") { c ->
        val u = c.store.userOrFail(c.me)
        val s = u.getAsJsonObject("push") ?: jo("replySwitch" to 1, "fanSwitch" to 1, "adminSwith" to 1, "goodSwitch" to 1).also { u.add("push", it) }
        // type: 1 replies, 2 likes, 3 follows, 4 system (NotificationSettingActivity's TYPE_ constants).
        val key = when (c.bi("type")) { 1 -> "replySwitch"; 2 -> "goodSwitch"; 3 -> "fanSwitch"; 4 -> "adminSwith"; else -> throw ApiError("0", "参数错误") }
        s.put(key, c.bi("switchStatus"))
        JsonObject()
    }

    // ---- check-in, tasks, level, wallet ----
    post("/api/signIn") { c ->
        val u = c.store.userOrFail(c.me)
        val today = c.store.dayOf(now())
        if (c.store.signedOn(c.me, today)) throw ApiError("0", "今天已经签到过了")
        c.store.list("signLog").add(jo("uid" to c.me, "day" to today, "time" to now()))
        var lasted = 0
        var t = now()
        while (c.store.signedOn(c.me, c.store.dayOf(t))) { lasted++; t -= 86400 }
        val reward = c.store.obj("signIn").int("reward", 5)
        u.put("extcredits3", u.int("extcredits3") + reward)
        c.store.ledger(c.me, "签到", "每日签到奖励", reward)
        val signers = c.store.list("signLog").filter { it.str("day") == today }.sortedBy { it.long("time") }
        jo("firstName" to (c.store.user(signers.first().int("uid"))?.str("nickname") ?: ""), "lasted" to lasted,
            "lastreward" to reward, "personNum" to signers.size, "awardType" to "新博币")
    }
    get("/api/taskGroup/list") { c -> c.store.list("taskGroups") }
    get("/api/task/list") { c ->
        // Mine shows the task panel to logged-out users too: no progress for them.
        val me = c.uid ?: 0
        c.store.list("tasks").filter { it.int("taskGroupId") == c.qi("taskGroupId") }.map { c.store.taskItem(it, me) }
    }
    post("/api/task/receive/award") { c ->
        val task = c.store.find("tasks", "taskId", c.bi("taskId")) ?: throw ApiError("0", "任务不存在")
        val item = c.store.taskItem(task, c.me)
        if (item.int("status") != 1) throw ApiError("0", if (item.int("status") == 2) "奖励已领取" else "任务未完成")
        c.store.set("taskDone", c.me, "${task.int("taskId")}@${c.store.dayOf(now())}", true)
        val u = c.store.userOrFail(c.me)
        task.getAsJsonArray("bonus")?.forEach { b ->
            val bo = b.asJsonObject
            when (bo.int("bonusType")) {
                0 -> u.put("credits", u.int("credits") + bo.int("bonusValue"))
                1 -> { u.put("extcredits3", u.int("extcredits3") + bo.int("bonusValue")); c.store.ledger(c.me, "任务", task.str("title") ?: "", bo.int("bonusValue")) }
            }
        }
        JsonObject()
    }
    get("/api/user/level") { c ->
        val u = c.store.userOrFail(c.me)
        jo("nickName" to u.str("nickname"), "phoneUrl" to u.str("photoUrl"), "icon" to (u.str("icon") ?: ""), "level" to u.int("level"),
            "levelName" to "LV.${u.int("level")}", "levelCards" to c.store.list("levelCards"))
    }
    get("/api/user/cash/discount") { c ->
        val u = c.store.userOrFail(c.me)
        val card = c.store.list("levelCards").firstOrNull { it.int("stars") == u.int("level") }
        jo("extcredits3" to u.int("extcredits3"), "discount" to (card?.str("discount") ?: "0"), "level" to u.int("level").toString())
    }
    post("/api/sms/bankSmsSend") { c ->
        c.store.userOrFail(c.me)
        c.store.issueSms(c.b("mobilePrefix") ?: "", c.b("mobile") ?: throw ApiError("0", "请输入手机号"), "bank")
        JsonObject()
    }
    post("/api/user/cash") { c ->
        val u = c.store.userOrFail(c.me)
        if (!c.store.checkSms(c.b("countryCode"), c.b("tel"), "bank", c.b("code"))) throw ApiError("0", "短信验证码错误")
        val num = c.bi("num")
        if (num <= 0 || num > u.int("extcredits3")) throw ApiError("0", "余额不足")
        if (c.b("account") == null || c.b("accountName") == null) throw ApiError("0", "请填写银行卡信息")
        u.put("extcredits3", u.int("extcredits3") - num)
        c.store.ledger(c.me, "提现", "提现到银行卡 ${c.b("account")!!.takeLast(4)}", -num)
        c.store.list("withdrawals").add(c.body.copy().put("uid", c.me).put("time", now()))
        JsonObject()
    }
    get("/api/credit/log/list") { c ->
        c.page(c.store.list("ledger").filter { it.int("uid") == c.me }.sortedByDescending { it.long("dateline") })
    }
    get("/api/relation/we") { c -> c.store.list("contactUs") }
    get("/api/tgPlate/list") { c -> gson.toJson(c.store.obj("telegram")) }

    // ---- medals ----
    fun medalOwner(c: Call, uid: Int): JsonObject {
        val u = c.store.userOrFail(uid)
        val mine = c.store.right("medal", uid).mapNotNull { c.store.find("medals", "medalid", it) }
        val levels = c.store.list("medalLevels")
        return jo("phoneUrl" to (u.str("photoUrl") ?: ""), "nickName" to (u.str("nickname") ?: ""), "medalCnt" to mine.size,
            "medalStars" to levels.count { it.int("cntMin") <= mine.size }, "logo" to (u.str("medalLogo") ?: ""), "medals" to levels)
    }
    get("/api/medal/stars") { c -> medalOwner(c, c.me) }
    get("/api/him/medal/stars") { c -> medalOwner(c, c.qi("uid")) }
    get("/api/medal/centre") { c ->
        val uid = c.qi("uid", -1).let { if (it <= 0) c.me else it }
        val owned = c.store.right("medal", uid)
        if (c.q("action") == "log") jo("mymedals" to owned.mapNotNull { c.store.find("medals", "medalid", it) })
        else {
            val all = c.store.list("medals")
            jo("medallist" to jo("commonMedals" to all.filter { it.int("special") == 0 }, "specialMedals" to all.filter { it.int("special") == 1 }),
                "membermedal" to owned)
        }
    }
    post("/api/medal/apply") { c ->
        val m = c.store.find("medals", "medalid", c.bi("medalid")) ?: throw ApiError("0", "勋章不存在")
        val u = c.store.userOrFail(c.me)
        if (c.store.has("medal", c.me, m.int("medalid"))) throw ApiError("0", "已拥有该勋章")
        if (m.int("special") == 1 || (m.int("price") == 0 && m.str("permission") != "false")) {
            // Special and free medals open to application are applied for and granted on review, not bought.
            if (c.store.list("medalApplications").any { it.int("uid") == c.me && it.int("medalid") == m.int("medalid") }) throw ApiError("0", "已申请，请等待审核")
            c.store.list("medalApplications").add(jo("uid" to c.me, "medalid" to m.int("medalid"), "time" to now()))
        } else if (m.int("price") == 0) {
            // permission "false": free to claim at once.
            c.store.set("medal", c.me, m.int("medalid"), true)
        } else {
            if (u.int("extcredits3") < m.int("price")) throw ApiError("0", "新博币不足")
            u.put("extcredits3", u.int("extcredits3") - m.int("price"))
            c.store.ledger(c.me, "购买勋章", m.str("name") ?: "", -m.int("price"))
            c.store.set("medal", c.me, m.int("medalid"), true)
        }
        JsonObject()
    }
}

internal fun Store.signedOn(uid: Int, day: String) = list("signLog").any { it.int("uid") == uid && it.str("day") == day }

internal fun Store.ledger(uid: Int, operation: String, content: String, amount: Int) {
    list("ledger").add(jo("uid" to uid, "operation" to operation, "content" to content, "dateline" to now(), "extcredits3" to amount))
}

/** TaskItemB of one task for uid; progress counts what uid did today (the task's "action"). */
internal fun Store.taskItem(t: JsonObject, uid: Int): JsonObject {
    val today = dayOf(now())
    val progress = when (t.str("action")) {
        "signIn" -> if (signedOn(uid, today)) 1 else 0
        "publish" -> list("contents").count { it.int("uid") == uid && dayOf(it.long("createTime")) == today }
        "comment" -> list("comments").count { it.int("uid") == uid && dayOf(it.long("comTime")) == today }
        "like" -> list("likeLog").count { it.int("uid") == uid && it.str("day") == today }
        "follow" -> right("follow", uid).size
        else -> 0
    }
    val cnt = t.int("cnt", 1)
    val status = when {
        has("taskDone", uid, "${t.int("taskId")}@$today") -> 2
        progress >= cnt -> 1
        else -> 0
    }
    return t.copy().put("progress", minOf(progress, cnt)).put("status", status)
}
