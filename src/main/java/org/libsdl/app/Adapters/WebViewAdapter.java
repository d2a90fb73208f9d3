/*
 * Embeds a JavaScript-enabled WebView into a container view for a NativeOverlayManager and reports
 * link clicks and finished page loads back to that manager under this adapter's tag. The
 * constructor adds the view to the container at the JSON "bounds", then installs the client
 * callbacks, then loads the initial "data" by "type". The optional loading spinner in
 * mLoadingIndicator is shared state: navigation callbacks add it, while onPageFinished,
 * stopLoadingSpinner and remove take it out. The view can later be resized through setBounds or
 * setFrame, and remove detaches and destroys it.
 */
package org.libsdl.app.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.NativeOverlayManager;
import org.libsdl.app.SlateMathV2Activity;

public class WebViewAdapter {
    /**
     * Null while no spinner exists. stopLoadingSpinner removes the view but keeps this reference,
     * so later navigations add no new spinner until onPageFinished or remove clears it.
     */
    private LinearLayout mLoadingIndicator;
    NativeOverlayManager mManager;
    ViewGroup mContainer;
    private WebView mWebView;
    private String mTag;

    /**
     * Missing "bounds", "data" or "type" keys throw JSONException. "bounds" must hold integer x,
     * y, width and height.
     */
    public WebViewAdapter(NativeOverlayManager manager, ViewGroup container, String tag, JSONObject properties) throws JSONException {
        mManager = manager;
        mContainer = container;
        mTag = tag;

        mWebView = new WebView(mManager.getActivity());
        // Passing true also clears disk-cached files, so each new overlay fetches its content
        // fresh.
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setupWebViewBounds(properties);
        setupWebViewClientCallbacks(properties);
        loadWebView(properties);
    }
    
    /**
     * The view is taken out of its parent before destroy. The touch delegate is cleared so the
     * container stops forwarding touches to the destroyed view.
     */
    public void remove() {
        mContainer.removeView(mWebView);
        mWebView.destroy();
        mContainer.setTouchDelegate(null);
        if(mLoadingIndicator != null) {
            mContainer.removeView(mLoadingIndicator);
            mLoadingIndicator = null;
        }
    }
    
    public void loadUrl(String url)  {
        mWebView.loadUrl(url);
    }
    
    /**
     * Stops any page still loading first, so it cannot finish over the new HTML. The base URL is
     * empty and there is no history URL.
     */
    public void loadString(String data) {
        mWebView.stopLoading();
        mWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
    }

    public void stopLoadingSpinner() {
        if(mContainer != null && mLoadingIndicator != null) {
            mContainer.removeView(mLoadingIndicator);
        }
    }

    /**
     * Focus is requested first so the soft keyboard opens for the web view. Flags 0 means no
     * special show mode.
     */
    public void setFocus() {
        mWebView.requestFocus();
        InputMethodManager imm = (InputMethodManager) mManager.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mWebView, 0);
    }

    /**
     * Takes the rectangle object itself, not one wrapped in "bounds". ALIGN_PARENT_LEFT anchors
     * the view to the parent's left edge, so leftMargin is measured from there.
     */
    public void setBounds(JSONObject json) throws JSONException {
        Rect bounds = extractRect(json);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        layoutParams.leftMargin = bounds.left;
        layoutParams.topMargin = bounds.top;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mWebView.setLayoutParams(layoutParams);
    }

    /**
     * An origin of -1 keeps the view's current on-screen coordinate and uses it as the margin. For
     * example, setFrame(300, 200, -1, 50) with the view at screen (120, 80) gives margins left 120
     * and top 50.
     */
    public void setFrame(int width, int height, int originX, int originY) {
        int[] loc = new int[2];
        mWebView.getLocationOnScreen(loc);

        int x = originX == -1 ?  loc[0] : originX;
        int y = originY == -1 ?  loc[1] : originY;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mWebView.setLayoutParams(layoutParams);
    }

    private void setupWebViewBounds(JSONObject properties) throws JSONException {
        Rect bounds = extractRect(properties.getJSONObject("bounds"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        layoutParams.leftMargin = bounds.left;
        layoutParams.topMargin = bounds.top;

        // The hit-rect lookup is posted so it runs after layout. Before layout, getHitRect would
        // give an empty area and the delegate would catch no touches. The delegate keeps this
        // first rectangle even if the view is moved later.
        mContainer.addView(mWebView, layoutParams);
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                mWebView.getHitRect(delegateArea);
                mContainer.setTouchDelegate(new TouchDelegate( delegateArea , mWebView));
            }
        });
    }

    /**
     * The bounds are captured once here, so the spinner stays centred on the initial bounds even
     * after setBounds or setFrame. For example, bounds 0,0,400,300 put the 100x100 spinner at
     * (150, 100).
     */
    private void setupWebViewClientCallbacks(final JSONObject properties) throws JSONException {
        final Rect bounds = extractRect(properties.getJSONObject("bounds"));
        final boolean showLoadingIndicator = properties.optBoolean("showLoadingIndicator", false);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final String APP_SCHEME = "matific-android:";
                boolean shouldAppHandleUrl = false;
                // URLs with the app scheme have the prefix stripped and return true, which stops
                // the WebView from loading them. The manager gets the stripped URL. Every other
                // URL is reported too, and false lets the WebView load it.
                if (url.startsWith(APP_SCHEME)) {
                    url = url.substring(APP_SCHEME.length());
                    shouldAppHandleUrl = true;
                }

                mManager.webviewLinkClicked(mTag, url, 0);

                if (mLoadingIndicator == null && showLoadingIndicator) {
                    mLoadingIndicator = createLoadingIndicator(100, 100, bounds.left + bounds.width() / 2 - 50, bounds.top + bounds.height() / 2 - 50);
                    mContainer.addView(mLoadingIndicator);
                }

                return shouldAppHandleUrl;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Below Android N, each page start is also reported as a link click and shows the
                // spinner. On those versions one navigation can therefore be reported from both
                // callbacks.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                    mManager.webviewLinkClicked(mTag, url, 0);

                    if (mLoadingIndicator == null && showLoadingIndicator) {
                        mLoadingIndicator = createLoadingIndicator(100, 100, bounds.left + bounds.width() / 2 - 50, bounds.top + bounds.height() / 2 - 50);
                        mContainer.addView(mLoadingIndicator);
                    }
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reported on every page finish, whether or not a spinner is enabled.
                mManager.webViewPageLoaded(mTag, url);

                if (showLoadingIndicator && mLoadingIndicator != null) {
                    mContainer.removeView(mLoadingIndicator);
                    mLoadingIndicator = null;
                }
            }

        });

    }

    private void loadWebView(JSONObject properties) throws JSONException {
        String data = properties.getString("data");
        String type =  properties.getString("type");

        // Only "url" and "string" load the given data. Any other type shows a fixed notice page
        // instead.
        if (type.equals("url")) {
            mWebView.loadUrl(data);
        } else if (type.equals("string")) {
            mWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
        } else {
            mWebView.loadData("for now not implemented!", "text/html", "utf-8");
        }
    }

    /**
     * Converts width and height into right and bottom edges. For example, x=10, y=20, width=300,
     * height=200 gives Rect(10, 20, 310, 220), whose width() is 300 again.
     */
    private static Rect extractRect(JSONObject json) throws JSONException {
        final Rect rect = new Rect();
        rect.left = json.getInt("x");
        rect.top = json.getInt("y");
        rect.right = rect.left + json.getInt("width");
        rect.bottom = rect.top + json.getInt("height");

        return rect;
    }

    /**
     * Wraps a ProgressBar in a LinearLayout placed by RelativeLayout margins. The views are built
     * from SlateMathV2Activity's activity, not from the manager's.
     */
    private LinearLayout createLoadingIndicator(int width, int height, int x, int y) {
        final LinearLayout loadingIndicator = new LinearLayout(SlateMathV2Activity.getActivity());
        final ProgressBar progressBar = new ProgressBar(SlateMathV2Activity.getActivity());
        loadingIndicator.addView(progressBar);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        loadingIndicator.setLayoutParams(layoutParams);

        return loadingIndicator;
    }
}
