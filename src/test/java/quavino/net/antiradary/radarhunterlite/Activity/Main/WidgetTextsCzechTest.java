package quavino.net.antiradary.radarhunterlite.Activity.Main;

/** The widget's texts on a Czech device, in a JVM of its own as each test class gets. */
public class WidgetTextsCzechTest extends WidgetTextsTest {

    public WidgetTextsCzechTest() {
        language = "cs";
    }
}
