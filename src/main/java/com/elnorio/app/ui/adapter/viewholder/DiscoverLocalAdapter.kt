/*
 * Builds the post list for a local discovery screen and adds a Compose header above it that shows
 * the current region, optional shortcut tiles, a horizontal row of plates and a fixed section
 * title. The adapter keeps the header view it finds after the header is bound, so outside code can
 * fill the header's two snapshot states (`currentLocal` and `plateList`), and each change redraws
 * the header. Tapping the region bar loads the plate list from the repository and opens
 * `CountryChooseDialog` with the plate names. Picking a name sends `changeSelectLocal`, and when
 * that succeeds a `RefreshDiscoverLocalEventB` goes out on the event bus, so reloading happens in
 * its subscribers, not here.
 */
package com.elnorio.app.ui.adapter.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import com.elnorio.app.R
import com.elnorio.app.backend.event.RefreshDiscoverLocalEventB
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.adapter.PostListAdapter
import com.elnorio.app.ui.dialog.CountryChooseDialog
import com.elnorio.app.utils.AppLinkHelper
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.CurrentLocalB
import com.pelvovel.repository.bean.response.PlateItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import com.pelvovel.universalib.standard.BaseB
import com.pelvovel.universalib.utils.EventBusPro

/**
 * Reuses `PostListAdapter`'s list behaviour and adds only a header layout and a reference to the
 * Compose header inside it.
 */
class DiscoverLocalAdapter(context: Context): PostListAdapter(context) {

    /**
     * Stays null until `headerViewChange` has run at least once, so callers that push data into
     * the header must handle the null case.
     */
    var headerView: Header? = null

    /**
     * Runs the parent's binding first, then looks up `view_header` in the bound header row and
     * casts it, so the header layout must contain a `Header` with that id or the cast throws.
     */
    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        super.headerViewChange(holder)
        headerView = holder.itemView.findViewById<View>(R.id.view_header) as Header
    }

    /**
     * Supplies the header layout that `headerViewChange` searches for the `view_header` id.
     */
    override fun getHeaderLayoutRes(): Int {
        return R.layout.item_discover_local_header
    }

    /**
     * Redraws whenever `currentLocal.value` changes or items are added to or removed from
     * `plateList`, because `Content` reads both inside composition.
     */
    class Header : AbstractComposeView {

        /**
         * Adding or removing items triggers recomposition, but assigning a new list to this var is
         * not itself snapshot state and is only picked up the next time `Content` recomposes for
         * some other reason.
         */
        var plateList: SnapshotStateList<PlateItemB> = mutableStateListOf<PlateItemB>()
        /**
         * While this is null, `Content` draws an empty column with only its top padding, so the
         * whole header stays blank until a region is set.
         */
        var currentLocal: MutableState<CurrentLocalB?> = mutableStateOf<CurrentLocalB?>(null)

        /**
         * Chains down to the three-argument constructor; the two-argument form is the one used
         * when the view is inflated from XML.
         */
        constructor(context: Context): this(context, null)
        constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
        constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

        @Composable
        override fun Content() {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every element below depends on a region being present, including the plate row
                // and the fixed section title.
                if (currentLocal.value != null) {
                    val name = "${currentLocal.value?.name ?: ""}"
                    // The click modifier comes after the background and before the inner padding,
                    // so the whole grey rounded bar, inner padding included, responds to taps.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .height(40.dp)
                        .background(Color(0xFFF3F3F3), RoundedCornerShape(8.dp))
                        .setClick {
                            showChangeLocalDialog()
                        }.padding(horizontal = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Region icon and name sit at the start of the bar, while the second row
                        // is pinned to the end, so the two rows share one line without a weight
                        // split.
                        Row(modifier = Modifier.align(Alignment.CenterStart), verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(
                                    R.drawable.ic_discover_local_location
                                ), contentDescription = null
                            )
                            Text(
                                text = name,
                                modifier = Modifier.padding(start = 8.dp),
                                color = Color(0xFFA4A9AE),
                                fontSize = 14.sp
                            )
                        }
                        Row(modifier = Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "切换国家",
                                modifier = Modifier.padding(end = 8.dp),
                                color = Color(0xFF878787),
                                fontSize = 12.sp
                            )
                            Image(
                                painter = painterResource(
                                    R.drawable.ic_discover_local_arrow
                                ), contentDescription = null
                            )
                        }
                    }
                    // Fixed shortcut entries, shown only when the current region enables them
                    if (currentLocal.value?.showTop == true) {
                        // Each of the four tiles takes weight 1f, so they split the row width
                        // equally whatever their label lengths.
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(top = 24.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            // `this@Row` is passed so `HeaderFixedView` can call `weight`, which
                            // only exists inside a `RowScope`; each tile opens the child plate
                            // screen with its own fixed first argument and the same second
                            // argument, 3.
                            HeaderFixedView(this@Row, R.drawable.ic_discover_local_header_item_1, "二手交易", {
                                UIHelper.gotoChildPlateActivity(context, 98, 3)
                            })
                            HeaderFixedView(this@Row, R.drawable.ic_discover_local_header_item_2, "外卖点餐", {
                                UIHelper.gotoChildPlateActivity(context, 10, 3)
                            })
                            HeaderFixedView(this@Row, R.drawable.ic_discover_local_header_item_3, "租房买房", {
                                UIHelper.gotoChildPlateActivity(context, 7, 3)
                            })
                            HeaderFixedView(this@Row, R.drawable.ic_discover_local_header_item_4, "菲国攻略", {
                                UIHelper.gotoChildPlateActivity(context, 15, 3)
                            })
                        }
                    }
                    // The region's `monicker` is the section title above the plate row; a null
                    // value shows as an empty text.
                    val changeNotice = "${currentLocal.value?.monicker ?: ""}"
                    Text(text = changeNotice, modifier = Modifier
                        .padding(start = 16.dp)
                        .padding(top = 24.dp), color = Color(0xFF333333), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // The scroll state is remembered, so the scroll position survives
                    // recomposition when the plate list changes.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(top = 18.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        plateList.forEach {
                            // A null `linkUrl` is passed to `receiveAppLink` as an empty string,
                            // and a null `name` is shown as empty text.
                            PlateItem(it.logoUrl, "${it.name ?: ""}", it.status, { AppLinkHelper.instance.receiveAppLink(context, "${it.linkUrl ?: ""}") })
                        }
                    }
                    Text(
                        text = "热门推荐",
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .padding(top = 24.dp),
                        color = Color(0xFF333333),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        @Composable
        private fun HeaderFixedView(scope: RowScope, imageRes: Int, name: String, onClick: () -> Unit) {
            // Applies the row weight through `with(scope)` and then makes the whole column, icon
            // and label, clickable.
            Column(modifier = with(scope) { Modifier.weight(1f) }.setClick { onClick() },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(imageRes), contentDescription = null,
                    modifier = Modifier.size(57.dp, 41.dp))
                Text(
                    text = name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    color = Color(0xFF333333),
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center)
            }
        }

        @Composable
        private fun PlateItem(logo: String?, name: String, status: Int?, onClick: () -> Unit) {
            // The 16dp horizontal padding is applied before the click modifier, so the gap between
            // plates is not part of any plate's tap area.
            Column(modifier = Modifier
                .padding(horizontal = 16.dp)
                .setClick { onClick() },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.TopStart) {
                    // Coil loads the logo from `logo`; `RoundedCornerShape(50)` rounds by 50
                    // percent, which turns the 48dp square into a circle.
                    Image(
                        painter = rememberImagePainter(data = logo), contentDescription = null,
                        modifier = Modifier
                            .size(48.dp)
                            .clip(RoundedCornerShape(50)))
                }
                Text(text = name, modifier = Modifier.padding(top = 8.dp), color = Color(0xFF333333), fontSize = 11.sp)
            }
        }

        /**
         * Calls `getHomeLocalPlate` on each tap, so the dialog always lists what the server
         * returns at that moment; the view's `context` must be a `BaseViewActivity` both for the
         * observer and for showing the dialog.
         */
        private fun showChangeLocalDialog() {
            RepositoryFactory.remote().post().getHomeLocalPlate().subscribe(object : OnRequestObserver<ArrayList<PlateItemB>>(context as BaseViewActivity) {
                override fun onSucceed(result: ArrayList<PlateItemB>?): Boolean {
                    // The dialog gets only display names, in the same order as `result`, so the
                    // selected plate has to be matched back by name.
                    val dataList = arrayListOf<String>()
                    result!!.forEach {
                        dataList.add("${it.name ?: ""}")
                    }
                    CountryChooseDialog().apply {
                        this.dataList = dataList
                        // Collects every plate whose name equals the chosen one and uses only the
                        // first, so with duplicate names the earliest entry wins, and with no
                        // match nothing is sent.
                        this.onSelectListener = { name ->
                            val temp = arrayListOf<PlateItemB>().apply {
                                result.forEach {
                                    if (it.name == name) {
                                        add(it)
                                    }
                                }
                            }
                            temp.firstOrNull()?.let { changeSelectLocal(it) }
                        }
                    }.show(this@Header.context as BaseViewActivity, true)

                    return true
                }
            })
        }

        private fun changeSelectLocal(item: PlateItemB) {
            // Sends the chosen plate's `pid` and name, with a null name sent as an empty string;
            // this view does not update `currentLocal` itself.
            RepositoryFactory.remote().post().changeSelectLocal(RequestBodyHelper().addRaw("pid", item.pid).addRaw("name", item.name ?: "").builder()).subscribe(object : OnRequestObserver<BaseB>(context as BaseViewActivity) {
                override fun onSucceed(result: BaseB?): Boolean {
                    // Only after the server confirms the change is the refresh event posted, so
                    // subscribers reload data for the new region.
                    EventBusPro.post(RefreshDiscoverLocalEventB())
                    return true
                }
            })
        }

    }
}
