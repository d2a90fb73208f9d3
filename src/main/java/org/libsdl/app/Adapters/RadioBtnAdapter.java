/*
 * Builds a radio group overlay from a JSON list of labels, one radio button per entry, and reports
 * which one the user clicks to the overlay manager by its position in the group. The base
 * constructor creates the group, places it and adds it to the container before the buttons are
 * filled in.
 */
package org.libsdl.app.Adapters;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

public class RadioBtnAdapter extends SMBaseAdapter
{
    public RadioBtnAdapter(NativeOverlayManager manager, ViewGroup container, String tag, JSONObject properties) throws JSONException
    {     
        super(manager, container, tag, properties, new RadioGroup(manager.getActivity()));
        
        CreateRadioButtons(manager, properties);
    }
    private void CreateRadioButtons(NativeOverlayManager manager, JSONObject properties)
    {
        try
        {
            // Default 0 checks the first button; an index outside the list leaves every button
            // unchecked.
            int checkedIndex = properties.optInt("checked", 0);
            String dirStr = properties.optString("direction", "VERTICAL");
            int textColor = properties.optInt("textColor", Color.BLACK);
            // A missing or non-array list throws here; the catch below swallows it, so the group
            // stays empty while construction still succeeds.
            JSONArray list =  properties.getJSONArray("list");
            int numBtn = list.length();
            RadioButton[] rb = new RadioButton[numBtn]; 
            RadioGroup rg = (RadioGroup)_ctrl;
            // Only the exact string VERTICAL stacks the buttons; any other value, including
            // lowercase, lays them out horizontally.
            rg.setOrientation(  "VERTICAL".equals(dirStr)? RadioGroup.VERTICAL : RadioGroup.HORIZONTAL);
            
            for(int i=0; i<numBtn; i++)
            {
                rb[i] = new RadioButton(manager.getActivity());
                rg.addView(rb[i]);
                String btnText =  list.getString(i);                
                rb[i].setText(btnText);
                rb[i].setTextColor(textColor);
                rb[i].setChecked(i == checkedIndex);
                rb[i].setOnClickListener(new View.OnClickListener() 
                {
                    
                    @Override
                    public void onClick(View v) 
                    {
                        // The buttons are the group's only children and are added in list order,
                        // so the child index equals the list index, e.g. a click on the third
                        // label reports 2.
                        mManager.ctrlItemSelected(_tag, ((RadioGroup)_ctrl).indexOfChild(v));
                    }
                });
            }            
        }
        catch(JSONException e)
        {
                       
        }
        
    }

    @Override
    public void remove()
    {
        super.remove();
    }
    
    @Override
    public void setFocus()
    {
        super.setFocus();
    }
    
    @Override
    public void setBounds(JSONObject json) throws JSONException
    {
        super.setBounds(json);
    }
    
    /**
     * Accepts new properties but changes nothing.
     */
    public void setProperties(JSONObject properties) throws JSONException
    {
        
    }
    
    @Override
    public boolean isFocused() 
    {
        return mManager.getActivity().getCurrentFocus() == _ctrl;
    }

    /**
     * Same mapping as the base class: x and y become the left and top edges, plus width and height
     * the right and bottom.
     */
    public static Rect extractRect(JSONObject json) throws JSONException
    {
        Rect rect = new Rect();
        
        rect.left = json.getInt("x");
        rect.top = json.getInt("y");
        rect.right = rect.left + json.getInt("width");
        rect.bottom = rect.top + json.getInt("height");
        
        return rect;
        
    }
}
