/*
 * Converts between strings, Dates and epoch values using SimpleDateFormat with Locale.CHINA,
 * building a new formatter on each call. It also formats a count of seconds as a countdown and
 * turns an epoch-seconds value into a relative time label. The DATE_FORMAT_TYPE patterns at the
 * end are the patterns second2AllFormat passes to second2TimeFormat.
 */
package com.pelvovel.universalib.ktx

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Throws(ParseException::class)
fun String.string2Date(format: String): Date = SimpleDateFormat(format, Locale.CHINA).parse(this)

/**
 * 将时间类型格式化
 */
fun Date.date2String(format: String): String = SimpleDateFormat(format, Locale.CHINA).format(this)

/**
 * The receiver is a count of seconds, split into units by repeated division and modulo. 90061
 * gives 1 day, 1 hour, 1 minute and 1 second. The day part is left out when it is zero, but hours
 * and minutes always appear.
 */
fun Long.showCountDownTime(): String = run {
    var remain = this

    val day = 24 * 60 * 60.toLong()

    val resultDay = remain / day

    remain %= day

    val hour = 60 * 60.toLong()

    val resultHour = remain / hour

    remain %= hour

    val minute = 60.toLong()

    val resultMinute = remain / minute

    val result = remain % minute

    StringBuilder().run {
        if (resultDay > 0) {
            append(resultDay.toString()).append("天")
        }
        append(resultHour.toString()).append("小时")
            .append(resultMinute.toString()).append("分")
        append(result.toString()).append("秒")
        this.toString()
    }
}


fun Long.second2TimeFormat(format: String): String {
    // The receiver is in seconds, and Date expects milliseconds.
    val date = Date(this * 1000)
    return SimpleDateFormat(format, Locale.CHINA).format(date)
}

/**
 * The receiver is epoch seconds. A diff of 150 gives "2" followed by the minutes label, and a
 * future time gives a negative diff, which lands in the first branch.
 */
fun Long.second2AllFormat(): String {
    val now: Long = Date().time / 1000
    val diff = now - this
    return when {
        diff < 60L -> {
            "刚刚"
        }
        diff < 3600L -> {
            "${diff / 60}分钟前"
        }
        else -> {
            // Adding 8 hours before the day division puts day boundaries at midnight UTC+8. The
            // difference of the day indices then picks the today, yesterday or day-before label
            // with HH:mm; any other difference falls back to the full yyyy/MM/dd HH:mm form.
            val dayOfNow = (now + (60 * 60 * 8)) / 60 / 60 / 24
            val dayOfTime =
                (this + (60 * 60 * 8)) / 60 / 60 / 24
            val dayOfDiff = dayOfNow - dayOfTime
            when (dayOfDiff) {
                0L -> {
                    "今天 ${second2TimeFormat(DATE_FORMAT_TYPE_04)}"
                }
                1L -> {
                    "昨天 ${second2TimeFormat(DATE_FORMAT_TYPE_04)}"
                }
                2L -> {
                    "前天 ${second2TimeFormat(DATE_FORMAT_TYPE_04)}"
                }
                else -> {
                    this.second2TimeFormat(DATE_FORMAT_TYPE_00)
                }
            }
        }
    }
}

/**
 * 将时间与当前时间进行比较，判断是否超过一个星期
 * @receiver 一个时刻距离1970年1月1日格林尼治时间00:00:00的毫秒数，为0时视为超过
 * @return true 超过7天
 */
fun Long.moreThanAWeek() = if (this == 0L) true
                                        else Calendar.getInstance().getTimeInMillis() - this > 1000L * 60 * 60 * 24 * 7

val DATE_FORMAT_TYPE_00 = "yyyy/MM/dd HH:mm"
val DATE_FORMAT_TYPE_01 = "yyyy-MM-dd HH:mm:ss"
val DATE_FORMAT_TYPE_02 = "MM月dd日 HH:mm"
val DATE_FORMAT_TYPE_03 = "yyyy/MM/dd"
val DATE_FORMAT_TYPE_04 = "HH:mm"
val DATE_FORMAT_TYPE_05 = "MM-dd HH:mm"
val DATE_FORMAT_TYPE_06 = "yyyy-MM-dd"
val DATE_FORMAT_TYPE_07 = "yyyyMMddHHmmss"
val DATE_FORMAT_TYPE_08 = "yyyy-MM-dd HH:mm:ss"
val DATE_FORMAT_TYPE_09 = "dd"
val DATE_FORMAT_TYPE_10 = "yyyy年MM月dd日"
val DATE_FORMAT_TYPE_11 = "yyyy.MM.dd"
