package com.dalsara.dalsara_lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.dalsara.dalsara_lib.R;
import com.dalsara.dalsara_lib.model.DownloadLocalModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: dialogs, network state, text formatting, files, and share and mail intents.
 */
public class Util {

	/**
	 * Timestamps stored in the database. The text sorts as the time does, so "_update desc"
	 * lists the newest first.
	 */
	public static final SimpleDateFormat SQL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	private static final String MAIL_ADDRESS = "support@example.com";

	public static boolean getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A title id of 0 leaves the dialog without a title.
	 */
	private static AlertDialog.Builder builder(Context context, int title, int msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != 0) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		return builder;
	}

	public static void showDialog(Context context, int title, int msg) {
		builder(context, title, msg).show();
	}

	public static void showDialog(Context context, int title, int msg, int ok) {
		builder(context, title, msg).setPositiveButton(ok, null).show();
	}

	public static void showDialog(Context context, int title, int msg, int ok, OnClickListener okListener) {
		builder(context, title, msg).setPositiveButton(ok, okListener).show();
	}

	public static void showDialog(Context context, int title, int msg, int ok, OnClickListener okListener,
			int cancel, OnClickListener cancelListener) {
		builder(context, title, msg).setPositiveButton(ok, okListener)
				.setNegativeButton(cancel, cancelListener).show();
	}

	public static void showDialog(Context context, int title, int msg, int ok, int cancel,
			OnClickListener okListener, OnClickListener cancelListener) {
		showDialog(context, title, msg, ok, okListener, cancel, cancelListener);
	}

	/**
	 * The manifest's versionName, or "" if the package cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True for null or for text that is blank once trimmed.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * URL-encodes s once as UTF-8 (spaces become "+"). A null s gives null.
	 */
	public static String getEncodeUrl(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String convertString(String s, String from, String to) {
		return s.replace(from, to);
	}

	/**
	 * The whole asset as UTF-8 text, or "" if it cannot be read.
	 */
	public static String readAssetsFile(Resources res, String fileName) {
		try {
			InputStream in = res.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Seconds as "m:ss", or "h:mm:ss" from one hour up: "185" gives "3:05", "3723" gives
	 * "1:02:03". Text that is not a number counts as 0.
	 */
	public static String getDurationString(String seconds) {
		int total;
		try {
			total = Integer.parseInt(seconds);
		} catch (NumberFormatException e) {
			total = 0;
		}
		int hours = total / 3600;
		int minutes = (total % 3600) / 60;
		int secs = total % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%d:%02d", minutes, secs);
	}

	/**
	 * A count with grouping separators: "1234567" gives "1,234,567". Text that is not a number
	 * gives "0".
	 */
	public static String parserCount(String count) {
		try {
			return String.format(Locale.US, "%,d", Long.parseLong(count));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	/**
	 * One entry per file in dir: id is its index, title its name and thumbnail its absolute
	 * path. A missing dir gives an empty list.
	 */
	public static List<DownloadLocalModel> getListFiles(File dir) {
		List<DownloadLocalModel> list = new ArrayList<DownloadLocalModel>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					list.add(new DownloadLocalModel(String.valueOf(list.size()), file.getName(), file.getAbsolutePath()));
				}
			}
		}
		return list;
	}

	/**
	 * Opens the file at path in a viewer chosen by the MIME type of its extension.
	 */
	public static void actionView(Context context, String path) {
		File file = new File(path);
		String name = file.getName();
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		context.startActivity(intent);
	}

	/**
	 * Writes bitmap to the public pictures folder as PNG when name ends in ".png", JPEG otherwise,
	 * and tells the media scanner. False for a null bitmap or a failed write.
	 */
	public static Boolean saveBitmap(Context context, Bitmap bitmap, String name) {
		if (bitmap == null) {
			return false;
		}
		try {
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			folder.mkdirs();
			File file = new File(folder, name);
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			boolean written = bitmap.compress(format, 100, out);
			out.close();
			if (written) {
				MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
			}
			return written;
		} catch (Exception e) {
			return false;
		}
	}

	public static Boolean setWallpaper(Context context, Bitmap bitmap) {
		try {
			WallpaperManager.getInstance(context).setBitmap(bitmap);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void copyTextClipboardManager(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void sendShare(Activity activity, Resources res, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, res.getString(R.string.share)));
	}

	/**
	 * Shares the store link of the package pkg.
	 */
	public static void shareApp(Context context, String pkg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + pkg);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	public static void sendReport(Context context) {
		sendMail(context, "[" + context.getString(R.string.app_name) + "] Report");
	}

	public static void sendComment(Context context) {
		sendMail(context, "[" + context.getString(R.string.app_name) + "] Comment");
	}

	private static void sendMail(Context context, String subject) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + MAIL_ADDRESS));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(intent);
	}
}
