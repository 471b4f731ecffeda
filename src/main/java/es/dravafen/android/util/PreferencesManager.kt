/*
 * Tracks which runtime permissions have been requested, in a private preferences file, and uses
 * that record to tell an ordinary denial from a permanent one. handlePermission only classifies
 * the current state and runs one callback; it requests nothing. So setPermissionsAsked must be
 * called once a request is made, or the permanent case is never reached.
 */
package es.dravafen.android.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Locale

class PreferencesManager(context: Context) {

    companion object {
        private const val SHARED_PREFS_KEY_ASKED = "key_asked_permission_"
    }

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("vcf_permissions", Context.MODE_PRIVATE)

    /**
     * An empty array counts as granted, since all returns true when there are no elements.
     */
    fun arePermissionsGranted(activity: Activity, permissions: Array<String>): Boolean {
        return permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun handlePermission(
        activity: Activity,
        permissions: Array<String>,
        onPermissionsGranted: () -> Unit,
        onPermissionsDenied: () -> Unit,
        onPermissionsDeniedForever: () -> Unit
    ) {
        if (arePermissionsGranted(activity, permissions)) {
            onPermissionsGranted()
        } else {
            val permissionsAsked = permissions.all { wasPermissionAsked(it) }
            // Permanent means at least one permission shows no rationale and every one was asked
            // before. For two asked permissions where only one still shows a rationale, this
            // branch is taken.
            if (permissions.all { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }.not()
                && permissionsAsked
            ) {
                onPermissionsDeniedForever()
            } else {
                onPermissionsDenied()
            }
        }
    }

    /**
     * Keys are lowercased with the default locale so this and wasPermissionAsked build identical
     * keys; each permission gets its own apply.
     */
    fun setPermissionsAsked(permissions: Array<String>) {
        for (p in permissions) sharedPreferences.edit().putBoolean(
            SHARED_PREFS_KEY_ASKED + p.lowercase(Locale.getDefault()),
            true
        ).apply()
    }

    fun wasPermissionAsked(permission: String) =
        sharedPreferences.getBoolean(SHARED_PREFS_KEY_ASKED + permission.lowercase(Locale.getDefault()), false)
}
