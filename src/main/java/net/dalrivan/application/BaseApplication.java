/*
 * On create, publishes the instance for getInstance, copies the bundled resources and templates
 * into the files folder, then hands ResourcesFactory the two resource files. Other code reaches
 * the app through getInstance, so it works only after onCreate. Templates and the resident uuid
 * are read from here on demand.
 */
package net.dalrivan.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import net.dalrivan.util.ResourcesFactory;

/**
 * The app: on create it copies the data files shipped in the assets into its files folder and
 * loads the string arrays and widgets from there.
 */
public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";
	private static final String RESOURCES_DIR = "resources";
	private static final String TEMPLATES_DIR = "templates";
	private static final String KEY_RESIDENT_UUID = "resident_uuid";

	private static BaseApplication mInstance;

	public static BaseApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so later code, such as the database helper, can reach the app through
		// getInstance.
		mInstance = this;
		try {
			copyAssets(RESOURCES_DIR);
			copyAssets(TEMPLATES_DIR);
		} catch (IOException e) {
			// A failed copy is only logged; loading then uses whatever files the folder already
			// holds.
			Log.e(TAG, "复制数据文件出错", e);
		}
		File resourcesDir = new File(getFilesDir(), RESOURCES_DIR);
		ResourcesFactory.readFile(this, new File(resourcesDir, "string_arrays.xml").getPath(),
				new File(resourcesDir, "widgets.xml").getPath());
	}

	/**
	 * Writes every file of the asset folder over its copy in the files folder, so each start
	 * replaces local edits.
	 */
	private void copyAssets(String dir) throws IOException {
		AssetManager assets = getAssets();
		File outDir = new File(getFilesDir(), dir);
		outDir.mkdirs();
		byte[] buffer = new byte[8192];
		for (String name : assets.list(dir)) {
			InputStream in = assets.open(dir + "/" + name);
			OutputStream out = new FileOutputStream(new File(outDir, name));
			try {
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		}
	}

	/**
	 * The folder of the protocol templates, ending in "/".
	 */
	public String getTemplateXmlDir() {
		return new File(getFilesDir(), TEMPLATES_DIR).getPath() + "/";
	}

	/**
	 * The current resident's uuid, made on first use and kept in the preferences.
	 */
	public String getResidentUuid() {
		SharedPreferences preferences = getSharedPreferences(TAG, MODE_PRIVATE);
		String uuid = preferences.getString(KEY_RESIDENT_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the uuid is kept even if the process ends right
			// after; later calls return the same value.
			preferences.edit().putString(KEY_RESIDENT_UUID, uuid).commit();
		}
		return uuid;
	}
}
