/*
 * Turns a NetworkConfig into a Retrofit instance backed by a freshly configured OkHttpClient. The
 * constructor copies the config's values, fills in a default cache path when caching is on, and
 * resolves a screen-density tag shared by all instances. buildRetrofit then calls
 * createClientBuilder and adds the converter and call-adapter factories. For each null setting a
 * private getter supplies a default: generated interceptors that attach common params as headers,
 * GET query params or form fields, a silent logger, a Gson converter, or a param map built from
 * device information. The interceptor mode decides which parameter interceptors the client
 * receives.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import device.DeviceInfo;

public class RetrofitFactory {

    private WeakReference<Context> contextRef;
    private String baseUrl;
    private Interceptor queryInterceptor;// GET请求的query参数的拦截器
    private Interceptor formInterceptor;// POST请求的body参数的拦截器
    private Interceptor commonParamInterceptor;// 通用参数拦截器
    private Interceptor networkInterceptor;

    private HttpLoggingInterceptor loggingInterceptor;
    private Map<String, String> commonParams;
    /**
     * Null is read as 0 by getInterceptorMode, which matches neither mode constant.
     */
    private Integer interceptorMode;//参数拦截器的模式1表示不区分query和body，公用一个拦截器，2表示分开处理
    private List<CallAdapter.Factory> callAdapterFactories;
    private List<Converter.Factory> converterFactories;
    private String cachePath;
    private boolean cacheEnabled;
    private CookieJar cookieJar;
    /**
     * These are per instance, set by the constructor from its config.
     * createClientBuilder reads them when buildRetrofit runs, so each factory's own timeouts
     * apply.
     */
    private long connectTimeout = 60 * 1000;// 连接超时 单位ms
    private long readTimeout = 60 * 1000;// 读取超时 单位ms
    private long writeTimeout = 60 * 1000;// 写入超时 单位ms

    /**
     * Values are read once here, but the commonParams map and factory lists stay shared with the
     * config, so mutating them later affects later requests and builds.
     */
    public RetrofitFactory(NetworkConfig config) {
        contextRef = new WeakReference<>(config.getContext());
        baseUrl = config.getBaseUrl();
        queryInterceptor = config.getQueryInterceptor();
        formInterceptor = config.getFormInterceptor();
        commonParamInterceptor = config.getCommonParamInterceptor();
        networkInterceptor = config.getNetworkInterceptor();
        loggingInterceptor = config.getLoggingInterceptor();
        commonParams = config.getCommonParams();
        interceptorMode = config.getInterceptorMode();
        callAdapterFactories = config.getCallAdapterFactories();
        converterFactories = config.getConverterFactories();
        cachePath = config.getCachePath();
        cacheEnabled = config.isCacheEnabled();
        // This is the only place cacheEnabled is read: it requests a default path when none was
        // given, while createCacheDir later installs a cache for any non-null path regardless of
        // this flag.
        if (cacheEnabled && cachePath == null) {
            cachePath = defaultCachePath();
        }
        cookieJar = config.getCookieJar();
        config.getRequestMonitor();
                connectTimeout = config.getConnectTimeout();
        readTimeout = config.getReadTimeout();
        writeTimeout = config.getWriteTimeout();
        // Called to fill the static targetScale before default params are built; the returned
        // value is not used here.
        resolveTargetScale(config.getContext());
    }

    // 目标机型的像素密度
    private static volatile String targetScale;

    /**
     * Uses double-checked locking on the volatile static. The first construction that finds a
     * Resolution for the display's densityDpi stores its lower-cased value for every instance. If
     * no Resolution matches, targetScale stays null and the next construction tries again.
     */
    private String resolveTargetScale(Context context) {
        if (targetScale == null) {
            synchronized (RetrofitFactory.class) {
                if (targetScale == null) {
                    DeviceInfo.Resolution resolution = DeviceInfo.Resolution.getResolutionFromDensity(context.getResources()
                            .getDisplayMetrics().densityDpi);
                    if (resolution != null) {
                        targetScale = resolution.getValue().toLowerCase();
                    }
                }
            }
        }
        return targetScale;
    }

    private Interceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    private Interceptor getFormInterceptor() {
        // The default form interceptor is created anew on each createClientBuilder call, so each
        // built client gets its own instance.
        return formInterceptor == null ? new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                Request request = chain.request();
                // Only requests whose method() is POST, PUT or DELETE and whose body is absent, untyped
                // or form-encoded are rewritten; all others proceed untouched.
                if ((request.method().equals("POST") || request.method().equals("PUT") || request.method().equals("DELETE"))
                        && (request.body() == null || request.body().contentType() == null
                        || "x-www-form-urlencoded".equals(request.body().contentType().subtype()))) {
                    // Params are fetched per request, so a default map is rebuilt each time and
                    // picks up a targetScale resolved after this factory was made.
                    Map<String, String> params = getCommonParams();
                    ParamAppendingBody body = new ParamAppendingBody(request.body(), params);
                    Request.Builder builder = request.newBuilder();
                    // Reattaches the wrapped body under the same method; the outer condition
                    // already limits the method to these three values.
                    switch (request.method()) {
                        case "POST":
                            builder = builder.post(body);
                            break;
                        case "PUT":
                            builder = builder.put(body);
                            break;
                        case "DELETE":
                            builder = builder.delete(body);
                            break;
                    }
                    builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    request = builder
                            .url(request.url())
                            .build();
                }
                return chain.proceed(request);
            }
        } : formInterceptor;
    }

    /**
     * Returns null instead of throwing when the path is null, the directory cannot be made, or a
     * File call throws; the client is then simply built without a cache.
     */
    private File createCacheDir() {
        if (cachePath == null) {
            return null;
        }
        try {
            File dir = new File(cachePath);
            if (dir.exists() || dir.mkdirs()) {
                return dir;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Points at a base-network-cache folder under the application cache dir and creates it.
     * Returns null if the Context was collected, the folder cannot be made, or an exception
     * occurs.
     */
    private String defaultCachePath() {
        Context ctx = getContext();
        if (ctx != null) {
            File cacheDir = ctx.getApplicationContext().getCacheDir();
            try {
                File dir = new File(cacheDir, "base-network-cache");
                if (dir.exists() || dir.mkdirs()) {
                    return dir.getPath();
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    private List<CallAdapter.Factory> getCallAdapterFactories() {
        return callAdapterFactories == null ? new ArrayList<CallAdapter.Factory>() : callAdapterFactories;
    }

    private Context getContext() {
        return contextRef.get();
    }

    /**
     * Gson is used only when no list was configured; a supplied empty list leaves Retrofit with no
     * converter factory at all.
     */
    private List<Converter.Factory> getConverterFactories() {
        List<Converter.Factory> converterFactories = this.converterFactories;
        if (converterFactories == null) {
            converterFactories = new ArrayList<>();
            converterFactories.add(GsonConverterFactory.create(new GsonBuilder().create()));
        }
        return converterFactories;
    }

    private int getInterceptorMode() {
        return interceptorMode == null ? 0 : interceptorMode;
    }

    /**
     * Interceptors are added in order: parameter interceptors, then the configured network
     * interceptor (added as an application interceptor), then logging. This way the logger sees
     * requests with common params already applied.
     */
    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        CookieJar cookieJar = this.cookieJar;
        if (cookieJar != null) {
            clientBuilder.cookieJar(cookieJar);
        }
        File cacheDir = createCacheDir();
        if (cacheDir != null) {
            // 1024 * 1024 * 10 = 10485760 bytes, a 10 MiB cap on the OkHttp disk cache.
            clientBuilder.cache(new Cache(cacheDir, 1024 * 1024 * 10));
        }
        // Mode 1 sends common params as headers on every request. Mode 2 adds them as GET query
        // params and as form fields on POST, PUT and DELETE. Any other value, including 0, adds
        // neither.
        switch (getInterceptorMode()) {
            case INTERCEPTOR_MODE_NORMAL:
                clientBuilder.addInterceptor(getCommonParamInterceptor());
                break;
            case INTERCEPTOR_MODE_SEPERATE:
                clientBuilder
                        .addInterceptor(getQueryInterceptor())
                        .addInterceptor(getFormInterceptor());
                break;
        }

        // 网络拦截器
        Interceptor networkInterceptor = getNetworkInterceptor();
        if (networkInterceptor != null) {
            clientBuilder.addInterceptor(networkInterceptor);
        }
        return clientBuilder
                .addInterceptor(getLoggingInterceptor())
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * A configured map is returned as is. Otherwise a new default map is built on every call, and
     * it includes target_scale only once resolveTargetScale has found a density.
     */
    private Map<String, String> getCommonParams() {
        Map<String, String> params = commonParams;
        if (null == params) {
            params = new HashMap<>(8);
            params.put("locale", DeviceInfo.getLocale());
            params.put("X-Bundle", "com.example.network");
            params.put("X-Platform", "2");
            params.put("X-Version", "");
            params.put("X-Version-Code", String.valueOf(-1));
            params.put("device_model", DeviceInfo.getDeviceModel());
            params.put("target", TARGET);
            if (!TextUtils.isEmpty(targetScale)) {
                params.put("target_scale", targetScale);
            }
        }
        return params;
    }

    /**
     * Retrofit.Builder.baseUrl rejects a null or unparseable URL here, so a bad baseUrl fails when
     * buildRetrofit runs.
     */
    private Retrofit.Builder createRetrofitBuilder(OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client);
    }

    /**
     * This is the mode-1 default. Request.Builder.header replaces any existing header of the same
     * name, so a request's own value for a common key is overwritten.
     */
    private Interceptor getCommonParamInterceptor() {
        return commonParamInterceptor == null ? new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                Request.Builder builder = chain.request().newBuilder();
                Map<String, String> commonParams = getCommonParams();
                // Runs for every request regardless of method, passing each entry to header once.
                for (String key : commonParams.keySet()) {
                    builder.header(key, commonParams.get(key));
                }
                return chain.proceed(builder.build());
            }
        } : commonParamInterceptor;
    }

    private HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = this.loggingInterceptor;
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return loggingInterceptor;
    }

    /**
     * This is the GET-only default. addQueryParameter appends, so a URL that already carries one
     * of these keys ends up with it twice.
     */
    private Interceptor getQueryInterceptor() {
        return queryInterceptor == null ? new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                HttpUrl url;
                Request request = chain.request();
                // Only requests whose method() is GET get the params copied onto a rebuilt URL; others
                // proceed unchanged.
                if (request.method().equals("GET")) {
                    HttpUrl.Builder builder = request.url().newBuilder();
                    Map<String, String> commonParams = getCommonParams();
                    for (String key : commonParams.keySet()) {
                        builder.addQueryParameter(key, commonParams.get(key));
                    }
                    url = builder.build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        } : queryInterceptor;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit and runs createCacheDir again, so callers
     * usually keep the returned instance.
     */
    public Retrofit buildRetrofit() {
        OkHttpClient.Builder clientBuilder = createClientBuilder();
        Retrofit.Builder retrofitBuilder = createRetrofitBuilder(clientBuilder.build());
        // Retrofit consults converter factories in the order added, so the first list entry that
        // can handle a type wins.
        for (Converter.Factory factory : getConverterFactories()) {
            retrofitBuilder.addConverterFactory(factory);
        }
        for (CallAdapter.Factory factory : getCallAdapterFactories()) {
            retrofitBuilder.addCallAdapterFactory(factory);
        }
        return retrofitBuilder.build();
    }

    private static final String TARGET = "android";
    /**
     * Compared with getInterceptorMode(); these are the values a caller passes to
     * setInterceptorMode to pick a mode.
     */
    private static final int INTERCEPTOR_MODE_NORMAL = 0x01;
    private static final int INTERCEPTOR_MODE_SEPERATE = 0x02;
}
