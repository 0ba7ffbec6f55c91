/*
 * Shows one news article whose id arrives as the newsId extra. onCreate posts the id to the server
 * and shows a loading state; the title stays blank until the response arrives. The returned data
 * then supplies the title, an optional picture and an HTML body.
 */
package com.soldetia.companyoka;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.http.RequestFactory;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情
 *
 */
@EActivity
@NoTitle
@Fullscreen
public class NewsDetailsActivity extends BaseActivity {
    @Extra
    int newsId;
    @ViewById
    ImageView newsPic;
    @ViewById
    TextView newscontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetails);
        initTitle("");
        showLoading();
        RequestParams rParam = new RequestParams();
        rParam.put("id", newsId);
        RequestFactory.post(RequestFactory.Host_SERVER + "viewNews.do",rParam, new ReqHandler() {
            @Override
            public void onSuccess(final int code, final Header[] headers, final JSONObject response) {
                System.out.println("viewNews==" + response);
                 hideLoading();
                try {
                	// A missing title or content throws JSONException; the catch only logs it, and
                	// fields set before the failure stay as set.
                	initTitle(response.getJSONObject("data").getString("title"));
                	if (response.getJSONObject("data").has("pic")) {
						// The picture loads only when "pic" is present; its path is appended to
						// the server file folder.
						ImageLoader.getInstance().displayImage(RequestFactory.SERVER_FILE_FOLDER+response.getJSONObject("data").getString("pic"),newsPic);
					}
				// Html.fromHtml turns the content markup into styled text for the TextView.
				CharSequence	richText = Html.fromHtml(response.getJSONObject("data").getString("content"));
					newscontent.setText(richText);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
    }
}
