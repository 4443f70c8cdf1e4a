package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/** One episode of a video: its name and play URL. */
@Serializable
data class VodChanPlayUrl(val name: String? = null, val url: String)
