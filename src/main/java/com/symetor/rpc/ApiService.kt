/*
 * Declares the server's HTTP endpoints and the JSON shapes they return: config for start-up,
 * types, search and vods for listing, vod for one video, and form-posted login and register.
 * Because these are suspend functions, a non-2xx reply surfaces as an HttpException from the call.
 */
package com.symetor.rpc

import com.symetor.agent.AdStrategy
import com.symetor.data.vmodel.VodChanPlayUrl
import kotlinx.serialization.Serializable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Serializable
data class AppConfig(val adStrategy: AdStrategy)

@Serializable
data class VodType(val id: Int, val name: String)

/**
 * A reply without episodes decodes to an empty list.
 */
@Serializable
data class Vod(val id: Int, val typeId: Int, val name: String, val episodes: List<VodChanPlayUrl> = emptyList())

@Serializable
data class UserDto(val nickname: String, val points: Int)

/** The VOD server's API. */
interface ApiService {
    @GET("config")
    suspend fun config(): AppConfig

    @GET("types")
    suspend fun types(): List<VodType>

    @GET("search")
    suspend fun search(@Query("wd") keyword: String): List<Vod>

    @GET("vods")
    suspend fun vods(@Query("typeId") typeId: Int): List<Vod>

    @GET("vod/{id}")
    suspend fun vod(@Path("id") id: Int): Vod

    @FormUrlEncoded
    @POST("login")
    suspend fun login(@Field("name") name: String, @Field("password") password: String): UserDto

    @FormUrlEncoded
    @POST("register")
    suspend fun register(@Field("name") name: String, @Field("password") password: String): UserDto
}
