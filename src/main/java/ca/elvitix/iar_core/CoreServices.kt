/*
 * Declares Retrofit endpoints for a /v2 HTTP API covering user creation and migration, markers,
 * hunts and rewards. Each method only builds a Call, and nothing is sent until the caller executes
 * or enqueues it. Every request takes its headers from a map the caller supplies rather than from
 * fixed annotations, so any authentication has to be put in that map on each call.
 */
package ca.elvitix.iar_core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CoreServices {

    @POST("/v2/ExternalUsers/CreateUser")
    fun createUser(@Body request: UserRequest, @HeaderMap header: HashMap<String, String>): Call<String>

    @GET("/v2/Markers")
    fun getDemandMarkers(@QueryMap query: HashMap<String, Any>, @HeaderMap header: HashMap<String, String>): Call<List<Marker>>

    @GET("/v2/Hunts")
    fun getAllHunts(@Query("pageNumber") pageNumber: Int, @Query("pageSize") pageSize: Int, @HeaderMap header: HashMap<String, String>): Call<ArrayList<*>>

    /**
     * The markerType argument fills the {id} path segment. The response type is unbounded, so
     * callers must cast the body themselves.
     */
    @GET("/v2/Hunts/{id}")
    fun getHunt(@Path("id") markerType: String, @HeaderMap header: HashMap<String, String>): Call<*>

    @GET("/v2/Hunts/User")
    fun getHuntsForUser(@Query("pageNumber") pageNumber: Int, @Query("pageSize") pageSize: Int, @HeaderMap header: HashMap<String, String>): Call<ArrayList<*>>

    @GET("/v2/ExternalUsers/GetUserRewards")
    fun getUserRewards(@Query("syncRewards") syncRewards: Boolean, @HeaderMap header: HashMap<String, String>): Call<List<UserReward>>

    @POST("/v2/ExternalUsers/MigrateUser")
    fun migrateUser(@Body request: UserRequest, @HeaderMap header: HashMap<String, String>): Call<String>

}
