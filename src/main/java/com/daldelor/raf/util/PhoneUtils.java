/*
 * Opens the dialer, or the message composer, with the number filled in; neither one calls or sends
 * by itself.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

	public static void dialPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void smsPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
	}
}
