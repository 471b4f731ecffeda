/*
 * Retrofit endpoints for reading markers: a filtered list built from arbitrary query parameters,
 * or a single marker addressed by its identifier in the path.
 */
package ca.elvitix.surface_sdk

import ca.elvitix.iar_core.Marker
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ApiService {

    @GET("/v2/Markers")
    fun getLocationMarkers(@QueryMap query: HashMap<String, Any>, @HeaderMap header: HashMap<String, String>): Call<List<Marker>>

    @GET("/v2/Markers/{MARKER_ID}")
    fun getMarker(@Path("MARKER_ID") markerId: String, @HeaderMap header: HashMap<String, String>): Call<Marker>

}
