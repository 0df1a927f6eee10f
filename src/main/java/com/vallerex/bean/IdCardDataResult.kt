/*
 * Carries ID card text fields plus raw image bytes, and is Java-serializable.
 */
package com.vallerex.bean

import java.io.Serializable

data class IdCardDataResult(
    val id: String,
    val startDate: String,
    val birthday: String,
    val sex: String,
    val address: String,
    val name: String,
    val issue: String,
    val image: ByteArray,
    val endDate: String,
    val nation: String,
) : Serializable
