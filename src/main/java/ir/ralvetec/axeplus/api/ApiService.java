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

import retrofit2.b_2;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b.t;
import retrofit2.b.u;

/**
 * Endpoint declarations used by ApiMethod. Every method takes a request_code int whose value
 * ApiMethod chooses per operation, and ApiMethod reads a Request-Code header back from each
 * response.
 */
public interface ApiService {


    /**
     * The register steps send a map that grows step by step: phone first, then phone and code,
     * then phone, code, name, password and password_confirmation (see ApiMethod).
     */
    @o(a = "api/phoneauth/register/sendsms")
    b_2<ApiResponse> sendRegisterSms(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map);

    @o(a = "api/phoneauth/register/validate")
    b_2<ApiResponse> validateRegister(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map);

    /**
     * Register completion, login and password change return an ApiToken and send firebase_token
     * instead of api_token.
     */
    @o(a = "api/phoneauth/register/complete")
    b_2<ApiResponse<ApiToken>> completeRegister(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map,
                                                @t(a = "firebase_token") String firebase_token);

    @o(a = "api/phoneauth/login")
    b_2<ApiResponse<ApiToken>> login(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map,
                                     @t(a = "firebase_token") String firebase_token);

    @o(a = "api/phoneauth/login/password/reset/sendsms")
    b_2<ApiResponse> sendPasswordResetSms(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map);

    @o(a = "api/phoneauth/login/password/reset/validate")
    b_2<ApiResponse> validatePasswordReset(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map);

    @o(a = "api/phoneauth/login/password/reset/change")
    b_2<ApiResponse<ApiToken>> changePassword(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map,
                                              @t(a = "firebase_token") String firebase_token);

    /**
     * Purchase calls carry the stored api_token. The map holds file_code and gate for payment, and
     * bazaar_token and purchase_token for the callback.
     */
    @o(a = "api/purchase/payment")
    b_2<ApiResponse<Payment>> payment(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map,
                                      @t(a = "api_token") String api_token);

    @o(a = "api/purchase/payment/bazaar/callback")
    b_2<ApiResponse> bazaarCallback(@t(a = "request_code") int request_code, @retrofit2.b.a_2 Map<String, String> map,
                                    @t(a = "api_token") String api_token);

    /**
     * like and favorite return ApiResponse<String> and send no map. The file is chosen only by the
     * {file_code} segment, so the name in the braces and the name given on file_code must stay
     * identical.
     */
    @f(a = "api/file/{file_code}/like")
    b_2<ApiResponse<String>> likeFile(@s(a = "file_code") String file_code, @t(a = "request_code") int request_code,
                                      @t(a = "api_token") String api_token);

    @f(a = "api/file/{file_code}/favorite")
    b_2<ApiResponse<String>> favoriteFile(@s(a = "file_code") String file_code, @t(a = "request_code") int request_code,
                                          @t(a = "api_token") String api_token);

    /**
     * Unlike like and favorite, comment takes its map as the last argument. ApiMethod fills it
     * with a single "body" entry.
     */
    @o(a = "api/file/{file_code}/comment")
    b_2<ApiResponse> commentFile(@s(a = "file_code") String file_code, @t(a = "request_code") int request_code,
                                 @t(a = "api_token") String api_token,
                                 @retrofit2.b.a_2 Map<String, String> map);

    /**
     * Both support posts return ApiResponse<Support>. This one names an existing support entry by
     * its long id in the path, while createSupport posts to api/support with no id.
     */
    @o(a = "api/support/{id}")
    b_2<ApiResponse<Support>> sendSupportMessage(@s(a = "id") long id, @t(a = "request_code") int request_code,
                                                 @retrofit2.b.a_2 Map<String, String> map,
                                                 @t(a = "api_token") String api_token);

    @o(a = "api/support")
    b_2<ApiResponse<Support>> createSupport(@t(a = "request_code") int request_code,
                                            @retrofit2.b.a_2 Map<String, String> map,
                                            @t(a = "api_token") String api_token);

    @o(a = "api/firebase/refreshtoken")
    b_2<ApiResponse> refreshFirebaseToken(@t(a = "request_code") int request_code,
                                          @retrofit2.b.a_2 Map<String, String> map,
                                          @t(a = "api_token") String api_token);

    /**
     * getVersion and getResources are the only endpoints here that send neither api_token nor
     * firebase_token.
     */
    @f(a = "api/android/version")
    b_2<ApiResponse<Version>> getVersion(@t(a = "request_code") int request_code, @t(a = "market") String market);

    @f(a = "api/resources")
    b_2<ApiResponse<List<String>>> getResources(@t(a = "request_code") int request_code);

    @f(a = "api/showcase")
    b_2<ApiResponse<List<Showcase>>> getShowcase(@t(a = "request_code") int request_code,
                                                 @t(a = "api_token") String api_token);

    @f(a = "api/user")
    b_2<ApiResponse<User>> getUser(@t(a = "request_code") int request_code,
                                   @t(a = "api_token") String api_token);

    @f(a = "api/user/marked")
    b_2<ApiResponse<List<File>>> getMarkedFiles(@t(a = "request_code") int request_code,
                                                @t(a = "api_token") String api_token);

    @f(a = "api/user/bought")
    b_2<ApiResponse<List<File>>> getBoughtFiles(@t(a = "request_code") int request_code,
                                                @t(a = "api_token") String api_token);

    /**
     * listFiles takes the most inputs: type fills {type}, and every filter entry, page, api_token
     * and q go with the same request.
     */
    @f(a = "api/list/{type}")
    b_2<ApiResponse<PaginateList<File>>> listFiles(@s(a = "type") String type, @t(a = "request_code") int request_code,
                                                   @u Map<String, String> filter,
                                                   @t(a = "page") int page,
                                                   @t(a = "api_token") String api_token,
                                                   @t(a = "q") String q);

    @f(a = "api/file/{file_code}")
    b_2<ApiResponse<File>> getFile(@s(a = "file_code") String file_code, @t(a = "request_code") int request_code,
                                   @t(a = "api_token") String api_token);


    @f(a = "api/support")
    b_2<ApiResponse<List<Support>>> getSupports(@t(a = "request_code") int request_code,
                                                @t(a = "api_token") String api_token);

}
