/*
 * Keeps one process-wide Retrofit instance, built from a NetworkConfig through RetrofitFactory and
 * guarded by the class lock. init must run before getRetrofit(), which otherwise throws.
 * invalidateHolder clears the instance, so getRetrofit() fails again until the next init. The
 * one-argument getRetrofit builds a separate instance and leaves the shared one untouched.
 */
package cr.legend.base.framework.dao.creator;

import retrofit2.Retrofit;

import app.network.NetworkConfig;
import app.network.RetrofitFactory;

public class RetrofitHolder {

    private static Retrofit retrofit;

    private RetrofitHolder() { }

    public static synchronized Retrofit getRetrofit() {
        if (!isInitialized()) {
            // This is an Error rather than an Exception, so ordinary catch (Exception) blocks do
            // not catch it.
            throw new ExceptionInInitializerError(
                    "The RetrofitHolder must be configured first. Check " +
                            "RetrofitHolder.init(configuration) for details.");
        }
        return retrofit;
    }

    public static synchronized void init(NetworkConfig networkConfig) {
        retrofit = new RetrofitFactory(networkConfig).buildRetrofit();
    }

    public static synchronized void invalidateHolder() {
        retrofit = null;
    }

    public static boolean isInitialized() {
        return retrofit != null;
    }

    /**
     * gets a retrofit instance not globally
     * @param networkConfig network configuration
     * @return retrofit object bound to the given network configuration
     */
    public static synchronized Retrofit getRetrofit(NetworkConfig networkConfig) {
        return new RetrofitFactory(networkConfig).buildRetrofit();
    }
}
