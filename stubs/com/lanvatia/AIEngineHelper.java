// Stand-in for the engine maker's licence server (it always refuses) and its resource extractor.
package com.lanvatia;

import android.content.Context;

import com.lanvatia.common.AiUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AIEngineHelper
{
	public static String getSerialNumber(Context context, JSONObject params)
	{
		return "{\"errId\":403,\"error\":" + JSONObject.quote("no licence for appKey " + params.optString("appKey")) + "}";
	}
	
	// Copies assets/<name> into the app's files once (with unzip, unpacks it there instead) and returns its path.
	public static String extractResourceOnce(Context context, String name, boolean unzip)
	{
		if (unzip)
		{
			File dir = AiUtil.unzipFile(context, name);
			return dir == null ? null : dir.getAbsolutePath();
		}
		File file = new File(context.getFilesDir(), name);
		if (!file.exists())
		{
			try (InputStream in = context.getAssets().open(name))
			{
				AiUtil.writeToFile(file, in);
			}
			catch (IOException e)
			{
				file.delete();
				return null;
			}
		}
		return file.getAbsolutePath();
	}
}
