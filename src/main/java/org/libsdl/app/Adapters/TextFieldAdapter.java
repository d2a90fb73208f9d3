/*
 * Creates an EditText from a JSON property object, configures its text style, keyboard type and
 * return action, and adds it to a RelativeLayout container at the margins given by "bounds".
 * Listeners on the field report edits, focus gain and loss, and return-key actions to the manager
 * under the adapter's tag. A layout listener on the container moves the field vertically when the
 * container's size changes, keeping it the same distance from the bottom edge as at construction.
 * The remaining methods change text, security, enabled state, bounds and colours afterwards, and
 * remove detaches the container-level listeners along with the view.
 */
package org.libsdl.app.Adapters;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Size;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

import solrolix.NativeOverlayManagerEnums;

public class TextFieldAdapter {
    NativeOverlayManager mManager;
    ViewGroup container;

    public String tag;
    public EditText editText;
    public String placeholder;

    /**
     * Defaults to true. When false, the layout listener stays attached but never moves the field.
     */
    public boolean mKeepPositionRatio;
    public Rect mOriginalBounds;
    /**
     * Top-left point the vertical shift is measured from. setBounds replaces it.
     */
    public Point mOriginalPosition;
    /**
     * Container size when the adapter was built. adjustTextFieldPosition measures new heights
     * against it.
     */
    public Size mOriginalScreenSize;
    /**
     * Last container size handled by adjustTextFieldPosition, used to skip repeated layouts of the
     * same size. It starts at the construction size, so a layout at that size causes no shift.
     */
    public Point mLatestHandledScreenSize;
    public View.OnLayoutChangeListener mLayoutChangeListener;

    public TextFieldAdapter(NativeOverlayManager manager, ViewGroup container, String Tag, JSONObject properties) throws JSONException {
        mManager = manager;
        this.container = container;
        tag = Tag;

        Rect bounds = extractRect(properties.getJSONObject("bounds"));
        mOriginalBounds = bounds;

        int returnType = properties.optInt("returnType", NativeOverlayManagerEnums.RETURN_TYPE_DONE.ordinal());
        int keyboardType = properties.optInt("keyboardType", NativeOverlayManagerEnums.KEYBOARD_TYPE_DEFAULT.ordinal());
        boolean secureTextEntry = properties.optBoolean("secure", false);
        // fontSize is in pixels, not sp: it is rounded and applied with COMPLEX_UNIT_PX, so 17.6
        // becomes 18 px.
        float fontSize = (float) properties.optDouble("fontSize", 18);
        // Colours are packed ARGB ints. The defaults are black text on white.
        int textColor = properties.optInt("textColor", Color.BLACK);
        int backgroundColor = properties.optInt("backgroundColor", Color.WHITE);
        placeholder = properties.optString("placeholder");

        boolean rtl = properties.optBoolean("rtl");
        boolean locked = properties.optBoolean("locked");
        boolean multiline = properties.optBoolean("multiline", false);
        boolean textView = properties.optBoolean("textView", false);

        mKeepPositionRatio = properties.optBoolean("keepPositionRatio", true);
        mOriginalPosition = new Point(bounds.left, bounds.top);
        mOriginalScreenSize = new Size(container.getWidth(), container.getHeight());
        mLatestHandledScreenSize = new Point(container.getWidth(), container.getHeight());

        int paddingLeft = 0, paddingRight = 0;

        // A bare integer pads both sides. An object may give left and right separately. Top and
        // bottom padding are always 0.
        if (properties.has("padding")) {
            if (properties.get("padding") instanceof Integer) {
                paddingLeft = paddingRight = properties.getInt("padding");
            } else {
                JSONObject padding = properties.getJSONObject("padding");
                paddingLeft = padding.optInt("left", 0);
                paddingRight = padding.optInt("right", 0);
            }
        }

        int hitExtraLeft = 0, hitExtraTop = 0, hitExtraRight = 0, hitExtraBottom = 0;

        if (properties.has("hitExtra")) {
            if (properties.get("hitExtra") instanceof Integer) {
                hitExtraLeft = hitExtraTop = hitExtraRight = hitExtraBottom = properties.getInt("hitExtra");
            } else {
                JSONObject hitExtra = properties.getJSONObject("hitExtra");
                hitExtraLeft = hitExtra.optInt("left", 0);
                hitExtraTop = hitExtra.optInt("top", 0);
                hitExtraRight = hitExtra.optInt("right", 0);
                hitExtraBottom = hitExtra.optInt("bottom", 0);
            }
        }

        // With "textView" set, the field reports itself as not a text editor, so the framework
        // does not treat it as an input-method target. The two variants otherwise behave the same.
        if (textView) {
            editText = new EditText(mManager.getActivity()) {
                public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                    // Moves focus to the container before the input method handles Back, so the
                    // field loses focus and the focus listener reports the final text. Calling
                    // super keeps Back's normal effect.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        container.requestFocus();
                    return super.onKeyPreIme(keyCode, event);
                }
                @Override
                public boolean onCheckIsTextEditor() {
                    return false;
                }
            };
        } else {
            editText = new EditText(mManager.getActivity()) {
                public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                        container.requestFocus();
                    return super.onKeyPreIme(keyCode, event);
                }
            };
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(fontSize));
        editText.setTextColor(textColor);
        editText.setBackgroundColor(backgroundColor);
        editText.setHint(placeholder);
        editText.setPadding(paddingLeft, 0, paddingRight, 0);
        // "rtl" only right-aligns the text; the layout direction is fixed to LTR below.
        editText.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
        editText.setEnabled(!locked);
        editText.setSingleLine(!multiline);
        editText.setFocusableInTouchMode(true);
        editText.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        int actualReturnType = EditorInfo.IME_ACTION_DONE;
        // Maps the enum ordinal to an IME action. Any unrecognized value, like the default,
        // becomes DONE.
        if (returnType ==  NativeOverlayManagerEnums.RETURN_TYPE_SEARCH.ordinal()) {
            actualReturnType = EditorInfo.IME_ACTION_SEARCH;
        } else if (returnType ==  NativeOverlayManagerEnums.RETURN_TYPE_NEXT.ordinal()) {
            actualReturnType = EditorInfo.IME_ACTION_NEXT;
        } else if (returnType ==  NativeOverlayManagerEnums.RETURN_TYPE_GO.ordinal()) {
            actualReturnType = EditorInfo.IME_ACTION_GO;
        } else if (returnType ==  NativeOverlayManagerEnums.RETURN_TYPE_SEND.ordinal()) {
            actualReturnType = EditorInfo.IME_ACTION_SEND;
        } else {
            actualReturnType = EditorInfo.IME_ACTION_DONE;
        }


        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to the full-screen extract
        // editor, so the field itself stays visible while typing.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | actualReturnType);
        // URI and email types take precedence over "secure": keyboardType EMAIL with secure true
        // gives an email keyboard, not a password field.
        if (keyboardType == NativeOverlayManagerEnums.KEYBOARD_TYPE_URI.ordinal()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        } else if (keyboardType == NativeOverlayManagerEnums.KEYBOARD_TYPE_EMAIL.ordinal()) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (secureTextEntry) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (multiline) {
            // setInputType applies single-line unless the type carries the multi-line flag.
            editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        editText.setTypeface(Typeface.SANS_SERIF);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        container.addView(editText, params);

        int extraLeft = hitExtraLeft;
        int extraTop = hitExtraTop;
        int extraRight = hitExtraRight;
        int extraBottom = hitExtraBottom;

        // Posted so getHitRect reads the laid-out position. The resulting delegate replaces any
        // TouchDelegate the container already held.
        container.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                editText.getHitRect(delegateArea);
                delegateArea.left -= extraLeft;
                delegateArea.top -= extraTop;
                delegateArea.right += extraRight;
                delegateArea.bottom += extraBottom;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, editText);
                container.setTouchDelegate(touchDelegate);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for changes made from code too, so setText, clearText and appendText also
                // reach textBoxDidEdit.
                mManager.textBoxDidEdit(tag, s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is blanked while focused and restored on blur. The full text is
                // reported on blur, for example after Back moves focus to the container.
                if (hasFocus) {
                    editText.setHint("");
                    editText.setCursorVisible(true);
                    mManager.textBoxDidGainFocus(tag);
                } else {
                    editText.setHint(placeholder);
                    editText.setCursorVisible(false);
                    mManager.textBoxDidLoseFocus(tag, editText.getText().toString());
                }

            }};

        editText.setOnFocusChangeListener(onFocusChangeListener);

          mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mKeepPositionRatio) {
                    // The container's new right and bottom are passed as its current width and
                    // height.
                    adjustTextFieldPosition(editText, right, bottom);
                }
            }
        };
        
          this.container.addOnLayoutChangeListener(mLayoutChangeListener);
          
        
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handle forward text field completion
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Returning true consumes the action, so the TextView's own handling of it
                    // does not run. Other action ids fall through to that handling.
                    mManager.textBoxDidReturn(tag, v.getText().toString());
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Returning false from onCreateActionMode keeps the selection action mode from starting,
        // so selecting text shows no cut, copy or paste menu.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    public void remove() {
        container.removeView(editText);
        container.setTouchDelegate(null);
        
        // Without this, the container would keep calling back into this adapter on every layout
        // after removal.
        container.removeOnLayoutChangeListener(mLayoutChangeListener);
    }

    public void setFocus() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)  mManager.getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void appendText(String text) {
        // Single-line mode is turned off first so appended line breaks show. The field stays
        // multi-line afterwards.
        editText.setSingleLine(false);
        editText.append(text);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void clearText() {
        setText("");
    }

    public void setTextFieldEnabled(boolean enabled) {
       editText.setEnabled(enabled);
    }

    public void setSecured(boolean secured) {
        // Replaces the whole input type, so a URI or email variation or the multi-line flag set in
        // the constructor is dropped.
        if (secured) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setBounds(JSONObject json) throws JSONException {
        Rect bounds = extractRect(json);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        editText.setLayoutParams(params);
        // Later container resizes shift the field from its new position.
        mOriginalPosition.set(bounds.left, bounds.top);
    }

    public void setProperties(JSONObject json) throws JSONException {
        if (json.has("textColor")) {
            // Only these two keys are read. getInt throws JSONException if a present value cannot
            // be read as an int.
            int textColor = json.getInt("textColor");
            editText.setTextColor(textColor);
        }
        if (json.has("backgroundColor")) {
            int backgroundColor = json.getInt("backgroundColor");
            editText.setBackgroundColor(backgroundColor);
        }
    }

    public boolean isFocused() {
        return mManager.getActivity().getCurrentFocus() == editText;
    }

    public static Rect extractRect(JSONObject json) throws JSONException {
        Rect rect = new Rect();
        rect.left = json.getInt("x");
        rect.top = json.getInt("y");
        rect.right = json.getInt("width") + rect.left;
        rect.bottom = json.getInt("height") + rect.top;
        return rect;
    }

    private void adjustTextFieldPosition(
        TextView textView, 
        int currentScreenWidth, int currentScreenHeight) {
        // Same size as the last handled layout, so there is nothing to move.
        if (mLatestHandledScreenSize.x == currentScreenWidth &&
            mLatestHandledScreenSize.y == currentScreenHeight) {
        return;
        }

        mLatestHandledScreenSize.x = currentScreenWidth;
        mLatestHandledScreenSize.y = currentScreenHeight;

        int originalScreenHeight = mOriginalScreenSize.getHeight();

        int originalY = mOriginalPosition.y;

        // Get updated y position
        int yDelta = originalScreenHeight - currentScreenHeight;
        // Example: built with container height 1000 and y 700. When the container shrinks to 600,
        // the delta is 400 and the field moves to y 300, still 300 px above the bottom edge.
        int updatedYPos = originalY - yDelta;

        // Change the location based on the previous location
        textView.setY(updatedYPos);
    }
    
}
