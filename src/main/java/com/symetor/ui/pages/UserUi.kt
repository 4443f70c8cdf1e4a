/*
 * Holds a user's login state, nickname and points; guest() gives a logged-out default with zero
 * points.
 */
package com.symetor.ui.pages

data class UserUi(
    val isLogin: Boolean,
    val nickname: String,
    val points: Int,
) {

    companion object {

        fun guest() = UserUi(
            isLogin = false,
            nickname = "Guest",
            points = 0
        )

    }

}
