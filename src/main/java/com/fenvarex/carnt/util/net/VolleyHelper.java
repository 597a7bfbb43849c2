/*
 * Builds Volley POST requests whose replies come back through ResponseCallback, and hands them to
 * the application's request queue under a caller-chosen tag; cancelRequests with the same tag
 * drops them there. postJson sends a map as a JSON object and expects a JSON object back, while
 * postString sends raw text encoded as UTF-8 and takes the reply as text.
 */
package com.fenvarex.carnt.util.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenvarex.carnt.MyApplication;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求：所有请求经 Volley 加入 MyApplication 的请求队列，以 tag 标记，可按 tag 取消
 */
public class VolleyHelper {

    /**
     * Receives either the parsed reply or the Volley failure for one request.
     */
    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(VolleyError error);
    }

    /**
     * POST 参数以 JSON 提交，应答为 JSON
     */
    public static void postJson(String url, Map<String, Object> params,
                                final ResponseCallback<JSONObject> callback, Object tag) {
        // A null map still sends a body, the empty object {}, so the request stays a POST with
        // JSON content.
        JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null callback is allowed; the reply or error is then just dropped.
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        MyApplication.getInstance().addRequestQueue(request, tag);
    }

    /**
     * POST 一段文本，应答为文本
     */
    public static void postString(String url, final String body,
                                  final ResponseCallback<String> callback, Object tag) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }) {
            // Overridden because StringRequest otherwise builds its body from getParams, which is
            // left empty here, so the text would never be sent.
            @Override
            public byte[] getBody() {
                try {
                    return body == null ? null : body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Java guarantees UTF-8 support, so this branch is not reached in practice; it
                    // would send the request with no body.
                    return null;
                }
            }
        };
        MyApplication.getInstance().addRequestQueue(request, tag);
    }

    /**
     * 取消 tag 标记的请求
     */
    public static void cancelRequests(Object tag) {
        MyApplication.getInstance().removeRequestQueue(tag);
    }
}
