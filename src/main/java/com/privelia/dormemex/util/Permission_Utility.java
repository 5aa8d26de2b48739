/*
 * Checks at run time whether the app may read external storage and, if not, asks for that
 * permission together with camera access. Below API 23, or when access is already granted, it
 * returns true at once; otherwise it returns false, and the answer arrives later in the activity's
 * permission callback under request code 123. When the system advises a rationale and the caller
 * passes permission as false, a dialog appears first: No finishes the activity and Yes sends the
 * request.
 */
package com.privelia.dormemex.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dormemex.privelia.R;

public class Permission_Utility {
	/**
	 * The activity's onRequestPermissionsResult must compare against this code to recognise the
	 * reply.
	 */
	public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE=123;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static boolean checkPermission(Context ctx, Activity currentActivity,boolean permission) {
		String message = currentActivity.getResources().getString(R.string.permission_message);
		boolean accept = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(ctx,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Passing permission as true skips the explanation dialog and requests directly.
				if ((ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) && permission==false) {
					AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
					alert.setCancelable(true);
					// The second call overrides the first, so the dialog cannot be dismissed with
					// back or an outside tap; the user must choose Yes or No.
					alert.setCancelable(false);
					alert.setMessage(message + "?");
					alert.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							currentActivity.finish();
						}
					});

					alert.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(currentActivity, new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
						}
					});

					AlertDialog alertDialog = alert.create();
					alertDialog.show();

				} else {
					ActivityCompat.requestPermissions(currentActivity, new String[]{
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
				}
			}else{
					accept=true;
			}
		}else{
			accept=true;
		}
		// A false result means only that a request or dialog is pending, not that the user
		// refused.
		return accept;
	}
}
