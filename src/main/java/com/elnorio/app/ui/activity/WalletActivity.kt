/*
 * Shows the user's coin wallet screen. On attach it sets up a white toolbar whose menu text opens
 * the withdrawal records, links the balance hint to a rules web page, and requests the wallet from
 * the remote repository. When the request succeeds, setData fills in the balance, the estimated
 * cash value and the level, and passes the balance to the embedded Compose picker as userPrice.
 * The picker keeps the chosen amount in Compose state and redraws the item borders from it. Its
 * withdraw button checks the amount against userPrice, then opens the bank card screen and
 * finishes this activity. userPrice stays 0 until the request returns, so a preset chosen before
 * then is refused as exceeding the balance.
 */
package com.elnorio.app.ui.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elnorio.app.R
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.MineWalletB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.ToolBarManager
import java.math.BigDecimal

class WalletActivity: BaseViewActivity() {

    /**
     * The wallet request is asynchronous, so the toolbar and click handlers are ready before any
     * data arrives. The back-card frame is then put into its selected state.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initView()
        getMineWalletData()
        findViewById<FrameLayout>(R.id.fl_back_card).isSelected = true
    }

    /**
     * Tapping the balance hint opens the withdrawal-rules page in the in-app web view, with the
     * rules text as its title.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_balance_hint).setOnClickListener {
            UIHelper.gotoWebViewActivity(this, "http://m.walletsite.example/lv.html", "提现规则")
        }
    }

    /**
     * Paints the status bar and toolbar white and turns the toolbar's menu text into a shortcut to
     * the withdrawal record screen.
     */
    private fun initToolBar() {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
        ToolBarManager.with(getCurrentActivity(), getContentView())
            .setTitle("新博币").setBackground(R.color.white)
            .setNavigationIcon(R.drawable.toolbar_arrow_back_black)
            .setMenuTextContent("提现记录").setMenuTextClick {
                UIHelper.gotoWalletRecordActivity(this)
            }
    }

    private fun getMineWalletData() {
        // The success callback unwraps the result with !!, so setData always receives a non-null
        // wallet object.
        RepositoryFactory.remote().account().getMineWallet().subscribe(object: OnRequestObserver<MineWalletB>(this) {
            override fun onSucceed(result: MineWalletB?): Boolean {
                setData(result!!)
                return true
            }
        })
    }

    /**
     * The estimate multiplies discount by extcredits3 as BigDecimal values and prints the exact
     * product without rounding. Its number of decimals therefore follows the discount's scale,
     * since a BigDecimal built from an Int has scale 0. Setting userPrice last gives the picker
     * the same balance that is shown in tv_price.
     */
    private fun setData(result: MineWalletB) {
        findViewById<TextView>(R.id.tv_price).text = "${result.extcredits3}"
        findViewById<TextView>(R.id.tv_balance_withdraw).text = "约${BigDecimal(result.discount).multiply(BigDecimal(result.extcredits3))}元"
        findViewById<TextView>(R.id.tv_level).text = "LV.${result.level} "
        findViewById<WithDrawPriceLayout>(R.id.layout_price).userPrice = result.extcredits3
    }

    override fun getLayoutResID(): Int {
        return R.layout.activity_wallet
    }

    /**
     * A Compose view embedded in the XML layout. It shows five preset withdrawal amounts, the
     * rules text and a withdraw button, all driven by the selectItem state.
     */
    class WithDrawPriceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
        : AbstractComposeView(context, attrs, defStyle) {

        /**
         * The balance that submitWithdraw compares against. The activity writes it after the
         * wallet loads.
         */
        var userPrice: Int = 0
        /**
         * Each pair holds a display label and an amount. The nullable amount lets a pair with a
         * null second value stand for a custom amount, which getPrice reads from customPriceInput.
         */
        private val PRICE_ARRAY = arrayOf("2000" to 2000, "3000" to 3000, "5000" to 5000, "8000" to 8000, "10000" to 10000)
        private val WITHDRAW_HINT = "1、每月10号之前可申请提现1次，审核通过后5个工作日到账，特殊情况会延迟。\n" +
                "2、提现方式仅支持USDT钱包，汇率按实时比例，矿工手续费由用户承担。\n" +
                "3、提现申请最低2000新博币，最高不超过10000新博币，提现必须为整数。\n" +
                "4、对于恶意卡漏洞获取博币的用户，一经发现全部清空，并永久封禁账号。"
        /**
         * A null value means nothing is chosen. Because it is Compose state, every PriceItem that
         * reads it recomposes when it changes.
         */
        var selectItem by mutableStateOf<Pair<String, Int?>?>(null)
        /**
         * The text of a custom amount. It is read only when the selected pair's amount is null and
         * is never written here.
         */
        var customPriceInput by mutableStateOf("")

        @Composable
        override fun Content() {
            val context = LocalContext.current
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The first row lays out three presets of equal weight, separated by 14dp gaps.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    PriceItem(PRICE_ARRAY[0])
                    Spacer(modifier = Modifier.width(14.dp))
                    PriceItem(PRICE_ARRAY[1])
                    Spacer(modifier = Modifier.width(14.dp))
                    PriceItem(PRICE_ARRAY[2])
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    PriceItem(PRICE_ARRAY[3])
                    Spacer(modifier = Modifier.width(14.dp))
                    PriceItem(PRICE_ARRAY[4])
                    Spacer(modifier = Modifier.width(14.dp))
                    // This weighted spacer fills the third slot. The two items in the row then
                    // keep the same width as the three in the row above.
                    Spacer(modifier = Modifier.weight(1f))
                }
                Text(
                    text = "新博币提现规则：",
                    modifier = Modifier
                        .padding(top = 24.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF333333)
                )
                Text(
                    text = WITHDRAW_HINT,
                    modifier = Modifier
                        .padding(top = 10.dp),
                    fontSize = 10.sp,
                    color = Color(0xFF999999)
                )
                // 提现按钮
                Box(
                    modifier = Modifier
                        .padding(top = 21.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .background(
                            Color(0xFFE35C3A),
                            RoundedCornerShape(4.dp)
                        )
                        .setClick {
                            // The button does nothing but delegate. The validation and navigation
                            // happen in submitWithdraw.
                            submitWithdraw()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "提现",
                        color = Color.White,
                        fontSize = 16.sp
                    )
                }
            }
        }

        @Composable
        private fun RowScope.PriceItem(priceItem: Pair<String, Int?>) {
            // Pair equality is structural, so an item counts as selected when both its label and
            // its amount match the stored pair.
            val selected = selectItem == priceItem
            Box(
                modifier = Modifier
                    .height(45.dp)
                    .weight(1f)
                    .border(
                        1.dp,
                        if (selected) Color(0xFFE35C3A) else Color(0xFFA4A9AE),
                        RoundedCornerShape(4.dp)
                    )
                    .setClick {
                        // Storing the pair triggers recomposition. The red border and the corner
                        // check image move to this item, and the previously selected item reverts
                        // to grey.
                        selectItem = priceItem
                    },
            ) {
                Text(
                    text = priceItem.first,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF333333),
                    fontSize = 14.sp
                )
                if (selected) {
                    // 在右下角放置图片
                    Image(
                        painter = painterResource(id = R.drawable.ic_wallet_withdraw_select),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.BottomEnd) // 设置对齐方式
                    )
                }
            }
        }

        /**
         * Example: with a userPrice of 2500, choosing 3000 shows the balance-exceeded toast.
         * Choosing 2000 opens the bank card screen with 2000 and finishes the host. The cast
         * requires the view's context to be the hosting Activity itself.
         */
        private fun submitWithdraw() {
            val price = getPrice()
            if (price == null) {
                toast(context, "请选择提现金额")
            } else if (price > userPrice) {
                toast(context, "提现金额大于当前余额")
            } else {
                UIHelper.gotoWithdrawBankCardActivity(context, price)
                (context as Activity).finish()
            }
        }

        /**
         * With nothing selected it returns null, which leads to the "choose an amount" toast.
         * Otherwise a null amount becomes -1 and the custom input text is parsed as an Int. A
         * preset such as ("5000", 5000) returns 5000.
         */
        private fun getPrice(): Int? {
            return if (selectItem == null) {
                null
            } else {
                val value = selectItem?.second?:-1
                if (value == -1) {
                    customPriceInput.toInt()
                } else {
                    selectItem!!.second
                }
            }
        }
    }
}
