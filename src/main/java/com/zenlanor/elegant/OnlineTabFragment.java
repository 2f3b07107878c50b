/*
 * Pages through a theme list fetched from a remote JSON endpoint, 18 items at a time, and appends
 * each page to the shared grid adapter. loadThemes builds the query from language, country,
 * channel and the last loaded item, then hands a Volley JsonObjectRequest to AppManager.
 * onResponse parses data.themes with Gson, and onErrorResponse hides the footer and may show the
 * empty layout. Scrolling to the bottom while idle asks for the next page unless endReached is set
 * or the visible footer shows a request in flight. The retry button clears endReached, and a
 * banner AdView added as a list header follows the fragment's pause, resume and destroy.
 */
package com.zenlanor.elegant;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zenlanor.elegant.model.ThemeInfo2;
import com.zenlanor.elegant.util.AppManager;
import com.zenlanor.elegant.util.DeviceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTabFragment extends ThemeBaseFragment implements View.OnClickListener,
		AbsListView.OnScrollListener, Response.Listener, Response.ErrorListener {

	/**
	 * Set when a response carries no data or no themes; it blocks scroll loading and is cleared
	 * only by the retry button.
	 */
	protected boolean endReached = false;
	AdView adView;
	protected RelativeLayout emptyLayout;

	int pageNumber = 0;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnScrollListener(this);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		View button = view.findViewById(R.id.bt_retry);
		button.setOnClickListener(this);
		// The first page is requested here, after super.onCreateView has built the adapter and
		// footer.
		loadThemes();
		return view;
	}

	@Override
	public void onPause() {
		// adView is created in setupAd, which the base onCreateView calls, so these lifecycle
		// methods rely on the view having been created.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	private void loadThemes() {
		// Without mounted external storage no request is sent; the user gets a toast and the
		// footer is hidden.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			AppManager.getInstance().showToast(R.string.sdcard_unavailable);
			setFooterVisibility(View.GONE);
			return;
		}
		// 18 themes per page
		int page = adapter != null ? adapter.getItems().size() / 18
				: 0;
		// A visible footer marks a request in flight; onScrollStateChanged starts no new load
		// until onResponse or onErrorResponse hides it.
		setFooterVisibility(View.VISIBLE);

		ThemeInfo2 last = null;
		if (null != adapter) {
			List<ThemeInfo2> list = adapter.getItems();
			// The last item counts only when the list has more than one item, so a list of one
			// item sends no lastId or auditTime, the same as an empty list.
			last = list.size() > 1 ? list.get(list.size() - 1) : null;
		}
		FragmentActivity activity = getActivity();
		String languageStr = Locale.getDefault().getLanguage();

		String country = null;
		Context context = activity;
		if (null == context) {
			context = AppManager.getInstance().getContext();
		}
		// Country comes from the SIM, then the network, then the default locale, upper-cased, or
		// an empty string if all are empty; without any context it stays null and String.format
		// writes "null".
		if (null != context) {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String letterCode = telManager.getSimCountryIso();
			if (TextUtils.isEmpty(letterCode)) {
				letterCode = telManager.getNetworkCountryIso();
			}
			if (TextUtils.isEmpty(letterCode)) {
				letterCode = Locale.getDefault().getCountry();
			}
			country = TextUtils.isEmpty(letterCode) ? "" : letterCode
					.toUpperCase(Locale.getDefault());
		}

		// Example query: pageSize=18&language=en&country=US&channelId= followed by the channel.
		String params = String.format(
				"pageSize=%s&language=%s&country=%s&channelId=%s", String.valueOf(18),
				languageStr, country, DeviceUtil.getChannel(activity));
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append(params);
		// The last item's id and audit time tell the server where the next page starts.
		if (last != null) {
			paramBuffer.append("&lastId=" + last.themeId);
			paramBuffer.append("&auditTime=" + last.auditTime);
		}
		String url = "http://api.themes.example/client/theme/lite/list.do?" + paramBuffer.toString();
		String urlToLoad = url;
		if (urlToLoad != null) {
			boolean networkConnected = DeviceUtil.isNetworkConnected();
			// Being offline only shows a toast; the request is still sent.
			if (!networkConnected) {
				AppManager.getInstance().showToast(R.string.network_unavailable);
			}
			// Method 1 is POST in Volley, and this fragment is both the success and the error
			// listener.
			JsonObjectRequest p = new JsonObjectRequest(
					1, urlToLoad, this, this);
			// page is the item count divided by 18, rounded down: 40 items give 2.
			AppManager.getInstance().requestData(p, page,
					1);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onResponse(Object theme) {
		JSONObject data = (JSONObject) theme;
		// The footer is hidden first so a new load is possible on the next idle scroll.
		setFooterVisibility(View.GONE);
		JSONObject jsonObject = data.optJSONObject("data");
		if (null == jsonObject) {
			endReached = true;
			AppManager.getInstance().showToast(R.string.no_more_themes);
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("themes");
			if (null != jsonArray && 0 != jsonArray.length()) {
				String array = jsonArray.toString();

				List<ThemeInfo2> t = null;
				try {
					Gson infoCache = AppManager.getInstance().getInfoCache();
					// Gson reads the themes array into a list typed by OnlineListCallback's
					// getType.
					t = (List<ThemeInfo2>) infoCache.getAdapter(TypeToken.get(new OnlineListCallback(
							this).getType())).read(new JsonReader(new StringReader(
							array)));
					// An empty parsed list ends paging the same way as a missing data object.
					if (null == t || t.isEmpty()) {
						endReached = true;
						AppManager.getInstance().showToast(R.string.no_more_themes);
					} else {
						adapter.addItems(t);
					}

				} catch (IOException e) {
					// A read error is only printed; endReached is left as it was, so scrolling can
					// try again.
					e.printStackTrace();
				}
			} else {
				endReached = true;
				AppManager.getInstance().showToast(R.string.no_more_themes);
			}
		}
	}

	/**
	 * true shows the list and hides the empty layout; false shows the empty layout only when the
	 * adapter has no items, so an error after earlier pages keeps the list.
	 */
	private void updateEmptyState(boolean retry) {
		if (retry) {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else if (adapter.isEmpty()) {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// True when the last visible position reaches the item count while idle; e.g. first 30, 6
		// visible, 36 total gives 36 >= 36.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount
				&& SCROLL_STATE_IDLE == scrollState;
		if (loadMore && !endReached && null != footerLayout
				&& View.VISIBLE != footerLayout.getVisibility()) {
			loadThemes();
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.bt_retry == v.getId()) {
			endReached = false;
			updateEmptyState(true);
			// Loads again only when nothing has loaded yet; otherwise it just hides the footer so
			// scrolling can resume paging.
			if (null != adapter && adapter.isEmpty()) {
				loadThemes();
			} else {
				setFooterVisibility(View.GONE);
			}
		}

	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		setFooterVisibility(View.GONE);
		// Passing false shows the empty layout only if no themes are loaded.
		updateEmptyState(false);
	}

	@Override
	protected final void setupAd() {
		// The ad view starts hidden and is added as a list header; setupAd runs before the base
		// class sets the list adapter.
		adView = new AdView(getActivity());
		adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		listView.addHeaderView(adView);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new OnlineAdListener(this));
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);

	}
}
