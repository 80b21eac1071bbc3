/*
 * Shows every plate in a two-pane Compose screen: a scrollable name column on the left and, on the
 * right, a lazy list with one section per plate holding a grid of its options. getPlatesList fills
 * plateList once the view is attached, and both panes read that same state list, so they recompose
 * together when the data arrives. The left pane highlights one entry, either the first visible
 * section on the right or the entry just tapped. forceIndex and forceCanChange decide which of the
 * two, and the LaunchedEffect in setContentView resets the choice on scroll.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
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
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.AllPlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *    desc   :  全部板块：左侧板块导航，右侧板块内容列表
 */
class AllPlateActivity : BaseViewActivity() {
    /**
     * Shared by both panes: entry i on the left and section i on the right describe the same
     * plate, so a left index is passed straight to the LazyColumn as an item index.
     */
    val plateList = mutableStateListOf<AllPlateItemB>()

    /**
     * Left-pane highlight override: -1 means follow listState.firstVisibleItemIndex, and any other
     * value pins the highlight to that index.
     */
    val forceIndex = mutableStateOf(-1)
    /**
     * Cleared for 500 ms after a tap so that the scroll caused by the tap does not reset
     * forceIndex to -1.
     */
    var forceCanChange = true

    /**
     * Loading starts here, after the view is attached, so the Compose content set up in
     * setContentView is already observing plateList.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(currentActivity, R.color.white)
        getPlatesList()
    }

    /**
     * Asks the remote repository for all plates and subscribes with an observer bound to this
     * activity.
     */
    private fun getPlatesList() {
        RepositoryFactory.remote()
            .post()
            .getAllPlates()
            .subscribe(object : OnRequestObserver<ArrayList<AllPlateItemB>?>(this@AllPlateActivity) {
                override fun onSucceed(result: ArrayList<AllPlateItemB>?): Boolean {
                    // A null result leaves plateList unchanged, and the screen stays empty.
                    result?.let {
                        // Results are appended, not replaced, so each call adds another copy of
                        // every plate; it is only called from afterViewAttach.
                        plateList.addAll(result)
                    }
                    return true
                }
            })
    }

    override fun getLayoutResID(): Int {
        return 0
    }

    /**
     * The screen is built with Compose here rather than from a layout resource.
     */
    override fun setContentView() {
        super.setContentView()
        setContent {
            val coroutineScope = rememberCoroutineScope()
            val listState = rememberLazyListState()

            // Keyed on firstVisibleItemIndex, so the block runs again each time the top visible
            // section changes. It drops the tap override only when no tap happened in the last 500
            // ms. Example: after tapping entry 5 and later scrolling by hand to section 2, the
            // flag is true again, forceIndex becomes -1, and entry 2 is highlighted.
            LaunchedEffect(key1 = listState.firstVisibleItemIndex, block = {
                if (forceCanChange) {
                    forceIndex.value = -1
                }
            })

            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xffffffff))
                    .padding(top = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ToolBar(
                    title = "全部板块"
                )
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xfff3f3f3))
                )

                // The left pane has a fixed 120 dp width; the right pane fills the remaining
                // width.
                Row(
                    Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Uses a plain scrollable Column, not a lazy list, so every plate name is
                    // composed at once.
                    Column(
                        Modifier
                            .fillMaxHeight()
                            .width(120.dp)
                            .background(Color(0xfff3f3f3))
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        plateList.forEachIndexed { index, item ->
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .setClick {
                                        // Runs in the composition's scope so it can call the
                                        // suspending scrollToItem and then delay.
                                        coroutineScope.launch {
                                            // Puts section index at the top of the right list;
                                            // near the end of the list it may stop short, leaving
                                            // firstVisibleItemIndex lower than index.
                                            listState.scrollToItem(
                                                index,
                                                scrollOffset = 0
                                            )

                                            // The override keeps the tapped entry highlighted even
                                            // when the scroll stops short; for example, tapping 7
                                            // keeps 7 white while firstVisibleItemIndex is still
                                            // 5.
                                            forceIndex.value = index
                                            // Set with no suspension point after forceIndex, so
                                            // the LaunchedEffect started by the scroll finds the
                                            // flag false and keeps the override.
                                            forceCanChange = false
                                            // Only restores the flag. forceIndex stays pinned
                                            // until the next change of firstVisibleItemIndex.
                                            delay(500L)
                                            forceCanChange = true
                                        }

                                    }
                                    .background(
                                        if (forceIndex.value == -1) {
                                            // With no override, the highlight follows the section
                                            // currently at the top of the right list.
                                            if (listState.firstVisibleItemIndex == index) { // 第index个
                                                Color.White
                                            } else {
                                                Color.Transparent
                                            }
                                        } else {
                                            // With an override, only the tapped entry is white,
                                            // whatever the scroll position.
                                            if (forceIndex.value == index) {
                                                Color.White
                                            } else {
                                                Color.Transparent
                                            }
                                        }
                                    )
                                    .padding(vertical = 16.dp),
                                textAlign = TextAlign.Center,
                                text = item?.shortName ?: "",
                                color = Color(0xff333333),
                                fontSize = 14.sp
                            )
                        }
                    }

                    // Shares listState with the left pane, which both drives this list by
                    // scrolling it and reads its first visible index.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White),
                        state = listState,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Section plateIndex matches left entry plateIndex, which is what makes
                        // scrollToItem(index) land on the tapped plate.
                        items(plateList.size) { plateIndex ->
                            val item = plateList[plateIndex]
                            Column(
                                Modifier.width(222.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    modifier = Modifier.padding(top = 28.dp),
                                    text = item.name ?: "",
                                    color = Color(0xff333333),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )

                                // Lays out the options three per row with 12 dp spacing; a null
                                // options list gives a count of 0, so the item block below only
                                // receives indices for a non-null list.
                                GridLayout(
                                    item.options?.size ?: 0,
                                    3,
                                    12.dp
                                ) { index ->
                                    val option = item.options!![index]
                                    Column(
                                        Modifier
                                            .width(66.dp)
                                            .setClick {
                                                // Opens the child plate screen with the tapped
                                                // option's id and type.
                                                UIHelper.gotoChildPlateActivity(
                                                    this@AllPlateActivity,
                                                    option.id,
                                                    option.type
                                                )
                                            },
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        val url = option.logoUrl
                                        // The painter is remembered per grid cell and loads the
                                        // option's logo from its URL.
                                        val painter = rememberImagePainter(
                                            ImageRequest.Builder(LocalContext.current)
                                                .data(url)
                                                .build()
                                        )
                                        Image(
                                            painter = painter,
                                            contentDescription = null,
                                            modifier = Modifier
                                                .padding(top = 16.dp)
                                                .size(66.dp)
                                                .clip(RoundedCornerShape(6.dp)),
                                            contentScale = ContentScale.Crop
                                        )

                                        // The short name is centred under the 66 dp logo, since
                                        // the cell is fixed at 66 dp wide.
                                        Text(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(top = 10.dp),
                                            text = option.shortName ?: "",
                                            color = Color(0xff333333),
                                            fontSize = 12.sp,
                                            textAlign = TextAlign.Center,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
