/*
 * Shows a medal page for the current user or for another user whose id comes in the "uid" intent
 * extra; -1 means the current user. Each onResume sends two remote requests, and their success
 * callbacks write into two Compose state holders. setContent reads those holders, so each section
 * appears or refreshes when its response lands and stays hidden while its holder is null. The same
 * uid check picks the header endpoint, the list argument, the grid title and whether the
 * medal-center button is drawn.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.compose.GridLayout
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MedalListB
import com.pelvovel.repository.bean.response.MyMedalDataB
import com.pelvovel.repository.core.RepositoryFactory

class MyMedalActivity : BaseViewActivity(){
    /**
     * Written only by loadHeaderData. While it is null, the avatar block and its growth list are
     * left out of the layout.
     */
    val headerData: MutableState<MyMedalDataB?> = mutableStateOf<MyMedalDataB?>(null)
    /**
     * Written only by loadMedalList. UserDetail also reads it for the count badge, so the badge
     * can show a blank count if the header response lands before this one.
     */
    val medalList: MutableState<MedalListB?> = mutableStateOf<MedalListB?>(null)

    /**
     * -1 is both the default and the marker for own-medal mode. Any other value is sent to the
     * server as another user's id.
     */
    private var uid = -1
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A launching intent without the extra leaves -1, which puts the screen in own-medal mode.
        uid = intent.getIntExtra("uid", -1)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.transparent(currentActivity)
    }

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume, not just once, so coming back from the medal center
        // fetches again and overwrites both holders. The two requests are independent, and either
        // may finish first.
        loadHeaderData()
        loadMedalList()
    }

    private fun loadHeaderData() {
        // Own data and another user's data come from different endpoints but share one result
        // type, so both branches write the same holder.
        if (uid == -1) {
            RepositoryFactory.remote().account().getMyMedalData()
                .subscribe(object : OnRequestObserver<MyMedalDataB?>() {
                    override fun onSucceed(result: MyMedalDataB?): Boolean {
                        // Only the success path touches state. A null result clears the holder,
                        // which removes the header section on the next recomposition.
                        headerData.value = result
                        return true
                    }
                })
        } else {
            RepositoryFactory.remote().account().getOtherMedalData(uid)
                .subscribe(object : OnRequestObserver<MyMedalDataB?>() {
                    override fun onSucceed(result: MyMedalDataB?): Boolean {
                        headerData.value = result
                        return true
                    }
                })
        }
    }

    private fun loadMedalList() {
        // uid -1 means the current user's own medals
        RepositoryFactory.remote().account().getMedalList("log", if (uid == -1){
            null
        }else{
            uid
        })
            .subscribe(object : OnRequestObserver<MedalListB?>() {
                // Assigning the holder triggers recomposition. A null result or a null mymedals
                // list hides the medal grid.
                override fun onSucceed(result: MedalListB?): Boolean {
                    medalList.value = result
                    return true
                }
            })
    }

    /**
     * The whole UI is built with Compose. It has a fixed toolbar, a scrolling middle and, in own
     * mode, a button below the middle. The top padding of 24dp leaves room under the status bar,
     * which afterViewAttach makes transparent.
     */
    override fun setContentView() {
        setContent {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFF302E33),
                                Color(0xFF333135)
                            )
                        )
                    )
                    .padding(top = 24.dp)
            ) {
                SimpleToolBar()
                // weight(1f) makes this column fill only the height left after the toolbar and the
                // optional button, so just the middle part scrolls and the button stays visible.
                Column (
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(state = rememberScrollState())
                ){
                    // UserDetail draws its own growth-stage grid as well, so the header and that
                    // grid appear together once headerData is non-null.
                    headerData.value?.let {
                        UserDetail(it)
                    }

                    // The grid title depends on uid, matching the request made in loadMedalList.
                    medalList.value?.mymedals?.let {
                        MedalList(
                            if (uid == -1){
                                "我的勋章"
                            }else{
                                "TA的勋章"
                            },
                            it.map {
                                // Null image or name fields become empty strings. The description
                                // is always empty here, so earned medals show no threshold line.
                                MedalItemB(
                                    it.image ?: "",
                                    it.name ?: "",
                                    ""
                                )
                            }
                        )
                    }
                }
                // The medal-center entry is offered only in own-medal mode.
                if (uid == -1) {
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(15.dp)
                            .height(48.dp)
                            .background(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(
                                        Color(0xFFFEEBD8),
                                        Color(0xFFF8D3AD)
                                    )
                                ),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .setClick {
                                // Opens the medal center through UIHelper. When the user comes
                                // back, onResume fires and both loads run again.
                                UIHelper.gotoMedalCenterActivity(this@MyMedalActivity)
                            }
                    ) {
                        Text(
                            text = "勋章中心",
                            color = Color(0xFF3D3B43),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }


    @Composable
    private fun SimpleToolBar() {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
        ) {
            Image(
                painter = painterResource(R.drawable.toolbar_arrow_back_white2),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 10.dp)
                    .setClick {
                        // The back arrow only closes this activity. No result is returned to the
                        // caller.
                        finish()
                    }
            )



        }
    }


    /**
     * Emits a Row with the avatar, nickname and count badge, then a MedalList of growth stages
     * built from b.medals. Both land in the caller's scrolling column, one after the other.
     */
    @Composable
    private fun UserDetail(b: MyMedalDataB) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .padding(top = 15.dp)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // The avatar is loaded by Coil from phoneUrl. The grey background shows while the
            // image loads or if it fails.
            Image(
                painter = rememberImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(b.phoneUrl)
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(58.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFDEDEDE))
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f)
            ) {
                Text(
                    text = b.nickName,
                    color = Color(0xFFF8E1C6),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .height(22.dp)
                        .background(Color(0x26FFFFFF), RoundedCornerShape(11.dp))
                        .padding(horizontal = 10.dp)
                ) {
                    Image(
                        painter = rememberImagePainter(
                            ImageRequest.Builder(LocalContext.current)
                                .data(b.logo)
                                .build()
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    // The count is the size of the earned-medal list. If that list is not loaded
                    // or mymedals is null, the elvis gives an empty string, so the prefix and
                    // suffix are joined with no number between them. With 5 medals, 5 sits between
                    // them.
                    Text(
                        text = "已获得" + (medalList.value?.mymedals?.size?: "") + "枚勋章",
                        color = Color(0xFFF8E1C6),
                        fontSize = 10.sp,
                        modifier = Modifier.padding(2.dp)
                    )
                }
            }
            Image(
                painter = rememberImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(b.logo)
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier.size(48.dp)
            )
        }
        // Each growth stage becomes one grid cell. cntMin is put into its description, so a stage
        // with cntMin 10 reads as the prefix, then 10, then the suffix.
        MedalList("博牛成长之路",
            b.medals.map {
                MedalItemB(it.logo, it.title, "达到"+it.cntMin+"个勋章")
            }
        )
    }

    /**
     * Shared by the growth-stage and earned-medal sections. It draws a centered title 40dp below
     * the previous content, then a three-column grid. Each cell holds a logo, a name and a grey
     * description.
     */
    @Composable
    private fun MedalList(title:String, items:List<MedalItemB>){
        Text(
            text = title,
            color = Color(0xFFF8E1C6),
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 40.dp)
        )
        // The grid gets only the item count and the column count. The content lambda receives an
        // index, which the code then uses to look up items.
        GridLayout(
            totalSize = items.size,
            columns = 3
        ) {
            // The index is used directly, so the code relies on GridLayout passing only values
            // below totalSize.
            val b = items[it]
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(top = 18.dp)
                    .weight(1f)
            ) {
                Image(
                    painter = rememberImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(b.logo)
                            .build()
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(70.dp)
                )
                Text(
                    text = b.name,
                    color = Color(0xFFF8E1C6),
                    fontSize = 14.sp
                )
                Text(
                    text = b.desc,
                    color = Color(0xFFB9B9B9),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }

    /**
     * A display model shared by earned medals and growth stages, so MedalList can draw either
     * source with one layout.
     */
    private data class MedalItemB(val logo:String, val name:String, val desc:String)
    /**
     * Returns 0 because the screen is built in setContentView with Compose, not inflated from a
     * layout resource.
     */
    override fun getLayoutResID(): Int {
        return 0
    }
}
