/*
 * String suffixes for font sizes, matched by FontSizeContentHandler and kept in
 * FontSizeSpec.sizeUnit.
 */
package com.ralbenex.commonbase.utils

@Retention(AnnotationRetention.SOURCE)
annotation class ASFTextUnit {
    companion object {
        const val DP = "dp"
        const val SP = "sp"
        const val EM = "em"
        const val PX = "px"
    }
}
