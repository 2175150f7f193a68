/*
 * Gathers static helpers that an Android app can call without creating an object. They read
 * package and display details, pick a storage path, and parse simple bracketed strings and camera
 * setting text. Other helpers build file type patterns, hash files, compare version strings, and
 * filter repeated clicks within one second. The only shared state is the last accepted click time
 * and the two cached thumbnail widths.
 */
package com.garvenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * APP工具类
 */

public class AppUtil {

	/**
	 * 上一次点击的时间.用于两次点击之间做控制
	 */
	private static long lastClickTime;

    /**
     * Throwing here also stops creation through reflection.
     */
    private AppUtil() {
		/* cannot be instantiated */
		throw new UnsupportedOperationException("can not be instantiated");
	}

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Reads the label through its resource id; only NameNotFoundException is caught, and
            // in that case the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用版本号
     */
	public static String getVersionName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取文件存储路劲
	 */
    public static String getFilePath(){
    	String filePath = null;
    	// When external storage is not mounted, the download cache directory is used instead.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory().toString();
		} else {
			filePath = Environment.getDownloadCacheDirectory().toString();
		}
		return filePath;
    }

    /**
	 * 获取SD卡路径，SD卡优先，没有SD卡则取下载缓存目录
	 *
	 * @return String SD卡路径
	 */
	public static String getSDPath() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();// 获取根目录
		} else {
			sdDir = Environment.getDownloadCacheDirectory().toString();
		}
		return sdDir;
	}

	public static boolean isLand(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Returns an empty map unless the text starts with "[" and ends with "]". For example,
	 * [{"a":"1"},{"b":"2"}] loses its brackets, splits at commas into {"a":"1"} and {"b":"2"},
	 * loses the braces, then splits at ": and drops quotes, which gives a=1 and b=2.
	 */
	public static Map<String, String> getMapFromString(String mapString) {
		Map<String, String> map = new HashMap<String, String>();
		int s = mapString.indexOf("[");
		int e = mapString.endsWith("]") ? mapString.length() : -1;
		if (e != -1 && s == 0) {
			String[] array = mapString.replace("[", "").replace("]", "").split(",");
			for (String string : array) {
				string = string.replace("{", "").replace("}", "");
				// A comma inside a value splits the pair, and an element with no ": makes index
				// [1] throw.
				map.put(string.split("\":")[0].replace("\"", ""),
						string.split("\":")[1].replace("\"", ""));
			}
		}
		return map;
	}

	/**
	 * Returns 0 both for a match at position 0 and for no match, and also when a null string or
	 * array throws.
	 */
	public static int getIndexFromArray(String string, String[] array) {
        int index = 0;
        try {
            int count = array.length;
            for (int i = 0; i < count; i++) {
                if (string.equals(array[i])) {
                    index = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Unknown strings also give 0, the same as "idle".
     */
    public static int getAppStatus(String string) {
        int status = 0;
        if (string == null) {
            return status;
        }
        if (string.equals("idle")) {
            status = 0;
        } else if (string.equals("vf")) {
            status = 1;
        } else if (string.equals("record")) {
            status = 2;
        } else if (string.equals("capture")) {
            status = 3;
        }
        return status;
    }

    /**
     * "3840x2160 30P" takes the token after the space and drops P, which gives "4K/30". "1920x1080
     * 60P" takes "1080 60" and turns the space into "P/", which gives "1080P/60".
     */
    public static String getVideoResolution(String string) {
        String resolution;
        if (string.contains("3840")) {
            // 4K
            resolution = string.split(" ")[1].replace("P", "");
            resolution = "4K/" + resolution;
        } else {
            resolution = string.split("x")[1].split("P")[0].replace(" ", "P/");
        }
        return resolution;
    }

    public static String getPhotoSize(String string) {
        // "12M (4000x3000)" gives "12M"; text with no M comes back whole, with M added.
        return string.split("M")[0] + "M";
    }

    public static String getVideoFov(String fileName) {
        try {
            // Takes the third underscore-separated field, so "VID_0001_w.mp4" gives "W". A "Z" is
            // reported as "S", and fewer fields end in the catch and give "".
            String result = fileName.split("_")[2].substring(0, 1).toUpperCase();
	        if (result.equalsIgnoreCase("Z")) {
		        result = "S";
	        }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * ["a","b"] gives {a, b}, and "[]" gives one empty string; text that is not bracketed gives an
     * empty array.
     */
    public static String[] getStringArray(String string) {
        String[] array = new String[]{};
        int s = string.indexOf("[");
        int e = string.endsWith("]") ? string.length() : -1;
        if (e != -1 && s == 0) {
            string = string.replace("[", "").replace("]", "").replace("\"", "");
            array = string.split(",");
        }
        return array;
    }

    public static String thisFileType(String fileName){
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1,
			    fileName.length()).toLowerCase();
        String type = "*";
        if (ext.equalsIgnoreCase("jpg")
		        || ext.equalsIgnoreCase("png")) {
            type = "image";
        } else if (ext.equalsIgnoreCase("3gp")
		        || ext.equalsIgnoreCase("mp4")) {
            type = "video";
        }
        return type + "/*";
    }

    /**
     * These are computed once, on the first call, and cached for good; a context that is not an
     * Activity throws ClassCastException.
     */
    private static int landImgWidth;
    private static int portImgWidth;

    public static int getImgWidth(Context context) {
        return isLand(context) ? getLandImgWidth(context) : getPortImgWidth(context);
    }

    public static int getLandImgWidth(Context context) {
        if (landImgWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // On a display 1920 pixels wide this is 384, five thumbnails across; the portrait
            // value below is a third of the width.
            landImgWidth =  dm.widthPixels / 5;
        }
        return landImgWidth;
    }

    public static int getPortImgWidth(Context context) {
        if (portImgWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            portImgWidth = dm.widthPixels / 3;
        }
        return portImgWidth;
    }

    public static Bitmap small(Bitmap bitmap, int w) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the result is w by w whatever the source aspect
        // ratio.
        matrix.postScale((float) w / bitmap.getWidth(), (float) w / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

	public static int getAppVersion(Context context) {
		int versionCode = 1;
		try {
			// The default of 1 is returned if the lookup throws.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 计算文件MD5
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest;
		FileInputStream in;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is read in 1024-byte chunks, so large files are not loaded into memory at
			// once.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		BigInteger bigInt = new BigInteger(1, digest.digest());
		// Padded to 32 hex digits, since BigInteger drops leading zeros.
		return String.format("%032x", bigInt);
	}

	/**
	 * 比较版本号：oldVer>newVer 返回正数，相等返回0，oldVer<newVer 返回负数
	 */
	public static int compareVersion(String oldVer, String newVer){
		int rst = 0;
		if (oldVer!=null && newVer!=null){
			String[] curVer = oldVer.split("\\.");
			String[] serVer = newVer.split("\\.");
			int len = Math.min(curVer.length, serVer.length);
			for(int i=0;i<len;i++){
				rst = curVer[i].length() - serVer[i].length();
				if(rst!=0){
					break;
				}
				rst = curVer[i].compareTo(serVer[i]);
				if(rst!=0){
					break;
				}
			}
			if(rst==0){
				rst = curVer.length - serVer.length;
			}
		}
		return rst;
	}

	/**
	 * 目录是否存在且不为空
	 */
	public static boolean isFileExists(File file) {
		boolean flag = false;
		if (file.exists() && file.isDirectory()) {
			if (file.list().length > 0) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 创建目录
	 */
	public static void createFile(File file) {
		if (!file.exists()) {
			// mkdirs also creates any missing parent directories.
			file.mkdirs();
		}
	}

	/**
	 * 判断当前网络是否可用
	 * @return true 可用，false 不可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

    /**
     * 是否快速两次点击
     */
    public static boolean isFastDoubleClick() {
        long lastTime = System.currentTimeMillis();
        long timeSpace = lastTime - lastClickTime;
        if (0 < timeSpace && timeSpace < 1000) {
            return true;
        }
        lastClickTime = lastTime;
        return false;
    }

}
