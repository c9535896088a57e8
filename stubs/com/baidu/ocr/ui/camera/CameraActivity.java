// Stand-in for the Baidu OCR capture screen over a camera device stand-in: the camera writes
// nothing, so the picture is whatever file already lies at the "outputFilePath" extra.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button shoot = new Button(this);
        shoot.setText("拍照");
        shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
                finish();
            }
        });
        setContentView(shoot);
    }

    // Callers launch with FLAG_ACTIVITY_REORDER_TO_FRONT, so a reused screen takes the new request.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
