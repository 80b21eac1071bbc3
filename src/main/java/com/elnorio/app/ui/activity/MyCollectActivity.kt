/*
 * Shows a list of collected items with Jetpack Compose and lets each row toggle its collected
 * state in place. Each onResume fetches the list and replaces the contents of the shared state
 * list dataList. The LazyColumn in setContentView reads dataList, so that replacement redraws the
 * screen. A tap on a row's button calls collectPlate, and only a successful reply flips the item's
 * isCollect flag and forces that row to redraw. A tap elsewhere on the row opens the child plate
 * screen, and the list is fetched again when this activity resumes.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.compose.setContent
import coil.compose.rememberImagePainter
import com.elnorio.app.R
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.compose.ToolBar
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MyCollectItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.standard.BaseB

class MyCollectActivity: BaseViewActivity() {
    /**
     * The screen is built by setContent in setContentView, not from a layout resource.
     */
    override fun getLayoutResID(): Int = 0

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
    }

    /**
     * Fetching on every resume, not just once at creation, picks up changes made on the child
     * plate screen when the user returns.
     */
    override fun onResume() {
        super.onResume()
        getMyCollectList()
    }

    /**
     * Replaces the whole list with the server's reply, and a null result leaves the list empty.
     * Clearing before adding keeps rows from being duplicated across repeated resumes.
     */
    private fun getMyCollectList() {
        RepositoryFactory.remote().account().getMyCollectList().subscribe(
            object : OnRequestObserver<ArrayList<MyCollectItemB>>() {
                override fun onSucceed(result: java.util.ArrayList<MyCollectItemB>?): Boolean {
                    dataList.clear()
                    dataList.addAll(result ?: arrayListOf())
                    return true
                }
            }
        )
    }


    /**
     * Sends the item's id as "pid". Both the collected and uncollected buttons use this same call.
     * The local flag changes only in onSucceed, so the button keeps its old look until the reply
     * arrives.
     */
    private fun collectPlate(item: MyCollectItemB) {
        val body = RequestBodyHelper().addRaw("pid", item.id).builder()
        RepositoryFactory.remote().post().collectPlate(body).subscribe(
            object : OnRequestObserver<BaseB>(this) {
                override fun onSucceed(result: BaseB?): Boolean {
                    item.isCollect = !item.isCollect
                    // isCollect is a plain field that the state list does not observe, and writing
                    // the same element back is no change to it: taking the row out and putting it
                    // back at its index is what makes Compose redraw this row.
                    val index = dataList.indexOf(item)
                    // removeAt returns the removed element, which is inserted straight back at the
                    // same index. For [A, B, C] with B tapped, index is 1, so the list goes to [A,
                    // C] and then back to [A, B, C], and the order is unchanged.
                    dataList.add(index, dataList.removeAt(index))
                    return true
                }
            }
        )
    }

    /**
     * Compose recomposes on clear, add, remove and set to another element here, but not when a
     * field inside an item changes.
     */
    val dataList = mutableStateListOf<MyCollectItemB>()

    override fun setContentView() {
        setContent {
            Column(modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(top = 24.dp)) {

                // The title means "My collection".
                ToolBar(title = "我的收藏")

                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Reading dataList.size and dataList[index] inside composition subscribes this
                    // list to the state list, so clear, addAll and the remove/add in collectPlate
                    // each trigger recomposition.
                    items(dataList.size) { index ->
                        val item = dataList[index]
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.dp, horizontal = 16.dp)
                                .setClick {
                                    // Passes the item's id and type, so the opened screen depends
                                    // on both fields.
                                    UIHelper.gotoChildPlateActivity(this@MyCollectActivity, item.id, item.type)
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Loads logoUrl into a 66dp square, cropped to fill it and clipped to
                            // 6dp rounded corners.
                            Image(
                                painter = rememberImagePainter(data = item.logoUrl),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(66.dp)
                                    .clip(RoundedCornerShape(6.dp)),
                                contentScale = ContentScale.Crop
                            )
                            // weight(1f) gives the name all width left over after the image and
                            // the 60dp button, which pushes the button to the row's right edge. A
                            // null shortName shows as blank.
                            Text(
                                text = item.shortName ?: "",
                                modifier = Modifier
                                    .padding(start = 16.dp)
                                    .weight(1f),
                                color = Color(0XFF333333),
                                fontSize = 14.sp
                            )

                            // Only the colours and label differ between the two branches. The 13dp
                            // corner radius is half of the 26dp height, so both buttons have fully
                            // rounded ends.
                            when(item.isCollect) {
                                true -> Box(
                                    modifier = Modifier
                                        .size(60.dp, 26.dp)
                                        .background(
                                            color = Color(0XFFF3F3F3),
                                            shape = RoundedCornerShape(13.dp)
                                        )
                                        .setClick {
                                            collectPlate(item)
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Grey label meaning "Collected", on a light grey background.
                                    Text(text = "已收藏", color = Color(0XFFA4A9AE), fontSize = 12.sp)
                                }

                                false -> Box(
                                    modifier = Modifier
                                        .size(60.dp, 26.dp)
                                        .background(
                                            color = Color(0XFF2850FF),
                                            shape = RoundedCornerShape(13.dp)
                                        )
                                        .setClick {
                                            collectPlate(item)
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // White label meaning "Collect", on a blue background.
                                    Text(text = "收藏", color = Color(0XFFFFFFFF), fontSize = 12.sp)
                                }
                            }


                        }
                    }
                }
            }
        }
    }
}
