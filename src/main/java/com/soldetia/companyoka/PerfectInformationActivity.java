/*
 * Completes a company's profile: it greets the user with the username and card number from the
 * JSON extra, then collects the company name, owner, contact, city, an avatar and up to four
 * photos. The avatar comes from ImageCapturer, then CropImageActivity, whose bytes are written to
 * a PNG file. Each photo slot opens a JPEG picker, and the scaled-down file is kept in picList.
 * onActivityResult forwards every result to the capturer and then branches on REQ_CROP,
 * IMAGE_REQUEST_CODE or 1 (city). login needs an avatar, posts the fields and files to
 * corpFillInfo.do, and on success clears saved login info and opens MainActivity.
 */
package com.soldetia.companyoka;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.soldetia.companyoka.http.RequestFactory;
import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.ImageCapturer;
import com.soldetia.companyoka.util.ImageUtil;
import com.soldetia.companyoka.util.PreferencesUtil;
import com.soldetia.companyoka.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@Fullscreen
@NoTitle
public class PerfectInformationActivity extends BaseActivity {

	@ViewById
	EditText etCorpName,etCorpOwner,contact;
	
	@ViewById
	TextView tvUserName,tvOkaHao,eCity;
	@ViewById
	Button login;
	@Extra
	String data;
	@ViewById
	ImageView avater;
	JSONObject json;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_information);
		initTitle("信息完善");
		// The capturer is created here so onActivityResult can forward results to it; the same
		// callback is also passed again when capture starts.
		mCapture = new ImageCapturer(PerfectInformationActivity.this);
		mCapture.setCaptureCallback(callback);
		try {
			 json=new JSONObject(data);
			 tvUserName.setText("欢迎您 : "+json.getString("username"));
			 tvOkaHao.setText("您的O卡号是 : "+json.getString("ocardNum"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	
	}
	
	@Click
	public void eCity(){
		Intent intent = new Intent();
		intent.setClass(PerfectInformationActivity.this, ChoseCityActivity_.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Leaves without submitting anything and replaces this screen with the main page.
	 */
	@Click
	public void gogogo(){
		Intent intent = new Intent();
		intent.setClass(PerfectInformationActivity.this, MainPageActivity_.class);
		startActivity(intent);
		finish();
	}
	
	@Click
	public void avater(){
		mCapture.startCapture(callback);
	}
	
	
	ImageCapturer mCapture;
	private static final int IMAGE_REQUEST_CODE = 16;
	File imgFile;
	
	/**
	 * Only the file result is used: it opens the crop screen, whose answer arrives under REQ_CROP.
	 * A bitmap result is ignored.
	 */
	ImageCapturer.CaptureResultCallback callback = new ImageCapturer.CaptureResultCallback() {
		
		@Override
		public void onResult(Bitmap bitmap) {
		}
		
		@Override
		public void onResult(File file) {
			Intent intent = new Intent(PerfectInformationActivity.this, CropImageActivity_.class);
			intent.putExtra("file", file.getAbsolutePath());
			startActivityForResult(intent, REQ_CROP);
		}
	};
	
	@Click
	public void login() {
		// Only the avatar is checked; the text fields and photos may be empty when submitting.
		if (imgFile == null) {
			ToastUtil.toast("请设置头像");
		} else {
			showLoading();
			RequestParams rParam = new RequestParams();
			try{
				// If the avatar file cannot be attached, the error is only logged and the rest of
				// the request still goes out.
				rParam.put("avatar", imgFile);
			}catch (Exception e){
				e.printStackTrace();
			}
			// The stored company id is sent under the key "id".
			rParam.put("id",PreferencesUtil.getCorpId());
			rParam.put("corpName", etCorpName.getText().toString());
			rParam.put("corpOwner", etCorpOwner.getText().toString());
			rParam.put("city", eCity.getText().toString());
			rParam.put("contact", contact.getText().toString());
			//相册照片
			try {
				// "pics" is only added when at least one photo was picked, one file per slot.
				if (picList.size()>0)
					rParam.put("pics", picList.toArray(new File[0]));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			RequestFactory.post(RequestFactory.Host_SERVER + "corpFillInfo.do", rParam,
					new ReqHandler() {


						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							// The response's code field is not read; reaching onSuccess is enough
							// to clear the saved login and move to MainActivity.
							hideLoading();
							System.out.println("aaa=="+response);
							PreferencesUtil.clearLoginInfo();
							Intent intent=new Intent();
							intent.setClass(PerfectInformationActivity.this, MainActivity_.class);
							startActivity(intent);
							finish();
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							// A failure is only logged to standard output; the user stays on this
							// screen.
							super.onFailure(statusCode, headers, throwable, errorResponse);
							System.out.println("error msg=="+throwable.getMessage());
							System.out.println("error msg=json="+errorResponse);
						}
					});
		}

	}
	
	/**
	 * Eight fixed education labels; position doubles as the item id.
	 */
	private BaseAdapter adapter = new BaseAdapter(){
		private String[] data = {"小学","初中","中专","高中","大专","本科","硕士研究生","博士研究生"};
		
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A recycled view is reused as a TextView, and styling and text are reapplied each
			// time, so stale content never shows.
			if (convertView != null)
				tv = (TextView)convertView;
			else
				tv = new TextView(PerfectInformationActivity.this);
			tv.setTextSize(20);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(0, 10, 0, 10);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(getItem(position));
			return tv;
		}
		
	};
	
	/**
	 * 400 is kept distinct from IMAGE_REQUEST_CODE (16) and the city request (1) so
	 * onActivityResult can tell the results apart.
	 */
	public static final int REQ_CROP = 400;
	
	//图片
	ImageView picV;
	@Click(value = {R.id.picOne,R.id.picTwo,R.id.picThree,R.id.picFour})
	public void morePic(View view){
		// The tapped slot is remembered so the picked image lands in the right one of the four.
		picV=(ImageView) view;
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);  
        getImage.addCategory(Intent.CATEGORY_OPENABLE);  
  
        // The picker is limited to JPEG images.
        getImage.setType("image/jpeg");  
  
        startActivityForResult(getImage, IMAGE_REQUEST_CODE); 
	}
	/**
	 * Holds at most one file per slot, because each slot's tag names its current file, and that
	 * file is removed when the slot is picked again.
	 */
	List<File> picList=new ArrayList<File>();
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the capturer first; the request-code branches below run afterwards,
		// whatever the capturer did.
		mCapture.onCaptureResult(requestCode, resultCode, data);
		if (requestCode == REQ_CROP&&resultCode == RESULT_OK) {
			// The crop screen returns the image as bytes in the "data" extra. Each crop writes a
			// new, uniquely named PNG in external storage rather than overwriting the last one.
			byte[] buffer = data.getByteArrayExtra("data");
				File tempFileOne = new File(Environment.getExternalStorageDirectory(),
					"tempFile" + UUID.randomUUID().toString() + ".png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempFileOne);
				fos.write(buffer);
				// imgFile is only set once the write completes without an exception, so login
				// never sees a half-written avatar.
				imgFile = tempFileOne;
				AvatarManager.setAvatar(avater, imgFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK){
			try {
				Uri selectedImage = data.getData();  
				// The path comes from the MediaStore DATA column; the image is scaled down and
				// then saved to a size-limited file, which is what gets uploaded.
				Cursor cursor = GlobalVar.appContext.getContentResolver().query(selectedImage,  
				        null, null, null, null);
				if (cursor.moveToFirst()) {
					Bitmap bmp = ImageUtil.getScaleDownImage(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
					File scaleDownImgFile = ImageUtil.createImgLimitSize(bmp);
					picV.setImageBitmap(bmp);
					picList.remove(picV.getTag()); // a slot picked again replaces its photo
					// The tag links the slot to its file, so a later pick for this slot can remove
					// it from picList.
					picV.setTag(scaleDownImgFile);
					picList.add(scaleDownImgFile);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == 1 && resultCode == RESULT_OK){
			eCity.setText(data.getExtras().getString("result")); 
			// The chosen city is saved together with the current company id.
			PreferencesUtil.saveLoginInfo(PreferencesUtil.getCorpId(),eCity.getText().toString());
		}
	}
}
