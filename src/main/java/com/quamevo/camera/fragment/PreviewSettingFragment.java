/*
 * Provides the camera settings panel by inflating fragment_preview_setting without attaching it to
 * the container; the fragment manager adds the returned view. It implements click and
 * checked-change callbacks, but both bodies are empty and no view is registered with them here.
 */
package com.quamevo.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.quamevo.cameralibrary.R;

/**
 * 相机设置
 * */
public final class PreviewSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_setting, container, false);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
