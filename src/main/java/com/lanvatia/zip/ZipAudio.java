/*
 * Zips files listed by path in JSON into one archive under a given directory, and deletes listed
 * files with a status for each. Callers share one instance from getInstance, and both methods
 * synchronize on it, so they never run at once. The archive path must resolve inside the directory
 * before any old archive is replaced.
 */
package com.lanvatia.zip;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZipAudio {

	/**
	 * The holder class loads only on the first getInstance call, so the instance is created lazily
	 * and just once.
	 */
	private static class SingletonHolder {  
        private static final ZipAudio INSTANCE = new ZipAudio();  
    } 
	public static final ZipAudio getInstance() {  
        return SingletonHolder.INSTANCE;  
    }

	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/audio2 passing as inside
		// /data/audio.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	/**
	 * 打包文件
	 */
	public synchronized JSONObject zip(JSONObject args, String dirPrefix,
			Activity act) throws JSONException, IOException {
		File dirf = new File(dirPrefix);
		if (!dirf.exists()) {
			dirf.mkdirs();
		}
		String name = args.getString("name");
		JSONArray entries = args.getJSONArray("entries");

		Collection<File> col = new ArrayList<File>();
		for (int i = 0; i < entries.length(); i++) {
			File f = new File(entries.getJSONObject(i).getString("path"));
			col.add(f);
		}

		JSONObject rv = new JSONObject();
		rv.put("path", dirPrefix + "/" + name);

		File zipFile = new File(dirPrefix + "/" + name);
		// A name like "../x.zip" resolves outside dirPrefix and is rejected here, before anything
		// is deleted.
		if (!isInside(new File(dirPrefix + "/"), zipFile)) {
			throw new IOException("Invalid zip file name: " + name);
		}
		if (zipFile.exists()) {
			zipFile.delete();
		}
		ZipUtil.zipFiles(col, zipFile, "audio zip files");

		return rv;
	}

	/**
	 * 删除文件
	 */
	public synchronized JSONArray deleteFile(JSONObject args, Activity act)
			throws JSONException, IOException {
		JSONArray entries = args.getJSONArray("entries");
		String[] statuses = new String[entries.length()];

		JSONArray rv = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject item = new JSONObject();

			File f = new File(entries.getJSONObject(i).getString("path"));
			item.put("path", f.getAbsolutePath());
			// A missing path is reported as "failed" without delete being called.
			if (f.exists() && f.delete()) {
				statuses[i] = "success";
			} else {
				statuses[i] = "failed";
			}
			item.put("status", statuses[i]);
			rv.put(item);
		}
		return rv;
	}
}
