// Stand-in for the ZBar scanner module (com.zbar.lib): no camera here, so nothing is scanned; the text it is given in the
// "result" extra (as a test sets it) is handed to ZbarResultActivity as a scan result would be. Not the real library.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jaltarix.mio.activity.homepage.ZbarResultActivity;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result == null) {
            Toast.makeText(this, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, ZbarResultActivity.class).putExtra("result", result));
        }
        finish();
    }
}
