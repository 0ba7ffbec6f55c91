/*
 * Shows avatar images through the shared ImageLoader, picked either from the app's asset folder
 * "avatar" or from a file path. The asset names are listed once, when the class is first loaded,
 * so GlobalVar.appContext must already be set by then. Every picker then indexes into that cached
 * array.
 */
package com.soldetia.companyoka;

import android.content.res.AssetManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.soldetia.companyoka.util.GlobalVar;

import java.io.IOException;
import java.util.Random;

public class AvatarManager {
  /**
   * Both option sets cache in memory and on disk; they differ only in corner radius, 500 here
   * against 5 in dipRect.
   */
  static DisplayImageOptions dip = new DisplayImageOptions.Builder()
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .displayer(new RoundedBitmapDisplayer(500))
      .build();
  static DisplayImageOptions dipRect = new DisplayImageOptions.Builder()
  .cacheInMemory(true)
  .cacheOnDisk(true)
  .displayer(new RoundedBitmapDisplayer(5))
  .build();
  static String[] fileNames ;

  static {
    AssetManager amanager = GlobalVar.appContext.getAssets();
    try {
      // If listing fails, the array stays null and later lookups through it throw
      // NullPointerException.
      fileNames = amanager.list("avatar");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * 随机获得一个头像
   */
  public static String getRandomAvatar() {
    Random r = new Random();
    // An empty folder gives length 0, and nextInt(0) throws IllegalArgumentException.
    int index = r.nextInt(AvatarManager.fileNames.length);
    return fileNames[index];
  }

  /**
   * 给一个ImageView加随机头像
   *
   * @param iconV
   */
  public static void setRandomAvatar(ImageView iconV) {
    String path = "assets://avatar/" + getRandomAvatar();
    ImageLoader.getInstance().displayImage(path, iconV, dip);
  }
  
  public static void setWelcomePageAvatar(ImageView[] imgs){
	  for(int i=0;i<imgs.length;i++){
		  // Image views take names in listing order, so imgs must not be longer than the asset
		  // list.
		  String path = "assets://avatar/" + fileNames[i];
		    ImageLoader.getInstance().displayImage(path, imgs[i], dip);  
	  }
  }

  /**
   * 设置从文件获得的头像
   *
   * @param iconV
   * @param filePath
   */
  public static void setAvatar(ImageView iconV, String filePath) {
    String path = "file:///" + filePath;
    ImageLoader.getInstance().displayImage(path, iconV, dip);
  }


  public static void setHttpAvatar(ImageView iconV, String fileName) {
  }
}
