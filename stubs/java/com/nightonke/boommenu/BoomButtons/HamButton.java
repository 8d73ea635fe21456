/*
 * Stand-in for the BoomMenu library's ham button: a wide row with an image, a title and a
 * subtitle, in the colours, padding and text sizes set on its builder.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HamButton extends BoomButton
{
    private HamButton(Context context, Builder b)
    {
        super(context);
        listener = b.listener;
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(context, b.highlightedColor)));
        background.addState(new int[0], new ColorDrawable(ContextCompat.getColor(context, b.normalColor)));
        setBackground(background);

        ImageView image = new ImageView(context);
        image.setImageResource(b.image);
        image.setPadding(b.imagePadding.left, b.imagePadding.top, b.imagePadding.right, b.imagePadding.bottom);
        addView(image);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(20, 10, 20, 10);
        texts.addView(text(context, b.text, b.textColor, b.textSize));
        texts.addView(text(context, b.subText, b.subTextColor, b.subTextSize));
        addView(texts);
    }

    private static TextView text(Context context, int text, int color, int size)
    {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(context, color));
        view.setTextSize(size);
        return view;
    }

    /**
     * Keeps the look and listener of one ham button; the menu builds the button on each showing.
     */
    public static class Builder
    {
        private OnBMClickListener listener;
        private int normalColor, highlightedColor, textColor, subTextColor, image, text, subText;
        private int textSize, subTextSize;
        private Rect imagePadding = new Rect();

        public Builder listener(OnBMClickListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder normalColorRes(int res)
        {
            normalColor = res;
            return this;
        }

        public Builder highlightedColorRes(int res)
        {
            highlightedColor = res;
            return this;
        }

        public Builder normalTextColorRes(int res)
        {
            textColor = res;
            return this;
        }

        public Builder subNormalTextColorRes(int res)
        {
            subTextColor = res;
            return this;
        }

        public Builder normalImageRes(int res)
        {
            image = res;
            return this;
        }

        public Builder imagePadding(Rect padding)
        {
            imagePadding = padding;
            return this;
        }

        public Builder normalTextRes(int res)
        {
            text = res;
            return this;
        }

        public Builder subNormalTextRes(int res)
        {
            subText = res;
            return this;
        }

        public Builder textSize(int size)
        {
            textSize = size;
            return this;
        }

        public Builder subTextSize(int size)
        {
            subTextSize = size;
            return this;
        }

        /**
         * Makes the button this builder describes.
         */
        public HamButton build(Context context)
        {
            return new HamButton(context, this);
        }
    }
}
