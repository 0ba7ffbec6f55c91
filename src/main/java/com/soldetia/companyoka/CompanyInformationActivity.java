/*
 * Shows a company's profile from a JSON string passed in as the data extra, lets the user edit it,
 * and posts it back to updateCorpInfo.do. onCreate parses the JSON into json and fills the views;
 * the click handlers open pickers and dialogs whose results land in the text views or in
 * onActivityResult. The avatar path runs from avater() through the capture callback to a crop
 * screen, and ends when the REQ_CROP result writes imgFile. The extra photos depend on morePic
 * setting picV before the gallery or camera result arrives, because onActivityResult fills
 * whichever slot picV points to. login then reads every field, plus json, companySizeitem, imgFile
 * and picList, into one multipart request.
 */
package com.soldetia.companyoka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
@Fullscreen
@NoTitle
public class CompanyInformationActivity extends BaseActivity {
	@ViewById
	ImageView avater;
	@ViewById
	EditText etCompanyName;
	@ViewById
	ImageView avaterOne;
	@ViewById
	ImageView avaterTwo;
	@ViewById
	ImageView avaterThree;
	@ViewById
	ImageView avaterFour;
	@ViewById
	EditText etPeople;
	@ViewById
	EditText etAdress;
	@ViewById
	EditText etCompanyUrl;
	@ViewById
	EditText etRecruitmentHotline;
	@ViewById
	EditText etEmail;
	@ViewById
	EditText etCompanyIntroduce;
	@ViewById
	TextView tvCompanySize;
	@ViewById
	TextView tvSubordinatetoIndustry;
	@ViewById
	TextView tvEnterpriseNature;
	
	@ViewById
	TextView tvUserName;
	@ViewById
	TextView tvOkaHao;
	@ViewById
	TextView date;
	@ViewById
	EditText etCompanyPeople;
	@ViewById
	ImageView levelStart;
	@ViewById
	ImageView back;
	/**
	 * Reports a captured image to callback, which passes the file on to the crop screen rather
	 * than using it directly.
	 */
	ImageCapturer mCapture;
	/**
	 * Cropped avatar file; it stays null until a crop result has been written to disk, and login
	 * sends it as "avatar".
	 */
	File imgFile;
	// 行业类别
	public static final int HANGYE = 384;

	/**
	 * The four photo slots in screen order; server photo i goes to slot i, so the order here
	 * decides which slot shows which photo.
	 */
	ImageView[] imgListV;
	/**
	 * Photos chosen on this screen for upload as "pics"; each slot's view tag holds the file it
	 * added, so choosing again for a slot swaps that file instead of adding a second one.
	 */
	List<File> picList = new ArrayList<File>();
	
	@Extra
	String data;
	/**
	 * The parsed profile is kept after onCreate so login can resend its city, which this screen
	 * does not edit.
	 */
	JSONObject json;
	
	/**
	 * The file result opens the crop screen with REQ_CROP; a bitmap result is ignored, so only
	 * file-based captures reach the avatar.
	 */
	ImageCapturer.CaptureResultCallback callback = new ImageCapturer.CaptureResultCallback() {

		@Override
		public void onResult(File tempFile) {
			Intent intent = new Intent(CompanyInformationActivity.this,
					CropImageActivity_.class);
			intent.putExtra("file", tempFile.getAbsolutePath());
			startActivityForResult(intent, REQ_CROP);
		}

		@Override
		public void onResult(Bitmap bitmap) {
		}
	};

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_information);
		this.initTitle("企业信息");
		mCapture = new ImageCapturer(this);
		mCapture.setCaptureCallback(callback);
		// Built after setContentView so the annotated view fields are already bound when they are
		// collected.
		imgListV = new ImageView[] { avaterOne, avaterTwo, avaterThree,
				avaterFour };

		 
		try {
			// Keys guarded by has are optional, but username, ocardNum, indate and evaluation are
			// read directly, so a missing one throws JSONException and the views after it stay
			// unset.
			json = new JSONObject(data);
			// 响应数据
			if(json.has("avatar")){
				
				ImageLoader.getInstance().displayImage(
						RequestFactory.SERVER_IMAGE_FOLDER
								+ json.getString("avatar"), avater,
						MyApplication.roundDispOption);
			}
			if(json.has("industry")){
				tvSubordinatetoIndustry.setText(json.getString("industry"));
			}
			if(json.has("corpOwner")){
				etCompanyPeople.setText(json.getString("corpOwner"));
			}
			if(json.has("corpName")){
				etCompanyName.setText(json.getString("corpName"));
			}
			if(json.has("contact")){
				etPeople.setText(json.getString("contact"));
			}
			if(json.has("property")){
				tvEnterpriseNature.setText(json.getString("property"));
			}
			if(json.has("address")){
				etAdress.setText(json.getString("address"));
			}
			if(json.has("introduce")){
				etCompanyIntroduce.setText(json.getString("introduce"));
			}
			if(json.has("website")){
				etCompanyUrl.setText(json.getString("website"));
			}
			if(json.has("tel")){
				etRecruitmentHotline.setText(json.getString("tel"));
			}
			if(json.has("recruitEmail")){
				etEmail.setText(json.getString("recruitEmail"));
			}
			if(json.has("size")){
				String[] companySize = GlobalVar.appContext.getResources()
						.getStringArray(R.array.companysize);
				// size is an index into the companysize array, for example 2 shows the third
				// entry; it is also kept in companySizeitem so that saving without reopening the
				// dialog sends the same index.
				tvCompanySize.setText(companySize[json.getInt("size")]);
				companySizeitem = json.getInt("size");
			}
		
			if(json.has("picList")){
				JSONArray picArray = json.getJSONArray("picList");
				// Bounded by both lengths, so a server list of six photos fills only the four
				// slots.
				for (int i = 0; i < picArray.length() && i < imgListV.length; i++) {
					String fName = picArray.getJSONObject(i).getString("filename");
					ImageLoader.getInstance().displayImage(RequestFactory.SERVER_FILE_FOLDER +fName,
							imgListV[i]);
				}
			}
		
			
			System.out.println("企业信息json=="+json);

			tvUserName.setText("欢迎您 : " + json.getString("username"));
			tvOkaHao.setText("您的O卡号是 : " + json.getString("ocardNum"));
			
			// indate is read as epoch milliseconds and shown as year and month only.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
			String str = sdf1.format(new Date(json.getLong("indate")));
			date.setText("创建时间 : " + str);
			// Each string "0" to "10" picks the matching star drawable; any other value leaves
			// levelStart's background as it was.
			if (json.getString("evaluation").equals("0")) {
				levelStart.setBackgroundResource(R.drawable.zero);
			} else if (json.getString("evaluation").equals("1")) {
				levelStart.setBackgroundResource(R.drawable.one);
			} else if (json.getString("evaluation").equals("2")) {
				levelStart.setBackgroundResource(R.drawable.two);
			} else if (json.getString("evaluation").equals("3")) {
				levelStart.setBackgroundResource(R.drawable.three);
			} else if (json.getString("evaluation").equals("4")) {
				levelStart.setBackgroundResource(R.drawable.four);
			} else if (json.getString("evaluation").equals("5")) {
				levelStart.setBackgroundResource(R.drawable.five);
			} else if (json.getString("evaluation").equals("6")) {
				levelStart.setBackgroundResource(R.drawable.six);
			} else if (json.getString("evaluation").equals("7")) {
				levelStart.setBackgroundResource(R.drawable.seven);
			} else if (json.getString("evaluation").equals("8")) {
				levelStart.setBackgroundResource(R.drawable.eight);
			} else if (json.getString("evaluation").equals("9")) {
				levelStart.setBackgroundResource(R.drawable.nine);
			} else if (json.getString("evaluation").equals("10")) {
				levelStart.setBackgroundResource(R.drawable.ten);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Click
	public void avater() {
		// The capturer reports back through callback, which goes on to the crop step and then to
		// the REQ_CROP branch of onActivityResult.
		mCapture.startCapture(callback);
	}
	
	@Click
	public void rlIndustycategories() {
		Intent intent = new Intent(this, IndustryCategoriesActivity_.class);
		// The chosen industry comes back as the "name" extra under request code HANGYE.
		startActivityForResult(intent, HANGYE);
	}

	@Click
	public void rlEnterpriseNature() {
		final String[] natureArray = getResources().getStringArray(
				R.array.EnterpriseNature);
		// The dialog lists the same array as natureArray, so which indexes it directly; the chosen
		// text, not the index, is what login sends.
		new AlertDialog.Builder(this).setItems(R.array.EnterpriseNature,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvEnterpriseNature.setText(natureArray[which]);
					}
				}).create().show();
	}

	/**
	 * Index into companysize sent as "size"; it stays 0 if the profile had no size and none was
	 * picked.
	 */
	int companySizeitem;

	@Click
	public void companyNum() {
		final String[] sizeArray = getResources().getStringArray(
				R.array.companysize);
		new AlertDialog.Builder(this).setItems(R.array.companysize,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvCompanySize.setText(sizeArray[which]);
						// Stores the index as well as the text because login sends the index.
						companySizeitem = which;
					}
				}).create().show();
	}

	@Click
	public void login() {
		// The loading indicator is hidden only inside onSuccess.
		showLoading();
		
		RequestParams rParam = new RequestParams();
		
		try {
			// A FileNotFoundException from the avatar file is only logged, and the request still
			// goes out without a new avatar.
			rParam.put("avatar", imgFile);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}

		rParam.put("id", PreferencesUtil.getCorpId());
		rParam.put("corpName", etCompanyName.getText().toString());
		rParam.put("corpOwner", etCompanyPeople.getText().toString()); // 企业法人
		try {
			// 返回城市信息
			rParam.put("city", json.getString("city"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		rParam.put("contact", etPeople.getText().toString()); //企业联系人
		rParam.put("industry", tvSubordinatetoIndustry.getText().toString()); // 所属行业
		rParam.put("property", tvEnterpriseNature.getText().toString()); // 企业性质
		rParam.put("address", etAdress.getText().toString());  // 详细地址
		rParam.put("introduce", etCompanyIntroduce.getText().toString()); // 企业介绍
		rParam.put("website", etCompanyUrl.getText().toString());  // 企业网址
		rParam.put("tel", etRecruitmentHotline.getText().toString()); // 招聘热线
		rParam.put("recruitEmail", etEmail.getText().toString()); // 招聘邮箱
		rParam.put("size", companySizeitem); // 企业规模
		
		try {
			// pics is added only when at least one photo was chosen here, so photos already on the
			// server are not resent.
			if(picList.size()>0){
				rParam.put("pics", picList.toArray(new File[0]));
			}
			
		} catch (FileNotFoundException e) {
		
			e.printStackTrace();
		}
		
		RequestFactory.post(RequestFactory.Host_SERVER + "updateCorpInfo.do", rParam,
				new ReqHandler() {
					@Override
					public void onSuccess(int codes, Header[] header,
							JSONObject resp) {
						System.out.println("updateCorpInfo=="+resp);
						hideLoading();
						try {
							// "ok" closes the screen and "error" shows the server's msg; any other
							// code only hides the loading indicator.
							if(resp.getString("code").equals("ok")){
								finish();
							}else if(resp.getString("code").equals("error")){
								ToastUtil.toast(resp.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			
					}
				});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the capturer first so it can handle its own request codes before
		// the branches below run.
		mCapture.onCaptureResult(requestCode, resultCode, data);
		if (requestCode == REQ_CROP && resultCode == RESULT_OK) { // 裁减图像
			byte[] bmpData = data.getByteArrayExtra("data");
			// The crop screen returns encoded bytes under "data"; a random UUID in the file name
			// keeps each crop from overwriting an earlier one.
			File tempFile = new File(Environment.getExternalStorageDirectory(),
					"tempFile" + UUID.randomUUID().toString() + ".png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempFile);
				fos.write(bmpData);
				// Set only after the write returns, so a failed write leaves the previous avatar
				// file in place.
				imgFile = tempFile;
				AvatarManager.setAvatar(avater, imgFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the stream is released whether or not the write failed.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == HANGYE && resultCode == RESULT_OK) { // 所属行业
			tvSubordinatetoIndustry.setText(data.getExtras().getString("name"));
		} else if (requestCode == IMAGE_REQUEST_CODE
				&& resultCode == RESULT_OK) { // 从相册选取图片

			try {
				Uri selectedImage = data.getData();
				// The returned content URI is resolved to a file path through the MediaStore DATA
				// column, then scaled down and saved as a size-limited file for upload.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = GlobalVar.appContext.getContentResolver()
						.query(selectedImage, null, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					Bitmap bmp = ImageUtil.getScaleDownImage(picturePath);
					File scaleDownImgFile = ImageUtil.createImgLimitSize(bmp);
					picV.setImageBitmap(bmp);
					picList.remove(picV.getTag()); // a slot picked again replaces its photo
					picV.setTag(scaleDownImgFile);
					picList.add(scaleDownImgFile);
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == IMAGE_TAKE_PHOTO && resultCode == RESULT_OK) {
			// The camera was started without an output URI, so it returns only a small bitmap in
			// the "data" extra, which is saved through the same size-limited path as gallery
			// picks.
			Bitmap bmp = data.getParcelableExtra("data");
			File scaleDownImgFile = ImageUtil.createImgLimitSize(bmp);
			picV.setImageBitmap(bmp);
			// Same slot replacement as the gallery branch: the file this slot added before is
			// dropped, then the new one is tagged and added.
			picList.remove(picV.getTag());
			picV.setTag(scaleDownImgFile);
			picList.add(scaleDownImgFile);
		}

	}

	/**
	 * The slot tapped most recently; the image results in onActivityResult write into this view
	 * and update its tag.
	 */
	public ImageView picV;
	private static final int IMAGE_REQUEST_CODE = 16;
	private static final int IMAGE_TAKE_PHOTO = 17;

	@Click({ R.id.avater_one, R.id.avater_two, R.id.avater_three,
			R.id.avater_four })
	public void morePic(View view) {
		// Remembered before the picker opens, because the result arrives later in onActivityResult
		// without any reference to the slot.
		picV = (ImageView) view;
		new AlertDialog.Builder(this)
				.setItems(R.array.pic_resource_option,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 拍照
								if (which == 1) {
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(intent,
											IMAGE_TAKE_PHOTO);
								} else {
									Intent getImage = new Intent(
											Intent.ACTION_GET_CONTENT);
									getImage.addCategory(Intent.CATEGORY_OPENABLE);
									getImage.setType("image/jpeg");
									startActivityForResult(getImage,
											IMAGE_REQUEST_CODE);
								}

							}
						}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Request code for the crop screen, shared by callback and onActivityResult.
	 */
	public static final int REQ_CROP = 400;
	
	/**
	 * Lists the companysize entries as large, black, centred text, and is read from the same array
	 * as the size dialog.
	 */
	private BaseAdapter adaptertwo = new BaseAdapter() {
		private String[] data = GlobalVar.appContext.getResources()
				.getStringArray(R.array.companysize);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// A recycled row is reused and fully restyled, so leftover state from its earlier
			// position is overwritten.
			if (convertView != null) {
				tv = (TextView) convertView;
			} else {
				tv = new TextView(CompanyInformationActivity.this);
			}
			tv.setTextSize(20);
			tv.setTextColor(Color.BLACK);
			tv.setPadding(0, 10, 0, 10);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(getItem(position));
			return tv;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public int getCount() {
			return data.length;
		}

	};

	
}
