/*
 * Shows a two-page pager of horizontal lists, filters and beauty items, tied to the CameraParam
 * instance. Picking a filter decodes its folder's colour data and passes it to the one registered
 * OnFilterChangeListener. That value is null for "none" or when decoding fails. Picking a beauty
 * item loads its stored value into the seek bar, and user drags write the value back into
 * CameraParam.beauty. For that reason setSeekBarBeautyParam and processBeautyParam must keep the
 * same position-to-field table and scaling. The TYPE argument, read in onAttach, picks the opening
 * page and whether the seek bar is shown.
 */
package com.quamevo.camera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quamevo.camera.adapter.EffectViewPagerAdapter;
import com.quamevo.camera.adapter.PreviewBeautyAdapter;
import com.quamevo.camera.adapter.PreviewFilterAdapter;
import com.quamevo.camera.camera.CameraParam;
import com.quamevo.cameralibrary.R;
import com.quamevo.filter.glfilter.color.bean.DynamicColor;
import com.quamevo.filter.glfilter.resource.FilterHelper;
import com.quamevo.filter.glfilter.resource.ResourceJsonCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * *特效编辑（美颜或滤镜）
 */

public final class PreviewEffectFragment extends Fragment {

    /**
     * Argument key read in onAttach; its expected values are FACES and FILTER.
     */
    static final String TYPE = "TYPE";
    static final int FACES = 0; //美颜
    static final int FILTER = 1; //滤镜

    private LayoutInflater mInflater;
    private SeekBar mSeekBar;
    /**
     * Stays at its default 0, which equals FACES, when the fragment has no arguments or the key is
     * absent.
     */
    private int mType;
    /**
     * Views handed to EffectViewPagerAdapter; the list index is the pager page index.
     */
    private final List<View> mPages = new ArrayList<>();
    /**
     * The instance from CameraParam.getInstance(), whose beauty fields this fragment reads for the
     * seek bar and overwrites on user drags.
     */
    private final CameraParam mCameraParam = CameraParam.getInstance();
    private OnFilterChangeListener mFilterListener;

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null makes
     * filter picks notify nobody.
     */
    public void addOnFilterChangeListener(OnFilterChangeListener listener) {
        this.mFilterListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            mType = getArguments().getInt(TYPE, FACES);
        }
        // Kept because onViewCreated inflates the pager pages with this inflater rather than the
        // one passed to onCreateView.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Pages are inflated without a parent because the ViewPager adapter attaches them. Their
        // order in mPages sets the page index: filter at 0, beauty at 1. A recreated view starts
        // from an empty list.
        mPages.clear();
        RecyclerView vfilter = (RecyclerView) mInflater.inflate(R.layout.view_preview_filter, null);
        vfilter.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The filter list comes from FilterHelper.getFilterList() and is bound once per view
        // creation.
        PreviewFilterAdapter previewAdapter = new PreviewFilterAdapter(getActivity(), FilterHelper.getFilterList());
        vfilter.setAdapter(previewAdapter);
        previewAdapter.setOnFilterChangeListener(data -> {
            // getActivity() is null once the fragment is detached; the pick is then dropped
            // without notifying the listener.
            if (getActivity() == null) {
                return;
            }
            if (!data.name.equals("none")) {
                // The filter folder is the filter directory plus the item's unzipFolder, joined by
                // the platform separator.
                String dir = FilterHelper.getFilterDirectory(getActivity())
                        + File.separator + data.unzipFolder;
                DynamicColor colorFilter = null;
                // On a decode failure the stack trace is printed and colorFilter stays null, so
                // the listener gets the same null as for "none".
                try {
                    colorFilter = ResourceJsonCodec.decodeFilterData(dir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mFilterListener != null) {
                    mFilterListener.onFilterChange(colorFilter);
                }
            } else {
                if (mFilterListener != null) {
                    mFilterListener.onFilterChange(null);
                }
            }
        });
        mPages.add(vfilter);

        RecyclerView vbeauty = (RecyclerView) mInflater.inflate(R.layout.view_preview_beauty, null);
        vbeauty.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        PreviewBeautyAdapter adapterFaces = new PreviewBeautyAdapter(getActivity());
        // Selecting a beauty item only reloads the bar from that item's stored value; nothing is
        // written until the user drags.
        adapterFaces.addOnBeautySelectedListener((position, title) -> setSeekBarBeautyParam(position));
        vbeauty.setAdapter(adapterFaces);
        mPages.add(vbeauty);

        ViewPager effectViewPager = view.findViewById(R.id.vp_effect);
        // The adapter receives mPages after both pages are added, so setCurrentItem below can pick
        // index 0 or 1.
        effectViewPager.setAdapter(new EffectViewPagerAdapter(mPages));
        // FACES opens the beauty page, FILTER the filter page.
        effectViewPager.setCurrentItem(mType == FACES ? 1 : 0);

        mSeekBar = view.findViewById(R.id.sb);
        // The bar edits only beauty values, so it is hidden when the fragment opens in FILTER
        // mode.
        mSeekBar.setVisibility(mType == FACES ? View.VISIBLE : View.GONE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setSeekBarBeautyParam calls setProgress, which reports fromUser false. This
                // guard keeps that load from writing a truncated value back into CameraParam.
                if (!fromUser) return;
                // The value goes to whichever beauty item the adapter currently marks as selected.
                processBeautyParam(adapterFaces.getSelectedPosition(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Syncs the bar with the adapter's initial selection before any user input.
        setSeekBarBeautyParam(adapterFaces.getSelectedPosition());
    }

    /**
     * 设置滑动条参数
     */
    private void setSeekBarBeautyParam(int position) {
        // Positions 0 to 18 map to beauty fields, and any other position leaves the bar unchanged.
        // One-sided fields become value * 100, e.g. 0.35 gives 35. The cast truncates, so 0.299
        // gives 29.
        if (position == 0) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.beautyIntensity * 100));
        } else if (position == 1) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.complexionIntensity * 100));
        } else if (position == 2) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.faceLift * 100));
        } else if (position == 3) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.faceShave * 100));
        } else if (position == 4) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.faceNarrow * 100));
        } else if (position == 5) {
            // Two-sided fields (positions 5, 7, 9 and 10) become (value + 1) * 50. For example,
            // -0.4 gives 30 and 0 gives 50, the bar's midpoint.
            mSeekBar.setProgress((int) ((mCameraParam.beauty.chinIntensity + 1) * 50));
        } else if (position == 6) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.nasolabialFoldsIntensity * 100));
        } else if (position == 7) {
            mSeekBar.setProgress((int) ((mCameraParam.beauty.foreheadIntensity + 1) * 50));
        } else if (position == 8) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.eyeEnlargeIntensity * 100));
        } else if (position == 9) {
            mSeekBar.setProgress((int) ((mCameraParam.beauty.eyeDistanceIntensity + 1) * 50));
        } else if (position == 10) {
            mSeekBar.setProgress((int) ((mCameraParam.beauty.eyeCornerIntensity + 1) * 50));
        } else if (position == 11) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.eyeFurrowsIntensity * 100));
        } else if (position == 12) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.eyeBagsIntensity * 100));
        } else if (position == 13) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.eyeBrightIntensity * 100));
        } else if (position == 14) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.noseThinIntensity * 100));
        } else if (position == 15) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.alaeIntensity * 100));
        } else if (position == 16) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.proboscisIntensity * 100));
        } else if (position == 17) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.mouthEnlargeIntensity * 100));
        } else if (position == 18) {
            mSeekBar.setProgress((int) (mCameraParam.beauty.teethBeautyIntensity * 100));
        }
    }

    /**
     * 将滑动条的值设置到对应美颜属性中
     */
    private void processBeautyParam(int position, int progress) {
        // Inverse of setSeekBarBeautyParam: progress / 100 for one-sided fields, e.g. 35 gives
        // 0.35. Positions outside 0 to 18 change nothing.
        if (position == 0) {
            mCameraParam.beauty.beautyIntensity = (float) progress / 100;
        } else if (position == 1) {
            mCameraParam.beauty.complexionIntensity = (float) progress / 100;
        } else if (position == 2) {
            mCameraParam.beauty.faceLift = (float) progress / 100.f;
        } else if (position == 3) {
            mCameraParam.beauty.faceShave = (float) progress / 100.f;
        } else if (position == 4) {
            mCameraParam.beauty.faceNarrow = (float) progress / 100.f;
        } else if (position == 5) {
            // Two-sided: (progress - 50) / 50. For example, 0 gives -1, 50 gives 0, 100 gives 1,
            // and 30 gives -0.4.
            mCameraParam.beauty.chinIntensity = (float) (progress - 50) / 50.f;
        } else if (position == 6) {
            mCameraParam.beauty.nasolabialFoldsIntensity = (float) progress / 100.f;
        } else if (position == 7) {
            mCameraParam.beauty.foreheadIntensity = (float) (progress - 50) / 50.f;
        } else if (position == 8) {
            mCameraParam.beauty.eyeEnlargeIntensity = (float) progress / 100.f;
        } else if (position == 9) {
            mCameraParam.beauty.eyeDistanceIntensity = (float) (progress - 50) / 50.f;
        } else if (position == 10) {
            mCameraParam.beauty.eyeCornerIntensity = (float) (progress - 50) / 50.f;
        } else if (position == 11) {
            mCameraParam.beauty.eyeFurrowsIntensity = (float) progress / 100.f;
        } else if (position == 12) {
            mCameraParam.beauty.eyeBagsIntensity = (float) progress / 100.f;
        } else if (position == 13) {
            mCameraParam.beauty.eyeBrightIntensity = (float) progress / 100.f;
        } else if (position == 14) {
            mCameraParam.beauty.noseThinIntensity = (float) progress / 100.f;
        } else if (position == 15) {
            mCameraParam.beauty.alaeIntensity = (float) progress / 100.f;
        } else if (position == 16) {
            mCameraParam.beauty.proboscisIntensity = (float) progress / 100.f;
        } else if (position == 17) {
            mCameraParam.beauty.mouthEnlargeIntensity = (float) progress / 100.f;
        } else if (position == 18) {
            mCameraParam.beauty.teethBeautyIntensity = (float) progress / 100.f;
        }
    }

    /**
     * Receives the decoded DynamicColor of the picked filter, or null for "none" or when decoding
     * failed.
     */
    public interface OnFilterChangeListener {
        void onFilterChange(DynamicColor dynamicColor);
    }


}
