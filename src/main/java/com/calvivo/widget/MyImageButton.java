/*
 * ImageView that gives its own press feedback by registering itself as its touch listener. On
 * press it tints the image gray and sets a gray background, and on release or cancel it clears
 * both.
 */
package com.calvivo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calvivo.android.R;
import com.calvivo.utils.AppLog;

/**
 * 可以有选中效果的ImageView
 *
 */
public class MyImageButton extends ImageView implements View.OnTouchListener{
    public MyImageButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public boolean onTouch(View view, MotionEvent motion) {

        // Down and up or cancel are checked separately, so move events leave the pressed look as
        // it is.
        if(motion.getAction()==MotionEvent.ACTION_DOWN){
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            setBackgroundColor(getContext().getResources().getColor(R.color.click_gray));
        }

        // ACTION_CANCEL is included so the tint is also cleared when a parent, such as a scrolling
        // list, takes over the gesture.
        if(motion.getAction()==MotionEvent.ACTION_UP||motion.getAction()==MotionEvent.ACTION_CANCEL){
            setColorFilter(null);
            AppLog.log("touch up ");
            setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
        //这里设为false,免得阻止View的OnClick事件
        return false;
    }
}
