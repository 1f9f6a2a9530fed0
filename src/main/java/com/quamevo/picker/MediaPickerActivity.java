/*
 * Lists the device's images and videos in a checkable grid and returns the checked ones through
 * the selector of the MediaPicker that opened it. onCreate takes the builder from
 * MediaPicker.sCurrent and fills mItems and the parallel mChecked list through query. It then sets
 * up the grid with its spacing decoration and adapter. Each tap flips one entry of mChecked.
 * Confirm walks both lists together and collects the checked items.
 */
package com.quamevo.picker;

import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quamevo.cameralibrary.R;
import com.quamevo.picker.model.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: media-store images and/or videos, newest first, in a grid; taps toggle the
 * checks and confirm hands the checked items, in grid order, to the builder's selector.
 */
public final class MediaPickerActivity extends AppCompatActivity {

    /**
     * mItems and mChecked stay index for index. query adds one false flag per item and nothing
     * removes entries, so any adapter position indexes both lists.
     */
    private final List<MediaData> mItems = new ArrayList<>();
    private final List<Boolean> mChecked = new ArrayList<>();
    private MediaPicker mPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_media);
        mPicker = MediaPicker.sCurrent;
        if (mPicker.mShowImage) {
            // Images are queried before videos, so all images come first in the grid. Each kind is
            // ordered newest first only among itself.
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (mPicker.mShowVideo) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }

        RecyclerView grid = findViewById(R.id.picker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, mPicker.mSpanCount));
        grid.addItemDecoration(new SpaceDecoration(mPicker.mSpanCount, mPicker.mSpaceSize, mPicker.mItemHasEdge));
        grid.setAdapter(new MediaAdapter());

        findViewById(R.id.picker_back).setOnClickListener(v -> finish());
        findViewById(R.id.picker_confirm).setOnClickListener(v -> {
            // Walking by index keeps the selection in grid order.
            List<MediaData> list = new ArrayList<>();
            for (int i = 0; i < mItems.size(); i++) {
                if (mChecked.get(i)) {
                    list.add(mItems.get(i));
                }
            }
            // The selector is called before finish, while this activity is still a live Context
            // for it.
            mPicker.mSelector.onMediaSelect(this, list);
            finish();
        });
    }

    private void query(Uri uri, boolean video) {
        // Only the DATA column is requested, so column 0 is the file path. A null cursor skips
        // this kind entirely.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mItems.add(new MediaData(cursor.getString(0), video));
            mChecked.add(false);
        }
        cursor.close();
    }

    private final class MediaAdapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MediaData data = mItems.get(position);
            Glide.with(holder.image).load(data.getPath()).into(holder.image);
            // Holders are reused, so the video badge is set both ways on every bind.
            holder.video.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
            holder.check.setChecked(mChecked.get(position));
            holder.itemView.setOnClickListener(v -> {
                // The position is read when tapped, so the flag flipped belongs to the row this
                // holder shows at that moment.
                int at = holder.getAdapterPosition();
                mChecked.set(at, !mChecked.get(at));
                // Rebinding the row sets the checkbox from the flipped flag.
                notifyItemChanged(at);
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final AppCompatImageView image;
        final AppCompatCheckBox check;
        final View video;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.picker_image);
            check = view.findViewById(R.id.picker_check);
            video = view.findViewById(R.id.picker_video);
        }
    }

    /** Even gaps of {@code space} pixels between columns and rows, and around them with an edge. */
    private static final class SpaceDecoration extends RecyclerView.ItemDecoration {
        private final int mSpan;
        private final int mSpace;
        private final boolean mEdge;

        SpaceDecoration(int span, int space, boolean edge) {
            mSpan = span;
            mSpace = space;
            mEdge = edge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Example: span 3 puts position 4 in column 1, the middle column.
            int column = position % mSpan;
            if (mEdge) {
                // With an edge, each cell gets space*(span+1)/span in total. For span 3 and space
                // 12: column 0 gets left 12 and right 4, column 1 gets 8 and 8, column 2 gets 4
                // and 12. Neighbouring sides add up to 12, for example 4 + 8.
                outRect.left = mSpace - column * mSpace / mSpan;
                outRect.right = (column + 1) * mSpace / mSpan;
                // Only the first row gets a top gap. Every row gets a bottom gap, which also
                // serves as the gap between rows.
                outRect.top = position < mSpan ? mSpace : 0;
                outRect.bottom = mSpace;
            } else {
                // Without an edge, for span 3 and space 12: column 0 gets left 0 and right 8,
                // column 1 gets 4 and 4, column 2 gets 8 and 0. Inner gaps still sum to 12 and the
                // outer sides stay 0.
                outRect.left = column * mSpace / mSpan;
                outRect.right = mSpace - (column + 1) * mSpace / mSpan;
                // Every row but the first gets a top gap, so no gap sits above or below the grid.
                outRect.top = position >= mSpan ? mSpace : 0;
            }
        }
    }
}
