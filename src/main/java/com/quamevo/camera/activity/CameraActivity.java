/*
 * Hosts the camera preview fragment, passing it the launching intent's "type" extra, and starts a
 * face network request on a background thread. While resumed it listens for close-system-dialogs
 * broadcasts and tells the fragment to cancel recording when the reason is the home key. On
 * notched screens running Android P or later it lets the window draw into short-edge cutouts. Back
 * presses go to the fragment first, and only fall through to the default behaviour when it does
 * not consume them.
 */
package com.quamevo.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quamevo.camera.fragment.CameraPreviewFragment;
import com.quamevo.cameralibrary.R;
import com.quamevo.facedetect.engine.FaceTracker;
import com.quamevo.uitls.utils.NotchUtils;

public final class CameraActivity extends AppCompatActivity {

    /**
     * Set on first creation or looked up by tag after recreation; the lookup can return null, so
     * every use is null-checked.
     */
    private CameraPreviewFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

        // We don't need to add fragment again because the activity could be re-created automatically
        // by the change of layout, such as orientation and language.
        if(savedInstanceState == null && mFragment == null) {
            mFragment = new CameraPreviewFragment();
            Bundle args = new Bundle();
            // A missing extra gives type 0.
            args.putInt("type", getIntent().getIntExtra("type", 0));
            mFragment.setArguments(args);
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, mFragment, "fragment_camera")
                .commit();
        } else {
            // The tag must match the one used in the replace call above, or the restored fragment
            // is not found.
            mFragment = (CameraPreviewFragment) getSupportFragmentManager().findFragmentByTag("fragment_camera");
        }
		// Runs off the main thread and is not awaited, so the preview can start before this
		// request finishes.
		new Thread(() -> FaceTracker.requestFaceNetwork(CameraActivity.this)).start();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK check guards layoutInDisplayCutoutMode, which exists only from API 28.
        if(NotchUtils.hasNotchScreen(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Registered in onResume and unregistered in onPause, so the receiver is active only while
        // the screen is in front, and each registration is paired with one removal.
        registerReceiver(mHomePressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onPause(){
        super.onPause();
        unregisterReceiver(mHomePressReceiver);
    }

    private BroadcastReceiver mHomePressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(null == action){
                return;
            }
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if(null != reason && reason.equals("homekey")){
                    // The fragment is looked up by tag at the moment of the broadcast rather than
                    // taken from the field.
                    CameraPreviewFragment fragment = (CameraPreviewFragment) getSupportFragmentManager().findFragmentByTag("fragment_camera");
                    if(null != fragment){
                        fragment.cancelRecordIfNeeded();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A true return means the fragment handled the press, so the activity stays open.
        if(null != mFragment && mFragment.onBackPressed()){
            return;
        }
        super.onBackPressed();
        // 0 means no enter animation for the screen underneath, while this screen leaves with a
        // slide-down.
        overridePendingTransition(0, R.anim.anim_slide_down);
    }
}
