/*
 * Fetches app recommendations from the server in an AsyncTask, either the general list or the apps
 * for one folder, as chosen by folderMode. doInBackground builds a request URL from preferences,
 * locale, country, channel and SDK level, runs the main HTTP GET with a five-second timeout, and
 * parses the JSON into the RecommendCollection store. Results and errors go to the
 * RecommendCallback on the worker thread, so the callback must switch threads itself before
 * touching views. Each stage also logs analytics events, and some failures post a message to the
 * RecommendHandler.
 */
package com.zenlanor.cma.recommend;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlanor.cma.ApiUrls;
import com.zenlanor.cma.DeviceUtils;
import com.zenlanor.cma.clauncher.Launcher;
import com.zenlanor.cma.statistics.StatisticsUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendTask extends AsyncTask {

	/**
	 * Handler() binds to the Looper of the constructing thread, so the task must be created on a
	 * thread that has one, such as the main thread.
	 */
	private Handler	Recommend			= new RecommendHandler(this);
	String			url;
	RecommendCollection store;
	RecommendCallback callback;

	Boolean			active				= true;

	Context			context;

	private Launcher	launcher			= null;

	/**
	 * Set by buildAppsUrl and used again by parseAppsResponse to save the version and the
	 * first-run flag; it stays null in folder mode.
	 */
	private SharedPreferences	prefs		= null;

	boolean			folderMode			= false;

	private String	folderType;

	/**
	 * pageSize and orderNum stay -1 unless setFolderParams sets them, and -1 leaves the parameter
	 * out of the folder URL.
	 */
	private int		pageSize			= -1;

	private int		orderNum			= -1;

	/**
	 * Runs on the AsyncTask worker thread; the result is always null.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return fetchInBackground();
	}

	/**
	 * The context must be a Launcher, since the cast throws otherwise. setCallback must be called
	 * before execute, because fetchInBackground calls the callback with no null check.
	 */
	public RecommendTask(Context ct, boolean folderMode) {
		active = true;
		this.context = ct;
		launcher = (Launcher) this.context;
		this.folderMode = folderMode;
		store = new RecommendCollection();
	}

	public final void setCallback(RecommendCallback cb) {
		callback = cb;
	}

	/**
	 * Only buildFolderUrl reads these, so this must be called before execute in folder mode; a
	 * null ft leaves the folder base and folderTypeName off the URL.
	 */
	public final void setFolderParams(String ft, int size, int order) {
		folderType = ft;
		pageSize = size;
		orderNum = order;
	}

	/**
	 * Chooses between a full update and a delta by the get_recommend_apps_first flag, which
	 * defaults to true. The first request asks for fullUpdate=true, and later ones send the
	 * version saved by parseAppsResponse. Returns null and leaves url untouched when the Launcher
	 * gives no preferences.
	 */
	private String buildAppsUrl() {
		prefs = launcher.getLauncherPreferences();
		if (prefs == null) {
			return null;
		}
		try {

			if (prefs.getBoolean("get_recommend_apps_first", true)) {
				url = ApiUrls.getRecommendAppsUrl() + "?fullUpdate=true";
			}
			else {
				String version = prefs.getString(
						"get_recommend_apps_version", "");
				url = ApiUrls.getRecommendAppsUrl() + "?version=" + version;
			}

			// Language is URL-encoded; country and channel are appended as returned.
			if (Locale.getDefault().getLanguage() != null) {
				url += "&language="
						+ URLEncoder.encode(Locale.getDefault().getLanguage(),
								"UTF-8");
			}
			url += "&country="
					+ StatisticsUtils.getSimCountry(context);

			String channel = StatisticsUtils.getChannel(context);
			// An empty channel is left out; this URL names it channel, while the folder URL names
			// it channelId.
			if (!"".equals(channel)) {
				url += "&channel=" + channel;
			}
			url += "&sdkVersion=" + android.os.Build.VERSION.SDK_INT;

		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the part built so far stays in url and is returned.
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Example: folderType "game", pageSize 12 and orderNum -1 give the folder base plus
	 * ?folderTypeName=game&pageSize=12, followed by language, country, an optional channelId and
	 * sdkVersion.
	 */
	private String buildFolderUrl() {

		try {
			if (folderType != null) {
				url = ApiUrls.getFolderRecommendUrl() + "?folderTypeName=" + folderType;
			}
			if (pageSize != -1) {
				url += "&pageSize=" + pageSize;
			}
			if (orderNum != -1) {
				url += "&orderNum=" + orderNum;
			}
			if (Locale.getDefault().getLanguage() != null) {
				url += "&language="
						+ URLEncoder.encode(
								Locale.getDefault().getLanguage(), "UTF-8");
			}
			url += "&country=" + StatisticsUtils.getSimCountry(context);

			String channel = StatisticsUtils.getChannel(context);
			if (!"".equals(channel)) {
				url += "&channelId=" + channel;
			}
			url += "&sdkVersion=" + android.os.Build.VERSION.SDK_INT;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Parses the general response. It saves the version for the next delta request, turns each
	 * entry of updates into a RecommendApp2 in the store's items, and calls onApps when that list
	 * is not empty. A missing updates array or any JSONException sends analytics and calls
	 * onError(2).
	 */
	private void parseAppsResponse(JSONObject contentJson) {
		try {
			if (contentJson == null) {
				return;
			}
			// getString throws when version is missing, so such a response goes to the catch
			// before any item is read.
			String appsVersion = contentJson.getString("version");
			if (appsVersion != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("get_recommend_apps_version", appsVersion);
				editor.commit();
			}
			JSONArray updateArray = contentJson.optJSONArray("updates");
			if (updateArray != null) {
				// The page index is set to the number of entries in this response.
				store.setPageIndex(updateArray.length());
				for (int i = 0; i < updateArray.length(); i++) {
					JSONObject object = updateArray.getJSONObject(i);
					RecommendApp2 app = new RecommendApp2();
					// Skips the download when thumbnail is JSON null or the text "null";
					// loadThumbnail blocks this thread for each entry, one at a time.
					if (!object.isNull("thumbnail")) {
						if (object.optString("thumbnail") != null
								&& !"null".equals(object
										.getString("thumbnail"))) {
							loadThumbnail(app, object
									.getString("thumbnail"));
						}
					}

					// JSON keys are copied onto RecommendApp2 setters exactly as written here, for
					// example previews into setDescription and size into setVersionCode.
					int downloadType = 0;
					if (!object.isNull("downloadType")) {
						downloadType = object.optInt("downloadType");
					}
					app.setSortOrder(downloadType);

					String url = "";
					if (!object.isNull("downloadUrl")) {
						url = object.optString("downloadUrl");
					}
					app.setLabel(url);

					String name = "";
					if (!object.isNull("id")) {
						name = object.getString("id");
					}
					app.setName(name);

					String packageName = "";
					if (!object.isNull("appName")) {
						packageName = object.getString("appName");
					}
					app.setPackageName(packageName);

					String iconUrl = "";
					if (!object.isNull("thumbnail")) {
						iconUrl = object.getString("thumbnail");
					}
					// Unlike the download check above, this stores the raw thumbnail text even
					// when it is "null".
					app.setIconUrl(iconUrl);

					String desc = "";
					if (!object.isNull("previews")) {
						desc = object.getString("previews");
					}
					app.setDescription(desc);

					String screenshotUrl = "";
					if (!object.isNull("desc")) {
						screenshotUrl = object.getString("desc");
					}
					app.setScreenshotUrl(screenshotUrl);

					String downloadUrl = "";
					if (!object.isNull("appPath")) {
						downloadUrl = object.getString("appPath");
					}
					app.setDownloadUrl(downloadUrl);

					// size and screen default to 100, and posX and posY default to -1, when
					// absent.
					int size = 100;
					if (!object.isNull("size")) {
						size = object.getInt("size");
					}
					app.setVersionCode(size);

					String installPath = "";
					if (!object.isNull("packName")) {
						installPath = object.getString("packName");
					}
					app.setInstallPath(installPath);

					String filePath = "";
					if (!object.isNull("category")) {
						filePath = object.getString("category");
					}
					app.setFilePath(filePath);

					String category = "";
					if (!object.isNull("gpPath")) {
						category = object.getString("gpPath");
					}
					app.setCategory(category);

					String extra = "";
					if (!object.isNull("fullPos")) {
						extra = object.getString("fullPos");
					}
					app.setExtra(extra);

					int downloadCount = 100;
					if (!object.isNull("screen")) {
						downloadCount = object.getInt("screen");
					}
					app.setDownloadCount(downloadCount);

					int score = -1;
					if (!object.isNull("posX")) {
						score = object.getInt("posX");
					}
					app.setScore(score);

					int rank = -1;
					if (!object.isNull("posY")) {
						rank = object.getInt("posY");
					}
					app.setRank(rank);

					String version = "";
					if (!object.isNull("version")) {
						version = object.optString("version");
					}
					app.setTitle(version);

					String versionName = "";
					if (!object.isNull("versionNum")) {
						versionName = object.optString("versionNum");
					}
					app.setSubtitle(versionName);
					store.getItems().add(app);
				}
				// An empty updates array adds no items, so neither onApps nor onError is called.
				if (store.getItems().size() > 0) {
					callback.onApps(store.getItems());
				}
				// The first-run flag turns off only after a response with an updates array, so a
				// failed first request asks for a full update again.
				if (prefs.getBoolean("get_recommend_apps_first", true)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("get_recommend_apps_first", false);
					editor.commit();
				}
			} else {
				DeviceUtils.sendRecommendEvent(context, "null",
						"4", "1");
				MobclickAgent.onEvent(context, "recommend_get_data_fail",
						"parse_error");
				callback.onError(2);
			}
		} catch (JSONException e) {
			DeviceUtils.sendRecommendEvent(context, "null",
					"4", "1");
			MobclickAgent.onEvent(context, "recommend_get_data_fail",
					"parse_error");
			e.printStackTrace();
			callback.onError(2);
		}
	}

	/**
	 * Parses a folder response into the store's extras and returns whether the caller should
	 * report success. It expects data.code to be 100 with a data.apps array. Code 101 also returns
	 * true, while any other code, a missing data or apps, or a JSONException returns false after
	 * analytics.
	 */
	private boolean parseFolderResponse(JSONObject contentJson) {
		try {
			if (contentJson == null) {
				return false;
			}
			JSONObject jobject = contentJson.optJSONObject("data");
			if (jobject == null) {
				DeviceUtils.sendRecommendEvent(context, "null",
						"4",
						DeviceUtils.nullToDisplayString(folderType));
				MobclickAgent.onEvent(context,
						"folder_recommend_get_data_fail", "parse_error");
				return false;
			}
			int code = jobject.optInt("code");
			if (code != 100) {
				DeviceUtils.sendRecommendEvent(context, "null",
						"4",
						DeviceUtils.nullToDisplayString(folderType));
				// Hands the server code to the RecommendHandler as arg1 of a message whose what is
				// 0.
				Message m = Recommend.obtainMessage(0);
				m.arg1 = code;
				m.sendToTarget();
				Map<String, String> map = new HashMap<String, String>();
				map.put("fail_reason", "error_code:" + code);
				MobclickAgent.onEvent(context,
						"folder_recommend_get_data_fail", map);
				if (code == 101) {
					return true;
				}
				return false;
			}
			JSONArray appArray = jobject.optJSONArray("apps");
			if (appArray != null) {
				store.setPageIndex(appArray.length());
				for (int i = 0; i < appArray.length(); i++) {
					JSONObject object = appArray.getJSONObject(i);
					// Fields that are absent or JSON null keep the defaults shown, -1 for numbers
					// and an empty string for text; iconUrl stays null when logo is missing or the
					// text "null".
					RecommendApp app = new RecommendApp();

					if (!object.isNull("logo")) {
						if (object.optString("logo") != null
								&& !"null".equals(object.getString("logo"))) {
							app.setIconUrl(object.optString("logo"));
						}
					}

					int downloadType = 0;
					if (!object.isNull("downloadType")) {
						downloadType = object.optInt("downloadType");
					}
					app.setDownloadType(downloadType);

					String url = "";
					if (!object.isNull("downloadUrl")) {
						url = object.optString("downloadUrl");
					}
					app.setDownloadUrl(url);

					int id = -1;
					if (!object.isNull("id")) {
						id = object.optInt("id");
					}
					app.setAppId(id);

					int olderNum = -1;
					if (!object.isNull("olderNum") || !object.isNull("orderNum")) {
						// Either key may carry the order; "orderNum" is preferred when both exist.
						olderNum = object.optInt("orderNum", object.optInt("olderNum", -1));
					}
					app.setOlderIndex(olderNum);

					String name = "";
					if (!object.isNull("name")) {
						name = object.optString("name");
					}
					app.setName(name);

					String desc = "";
					if (!object.isNull("description")) {
						desc = object.optString("description");
					}
					app.setDescription(desc);

					String appUrl = "";
					if (!object.isNull("url")) {
						appUrl = object.optString("url");
					}
					app.setAppDownloadUrl(appUrl);

					int size = -1;
					if (!object.isNull("size")) {
						size = object.optInt("size");
					}
					app.setSize(size);

					String sizeStr = "";
					if (!object.isNull("sizeStr")) {
						sizeStr = object.optString("sizeStr");
					}
					app.setSizeStr(sizeStr);

					String packageName = "";
					if (!object.isNull("packageName")) {
						packageName = object.optString("packageName");
					}
					app.setPackageName(packageName);

					int versionCode = -1;
					if (!object.isNull("versionCode")) {
						versionCode = object.optInt("versionCode");
					}
					app.setVersionCode(versionCode);

					String versionName = "";
					if (!object.isNull("versionName")) {
						versionName = object.optString("versionName");
					}
					app.setVersionName(versionName);

					String googlePlayUrl = "";
					if (!object.isNull("googlePlayUrl")) {
						googlePlayUrl = object.optString("googlePlayUrl");
					}
					app.setGooglePlayUrl(googlePlayUrl);

					// The nested folderType object fills folderId, folderType and folderTypeText;
					// when it is absent those fields stay null.
					JSONObject typeObj = object.optJSONObject("folderType");
					if (typeObj != null) {
						String folderId = "";
						if (!typeObj.isNull("id")) {
							folderId = typeObj.optString("id");
						}
						app.setFolderId(folderId);

						String folderName = "";
						if (!typeObj.isNull("name")) {
							folderName = typeObj.optString("name");
						}
						app.setFolderType(folderName);

						String folderTypeText = "";
						if (!typeObj.isNull("text")) {
							folderTypeText = typeObj.optString("text");
						}
						app.setFolderTypeText(folderTypeText);
					}

					store.getExtras().add(app);
				}

				// Returns true even for an empty apps array.
				return true;
			} else {
				DeviceUtils.sendRecommendEvent(context, "null",
						"4",
						DeviceUtils.nullToDisplayString(folderType));
				MobclickAgent.onEvent(context,
						"folder_recommend_get_data_fail", "parse_error");
			}
		} catch (JSONException e) {
			DeviceUtils.sendRecommendEvent(context, "null",
					"4",
					DeviceUtils.nullToDisplayString(folderType));
			MobclickAgent.onEvent(context, "folder_recommend_get_data_fail",
					"parse_error");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the URL, checks connectivity, fetches and parses, then reports the outcome. Callback
	 * codes used here are onError(0) for no network and onError(2) for a failed fetch or parse.
	 */
	private Void fetchInBackground() {

		// Both builders store the result in the url field
		if (folderMode) {
			buildFolderUrl();
		} else {
			buildAppsUrl();
		}
		Log.d("dev_user", "checkUrl:" + url);

		// The request is built before the network check but is only executed when some network is
		// connected.
		HttpGet get = new HttpGet(url.toString());
		if (!DeviceUtils.isAnyNetworkConnected(context)) {
			callback.onError(0);
			if (folderMode) {
				MobclickAgent.onEvent(context, "folder_recommend_request_fail",
					"no_network");
			} else {
				MobclickAgent.onEvent(context, "recommend_request_fail",
						"no_network");
			}
			DeviceUtils.sendRecommendEvent(context, "null",
					"3",
					folderMode ? DeviceUtils.nullToDisplayString(folderType)
							: "1");
		} else {
			String content = executeRequest(get);
			try {
				if (content == null) {
					// A null body means executeRequest hit a non-200 status or a caught error;
					// message 100 goes to the handler before the callback runs.
					Recommend.sendEmptyMessage(100);
					callback.onError(2);
				} else {

					JSONObject jobject = new JSONObject(content);
					if (folderMode) {
						// In folder mode the whole extras list is passed, with packageNameInvalid
						// set to false.
						if (parseFolderResponse(jobject)) {
							callback.onFolderApps(store.getExtras(), false);
						} else {
							callback.onError(2);
						}
					} else {
						// In general mode parseAppsResponse makes its own callbacks.
						parseAppsResponse(jobject);
					}
				}
			} catch (JSONException e) {
				// Reached only when the body is not valid JSON; general mode then reports the
				// store's items through onApps instead of an error.
				if (folderMode) {
					callback.onError(2);
				} else {
					callback.onApps(store.getItems());
				}
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Runs the GET with 5000 ms connect and socket timeouts. It returns the body decoded as UTF-8
	 * for status 200, or null for any other status or a caught error. Each attempt also reports
	 * start, success or failure to analytics.
	 */
	private String executeRequest(HttpGet httpRequest) {
		int timeout = 5000;
		String content = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams()
					.setParameter("http.connection.timeout", timeout);
			httpClient.getParams().setParameter("http.socket.timeout", timeout);
			if (folderMode) {
				MobclickAgent.onEvent(context,
						"folder_recommend_request_start");
			} else {
				MobclickAgent.onEvent(context,
						"recommend_request_start");
			}
			DeviceUtils
					.sendRecommendEvent(context, "null",
							"1",
							folderMode ? DeviceUtils
									.nullToDisplayString(folderType) : "1");
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				content = EntityUtils.toString(entity, "UTF-8");
				if (folderMode) {
					MobclickAgent.onEvent(context,
							"folder_recommend_request_success");
				} else {
					MobclickAgent.onEvent(context,
							"recommend_request_success");
				}
				DeviceUtils.sendRecommendEvent(context, "null",
						"2",
						folderMode ? DeviceUtils
								.nullToDisplayString(folderType) : "1");
			} else {// 服务器返回错误状态码
				if (this.context != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("fail_reason", "network_error:"
							+ httpResponse.getStatusLine()
									.getStatusCode());
					if (folderMode) {
						MobclickAgent.onEvent(context,
							"folder_recommend_request_fail", map);
					} else {
						MobclickAgent.onEvent(context,
								"recommend_request_fail", map);
					}
					DeviceUtils
							.sendRecommendEvent(context, "null",
									"3",
									folderMode ? DeviceUtils
											.nullToDisplayString(folderType)
											: "1");
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (folderMode) {
				MobclickAgent.onEvent(context,
					"folder_recommend_request_fail", "unknown");
			} else {
				MobclickAgent.onEvent(context,
						"recommend_request_fail", "unknown");
			}
			// 未知错误
			DeviceUtils.sendRecommendEvent(context, "null",
					"3",
					folderMode ? DeviceUtils
							.nullToDisplayString(folderType) : "1");
			return null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (folderMode) {
				MobclickAgent.onEvent(context,
					"folder_recommend_request_fail", "unknown");
			} else {
				MobclickAgent.onEvent(context,
						"recommend_request_fail", "unknown");
			}
			// 未知错误
			DeviceUtils.sendRecommendEvent(context, "null",
					"3",
					folderMode ? DeviceUtils
							.nullToDisplayString(folderType) : "1");
			return null;
		} catch (Exception e) {
			// This also catches IOException from execute and from reading the body, and handles it
			// the same way as the two catches above.
			e.printStackTrace();
			if (folderMode) {
				MobclickAgent.onEvent(context,
					"folder_recommend_request_fail", "unknown");
			} else {
				MobclickAgent.onEvent(context,
						"recommend_request_fail", "unknown");
			}
			// 未知错误
			DeviceUtils.sendRecommendEvent(context, "null",
					"3",
					folderMode ? DeviceUtils
							.nullToDisplayString(folderType) : "1");
			return null;
		} finally {
			// 释放资源
			if (httpRequest != null) {
				// Runs after the body has already been read into content, so aborting here does
				// not lose the result.
				httpRequest.abort();
			}
		}
		return content;
	}

	/**
	 * Downloads and decodes one thumbnail, storing it on app only when decoding succeeds. The
	 * returned bitmap is null for a null URL, a non-200 status or a caught error; the caller
	 * ignores it and relies on setThumbnail.
	 */
	private static Bitmap loadThumbnail(RecommendApp2 app, String iconUrl) {
		Bitmap thumbnail = null;
		if (iconUrl == null) {
			return null;
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(iconUrl);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				if (data == null) {
					return null;
				}
				thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (thumbnail != null) {
					app.setThumbnail(thumbnail);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			// Shuts down this call's own client on every path, including the early return.
			client.getConnectionManager()
					.shutdown();
		}
		return thumbnail;
	}
}
