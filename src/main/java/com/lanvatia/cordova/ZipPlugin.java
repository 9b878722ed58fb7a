/*
 * A Cordova plugin with three file actions. It zips the .mp3 recordings in the app's external
 * "record" directory, measures a directory's size in megabytes, and deletes the plain files
 * directly inside a folder. execute saves each callback in its own static field and runs the
 * action on the calling thread. The helpers reach the callback through those fields, so getDirSize
 * can send an error on its own while it recurses.
 */
package com.lanvatia.cordova;

import android.os.Environment;
import android.util.Log;

import com.lanvatia.zip.ZipAudio;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZipPlugin extends CordovaPlugin {

    private static final String TAG = ZipPlugin.class.getCanonicalName();

    public static final String ZIP = "zip";
    public static final String GET_DIR_TOTAL_SIZE = "getDirTotalSize";

    public static final String DEL_FOLDER = "delFolder";

    /**
     * These fields are static, so each new call of an action replaces the previous callback for
     * that action.
     */
    public static CallbackContext cb_zip;
    public static CallbackContext cb_getDirTotalSize;
    public static CallbackContext cb_delFolder;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext cb) throws JSONException {
        super.execute(action, args, cb);

        if (ZIP.equals(action)) {
            cb_zip = cb;
            zip(args);
        } else if (GET_DIR_TOTAL_SIZE.equals(action)) {
            cb_getDirTotalSize = cb;
            getDirTotalSize(args);
        } else if (DEL_FOLDER.equals(action)) {
            cb_delFolder = cb;
            delFolder(args);
        }
        // Unknown actions still return true and receive no reply.
        return true;
    }

    private void delFolder(JSONArray args) {
        try {
            JSONObject obj = args.getJSONObject(0);
            // A missing or null "path" skips deletion but still reports success.
            if (obj != null && !obj.isNull("path")) {
                String folderPath = obj.getString("path");
                delAllFile(folderPath);
            }
            cb_delFolder.success();
        } catch (Exception e) {
            e.printStackTrace();
            cb_delFolder.error(e.getMessage());
        }
    }

    /**
     * 删除指定文件夹下的所有文件（不含子目录）
     *
     * @param path 文件夹完整绝对路径
     */
    private void delAllFile(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        if (!file.exists()) {
            Log.i(TAG, "不存在");
            return;
        }
        if (!file.isDirectory()) {
            Log.i(TAG, "不是目录");
            return;
        }
        // Only names at the first level are listed. The isFile test skips subdirectories, so
        // nothing deeper is deleted.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            temp = new File(file, tempList[i]);
            if (temp.exists() && temp.isFile()) {
                Log.i(TAG, temp.getPath());
                temp.delete();
            }
        }
    }

    private void getDirTotalSize(JSONArray args) {
        try {
            String path = ((JSONObject) args.get(0)).getString("path");
            File dir = new File(URI.create(path));
            // The MB total is rounded half-up to two decimals. For example, 1.2371 becomes 1.24
            // and 0.004 becomes 0.0.
            double totalSize = new BigDecimal(getDirSize(dir)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Success is sent only when dir exists. Otherwise getDirSize has already sent the
            // error on the same callback.
            if (dir.exists()) {
                cb_getDirTotalSize.success("" + totalSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cb_getDirTotalSize.error("json error");
        }
    }

    /**
     * 得到文件或文件夹的大小，单位 MB
     */
    private double getDirSize(File file) {
        // The method recursively adds up file lengths converted to MB. A 3,145,728-byte file gives
        // 3,145,728 / 1024 / 1024 = 3.0. A directory counts only through the files inside it.
        double dirSize = 0.0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                for (File f : children) {
                    dirSize += getDirSize(f);
                }
            } else {
                dirSize = (double) file.length()/1024/1024;
            }
        } else {
            // A path that does not exist adds 0 and sends an error on the shared
            // cb_getDirTotalSize callback.
            cb_getDirTotalSize.error("file or dir not exists");
        }
        return dirSize;
    }

    private void zip(JSONArray args) {
        String state = Environment.getExternalStorageState();
        // Zipping is attempted only while external storage is mounted. Every other state ends in
        // the "storage not mounted" error.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //获取app私有区目录
            File targetDir = cordova.getActivity().getExternalFilesDir("record");
            if (targetDir.exists()) {
                if (targetDir.isDirectory()) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("name", "audioZip.zip");
                        JSONArray entryList = new JSONArray();
                        File[] files = targetDir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            Log.d(TAG + " i:" + i, files[i].getName());

                            // The extension match is case-sensitive, so "a.MP3" is not included.
                            if (getFileExtension(files[i].getName()).equals("mp3")) {//仅压缩mp3文件
                                JSONObject tmpPath = new JSONObject();
                                tmpPath.put("path", targetDir.toString() + "/" + files[i].getName());
                                entryList.put(tmpPath);
                            }
                        }
                        // The archive is built only when at least one .mp3 entry was found.
                        if (entryList.length() > 0) {
                            params.put("entries", entryList);
                            Log.d(TAG + " params:", params.toString());
                            ZipAudio zipObj = new ZipAudio();

                            //开始压缩
                            Log.d(TAG + " zip  res===", zipObj.zip(params, targetDir.toString(), cordova.getActivity()).toString());
                            cb_zip.success();
                        } else {
                            cb_zip.error("no .mp3 files");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cb_zip.error("json error");
                    } catch (IOException e) {
                        e.printStackTrace();
                        cb_zip.error("io error");
                    }
                } else {
                    cb_zip.error("not dir");
                }
            } else {
                cb_zip.error("dir not exists");
            }
        } else {
            cb_zip.error("storage not mounted");
        }
    }

    /**
     * 得到文件的后缀名
     *
     * @param fileName 含后缀的文件名
     * @return 文件后缀名
     */
    private String getFileExtension(String fileName) {
        // Returns the text after the last dot, or "" when there is no dot or the last dot is the
        // first character. For example, "song.mp3" gives "mp3", "a.b.mp3" gives "mp3", ".mp3"
        // gives "" and "noext" gives "".
        return fileName.lastIndexOf(".") == -1 || fileName.lastIndexOf(".") == 0 ? "" : fileName.substring(fileName.lastIndexOf(".") + 1);
    }
}
