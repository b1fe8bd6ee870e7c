/*
 * Builds signed cloud-search request URLs, sends them with an asynchronous HTTP client and hands
 * each parsed answer to one registered CloudListener. Each public request method stores the
 * request kind in b and the token switch in d, then e(String) builds the URL and d(String) sends
 * it. When a reply arrives, f(String) parses it and, like the error path a(int), chooses the
 * listener callback from the current value of b. So b decides the result type of whichever reply
 * is being handled. Setting the listener and every listener call go through the lock a.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h3>云检索客户端实现类</h3>
 * 发起云检索请求，根据请求类型回调给监听者
 */
public class a implements ICloudCenter {
    String h;

    // 请求类型：10001 云检索，10002 详情检索，10003 云逆地理编码
    private int b;

    // 是否在请求中追加签名
    private boolean e;

    // 是否在请求中追加 token
    private boolean d;

    /**
     * Receives every result. It is set through a(CloudListener) and is only read while the lock a
     * is held.
     */
    private CloudListener c;

    /**
     * Serialises setting the listener against delivering callbacks, so a callback runs against
     * either the old or the new listener and never during the swap.
     */
    protected final Lock a = new ReentrantLock();

    private AsyncHttpClient f;
    
    Handler g = new Handler(Looper.getMainLooper());

    /**
     * Token and signature both start switched on. The request methods overwrite d before each
     * call, while e stays true, so every URL built here gets a signature.
     */
    public a() {
        d = true;
        e = true;
        f = new AsyncHttpClient();
    }

    /**
     * Reports a failure that has no server reply. It creates an empty result of the kind matching
     * b and passes the given status code, such as -4 from e(String) when no auth token exists. An
     * unknown b does nothing.
     */
    private void a(int statusCode) {
        switch (b) {
        case 10001:
            CloudSearchResult searchResult = new CloudSearchResult();
            a.lock();
            try {
                c.onGetSearchResult(searchResult, statusCode);
            } finally {
                a.unlock();
            }
            break;
        case 10002:
            DetailSearchResult detailSearchResult = new DetailSearchResult();
            a.lock();
            try {
                c.onGetDetailSearchResult(detailSearchResult, statusCode);
            } finally {
                a.unlock();
            }
            break;
        case 10003:
            CloudRgcResult districtResult = new CloudRgcResult();
            a.lock();
            try {
                c.onGetCloudRgcResult(districtResult, statusCode);
            } finally {
                a.unlock();
            }
            break;
        default:
            return;
        }
    }

    /**
     * Static bridge that forwards a status code to the private a(int).
     */
    static void access$4700(a client, int statusCode) {
        client.a(statusCode);
    }

    /**
     * True only when the calling thread is running the main looper.
     */
    final boolean a() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Returns false without sending when URL building produced null, which includes a null or
     * empty input or a missing token. Otherwise the GET is handed to the async client, and true
     * only means it was handed over.
     */
    private boolean d(String req) {
        if (req == null) {
            return false;
        } else {
            f.get(req, new b(this));
            return true;
        }

    }

    /**
     * Turns a request URL into the final one by appending the token when d is set, then the phone
     * info, then a signature. The signature is the MD5 sign of the encoded query of everything
     * appended so far, so it must come last; any parameter added after it would not be part of the
     * signed text.
     */
    private String e(String uri) {

        if (uri == null || uri.equals("")) {
            return null;
        }
        String url = uri;

        String auth_token = HttpClient.getAuthToken();
        // Without a token the listener gets status -4 at once. The null return then makes
        // d(String) return false.
        if (auth_token == null) {
            a(-4);
            return null;
        }

        if (d) {
            String encodedToken = AppMD5.encodeUrlParamsValue(auth_token);
            url += "&token=" + encodedToken;
        }

        url += HttpClient.getPhoneInfo();

        if (e) {
            String queryPlainText = Uri.parse(url).buildUpon().build()
                    .getEncodedQuery();
            String SIGN = AppMD5.getSignMD5String(queryPlainText);
            url += "&sign=" + SIGN;
        }

        return url;
    }

    /**
     * Handles a reply body. If the body is not valid JSON, the method returns and the listener
     * gets no callback. If only parsing the result fields fails, the error is logged and the
     * listener still gets the partly filled result with whatever status it holds.
     */
    final void f(String response) {
        JSONObject re = null;
        try {
            re = new JSONObject(response);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        switch (b) {
        case 10001:
            CloudSearchResult searchResult = new CloudSearchResult();
                try {
                    searchResult.parseFromJSON(re);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    c.onGetSearchResult(searchResult, searchResult.status);
                } finally {
                    a.unlock();
                }
            break;
        case 10002:
            DetailSearchResult detailSearchResult = new DetailSearchResult();
                try {
                    detailSearchResult.parseFromJSON(re);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    c.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
                } finally {
                    a.unlock();
                }
            break;
        case 10003:
            CloudRgcResult districtResult = new CloudRgcResult();
                try {
                    districtResult.parseFromJSON(re);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    c.onGetCloudRgcResult(districtResult, districtResult.status);
                } finally {
                    a.unlock();
                }
            break;
        default:
            return;
        }
    }

    @Override
    public void a(final CloudListener listener) {
        a.lock();
        this.c = listener;
        a.unlock();
    }

    @Override
    public boolean a(String req) {
        b = 10001;
        d = false;
        return d(e(req));
    }

    @Override
    public boolean b(String req) {
        b = 10002;
        d = false;
        return d(e(req));
    }

    @Override
    public boolean c(String req) {
        b = 10003;
        d = true;
        return d(e(req));
    }
}
