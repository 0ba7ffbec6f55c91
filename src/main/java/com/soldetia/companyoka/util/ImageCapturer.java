/*
 * Lets a host Activity obtain a picture from the gallery, the camera or a crop screen, then hands
 * it to a callback as a scaled-down Bitmap and as a File. The launching methods store the callback
 * and start an activity with one of three request codes. The host must forward its
 * onActivityResult arguments to onCaptureResult, which branches on the code. For the camera, the
 * chosen output file is kept in the static tmpUri between launch and result, and is read back
 * through getImageUri.
 */
package com.soldetia.companyoka.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.soldetia.companyoka.R;

import java.io.File;
import java.io.IOException;

public class ImageCapturer {
    private Activity mActivity;

    /**
     * The host's onActivityResult must pass these codes unchanged to onCaptureResult, since each
     * one selects a result branch there.
     */
    public static final int IMAGE_REQUEST_CODE = 0x111;
    public static final int CAMERA_REQUEST_CODE = 0x112;
    public static final int RESIZE_REQUEST_CODE = 0x113;

    /**
     * Every launching method overwrites this, so only the most recent caller receives results.
     */
    private CaptureResultCallback callback;
    /**
     * Static, so the camera target survives past the instance that launched the camera and is
     * shared by all instances in the process.
     */
    private static Uri tmpUri;

    public interface CaptureResultCallback {
        public void onResult(Bitmap bitmap);
        public void onResult(File imgFile);
    }

    public ImageCapturer(Activity context) {
        mActivity = context;
    }

    public void setCaptureCallback(CaptureResultCallback callback) {
        this.callback = callback;
    }

    public void getImgFromGallery(CaptureResultCallback resultCallback) {
        this.callback = resultCallback;
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        // Only JPEG content is offered in the picker.
        getImage.setType("image/jpeg");
        mActivity.startActivityForResult(getImage, IMAGE_REQUEST_CODE);
    }

    /**
     * 用于从拍照获取图片的意图
     */
    public void getImgFromCamera(CaptureResultCallback resultCallback) {
        this.callback = resultCallback;
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The millisecond time is the name prefix, and createTempFile adds its own unique part
            // before ".jpg". The file is created in the external storage root.
            File imagFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg"
                    , Environment.getExternalStorageDirectory());
            // Stored before the launch, because the result intent is not read for the camera path
            // and onCaptureResult finds the photo through this field.
            tmpUri = Uri.fromFile(imagFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
            mActivity.startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startCapture(CaptureResultCallback resultCallback) {
        this.callback = resultCallback;
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("选择照片")
                .setItems(R.array.pic_resource_option, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 of the option list opens the camera, and any other index opens
                        // the gallery picker.
                        if (which == 1) {
                            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                File imagFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg"
                                        , Environment.getExternalStorageDirectory());
                                tmpUri = Uri.fromFile(imagFile);
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                                mActivity.startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                            getImage.addCategory(Intent.CATEGORY_OPENABLE);
                            getImage.setType("image/jpeg");
                            mActivity.startActivityForResult(getImage, IMAGE_REQUEST_CODE);
                        }
                        // This dismisses the clicked dialog passed as the parameter, which shadows
                        // the outer final variable.
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    public void startCaptureFullPic(CaptureResultCallback resultCallback) {
        // Runs the same choice dialog and launch flow as startCapture.
        this.callback = resultCallback;
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("选择照片")
                .setItems(R.array.pic_resource_option, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                File imagFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg"
                                        , Environment.getExternalStorageDirectory());
                                tmpUri = Uri.fromFile(imagFile);
                                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
                                mActivity.startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                            getImage.addCategory(Intent.CATEGORY_OPENABLE);
                            getImage.setType("image/jpeg");
                            mActivity.startActivityForResult(getImage, IMAGE_REQUEST_CODE);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The gallery and camera branches call the callback without a null check, so a callback must
     * be set before the result arrives. Each successful branch delivers the Bitmap first and then
     * the File.
     */
    public void onCaptureResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_REQUEST_CODE) {//相册
            // This branch does not check resultCode. A cancelled pick with null data throws inside
            // the try and is only printed.
            try {
                Uri selectedImage = data.getData();
                Cursor cursor = GlobalVar.appContext.getContentResolver()
                        .query(selectedImage, null, null, null, null);
                if (cursor.moveToFirst()) {
                    // Resolves the content Uri to a file path through the DATA column. The
                    // callback fires only when the cursor has a first row.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Bitmap bmp = ImageUtil.getScaleDownImage(path);
                    File scaleDownImgFile = ImageUtil.createImgLimitSize(bmp);
                    callback.onResult(bmp);
                    callback.onResult(scaleDownImgFile);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {//照片
            Uri uri = ImageCapturer.getImageUri();
            String fileName = uri.toString().replace("file://", "");

            LogX.print("image file name=======" + fileName);

            Bitmap bmp = ImageUtil.getScaleDownImage(fileName);

            callback.onResult(bmp);
            callback.onResult(ImageUtil.createImgLimitSize(bmp));
        } else if (requestCode == RESIZE_REQUEST_CODE && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap resultBitmap = extras.getParcelable("data");
                if (callback != null) {
                    callback.onResult(resultBitmap);
                    File file = ImageUtil.saveToTempFile(resultBitmap);
                    callback.onResult(file);
                }
            }
        }
    }

    /**
     * 用于去裁剪图片的意图
     */
    public static Intent getResizeIntent(Uri uri) {
        // Builds a crop request for the given image Uri. The result comes back inline in the
        // intent rather than as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Together with the output size this keeps a 3:5 ratio, since 480/3 and 800/5 are both
        // 160.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 5);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 800);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 启动裁剪
     */
    public void cropImage(Uri uri) {
        // 裁剪图片
        Intent intent = getResizeIntent(uri);

        // The result arrives as RESIZE_REQUEST_CODE, so onCaptureResult saves it to a temp file
        // after passing the Bitmap.
        mActivity.startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 使用照相机拍摄，有一个图片是目标
     */
    public static Uri getImageUri() {
        // Returns the last camera target set by any instance, or null if the camera was never
        // launched.
        return tmpUri;
    }
}
