/*
 * Hosts the widget's permission requests as an Activity and turns their outcome into an activity
 * result that carries a WidgetPermissions.PermissionResultType under the "permission" extra.
 * Runtime permission replies and returns from another activity are handled separately; each ends
 * with finish, except when permissions are checked again.
 */
package com.zaldedor.fphiwidgetcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.zaldedor.fphiselphidwidgetcore.WidgetPermissions;

public class FPhiWidgetPermission extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 2000 is handed to WidgetPermissions and any other code gets the default
        // handling; the result below is set either way.
        if ( requestCode != 2000 ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        else {
            WidgetPermissions.onRequestPermissionsResultMod(this, requestCode, permissions, grantResults);
        }

        // An empty grantResults array, as when a request is interrupted, counts as denied;
        // otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        WidgetPermissions.PermissionResultType result = granted
                ? WidgetPermissions.PermissionResultType.Granted
                : WidgetPermissions.PermissionResultType.Camera_Denied;
        Intent data = new Intent();
        data.putExtra("permission", result);
        setResult(granted ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When this test holds and the app may write system settings, permissions are checked
        // again and the activity stays open; otherwise a Settings_Denied result is returned.
        if ( requestCode != RESULT_OK && Settings.System.canWrite(this)) {
            WidgetPermissions.CheckPermissions(this);
        }
        else {
            WidgetPermissions.PermissionResultType result = WidgetPermissions.PermissionResultType.Settings_Denied;
            data = new Intent();
            data.putExtra("permission", result);
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }
}
