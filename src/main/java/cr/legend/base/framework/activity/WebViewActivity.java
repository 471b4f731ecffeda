/*
 * Shows a web page inside a fragment under a toolbar, using the page URL, title and request
 * headers from the launching intent's extras. BaseViewActivity.onCreate calls readBundle before
 * this class's onCreate continues. That means url, title and headers are already set when
 * initBinding and setupUI run. No presenter is used, so getPresenter returns null and the base
 * lifecycle methods skip all presenter calls.
 */
package cr.legend.base.framework.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cr.legend.base.framework.ContainerIds;
import cr.legend.base.framework.DrawableResourceId;
import cr.legend.base.framework.LayoutIds;
import cr.legend.base.framework.Presenter;

import app.databinding.WebViewBinding;
import app.web.WebFragment;

import java.util.HashMap;

/**
 * Web view activity.
 */
public class WebViewActivity extends BaseViewActivity {

	private static String BUNDLE_REQUEST_HEADERS = "bundle_request_headers";

	protected WebViewBinding binding;
	protected String url;
	protected String title;
	protected HashMap headers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setupUI, because setupUI reads the toolbar and title
		// views through binding.
		initBinding();
		setupUI();
	}

	@Override
	protected void setupPresenter() { }

	@Override
	protected void readBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {
			if (bundle.containsKey("bundle_data_url")) {
				url = bundle.getString("bundle_data_url");
				title = bundle.getString("bundle_data_title");
				// Headers are optional: if the key is missing, headers stays null and is passed on
				// to WebFragment as null.
				headers = (HashMap) bundle.getSerializable(BUNDLE_REQUEST_HEADERS);
			} else {
				// A bundle without the URL key fails fast, because there would be no page to load.
				throw new IllegalArgumentException("Bundle must have the data URL to be loaded.");
			}
		} else {
			throw new IllegalArgumentException("Bundle must not be empty!");
		}
	}

	/**
	 * Setup toolbar
	 * @param toolbar to work with
	 */
	protected void setupToolbar(Toolbar toolbar) {
		toolbar.setNavigationIcon(DrawableResourceId.resourceId);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation icon closes the whole activity.
				finish();
			}
		});
	}

	/**
	 * Initialize UI controls with the given information.
	 */
	protected void setupUI() {

		setToolbarTitle(title);

		// Setup toolbar
		Toolbar toolbar = binding.toolbarLayout.toolbar;
		setupToolbar(toolbar);

		String tag = "WebViewFragment";
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		// After recreation the fragment manager has already restored the tagged fragment, so a new
		// one is built and added only when none is found; otherwise a second web fragment would be
		// stacked in the container.
		if (fragment == null) { // Build the web fragment.
			fragment = WebFragment.newInstance(url, headers);
			addFragment(ContainerIds.fragmentContainer, fragment, tag);
		}

	}

	/**
	 * Set title in the toolbar.
	 * @param title title text.
	 */
	protected void setToolbarTitle(CharSequence title) {
		binding.toolbarLayout.titleText.setText(title);
	}

	/**
	 * Initialize binding with current view to modify views.
	 */
	protected void initBinding() {
		binding = DataBindingUtil.setContentView(this, LayoutIds.activityWebView);
	}

	@Override
	protected Presenter getPresenter() {
		return null;
	}

}
