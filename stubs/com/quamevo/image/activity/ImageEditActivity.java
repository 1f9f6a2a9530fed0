// Stand-in for the image editor's screen (its renderer is not rebuilt): shows the picture at the
// extra "image_path" under the pip mask of ImageFilterFragment.mType when one was set, and deletes
// the input file as it finishes when "delete_input_file" is true.
package com.quamevo.image.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quamevo.cameralibrary.R;
import com.quamevo.image.fragment.ImageFilterFragment;

import java.io.File;

public class ImageEditActivity extends Activity {

    /** The pip masks, in the order of CameraPreviewFragment's indices. */
    private static final int[] MASKS = {R.drawable.ma, R.drawable.mb, R.drawable.mc, R.drawable.md, R.drawable.me,
            R.drawable.mf, R.drawable.mg, R.drawable.mh, R.drawable.mi, R.drawable.mj};

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPath = getIntent().getStringExtra("image_path");
        FrameLayout root = new FrameLayout(this);
        ImageView picture = new ImageView(this);
        picture.setImageBitmap(BitmapFactory.decodeFile(mPath));
        root.addView(picture);
        int type = ImageFilterFragment.mType;
        if (type >= 0 && type < MASKS.length) {
            ImageView mask = new ImageView(this);
            mask.setScaleType(ImageView.ScaleType.FIT_XY);
            mask.setImageResource(MASKS[type]);
            root.addView(mask);
        }
        setContentView(root);
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("delete_input_file", false)) {
            new File(mPath).delete();
        }
        super.finish();
    }
}
