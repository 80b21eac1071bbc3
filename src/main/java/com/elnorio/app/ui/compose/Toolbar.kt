/*
 * Draws a 48dp white title bar with a back arrow at the start and a centred title. Tapping the
 * arrow closes the hosting Activity.
 */
package com.elnorio.app.ui.compose

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elnorio.app.R
import com.elnorio.app.ktx.setClick

@Composable
fun ToolBar(title: String) {
    // Read during composition so the click lambda below can check it. The arrow only finishes when
    // this context is an Activity, otherwise the tap does nothing.
    val context= LocalContext.current
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(48.dp)
        .background(Color.White)){

        Image(
            painterResource(R.drawable.toolbar_arrow_back_black),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 10.dp)
                .setClick {
                    if(context is Activity){
                        context.finish()
                    }
                })

        // The 100dp horizontal padding keeps the centred title clear of the arrow on both sides.
        // The text gets the bar width minus 200dp.
        Text(
            title,
            modifier = Modifier
                .padding(horizontal = 100.dp)
                .fillMaxWidth()
                .align(Alignment.Center),
            color = Color(0xFF2C2D31),
            fontSize = 18.sp,
            textAlign = TextAlign.Center

        )
    }
}
