/*
 * Carries network setup from caller code to RetrofitFactory. Callers fill a NetworkConfigBuilder
 * through chained setters, and build() passes that builder to the NetworkConfig constructor, which
 * copies every field across. RetrofitFactory then reads the values back through the getters.
 * NetworkConfig itself has only getters, so after build() its values change only if someone
 * mutates a map or list it shares. The Context is held through a WeakReference, so keeping a
 * config around does not keep that Context alive, and the timeouts are plain millisecond counts
 * handed on to OkHttp.
 */
package app.network;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

import okhttp3.CookieJar;
import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkConfig {

    /**
     * 60 * 1000 = 60000 ms, i.e. 60 seconds; these seed both the builder fields and the instance
     * fields below.
     */
    private static long DEFAULT_CONNECT_TIMEOUT = 60 * 1000;// 连接超时 单位ms
    private static long DEFAULT_READ_TIMEOUT = 60 * 1000;// 读取超时 单位ms
    private static long DEFAULT_WRITE_TIMEOUT = 60 * 1000;// 写入超时 单位ms

    /**
     * Weak so a long-lived config does not pin the Context; getContext() returns null once the
     * referent has been collected.
     */
    private WeakReference<Context> contextRef;
    private String baseUrl;
    private Interceptor queryInterceptor;// GET请求的query参数的拦截器
    private Interceptor formInterceptor;// POST请求的body参数的拦截器
    private Interceptor commonParamInterceptor;// 通用参数拦截器
    private Interceptor networkInterceptor;
    private HttpLoggingInterceptor loggingInterceptor;
    private Map<String, String> commonParams;
    /**
     * Boxed here but filled from the builder's primitive int, so a config made through the builder
     * never holds null; an unset mode arrives as 0.
     */
    private Integer interceptorMode;//参数拦截器的模式1表示不区分query和body，公用一个拦截器，2表示分开处理
    private List<CallAdapter.Factory> callAdapterFactories;
    private List<Converter.Factory> converterFactories;
    private String cachePath;
    private boolean cacheEnabled;
    private CookieJar cookieJar;
    /**
     * These initializers are always replaced in the constructor by the builder's values. Those
     * start at these defaults unless the setters are called.
     */
    private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;// 连接超时 单位ms
    private long readTimeout = DEFAULT_READ_TIMEOUT;// 读取超时 单位ms
    private long writeTimeout = DEFAULT_WRITE_TIMEOUT;// 写入超时 单位ms

    /**
     * References are copied, not contents, so the commonParams map and factory lists are the same
     * objects the builder held, and later changes to them show through.
     */
    public NetworkConfig(NetworkConfigBuilder builder) {
        contextRef = new WeakReference<>(builder.context);
        baseUrl = builder.baseUrl;
        queryInterceptor = builder.queryInterceptor;
        formInterceptor = builder.formInterceptor;
        commonParamInterceptor = builder.commonParamInterceptor;
        networkInterceptor = builder.networkInterceptor;
        loggingInterceptor = builder.loggingInterceptor;
        commonParams = builder.commonParams;
        interceptorMode = builder.interceptorMode;
        callAdapterFactories = builder.callAdapterFactories;
        converterFactories = builder.converterFactories;
        cachePath = builder.cachePath;
        cacheEnabled = builder.cacheEnabled;
        cookieJar = builder.cookieJar;
        builder.getMonitor();
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
    }

    public Interceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Interceptor getFormInterceptor() {
        return formInterceptor;
    }

    public String getCachePath() {
        return cachePath;
    }

    public List<CallAdapter.Factory> getCallAdapterFactories() {
        return callAdapterFactories;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * May return null after the Context is garbage-collected; RetrofitFactory wraps whatever this
     * returns in its own WeakReference.
     */
    public Context getContext() {
        return contextRef.get();
    }

    public List<Converter.Factory> getConverterFactories() {
        return converterFactories;
    }

    public Interceptor getCommonParamInterceptor() {
        return commonParamInterceptor;
    }

    public HttpLoggingInterceptor getLoggingInterceptor() {
        return loggingInterceptor;
    }

    public Interceptor getQueryInterceptor() {
        return queryInterceptor;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public Integer getInterceptorMode() {
        return interceptorMode;
    }

    public RequestMonitor getRequestMonitor() {
        return null;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Unset fields other than the timeouts keep Java defaults (null, false, 0) and are copied as such. RetrofitFactory
     * fills in defaults for null interceptors, factories, params and cache path, but not for zero
     * timeouts.
     */
    public static class NetworkConfigBuilder {
        private Context context;
        private String baseUrl;
        private Interceptor queryInterceptor;// GET请求的query参数的拦截器
        private Interceptor formInterceptor;// POST请求的body参数的拦截器
        private Interceptor commonParamInterceptor;// 通用参数拦截器
        private HttpLoggingInterceptor loggingInterceptor;// 用于打印请求信息的拦截器,默认不打印
        private Map<String, String> commonParams;//公共参数,不填为默认实现
        /**
         * Primitive, so an unset mode is 0, which RetrofitFactory matches to neither of its modes
         * and therefore installs no parameter interceptor.
         */
        private int interceptorMode;//参数拦截器的模式
        private List<CallAdapter.Factory> callAdapterFactories;
        private List<Converter.Factory> converterFactories;
        private Interceptor networkInterceptor;
        private String cachePath;//缓存目录
        private boolean cacheEnabled;
        private CookieJar cookieJar;
        /**
         * A timeout set to 0 is passed to OkHttp unchanged, and OkHttp reads 0 as no timeout.
         */
        private long writeTimeout = DEFAULT_WRITE_TIMEOUT;//写入超时,单位ms
        private long readTimeout = DEFAULT_READ_TIMEOUT;//读取超时,单位ms
        private long connectTimeout = DEFAULT_CONNECT_TIMEOUT;//连接超时,单位ms

        /**
         * 必填项,构造Builder传入
         *
         * @param context 应用层上下文环境
         * @param baseUrl 基础的域名url
         */
        public NetworkConfigBuilder(Context context, String baseUrl) {
            this.context = context;
            this.baseUrl = baseUrl;
        }

        /**
         * Each setter stores its argument and returns this so calls can be chained before build();
         * none of them validates its value.
         */
        public NetworkConfigBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public NetworkConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * Each call makes a new NetworkConfig from the builder's current state, so one builder can
         * yield several configs sharing the same map and list objects.
         */
        public NetworkConfig build() {
            return new NetworkConfig(this);
        }

        private RequestMonitor getMonitor() {
            return null;
        }

        public NetworkConfigBuilder setNetworkInterceptor(Interceptor networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }

        public NetworkConfigBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * RetrofitFactory recognises 1 (common params added as headers on every request) and 2
         * (query params for GET plus form fields for POST, PUT and DELETE); any other value adds
         * no parameter interceptor.
         */
        public NetworkConfigBuilder setInterceptorMode(int interceptorMode) {
            this.interceptorMode = interceptorMode;
            return this;
        }

        /**
         * A non-null map replaces RetrofitFactory's built-in default params entirely rather than
         * merging with them; leaving it null keeps those defaults.
         */
        public NetworkConfigBuilder setCommonParams(Map<String, String> commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        /**
         * Left null, RetrofitFactory substitutes a logger at Level.NONE, which logs nothing.
         */
        public NetworkConfigBuilder setLoggingInterceptor(HttpLoggingInterceptor loggingInterceptor) {
            this.loggingInterceptor = loggingInterceptor;
            return this;
        }

        public NetworkConfigBuilder setQueryInterceptor(Interceptor queryInterceptor) {
            this.queryInterceptor = queryInterceptor;
            return this;
        }

        public NetworkConfigBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
    }
}
