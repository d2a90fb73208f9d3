/*
 * Creates a number-picker overlay with optional min, max, starting value and scale, and reports
 * every value change to the overlay manager under the control's tag.
 */
package org.libsdl.app.Adapters;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

public class StepperAdapter extends SMBaseAdapter
{           
    public StepperAdapter(final NativeOverlayManager manager, ViewGroup container, String tag, JSONObject properties) throws JSONException
    {
        super(manager, container, tag, properties, new NumberPicker(manager.getActivity()));
        
        NumberPicker np = (NumberPicker)_ctrl;
        
        // Defaults give a range of 0 to 100 starting at 0.
        int maxVal = properties.optInt("max", 100);
        np.setMaxValue(maxVal);
        
        int minVal = properties.optInt("min", 0);
        np.setMinValue(minVal);
        
        int val = properties.optInt("value", 0);
        np.setValue(val);

        // Scale draws the picker at half size by default without changing its laid-out bounds, so
        // it shrinks around its centre.
        float scaleX = (float)properties.optDouble("scaleX", 0.5);
        np.setScaleX(scaleX);
        
        float scaleY = (float)properties.optDouble("scaleY", 0.5);
        np.setScaleY(scaleY);
        
        np.setWrapSelectorWheel(true);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() 
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
            {
                    // Only the new value is forwarded; oldVal is dropped.
                    mManager.stepperItemChanged(_tag, newVal);
            }
        });
            
    }
    
    public void setProperties(JSONObject properties) throws JSONException
    {
        
    }
}
