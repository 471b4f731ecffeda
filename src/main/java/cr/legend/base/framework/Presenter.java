/*
 * Presenter lifecycle contract: view binding, create and destroy, pause and resume, Bundle state.
 */
package cr.legend.base.framework;

import android.os.Bundle;

public interface Presenter {

	void setView(Object view);

	void destroy();

	void pause();

	void resume();

	void create();

	void onSaveInstanceState(Bundle outState);

	void restoreInstanceState(Bundle savedInstanceState);

}
