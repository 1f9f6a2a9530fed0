/*
 * An image view that always measures itself square by passing the width constraint in place of the
 * height constraint, so its height follows whatever width the parent gives it.
 */
package com.quamevo.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){ //让view的高和宽一致，下面为实现方法
        // An exact width of 300 px yields an exact height spec of 300 px too, giving a 300 by 300
        // view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
