/*
 * Moves GlobalUtil's shared value map through GlobalUtil's conversions. saveBeanToDb and
 * getBeanFromDb work through DbUtil on the caller's thread and call back before returning.
 * getBeanFromWeb posts its requests on a new thread and calls back later on the main thread.
 * Records are keyed by BaseApplication's resident uuid, so the application must already exist.
 */
package net.dalrivan.app.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dalrivan.application.BaseApplication;
import net.dalrivan.sqlite.Data;
import net.dalrivan.util.GlobalUtil;

/**
 * Moves the shared value map to and from the database and the server as protocol XML.
 */
public class BeanUtil {
	private static final String TAG = "BeanUtil";
	/** The manifest meta-data that holds the server's address. */
	private static final String SERVER_URL = "net.dalrivan.SERVER_URL";

	private static BeanUtil mInstance = new BeanUtil();

	public static BeanUtil getInstance() {
		return mInstance;
	}

	public interface OnResultFromDb {
		void onResult(List<String> listBean, boolean isSucc);
	}

	public interface OnResultSaveToDb {
		void onResult(List<SaveToDbResult> listBean, boolean isSucc);
	}

	public interface OnResultFromWeb {
		void onResult(List<String> listBean, boolean isSucc);
	}

	public static class SaveToDbResult {
		public boolean isAdd;
		public String residentUuid;
		public String dataUuid;
		public String bean;

		public SaveToDbResult(boolean isAdd, String residentUuid, String dataUuid, String bean) {
			this.isAdd = isAdd;
			this.residentUuid = residentUuid;
			this.dataUuid = dataUuid;
			this.bean = bean;
		}
	}

	/**
	 * Fills each class's template from the shared map and stores it for the current resident: as
	 * a new record where its flag is true, over the newest record where it is false.
	 */
	public void saveBeanToDb(List<String> classNames, boolean[] isAdds, OnResultSaveToDb callback) {
		// Only non-null results are kept, so success below means every class was saved.
		List<SaveToDbResult> results = new ArrayList<SaveToDbResult>();
		try {
			// beans.get(i) is the body of classNames.get(i); a conversion failure skips the loop
			// and reports an empty list.
			List<String> beans = GlobalUtil.getInstance().convertValueToProtocolBody(classNames);
			String residentUuid = BaseApplication.getInstance().getResidentUuid();
			for (int i = 0; i < classNames.size(); i++) {
				// With the add flag the current time is used. Without it the newest record's own
				// edit time is passed on, and the current time again when none is stored.
				Data last = isAdds[i] ? null : DbUtil.queryLast(residentUuid, classNames.get(i));
				long editTime = last != null ? last.getLastEditTime() : new Date().getTime();
				SaveToDbResult result = DbUtil.saveBean(classNames.get(i), beans.get(i), editTime);
				if (result != null) {
					results.add(result);
				}
			}
		} catch (Exception e) {
			// Results saved before the failure stay in the list, so three classes failing at the
			// second give one result and false.
			Log.e(TAG, "保存到数据库出错", e);
		}
		callback.onResult(results, results.size() == classNames.size());
	}

	/**
	 * Puts the newest stored bean of each class into the shared map.
	 */
	public void getBeanFromDb(List<String> classNames, OnResultFromDb callback) {
		List<String> beans = new ArrayList<String>();
		String residentUuid = BaseApplication.getInstance().getResidentUuid();
		for (String className : classNames) {
			// Classes with nothing stored are skipped, so beans no longer lines up with classNames
			// by index.
			Data data = DbUtil.queryLast(residentUuid, className);
			if (data != null) {
				beans.add(data.getBean());
			}
		}
		try {
			GlobalUtil.getInstance().convertProtocolBodyToValue(beans);
		} catch (Exception e) {
			Log.e(TAG, "读取数据库数据出错", e);
			beans.clear();
		}
		// Success needs only one stored class; for example, two of three found gives true.
		callback.onResult(beans, !beans.isEmpty());
	}

	/**
	 * Sends each template's request, filled from the shared map, to the server off the main
	 * thread; the answers go into the shared map and to the callback on the main thread.
	 */
	public void getBeanFromWeb(List<String> templates, final OnResultFromWeb callback) {
		final List<String> requests;
		final String serverUrl;
		try {
			// Requests and the server address are made on the caller's thread; a manifest without
			// meta-data leaves metaData null, and the lookup throws into this catch.
			requests = GlobalUtil.getInstance().convertValueToProtocolRequest(templates);
			BaseApplication app = BaseApplication.getInstance();
			serverUrl = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(SERVER_URL);
		} catch (Exception e) {
			Log.e(TAG, "生成请求出错", e);
			callback.onResult(new ArrayList<String>(), false);
			return;
		}
		// Bound to the main looper here, so the map conversion and the callback both run on the
		// main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> responses = new ArrayList<String>();
				try {
					// Requests go out one after another in template order, and the answers keep
					// that order; one failure clears the answers already received, so no partial
					// set is passed on.
					for (String request : requests) {
						responses.add(post(serverUrl, request));
					}
				} catch (Exception e) {
					Log.e(TAG, "访问服务器出错：" + serverUrl, e);
					responses.clear();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean isSucc = !responses.isEmpty();
						try {
							GlobalUtil.getInstance().convertProtocolResponseToValue(responses);
						} catch (Exception e) {
							Log.e(TAG, "解析应答出错", e);
							isSucc = false;
						}
						callback.onResult(responses, isSucc);
					}
				});
			}
		}).start();
	}

	/**
	 * Blocking POST of the UTF-8 XML that returns the whole body; Android forbids network calls on
	 * the main thread, hence the worker thread.
	 */
	private static String post(String serverUrl, String xml) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(xml.getBytes("utf-8"));
			out.close();
			// An error status makes getInputStream throw, which the caller counts as a failed
			// request.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("utf-8");
		} finally {
			connection.disconnect();
		}
	}
}
