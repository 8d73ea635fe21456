/*
 * Stand-in for the ColorDialog library's prompt dialog: a header in the colour of the dialog type
 * with its sign, a title, a content text and one positive button.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog
{
    public static final int DIALOG_TYPE_INFO = 0;
    public static final int DIALOG_TYPE_HELP = 1;
    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;

    /** Header colours and signs, by dialog type. */
    private static final int[] COLORS = {0xFF2196F3, 0xFF9C27B0, 0xFFF44336, 0xFF4CAF50, 0xFFFF9800};
    private static final String[] SIGNS = {"i", "?", "\u2715", "\u2713", "!"};

    private int dialogType;
    private final TextView header, title, content;
    private final Button positive;

    public PromptDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.WHITE);
        header.setTextSize(40);
        header.setPadding(0, 30, 0, 30);
        title = new TextView(context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        content = new TextView(context);
        positive = new Button(context);
        for (View view : new View[]{header, title, content, positive})
            root.addView(view);
        title.setPadding(40, 30, 40, 10);
        content.setPadding(40, 10, 40, 30);
        setContentView(root);
        setDialogType(DIALOG_TYPE_INFO);
    }

    public PromptDialog setDialogType(int type)
    {
        dialogType = type;
        header.setBackgroundColor(COLORS[type]);
        header.setText(SIGNS[type]);
        positive.setTextColor(COLORS[type]);
        return this;
    }

    public int getDialogType()
    {
        return dialogType;
    }

    /**
     * With animation on, the window opens and closes with the platform's dialog animation.
     */
    public PromptDialog setAnimationEnable(boolean enable)
    {
        getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
        return this;
    }

    public PromptDialog setTitleText(int res)
    {
        title.setText(res);
        return this;
    }

    public PromptDialog setContentText(int res)
    {
        content.setText(res);
        return this;
    }

    /**
     * Sets the positive button's text; a tap calls the listener, which closes the dialog if it
     * wants it closed.
     */
    public PromptDialog setPositiveListener(int res, final OnPositiveListener listener)
    {
        positive.setText(res);
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onClick(PromptDialog.this);
            }
        });
        return this;
    }

    public interface OnPositiveListener
    {
        void onClick(PromptDialog dialog);
    }
}
