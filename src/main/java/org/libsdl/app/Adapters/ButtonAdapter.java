/*
 * Creates a native button overlay control, which the base adapter positions and adds, shows the
 * optional text property on it and reports every click to the overlay manager under the control's
 * tag.
 */
package org.libsdl.app.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

public class ButtonAdapter extends SMBaseAdapter
{
    public ButtonAdapter(NativeOverlayManager manager, ViewGroup container, String tag, JSONObject properties) throws JSONException
    {     
        super(manager, container, tag, properties, new Button(manager.getActivity()));
        
        Button btn = (Button)_ctrl;

        // optString yields an empty string when text is absent, so the button is then blank.
        String text = properties.optString("text");
        btn.setText(text);
        
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mManager.buttonClicked(_tag);
            }
        });
        
    }
}
