// Stand-in for the video editor's multi-clip screen (the editor is not rebuilt): shows the list of
// paths it was given in the extra "path", one a line.
package com.quamevo.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class MultiVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(TextUtils.join("\n", getIntent().getStringArrayListExtra("path")));
        setContentView(text);
    }
}
