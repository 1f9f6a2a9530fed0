/*
 * Runs a camera preview screen: a texture view created in code feeds its surface lifecycle to a
 * CameraPreviewPresenter, and the fragment wires the on-screen controls (picture/video tabs,
 * flash, touch shooting, timed delay, settings, camera switch, face and filter panels, media
 * picker) around it. Every lifecycle callback is forwarded to the presenter built in the
 * constructor, which is dropped in onDetach. Capture options live in the shared CameraParam
 * singleton: the listeners write gallery type, touchTake and takeDelay, and takePicture reads
 * them. The integer "type" argument picks among the TYPE_ variants, and two main-thread handlers
 * carry UI posts and the recording clock.
 */
package com.quamevo.camera.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quamevo.camera.activity.SettingActivity;
import com.quamevo.camera.camera.CameraParam;
import com.quamevo.camera.model.GalleryType;
import com.quamevo.camera.presenter.CameraPreviewPresenter;
import com.quamevo.camera.widget.CainTextureView;
import com.quamevo.camera.widget.CameraMeasureFrameLayout;
import com.quamevo.camera.widget.PreviewMeasureListener;
import com.quamevo.camera.widget.RecordButton;
import com.quamevo.camera.widget.RecordCountDownView;
import com.quamevo.cameralibrary.R;
import com.quamevo.image.fragment.ImageFilterFragment;
import com.quamevo.picker.MediaPicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class CameraPreviewFragment extends Fragment implements View.OnClickListener {

   /**
    * Values for the "type" argument read in onAttach; they choose the tab selected at start,
    * whether the filter button cycles overlay images or opens the filter panel, and whether the
    * camera is switched when the view is created.
    */
   public static final int TYPE_GUSHI = 1;
   public static final int TYPE_LVJING = 2;
   public static final int TYPE_SHIPIN = 3;

   /**
    * Main-thread handler for UI posts (picker, dialogs, toasts, shot button); its pending posts
    * are dropped in onDestroy.
    */
   private final Handler mHandler = new Handler(Looper.getMainLooper());
   /**
    * Separate handler used only by the recording clock, so onRecordStop can clear its ticks
    * without touching other posts.
    */
   private final Handler mTimer = new Handler(Looper.getMainLooper());
   private CameraPreviewPresenter mPresenter;
   private AppCompatImageView mIVDown;
   private AppCompatImageView mIVReset;
   private LinearLayoutCompat mLLCChange;
   private LinearLayoutCompat mLLCFace;
   private LinearLayoutCompat mLLCFilter;
   private LinearLayoutCompat mLLCGallery;
   private RecordButton mBTNShot;
   private MediaPlayer mPlayer;
   private RecordCountDownView mRCDVCountdown;
   private TabLayout mTLTab;
   private PreviewEffectFragment mFragment;
   private View mGrid;
   private SharedPreferences mPref;
   private Dialog mProgressDialog;
   private Dialog mDialog;
   private Toast mToast;
   private int mType;
   /**
    * Index into the ten overlay drawables, starting at a random value from 0 to 9; the filter
    * button advances it in TYPE_GUSHI mode and takePicture hands it to ImageFilterFragment.
    */
   private int mPipIndex = new Random().nextInt(10);
   /**
    * Tag under which the effect panel is added, so onBackPressed can find it again.
    */
   private static final String FRAGMENT_TAG = "FRAGMENT_TAG";

   /**
    * Same instance other code gets from getInstance, so options written here are shared with it.
    */
   private final CameraParam mParams = CameraParam.getInstance();
   /**
    * The presenter is built here so it already exists when onAttach forwards to it.
    */
   public CameraPreviewFragment() {
      mPresenter = new CameraPreviewPresenter(this);
   }

   @SuppressLint("ApplySharedPref")
   @Override
   public final void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // The cast needs the host context to be an Activity; any other context throws
      // ClassCastException.
      mPresenter.onAttach((Activity) context);
      // Without arguments mType stays 0, which matches no TYPE_ constant, so the picture tab is
      // selected and the filter button opens the filter panel.
      if( getArguments() != null ) {
         mType = getArguments().getInt("type");
      }
      // The "Settings" file is also read in onResume for "grid" and in takePicture for "count" and
      // "shot".
      mPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
   }

   @Override
   public final void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mPresenter.onCreate();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_camera_preview, container, false);
   }



   @SuppressLint("ClickableViewAccessibility")
   @Override
   public final void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
      CameraMeasureFrameLayout preview = view.findViewById(R.id.preview);
      final CainTextureView textureView = new CainTextureView(getActivity());
      textureView.addMultiClickListener(new CainTextureView.AbstractMultiClickListener() {
         @Override
         public void onSurfaceSingleClick(float x, float y) {
            // A tap first closes an open effect panel or cancels a running countdown; only when
            // neither applies can it take a picture, and only if touch shooting is on.
            if( onBackPressed() ) {
               return;
            }

            if (mParams.touchTake){
               takePicture();
            }
         }
      });
      textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
         @Override
         public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The presenter gets the surface before its size, matching the order of a later size
            // change.
            mPresenter.onSurfaceCreated(surface);
            mPresenter.onSurfaceChanged(width, height);
         }

         @Override
         public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mPresenter.onSurfaceChanged(width, height);
         }

         @Override
         public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            mPresenter.onSurfaceDestroyed();
            // Returning true lets the TextureView release the SurfaceTexture itself, so nothing
            // may render into it after onSurfaceDestroyed.
            return true;
         }

         @Override
         public void onSurfaceTextureUpdated(SurfaceTexture surface) {

         }
      });
      preview.addView(textureView);
      preview.setOnMeasureListener(new PreviewMeasureListener(preview));

      final AppCompatTextView tvTimer = view.findViewById(R.id.timer);
      mBTNShot = view.findViewById(R.id.shot);


      // A tap takes a picture; recording start and stop arrive through the state listener below
      // instead.
      mBTNShot.setOnClickListener(v -> takePicture());
      mBTNShot.addRecordStateListener(new RecordButton.AbstractRecordStateListener() {

         // Whole seconds elapsed since onRecordStart; it goes back to 0 on stop so the next
         // recording starts from zero.
         private int seconds;
         // The hour field is the literal "00", so only minutes and seconds advance: 75 seconds
         // gives Date(75000) and the text "00:01:15", and at 3600 seconds the minutes wrap to 00.
         private final SimpleDateFormat sdf = new SimpleDateFormat("00:mm:ss", Locale.getDefault());
         {
            // Elapsed time, not a time of day: no zone offset (a half-hour zone would shift mm).
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
         }

         @Override
         public void onRecordStart() {
            mPresenter.startRecord();

            // The first tick comes one second after start and each run reposts itself, so ticks go
            // on until onRecordStop or onDestroy clears mTimer.
            mTimer.postDelayed(new Runnable() {
               @Override
               public void run() {
                  seconds++;
                  tvTimer.setText(sdf.format(new Date(1000 * seconds)));
                  mTimer.postDelayed(this, 1000);
               }
            }, 1000);
            tvTimer.setVisibility(View.VISIBLE);
         }

         @Override
         public void onRecordStop() {
            mPresenter.stopRecord();

            seconds = 0;
            // Passing null removes the pending self-rescheduling tick, which ends the loop.
            mTimer.removeCallbacksAndMessages(null);
            tvTimer.setText("");
            tvTimer.setVisibility(View.GONE);
         }
      });

      mRCDVCountdown = view.findViewById(R.id.countdown);

      final AppCompatImageView ivMask = view.findViewById(R.id.mask);
      // Overlay images indexed by mPipIndex; their count bounds the modulo in the filter button.
      final int[] pipRes = new int[] {R.drawable.ma, R.drawable.mb, R.drawable.mc, R.drawable.md, R.drawable.me, R.drawable.mf, R.drawable.mg, R.drawable.mh, R.drawable.mi, R.drawable.mj};
      mTLTab = view.findViewById(R.id.tab);
      mTLTab.addOnTabSelectedListener(new AbstractTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            // Position 0 is the picture tab and position 1 the video tab.
            switch (tab.getPosition()) {
               case 0:
                  mParams.mGalleryType = GalleryType.PICTURE;
                  if( mBTNShot != null ) {
                     mBTNShot.setRecordEnable(false);
                  }
                  // An overlay is shown only in TYPE_GUSHI mode; resource 0 clears the image.
                  ivMask.setImageResource(mType == TYPE_GUSHI ? pipRes[mPipIndex] : 0);
                  break;

               case 1:
                  mParams.mGalleryType = GalleryType.VIDEO_60S;
                  if( mBTNShot != null ) {
                     mBTNShot.setRecordEnable(true);
                  }
                  // 30 * 60 gives 1800 seconds as the recording length passed to the presenter.
                  mPresenter.setRecordSeconds(30 * 60);
                  ivMask.setImageResource(0);
                  break;
            }
         }
      });
      // The listener is registered before the tabs are added, so adding a tab with selected set to
      // true fires onTabSelected and sets gallery type, record enabling and overlay for the
      // starting tab.
      if (mType == TYPE_SHIPIN) {
         mTLTab.addTab(mTLTab.newTab().setText(R.string.tab_picture), false);
         mTLTab.addTab(mTLTab.newTab().setText(R.string.tab_video), true);
      }else {
         mTLTab.addTab(mTLTab.newTab().setText(R.string.tab_picture), true);
         mTLTab.addTab(mTLTab.newTab().setText(R.string.tab_video), false);
      }
      final LinearLayoutCompat flash = view.findViewById(R.id.flash);
      final AppCompatImageView flashicon = (AppCompatImageView) flash.getChildAt(0);
      flashicon.setImageResource(mParams.supportFlash ? R.drawable.ic_shanguang_on : R.drawable.ic_shanguang_off);
      // The tag mirrors the icon, 1 for on and 0 for off; each click flips both.
      flash.setTag(mParams.supportFlash ? 1 : 0);
      flash.setOnClickListener(v -> {
         // Tags are set as Integer and read back through their string form; any value other than 0
         // or 1 leaves the view unchanged.
         switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
               flashicon.setImageResource(R.drawable.ic_shanguang_on);
               v.setTag(1);
               break;
            case 1:
               flashicon.setImageResource(R.drawable.ic_shanguang_off);
               v.setTag(0);
               break;
         }
      });

      final View touch = view.findViewById(R.id.touch);
      touch.setOnClickListener(v -> {
         final AppCompatImageView ivtouch = (AppCompatImageView) ((LinearLayoutCompat) v).getChildAt(0);
         // Tag 0 turns touch shooting on and 1 turns it off, updating the icon and tag to match;
         // any other tag does nothing.
         switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
               mParams.touchTake = true;
               ivtouch.setImageResource(R.drawable.ic_chupinpaish_on);
               v.setTag(1);
               break;
            case 1:
               mParams.touchTake = false;
               ivtouch.setImageResource(R.drawable.ic_chupinpaish_off);
               v.setTag(0);
               break;
         }
      });
      // Touch shooting is on each time the view is created, whatever the previous session set.
      mParams.touchTake = true;

      final View delay = view.findViewById(R.id.delay);
      delay.setOnClickListener(v -> {
         final AppCompatImageView ivdelay = (AppCompatImageView) ((LinearLayoutCompat) v).getChildAt(0);
         // Each click steps the delay 0, 3, 5, 7 and back to 0 seconds; the tag holds the current
         // seconds, and takeDelay is true for any nonzero step.
         switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
               mParams.takeDelay = true;
               mRCDVCountdown.setCountDown(3);
               ivdelay.setImageResource(R.drawable.ic_yanshishey2w_3s);
               v.setTag(3);
               break;
            case 3:
               mParams.takeDelay = true;
               mRCDVCountdown.setCountDown(5);
               ivdelay.setImageResource(R.drawable.ic_yanshishey2w_5s);
               v.setTag(5);
               break;
            case 5:
               mParams.takeDelay = true;
               mRCDVCountdown.setCountDown(7);
               ivdelay.setImageResource(R.drawable.ic_yanshishey2w_7s);
               v.setTag(7);
               break;
            case 7:
               mParams.takeDelay = false;
               mRCDVCountdown.setCountDown(0);
               ivdelay.setImageResource(R.drawable.ic_yanshishey2w_0s);
               v.setTag(0);
               break;
         }
      });

      final View setting = view.findViewById(R.id.setting);
      setting.setOnClickListener(v -> startActivity(new Intent(getContext(), SettingActivity.class)));

      mIVDown = view.findViewById(R.id.down);
      mIVDown.setOnClickListener(v -> hideEffect());
      mIVReset = view.findViewById(R.id.reset);
      mLLCChange = view.findViewById(R.id.change);
      mLLCChange.setOnClickListener(v -> mPresenter.switchCamera());
      mLLCFace = view.findViewById(R.id.face);
      mLLCFace.setOnClickListener(v -> {
         showEffect();
         showEffectFragment(PreviewEffectFragment.FACES);
      });
      mLLCFilter = view.findViewById(R.id.filter);
      mLLCFilter.setOnClickListener(v ->{
         // In TYPE_GUSHI mode the button cycles overlays instead of opening a panel: from index 9,
         // 10 % 10 gives 0.
         if (mType == TYPE_GUSHI){
            mPipIndex++;
            mPipIndex = mPipIndex % pipRes.length;
            ivMask.setImageResource(pipRes[mPipIndex]);
         }else {
            showEffect();
            showEffectFragment(PreviewEffectFragment.FILTER);
         }
      });

      mLLCGallery = view.findViewById(R.id.gallery);
      mLLCGallery.setOnClickListener(v -> {
         // The picker is posted to the main handler, so it opens after this click callback
         // returns.
         mHandler.post(() -> MediaPicker.from(CameraPreviewFragment.this)
               .showCapture(true)
               .showImage(true)
               .showVideo(false)
               .spanCount(3)
               .spaceSize(CameraPreviewFragment.this.getResources().getDimensionPixelSize(R.dimen.space))
               .setMediaSelector(new NormalMediaSelector())
               .setItemHasEdge(false)
               .show());
      });
      mGrid = view.findViewById(R.id.grid);
      // TYPE_LVJING opens the filter panel at once; this needs the filter listener set above.
      if (mType == TYPE_LVJING){
         mLLCFilter.callOnClick();
      }

      AppCompatImageView ivfilter = view.findViewById(R.id.filtericon);
      AppCompatTextView tvfilter = view.findViewById(R.id.filtertext);
      if (mType == TYPE_GUSHI){
         ivfilter.setImageResource(R.drawable.ic_pip2e);
         tvfilter.setText(R.string.tab_pip);
         // TYPE_GUSHI asks the presenter to switch camera once as the view is created.
         mPresenter.switchCamera();
      }else {
         ivfilter.setImageResource(R.drawable.ic_lvjing32w);
         tvfilter.setText(R.string.tab_lvjing);
      }
   }

   /**
    * Swaps the main controls for the panel's close arrow; reset becomes INVISIBLE rather than
    * GONE, so it keeps its space.
    */
   private void showEffect() {
      mTLTab.setVisibility(View.GONE);
      mLLCChange.setVisibility(View.GONE);
      mLLCFace.setVisibility(View.GONE);
      mLLCFilter.setVisibility(View.GONE);
      mLLCGallery.setVisibility(View.GONE);

      mIVDown.setVisibility(View.VISIBLE);
      mIVReset.setVisibility(View.INVISIBLE);
   }

   /**
    * Restores the main controls; only when a panel was opened through showEffectFragment does it
    * remove that panel and clear the dynamic filter by passing null.
    */
   private void hideEffect() {
      mTLTab.setVisibility(View.VISIBLE);
      mLLCChange.setVisibility(View.VISIBLE);
      mLLCFace.setVisibility(View.VISIBLE);
      mLLCFilter.setVisibility(View.VISIBLE);
      mLLCGallery.setVisibility(View.VISIBLE);

      mIVDown.setVisibility(View.GONE);
      mIVReset.setVisibility(View.GONE);
      if (mFragment != null){
         // commitAllowingStateLoss lets the removal go through even after the fragment's state has
         // been saved.
         getChildFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
         mFragment = null;
         mPresenter.changeDynamicFilter(null);
      }
   }

   @Override
   public final void onStart() {
      super.onStart();
      mPresenter.onStart();
   }

   @Override
   public final void onResume() {
      super.onResume();
      mPresenter.onResume();
      // The stored value is used directly as a visibility constant, GONE when nothing was saved.
      mGrid.setVisibility(mPref.getInt("grid", View.GONE));
   }

   @Override
   public final void onPause() {
      super.onPause();
      mPresenter.onPause();
   }

   @Override
   public final void onStop() {
      super.onStop();
      mPresenter.onStop();
   }

   @Override
   public final void onDestroyView() {
      // The countdown is cancelled before the view goes, and the field is nulled so onBackPressed
      // skips it afterwards.
      if( mRCDVCountdown != null ) {
         mRCDVCountdown.cancel();
         mRCDVCountdown = null;
      }

      super.onDestroyView();
   }

   @Override
   public final void onDestroy() {
      // The presenter is shut down first, then the dialog, the pending posts on both handlers and
      // the sound player.
      mPresenter.onDestroy();
      dismissDialog();
      mHandler.removeCallbacksAndMessages(null);
      mTimer.removeCallbacksAndMessages(null);
      if( mPlayer != null ) {
         mPlayer.release();
         mPlayer = null;
      }
      super.onDestroy();
   }

   @Override
   public final void onDetach() {
      mPresenter.onDetach();
      // The presenter is nulled here, so no presenter call may run after onDetach.
      mPresenter = null;
      super.onDetach();
   }

   /**
    * Returns true when back was consumed, either by closing the effect panel or by cancelling a
    * running countdown, and false so the host can handle it otherwise.
    */
   public final boolean onBackPressed() {
      Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
      if( fragment != null ) {
         resetAllLayout();
         fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
         if( fragment != null ) {
            // The panel is removed by its tag, then hideEffect restores the controls and clears
            // the filter.
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
         }

         hideEffect();
         return true;
      }
      if( mRCDVCountdown != null ) {
         if( mRCDVCountdown.isCountDowning() ) {
            mRCDVCountdown.cancel();

            return true;
         }
      }

      return false;
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.shot){
         takePicture();
      }
   }

   private void dismissDialog() {
      if( mDialog != null ) {
         mDialog.dismiss();
         mDialog = null;
      }
   }

   /**
    * replace keeps a single panel in the effect container, and the panel's filter changes are
    * forwarded to the presenter.
    */
   private void showEffectFragment(int type) {
      mFragment = new PreviewEffectFragment();
      Bundle args = new Bundle();
      args.putInt(PreviewEffectFragment.TYPE, type);
      mFragment.setArguments(args);
      mFragment.addOnFilterChangeListener(dynamicColor -> mPresenter.changeDynamicFilter(dynamicColor));
      getChildFragmentManager().beginTransaction().replace(R.id.effect, mFragment, FRAGMENT_TAG).commitAllowingStateLoss();
   }

   /**
    * Hides the shot button during a countdown; posting keeps view changes on the main thread.
    */
   private void hideAllLayout() {
      mHandler.post(() -> {
         if( mBTNShot != null ) {
            mBTNShot.setVisibility(View.GONE);
         }
      });
   }

   /**
    * Shows the shot button again and resets it, posted to the main thread.
    */
   public final void resetAllLayout() {
      mHandler.post(() -> {
         if( mBTNShot != null ) {
            mBTNShot.setVisibility(View.VISIBLE);
         }
         if( mBTNShot != null ) {
            mBTNShot.reset();
         }
      });
   }

   /**
    * Acts only in picture mode. With a delay it registers countdown callbacks, starts the
    * countdown and hides the shot button, and the capture happens in onCountDownEnd; without a
    * delay it plays the shot sound if the "shot" setting is on and captures at once.
    */
   private void takePicture() {
      final SharedPreferences sp = requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
      if (mParams.mGalleryType == GalleryType.PICTURE){
         if (mType == TYPE_GUSHI){
            // The current overlay index is handed to ImageFilterFragment before the capture.
            ImageFilterFragment.mType = mPipIndex;
         }
         if (mParams.takeDelay){

            mRCDVCountdown.addOnCountDownListener(new RecordCountDownView.OnCountDownListener() {
               @Override
               public void onCountDownUpdate() {
                  // Each countdown step plays the tick sound when the "count" setting is on (true
                  // by default).
                  if( sp.getBoolean("count", true) ) {
                     try {
                        // The previous player, playing or finished, is stopped and released before
                        // it is replaced.
                        if( mPlayer != null ) {
                           mPlayer.stop();
                           mPlayer.release();
                           mPlayer = null;
                        }
                        mPlayer = MediaPlayer.create(getContext(), R.raw.shot2);
                        mPlayer.start();
                     } catch( Exception e ) {
                        e.printStackTrace();
                     }
                  }
               }

               @Override
               public void onCountDownCancel() {
                  resetAllLayout();

                  // The player is released here only when the "count" setting is on.
                  if( sp.getBoolean("count", true) ) {
                     if( mPlayer != null ) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                     }
                  }
               }

               @Override
               public void onCountDownEnd() {
                  if( sp.getBoolean("count", true) ) {
                     try {
                        if( mPlayer != null ) {
                           mPlayer.stop();
                           mPlayer.release();
                           mPlayer = null;
                        }
                        mPlayer = MediaPlayer.create(getContext(), R.raw.shot);
                        mPlayer.start();
                     } catch( Exception e ) {
                        e.printStackTrace();
                     }
                  }
                  // The shutter sound is started before the capture is requested, and the shot
                  // button comes back afterwards.
                  mPresenter.takePicture();
                  resetAllLayout();
               }
            });
            mRCDVCountdown.start();

            hideAllLayout();
         } else {
            if( sp.getBoolean("shot", true) ) {
               try {
                  if( mPlayer != null ) {
                     mPlayer.stop();
                     mPlayer.release();
                     mPlayer = null;
                  }
                  mPlayer = MediaPlayer.create(getContext(), R.raw.shot);
                  mPlayer.start();
               } catch( Exception e ) {
                  e.printStackTrace();
               }
            }
            mPresenter.takePicture();
         }
      }
   }

   public final void cancelRecordIfNeeded() {
      // Cancels only while the presenter reports a recording in progress.
      if( mPresenter.isRecording() ) {
         mPresenter.cancelRecord();
      }
   }

   public final void showConcatProgressDialog() {
      // The dialog is created on the main thread and stored so hideConcatProgressDialog can
      // dismiss it.
      mHandler.post(() -> mProgressDialog = ProgressDialog.show(getActivity(), "\u6b63\u5728\u5408\u6210", "\u6b63\u5728\u5408\u6210"));
   }

   public final void hideConcatProgressDialog() {
      // Posted to the same handler as the show, so a hide called after a show runs after the
      // dialog exists.
      mHandler.post(() -> {
         if( mProgressDialog != null ) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
         }
      });
   }

   /**
    * Shows a toast on the main thread, cancelling the previous one.
    */
   @SuppressLint("ShowToast")
   public final void showToast(final String message) {
      mHandler.post(() -> {
         // Cancelling the previous toast stops messages from queueing up behind each other.
         if( mToast != null ) {
            mToast.cancel();
         }
         mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
         mToast.show();
      });
   }
}
