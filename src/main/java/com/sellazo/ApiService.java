/*
 * Retrofit calls that fetch rewards and markers, as lists with caller-supplied query parameters or
 * singly by id, each sending caller headers.
 */
package com.sellazo;

import ca.elvitix.iar_core.Marker;
import ca.elvitix.iar_core.UserReward;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

interface ApiService {

    //Rewards
    @GET("Rewards")
    Call<List<UserReward>> getRewardList(@HeaderMap HashMap<String, String> header, @QueryMap HashMap<String, String> vars);

    /**
     * Relative paths like this resolve under the base URL's path, whereas the leading slash on the
     * marker paths resolves from the host root.
     */
    @GET("Rewards/{REWARD_ID}")
    Call<UserReward> getReward(@Path("REWARD_ID") String id, @HeaderMap HashMap<String, String> header);

    //Markers
    @GET("/v2/Markers")
    Call<List<Marker>> getMarkerList(@HeaderMap HashMap<String, String> header, @QueryMap HashMap<String, String> vars);

    @GET("/v2/Markers/{MARKER_ID}")
    Call<Marker> getMarker(@Path("MARKER_ID") String id, @HeaderMap HashMap<String, String> header);
}
