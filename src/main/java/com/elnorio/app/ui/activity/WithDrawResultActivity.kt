/*
 * Shows the outcome of a withdrawal submission, built with Jetpack Compose. beforeViewAttach
 * copies the launching intent's boolean "isSuccess" extra into a field. setContentView reads that
 * field to choose the result icon and title, and to decide whether the processing notice appears.
 * afterViewAttach colours the status bar white to match the page background. On either result, an
 * outlined button at the bottom opens the contact-us screen.
 */
package com.elnorio.app.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elnorio.app.R
import com.elnorio.app.ktx.setClick
import com.elnorio.app.origin.center.StatusBarCenter
import com.elnorio.app.origin.view.BaseViewActivity
import com.elnorio.app.ui.compose.ToolBar
import com.elnorio.app.utils.UIHelper

// 提现提交结果页面。
class WithDrawResultActivity : BaseViewActivity() {

    /**
     * Stays false unless the launching intent carries "isSuccess" as true, so a missing extra
     * shows the failure layout.
     */
    private var isSuccess = false

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // A missing or non-boolean extra falls back to false. The value is not saved in
        // savedInstanceState, but it is read from the intent again when the activity is recreated.
        isSuccess = intent.getBooleanExtra("isSuccess", false)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        StatusBarCenter.setColor(getCurrentActivity(), R.color.white)
    }

    override fun getLayoutResID(): Int {
        // Supplies no layout resource, because the whole page is the Compose tree set in
        // setContentView.
        return 0
    }

    override fun setContentView() {
        // The composition reads isSuccess as a plain field, not as Compose state. Changing the
        // field after the first composition would therefore not redraw the page.
        setContent {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White)
                    .padding(top = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ToolBar(title = "")
                // A full-size Box lets the result column sit at the top while the contact button
                // is aligned to the bottom of the same area.
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 50.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(
                                id = if (isSuccess) R.drawable.ic_withdraw_success else R.drawable.ic_withdraw_fail
                            ),
                            contentDescription = null
                        )

                        Text(
                            text = if (isSuccess) "提交成功" else "提交失败",
                            modifier = Modifier
                                .padding(
                                    top = 16.dp  // 上间距
                                ),
                            color = Color(0xFF2C3744),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )

                        // Only a successful submission shows the notice that finance will pay out
                        // within five working days. The failure page shows just the icon and
                        // title.
                        if (isSuccess) {
                            Text(
                                text = "财务会在5个工作日内处理到账，请注意查收",
                                modifier = Modifier
                                    .padding(top = 20.dp),  // 上间距
                                color = Color(0xFF878787),
                                fontSize = 12.sp
                            )
                        }


                    }
                    // The outline is a fixed 170 by 38 dp, and its 19 dp corner radius is half the
                    // height, so the ends are fully rounded. The 40 dp bottom padding comes before
                    // the size, which lifts the button off the screen edge.
                    Box(
                        modifier = Modifier
                            .padding(bottom = 40.dp)
                            .align(Alignment.BottomCenter)
                            .size(width = 170.dp, height = 38.dp)
                            .border(
                                1.dp,
                                Color(0xFF2850FF),
                                shape = RoundedCornerShape(19.dp)
                            )
                            .setClick {
                                // Uses the qualified this because, inside these Box content
                                // lambdas, a bare this would refer to the BoxScope receiver rather
                                // than the activity.
                                UIHelper.gotoContactUsActivity(this@WithDrawResultActivity)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "联系我们",
                            color = Color(0xFF2850FF),
                            fontSize = 14.sp
                        )
                    }

                }
            }

        }
    }
}
