/*
 * Stand-in for the HintCase library's simple hint block: a title and a text in the given text
 * appearances, laid out with the given margins.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.hintcontentholders;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleHintContentHolder {

    private final LinearLayout view;

    private SimpleHintContentHolder(LinearLayout view) {
        this.view = view;
    }

    /**
     * The block's view, with its margins in its layout parameters.
     */
    public LinearLayout getView() {
        return view;
    }

    public static class Builder {

        private final Context context;
        private int title, text, titleStyle, contentStyle;
        private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentTitle(int res) {
            title = res;
            return this;
        }

        public Builder setContentText(int res) {
            text = res;
            return this;
        }

        public Builder setTitleStyle(int style) {
            titleStyle = style;
            return this;
        }

        public Builder setContentStyle(int style) {
            contentStyle = style;
            return this;
        }

        public Builder setMargin(int left, int top, int right, int bottom) {
            params.setMargins(left, top, right, bottom);
            return this;
        }

        public SimpleHintContentHolder build() {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setPadding(0, 60, 0, 60);
            view.setLayoutParams(params);
            view.addView(text(title, titleStyle));
            view.addView(text(text, contentStyle));
            return new SimpleHintContentHolder(view);
        }

        private TextView text(int res, int style) {
            TextView view = new TextView(context);
            TextViewCompat.setTextAppearance(view, style);
            view.setText(res);
            return view;
        }
    }
}
