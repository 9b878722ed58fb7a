// Stand-in for the engine maker's licence server (it always refuses) and its resource extractor.
package com.lanvatia;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class AIEngineHelper
{
	public static String getSerialNumber(Context context, JSONObject params)
	{
		return "{\"errId\":403,\"error\":" + JSONObject.quote("no licence for appKey " + params.optString("appKey")) + "}";
	}
	
	// Copies assets/<name> into the app's files once (with unzip, also unpacks it beside the copy) and returns the copy's path.
	public static String extractResourceOnce(Context context, String name, boolean unzip)
	{
		File file = new File(context.getFilesDir(), name);
		File part = new File(file.getPath() + ".part");
		try
		{
			if (!file.exists())
			{
				try (InputStream in = context.getAssets().open(name))
				{
					write(in, part);
				}
				if (unzip)
				{
					unzip(part, file.getParentFile());
				}
				if (!part.renameTo(file))
				{
					return null;
				}
			}
			return file.getAbsolutePath();
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	private static void unzip(File zipFile, File dir) throws IOException
	{
		String root = dir.getCanonicalPath() + File.separator;
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile)))
		{
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
			{
				File out = new File(dir, e.getName());
				if (!out.getCanonicalPath().startsWith(root))
					throw new IOException("entry outside its folder: " + e.getName());
				if (e.isDirectory())
					out.mkdirs();
				else
					write(zip, out);
			}
		}
	}
	
	private static void write(InputStream in, File to) throws IOException
	{
		to.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(to))
		{
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
	}
}
