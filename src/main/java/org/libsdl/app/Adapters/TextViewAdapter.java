/*
 * Creates a plain TextView, hands it to the base adapter as its control, and shows the "text"
 * property, empty when absent, in black; setText replaces the text later.
 */
package org.libsdl.app.Adapters;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

public class TextViewAdapter extends SMBaseAdapter {
    public TextViewAdapter(NativeOverlayManager manager, ViewGroup container, String Tag, JSONObject properties) throws JSONException {
        super(manager, container, Tag, properties, new TextView(manager.getActivity()));
        TextView tv = (TextView)_ctrl;

        String text = properties.optString("text");
        tv.setText(text);

        tv.setTextColor(Color.BLACK);
        // The float overload of setTextSize takes sp units.
        tv.setTextSize(14.f);
    }

    public void setText(String text) {
        TextView tv = (TextView)_ctrl;
        tv.setText(text);
    }
}
