/*
 * Supplies carousel pages, one center-cropped image for each entry of a JSON array whose objects
 * carry "pic" and "id". Tapping a page opens NewsDetailsActivity_ with that entry's id as newsId.
 * Page views are recycled through a ViewHolder kept in each view's tag, so getView only rebinds
 * the scale type, the image and the click listener.
 */
package com.soldetia.companyoka;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.picturecarousel.RecyclingPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private Context context;
	private JSONArray array;
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context,JSONArray array) {
		this.context = context;
		this.array = array;
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	/**
	 * get real position
	 */
	private int getPosition(int position) {
		// With looping on, a virtual position is mapped back into range: for example, position 7
		// with size 3 gives 1. Otherwise the position is returned unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image URL is the server file folder followed by the entry's pic value.
			ImageLoader.getInstance().displayImage(RequestFactory.SERVER_FILE_FOLDER+array.getJSONObject(position).getString("pic"), holder.imageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				try {
					intent.putExtra("newsId", array.getJSONObject(position).getInt("id"));
					// This flag is needed because context need not be an Activity, and starting an
					// activity from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.setClass(context, NewsDetailsActivity_.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the setter can be chained onto the constructor call.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
