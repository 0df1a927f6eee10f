/*
 * Immutable holder for app, device and hardware identifiers plus a type string.
 */
package com.vallerex.bean

data class RegistBean(
    val appId: String,
    val deviceNumber: String,
    val hardwareNumber: String,
    val type: String
)
