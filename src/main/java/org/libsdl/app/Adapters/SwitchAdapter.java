/*
 * Builds a ToggleButton from a JSON property object, places it in the container at left and top
 * margins taken from "bounds", and forwards each later checked-state change to the manager. After
 * adding the view, the constructor posts a task that widens the button's touch area by the
 * "hitExtra" amounts through a TouchDelegate on the container. setBounds repositions the button
 * with the same margin scheme, and remove detaches both the view and the container's delegate.
 */
package org.libsdl.app.Adapters;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

/**
 * Wraps one ToggleButton placed by margins in a RelativeLayout container and reports its checked
 * state to the manager under this adapter's tag.
 */
public class SwitchAdapter {
    NativeOverlayManager mManager;
    ViewGroup container;

    public String _tag;
    public ToggleButton _switch;

    public SwitchAdapter(NativeOverlayManager manager, ViewGroup container, String Tag, JSONObject properties) throws JSONException {
        mManager = manager;
        this.container = container;
        _tag = Tag;

        Rect bounds = extractRect(properties.getJSONObject("bounds"));

        _switch = new ToggleButton(mManager.getActivity());

        // optBoolean yields false when "checked" is absent, so the switch starts off.
        boolean checked = properties.optBoolean("checked");
        _switch.setChecked(checked);


        int hitExtraLeft = 0, hitExtraTop = 0, hitExtraRight = 0, hitExtraBottom = 0;

        if (properties.has("hitExtra")) {
            // A bare integer widens all four sides equally. Otherwise "hitExtra" must be an
            // object, so getJSONObject throws for any other value, such as a fractional number.
            // Sides missing from the object default to 0.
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

        // Attached after setChecked, so the initial state is not reported and only later toggles
        // call switchClicked.
        _switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mManager.switchClicked(_tag,  isChecked);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;

        container.addView(_switch, params);

        // Copies that are never reassigned, because the anonymous Runnable can only capture
        // effectively final locals and the hitExtra values are assigned more than once.
        int extraLeft = hitExtraLeft;
        int extraTop = hitExtraTop;
        int extraRight = hitExtraRight;
        int extraBottom = hitExtraBottom;

        // Posted so the hit rect is read after the new view has been laid out. The container holds
        // one TouchDelegate, so this one replaces any set before it. Example: hit rect
        // (10,20,110,60) with hitExtra 8 gives a touch area of (2,12,118,68).
        container.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                _switch.getHitRect(delegateArea);
                delegateArea.left -= extraLeft;
                delegateArea.top -=extraTop;
                delegateArea.right += extraRight;
                delegateArea.bottom += extraBottom;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, _switch);
                container.setTouchDelegate(touchDelegate);
            }
        });
    }

    public void remove() {
        container.removeView(_switch);
        // Clears whatever delegate the container currently holds.
        container.setTouchDelegate(null);
    }

    public void setFocus() {
        _switch.requestFocus();
        InputMethodManager imm = (InputMethodManager)  mManager.getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(_switch, 0);
    }

    public void setBounds(JSONObject json) throws JSONException {
        Rect bounds = extractRect(json);

        // The same margins as the constructor's, so the view moves to the new origin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;

        _switch.setLayoutParams(params);
    }

    public void setProperties(JSONObject json) throws JSONException {
    }

    public boolean isFocused() {
        return mManager.getActivity().getCurrentFocus() == _switch;
    }

    public static Rect extractRect(JSONObject json) throws JSONException {
        Rect rect = new Rect();
        rect.left = json.getInt("x");
        rect.top = json.getInt("y");
        // Width and height are sizes, so right and bottom are offsets from the origin: x 10, y 20,
        // width 100 and height 40 give the rect (10, 20, 110, 60).
        rect.right = json.getInt("width") + rect.left;
        rect.bottom = json.getInt("height") + rect.top;
        return rect;
    }
}
