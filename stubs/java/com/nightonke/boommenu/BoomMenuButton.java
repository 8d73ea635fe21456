/*
 * Stand-in for the BoomMenu library's menu button: a view that on boom() lays its ham buttons,
 * one row per builder, over a dim layer added on top of the window's content. A tap on a button
 * calls its listener and hides the menu; a tap on the dim layer hides it too.
 */
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends FrameLayout
{
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private int dimColor;
    private boolean shadowEffect;
    private OnBoomListener listener;
    /** The dim layer while the menu is shown, else null. */
    private FrameLayout dim;

    public BoomMenuButton(Context context)
    {
        super(context);
    }

    public BoomMenuButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addBuilder(HamButton.Builder builder)
    {
        builders.add(builder);
    }

    public void setDimColor(int color)
    {
        dimColor = color;
    }

    public void setShadowEffect(boolean shadowEffect)
    {
        this.shadowEffect = shadowEffect;
    }

    public void setOnBoomListener(OnBoomListener listener)
    {
        this.listener = listener;
    }

    /**
     * Shows the buttons; does nothing while they are shown.
     */
    public void boom()
    {
        if (dim != null)
            return;
        listener.onBoomWillShow();
        dim = new FrameLayout(getContext());
        dim.setBackgroundColor(dimColor);
        dim.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onBackgroundClick();
                hide();
            }
        });
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < builders.size(); i++)
        {
            final int index = i;
            final BoomButton button = builders.get(i).build(getContext());
            if (shadowEffect)
                button.setElevation(8);
            button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    listener.onClicked(index, button);
                    button.onBoomButtonClick(index);
                    hide();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 10, 40, 10);
            column.addView(button, params);
        }
        dim.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) getRootView()).addView(dim, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onBoomDidShow();
    }

    /**
     * Shows the buttons; the stand-in has no animation, so this is the same as boom().
     */
    public void boomImmediately()
    {
        boom();
    }

    private void hide()
    {
        listener.onBoomWillHide();
        ((ViewGroup) dim.getParent()).removeView(dim);
        dim = null;
        listener.onBoomDidHide();
    }
}
