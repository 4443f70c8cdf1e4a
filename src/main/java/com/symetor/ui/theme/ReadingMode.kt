/*
 * The two reading modes a ReadingConfig holds; its default is SCROLL.
 */
package com.symetor.ui.theme

enum class ReadingMode {
    SCROLL,
    PAGE
}
