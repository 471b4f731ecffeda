package cr.legend.base.framework.dao;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base class for every data access object class/layer/module.
 */
public abstract class BaseDAO {

	/**
	 * Requests registered by this data access object.
	 */
	private List<Call> mCalls = new ArrayList<>();
	private WeakReference<Context> mContextWeakRef;

	public BaseDAO(Context context) {
		// A weak reference, so this object does not keep the Context alive; getContext can return
		// null once it is collected.
		mContextWeakRef = new WeakReference<>(context);
	}

	public void addRequest(Call call) {
		mCalls.add(call);
	}

	public void cancelRequests() {
		// Calls are cancelled but stay in the list until removeRequest drops them.
		for(Call call : mCalls) {
			call.cancel();
		}
	}

	public Context getContext() {
		return mContextWeakRef.get();
	}

	public void removeRequest(Call call) {
		mCalls.remove(call);
	}

}
