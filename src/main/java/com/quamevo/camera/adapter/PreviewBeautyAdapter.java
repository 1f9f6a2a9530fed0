/*
 * Lists beauty options and keeps exactly one of them selected. Each option takes its name from a
 * string array resource and a normal and highlighted icon chosen by position. A tap moves the
 * selection, asks the RecyclerView to rebind the old and new rows so their colors and icons swap,
 * then reports the new position and name to the single listener.
 */
package com.quamevo.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevo.cameralibrary.R;

/**
 * 美颜效果配置的适配器
 * Adapters for beauty effect configuration {@link RecyclerView.Adapter}
 */
public final class PreviewBeautyAdapter extends RecyclerView.Adapter<PreviewBeautyAdapter.ImageHolder> {

    private final Context mContext;
    private final String[] mItemNames;
    /**
     * Icons are looked up by adapter position. The name resource must not have more entries than
     * this array (18), or binding throws ArrayIndexOutOfBoundsException. The first two positions
     * use the same icon.
     */
    private final int[] mItemIconRelease = {
            R.drawable.ic_meibai3wd,
            R.drawable.ic_meibai3wd,
            R.drawable.ic_mopi2ed,
            R.drawable.ic_xiaolian2d,
            R.drawable.ic_xiaba2ed,
            R.drawable.ic_falingwen,
            R.drawable.ic_etou2sd,
            R.drawable.ic_bigice2e,
            R.drawable.ic_yanju3sl,
            R.drawable.ic_yanjiao2e,
            R.drawable.ic_wochan2ed,
            R.drawable.ic_yandai2d3,
            R.drawable.ic_liangyan2sdo,
            R.drawable.ic_shoubiwno,
            R.drawable.ic_biyi2dcb,
            R.drawable.ic_changpidf,
            R.drawable.ic_zuixing20ll,
            R.drawable.ic_meiya4ddgmk,
    };
    /**
     * These are the highlighted versions of mItemIconRelease, in the same order and with the same
     * length.
     */
    private final int[] mItemIconPressed = {
            R.drawable.ic_meibai3wd_red,
            R.drawable.ic_meibai3wd_red,
            R.drawable.ic_mopi2ed_red,
            R.drawable.ic_xiaolian2d_red,
            R.drawable.ic_xiaba2ed_red,
            R.drawable.ic_falingwen_red,
            R.drawable.ic_etou2sd_red,
            R.drawable.ic_bigice2e_red,
            R.drawable.ic_yanju3sl_red,
            R.drawable.ic_yanjiao2e_red,
            R.drawable.ic_wochan2ed_red,
            R.drawable.ic_yandai2d3_red,
            R.drawable.ic_liangyan2sdo_red,
            R.drawable.ic_shoubiwno_red,
            R.drawable.ic_biyi2dcb_red,
            R.drawable.ic_changpidf_red,
            R.drawable.ic_zuixing20ll_red,
            R.drawable.ic_meiya4ddgmk_red,
    };
    /**
     * This is the index of the highlighted row. It starts at 0, so the first option is highlighted
     * before any tap.
     */
    private int mSelected = 0;


    private OnBeautySelectedListener mBeautySelectedListener;

    public PreviewBeautyAdapter(Context context) {
        this.mContext = context;
        mItemNames = mContext.getResources().getStringArray(R.array.preview_beauty_name);
    }

    @NonNull
    @Override
    public final ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_beauty_view, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        holder.mTVName.setText(mItemNames[position]);
        // Holders are recycled, so every bind first resets the gray color and the normal icon. The
        // selected row then overrides them below.
        holder.mTVName.setTextColor(Color.parseColor("#878787"));
        holder.mIVIcon.setImageResource(mItemIconRelease[position]);
        // The lambda keeps the position from this bind. Positions stay valid because the item list
        // never changes.
        holder.itemView.setOnClickListener((v) -> {
            if (mSelected == position) {
                return;
            }
            int old = mSelected;
            mSelected = position;
            // For example, with item 0 selected, tapping item 3 sets mSelected to 3 and rebinds
            // rows 0 and 3, so row 0 turns gray and row 3 turns red. The payload changes nothing,
            // because only the full bind is overridden.
            notifyItemChanged(old, 0);
            notifyItemChanged(mSelected, 0);
            if (mBeautySelectedListener != null) {
                mBeautySelectedListener.onBeautySelected(position, mItemNames[position]);
            }
        });
        if (position == mSelected) {
            holder.mTVName.setTextColor(Color.parseColor("#FF4F63"));
            holder.mIVIcon.setImageResource(mItemIconPressed[position]);
        }
    }

    @Override
    public final int getItemCount() {
        return mItemNames == null ? 0 : mItemNames.length;
    }

    static final class ImageHolder extends RecyclerView.ViewHolder {

        final ImageView mIVIcon;
        final TextView mTVName;

        ImageHolder(View itemView) {
            super(itemView);
            mIVIcon = itemView.findViewById(R.id.icon);
            mTVName = itemView.findViewById(R.id.name);
        }
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public interface OnBeautySelectedListener {

        void onBeautySelected(int position, String beauty);
    }

    /**
     * This replaces any earlier listener, and passing null stops notifications.
     */
    public void addOnBeautySelectedListener(OnBeautySelectedListener listener) {
        this.mBeautySelectedListener = listener;
    }
}
