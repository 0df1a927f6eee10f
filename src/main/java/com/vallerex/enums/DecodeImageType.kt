/*
 * Three decode modes, each paired with a numeric code and short tag.
 */
package com.vallerex.enums

enum class DecodeImageType(
    val codeType: Int = 3,
    val codeTypeName: String = "dn2",
) {
    NO_IMAGE(1, "dn0"),
    SERVER_DECODE(2, "dn1"),
    LOCAL_DECODE(3, "dn2"),
}
