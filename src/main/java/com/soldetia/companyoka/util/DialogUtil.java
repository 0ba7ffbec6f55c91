/*
 * Shows a ProgressDialog with the given message and returns it so the caller can dismiss it. A
 * null message falls back to a default text asking the user to wait while submitting.
 */
package com.soldetia.companyoka.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	public static ProgressDialog showLoading(Context host, String msg) {
		if (msg == null)
			msg = "正在提交，请稍后...";
		ProgressDialog mProgressDialog = new ProgressDialog(host);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
		return mProgressDialog;
	}
}
