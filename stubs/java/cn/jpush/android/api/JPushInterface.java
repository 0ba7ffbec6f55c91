// Stand-in for the JPush SDK (cn.jpush.android.api), which no Maven registry serves; written from
// this app's callers only. It sends nothing: it keeps what the app asks for in static fields that
// a test can read. The constants are the broadcast actions and extra keys MyReceiver reads.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** true once init has been called */
	public static boolean initialized;
	/** the alias last given to setAlias */
	public static String alias;
	/** true after stopPush, false after resumePush */
	public static boolean stopped;

	public static void init(Context context) {
		initialized = true;
	}

	/**
	 * Keeps the alias and answers the callback at once with 0 (success).
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			Set<String> tags = Collections.emptySet();
			callback.gotResult(0, alias, tags);
		}
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
