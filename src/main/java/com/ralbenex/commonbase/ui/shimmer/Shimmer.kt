/*
 * Groups Int constants for shimmer shape and sweep direction under source-retained annotation
 * classes, whose companion objects serve as namespaces.
 */
package com.ralbenex.commonbase.ui.shimmer

abstract class Shimmer {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Shape {
        companion object {
            const val LINEAR = 0
            const val RADIAL = 1
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Direction {
        companion object {
            const val LEFT_TO_RIGHT = 0
            const val TOP_TO_BOTTOM = 1
            const val RIGHT_TO_LEFT = 2
            const val BOTTOM_TO_TOP = 3
        }
    }
}
