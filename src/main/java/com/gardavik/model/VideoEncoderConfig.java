/*
 * Chooses x264 encoder settings for a capture mode from device facts: core count and maximum
 * frequency read from sysfs, screen size, model, and the quality chosen in shared preferences.
 * configure is the entry point and reads mode, h264Width and h264Height, so setMode and the size
 * setters must run first. Local and small modes always compute a preset. Broadcast mode reuses the
 * settings saved in SharedPreferences when their stored resolution matches, or else computes and
 * saves a preset; it then posts the device facts to a server whose reply can replace and re-save
 * every setting. The getters then hand the chosen values to the encoder.
 */
package com.gardavik.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.gardavik.image.FileUtils;
import com.gardavik.image.ResourceProvider;
import com.gardavik.http.AuthHttpClient;

public final class VideoEncoderConfig {

	private Context context;
	/**
	 * Frame rate given to the encoder. configure sets 25 for local and broadcast and 10 for small,
	 * and stored or server values can replace it in broadcast mode.
	 */
	private int yuvFps = 25;
	/**
	 * These encoder fields start at 0 or null and are filled by applyQualityPreset, by stored
	 * preferences or by the server reply; each getter returns whatever the last of these set.
	 */
	private int h264GopSize;
	private int h264MaxBframe;
	private int h264Threads;
	private int h264Qpmax;
	private int h264Qpmin;	
	private String h264Tune;
	private String h264IdcLevel;
	private String h264Profile;
	private String h264Preset;
	private int h264Bitrate;
	private String h264Ratetol;
	private int h264Width;
	private int h264Height;
	private String h264Other;
	
	/**
	 * Only stored and uploaded by this class; configure sets it to 10 whenever it computes a
	 * preset for broadcast or small mode.
	 */
	private int lightSensor;

	/**
	 * Values that setMode accepts, with broadcast (0) the default; any other value makes configure
	 * select no preset at all.
	 */
	private static final int LOCAL_CAPTURE = 1;
	private static final int BROADCAST_CAPTURE = 0;
	private static final int SMALL_CAPTURE = 2;

	private int mode = BROADCAST_CAPTURE;

	/**
	 * Cached device facts: 0 in cpuMaxFreq or coreCount means "not read yet", so each is read
	 * again only while it is not positive.
	 */
	private long cpuMaxFreq;
	private int coreCount;
	private String deviceModel;
	/**
	 * Built in configure as width_height, for example "640_480", and saved with the settings so
	 * that a later configure can tell whether they still fit the frame size.
	 */
	private String resolution;
	private int screenWidth;
	private int screenHeight;
	private String cpuType;

	public VideoEncoderConfig(Context context) {
		this.context = context;
	}

	/**
	 * Sets the encoder fields by a nested choice: mode, then the quality preference (local and
	 * broadcast only), then core count, then the maximum frequency in the kHz units of
	 * cpuinfo_max_freq. In local and broadcast modes, 4 cores and any count not listed, including
	 * 0 or 8, take the default branch. Fields that a branch does not set keep their earlier
	 * values. A stored quality that is not a number makes Integer.parseInt throw out of configure,
	 * and a number outside 0 to 2 sets nothing.
	 */
	private void applyQualityPreset(int mode, SharedPreferences sharedPref) {

		// Both reads are cached, so only the first call touches the filesystem.
		int cpuCoreCount = getCoreCount();
		long cpuMaxFreq = readCpuMaxFrequency();

		if (mode == LOCAL_CAPTURE) {

			// The quality is stored as text with default "1"; for example "2" selects the 2048
			// buffer case below.
			String qualityStr = sharedPref.getString("local_video_quality", "1");
			int quality = Integer.parseInt(qualityStr);
			
			// Local qualities 0 and 2 set only h264Other and h264Preset. Only the default-core
			// branch of quality 1 fills the full set, so in the other branches the remaining
			// fields stay as they were, 0 or null on a new object.
			switch (quality) {
			case 0:
				h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256";
				switch (cpuCoreCount) {
				case 1:
					// Both frequency branches here choose the same preset.
					if (cpuMaxFreq <= 1300000) {
						h264Preset = "ultrafast";
					} else if (cpuMaxFreq > 1300000) {
						h264Preset = "ultrafast";
					}
					break;
				case 2:
					if (cpuMaxFreq <= 1300000) {
						h264Preset = "veryfast";
					} else if (cpuMaxFreq > 1300000) {
						h264Preset = "fast";
					}
					break;
				case 4:
				default:
					h264Preset = "medium";
					break;
				}
				break;
			case 1:
				h264Other = "crf=23:vbv-bufsize=384:vbv-maxrate=384:me=umh:merange=24:deblock=1,1";
				switch (cpuCoreCount) {
				case 1:
					if (cpuMaxFreq <= 1300000) {
						h264Preset = "ultrafast";
					} else if (cpuMaxFreq > 1300000) {
						h264Preset = "superfast";
					}
					break;
				case 2:
					if (cpuMaxFreq <= 1300000) {
						h264Preset = "superfast";
					} else if (cpuMaxFreq > 1300000 && cpuMaxFreq <= 1500000) {
						h264Preset = "veryfast";
					} else if (cpuMaxFreq > 1500000) {
						h264Preset = "faster";
					}
					break;
				case 4:
				default:
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "faster";
					h264Tune = "zerolatency";
					h264MaxBframe = 3;
					h264Threads = 4;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "10";
					// Above 1500000 the longer option string replaces the one set at the start of
					// this quality case.
					if(cpuMaxFreq > 1500000)
						h264Other = "crf=23:vbv-bufsize=384:vbv-maxrate=384:psy-rd=0.2,0:deblock=1,1:me=umh:subme=8:merange=24";
					break;
				}
				break;
			case 2:
				h264Other = "crf=20:vbv-bufsize=2048:vbv-maxrate=2048";
				switch (cpuCoreCount) {
				case 1:
					if (cpuMaxFreq <= 1300000) {
						h264Preset = "ultrafast";
					} else if (cpuMaxFreq > 1300000) {
						h264Preset = "superfast";
					}
					break;
				case 2:
					if (cpuMaxFreq <= 1300000) {
						h264Preset = "ultrafast";
					} else if (cpuMaxFreq > 1300000) {
						h264Preset = "superfast";
					}
					break;
				case 4:
				default:
					h264Preset = "superfast";
					break;
				}
			}
		} else if (mode == BROADCAST_CAPTURE) {
			
			// Each broadcast quality 0, 1 and 2 sets every encoder field in every branch, so the
			// result does not depend on earlier values. Bitrate follows quality: 192, 256 and 512.
			// Example: quality "1" with 2 cores at 1400000 falls in the middle band, which gives
			// veryfast, 2 threads, 3 B-frames and bitrate 256.
			String qualityStr = sharedPref.getString("broadcast_video_quality", "1");
			int quality = Integer.parseInt(qualityStr);
			
			switch (quality) {
			case 0:
				switch (cpuCoreCount) {
				case 1:
					if (cpuMaxFreq <= 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "ultrafast";
						h264Tune = "zerolatency";
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 192;
						h264Ratetol = "10";
						h264Other = "crf=20:vbv-bufsize=160:vbv-maxrate=192:psy-rd=0.2,0:deblock=1,1:me=hex:subme=7:merange=16";
					} else if (cpuMaxFreq > 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "ultrafast";
						h264Tune = "zerolatency";
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 192;
						h264Ratetol = "10";
						h264Other = "crf=18:vbv-bufsize=160:vbv-maxrate=192:psy-rd=0.2,0:me=umh:subme=8:merange=20:trellis=1";
					}
					break;
				case 2:
					if (cpuMaxFreq <= 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "veryfast";
						h264Tune = "zerolatency";
						h264MaxBframe = 3;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 192;
						h264Ratetol = "10";
						h264Other = "crf=20:vbv-bufsize=160:vbv-maxrate=192:psy-rd=0.2,0:me=umh:subme=8:merange=24:trellis=1";
					} else if (cpuMaxFreq > 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "fast";
						h264Tune = "zerolatency";
						h264MaxBframe = 3;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 192;
						h264Ratetol = "10";
						h264Other = "crf=20:vbv-bufsize=64:vbv-maxrate=128:psy-rd=0.2,0:me=tesa:subme=8:merange=24:trellis=1";
					}
					break;						
				case 4:
				default:					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "medium";
					h264Tune = "zerolatency";
					h264MaxBframe = 3;
					h264Threads = 4;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 192;
					h264Ratetol = "10";
					h264Other = "crf=20:vbv-bufsize=64:vbv-maxrate=128:psy-rd=0.2,0:me=tesa:subme=8:merange=24:trellis=1";
					
					break;
				}
				
				break;
			case 1:
				switch (cpuCoreCount) {
				case 1:
					if (cpuMaxFreq <= 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "ultrafast";
						h264Tune = "zerolatency";
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 256;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
					} else if (cpuMaxFreq > 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "superfast";
						h264Tune = "zerolatency";
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 256;
						// Ratetol is "20" only here and in the matching single-core small-capture
						// branch; every other branch uses "10".
						h264Ratetol = "20";
						h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
					}
					break;						
				case 2:
					if (cpuMaxFreq <= 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "superfast";
						h264Tune = "zerolatency";
						h264MaxBframe = 3;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 256;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
					} else if (cpuMaxFreq > 1300000 && cpuMaxFreq <= 1500000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "veryfast";
						h264Tune = "zerolatency";
						h264MaxBframe = 3;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 256;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
					} else if (cpuMaxFreq > 1500000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "faster";
						h264Tune = "zerolatency";
						// This top band sets B-frames to 0, while the two slower two-core bands
						// keep 3.
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 256;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
					}
					break;						
				case 4:
				default:
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "fast";
					h264Tune = "zerolatency";
					h264MaxBframe = 3;
					h264Threads = 4;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "10";
					h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1:me=umh:subme=8:merange=24";
					break;
				}
				
				break;
			case 2:
				switch (cpuCoreCount) {
				case 1:
					if (cpuMaxFreq <= 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "ultrafast";
						h264Tune = "zerolatency";
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 512;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=512:vbv-maxrate=512:cabac";
					} else if (cpuMaxFreq > 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "superfast";
						h264Tune = "zerolatency";
						h264MaxBframe = 3;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 512;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=512:vbv-maxrate=512:cabac";
					}
					break;						
				case 2:
					if (cpuMaxFreq <= 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "ultrafast";
						h264Tune = "zerolatency";
						h264MaxBframe = 0;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 512;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=512:vbv-maxrate=512:cabac";
					} else if (cpuMaxFreq > 1300000) {
						
						h264Profile = "baseline";
						h264IdcLevel = "1.3";
						h264Preset = "superfast";
						h264Tune = "zerolatency";
						h264MaxBframe = 3;
						h264Threads = 2;
						h264GopSize = 12;
						h264Qpmax = 41;
						h264Qpmin = 10;
						h264Bitrate = 512;
						h264Ratetol = "10";
						h264Other = "crf=23:vbv-bufsize=512:vbv-maxrate=512";
					}
					break;
				case 4:
				default:					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "veryfast";
					h264Tune = "zerolatency";
					h264MaxBframe = 3;
					h264Threads = 4;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 512;
					h264Ratetol = "10";
					h264Other = "crf=23:vbv-bufsize=512:vbv-maxrate=512";					
					break;
				}
				
				break;
			}
			
		} else if (mode == SMALL_CAPTURE) {
			// Small mode ignores the quality preference and, unlike the other modes, has no
			// default branch: a core count other than 1, 2 or 4, such as 8 or 0, sets nothing and
			// leaves every field as before.
			switch (cpuCoreCount) {
			case 1:
				if (cpuMaxFreq <= 1300000) {
					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "ultrafast";
					h264Tune = "zerolatency";
					h264MaxBframe = 0;
					h264Threads = 2;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "10";
					h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
				} else if (cpuMaxFreq > 1300000) {
					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "superfast";
					h264Tune = "zerolatency";
					h264MaxBframe = 0;
					h264Threads = 2;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "20";
					h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
				}
				break;						
			case 2:
				if (cpuMaxFreq <= 1300000) {
					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "superfast";
					h264Tune = "zerolatency";
					h264MaxBframe = 3;
					h264Threads = 2;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "10";
					h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
				} else if (cpuMaxFreq > 1300000 && cpuMaxFreq <= 1500000) {
					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "veryfast";
					h264Tune = "zerolatency";
					h264MaxBframe = 3;
					h264Threads = 2;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "10";
					h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
				} else if (cpuMaxFreq > 1500000) {
					
					h264Profile = "baseline";
					h264IdcLevel = "1.3";
					h264Preset = "faster";
					h264Tune = "zerolatency";
					h264MaxBframe = 0;
					h264Threads = 2;
					h264GopSize = 12;
					h264Qpmax = 41;
					h264Qpmin = 10;
					h264Bitrate = 256;
					h264Ratetol = "10";
					h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1";
				}
				break;						
			case 4:
				h264Profile = "baseline";
				h264IdcLevel = "1.3";
				h264Preset = "fast";
				h264Tune = "zerolatency";
				h264MaxBframe = 3;
				h264Threads = 4;
				h264GopSize = 12;
				h264Qpmax = 41;
				h264Qpmin = 10;
				h264Bitrate = 256;
				h264Ratetol = "10";
		
				h264Other = "crf=23:vbv-bufsize=256:vbv-maxrate=256:psy-rd=0.2,0:deblock=1,1:me=umh:subme=8:merange=24";
				break;
			}
		}			

	}

	/**
	 * Reads the kernel's maximum frequency for cpu0 once and caches it. "1512000\n" is read as 8
	 * bytes, and readLen - 1 drops the newline, so the 7 digits parse as 1512000.
	 */
	private long readCpuMaxFrequency() {
		if (cpuMaxFreq <= 0) {
			// Stored before the read, so a missing file also leaves 500000.
			cpuMaxFreq = 500000;
			
			try {
				File freqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
				if (freqFile.exists()) {
					
					byte[] buffer = new byte[20];
					FileInputStream inputStream = new FileInputStream(freqFile);
					int readLen;
					try {
						readLen = inputStream.read(buffer);
					} finally {
						FileUtils.closeQuietly(inputStream);
					}
					// If the read returns -1 the length becomes negative and the String
					// constructor throws; the catch below then restores 500000.
					String freqStr = new String(buffer, 0, readLen - 1);
					cpuMaxFreq = Long.parseLong(freqStr);				
				}
			} catch (Exception e) {
				//parse error
				cpuMaxFreq = 500000;
			}
		}
		
		return cpuMaxFreq;
	}

	/**
	 * Counts the entries in /sys/devices/system/cpu that CpuDirFilter accepts, and caches the
	 * count. listFiles returns null when the directory cannot be listed; files.length then throws
	 * and the catch sets 1. A count of 0 is not cached, so it is read again on the next call, and
	 * applyQualityPreset treats 0 like its default branch.
	 */
	public final int getCoreCount() {
		if(coreCount <= 0) {
			try {
				// Get directory containing CPU info
				File dir = new File("/sys/devices/system/cpu/");
				// Filter to only list the devices we care about
				File[] files = dir.listFiles(new CpuDirFilter(this));
				// Return the number of cores (virtual CPU devices)
				
				coreCount = files.length;

			} catch (Exception e) {
				coreCount = 1;	
			}
		}
		
		return coreCount;
	}

	/**
	 * Returns {system total, process time} from /proc/stat and this process's own stat file, in
	 * the order CpuUsage.setCpuTimes expects. Entries not reached after an I/O failure stay 0. A
	 * malformed number throws NumberFormatException, which is not caught here.
	 */
	public static int[] readCpuTimes() {
		int[] ret = new int[2];
		FileReader cpuReader = null;
		FileReader processReader = null;

		int pid = android.os.Process.myPid();
		String cmd = "/proc/" + pid + "/stat";		
		
		try {

			cpuReader = new FileReader("/proc/stat");
			processReader = new FileReader(cmd);
			
			BufferedReader cpuBufferedReader = new BufferedReader(cpuReader);
			BufferedReader processBufferedReader = new BufferedReader(processReader);

			String cpuInfo = cpuBufferedReader.readLine();
			String processInfo = processBufferedReader.readLine();
			
			String[] cpuArray = cpuInfo.split("\\s+");
			String[] processArray = processInfo.split("\\s+");

			long cpuTotalTime = 0;
			// Index 0 of the first /proc/stat line is the "cpu" label, so indices 1 to 9 are the
			// nine counters that are summed.
			for (int i = 1; i < 10; i++) {
				long temp = Long.parseLong(cpuArray[i]);
				cpuTotalTime += temp;
			}
			// The total wraps at the int range; the difference between two samples stays correct.
			ret[0] = (int) cpuTotalTime;

			int processTime = 0;
			/*  Utime, Stime, CUtime, CStime */			
			for (int i = 13; i <= 16; i++) {
				// The whitespace split counts from zero, so indices 13 to 16 are the 14th to 17th
				// fields; each is parsed as an int.
				int temp = Integer.parseInt(processArray[i]);
				processTime += temp;
			}
			ret[1] = processTime;

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Both readers are closed in finally, even after a failure, and either may still be
			// null here.
			FileUtils.closeQuietly(cpuReader);
			FileUtils.closeQuietly(processReader);
		}

		return ret;
	}	

	public final int getYuvFps() {
		return yuvFps;
	}
	
	public final int getH264Bitrate() {
		return h264Bitrate;
	}

	/**
	 * Returns the text after the first colon-and-whitespace on the first line of /proc/cpuinfo and
	 * caches it in cpuType. Only I/O errors return null. A first line without ": " throws
	 * ArrayIndexOutOfBoundsException, and an empty file throws NullPointerException, both to the
	 * caller.
	 */
	private String readCpuType() {		
		try {
			FileReader fstream = new FileReader("/proc/cpuinfo");
			BufferedReader in = new BufferedReader(fstream);
			String cpuTypeStr;
			try {
				cpuTypeStr = in.readLine();
			} finally {
				FileUtils.closeQuietly(in);
			}
			
			cpuType = cpuTypeStr.split(":\\s+", 2)[1];	
			return cpuType;

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return null;
	}

	public final String getH264Preset() {
		return h264Preset;
	}
	
	public final String getH264Tune() {
		return h264Tune;
	}
	
	public final String getH264IdcLevel() {
		return h264IdcLevel;
	}
	
	public final String getH264Profile() {
		return h264Profile;
	}

	public final int getH264MaxBframe() {
		return h264MaxBframe;
	}
	
	public final int getH264GopSize() {
		return h264GopSize;
	}
	
	public final int getH264Threads() {
		return h264Threads;
	}
	
	public final int getH264Qpmax() {
		return h264Qpmax;
	}
	
	public final int getH264Qpmin() {
		return h264Qpmin;
	}
	
	public final int getH264Width() {
		return h264Width;
	}
	
	/**
	 * Must be set before configure, because the resolution key is built from this width; the
	 * height setter below follows the same rule.
	 */
	public final void setH264Width(int w) {
		h264Width = w;
	}
	
	public final int getH264Height() {
		return h264Height;
	}
	
	public final void setH264Height(int h) {
		this.h264Height = h;
	}
	
	public final String getH264Ratetol() {
		return h264Ratetol;
	}
	
	public final String getH264Other() {
		return h264Other;
	}
	
	/**
	 * Read only by configure. Callers pass the raw values 0, 1 or 2, since the mode constants are
	 * private.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Writes every setting under the same keys that configure reads back, plus the resolution that
	 * ties them to a frame size. commit writes synchronously before it returns.
	 */
	private void saveSettings(SharedPreferences sharedPref) {
		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putInt("light_sensor", lightSensor);

		editor.putInt("yuv_fps", yuvFps );
		editor.putInt("h264_gop_size", h264GopSize );
		editor.putInt("h264_max_bframe", h264MaxBframe );
		editor.putInt("h264_threads", h264Threads );
		editor.putInt("h264_qpmax", h264Qpmax );
		editor.putInt("h264_qpmin", h264Qpmin );
		
		editor.putString("h264_tune", h264Tune );
		editor.putString("h264_idc_level", h264IdcLevel );
		editor.putString("h264_profile", h264Profile );
		editor.putString("h264_preset", h264Preset );
		editor.putInt("h264_bitrate", h264Bitrate );
		
		editor.putInt("h264_width", h264Width );
		editor.putInt("h264_height", h264Height );
		editor.putString("h264_ratetol", h264Ratetol );
		
		editor.putString("h264_other", h264Other );
		
		editor.putString("resolution", resolution );
		
		editor.commit();
	}
	
	/**
	 * Posts model, resolution, screen size, CPU frequency, CPU type and core count as a UTF-8 form
	 * to the URL in ResourceProvider shared value 12, and blocks until the reply arrives. A 200
	 * reply whose JSON has a non-null h264_preset replaces every setting and saves it; missing int
	 * keys become 0 and missing string keys become null. Any other status, exception or missing
	 * preset returns false and leaves the fields as they were. configure ignores the return value.
	 */
	private boolean uploadSettings(SharedPreferences sharedPref) {
		// Refreshes screenWidth and screenHeight so that the posted size matches the current
		// display.
		readScreenSize(context);
		
		String servlet = (String) ResourceProvider.getSharedValue(12);
		HttpPost request = new HttpPost(servlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile.model", deviceModel));
		params.add(new BasicNameValuePair("mobile.resolution", resolution));		
		params.add(new BasicNameValuePair("mobile.width", String.valueOf(screenWidth)));
		params.add(new BasicNameValuePair("mobile.height", String.valueOf(screenHeight)));
		params.add(new BasicNameValuePair("mobile.cpu_frequency", String.valueOf(readCpuMaxFrequency())));
		// These calls run before the try block, so an exception from readCpuType escapes
		// uploadSettings and configure.
		params.add(new BasicNameValuePair("mobile.cpu_type", readCpuType()));
		params.add(new BasicNameValuePair("mobile.core_num", String.valueOf(getCoreCount())));
		

		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpClient = AuthHttpClient.getInstance();
			HttpResponse response = httpClient.execute(request);

			// A null response is checked before any use, and only status 200 is parsed.
			if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity()).trim();
				
				JSONObject json = new JSONObject(result);
				// A reply without h264_preset counts as "no configuration", and the current
				// settings are kept.
				if(json.isNull("h264_preset"))
					return false;
				
				lightSensor = json.optInt("light_sensor");
				
				// Unlike configure's stored-settings path, a missing yuv_fps here gives 0, not 25.
				yuvFps = json.optInt("yuv_fps");
				h264Preset = json.optString("h264_preset", null);
				h264GopSize = json.optInt("h264_gop_size");
				h264MaxBframe = json.optInt("h264_max_bframe");
				h264Threads = json.optInt("h264_threads");
				h264Qpmax = json.optInt("h264_qpmax");
				h264Qpmin = json.optInt("h264_qpmin");
				h264Tune = json.optString("h264_tune", null);
				h264IdcLevel = json.optString("h264_idc_level", null);
				h264Profile = json.optString("h264_profile", null);
				h264Bitrate = json.optInt("h264_bitrate"); 
				h264Ratetol = json.optString("h264_ratetol", null);
				h264Other = json.optString("h264_other", null);
				
				saveSettings(sharedPref);
				
				return true;

			} else {
				// consume content
				if (response != null) {
					// Reading the body to its end lets the client reuse the connection.
					HttpEntity entity = response.getEntity();
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
		}
		
		// Reached after a non-200 reply or after any exception, since network, encoding and JSON
		// errors are all dropped silently above.
		return false;
	}
	
	/**
	 * The argument is the context field in both calls, so the fields always get the current
	 * display's pixel size.
	 */
	private void readScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		screenWidth = width;
		screenHeight = height;
	}
	
	/**
	 * Order matters: resolution is built from h264Width and h264Height, so both must be set before
	 * this call; if neither is set the key is "0_0".
	 */
	public final void configure() {
		deviceModel = Build.MODEL;		
		resolution = h264Width + "_" + h264Height;
		
		readScreenSize(context);

		// The same preferences object supplies the quality choice and the stored settings, and
		// receives what saveSettings writes.
		SharedPreferences sharedPref = (SharedPreferences) ResourceProvider.getSharedValue(6);

		if( mode == LOCAL_CAPTURE ) {
			applyQualityPreset(mode, sharedPref);
			// Set after the preset, so local mode always runs at 25 frames per second.
			yuvFps = 25;
		} else if (mode == BROADCAST_CAPTURE) {
			yuvFps = 25;
			
			boolean ret = false;
			// Stored settings are reused only if they were saved for the same frame size. A saved
			// "640_480" is reused at 640x480, but a switch to 1280x720 forces a fresh preset.
			if (resolution.equals(sharedPref.getString("resolution", null))) {
				// A stored h264_preset marks a complete saved set; the fallback values below apply
				// only if single keys are missing.
				if(sharedPref.getString("h264_preset", null)!=null) {
					h264Preset = sharedPref.getString("h264_preset", "ultrafast");
					lightSensor = sharedPref.getInt("light_sensor", 10);
					yuvFps = sharedPref.getInt("yuv_fps", 25);
					h264GopSize = sharedPref.getInt("h264_gop_size", 0);
					h264MaxBframe = sharedPref.getInt("h264_max_bframe", 0);
					h264Threads = sharedPref.getInt("h264_threads", 0);
					h264Qpmax = sharedPref.getInt("h264_qpmax", 0);
					h264Qpmin = sharedPref.getInt("h264_qpmin", 0);					
					h264Tune = sharedPref.getString("h264_tune", "");
					h264IdcLevel = sharedPref.getString("h264_idc_level", "");
					h264Profile = sharedPref.getString("h264_profile", "");
					h264Bitrate = sharedPref.getInt("h264_bitrate", 256);
					h264Ratetol = sharedPref.getString("h264_ratetol", "10");
					h264Other = sharedPref.getString("h264_other", "");
					ret = true;
				}
			}
			
			// With nothing to reuse, a preset is computed, lightSensor fixed at 10 and the result
			// saved, so the next configure at this size skips the computation. The server request
			// after this runs on every broadcast configure and can overwrite either result.
			if (ret == false) {
				applyQualityPreset(mode, sharedPref);
				lightSensor = 10;
				saveSettings(sharedPref);
			}
			
			//upload & apply config from server
			uploadSettings(sharedPref);
			
		} else if (mode == SMALL_CAPTURE) {
			// Small mode neither reads nor writes stored settings, and runs at 10 frames per
			// second.
			applyQualityPreset(mode, sharedPref);
			lightSensor = 10;
			yuvFps = 10;
		}
		

	}
}
