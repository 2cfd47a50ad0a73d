/*
 * Start-only service that opens a downloaded file for install. When the filePath extra passes
 * JsonUtils.checkStringIsNull and names an existing file, it launches a view intent marking the
 * file as an Android package; otherwise it stops itself.
 */
package com.android.quickrun.common;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.android.quickrun.util.JsonUtils;

import java.io.File;

public class MyService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A sticky restart after the process was killed brings no intent.
        String strPath = intent == null ? null : intent.getStringExtra("filePath");
        if (JsonUtils.checkStringIsNull(strPath)) {
            File f = new File(strPath);
            if (f.exists()) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from a service, not an activity context.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                startActivity(intent2);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }
}
