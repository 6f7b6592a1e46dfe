/*
 * A compound button that inflates an icon-and-label layout into itself and exposes setters that
 * forward to the two child views. Making the whole layout clickable and focusable lets it take
 * presses and focus as one control.
 */
package com.solnevik.niceday.module_musicplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solnevik.niceday.module_musicplayer.R;

public class ImageTextButton extends RelativeLayout {
    private ImageView ivSleepSettingTime;
    private TextView textView;

    public ImageTextButton(Context context) {
        // Built in code, it inflates and looks up its views as the XML constructor does.
        this(context,null);
    }


    public ImageTextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children straight to this layout, so findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.musicplayer_img_text_bt,this,true);
        ivSleepSettingTime = findViewById(R.id.ivSleepSettingTime);
        textView = findViewById(R.id.tvSleepSettingTime);
        setClickable(true);
        setFocusable(true);
    }

    public void setImgResource(int id){
        ivSleepSettingTime.setImageResource(id);
    }


    public void setText(String text){
        textView.setText(text);
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    /**
     * TextView reads this size in scaled pixels (sp).
     */
    public void setTextSize(float size){
        textView.setTextSize(size);
    }

}
