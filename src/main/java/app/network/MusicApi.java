/*
 * Retrofit service whose two GET calls pass the credentials as query parameters and return Call
 * objects that the caller must execute or enqueue.
 */
package app.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The music server's two lists; each request carries the app id and secret. */
public interface MusicApi {
    /**
     * The path is relative, so it is resolved against the base URL.
     */
    @GET("api/music/list")
    Call<ApiResponse<List<SongDto>>> getMusicList(@Query("appId") String appId, @Query("appSecret") String appSecret);

    @GET("api/music/types")
    Call<ApiResponse<List<MusicTypeDto>>> getMusicTypeList(@Query("appId") String appId, @Query("appSecret") String appSecret);
}
