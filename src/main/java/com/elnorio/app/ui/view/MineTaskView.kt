/*
 * Shows a card that loads task categories from the remote account repository, draws them as a
 * scrollable tab row, and lists the tasks of the selected category with one action button per
 * task. On first composition, Content starts getTaskCategory. When that succeeds, the first
 * category goes into selectCategory, and an effect keyed on that state then calls getTaskList to
 * refill taskList. Tapping a tab changes selectCategory and reloads the list the same way.
 * Claiming a task through completeTask runs a callback and then refetches the list. The three
 * holders are Compose snapshot state, so writes from the request observers trigger recomposition.
 */
package com.elnorio.app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberImagePainter
import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.ktx.setClick
import com.elnorio.app.ui.activity.MainActivity
import com.elnorio.app.ui.dialog.TaskCompleteDialog
import com.elnorio.app.utils.UIHelper
import com.pelvovel.repository.bean.response.TaskCategoryB
import com.pelvovel.repository.bean.response.TaskItemB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.standard.BaseB

/**
 * 任务列表视图
 */
class MineTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * The selected category; the keyed effect in Content reloads tasks each time this state
     * changes.
     */
    private val selectCategory = mutableStateOf<TaskCategoryB?>(null)
    /**
     * Categories from the last successful fetch; Content draws nothing while this is empty.
     */
    private val categoryList = mutableStateListOf<TaskCategoryB>()
    /**
     * Tasks of the selected category, replaced as a whole on each successful fetch.
     */
    private val taskList = mutableStateListOf<TaskItemB>()
    /**
     * Runs after a successful claim, once the completion dialog is shown; when null, nothing is
     * notified.
     */
    var onTaskComplete: (() -> Unit)? = null

    /**
     * Replaces categoryList with the server result; a null or empty result leaves the list empty
     * and selectCategory unchanged, so no task fetch follows.
     */
    fun getTaskCategory() {
        RepositoryFactory.remote()
            .account()
            .getTaskCategory()
            .subscribe(object : OnRequestObserver<ArrayList<TaskCategoryB>>() {
                override fun onSucceed(result: ArrayList<TaskCategoryB>?): Boolean {
                    categoryList.clear()
                    result?.run { categoryList.addAll(this) }
                    if (categoryList.size > 0) {
                        // Setting this state relaunches the keyed effect in Content, which then
                        // loads this category's tasks.
                        selectCategory.value = categoryList[0]
                    }
                    return true
                }
            })
    }

    fun getTaskList() {
        // Falls back to 0 when no category is selected, though Content only calls this once one is
        // set.
        val tid = selectCategory.value?.taskGroupId ?: 0
        RepositoryFactory.remote()
            .account()
            .getTaskList(tid)
            .subscribe(object : OnRequestObserver<ArrayList<TaskItemB>>() {
                override fun onSucceed(result: ArrayList<TaskItemB>?): Boolean {
                    // Clearing first means a null result empties the list instead of leaving the
                    // previous category's tasks on screen.
                    taskList.clear()
                    result?.run { taskList.addAll(this) }
                    return true
                }
            })
    }

    /**
     * 领取任务
     */
    private fun completeTask(taskId: Int, onComplete: () -> Unit) {
        // The request body carries only the taskId field.
        val raw = RequestBodyHelper()
            .addRaw("taskId", taskId)
            .builder()
        // The observer gets the view's context cast to BaseView; on success the caller's callback
        // runs first, then the list is refetched so the item shows its new status.
        RepositoryFactory.remote()
            .account()
            .completeTask(raw)
            .subscribe(object : OnRequestObserver<BaseB>(context as BaseView) {
                override fun onSucceed(result: BaseB?): Boolean {
                    onComplete()
                    getTaskList()
                    return true
                }
            })
    }


    @Composable
    override fun Content() {
        // The constant key makes this run once when the view enters composition.
        LaunchedEffect(true) {
            getTaskCategory()
        }

        // Keyed on the selection, so it runs on first composition and after each tab tap; the null
        // check skips the initial empty state.
        LaunchedEffect(selectCategory.value) {
            if (selectCategory.value != null) {
                getTaskList()
            }
        }

        // The whole card stays hidden until at least one category has loaded.
        if (categoryList.size > 0) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(16.dp)
            ) {
                TaskCategory()

                // A divider goes before every row except the first, so three tasks get two
                // dividers, each inset 46dp from the start.
                taskList.forEachIndexed { index, b ->
                    if (index != 0) {
                        Spacer(
                            modifier = Modifier
                                .padding(start = 46.dp)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(Color(0xFFF5F5F5))
                        )
                    }

                    TaskItem(b)
                }

            }
        }
    }

    @Composable
    private fun TaskCategory() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 6.dp)
                .horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.Bottom
        ) {
            // The selected tab is drawn bold at 16sp with no click handler; every other tab is
            // grey at 13sp and becomes the selection when tapped.
            categoryList.forEach {
                if (selectCategory.value == it) {
                    Text(
                        text = it.title ?: "",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF333333),
                        modifier = Modifier.padding(end = 12.dp)
                    )
                } else {
                    Text(
                        text = it.title ?: "",
                        fontSize = 13.sp,
                        color = Color(0xFF878787),
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .setClick { selectCategory.value = it }
                    )
                }
            }
        }
    }

    @Composable
    private fun TaskItem(b: TaskItemB) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Circular 40dp icon loaded from the item's logo through Coil, on a light grey
            // background.
            Image(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFEFEFEF)),
                painter = rememberImagePainter(b.logo),
                contentDescription = ""
            )

            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = b.title ?: "",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF333333)
                    )
                    // Draws a medal icon plus a "+value" label for each bonus entry; a null bonus
                    // list draws none.
                    b.bonus?.forEach {
                        Image(
                            modifier = Modifier
                                .padding(start = 2.dp)
                                .size(15.dp),
                            painter = rememberImagePainter(it.bonusMedalUrl),
                            contentDescription = null
                        )
                        Text(
                            text = "+" + it.bonusValue,
                            modifier = Modifier.padding(start = 1.dp),
                            color = Color(0xFFF54F2A),
                            fontSize = 12.sp
                        )
                    }
                }

                // The progress suffix appears only when cnt is above 1: subtitle "Read", progress
                // 2 and cnt 5 give "Read（2/5）", while cnt 1 shows the subtitle alone.
                Text(
                    text = ("" + (b.subTitle ?: "")
                            + (if (b.cnt > 1) "（" + b.progress + "/" + b.cnt + "）" else "")), fontSize = 11.sp,
                    color = Color(0xFF878787),
                    modifier = Modifier.padding(top = 4.dp)
                )
            }



            // Status 0, 1 or 2 picks the button; any other status draws no button.
            when (b.status) {
                0 -> {
                    TaskBtn(text = "去完成", Color(0xFFFFBA3E), Color(0xFFFFCA6C), Color.White) {
                        // Only task types 2, 4 and 6 navigate; a status-0 task of any other type
                        // does nothing when tapped.
                        if (b.taskType == 2 || b.taskType == 4 || b.taskType == 6) {
                            // Both pid and cid at -1 open the BBS screen, and pid set with cid -1
                            // opens the child plate for pid; every other case, including cid set
                            // with pid -1, opens the post detail for cid.
                            if (b.pid == -1 && b.cid == -1) {
                                MainActivity.goToBBS(context)
                            } else if (b.pid != -1 && b.cid == -1) {
                                UIHelper.gotoChildPlateActivity(context, b.pid, 3)
                            } else {
                                UIHelper.gotoPostDetailActivity(context, b.cid, 3, true)
                            }
                        }
                    }
                }
                1 -> {
                    TaskBtn(text = "可领取", Color(0xFFFFBA3E), Color(0xFFFFCA6C), Color.White) {
                        // The dialog and onTaskComplete wait for the server to accept the claim; a
                        // failed request shows neither.
                        completeTask(b.taskId) {
                            val dialog = TaskCompleteDialog().apply { taskItem = b }
                            dialog.show(context)
                            onTaskComplete?.invoke()
                        }
                    }
                }
                2 -> {
                    // Completed tasks get a grey button with an empty click handler.
                    TaskBtn(text = "已完成", Color(0xFFF3F3F3), Color(0xFFF3F3F3), Color(0xFFA4A9AE)) {

                    }
                }
            }
        }
    }

    /**
     * A 62×23dp pill filled with a horizontal gradient from startColor to endColor, with the label
     * centred.
     */
    @Composable
    private fun TaskBtn(text: String, startColor: Color, endColor: Color, textColor: Color, onClick: () -> Unit) {
        Box(
            modifier = Modifier
                .size(62.dp, 23.dp)
                .background(
                    Brush.horizontalGradient(arrayListOf(startColor, endColor)),
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The click is attached to the Text rather than the Box, so only the label area
            // responds to taps.
            Text(text = text, fontSize = 12.sp, color = textColor, fontWeight = FontWeight.Bold, modifier = Modifier.setClick { onClick() })
        }
    }
}
