package cr.legend.base.framework.dao;

import android.content.Context;

/**
 * A data access object that talks to the network through a Retrofit service of type T.
 */
public abstract class BaseNetworkDAO<T> extends BaseDAO {

    public BaseNetworkDAO(Context context) {
        super(context);
    }

    /**
     * @return the Retrofit service this object calls.
     */
    public abstract T getServiceAdapter();
}
