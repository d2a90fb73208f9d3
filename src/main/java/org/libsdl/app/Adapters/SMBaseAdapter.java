/*
 * Shared base for native overlay controls: the constructor adds the subclass's view to the
 * container at the bounds rectangle, widens its touch area by optional hitExtra margins and
 * reports its focus changes to the manager under its tag. Subclasses configure the view through
 * _ctrl after this constructor returns.
 */
package org.libsdl.app.Adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;

public class SMBaseAdapter 
{
    /**
     * The Android view this adapter owns; assigned first in the constructor because the posted
     * touch-delegate task and the listeners read it.
     */
    public View _ctrl;
    public String _tag;
    ViewGroup container;
    public NativeOverlayManager mManager;
    
    public SMBaseAdapter(final NativeOverlayManager manager, final ViewGroup container, String tag, JSONObject properties, View ctrl) throws JSONException
    {
        mManager = manager;
        this.container = container;
        _tag = tag;
        _ctrl = ctrl;
        
        // bounds is required; getJSONObject throws JSONException if it is absent, aborting
        // construction before the view is added.
        Rect bounds = extractRect(properties.getJSONObject("bounds"));
        
        int hitLeft = 0;
        int hitTop = 0;
        int hitRight = 0;     
        int hitBottom = 0;
        
        if(properties.has("hitExtra"))
        {
            // An integer applies one margin to all four sides; otherwise an object is required,
            // with left, top, right and bottom each defaulting to 0.
            if( properties.get("hitExtra") instanceof Integer )
            {
                int hitExtra = properties.getInt("hitExtra");
                hitLeft = hitTop = hitRight = hitBottom = hitExtra;
            }
            else
            {
                JSONObject hitExtras = properties.getJSONObject("hitExtra");
                hitLeft = hitExtras.optInt("left", 0);
                hitTop = hitExtras.optInt("top", 0);
                hitRight = hitExtras.optInt("right", 0);
                hitBottom = hitExtras.optInt("bottom", 0);
            }            
        }
          
        final int hitL = hitLeft;
        final int hitT = hitTop;
        final int hitR = hitRight;
        final int hitB = hitBottom;
        
        // Deferred so it runs after the view has been added; getHitRect gives its rectangle in the
        // container, e.g. (10,20,110,60) with hitExtra 8 becomes (2,12,118,68). The container
        // holds one touch delegate, so the last control created claims it.
        container.post(new Runnable() 
        {
            public void run()
            {
                Rect delegateArea = new Rect();

                _ctrl.getHitRect(delegateArea);

                delegateArea.left -= hitL;
                delegateArea.top -= hitT;
                delegateArea.right += hitR;
                delegateArea.bottom += hitB;

                container.setTouchDelegate(new TouchDelegate(delegateArea, _ctrl));
            }
        });
        
        
        View.OnFocusChangeListener lis = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) 
            {
                if(hasFocus)
                {
                    manager.textBoxDidGainFocus(_tag);
                }
                else
                {
                    // Loss is always reported with an empty string as the second argument.
                    manager.textBoxDidLoseFocus(_tag,"");
                }
            }
        };
        
                        
        _ctrl.setOnFocusChangeListener(lis);
        
        // Example: bounds x=10, y=20, width=100, height=40 give a 100 by 40 view placed 10 pixels
        // from the left and 20 from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        container.addView(_ctrl, params);        
    }
    
    public void remove()
    {
        container.removeView(_ctrl);
        
        container.setTouchDelegate(null);
    }
    
    public void setFocus()
    {
        _ctrl.requestFocus();
        
        InputMethodManager imm = (InputMethodManager)mManager.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(_ctrl, 0);
    }
    
    public void setBounds(JSONObject json) throws JSONException
    {
        Rect bounds = extractRect(json);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        _ctrl.setLayoutParams(params);
    }
    
    public void setProperties(JSONObject properties) throws JSONException
    {
        
    }
    
    public boolean isFocused() 
    {
        return mManager.getActivity().getCurrentFocus() == _ctrl;
    }

    /**
     * Turns an x, y, width, height object into edges, so right is x plus width and bottom is y
     * plus height; any missing key throws JSONException.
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
