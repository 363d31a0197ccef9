/*
 * Declares the app's REST endpoints as a Retrofit interface, from which Retrofit builds the
 * implementation that ApiMethod calls. Every endpoint takes a request_code query parameter.
 * Signed-in endpoints add api_token as a query parameter, and the phone-auth endpoints that return
 * an ApiToken add firebase_token instead. POST bodies are String-to-String maps serialized by the
 * converter configured on the Retrofit instance, and paths have no leading slash, so they resolve
 * relative to the base URL's path.
 */
package ir.ralvetec.axeplus.api;

import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.ApiToken;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.PaginateList;
import ir.ralvetec.axeplus.model.Payment;
import ir.ralvetec.axeplus.model.Showcase;
import ir.ralvetec.axeplus.model.Support;
import ir.ralvetec.axeplus.model.User;
import ir.ralvetec.axeplus.model.Version;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {


    /**
     * Unauthenticated. The map is sent as the request body, not as query parameters.
     */
    @POST("api/phoneauth/register/sendsms")
    Call<ApiResponse> sendRegisterSms(@Query("request_code") int request_code, @Body Map<String, String> map);

    @POST("api/phoneauth/register/validate")
    Call<ApiResponse> validateRegister(@Query("request_code") int request_code, @Body Map<String, String> map);

    /**
     * The returned ApiToken is the typed payload. firebase_token is a query parameter, and
     * Retrofit omits it when null.
     */
    @POST("api/phoneauth/register/complete")
    Call<ApiResponse<ApiToken>> completeRegister(@Query("request_code") int request_code, @Body Map<String, String> map,
                                                @Query("firebase_token") String firebase_token);

    @POST("api/phoneauth/login")
    Call<ApiResponse<ApiToken>> login(@Query("request_code") int request_code, @Body Map<String, String> map,
                                     @Query("firebase_token") String firebase_token);

    @POST("api/phoneauth/login/password/reset/sendsms")
    Call<ApiResponse> sendPasswordResetSms(@Query("request_code") int request_code, @Body Map<String, String> map);

    @POST("api/phoneauth/login/password/reset/validate")
    Call<ApiResponse> validatePasswordReset(@Query("request_code") int request_code, @Body Map<String, String> map);

    @POST("api/phoneauth/login/password/reset/change")
    Call<ApiResponse<ApiToken>> changePassword(@Query("request_code") int request_code, @Body Map<String, String> map,
                                              @Query("firebase_token") String firebase_token);

    /**
     * Endpoints from here on take api_token as a query parameter. Retrofit leaves it out of the
     * URL when the value is null.
     */
    @POST("api/purchase/payment")
    Call<ApiResponse<Payment>> payment(@Query("request_code") int request_code, @Body Map<String, String> map,
                                      @Query("api_token") String api_token);

    @POST("api/purchase/payment/bazaar/callback")
    Call<ApiResponse> bazaarCallback(@Query("request_code") int request_code, @Body Map<String, String> map,
                                    @Query("api_token") String api_token);

    /**
     * Declared as GET even though it acts on a file. The {file_code} path value is URL-encoded by
     * Retrofit.
     */
    @GET("api/file/{file_code}/like")
    Call<ApiResponse<String>> likeFile(@Path("file_code") String file_code, @Query("request_code") int request_code,
                                      @Query("api_token") String api_token);

    @GET("api/file/{file_code}/favorite")
    Call<ApiResponse<String>> favoriteFile(@Path("file_code") String file_code, @Query("request_code") int request_code,
                                          @Query("api_token") String api_token);

    @POST("api/file/{file_code}/comment")
    Call<ApiResponse> commentFile(@Path("file_code") String file_code, @Query("request_code") int request_code,
                                 @Query("api_token") String api_token,
                                 @Body Map<String, String> map);

    /**
     * Appends a message to the support entry whose id fills the path. Contrast with createSupport,
     * which posts to the bare path.
     */
    @POST("api/support/{id}")
    Call<ApiResponse<Support>> sendSupportMessage(@Path("id") long id, @Query("request_code") int request_code,
                                                 @Body Map<String, String> map,
                                                 @Query("api_token") String api_token);

    @POST("api/support")
    Call<ApiResponse<Support>> createSupport(@Query("request_code") int request_code,
                                            @Body Map<String, String> map,
                                            @Query("api_token") String api_token);

    @POST("api/firebase/refreshtoken")
    Call<ApiResponse> refreshFirebaseToken(@Query("request_code") int request_code,
                                          @Body Map<String, String> map,
                                          @Query("api_token") String api_token);

    /**
     * Needs neither token. market selects the answer per store, as passed by the caller.
     */
    @GET("api/android/version")
    Call<ApiResponse<Version>> getVersion(@Query("request_code") int request_code, @Query("market") String market);

    /**
     * Takes only the request code, with no token of any kind.
     */
    @GET("api/resources")
    Call<ApiResponse<List<String>>> getResources(@Query("request_code") int request_code);

    @GET("api/showcase")
    Call<ApiResponse<List<Showcase>>> getShowcase(@Query("request_code") int request_code,
                                                 @Query("api_token") String api_token);

    @GET("api/user")
    Call<ApiResponse<User>> getUser(@Query("request_code") int request_code,
                                   @Query("api_token") String api_token);

    @GET("api/user/marked")
    Call<ApiResponse<List<File>>> getMarkedFiles(@Query("request_code") int request_code,
                                                @Query("api_token") String api_token);

    @GET("api/user/bought")
    Call<ApiResponse<List<File>>> getBoughtFiles(@Query("request_code") int request_code,
                                                @Query("api_token") String api_token);

    @GET("api/list/{type}")
    Call<ApiResponse<PaginateList<File>>> listFiles(@Path("type") String type, @Query("request_code") int request_code,
                                                   @QueryMap Map<String, String> filter,
                                                   @Query("page") int page,
                                                   @Query("api_token") String api_token,
                                                   @Query("q") String q);

    /**
     * Single-file lookup. The response payload is one File rather than a paginated list.
     */
    @GET("api/file/{file_code}")
    Call<ApiResponse<File>> getFile(@Path("file_code") String file_code, @Query("request_code") int request_code,
                                   @Query("api_token") String api_token);


    /**
     * Shares the api/support path with createSupport but uses GET, returning the list instead of
     * creating an entry.
     */
    @GET("api/support")
    Call<ApiResponse<List<Support>>> getSupports(@Query("request_code") int request_code,
                                                @Query("api_token") String api_token);

}
