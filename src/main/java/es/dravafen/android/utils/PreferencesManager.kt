/*
 * Sorts a permission request into granted, denied, or denied for good, using the system's grant
 * and rationale checks plus a stored flag for each permission. Only setPermissionsAsked writes
 * that flag, so callers must call it when they request permissions; otherwise handlePermission
 * never reports denied for good.
 */
package es.dravafen.android.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Manager for the storages preferences.
 */
class PreferencesManager(context: Context) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("vcf_permissions", Context.MODE_PRIVATE)

    companion object {
        private const val SHARED_PREFS_KEY_ASKED = "key_asked_permission_"
    }

    fun handlePermission(activity: Activity, permissions: Array<String>, onPermissionsGranted: () -> Unit, onPermissionsDenied: () -> Unit, onPermissionsDeniedForever: () -> Unit) {
        if (!arePermissionsGranted(activity, permissions)) {
            val permissionDeniedForever = permissions.all { wasPermissionAsked(it) }
            val permissionDenied = permissions.all { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

            // Example: if every permission was asked before and no rationale is due, the
            // denied-forever callback fires. If any permission was never asked, or a rationale is
            // due for all of them, the plain denied callback fires.
            if (permissionDenied || !permissionDeniedForever)
                onPermissionsDenied()
            else
                onPermissionsDeniedForever()
        } else {
            onPermissionsGranted()
        }

    }

    fun setPermissionsAsked(permissions: Array<String>) {
        for (permission in permissions)
            sharedPreferences.edit().putBoolean(SHARED_PREFS_KEY_ASKED + permission.lowercase(), true).apply()
    }

    /**
     * An empty array counts as granted, because all() on an empty array is true.
     */
    fun arePermissionsGranted(activity: Activity, permissions: Array<String>) =
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun wasPermissionAsked(permission: String) =
            sharedPreferences.getBoolean(SHARED_PREFS_KEY_ASKED + permission.lowercase(), false)
}
