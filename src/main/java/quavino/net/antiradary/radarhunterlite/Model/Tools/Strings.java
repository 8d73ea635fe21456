package quavino.net.antiradary.radarhunterlite.Model.Tools;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Strings {

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Groups the thousands, e.g. 12345 gives "12,345".
     */
    public static String numeric(int number) {
        return String.format("%,d", number);
    }

    /**
     * Cuts the value down to the given decimals without rounding, e.g. 50.123456789 to 5 decimals
     * gives 50.12345.
     */
    public static double truncate(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.DOWN).doubleValue();
    }

    /**
     * A text longer than max is cut and ends with "...", so the result has max characters.
     */
    public static String abbreviate(String text, int max) {
        return (text.length() <= max) ? text : text.substring(0, max - 3) + "...";
    }
}
