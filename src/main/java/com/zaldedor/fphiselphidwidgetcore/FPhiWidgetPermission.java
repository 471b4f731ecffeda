/*
 * An Activity with no layout of its own that receives permission and settings results for the
 * widget and reports the outcome to whatever started it. Each path stores a
 * WidgetPermissions.PermissionResultType under the "permission" extra, sets RESULT_OK or
 * RESULT_CANCELED and finishes. The one exception is when onActivityResult hands control back to
 * WidgetPermissions.CheckPermissions.
 */
package com.zaldedor.fphiselphidwidgetcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class FPhiWidgetPermission extends Activity {

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First check top permissions
        if((requestCode != Activity.RESULT_OK) && Settings.System.canWrite(FPhiWidgetPermission.this)){
            WidgetPermissions.CheckPermissions(FPhiWidgetPermission.this);
        }else{
            WidgetPermissions.PermissionResultType permissionType = WidgetPermissions.PermissionResultType.Settings_Denied;
            Intent i = new Intent();
            // Add all params to recover in callback
            i.putExtra("permission", permissionType);
            FPhiWidgetPermission.this.setResult(Activity.RESULT_CANCELED, i);
            FPhiWidgetPermission.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request codes 225 and 2000 are passed to
        // WidgetPermissions.onRequestPermissionsResultMod, and any other code gets the default
        // Activity handling.
        switch (requestCode) {
            case 225: {
                WidgetPermissions.onRequestPermissionsResultMod(this, requestCode, permissions, grantResults);
                break;
            }

            case 2000: {
                WidgetPermissions.onRequestPermissionsResultMod(this, requestCode, permissions, grantResults);
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

        // Reached for every request code, so the activity always finishes here, with RESULT_OK and
        // Granted only when every permission asked for was granted.
        boolean granted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        WidgetPermissions.PermissionResultType permissionType = granted
                ? WidgetPermissions.PermissionResultType.Granted
                : WidgetPermissions.PermissionResultType.Camera_Denied;
        Intent i = new Intent();
        // Add all params to recover in callback
        i.putExtra("permission", permissionType);

        FPhiWidgetPermission.this.setResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, i);
        FPhiWidgetPermission.this.finish();

    }

}
