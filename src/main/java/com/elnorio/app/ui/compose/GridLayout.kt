/*
 * Lays out totalSize cells as a grid of full-width Rows, one Row per grid row, emitted one after
 * another into the caller's layout. Each cell is drawn by content with its flat index, and an
 * interval-wide Spacer sits between neighbouring columns.
 */
package com.elnorio.app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

/**
 * @Description: 网格
 */
@Composable
fun GridLayout(
    totalSize: Int,
    columns: Int,
    interval: Dp = 0.dp,
    content: @Composable RowScope.(Int) -> Unit
) {
    // Row count rounds up so a partial last row is kept: 7 items in 3 columns gives 7/3 = 2.33, so
    // 3 rows.
    val rows: Int = ceil((totalSize / columns.toFloat())).toInt()
    if (rows > 0) {
        for (row in 0 until rows) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (columns > 0) {
                    for (column in 0 until columns) {
                        // Index runs row by row: row 2, column 1 with 3 columns gives 7, and with
                        // totalSize 7 that cell becomes a placeholder.
                        val childIndex: Int = row * columns + column
                        if (childIndex < totalSize) {
                            //RowScope的weight对内容大小进行平分，如果填充值则按照实际显示
                            content(childIndex)
                        } else {
                            //补充占位，防止只有一列的情况下其他空格被占满
                            Box(Modifier.weight(1F))
                        }
                        // Spacers go only between columns, so 3 columns get 2 and there is no
                        // trailing gap.
                        if (column < columns - 1) {
                            //横向间距
                            Spacer(Modifier.width(interval))
                        }
                    }
                }
            }
        }
    }
}
