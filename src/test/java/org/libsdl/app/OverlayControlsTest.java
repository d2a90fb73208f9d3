/*
 * Tests the controls the engine can place over its surface. Each control is added by a JSON
 * request carrying a tag and bounds, then fetched as the last child of the layout. Using a control
 * should send the engine a JSON message naming that tag. Later requests find controls by tag to
 * change text, load web content, resize a control or stop its spinner. They also remove controls
 * one at a time or all at once.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;

import solrolix.NativeOverlayManagerEnums;

public class OverlayControlsTest extends AppTestBase {

    /**
     * Every control added through add gets these bounds, which the placement checks read back as
     * left 10, top 20 and width 300.
     */
    private static final String BOUNDS = "\"bounds\":{\"x\":10,\"y\":20,\"width\":300,\"height\":200}";

    /**
     * options must be empty or start with a comma, since it is spliced after BOUNDS inside the
     * same object; tag "ok" with options ,"text":"OK" gives
     * {"tag":"ok","bounds":{...},"text":"OK"}.
     */
    private View add(NativeOverlayManagerEnums request, String tag, String options) {
        send(request, "{\"tag\":\"" + tag + "\"," + BOUNDS + options + "}");
        return lastAdded();
    }

    @Test
    public void controlsReportTheirClicksToTheEngine() {
        Button button = (Button) add(NativeOverlayManagerEnums.REQUEST_ADD_BUTTON, "ok", ",\"text\":\"OK\"");
        assertEquals("OK", button.getText().toString());
        button.performClick();
        assertEquals("{\"tag\":\"ok\"}", last(NativeOverlayManagerEnums.BUTTON_CLICKED));

        ToggleButton toggle = (ToggleButton) add(NativeOverlayManagerEnums.REQUEST_ADD_SWITCH, "sound", ",\"checked\":true");
        // Layout runs on the main looper, so positions and sizes are only set after idling.
        idle();
        for (View placed : new View[] {button, toggle}) {
            assertEquals(10, placed.getLeft());
            assertEquals(20, placed.getTop());
            assertEquals(300, placed.getWidth());
        }
        // Setting the initial checked state must not count as a click; only the user's toggle
        // reports, here turning true into false.
        assertNull(last(NativeOverlayManagerEnums.SWITCH_CLICKED));
        toggle.performClick();
        assertEquals("{\"tag\":\"sound\",\"checked\":false}", last(NativeOverlayManagerEnums.SWITCH_CLICKED));

        NumberPicker stepper = (NumberPicker) add(NativeOverlayManagerEnums.REQUEST_ADD_STEPPER, "count", ",\"min\":1,\"max\":9,\"value\":4");
        assertEquals(4, stepper.getValue());
        // The listener is called directly, as if the picker moved from 4 to 5, and the engine gets
        // the new value.
        shadowOf(stepper).getOnValueChangeListener().onValueChange(stepper, 4, 5);
        assertEquals("{\"tag\":\"count\",\"value\":5}", last(NativeOverlayManagerEnums.STEPPER_BTN_CLICKED));

        RadioGroup radio = (RadioGroup) add(NativeOverlayManagerEnums.REQUEST_ADD_RADIO_BTN, "level", ",\"list\":[\"easy\",\"hard\"]");
        // Clicking the second radio child reports index 1, a zero-based position in the list.
        radio.getChildAt(1).performClick();
        assertEquals("{\"tag\":\"level\",\"index\":1}", last(NativeOverlayManagerEnums.RADIO_BTN_CLICKED));
    }

    @Test
    public void pickerReportsTheSelectedIndex() {
        // "selected":"1" lands on position 1, which holds "2", so the value is taken as an index
        // and not matched against the items; changes are reported under RADIO_BTN_CLICKED like the
        // radio group.
        Spinner picker = (Spinner) add(NativeOverlayManagerEnums.REQUEST_ADD_PICKER, "grade", ",\"list\":[\"1\",\"2\",\"3\"],\"selected\":\"1\"");
        assertEquals(1, picker.getSelectedItemPosition());
        picker.setSelection(2);
        // Spinner selection callbacks are posted, so the report only appears after idling.
        idle();
        assertEquals("{\"tag\":\"grade\",\"index\":2}", last(NativeOverlayManagerEnums.RADIO_BTN_CLICKED));
    }

    @Test
    public void labelsTakeNewTextAndControlsAreRemoved() {
        TextView label = (TextView) add(NativeOverlayManagerEnums.REQUEST_ADD_LABEL, "title", ",\"text\":\"Hello\"");
        send(NativeOverlayManagerEnums.REQUEST_SET_TEXT, "{\"tag\":\"title\",\"text\":\"Bye\"}");
        assertEquals("Bye", label.getText().toString());
        View button = add(NativeOverlayManagerEnums.REQUEST_ADD_BUTTON, "ok", "");

        // REQUEST_REMOVE_UI_CTRL takes the bare tag as data, not JSON, and removing "title" leaves
        // the button attached.
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_UI_CTRL, "title");
        assertNull(label.getParent());
        assertSame(activity.getLayout(), button.getParent());
        View toggle = add(NativeOverlayManagerEnums.REQUEST_ADD_SWITCH, "sound", "");
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_UI_CTRL, "sound");
        assertNull(toggle.getParent());

        View field = add(NativeOverlayManagerEnums.REQUEST_ADD_TEXT_FIELD, "name", "");
        toggle = add(NativeOverlayManagerEnums.REQUEST_ADD_SWITCH, "music", "");
        View web = add(NativeOverlayManagerEnums.REQUEST_ADD_WEBVIEW, "help", ",\"type\":\"string\",\"data\":\"<p>Hi</p>\"");
        // REQUEST_REMOVE_ALL detaches every kind added here, text fields, switches and web views
        // included.
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_ALL, "");
        assertNull(button.getParent());
        assertNull(field.getParent());
        assertNull(toggle.getParent());
        assertNull(web.getParent());
    }

    @Test
    public void webViewLoadsReportsLinksAndIsRemoved() {
        WebView web = (WebView) add(NativeOverlayManagerEnums.REQUEST_ADD_WEBVIEW, "help", ",\"type\":\"string\",\"data\":\"<p>Hi</p>\",\"showLoadingIndicator\":true");
        assertEquals("<p>Hi</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The base child count; the loading indicator adds one view while a link is loading.
        int children = activity.getLayout().getChildCount();

        // A link in the app's own scheme is kept from the web view (true) and reported with the
        // scheme stripped and its slash escaped, as JSON output writes it; the indicator then adds
        // one child.
        assertTrue(client.shouldOverrideUrlLoading(web, "matific-android:open/level"));
        assertEquals("{\"tag\":\"help\",\"url\":\"open\\/level\",\"navigationType\":0}", last(NativeOverlayManagerEnums.WEBVIEW_LINK_CLICKED));
        assertEquals(children + 1, activity.getLayout().getChildCount());
        // Stopping the spinner by tag removes the indicator view again.
        send(NativeOverlayManagerEnums.REQUEST_STOP_WEBVIEW_SPINNER, "{\"tag\":\"help\"}");
        assertEquals(children, activity.getLayout().getChildCount());
        // Ordinary web links are reported too but left to the web view (false), and the child
        // count is back at its base once the page finishes.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.org/"));
        assertEquals("{\"tag\":\"help\",\"url\":\"https:\\/\\/example.org\\/\",\"navigationType\":0}", last(NativeOverlayManagerEnums.WEBVIEW_LINK_CLICKED));
        client.onPageFinished(web, "https://example.org/");
        assertEquals("{\"tag\":\"help\",\"url\":\"https:\\/\\/example.org\\/\"}", last(NativeOverlayManagerEnums.WEBVIEW_PAGE_LOADED));
        assertEquals(children, activity.getLayout().getChildCount());

        // type "url" loads inData as an address, while "string" loads it as markup.
        send(NativeOverlayManagerEnums.REQUEST_LOAD_IN_WEBVIEW, "{\"tag\":\"help\",\"inData\":\"https://example.org/faq\",\"type\":\"url\"}");
        assertEquals("https://example.org/faq", shadowOf(web).getLastLoadedUrl());
        send(NativeOverlayManagerEnums.REQUEST_LOAD_IN_WEBVIEW, "{\"tag\":\"help\",\"inData\":\"<b>faq</b>\",\"type\":\"string\"}");
        assertEquals("<b>faq</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // width and height set the layout size and originX and originY the margins, so 120 becomes
        // the width and originY 8 the top margin.
        send(NativeOverlayManagerEnums.REQUEST_SET_WEBVIEW_SIZE, "{\"tag\":\"help\",\"width\":120,\"height\":90,\"originX\":7,\"originY\":8}");
        assertEquals(120, web.getLayoutParams().width);
        assertEquals(8, ((RelativeLayout.LayoutParams) web.getLayoutParams()).topMargin);
        // Like REQUEST_REMOVE_UI_CTRL, this takes the bare tag.
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_WEBVIEW, "help");
        assertNull(web.getParent());
    }

    /**
     * With type "url" the data is loaded as an address as soon as the view is created.
     */
    @Test
    public void webViewOpensAUrl() {
        WebView web = (WebView) add(NativeOverlayManagerEnums.REQUEST_ADD_WEBVIEW, "news", ",\"type\":\"url\",\"data\":\"https://example.org/news\"");
        assertEquals("https://example.org/news", shadowOf(web).getLastLoadedUrl());
    }
}
