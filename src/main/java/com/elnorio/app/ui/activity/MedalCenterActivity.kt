/*
 * Shows a medal center screen in Compose, with a store section and a special section laid out as
 * three-column grids. On attach it requests the medal list once and copies the response into two
 * snapshot state lists and a plain list of owned medal ids. The composition reads the state lists,
 * so it recomposes when the response fills them. Tapping a medal opens a purchase dialog that is
 * told whether the medal is owned, and a successful purchase adds the id to the owned list.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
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
import com.elnorio.app.ui.compose.ToolBar
import com.elnorio.app.ui.dialog.BuyMedalDialog
import com.pelvovel.repository.bean.response.MedalListB
import com.pelvovel.repository.core.RepositoryFactory

class MedalCenterActivity : BaseViewActivity() {
    /**
     * Snapshot state lists are what let the Compose tree below redraw when the network callback
     * adds items after the first composition.
     */
    val storeMedalList = mutableStateListOf<MedalListB.MedallistBean.SpecialMedalsBean>()
    val specialMedalList = mutableStateListOf<MedalListB.MedallistBean.SpecialMedalsBean>()
    /**
     * This is a plain list, not observed state, so adding to it does not recompose anything. It is
     * only read when a medal is tapped.
     */
    var ownerMedalIds = arrayListOf<Int>()

    override fun getLayoutResID(): Int {
        return 0
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        // The request is made once per attach. The lists start empty, so nothing but the toolbar
        // shows until it returns.
        getMedalList()
    }

    private fun getMedalList() {
        RepositoryFactory.remote().account().getMedalList("list", null).subscribe(object : OnRequestObserver<MedalListB>(this) {
            override fun onSucceed(result: MedalListB?): Boolean {
                // addAll appends rather than replaces, so a second response would duplicate
                // entries. A null result or a null field falls back to an empty list and adds
                // nothing.
                storeMedalList.addAll(result?.medallist?.commonMedals ?: arrayListOf())
                specialMedalList.addAll(result?.medallist?.specialMedals ?: arrayListOf())
                ownerMedalIds.addAll(result?.membermedal?: arrayListOf())
                return true
            }
        })
    }

    override fun setContentView() {
        setContent {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(top = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ToolBar("勋章中心")
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    // Each section, both its title and its grid, is left out while its list is
                    // empty, for example before the response arrives or when the server sends
                    // none.
                    if (storeMedalList.size != 0) {
                        MedalList("勋章商城", storeMedalList, false)
                    }
                    if (specialMedalList.size != 0) {
                        MedalList("特殊勋章", specialMedalList, true)
                    }
                }
            }
        }
    }

    @Composable
    private fun MedalList(title: String, medalList: List<MedalListB.MedallistBean.SpecialMedalsBean>, isSpecial: Boolean) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            color = Color(0xFF333333),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        // The item lambda gets an index, `it`, which is used directly into medalList. With 7
        // medals, indices 0 to 6 are requested.
        GridLayout(totalSize = medalList.size, columns = 3) {
            val bean = medalList[it]
            Column(
                modifier = Modifier
                    .padding(top = 18.dp)
                    .weight(1f)
                    .setClick {
                        val dialog = BuyMedalDialog()
                        dialog.medalData = bean
                        // Ownership is checked at tap time rather than at composition time. A
                        // medal bought earlier on this screen therefore opens as owned on the next
                        // tap.
                        dialog.isOwner = ownerMedalIds.contains(bean.medalid)
                        dialog.isSpecialMedal = isSpecial
                        // Mark the medal as owned once it has been bought
                        dialog.onBuySuccessListener = {
                            ownerMedalIds.add(bean.medalid)
                        }
                        dialog.show(this@MedalCenterActivity)
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val imageUrl = bean.image
                Image(
                    painter = rememberImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(imageUrl)
                            .build(),
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(70.dp)
                )
                // A null name or description becomes an empty string, so the text row still takes
                // its place in the layout.
                Text(text = bean.name ?: "", color = Color(0xFF333333), fontSize = 14.sp)
                Text(
                    text = bean.description?:"",
                    modifier = Modifier.padding(start = 5.dp, top = 2.dp, end = 5.dp),
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Leaves 40dp below each section, which separates the store grid from the special grid
        // that follows it.
        Spacer(Modifier.height(40.dp))
    }
}
