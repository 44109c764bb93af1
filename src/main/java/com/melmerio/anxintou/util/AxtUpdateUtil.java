/*
 * Asks the server for the latest app version and, when a newer one exists, offers an update dialog
 * that downloads and installs the package. The success handler parses the JSON reply into a
 * VersionInfo. It passes the result to doNewVersionUpdate only when AppUtil.compareVersion returns
 * true. An update level of 2 is treated as forced: the dialog cannot be cancelled, and a cancelled
 * or failed download exits the app. Optional updates are shown at most once per calendar day,
 * using a date kept in SystemStatus.
 */
package com.melmerio.anxintou.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.net.http.BaseHttpManager;
import com.daldelor.raf.net.http.IProgressLoad;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.ui.base.BaseFragmentActivity;
import com.daldelor.raf.ui.view.progress.ProgressDialogUtil;
import com.daldelor.raf.util.AppUtil;
import com.daldelor.raf.util.CacheUtil;
import com.daldelor.raf.util.DateUtil;
import com.daldelor.raf.util.LogUtil;
import com.daldelor.raf.util.MetaDataUtil;
import com.daldelor.raf.util.ToastUtil;
import com.melmerio.anxintou.core.SystemStatus;
import com.melmerio.anxintou.model.VersionInfo;
import com.melmerio.anxintou.net.InterfaceManagerRegister;
import com.melmerio.anxintou.net.handler.InterfaceManagerBase;

import java.io.File;

import org.json.JSONObject;

/**
 * Description: 该类完成更新逻辑操作
 */
public class AxtUpdateUtil {

	/**
	 * 连接服务端获取版本信息
	 */
	public static void getServerVersion (
			final BaseFragmentActivity context, final ProgressDialogUtil processDialogUtil,
			final DialogInterface.OnClickListener cancelListener) {
		// 获取版本最新的版本信息
		InterfaceManagerRegister.getLastAppVersion (
				context, new ISuccessResponseHandler<Object> () {

					@Override
					public void success (Object retObj) throws Exception {
						// Only a String reply is parsed; a null or other reply type is ignored, so
						// no dialog appears.
						if (retObj != null && retObj instanceof String) {
							VersionInfo version =
									new VersionInfo ();
							version.fromJsonObject (new JSONObject (
									(String)retObj));
							if (AppUtil.compareVersion (context,
									version.getVersionCode ()))
							// 判断是否需要更新
							{
								doNewVersionUpdate (context, version, processDialogUtil, cancelListener);
							}
						}
					}
				}, null);
	}

	/**
	 * 处理版本更新
	 */
	public static void doNewVersionUpdate (final BaseFragmentActivity context,
										   final VersionInfo version, final ProgressDialogUtil processDialogUtil,
										   final DialogInterface.OnClickListener cancelListener) {
		// Level 2 removes the close button and makes cancelling or any download failure end the
		// app.
		boolean exitOnCancel = version.getUpdate () == 2;

		final AlertDialog dialog = new AlertDialog (context).builder ().setTitle (
				"更新提示").setMsg (version.getMessage ());
		context.addDialog (dialog.getDialog ());
		dialog.setPositiveButton ("更新", new View.OnClickListener () {

			@Override
			public void onClick (View v) {
				String targetDir = CacheUtil.getExternalCacheDir (context,
						"update_file");
				
				// With no usable cache directory the download is abandoned; downloadError
				// dismisses the prompt and, for a forced update, exits.
				if (TextUtils.isEmpty (targetDir)) {
					ToastUtil.msgShow (context, "文件下载失败，请检查存储空间", Toast.LENGTH_LONG);
					downloadError (dialog, version);
					return;
				}
				
				// Cancelling the progress dialog first notifies the caller's listener with button
				// index 0, then exits the app for a forced update.
				processDialogUtil.showProcessDialog ("更新中",
						"正在下载，请稍候.....", ProgressDialog.STYLE_HORIZONTAL,
						new DialogInterface.OnCancelListener () {

							@Override
							public void onCancel (DialogInterface dialog) {
								if (cancelListener != null) {
									cancelListener.onClick (dialog, 0);
								}
								if (exitOnCancel) {
									exitApp ();
								}
							}
						});

				context.addDialog (processDialogUtil.getDialog ());

				final String packageName = context.getPackageName ();
				// The file name is the last dot-separated part of the package name, so a package
				// "a.b.c" saves to "c.apk".
				String fileName = context.getPackageName ().substring (
						packageName.lastIndexOf (".") + 1)
						+ ".apk";
				final File file = new File (targetDir, fileName);

				// The download URL is chosen by the channel meta-data value from the manifest.
				String downloadUrl = version
						.getUrlByChannel (MetaDataUtil.getMetaDataByKey (
								context, "UMENG_CHANNEL"));

				try {
					InterfaceManagerBase.getNewVersionFile (context,
							downloadUrl, file.getAbsolutePath (),
							new ISuccessResponseHandler<String> () {

								@Override
								public void success (String retObj)
										throws Exception {
									// Install runs only while the progress dialog is still
									// showing, so a download the user has cancelled is not
									// installed.
									if (processDialogUtil.isShowing ()) {
										processDialogUtil.stopProgress ();
										AppUtil.update (context, file);
										context.finish ();
									}
								}
							}, new IErrorResponseHandler<String> () {

								@Override
								public void error (String retObj)
										throws Exception {
									ToastUtil.msgShow (context, "文件下载失败",
											Toast.LENGTH_LONG);

									processDialogUtil.stopProgress ();
									downloadError (dialog, version);
								}
							}, new IProgressLoad () {

								@Override
								public void onProgress (float progress) {
									// Progress arrives as a fraction and is scaled to a
									// percentage, so 0.42 becomes 42.
									processDialogUtil.setProgress ((int) (100 * progress));
								}
							});
				} catch (Exception e) {
					// An exception thrown while starting the request gets the same handling as the
					// error callback.
					LogUtil.e ("UPDATE", "更新失败", e);
					processDialogUtil.stopProgress ();
					downloadError (dialog, version);
				}
			}
		});
		dialog.setCancelable (!exitOnCancel);
		if (!exitOnCancel) {
			// The close button has an empty handler.
			dialog.setNegativeButton ("关闭", new View.OnClickListener () {

				@Override
				public void onClick (View v) {

				}
			});

			// Dates are compared as "yyyy-MM-dd" strings; a match means the optional prompt was
			// already shown today, so it is skipped.
			String currentDate = DateUtil.dateToString ("yyyy-MM-dd");
			String lastDate = SystemStatus.getLastTipUpdateDate (context);

			if (currentDate.equals (lastDate)) {
				return;
			}
		}

		// Today's date is stored only when the dialog is actually shown, and forced updates are
		// never throttled.
		if (!context.isFinishing ()) {
			SystemStatus.setLastTipUpdateDate (context, DateUtil.dateToString (
					"yyyy-MM-dd"));
			dialog.show ();
		}
	}

	/**
	 * Dismisses the prompt and, for a forced update, exits the app.
	 */
	private static void downloadError (AlertDialog dialog, VersionInfo version) {
		dialog.dismiss ();
		if (version.getUpdate () == 2) {
			exitApp ();
		}
	}
	
	/**
	 * Cancels all pending HTTP requests and releases every DAO helper before asking the
	 * application to exit.
	 */
	private static void exitApp () {
		BaseHttpManager.getInstance (BaseHttpManager.class).cancelAll ();
		DaoHelperManager.destoryDaoHelperAll ();
		BaseApplication.getInstance ().AppExit ();
	}
}
