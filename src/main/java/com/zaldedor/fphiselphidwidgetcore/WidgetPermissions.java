/*
 * Static helpers that request camera, storage and write-settings permissions for a widget activity
 * and report the outcome to that activity's caller. CheckWriteSettings is the entry point: without
 * the write-settings grant it opens the system settings screen, otherwise it asks for the runtime
 * permissions. onRequestPermissionsResultMod turns grant results into a PermissionResultType under
 * the "permission" extra, sets the result and finishes the activity. Below API 23 nothing is
 * requested and the activity ends as Granted.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class WidgetPermissions {
	/**
	 * Outcome codes placed in the result intent as a Serializable enum. getEnum and getValue
	 * convert to and from the int codes, and getEnum gives null for an unmatched code.
	 */
	public enum PermissionResultType {
		Granted(0),
		Camera_Denied(1),
		Settings_Denied(2);

		public static PermissionResultType getEnum(int value) {
			
			PermissionResultType[] lista = PermissionResultType.values();
	        for (int a = 0; a < lista.length; a++) {
	            if (lista[a]._value == value)
	                return lista[a];
	        }
	        return null;
		}
		
		public static int getValue(PermissionResultType enumValue) {
			return enumValue._value;
		}
		
		private int _value;

		private PermissionResultType(int value){
	        _value = value;
	    }
	}
	
	

	@SuppressLint("NewApi")
	public static void CheckPermissions(Context ctx) {
		List<String> listPermissionsNeeded = new ArrayList<String>();

		// From API 23, the camera is requested with code 2000 when storage is already granted;
		// otherwise camera and storage are requested together with code 225.
		// The casts require ctx to be an Activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
			if (ContextCompat.checkSelfPermission(ctx,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				((Activity)ctx).requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2000);
			}
		}

		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
				(!(ContextCompat.checkSelfPermission(ctx,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {

			// The list already holds CAMERA from the block above, so this one request asks for
			// camera and storage together.
			listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ActivityCompat.requestPermissions((Activity)ctx,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
					225);
		}
	}

	@SuppressLint("NewApi")
	public static void CheckPermissionsActivity(Activity ctx) {
		List<String> listPermissionsNeeded = new ArrayList<String>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
			ctx.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2000);
		}

	}

	@SuppressLint("NewApi")
	public static void CheckWriteSettings(Activity ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (Settings.System.canWrite(ctx)) {
				CheckPermissions(ctx);
			}
			else {
				launchWriteSettingsPermission(ctx);
			}

		}
		else {
			// Before API 23 no request is made, and the activity ends at once with RESULT_OK and
			// Granted.
			Intent result = new Intent();
			result.putExtra("permission", PermissionResultType.Granted);
			ctx.setResult(Activity.RESULT_OK, result);
			ctx.finish();
		}
	}

	public static boolean checkCameraPermission(Context ctx) {
		final String permission = Manifest.permission.CAMERA;
		return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;

	}

	@SuppressLint("NewApi")
	public static boolean checkWriteSettingsPermission(Context ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.System.canWrite(ctx);
		}
		else {
			int result = ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_SETTINGS);
			return result == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * Tells whether the app's manifest declares permissionName, not whether it is granted. Any
	 * lookup failure gives false.
	 */
	public static boolean hasPermission(Context context, String permissionName) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_PERMISSIONS);

			String[] requestedPermissions = packageInfo.requestedPermissions;

			if (requestedPermissions == null) {
				return false;
			}

			for (String name : requestedPermissions) {
				if (name.equals(permissionName)) {
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("InlinedApi")
	public static void launchWriteSettingsPermission(Activity a) {

		final String action = Settings.ACTION_MANAGE_WRITE_SETTINGS;
		Intent intent = new Intent(action);
		String uriString = "package:" + a.getPackageName();
		intent.setData(Uri.parse(uriString));
		try {
			// Uses request code 1. A failure to launch the screen finishes with Settings_Denied.
			a.startActivityForResult(intent, 1);
		} catch (Exception e) {
			Intent result = new Intent();
			result.putExtra("permission", PermissionResultType.Settings_Denied);
			a.setResult(Activity.RESULT_CANCELED, result);
			a.finish();
		}
	}

	/**
	 * Ignores requestCode, and for each permission entry sets a result and finishes the activity.
	 * A denied WRITE_SETTINGS reports Settings_Denied, any other denial Camera_Denied, and a grant
	 * RESULT_OK with Granted. Empty arrays leave the activity running.
	 */
	public static void onRequestPermissionsResultMod(Activity a, int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		default:
		{
			for (int i=0; i<permissions.length;i++) {

				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

					PermissionResultType aResult = PermissionResultType.Camera_Denied;

					if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_SETTINGS)) {
						aResult = PermissionResultType.Settings_Denied;
					}

					Intent result = new Intent();
					result.putExtra("permission", aResult);
					a.setResult(Activity.RESULT_CANCELED, result);
					a.finish();
				}
				else {
					Intent result = new Intent();
					result.putExtra("permission", PermissionResultType.Granted);
					a.setResult(Activity.RESULT_OK, result);
					a.finish();
				}
			}
		}
		}
	}


}
