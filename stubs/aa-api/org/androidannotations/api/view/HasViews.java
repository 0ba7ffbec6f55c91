// Replacement of AndroidAnnotations 3.3.2's own org.androidannotations.api.view.HasViews (from
// androidannotations-api), found first because this source root is compiled with the app.
// Why: since API 26 Activity.findViewById is generic (<T extends View> T findViewById(int)), so
// the original's plain "View findViewById(int)" no longer matches it and every generated X_ class
// that is both an Activity and a HasViews fails with "does not override abstract method
// findViewById(int)". The same method, made generic, is the one Activity has.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {
	<T extends View> T findViewById(int id);
}
