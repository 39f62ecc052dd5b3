/*
 * Declares the generic Retrofit endpoints used by the client: each takes its URL at call time and
 * returns an RxJava Observable of the raw HTTP response, leaving body parsing to the caller. Query
 * and form parameters are LinkedHashMaps, so they are sent in insertion order.
 */
package com.a3733.plugin.cloud.api;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<Response<ResponseBody>> getWithQuery(
            @Url String url,
            @QueryMap LinkedHashMap<String, String> params
    );

    @POST
    Observable<Response<ResponseBody>> postBody(
            @Url String url,
            @Body RequestBody body
    );

    @POST
    Observable<Response<ResponseBody>> uploadMultipart(
            @Url String url,
            @Body MultipartBody body
    );

    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so the caller can read the
     * download as it arrives.
     */
    @GET
    @Streaming
    Observable<Response<ResponseBody>> downloadStream(
            @Url String url
    );

    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> postForm(
            @Url String url,
            @FieldMap LinkedHashMap<String, String> params
    );
}
