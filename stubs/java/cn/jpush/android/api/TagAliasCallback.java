// Stand-in for the JPush SDK (cn.jpush.android.api), which no Maven registry serves; written from
// this app's callers only.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAlias: code 0 means success.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
