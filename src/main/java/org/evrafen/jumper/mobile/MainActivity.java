/*
 * Builds, in code, one scrolling screen where the user reviews plain text, typed or received from
 * an ACTION_SEND share, and then hands it off through one of three buttons. onCreate builds the
 * views before it reads the launch intent, and onNewIntent reads each later share the same way, so
 * incoming text always lands in the field that buildView created. Every outgoing path checks the
 * field again with PacketPolicy.text, and the two open paths also pass the link through
 * PacketPolicy.officialUrl. Any rejection message is shown in the status label.
 */
package org.evrafen.jumper.mobile;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

/** Pilot screen for deliberate local-text sharing and review. */
public final class MainActivity extends Activity {
    private static final int PAPER = Color.rgb(244, 242, 237);
    private static final int INK = Color.rgb(11, 11, 11);
    private static final int LIME = Color.rgb(196, 244, 28);
    /**
     * Parallel to URLS: openDestination reads URLS at the spinner position, so both arrays must
     * keep the same order and length.
     */
    private static final String[] NAMES = {
            "ChatGPT",
            "Claude",
            "Grok",
            "Gemini",
            "Kimi",
            "Microsoft Copilot"
    };
    private static final String[] URLS = {
            "https://chatgpt.com/",
            "https://claude.ai/new",
            "https://grok.com/",
            "https://gemini.google.com/app",
            "https://www.kimi.com/",
            "https://copilot.microsoft.com/"
    };

    private EditText review;
    private EditText exactUrl;
    private TextView status;
    private Spinner destinations;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Must run first, because acceptSharedText writes to review and status, which stay null
        // until buildView assigns them.
        buildView();
        acceptSharedText(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this newest share, not the
        // one that launched the activity.
        setIntent(intent);
        acceptSharedText(intent);
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding; for example, 52 dp at density 2.75 gives 143 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private TextView label(String value, float size, boolean strong) {
        TextView t = new TextView(this);
        t.setText(value);
        t.setTextSize(size);
        t.setTextColor(INK);
        t.setGravity(Gravity.START);
        t.setLineSpacing(0, 1.12f);
        if (strong) {
            t.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return t;
    }

    private GradientDrawable background(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(dp(1), INK);
        drawable.setCornerRadius(dp(4));
        return drawable;
    }

    private Button button(String value, boolean primary, Runnable action) {
        Button b = new Button(this);
        b.setText(value);
        b.setTextColor(INK);
        b.setTextSize(15f);
        // Sets both the TextView and the View minimum height, so the 52 dp floor holds whichever
        // one measurement uses.
        b.setMinHeight(dp(52));
        b.setMinimumHeight(dp(52));
        b.setBackground(background(primary ? LIME : PAPER));
        b.setOnClickListener(v -> action.run());
        return b;
    }

    private EditText editor(String hint, boolean multiline) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setTextColor(INK);
        e.setHintTextColor(Color.rgb(75, 75, 72));
        e.setTextSize(16f);
        e.setPadding(dp(14), dp(12), dp(14), dp(12));
        e.setBackground(background(PAPER));
        // The field's text is not kept in saved instance state, so the system does not restore it
        // when the activity is recreated.
        e.setSaveEnabled(false);
        e.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        if (multiline) {
            e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            e.setMinLines(8);
            e.setGravity(Gravity.TOP | Gravity.START);
        } else {
            e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            e.setSingleLine(true);
        }
        return e;
    }

    private void add(LinearLayout parent, View child, int top) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.topMargin = dp(top);
        parent.addView(child, layout);
    }

    private void buildView() {
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(PAPER);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(24), dp(28), dp(24), dp(36));
        scroll.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView mark = new ImageView(this);
        mark.setImageResource(R.drawable.ic_jumper_adaptive);
        mark.setBackgroundColor(LIME);
        mark.setPadding(dp(8), dp(8), dp(8), dp(8));
        mark.setContentDescription("JUMPER cut-J mark");
        content.addView(mark, new LinearLayout.LayoutParams(dp(76), dp(76)));

        add(content, label("JUMPER", 36f, true), 20);
        add(content, label("MOBILE INTERNAL PILOT  /  THIS DEVICE ONLY", 12f, true), 4);
        add(content, label("Review a handoff", 24f, true), 24);
        add(content, label("Share plain text into JUMPER, or type it here. Nothing is pasted or sent automatically.", 16f, false), 6);
        review = editor("Selected task and handoff text", true);
        add(content, review, 14);
        // Created here but added to the layout further down, because the spinner listener below
        // writes to it and can fire once the spinner is laid out.
        status = label("No text leaves this screen until you choose Share or Open.", 14f, false);
        add(content, label("Official destination", 15f, true), 20);
        destinations = new Spinner(this);
        destinations.setAdapter(new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                NAMES));
        // Settles the first selection before the listener is set, so laying out the spinner does
        // not overwrite the status that a share at launch writes.
        destinations.setSelection(0, false);
        destinations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // position indexes NAMES directly, which matches the adapter built from the same
                // array.
                status.setText("Selected " + NAMES[position] + ". Opening requires your button press.");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        add(content, destinations, 8);
        exactUrl = editor("Optional exact official HTTPS conversation URL", false);
        add(content, exactUrl, 10);
        add(content, label("The exact URL overrides the selected destination. Other hosts are rejected.", 13f, false), 6);
        add(content, status, 16);

        add(content, button("Share reviewed text with Android", true, this::share), 16);
        add(content, button("Open official destination only", false, () -> openDestination(false)), 10);
        add(content, button("Copy text and open destination", false, () -> openDestination(true)), 10);
        add(content, label("Share opens the Android system share sheet. Open launches only a validated official HTTPS link. Copy is always your action. JUMPER does not capture other apps, send messages or create a provider receipt.", 13f, false), 18);
        setContentView(scroll);
    }

    private void acceptSharedText(Intent intent) {
        // Accepts only ACTION_SEND whose type is exactly text/plain; any other intent returns
        // without touching the field or the status.
        if (intent == null
                || !Intent.ACTION_SEND.equals(intent.getAction())
                || !"text/plain".equals(intent.getType())) {
            return;
        }
        // Reads only the inline EXTRA_TEXT; no stream or file extra is opened.
        CharSequence shared = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (shared == null) {
            status.setText("The share contained no plain text. No file, stream or app content was read.");
            return;
        }
        try {
            // Validation runs before setText, so empty, NUL-containing or oversized text never
            // replaces what the field already holds.
            review.setText(PacketPolicy.text(shared.toString()));
            // Places the cursor after the last character so the user can keep typing at the end.
            review.setSelection(review.length());
            status.setText("Shared text is ready for your review. Nothing has been shared onward.");
        } catch (IllegalArgumentException error) {
            status.setText(error.getMessage());
        }
    }

    private String reviewedText() {
        // Checks the current field contents again, because the user may have edited them after a
        // share. For example, 70,000 ASCII characters are 70,000 UTF-8 bytes, above 65,536, so the
        // action stops and the limit message is shown.
        return PacketPolicy.text(review.getText().toString());
    }

    private void share() {
        try {
            String text = reviewedText();
            Intent body = new Intent(Intent.ACTION_SEND);
            body.setType("text/plain");
            body.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser makes the system picker appear every time instead of going straight to a
            // default app.
            startActivity(Intent.createChooser(body, "Share this reviewed JUMPER handoff"));
            status.setText("Android share sheet opened. You choose the destination and whether to send.");
        } catch (IllegalArgumentException error) {
            status.setText(error.getMessage());
        } catch (RuntimeException ignored) {
            // Reached when the activity launch itself throws; the field is left untouched.
            status.setText("Android could not open the share sheet. Your text remains here.");
        }
    }

    private void openDestination(boolean copy) {
        try {
            // The text is validated before the link is resolved, so invalid text stops both paths
            // before the clipboard or browser is touched.
            String text = reviewedText();
            String selected = URLS[destinations.getSelectedItemPosition()];
            String typed = exactUrl.getText().toString().trim();
            // A non-empty typed link always wins over the spinner choice; whitespace alone counts
            // as empty after trim.
            String destination = typed.isEmpty() ? selected : typed;
            destination = PacketPolicy.officialUrl(destination);
            // The clipboard is written before the browser launch, so if the launch fails the text
            // is still on the clipboard.
            if (copy) {
                ClipboardManager clipboard = getSystemService(ClipboardManager.class);
                if (clipboard == null) {
                    // Caught by the IllegalStateException branch below, so this message reaches
                    // the status label.
                    throw new IllegalStateException("Clipboard is unavailable.");
                }
                clipboard.setPrimaryClip(ClipData.newPlainText("JUMPER reviewed handoff", text));
            }
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(destination));
            // Limits matching activities to those that declare they can be opened from a link.
            browser.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(browser);
            // Runs only after startActivity has returned without throwing.
            status.setText(copy
                    ? "Reviewed text copied and official destination opened. Paste and send yourself."
                    : "Official destination opened. No text was attached or sent.");
        } catch (IllegalArgumentException | IllegalStateException error) {
            status.setText(error.getMessage());
        } catch (RuntimeException ignored) {
            // Covers a failed launch, such as when no activity handles the link, and any other
            // runtime failure on this path.
            status.setText("No activity opened the official HTTPS destination. No text was sent.");
        }
    }
}
