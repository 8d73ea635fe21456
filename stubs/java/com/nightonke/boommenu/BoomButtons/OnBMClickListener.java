package com.nightonke.boommenu.BoomButtons;

/**
 * Stand-in for the BoomMenu library's button click listener, given to a button by its builder.
 */
public interface OnBMClickListener
{
    void onBoomButtonClick(int index);
}
