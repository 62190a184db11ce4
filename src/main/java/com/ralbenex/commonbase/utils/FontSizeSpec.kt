/*
 * Marker holding one tag's parsed color, size and unit until its closing tag is handled.
 */
package com.ralbenex.commonbase.utils

class FontSizeSpec(val color: Int, val size: Float, val sizeUnit: String)
