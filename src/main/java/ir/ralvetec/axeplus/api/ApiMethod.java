/*
 * Wraps each endpoint of ApiService in a method that fills in the request, adds tokens read from
 * Session through the stored Context, and queues the call on Retrofit so it runs asynchronously.
 * Every method follows the same path: an anonymous Retrofit Callback gets the result, turns the
 * optional Request-Code header into an int (-1 when absent), and passes the response, that int,
 * the call and itself to the caller's ResponseCallback before writing a log line. Transport
 * failures go to ResponseCallback.onError instead. Apart from the Context and service given to the
 * constructor, no state is kept between calls, and this class imposes no call order of its own.
 */
package ir.ralvetec.axeplus.api;

import android.content.Context;
import android.util.Log;

import ir.ralvetec.axeplus.model.ApiResponse;
import ir.ralvetec.axeplus.model.ApiToken;
import ir.ralvetec.axeplus.model.File;
import ir.ralvetec.axeplus.model.PaginateList;
import ir.ralvetec.axeplus.model.Payment;
import ir.ralvetec.axeplus.model.Showcase;
import ir.ralvetec.axeplus.model.Support;
import ir.ralvetec.axeplus.model.User;
import ir.ralvetec.axeplus.model.Version;
import ir.ralvetec.axeplus.util.Market;
import ir.ralvetec.axeplus.util.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiMethod {

    /**
     * Log tag shared by logResponse and logError, so all request logs from this class can be
     * filtered together.
     */
    private final String tag = "ApiMethod";
    /**
     * Built by Retrofit from the ApiService interface and supplied by the caller. Every public
     * method here calls it exactly once.
     */
    private ApiService apiService;
    /**
     * Kept only so Session can read stored preferences. Tokens are fetched again on every request,
     * so a token saved after login is picked up without rebuilding this object.
     */
    private Context context;

    /**
     * Neither argument is checked. A null apiService only shows up as a NullPointerException on
     * the first request, and a null context when Session first reads a token.
     */
    public ApiMethod(Context context, ApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    /**
     * Logs at info level after the caller's ResponseCallback has returned, tagged with the
     * per-method label passed in ref.
     */
    private void logResponse(String ref, Response response) {
        Log.i(tag, ref + " :: Response :: " + response.toString());
    }

    /**
     * Logs at error level. Throwables without a message are printed as "null".
     */
    private void logError(String ref, Throwable throwable) {
        Log.e(tag, ref + " :: Error :: " + throwable.getMessage());
    }

    /**
     * Read on every call rather than cached. If Session returns null, Retrofit leaves the
     * api_token query parameter out entirely.
     */
    private String getApiToken() {
        return Session.getApiToken(context);
    }

    /**
     * Reads the stored preference under the "firebase_token" key. Only the calls that return an
     * ApiToken send it.
     */
    private String getFirebaseToken() {
        return Session.getPref(context, "firebase_token");
    }

    /**
     * Sends request code 1 with the user's api token. On success the body holds the showcase list.
     */
    public void getShowcase(ResponseCallback callback) {
        apiService.getShowcase(1, getApiToken()).enqueue(new Callback<ApiResponse<List<Showcase>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Showcase>>> call, Response<ApiResponse<List<Showcase>>> response) {
                // Header "7" yields 7 and a missing header yields -1. A non-numeric value makes
                // Integer.parseInt throw inside onResponse, so neither the caller's callback nor
                // the log line runs. The same parsing is repeated in every callback below.
                callback.onResponse(response, response.headers().get("Request-Code") != null ?
                        Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                // Runs after the caller has handled the response, so the log appears after any
                // work the caller does synchronously.
                logResponse("showcase", response);
            }

            // Retrofit routes HTTP error statuses such as 404 or 500 to onResponse, not here. The
            // caller must check response.isSuccessful() itself. This branch only sees I/O,
            // cancellation or body-conversion failures.
            @Override
            public void onFailure(Call<ApiResponse<List<Showcase>>> call, Throwable throwable) {
                // Passing the anonymous Callback as well as the call lets the receiver repeat the
                // same request with the same handling, for example call.clone().enqueue(callback).
                callback.onError(throwable, call, this);
                logError("showcase", throwable);
            }
        });
    }

    /**
     * code becomes the {type} path segment. Each filter entry becomes its own query parameter,
     * followed by page, api_token and q. For example, listFilter("new", {"cat":"3"}, 2, null, cb)
     * requests api/list/new?request_code=2&cat=3&page=2&api_token=… with q left out because it is
     * null. Retrofit rejects a null filter map or a null key or value inside it.
     */
    public void listFilter(String code, HashMap<String, String> filter, int page, String q, ResponseCallback callback) {
        apiService.listFiles(code, 2, filter, page, getApiToken(), q).enqueue(new Callback<ApiResponse<PaginateList<File>>>() {
            @Override
            public void onResponse(Call<ApiResponse<PaginateList<File>>> call, Response<ApiResponse<PaginateList<File>>> response) {
                callback.onResponse(response, response.headers().get("Request-Code") != null ?
                        Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                logResponse("listFilter", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<PaginateList<File>>> call, Throwable throwable) {
                callback.onError(throwable, call, this);
                logError("listFilter", throwable);
            }
        });
    }

    /**
     * Fetches a single file by its code, which becomes the path segment, with request code 3. The
     * body carries one File rather than a list.
     */
    public void getFile(String code, ResponseCallback callback) {
        apiService.getFile(code, 3, getApiToken()).enqueue(new Callback<ApiResponse<File>>() {
            @Override
            public void onResponse(Call<ApiResponse<File>> call, Response<ApiResponse<File>> response) {
                callback.onResponse(response, response.headers().get("Request-Code") != null ?
                        Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                logResponse("showcase", response);
            }

            @Override
            public void onFailure(Call<ApiResponse<File>> call, Throwable throwable) {
                callback.onError(throwable, call, this);
                logError("showcase", throwable);
            }
        });
    }

    /**
     * Request code 4. The only body field is the phone number, and no api token is sent, so this
     * works before the user has an account.
     */
    public void registerSendSms(String phone, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The raw ApiResponse type means the body is read without a typed data payload. The caller
        // gets only the response envelope.
        apiService.sendRegisterSms(4, map).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                callback.onResponse(response, response.headers().get("Request-Code") != null ?
                        Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                logResponse("registerSendsms", response);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                callback.onError(throwable, call, this);
                logError("registerSendsms", throwable);
            }
        });
    }

    /**
     * Request code 5 sends the phone number together with the code the user received, again
     * without any api token.
     */
    public void registerValidate(String phone, String code, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        apiService.validateRegister(5, map).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                callback.onResponse(response, response.headers().get("Request-Code") != null ?
                        Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                logResponse("registerValidate", response);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                callback.onError(throwable, call, this);
                logError("registerValidate", throwable);
            }
        });
    }

    /**
     * Request code 6 needs the same phone and code that registerValidate checked, plus the new
     * name and password. The Firebase token goes in the query string, and the body of a successful
     * response carries an ApiToken.
     */
    public void registerComplete(String phone, String code, String name, String password, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("name", name);
        map.put("password", password);
        // password_confirmation is filled from the same argument, so the server-side confirmation
        // always matches. Any check that the user typed the password twice must happen before this
        // call.
        map.put("password_confirmation", password);
        apiService.completeRegister(6, map, getFirebaseToken())
                .enqueue(new Callback<ApiResponse<ApiToken>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ApiToken>> call, Response<ApiResponse<ApiToken>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("registerComplete", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ApiToken>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("registerComplete", throwable);
                    }
                });
    }

    /**
     * Request code 7 posts phone and password as the body with the Firebase token as a query
     * parameter. Like registration and password change, it returns an ApiToken, and no api token
     * is sent because the user is not yet signed in.
     */
    public void login(String phone, String password, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        apiService.login(7, map, getFirebaseToken())
                .enqueue(new Callback<ApiResponse<ApiToken>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ApiToken>> call, Response<ApiResponse<ApiToken>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("login", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ApiToken>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("login", throwable);
                    }
                });
    }

    /**
     * Request code 8. The body is the phone number only, matching registerSendSms but on the
     * password-reset path.
     */
    public void passwordResetSendSms(String phone, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        apiService.sendPasswordResetSms(8, map)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("passwordResetSendsms", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("passwordResetSendsms", throwable);
                    }
                });
    }

    /**
     * Request code 9 checks the reset code for the phone number. Nothing here stores the outcome,
     * so the caller must keep phone and code for passwordResetChange.
     */
    public void passwordResetValidate(String phone, String code, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        apiService.validatePasswordReset(9, map)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("passwordResetValidate", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("passwordResetValidate", throwable);
                    }
                });
    }

    /**
     * Request code 10 repeats phone and code with the new password. The confirmation field is
     * again a copy of that password, and the response carries an ApiToken like login.
     */
    public void passwordResetChange(String phone, String code, String password, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        map.put("password_confirmation", password);
        apiService.changePassword(10, map, getFirebaseToken())
                .enqueue(new Callback<ApiResponse<ApiToken>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<ApiToken>> call, Response<ApiResponse<ApiToken>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("passwordResetChange", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<ApiToken>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("passwordResetChange", throwable);
                    }
                });
    }

    /**
     * Request code 11. The caller's arguments are renamed in the body: file_code stays file_code
     * and gate_name is sent as "gate". The body of a successful response carries a Payment.
     */
    public void payment(String file_code, String gate_name, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("file_code", file_code);
        map.put("gate", gate_name);
        apiService.payment(11, map, getApiToken())
                .enqueue(new Callback<ApiResponse<Payment>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Payment>> call, Response<ApiResponse<Payment>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("payment", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Payment>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("payment", throwable);
                    }
                });
    }

    /**
     * Request code 12. Note the argument order differs from the body keys: the first argument
     * fills purchase_token and the second fills bazaar_token. Swapping them at a call site would
     * send each value under the wrong key.
     */
    public void bazaarCallback(String purchaseToken, String bazaarToken, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("bazaar_token", bazaarToken);
        map.put("purchase_token", purchaseToken);
        apiService.bazaarCallback(12, map, getApiToken())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("bazaarCallback", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("bazaarCallback", throwable);
                    }
                });
    }

    /**
     * Request code 13 is sent as a GET, with the file code in the path and the api token in the
     * query string. The body payload is a String.
     */
    public void like(String file_code, ResponseCallback callback) {
        apiService.likeFile(file_code, 13, getApiToken())
                .enqueue(new Callback<ApiResponse<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("like", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<String>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("like", throwable);
                    }
                });
    }

    /**
     * Request code 14 hits the favorite endpoint, shaped like like(): GET, file code in the path,
     * String payload.
     */
    public void mark(String file_code, ResponseCallback callback) {
        apiService.favoriteFile(file_code, 14, getApiToken())
                .enqueue(new Callback<ApiResponse<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("mark", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<String>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("mark", throwable);
                    }
                });
    }

    /**
     * Request code 15. The file code goes in the path, the api token in the query string, and the
     * comment text as the single body field "body".
     */
    public void comment(String file_code, String body, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("body", body);
        apiService.commentFile(file_code, 15, getApiToken(), map)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("comment", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("comment", throwable);
                    }
                });
    }

    /**
     * Request code 16 fetches the user identified by the current api token.
     */
    public void getUser(ResponseCallback callback) {
        apiService.getUser(16, getApiToken())
                .enqueue(new Callback<ApiResponse<User>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<User>> call, Response<ApiResponse<User>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("user", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<User>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("user", throwable);
                    }
                });
    }

    /**
     * Request code 17 returns a plain List of files, not the paginated wrapper that listFilter
     * receives.
     */
    public void getMarkedFiles(ResponseCallback callback) {
        apiService.getMarkedFiles(17, getApiToken())
                .enqueue(new Callback<ApiResponse<List<File>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<File>>> call, Response<ApiResponse<List<File>>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("marked", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<File>>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("marked", throwable);
                    }
                });
    }

    /**
     * Request code 18 returns the list shaped like getMarkedFiles, from the bought endpoint.
     */
    public void getBoughtFiles(ResponseCallback callback) {
        apiService.getBoughtFiles(18, getApiToken())
                .enqueue(new Callback<ApiResponse<List<File>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<File>>> call, Response<ApiResponse<List<File>>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("bought", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<File>>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("bought", throwable);
                    }
                });
    }

    /**
     * Request code 19. It sends no api token, only the name returned by Market.getMarketName(), so
     * it can run before sign-in.
     */
    public void getVersion(ResponseCallback callback) {
        apiService.getVersion(19, Market.getMarketName())
                .enqueue(new Callback<ApiResponse<Version>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Version>> call, Response<ApiResponse<Version>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("version", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Version>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("version", throwable);
                    }
                });
    }

    /**
     * Request code 20 lists the current user's support entries.
     */
    public void getSupports(ResponseCallback callback) {
        apiService.getSupports(20, getApiToken())
                .enqueue(new Callback<ApiResponse<List<Support>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<Support>>> call, Response<ApiResponse<List<Support>>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("supports", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<Support>>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("supports", throwable);
                    }
                });
    }

    /**
     * Request code 21. The title is the only body field, and the created Support is returned in
     * the body.
     */
    public void newSupport(String title, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        apiService.createSupport(21, map, getApiToken())
                .enqueue(new Callback<ApiResponse<Support>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Support>> call, Response<ApiResponse<Support>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("newSupport", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Support>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("newSupport", throwable);
                    }
                });
    }

    /**
     * id fills the {id} path segment and the text goes in the body under "message". This call also
     * sends request code 21, so a receiver that tells calls apart by the Request-Code value may
     * see both calls with the same number.
     */
    public void newMessage(long id, String message, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("message", message);
        apiService.sendSupportMessage(id, 21, map, getApiToken())
                .enqueue(new Callback<ApiResponse<Support>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Support>> call, Response<ApiResponse<Support>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("newMessage", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Support>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("newMessage", throwable);
                    }
                });
    }

    /**
     * Request code 22. The previous and replacement Firebase tokens go in the body under "old" and
     * "new", authenticated with the current api token. Nothing here updates the stored
     * firebase_token preference.
     */
    public void refreshFirebaseToken(String oldToken, String newToken, ResponseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("old", oldToken);
        map.put("new", newToken);
        apiService.refreshFirebaseToken(22, map, getApiToken())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("refreshFirebaseToken", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("refreshFirebaseToken", throwable);
                    }
                });
    }

    /**
     * Request code 23. It takes neither token, so it can be called at any time. The payload is a
     * list of strings.
     */
    public void getResources(ResponseCallback callback) {
        apiService.getResources(23)
                .enqueue(new Callback<ApiResponse<List<String>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<String>>> call, Response<ApiResponse<List<String>>> response) {
                        callback.onResponse(response, response.headers().get("Request-Code") != null ?
                                Integer.parseInt(response.headers().get("Request-Code")) : -1, call, this);
                        logResponse("resources", response);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<String>>> call, Throwable throwable) {
                        callback.onError(throwable, call, this);
                        logError("resources", throwable);
                    }
                });
    }


    /**
     * A single implementation can serve many requests. Each call gets its own anonymous Callback,
     * but all results arrive through these two methods.
     */
    public interface ResponseCallback {
        // requestCode comes from the "Request-Code" response header, or -1 when it is absent
        void onResponse(Response response, int requestCode, Call call, Callback callback);

        /**
         * Only called for transport or conversion failures. Any HTTP status reaches onResponse
         * instead.
         */
        void onError(Throwable throwable, Call call, Callback callback);
    }
}
