// Stand-in for the video editor's cut screen (the editor is not rebuilt): shows the one path it
// was given in the extra "path".
package com.quamevo.video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class VideoCutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("path"));
        setContentView(text);
    }
}
