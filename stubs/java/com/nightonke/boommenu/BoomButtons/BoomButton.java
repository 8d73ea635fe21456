/*
 * Stand-in for the BoomMenu library's base of the menu buttons: a row that keeps the click
 * listener its builder gave it.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BoomButton extends LinearLayout
{
    protected OnBMClickListener listener;

    protected BoomButton(Context context)
    {
        super(context);
    }

    /**
     * Calls the builder's click listener with the button's index in its menu.
     */
    public void onBoomButtonClick(int index)
    {
        listener.onBoomButtonClick(index);
    }
}
