/*
 * Shows a level-instructions screen built with Compose. After the view attaches, one remote
 * request fetches a LevelInstructionB and stores it in a Compose state holder. The state change
 * recomposes the screen. The recomposed screen draws a dark header with avatar, nickname and level
 * badge, a horizontal pager of level card images, and a description block for whichever card is on
 * screen. Until the request succeeds the state is null, so the header shows blanks and the pager
 * and description are left out.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.compose.ToolBar
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.pelvovel.repository.bean.response.LevelInstructionB
import com.pelvovel.repository.core.RepositoryFactory

/**
 * Gets its UI from the setContent call in setContentView rather than from a layout resource. It
 * reads the fetched data only through userInfo.
 */
class LevelInstructionsActivity : BaseViewActivity() {

    /**
     * Null until onSucceed assigns the response. Because it is Compose state, each assignment
     * recomposes every part of setContent that reads it and restarts the LaunchedEffect keyed on
     * it.
     */
    private val userInfo = mutableStateOf<LevelInstructionB?>(null)

    /**
     * Starts the single fetch once the base class reports the view attached, so the state write
     * lands after setContent has begun observing it.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        getLevelInstruction()
    }

    private fun getLevelInstruction() {
        RepositoryFactory.remote().account().getLevelInstruction().subscribe(object :
            OnRequestObserver<LevelInstructionB>(this) {
            override fun onSucceed(result: LevelInstructionB?): Boolean {
                // Writing to the state holder rather than a plain field is what makes the header
                // and pager redraw with the fetched data.
                userInfo.value = result!!
                return true
            }

        })
    }

    /**
     * Returns 0 rather than a layout resource id; the screen is built by setContent in
     * setContentView.
     */
    override fun getLayoutResID(): Int {
        return 0
    }

    override fun setContentView() {
        setContent {
            // Created once per composition and shared by the LaunchedEffect, the pager and
            // LevelDesc, so the page scrolled to in code is also the one whose description is
            // shown.
            val pagerState = rememberPagerState()
            // Scroll the pager to the card matching the user's current level
            LaunchedEffect(userInfo.value) {
                if (userInfo.value?.levelCards != null) {
                    // Picks the first card whose stars equal the user's level. For example, cards
                    // with stars 1, 2 and 3 and level 2 give i = 1, so page 1 is shown. If no card
                    // matches, i is -1 and the pager stays on its current page.
                    val i = userInfo.value!!.levelCards!!.indexOfFirst { card -> card.stars == userInfo.value!!.level }
                    if (i != -1) {
                        pagerState.scrollToPage(i)
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(top = 24.dp)
            ) {
                ToolBar("成长体系")
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // A Box stacks its children. This fixed 230dp dark band is drawn first,
                        // and the Column after it is laid over it, so the header row and the top
                        // of the pager sit on the dark background.
                        Spacer(
                            modifier = Modifier
                                .height(230.dp)
                                .fillMaxWidth()
                                .background(color = Color(0xff161616))
                        )
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier.padding(start = 16.dp, top = 24.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Image(
                                    painter = rememberImagePainter(data = userInfo.value?.phoneUrl ?: ""),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(50.dp)
                                        .clip(CircleShape)
                                )
                                Text(
                                    text = userInfo.value?.nickName ?: "",
                                    modifier = Modifier.padding(start = 16.dp),
                                    color = Color.White,
                                    fontSize = 18.sp
                                )
                                Row(
                                    modifier = Modifier
                                        .padding(start = 8.dp)
                                        .height(18.dp)
                                        .background(
                                            color = Color(0x47ffffff),
                                            shape = RoundedCornerShape(9.dp)
                                        )
                                        .padding(horizontal = 6.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start
                                ) {
                                    Image(
                                        painter = rememberImagePainter(userInfo.value?.icon ?: ""),
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp)
                                    )
                                    Text(
                                        text = "${userInfo.value?.levelName ?: 0}",
                                        modifier = Modifier.padding(start = 4.dp),
                                        color = Color.White,
                                        fontSize = 10.sp
                                    )
                                }
                            }
                            // Falls back to an empty list so the pager can be built before data
                            // arrives. The pager then has count 0 and draws nothing.
                            val levelCards =
                                userInfo.value?.levelCards
                                    ?: ArrayList()
                            // The 21dp content padding plus 4dp horizontal padding on each image
                            // lets the edges of neighbouring cards show beside the current one.
                            HorizontalPager(
                                count = levelCards.size, modifier = Modifier.padding(top = 19.dp),
                                state = pagerState, contentPadding = PaddingValues(21.dp)
                            ) { index ->
                                Image(
                                    painter = rememberImagePainter(data = levelCards[index].cardUrl),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 4.dp)
                                        .height(174.dp)
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(color = Color(0xffdedede)),
                                    contentScale = ContentScale.Crop
                                )
                            }
                            // Guards the index below. currentPage starts at 0, so an empty list
                            // would make levelCards[0] fail. With three cards and currentPage 2,
                            // the description is built from levelCards[2].
                            if(userInfo.value != null && levelCards.isNotEmpty()){
                                LevelDesc(levelCards[pagerState.currentPage])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs again when pagerState.currentPage changes, so swiping replaces the shown card's data.
     * Of the values shown here, only the withdrawal rate comes from the bean; every other title,
     * rule and point value is a fixed string.
     */
    @Composable
    private fun LevelDesc(bean: LevelInstructionB.LevelCardsBean) {
        MainTitle(title = "提现比例")
        // A null rate shows a dash. A rate of 5, for example, shows 1:5.
        MainDesc(desc = if(bean.withdrawRate == null) "-" else "1:${bean.withdrawRate}")
        MainTitle(title = "积分规则")
        MainDesc(desc = "通过完成任务、发表/回复主题帖可获取积分。")
        MainTitle(title = "升级小技巧")
        SubItem(title = "每日发表主题贴", content = "全论坛（除特殊板块以外）", value = "+5")
        SubItem(title = "发表回复", content = "全论坛（除特殊板块以外）", value = "+2")
        SubItem(title = "邮箱认证", content = "个人资料完善", value = "+50")
        SubItem(title = "每天登录", content = "保持每日登录的习惯", value = "+10")
        SubItem(title = "帖子被加精", content = "帖子被版主加精", value = "+100")
        SubItem(
            title = "论坛官方活动",
            content = "请留意论坛不定期举办的活动",
            value = "以活动为准"
        )
        // Leaves room at the bottom so the last item can scroll clear of the screen edge.
        Spacer(modifier = Modifier.height(40.dp))

    }

    /**
     * Section heading. The 23dp start padding matches MainDesc so headings and their text line up.
     */
    @Composable
    private fun MainTitle(title: String) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 23.dp, top = 23.dp),
            color = Color(0xff333333),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Body text for a section. Its end padding lets long text wrap before the right edge.
     */
    @Composable
    private fun MainDesc(desc: String) {
        Text(
            text = desc,
            modifier = Modifier.padding(start = 23.dp, top = 8.dp, end = 23.dp),
            color = Color(0xff878787),
            fontSize = 14.sp
        )
    }

    /**
     * One tip row. Each modifier applies in order. The first padding acts as an outer margin, the
     * grey rounded background covers only the area inside it, and the second padding places the
     * text within that grey area.
     */
    @Composable
    private fun SubItem(title: String, content: String, value: String) {
        Box(
            modifier = Modifier
                .padding(start = 22.dp, top = 12.dp, end = 22.dp)
                .fillMaxWidth()
                .background(color = Color(0xfff3f3f3), shape = RoundedCornerShape(7.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Title and content stack at the top left of the grey box.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = title, color = Color(0xff333333), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(
                    text = content,
                    modifier = Modifier.padding(top = 3.dp),
                    color = Color(0xff878787),
                    fontSize = 10.sp
                )
            }
            // Aligned right and centred vertically within the same Box as the title Column. It
            // takes no space from that Column, so a long title or value is drawn in the same area.
            Text(
                text = value,
                modifier = Modifier.align(Alignment.CenterEnd),
                color = Color(0xff878787),
                fontSize = 14.sp
            )
        }
    }


}
