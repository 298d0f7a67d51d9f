package org.evrafen.jumper.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String PACKAGE = "org.evrafen.jumper.mobile";

    private ActivityController<? extends Activity> controller;

    private static PackageManager packages() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Starts the activity that the manifest resolves the intent to, as Android would. */
    private Activity start(Intent intent) throws Exception {
        String name = packages().resolveActivity(intent, 0).activityInfo.name;
        controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Activity started() throws Exception {
        return start(packages().getLaunchIntentForPackage(PACKAGE));
    }

    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static <T> T child(Activity activity, int index, Class<T> type) {
        ViewGroup frame = activity.findViewById(android.R.id.content);
        LinearLayout content = (LinearLayout) ((ScrollView) frame.getChildAt(0)).getChildAt(0);
        return type.cast(content.getChildAt(index));
    }

    private static EditText review(Activity a) { return child(a, 5, EditText.class); }
    private static Spinner destinations(Activity a) { return child(a, 7, Spinner.class); }
    private static EditText exactUrl(Activity a) { return child(a, 8, EditText.class); }
    private static String status(Activity a) { return child(a, 10, TextView.class).getText().toString(); }

    private static void press(Activity a, int button) {
        child(a, 10 + button, Button.class).performClick();
    }

    @Test
    public void launcherEntryShowsTheReviewScreen() throws Exception {
        Activity activity = started();
        assertTrue(activity instanceof MainActivity);
        assertEquals(R.drawable.ic_jumper_adaptive,
                shadowOf(child(activity, 0, ImageView.class).getDrawable()).getCreatedFromResId());
        Spinner spinner = destinations(activity);
        assertEquals(6, spinner.getCount());
        assertEquals("Microsoft Copilot", spinner.getItemAtPosition(5));
        String[] buttons = {"Share reviewed text with Android", "Open official destination only",
                "Copy text and open destination"};
        for (int i = 0; i < 3; i++) {
            assertEquals(buttons[i], child(activity, 11 + i, Button.class).getText());
        }
    }

    @Test
    public void shareAtLaunchFillsTheReviewField() throws Exception {
        EditText review = review(start(share("Plan the trip")));
        assertEquals("Plan the trip", review.getText().toString());
        assertEquals(13, review.getSelectionStart());
    }

    @Test
    public void laterShareReplacesTheTextOnlyWhenItIsAccepted() throws Exception {
        Activity activity = started();
        Intent later = share("Second task");
        controller.newIntent(later);
        assertEquals("Second task", review(activity).getText().toString());
        assertEquals("Shared text is ready for your review. Nothing has been shared onward.", status(activity));
        assertSame(later, activity.getIntent());

        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals("The share contained no plain text. No file, stream or app content was read.", status(activity));
        controller.newIntent(share("a\u0000b"));
        assertEquals("NUL characters are not accepted.", status(activity));
        controller.newIntent(share("Ignored").setAction(Intent.ACTION_VIEW));
        controller.newIntent(share("Ignored").setType("text/html"));
        assertEquals("NUL characters are not accepted.", status(activity));
        assertEquals("Second task", review(activity).getText().toString());
    }

    @Test
    public void choosingADestinationNamesIt() throws Exception {
        Activity activity = started();
        destinations(activity).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected Gemini. Opening requires your button press.", status(activity));
    }

    @Test
    public void shareButtonOffersTheReviewedTextToTheChooser() throws Exception {
        Activity activity = started();
        press(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Add or share nonempty plain text before continuing.", status(activity));

        review(activity).setText("Reviewed");
        press(activity, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent body = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, body.getAction());
        assertEquals("text/plain", body.getType());
        assertEquals("Reviewed", body.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Android share sheet opened. You choose the destination and whether to send.", status(activity));
    }

    private static void opens(Activity activity, String url) {
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void openButtonOpensTheSelectedOrTypedOfficialLink() throws Exception {
        Activity activity = started();
        review(activity).setText("Reviewed");
        destinations(activity).setSelection(1);
        press(activity, 2);
        opens(activity, "https://claude.ai/new");
        assertEquals("Official destination opened. No text was attached or sent.", status(activity));

        exactUrl(activity).setText(" https://chatgpt.com/c/42 ");
        press(activity, 2);
        opens(activity, "https://chatgpt.com/c/42");

        exactUrl(activity).setText("https://chatgpt.com.example.org/");
        press(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Only exact HTTPS links on the official destination hosts are accepted.", status(activity));
    }

    @Test
    public void copyButtonCopiesTheTextThenOpens() throws Exception {
        Activity activity = started();
        review(activity).setText("Reviewed");
        press(activity, 3);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Reviewed", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        opens(activity, "https://chatgpt.com/");
        assertEquals("Reviewed text copied and official destination opened. Paste and send yourself.", status(activity));
    }

    @Test
    public void reviewShortcutOpensTheReviewScreen() throws Exception {
        int shortcuts = packages().getActivityInfo(new ComponentName(PACKAGE, PACKAGE + ".MainActivity"),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(shortcuts);
        while (xml.next() != XmlResourceParser.START_TAG || !"shortcut".equals(xml.getName())) { }
        assertEquals(R.string.review_shortcut, xml.getAttributeResourceValue(ANDROID, "shortcutShortLabel", 0));
        while (xml.next() != XmlResourceParser.START_TAG || !"intent".equals(xml.getName())) { }
        Intent intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
        assertTrue(start(intent) instanceof MainActivity);
    }
}
