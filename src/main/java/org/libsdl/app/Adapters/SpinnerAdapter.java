/*
 * Creates a drop-down overlay listing the strings from the list property, preselects the entry
 * given by selected and reports each chosen position to the overlay manager under the control's
 * tag.
 */
package org.libsdl.app.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

public class SpinnerAdapter extends SMBaseAdapter
{
           
    public SpinnerAdapter(final NativeOverlayManager manager, ViewGroup container, String tag, JSONObject properties) throws JSONException
    {
            super(manager, container, tag, properties, new Spinner(manager.getActivity()));

            // list is required; a missing key throws JSONException after the base constructor has
            // already added the spinner to the container.
            JSONArray listJson = properties.getJSONArray("list");
            List<String> spinnerArr = new ArrayList<String>();
            for(int i=0; i<listJson.length(); i++)
            {
                    spinnerArr.add(listJson.getString(i));
            }


            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            manager.getActivity(), android.R.layout.simple_spinner_item, spinnerArr);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner)_ctrl).setAdapter(spinnerArrayAdapter);

            // getString coerces, so selected may be a JSON number or a numeric string; non-numeric
            // text throws NumberFormatException rather than JSONException.
            int selectedIndex = Integer.parseInt( properties.getString("selected"));
            ((Spinner)_ctrl).setSelection(selectedIndex);
            ((Spinner)_ctrl).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) 
                {
                    // position is the zero-based index into list, e.g. choosing the second entry
                    // reports 1.
                    mManager.ctrlItemSelected(_tag, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    //No implementation for now
                }
            });
    }
    
    /**
     * Ignores property updates.
     */
    public void setProperties(JSONObject properties) throws JSONException
    {
        
    }
}
