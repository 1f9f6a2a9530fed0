/*
 * Lists filter resources as thumbnails with names and shows a check mark on the selected one.
 * Thumbnails are decoded on every bind. A tap moves the selection, rebinds the old and new rows so
 * the check mark moves, and hands the chosen ResourceData to the listener.
 */
package com.quamevo.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevo.cameralibrary.R;
import com.quamevo.filter.glfilter.resource.bean.ResourceData;
import com.quamevo.uitls.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜选择的适配器
 * The Adapter of filter selection {@link RecyclerView.Adapter}
 */
public final class PreviewFilterAdapter extends RecyclerView.Adapter<PreviewFilterAdapter.ImageHolder> {

    private final Context mContext;
    /**
     * The adapter copies the list given to the constructor, so later changes to the caller's list
     * do not show here.
     */
    private final List<ResourceData> mData = new ArrayList<>();
    /**
     * This starts at 0, so the first filter is checked until another one is tapped.
     */
    private int mSelected = 0;
    private OnFilterChangeListener mFilterChangeListener;

    public PreviewFilterAdapter(Context context, List<ResourceData> list) {
        this.mContext = context;
        this.mData.addAll(list);
    }

    @NonNull
    @Override
    public final ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_filter, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        if (mData.get(position).thumbPath.startsWith("assets://")) {
            holder.mIVPreview.setImageBitmap(BitmapUtils.getImageFromAssetsFile(mContext, mData.get(position).thumbPath.substring(9)));
        } else {
            holder.mIVPreview.setImageBitmap(BitmapUtils.getBitmapFromFile((mData.get(position)).thumbPath));
        }
        holder.mTVName.setText(mData.get(position).name);
        holder.mIVChecked.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener((v) -> {
            if (mSelected == position) {
                return;
            }
            int old = mSelected;
            mSelected = position;
            // Rebinding both rows hides the old check mark and shows the new one. Tapping the row
            // that is already checked returns early and calls no listener.
            notifyItemChanged(old, 0);
            notifyItemChanged(mSelected, 0);
            if (mFilterChangeListener != null) {
                mFilterChangeListener.onFilterChanged(mData.get(position));
            }
        });
    }

    @Override
    public final int getItemCount() {
        return mData.size();
    }

    static final class ImageHolder extends RecyclerView.ViewHolder {

        public final TextView mTVName;
        public final ImageView mIVPreview;
        public final ImageView mIVChecked;

        ImageHolder(View itemView) {
            super(itemView);
            mTVName = itemView.findViewById(R.id.name);
            mIVPreview = itemView.findViewById(R.id.preview);
            mIVChecked = itemView.findViewById(R.id.checked);
        }
    }

    public interface OnFilterChangeListener {

        void onFilterChanged(ResourceData resourceData);
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    public final void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.mFilterChangeListener = listener;
    }
}
