/*
 * Stand-in for the BoomMenu library's button click listener, given to a button by its builder.
 */
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener
{
    void onBoomButtonClick(int index);
}
