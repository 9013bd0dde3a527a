package com.melvito.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calmeren.R;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.widget.CommonDialog;

import java.io.File;

/**
 * Asks where the new wallpaper comes from. The activity gets the answer in onActivityResult:
 * request 2 from the camera, which writes <sdcard>/temp_image.jpg, request 3 from the gallery,
 * with the picked image's URI as the data.
 */
public class WallpaperPicker {

	public void show(final Activity activity, boolean closeButton) {
		new CommonDialog(activity, closeButton).setDialogTitle(activity.getString(R.string.wallpaper_title))
				.setConfirmButton(activity.getString(R.string.wallpaper_camera), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(FileUtils.getSdCardPath() + "/temp_image.jpg")));
						activity.startActivityForResult(intent, 2);
					}
				})
				.setCancelButton(activity.getString(R.string.wallpaper_gallery), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						activity.startActivityForResult(intent, 3);
					}
				})
				.show();
	}
}
