/*
 * Builds a Retrofit client with a lenient Gson converter and hands out the ApiService proxy it
 * generates.
 */
package ir.ralvetec.axeplus.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private ApiService api;

    private Retrofit retrofit = null;

    public ApiClient() {

        Gson gson = new GsonBuilder().setLenient().create();

        // Setting the axeplus.server system property before construction points the client at
        // another server; Retrofit rejects a base URL that does not end in a slash.
        String baseUrl = System.getProperty("axeplus.server", "https://api.example/");

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        api = retrofit.create(ApiService.class);

    }

    public ApiService getApi() {

        return api;

    }

}
