/*
 * Robolectric tests of the widgets' permission screens. One checks that a single request names the
 * camera and then external storage. The other feeds a denied camera into the result callback of
 * two screen classes and expects each to finish cancelled with Camera_Denied under the permission
 * extra.
 */
package com.zaldedor.fphiselphidwidgetcore

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The permission screens of the ID and face widgets ask for the camera (with storage while that
 * is not granted) and finish with the answer under the "permission" extra.
 */
@RunWith(RobolectricTestRunner::class)
class FPhiWidgetPermissionTest {

    @Test
    fun cameraAndStorageAreAskedInOneRequest() {
        val activity = Robolectric.buildActivity(FPhiWidgetPermission::class.java).create().get()
        WidgetPermissions.CheckPermissions(activity)
        // The check compares against the last request the shadow recorded, so the order of the two
        // permissions matters.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aDeniedCameraEndsAsDenied() {
        for (screen in listOf(FPhiWidgetPermission::class.java, com.zaldedor.fphiwidgetcore.FPhiWidgetPermission::class.java)) {
            val activity = Robolectric.buildActivity(screen).create().get()
            // The callback is called directly, so no real permission dialog is shown.
            activity.onRequestPermissionsResult(2000, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            assertEquals(WidgetPermissions.PermissionResultType.Camera_Denied, shadowOf(activity).resultIntent.getSerializableExtra("permission"))
        }
    }
}
