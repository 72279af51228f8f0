package api;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The VPN API: the server list and the upload of a finished session.
 */
public interface ApiInterface {

    @GET("servers")
    Call<String> getServers();

    @POST("session")
    Call<String> sendSessionData(@Body RequestBody body);
}
