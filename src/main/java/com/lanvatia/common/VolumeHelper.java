/*
 * Computes a loudness level in decibels from 16-bit samples, as 10·log10 of the mean squared
 * amplitude. An all-zero buffer gives negative infinity.
 */
package com.lanvatia.common;

public class VolumeHelper {
	@SuppressWarnings("unused")
	private static final String TAG=VolumeHelper.class.getCanonicalName();
	
	public static double getVolume(byte[] buffer, int offset) {
		double v=0;
		for(int i=0; i<buffer.length; i+=2)
		{
			// Reads a little-endian sample. Bytes {100, 0} with offset 2 give v = 10000, and
			// 10·log10(10000/1) = 40.
			int	s=(buffer[i]&0xFF)+((buffer[i+1]&0xFF)<<8);
			if(s >= 0x8000)
				s=0xFFFF-s;
			v+=Math.abs(s)*Math.abs(s);
		}
		return Math.log10(v/(offset/2))*10;
	}
	
	public static double getVolume(short[] buffer, int offset) {
		double v=0;
		for(int i=0; i<buffer.length; i++)
		{
			int	s=buffer[i];
			v+=Math.abs(s)*Math.abs(s);
		}
		return Math.log10(v/offset)*10;

	}
	
}
