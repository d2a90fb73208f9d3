/*
 * Tests the overlay text fields that the engine creates and addresses by tag through
 * NativeOverlayManager requests. It covers options given at creation (hint, secure input, keyboard
 * and return type, bounds as layout margins), text and focus changes and the events they send
 * back, later setting changes, multiline return, duplicate tags and removal. addField sends the
 * add request and takes the view the base class reports as last added, so later requests reach
 * that same view through its tag.
 */
package org.libsdl.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Test;

import solrolix.NativeOverlayManagerEnums;

public class TextFieldTest extends AppTestBase {

    private EditText addField(String tag, String options) {
        // The options string is spliced raw after bounds, so it must be empty or begin with a
        // comma. The bounds are fixed at x 10, y 20, 200 by 40.
        send(NativeOverlayManagerEnums.REQUEST_ADD_TEXT_FIELD, "{\"tag\":\"" + tag + "\",\"bounds\":{\"x\":10,\"y\":20,\"width\":200,\"height\":40}" + options + "}");
        return (EditText) lastAdded();
    }

    @Test
    public void textFieldIsAddedEditedAndReportsItsEvents() {
        // returnType and keyboardType are sent as the ordinals of their enum constants.
        EditText field = addField("name", ",\"placeholder\":\"Your name\",\"secure\":true,\"returnType\":"
                + NativeOverlayManagerEnums.RETURN_TYPE_SEARCH.ordinal());
        assertEquals("Your name", field.getHint().toString());
        // "secure" turns into the password variation of text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        // Masking keeps only the action bits, so other IME flags don't affect the comparison.
        assertEquals(EditorInfo.IME_ACTION_SEARCH, field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // The bounds' x becomes the RelativeLayout left margin.
        assertEquals(10, ((RelativeLayout.LayoutParams) field.getLayoutParams()).leftMargin);

        send(NativeOverlayManagerEnums.REQUEST_SET_TEXT, "{\"tag\":\"name\",\"text\":\"Ann\"}");
        // Text set by the engine is still reported back as an edit, carrying the full text.
        assertEquals("{\"tag\":\"name\",\"text\":\"Ann\"}", last(NativeOverlayManagerEnums.TEXT_FIELD_DID_EDIT));
        send(NativeOverlayManagerEnums.REQUEST_APPEND_TEXT, "{\"tag\":\"name\",\"text\":\" Lee\"}");
        assertEquals("Ann Lee", field.getText().toString());

        send(NativeOverlayManagerEnums.REQUEST_SET_FOCUS, "name");
        assertTrue(field.isFocused());
        // FOCUS_GAINED carries only the tag, while FOCUS_LOST further on also carries the text.
        assertEquals("{\"tag\":\"name\"}", last(NativeOverlayManagerEnums.FOCUS_GAINED));
        // The editor action first reports the return with the current text, then drops focus,
        // which reports FOCUS_LOST.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("{\"tag\":\"name\",\"text\":\"Ann Lee\"}", last(NativeOverlayManagerEnums.TEXT_FIELD_DID_RETURN));
        assertFalse(field.isFocused());
        assertEquals("{\"tag\":\"name\",\"text\":\"Ann Lee\"}", last(NativeOverlayManagerEnums.FOCUS_LOST));

        send(NativeOverlayManagerEnums.REQUEST_CLEAR_TEXT, "name");
        assertEquals("", field.getText().toString());
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_TEXT_FIELD, "name");
        assertNull(field.getParent());
    }

    @Test
    public void focusIsClearedOnRequest() {
        EditText field = addField("name", "");
        send(NativeOverlayManagerEnums.REQUEST_SET_FOCUS, "name");
        send(NativeOverlayManagerEnums.REQUEST_SET_TEXT, "{\"tag\":\"name\",\"text\":\"Ann\"}");
        // Clear focus takes no tag. The lost-focus event carries the text that was set while the
        // field held focus.
        send(NativeOverlayManagerEnums.REQUEST_CLEAR_FOCUS, "");
        assertFalse(field.isFocused());
        assertEquals("{\"tag\":\"name\",\"text\":\"Ann\"}", last(NativeOverlayManagerEnums.FOCUS_LOST));
    }

    @Test
    public void textFieldSettingsChangeTheField() {
        // Email keyboard and secure are both given at creation, and the field is expected to take
        // the email variation.
        EditText field = addField("mail", ",\"keyboardType\":" + NativeOverlayManagerEnums.KEYBOARD_TYPE_EMAIL.ordinal() + ",\"secure\":true");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
        // A later secured request does switch the field to password input.
        send(NativeOverlayManagerEnums.REQUEST_SET_SECURED, "{\"tag\":\"mail\",\"secured\":true}");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        send(NativeOverlayManagerEnums.REQUEST_SET_TEXT_FIELD_ENABLED, "{\"tag\":\"mail\",\"enabled\":false}");
        assertFalse(field.isEnabled());
        send(NativeOverlayManagerEnums.REQUEST_SET_BOUNDS, "{\"tag\":\"mail\",\"bounds\":{\"x\":5,\"y\":6,\"width\":70,\"height\":30}}");
        // y becomes the top margin and width the layout width.
        assertEquals(6, ((RelativeLayout.LayoutParams) field.getLayoutParams()).topMargin);
        assertEquals(70, field.getLayoutParams().width);
        // The container shrinks by 100 px: the field moves up from its new y.
        ViewGroup layout = activity.getLayout();
        // The layout is redone 100 px shorter than before.
        layout.layout(0, 0, layout.getWidth(), layout.getHeight() - 100);
        // With the 6 px top margin, the field ends up at 6 - 100 = -94.
        assertEquals(-94f, field.getY(), 0f);
        // -65536 is 0xFFFF0000 as a signed int, that is, opaque red.
        send(NativeOverlayManagerEnums.REQUEST_SET_PROPERTIES, "{\"tag\":\"mail\",\"textColor\":-65536}");
        assertEquals(0xffff0000, field.getCurrentTextColor());
    }

    @Test
    public void multilineFieldStaysMultilineAndReportsGo() {
        EditText field = addField("notes", ",\"multiline\":true,\"returnType\":" + NativeOverlayManagerEnums.RETURN_TYPE_GO.ordinal());
        // A multiline field is not single line.
        assertFalse(field.isSingleLine());
        field.setText("a\nb");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The newline in the text comes back escaped as \n inside the JSON.
        assertEquals("{\"tag\":\"notes\",\"text\":\"a\\nb\"}", last(NativeOverlayManagerEnums.TEXT_FIELD_DID_RETURN));
    }

    @Test
    public void aSecondFieldWithTheSameTagKeepsTheFirstAndAllCanBeRemoved() {
        EditText first = addField("name", "");
        EditText other = addField("city", "");
        assertNotNull(other);
        int count = activity.getLayout().getChildCount();
        // Adding "name" again creates no new child, and requests for that tag keep reaching the
        // first field.
        addField("name", ",\"placeholder\":\"again\"");
        assertEquals(count, activity.getLayout().getChildCount());
        send(NativeOverlayManagerEnums.REQUEST_SET_TEXT, "{\"tag\":\"name\",\"text\":\"Ann\"}");
        assertEquals("Ann", first.getText().toString());

        // Remove all detaches every field but leaves the SDL surface in the layout.
        send(NativeOverlayManagerEnums.REQUEST_REMOVE_ALL_TEXT_FIELDS, "");
        assertNull(first.getParent());
        assertNull(other.getParent());
        assertSame(activity.getLayout(), activity.getSDLSurface().getParent());
    }
}
