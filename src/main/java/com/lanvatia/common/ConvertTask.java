/*
 * Turns an in-memory audio buffer into an MP3 file next to a .wav path. run writes the buffer to a
 * temporary .lame file, encodes that file to MP3, and deletes the temporary file in finally, even
 * when a step throws.
 */
package com.lanvatia.common;

import com.zc.RecordDemo.Mp3Conveter;

import java.io.File;
import java.io.RandomAccessFile;

public class ConvertTask implements Runnable {
	private String wavPath;
	private String convertedWavPath;
	private String mp3Path;
	private byte[] totalBuffer;
	
	public ConvertTask(String wavPath, byte[] totalBuffer) {
		this.wavPath = wavPath;
		this.totalBuffer = totalBuffer;
		// Drops the last four characters, so /x/rec.wav becomes /x/rec.mp3.
		mp3Path = wavPath.substring(0, wavPath.length() -4) + ".mp3";
		convertedWavPath = wavPath + ".lame";
	}

	@Override
	public void run() {
		try {
			RandomAccessFile fWav4lame = AiUtil.fopen(convertedWavPath);
			AiUtil.fwrite4lame(fWav4lame, totalBuffer, 0, totalBuffer.length);
			AiUtil.fclose(fWav4lame);
			Mp3Conveter.initEncoderDefault();
			Mp3Conveter.encodeFile(convertedWavPath, mp3Path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			File f = new File(convertedWavPath);
			if(f.exists()) {
				f.delete();
			}
		}
	}

}
