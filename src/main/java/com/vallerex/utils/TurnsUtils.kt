/*
 * Formats and parses display values. It masks ID numbers, phone numbers and names with asterisks,
 * rounds numbers to two decimals, parses strings with fallback defaults, and converts between
 * Date, formatted strings and local-time boundaries. getShowTimeFormat combines the today,
 * yesterday, week and month start methods to pick a shorter format the more recent a timestamp is.
 * Each call builds its own Calendar or format object, and no state is kept between calls.
 */
package com.vallerex.utils

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 转换
 */
object TurnsUtils {
    fun getIDCardShort(idCard: String): String {
        val NONECARD = "********"
        // Only an 18-character value is masked: characters 6 to 13 become eight asterisks, keeping
        // the first six and last four. Any other length is returned as is.
        if (idCard.length == 18) {
            return idCard.replaceRange(6, 14, NONECARD)
        }
        return idCard
    }

    fun getPhoneShort(phone: String): String {
        val NONEPHONE = "****"
        // An 11-character value keeps its first three and last four characters around four
        // asterisks; other lengths pass through unchanged.
        if (phone.length == 11) {
            return phone.replaceRange(3, 7, NONEPHONE)
        }
        return phone
    }

    /**
     * Keeps the first length/2 characters and appends length - length/2 + 1 asterisks, because the
     * loop runs while i goes from 0 up to index inclusive. For example, a 3-character name gives 1
     * character plus 3 asterisks, 4 in total. Names of 0 or 1 characters are returned unchanged.
     */
    fun getUserNameShort(name: String): String {
        var name = name
        if (name.length > 1) {
            var bs: StringBuffer? = null
            var index: Int
            index = name.length / 2
            bs = StringBuffer()
            bs.append(name.subSequence(0, index))
            index = name.length - index

            var i = 0
            while (i++ <= index) {
                bs.append("*")
            }
            name = bs.toString()
        }
        return name
    }

    /**
     * 保留两位小数
     */
    fun keepTwoDecimalPlaces(value: String): String {
        try {
            // The pattern #0.00 prints at least one integer digit and exactly two decimals, so 0.5
            // gives 0.50 and 3.14159 gives 3.14. The decimal separator follows the default locale,
            // and text that does not parse as a Double is returned unchanged.
            val decimalFormat = DecimalFormat("#0.00")
            return decimalFormat.format(value.toDouble())
        } catch (e: Exception) {
            return value
        }
    }

    /**
     * 保留两位小数
     */
    fun keepTwoDecimalPlaces(value: Double): String {
        try {
            val decimalFormat = DecimalFormat("#0.00")
            return decimalFormat.format(value)
        } catch (e: Exception) {
            return value.toString()
        }
    }

    /**
     * 保留两位小数
     */
    fun keepTwoDecimalPlaces(value: Long): String {
        try {
            val decimalFormat = DecimalFormat("#0.00")
            return decimalFormat.format(value)
        } catch (e: Exception) {
            return value.toString()
        }
    }

    /**
     * 当前年
     */
    fun getSysYear(): Int {
        val calendar = Calendar.getInstance()
        // The year is formatted and parsed back, so the 2023 fallback is returned only if that
        // parse fails.
        return getInt("${calendar.get(Calendar.YEAR)}", 2023)
    }

    /**
     * 每月的最大天数
     */
    fun monthMaxDayNum(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // month is 1-based and is converted to Calendar's 0-based MONTH. The day is set to 1 first
        // so that a current day such as 31 cannot roll a shorter target month over into the next
        // one. For example, month 2 of a leap year gives 29.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * getInt, getDouble, getFloat and getLong return the parsed value, or the given default when
     * parsing throws, as it does for blank or non-numeric text. getLong widens its Int default to
     * Long.
     */
    fun getInt(str: String, defValue: Int): Int {
        return try {
            str.toInt()
        } catch (e: Exception) {
            return defValue
        }
    }

    fun getDouble(str: String, defValue: Double): Double {
        return try {
            str.toDouble()
        } catch (e: Exception) {
            return defValue
        }
    }

    fun getFloat(str: String, defValue: Float): Float {
        return try {
            str.toFloat()
        } catch (e: Exception) {
            return defValue
        }
    }

    fun getLong(str: String, defValue: Int): Long {
        return try {
            str.toLong()
        } catch (e: Exception) {
            return defValue.toLong()
        }
    }

    /**
     * Weeks start on Monday, and week 1 must contain all seven days. So week 1 begins on the
     * year's first Monday, and any earlier January days count in the last week of the previous
     * year.
     */
    fun getWeek(date: Date): Int {
        val cal = Calendar.getInstance()
        cal.firstDayOfWeek = Calendar.MONDAY //设置第一天为星期一
        cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        cal.minimalDaysInFirstWeek = 7 //设置第一周最少为7天
        cal.time = date
        return cal[Calendar.WEEK_OF_YEAR]
    }

    /**
     * A parse failure or a null result yields Date(defValue), which with the default of 0 is the
     * epoch instant.
     */
    fun strToDate(dateTimeStr: String, formatStr: String, defValue: Long = 0): Date {
        val formatter = SimpleDateFormat(formatStr, Locale.CHINESE)
        try {
            val date = formatter.parse(dateTimeStr)
            return date ?: Date(defValue)
        } catch (e: Exception) {

        }
        return Date(defValue)
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * YYYY年M月d日 a hh时mm分
     * a hh:mm
     */
    fun convertToString(date: Date, outFormat: String): String {
        // Locale.CHINESE renders the a marker as 上午/下午 and EEE as a Chinese weekday name.
        val sdf = SimpleDateFormat(outFormat, Locale.CHINESE)
        return sdf.format(date)
    }

    /**
     * 当日起始时间
     */
    fun todayStartTimestamp(): Long {
        // Gives midnight of the current day in the default time zone, in epoch milliseconds.
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        cal.timeZone = TimeZone.getDefault()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    /**
     * 昨日起始时间
     */
    fun yesterdayStartTimestamp(): Long {
        // Subtracts a fixed 24 hours from today's midnight.
        return todayStartTimestamp() - MILLISECONDS_PER_DAY
    }

    /**
     * 本周起始时间
     */
    fun weekStartTimestamp(): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        cal.timeZone = TimeZone.getDefault()
        // Monday is set within the current week as the default Calendar defines it, and the time
        // is then cleared to midnight.
        cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    /**
     * 本月起始时间
     */
    fun monthStartTimestamp(): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        cal.timeZone = TimeZone.getDefault()
        cal.add(Calendar.MONTH, 0)
        // Gives the first day of the current month at midnight.
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return cal.timeInMillis
    }

    /**
     * 获取若干月后的日期
     */
    fun nextMonth(month: Int): Date {
        val calendar = Calendar.getInstance()
        // Adds month months to now, and a negative value goes back. Calendar clamps the day when
        // the target month is shorter, so the 31st plus one month lands on the 30th of a 30-day
        // month.
        calendar.add(Calendar.MONTH, month)
        return calendar.time
    }

    private const val MILLISECONDS_PER_DAY = 86400000L // 24 * 60 * 60 * 1000
    fun getShowTimeFormat(timestamp: Long): String {
        // Branches are checked from the latest boundary backwards, so a timestamp takes the first
        // period it reaches. Today uses a 12-hour time with the a marker, yesterday a literal 昨天
        // prefix, this week the weekday name, this month the month and day, and anything older the
        // full year. Future timestamps take the today branch.
        return when {
            timestamp >= todayStartTimestamp() -> {//今日的时间格式
                convertToString(Date(timestamp), "a hh:mm")
            }

            timestamp >= yesterdayStartTimestamp() -> {//昨天的时间格式
                convertToString(Date(timestamp), "昨天 HH:mm")
            }

            // When the month began after this week's Monday, a timestamp between the two still
            // takes this weekday branch, because it is checked before the month branch.
            timestamp >= weekStartTimestamp() -> {//本周的时间格式
                convertToString(Date(timestamp), "EEE HH:mm")
            }

            timestamp >= monthStartTimestamp() -> {//本月的时间格式
                convertToString(Date(timestamp), "MM月dd日 HH:mm")
            }

            else -> {//历史时间 年-月-日
                convertToString(Date(timestamp), "yyyy年MM月dd日 HH:mm")
            }
        }
    }
}
