/*
 * Routes integer-coded requests from the app to native Android controls and system screens, and
 * reports control events back as JSON. handleMessageFromApp matches each code against a
 * NativeOverlayManagerEnums ordinal, parses the payload, and creates, updates or removes adapters.
 * Text fields are kept in textFieldAdapters and every other control in uiCtrlsAdapters, both keyed
 * by tag. Adapters call the public callbacks, which wrap the tag and values in JSON and pass them
 * to sendMessageToApp. Store and developer-page launches set mWaitingForActivityResult, and
 * onActivityResult clears it and may reply that the store was closed.
 */
package org.libsdl.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.Adapters.ButtonAdapter;
import org.libsdl.app.Adapters.RadioBtnAdapter;
import org.libsdl.app.Adapters.SMBaseAdapter;
import org.libsdl.app.Adapters.SpinnerAdapter;
import org.libsdl.app.Adapters.StepperAdapter;
import org.libsdl.app.Adapters.SwitchAdapter;
import org.libsdl.app.Adapters.TextFieldAdapter;
import org.libsdl.app.Adapters.TextViewAdapter;
import org.libsdl.app.Adapters.VideoAdapter;
import org.libsdl.app.Adapters.WebViewAdapter;

import solrolix.NativeOverlayManagerEnums;

/**
 * The class is responsible for creating/removing UI elements like UITextField.
 */
public class NativeOverlayManager extends CommunicationResponder {
  
  /**
   * Request code given to startActivityForResult for the store and developer-page launches;
   * onActivityResult compares against it to decide whether to send RESPONSE_APP_STORE_CLOSED.
   */
  protected final static int GOOGLE_PLAY_REQUEST_CODE = 22222;
  /**
   * onActivityResult treats this second request code the same way as GOOGLE_PLAY_REQUEST_CODE.
   */
  protected final static int FACEBOOK_REQUEST_CODE = 33333;
  
  /**
   * Holds only text fields, so getAdapter and the text-field requests never see other controls.
   * Because it is a TreeMap, the bulk removals visit the tags in sorted order.
   */
  protected TreeMap<String, TextFieldAdapter> textFieldAdapters = new TreeMap<String, TextFieldAdapter>();
  /**
   * Values are SMBaseAdapter subclasses, SwitchAdapters or WebViewAdapters; callers cast each
   * entry to the concrete adapter type.
   */
  protected TreeMap<String, Object> uiCtrlsAdapters = new TreeMap<String, Object>();


  /**
   * filter messages from the app. Implemented by the class.
   * 
   * @param msg The code or id of the message. This field can be used to
   *            specify the type of data of {@code value}.
   * @param value The message content send from another component.
   * 
   * @return true - if the message could be handled by the component, false if
   *         not.
   */
  @Override
  public boolean handleMessageFromApp(int msg, String value) {
    
    // Codes are compared with enum ordinals, so both sides must share the same
    // NativeOverlayManagerEnums order. Reordering the enum changes every code. A code that matches
    // no branch does nothing.
    if (msg == NativeOverlayManagerEnums.REQUEST_ADD_TEXT_FIELD.ordinal()) {
      // A parse error or a missing "tag" raises a JSONException, which is swallowed: nothing is
      // created and no reply is sent.
      try {
        createTextField(new JSONObject(value));
      } catch (JSONException e) {
      }
      
    } else if (msg == NativeOverlayManagerEnums.REQUEST_REMOVE_TEXT_FIELD.ordinal()) {
      // Here the payload is the bare tag string, not JSON.
      removeTextField(value);
      
    } else if (msg == NativeOverlayManagerEnums.REQUEST_REMOVE_ALL.ordinal()) {
      removeAll();

    } else if (msg == NativeOverlayManagerEnums.REQUEST_REMOVE_ALL_TEXT_FIELDS.ordinal()) {
      removeAllTextFields();

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SET_FOCUS.ordinal()) {
      // The payload is the plain tag. A tag with no text field is ignored.
      TextFieldAdapter adapter = getAdapter(value);
      if (adapter != null) {
        adapter.setFocus();
      }
    } else if (msg == NativeOverlayManagerEnums.REQUEST_CLEAR_FOCUS.ordinal()) {
      clearFocus();

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SET_SECURED.ordinal()) {
      try {
        JSONObject json = new JSONObject(value);
        // getString and getBoolean throw when a key is missing or has the wrong type, which ends
        // the request before any adapter is touched.
        String tag = json.getString("tag");
        boolean secured = json.getBoolean("secured");

        TextFieldAdapter adapter = getAdapter(tag);
        if (adapter != null) {
          adapter.setSecured(secured);
        }

      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SET_TEXT.ordinal()) {
      try {
        JSONObject json = new JSONObject(value);
        String tag = json.getString("tag");

        TextFieldAdapter adapter = getAdapter(tag);
        // "text" is read before the adapter check, so a payload without it aborts on both the
        // text-field path and the label path.
        String text = json.getString("text");
        if (adapter != null) {
          adapter.setText(text);
        } else {
          // When no text field has the tag, the control map is checked next. An entry found there
          // is treated as a label.
          TextViewAdapter maybeLabel = (TextViewAdapter) uiCtrlsAdapters.get(tag);
          if (maybeLabel != null) {
            maybeLabel.setText(text);
          }
        }

      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_APPEND_TEXT.ordinal()) {
      try {
        JSONObject json = new JSONObject(value);
        String tag = json.getString("tag");

        // Only text fields can be appended to; a tag that exists only in uiCtrlsAdapters is
        // ignored.
        TextFieldAdapter adapter = getAdapter(tag);
        if (adapter != null) {
          String text = json.getString("text");
          adapter.appendText(text);
        }

      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_CLEAR_TEXT.ordinal()) {
      TextFieldAdapter adapter = getAdapter(value);
      if (adapter != null) {
        adapter.clearText();
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SET_TEXT_FIELD_ENABLED.ordinal()) {
      try {
        JSONObject json = new JSONObject(value);
        String tag = json.getString("tag");

        TextFieldAdapter adapter = getAdapter(tag);
        if (adapter != null) {
          // "enabled" is read only after the adapter is found, so a payload for an unknown tag is
          // dropped without complaint even if the key is missing.
          boolean enabled = json.getBoolean("enabled");
          adapter.setTextFieldEnabled(enabled);
        }

      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SET_BOUNDS.ordinal()) {

      try {
        JSONObject json = new JSONObject(value);
        String tag = json.getString("tag");
        TextFieldAdapter adapter = getAdapter(tag);

        if (adapter != null) {
          // Only the nested "bounds" object is handed over; how it is read is left to the adapter.
          adapter.setBounds(json.getJSONObject("bounds"));
        }

      } catch (JSONException e) {
      }

    }
    else if (msg == NativeOverlayManagerEnums.REQUEST_SET_PROPERTIES.ordinal()) {
      try {
        JSONObject json = new JSONObject(value);
        String tag = json.getString("tag");

        TextFieldAdapter adapter = getAdapter(tag);

        if (adapter != null) {
          // The whole payload, including "tag", is passed to the adapter.
          adapter.setProperties(json);
        }

      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SEND_APP_TO_BACKGROUND.ordinal()) {

      // Starting the home screen with ACTION_MAIN and CATEGORY_HOME moves this task behind the
      // launcher; nothing here finishes the activity.
      Intent startMain = new Intent(Intent.ACTION_MAIN);
      startMain.addCategory(Intent.CATEGORY_HOME);
      startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mActivity.startActivity(startMain);

    } else if (msg == NativeOverlayManagerEnums.REQUEST_EXTERNAL_STORAGE_PATH.ordinal()) {
      // The reply goes out during this same call, under the EXTERNAL_STORAGE_PATH code.
      sendMessageToApp(NativeOverlayManagerEnums.EXTERNAL_STORAGE_PATH.ordinal(), SlateUtils.getExternalStoragePath());
    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_WEBVIEW.ordinal()) {
      try {
        createWebView(new JSONObject(value));
      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_REMOVE_WEBVIEW.ordinal()) {
      // removeWebview takes the bare tag, while the next three web-view requests parse the payload
      // as JSON themselves.
      removeWebview(value);

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SET_WEBVIEW_SIZE.ordinal()) {
      setWebViewFrame(value);

    } else if (msg == NativeOverlayManagerEnums.REQUEST_LOAD_IN_WEBVIEW.ordinal()) {
      loadInWebView(value);

    } else if (msg == NativeOverlayManagerEnums.REQUEST_STOP_WEBVIEW_SPINNER.ordinal()) {
      stopWebViewSpinner(value);

    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_SWITCH.ordinal()) {
      try {
        createSwitch(new JSONObject(value));
      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_STEPPER.ordinal()) {
      try {
        createStepperBtn(new JSONObject(value));
      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_RADIO_BTN.ordinal()) {
      try {
        createRadioBtn(new JSONObject(value));
      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_PICKER.ordinal()) {
      try {
        createPicker(new JSONObject(value));
      } catch (JSONException e) {
      }
    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_BUTTON.ordinal()) {
      try {
        createButton(new JSONObject(value));
      } catch (JSONException e) {
      }
    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_LABEL.ordinal()) {
      try {
        createLabel(new JSONObject(value));
      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_ADD_VIDEO.ordinal()) {
      try {
        createVideo(new JSONObject(value));
      } catch (JSONException e) {
      }

    } else if (msg == NativeOverlayManagerEnums.REQUEST_REMOVE_UI_CTRL.ordinal()) {

      // The payload is the bare tag of the control to remove.
      removeUICtrl(value);

    } else if (msg == NativeOverlayManagerEnums.REQUEST_SEND_EMAIL.ordinal()) {
      
      sendEmail(value);
      
    } else if (msg == NativeOverlayManagerEnums.REQUEST_OPEN_APP_STORE.ordinal()) {
      
      openPlayStore(value);
    } else if (msg == NativeOverlayManagerEnums.REQUEST_OPEN_DEVELOPER_PAGE.ordinal()) {
      
      openDeveloperPage();
    } else if (msg == NativeOverlayManagerEnums.REQUEST_SHARE_LINK_ON_FACEBOOK.ordinal()) {
      
      shareLinkOnFacebook(value);
    } else if (msg == NativeOverlayManagerEnums.REQUEST_IS_APP_IN_STORE.ordinal()) {
      
      // The payload is the app id as plain text; the answer is sent from inside isAppInStore.
      isAppInStore(value);
    } else if (msg == NativeOverlayManagerEnums.REQUEST_OPEN_DEVICE_SETTINGS.ordinal()) {
      openDeviceSettings();
    }
    
    // Returns true for every code, including unrecognised ones and payloads that failed to parse.
    return true;
  }

  /**
   * Set just before the store or developer page is launched and cleared on any activity result.
   * The share and settings launches leave it unchanged.
   */
  protected boolean mWaitingForActivityResult;

  /**
   * queries whether the activity is waiting for google play market to be
   * closed.
   * 
   * @return true, until the started store activity has returned a result.
   */
  public boolean isWaitingForActivityResult() {
    return mWaitingForActivityResult;
  }

  /**
   * If the market activity is closed we send back a message to the app.
   * 
   * @param requestCode
   * @param resultCode
   * @param data
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cleared before the request code is checked, so any result clears it, including one from the
    // settings launch with code 0.
    mWaitingForActivityResult = false;

    // Only the two store codes produce a reply, and that reply has an empty payload.
    if (requestCode == GOOGLE_PLAY_REQUEST_CODE || requestCode == FACEBOOK_REQUEST_CODE ) {
      sendMessageToApp(NativeOverlayManagerEnums.RESPONSE_APP_STORE_CLOSED.ordinal(), "");
    }
  }

  /**
   * Create a new text field from the parameters specified in the JSON object.
   * 
   * @param json
   * @throws JSONException if reading properties of json fails.
   */
  protected void createTextField(JSONObject json) throws JSONException {
    // A missing "tag" throws to the caller, and handleMessageFromApp swallows it.
    String tag = json.getString("tag");
    TextFieldAdapter adapter = getAdapter(tag);
    // If a field with this tag already exists, it is kept and the new JSON is ignored; this method
    // does not update an existing field.
    if (adapter == null) {
      textFieldAdapters.put(tag, new TextFieldAdapter(this, getActivity().getLayout(), tag, json));
    }
  }

  protected void removeTextField(String tag) {
    TextFieldAdapter adapter = getAdapter(tag);
    if (adapter != null) {
      // Focus is cleared and the keyboard hidden before the view is removed, so focus does not
      // stay on a field that is about to disappear.
      if (adapter.isFocused()) {
        clearFocus();
      }
      adapter.remove();
      // The map entry is dropped only after the adapter has removed its view.
      textFieldAdapters.remove(tag);
    }
  }

  protected void removeUICtrl(String tag) {
    // A switch is removed through its own adapter; web views go through REQUEST_REMOVE_WEBVIEW,
    // and every other control is an SMBaseAdapter.
    if (uiCtrlsAdapters.get(tag) instanceof SwitchAdapter) {
      ((SwitchAdapter) uiCtrlsAdapters.remove(tag)).remove();
      return;
    }
    // For a tag that is not in the map, get returns null, the cast succeeds, and nothing else
    // happens.
    SMBaseAdapter adapter = (SMBaseAdapter) uiCtrlsAdapters.get(tag);
    if (adapter != null) {
      if (adapter.isFocused()) {
        clearFocus();
      }
      adapter.remove();
      // The entry is removed after adapter.remove(), matching the order used for text fields.
      uiCtrlsAdapters.remove(tag);
    }
  }

  protected void removeAllTextFields() {
    // The map is cleared only after the loop, because removing entries during a for-each over
    // entrySet would throw ConcurrentModificationException.
    for (Map.Entry<String, TextFieldAdapter> entry : textFieldAdapters.entrySet()) {
      TextFieldAdapter adapter = entry.getValue();
      // Each focused field releases focus before it goes. After the first clearFocus the layout
      // holds focus, so later calls do nothing.
      if (adapter.isFocused()) {
        clearFocus();
      }
      adapter.remove();
    }
    textFieldAdapters.clear();
  }

  /**
   * Text fields are torn down first, then every entry in the control map.
   */
  protected void removeAll() {
    removeAllTextFields();

    for (Map.Entry<String, Object> entry : uiCtrlsAdapters.entrySet()) {
      // Switches and web views are not SMBaseAdapters; each is removed through its own adapter.
      if (entry.getValue() instanceof SwitchAdapter) {
        ((SwitchAdapter) entry.getValue()).remove();
        continue;
      }
      // Web views are removed without a focus check.
      if (entry.getValue() instanceof WebViewAdapter) {
        ((WebViewAdapter) entry.getValue()).remove();
        continue;
      }
      // Any entry that is not a switch or a web view is taken to be an SMBaseAdapter.
      SMBaseAdapter adapter = (SMBaseAdapter) entry.getValue();
      if (adapter.isFocused()) {
        clearFocus();
      }
      adapter.remove();

    }
    // Cleared after the loop, for the same iteration reason as in removeAllTextFields.
    uiCtrlsAdapters.clear();

  }

  /**
   * Clear focus from current text box and hide the soft keyboard.
   */
  protected void clearFocus() {
    // Only act if something other than the layout holds the focus.
    if (mActivity.getCurrentFocus() != getActivity().getLayout()) {
      // The keyboard is hidden using the layout's window token; flag 0 requests no special hide
      // behaviour.
      InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getActivity().getLayout().getWindowToken(), 0);
      // Moving focus to the layout makes getCurrentFocus equal the layout, so a repeated call
      // skips this block.
      getActivity().getLayout().requestFocus();
    }
  }

  /**
   * Called by an concrete text box if it acquires the focus.
   */
  public void textBoxDidGainFocus(String inTag) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", inTag);
      // The payload carries only the tag, for example {"tag":"name"}.
      sendMessageToApp(NativeOverlayManagerEnums.FOCUS_GAINED.ordinal(), json.toString());
    } catch (JSONException e) {
    }
  }

  /**
   * Called by an concrete text box if it loses the focus.
   */
  public void textBoxDidLoseFocus(String inTag, String text) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", inTag);
      json.put("text", text);
      // The final text is reported before clearFocus hides the keyboard, so the app receives the
      // value the field had when it lost focus.
      sendMessageToApp(NativeOverlayManagerEnums.FOCUS_LOST.ordinal(), json.toString());
      clearFocus();
    } catch (JSONException e) {
    }

  }

  /**
   * Called by an concrete text box if it does a new line.
   */
  public void textBoxDidReturn(String inTag, String text) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", inTag);
      json.put("text", text);
      // For example {"tag":"t1","text":"abc"} is sent, and then focus moves to the layout.
      sendMessageToApp(NativeOverlayManagerEnums.TEXT_FIELD_DID_RETURN.ordinal(), json.toString());
      clearFocus();
    } catch (JSONException e) {
    }
  }

  /**
   * Called whenever text changes.
   */
  public void textBoxDidEdit(String inTag, String text) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", inTag);
      json.put("text", text);
      // Sent on every change, with no focus change, so editing can continue.
      sendMessageToApp(NativeOverlayManagerEnums.TEXT_FIELD_DID_EDIT.ordinal(), json.toString());
    } catch (JSONException e) {
    }
  }

  /**
   * Return the text filed adapter with the corresponding tag.
   * 
   * @param key is the tag of the text field.
   * @return The adapter or null if not found.
   */
  protected TextFieldAdapter getAdapter(String key) {
    // Searches text fields only; labels and other controls are never returned from here.
    return textFieldAdapters.get(key);
  }

  protected void createWebView(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    // If an entry already exists under this tag, it is left in place and the new JSON is ignored.
    WebViewAdapter adapter = (WebViewAdapter) uiCtrlsAdapters.get(tag);
    if (adapter == null) {
      WebViewAdapter wbAdapter = new WebViewAdapter(this, getActivity().getLayout(), tag, json);
      uiCtrlsAdapters.put(tag, wbAdapter);
    }
  }

  protected void removeWebview(String tag) {
    // The payload is the bare tag. An unknown tag does nothing.
    WebViewAdapter adapter = (WebViewAdapter) uiCtrlsAdapters.get(tag);
    if (adapter != null) {
      adapter.remove();
      uiCtrlsAdapters.remove(tag);
    }
  }

  protected void setWebViewFrame(String data) {
    try {
      JSONObject dataJson = new JSONObject(data);
      String tag = dataJson.getString("tag");
      // All four integers are required; if any one is missing, the JSONException skips the whole
      // resize.
      int width = dataJson.getInt("width");
      int height = dataJson.getInt("height");
      int originX = dataJson.getInt("originX");
      int originY = dataJson.getInt("originY");

      WebViewAdapter adapter = (WebViewAdapter) uiCtrlsAdapters.get(tag);
      if (adapter != null) {
        // The argument order is width, height, originX, originY, which differs from the order of
        // the JSON keys read above.
        adapter.setFrame(width, height, originX, originY);
      }

    } catch (JSONException e) {
    }
  }

  protected void loadInWebView(String data) {
    try {
      JSONObject dataJson = new JSONObject(data);
      String tag = dataJson.getString("tag");
      String inData = dataJson.getString("inData");
      String type = dataJson.getString("type");
      WebViewAdapter adapter = (WebViewAdapter) uiCtrlsAdapters.get(tag);
      if (adapter != null) {
        // Only the exact value "string" loads inData as page content. Any other type, including
        // "String", loads inData as a URL.
        if (type.equals("string")) {
          adapter.loadString(inData);
        } else {
          adapter.loadUrl(inData);
        }
      }

    } catch (JSONException e) {
    }
  }

  protected void stopWebViewSpinner(String data) {
    try {
      JSONObject dataJson = new JSONObject(data);
      // The payload is JSON carrying the tag, unlike removeWebview, which takes the bare tag.
      String tag = dataJson.getString("tag");
      WebViewAdapter adapter = (WebViewAdapter) uiCtrlsAdapters.get(tag);
      if (adapter != null) {
        adapter.stopLoadingSpinner();
      }

    } catch (JSONException e) {
    }
  }

  /**
   * Called whenever a link in the web page is clicked.
   */
  public void webviewLinkClicked(String inTag, String url, int inNavigationType) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", inTag);
      json.put("url", url);
      // navigationType is passed through unchanged as an int.
      json.put("navigationType", inNavigationType);

      sendMessageToApp(NativeOverlayManagerEnums.WEBVIEW_LINK_CLICKED.ordinal(), json.toString());
    } catch (JSONException e) {
    }
  }

  /**
   * Called if the web page loading did end.
   * 
   * @param inTag The identification of 'this' web view.
   * @param url The url that could be loaded.
   */
  public void webViewPageLoaded(String inTag, String url) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", inTag);
      json.put("url", url);
      // The payload carries the tag and the URL of the loaded page.
      sendMessageToApp(NativeOverlayManagerEnums.WEBVIEW_PAGE_LOADED.ordinal(), json.toString());
    } catch (JSONException e) {
    }
  }

  protected void createRadioBtn(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    // Unlike text fields and web views, this always builds a new adapter, and put replaces any
    // earlier map entry under the same tag.
    RadioBtnAdapter adapter = new RadioBtnAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, adapter);
  }

  protected void createSwitch(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    // Stored in the same map as the other controls; removeUICtrl and removeAll detect it with
    // instanceof because it is not handled as an SMBaseAdapter.
    SwitchAdapter adapter = new SwitchAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, adapter);
  }

  protected void createStepperBtn(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    StepperAdapter adapter = new StepperAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, adapter);
  }

  protected void createPicker(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    SpinnerAdapter adapter = new SpinnerAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, adapter);
  }

  protected void createLabel(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    TextViewAdapter adapter = new TextViewAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, adapter);
  }

  protected void createVideo(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    // Playback events from this adapter come back through videoEvent.
    VideoAdapter adapter = new VideoAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, adapter);
  }

  protected void createButton(JSONObject json) throws JSONException {
    String tag = json.getString("tag");
    ButtonAdapter ba = new ButtonAdapter(this, getActivity().getLayout(), tag, json);
    uiCtrlsAdapters.put(tag, ba);
  }
  
  
  public void switchClicked(String tag, boolean checked) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", tag);
      json.put("checked", checked);
      // The payload carries the tag and the new checked state, for example
      // {"tag":"s1","checked":true}.
      sendMessageToApp(NativeOverlayManagerEnums.SWITCH_CLICKED.ordinal(), json.toString());
    } catch (JSONException e) {
    }
  }

  public void buttonClicked(String tag) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", tag);
      // The payload carries only the tag.
      sendMessageToApp(NativeOverlayManagerEnums.BUTTON_CLICKED.ordinal(), json.toString());
    } catch (JSONException e) {
    }
  }
  
  public void ctrlItemSelected(String tag, int index) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", tag);
      json.put("index", index);
      // Sent under the RADIO_BTN_CLICKED code whichever control calls it; index is the chosen
      // position.
      sendMessageToApp(NativeOverlayManagerEnums.RADIO_BTN_CLICKED.ordinal(), json.toString());
    } catch (JSONException e) {
    }

  }

  public void stepperItemChanged(String tag, int val) {
    try {
      JSONObject json = new JSONObject();
      json.put("tag", tag);
      json.put("value", val);
      // Carries the stepper's new value under the key "value", not its change.
      sendMessageToApp(NativeOverlayManagerEnums.STEPPER_BTN_CLICKED.ordinal(), json.toString());
    } catch (JSONException e) {
    }

  }
  
  public void videoEvent(NativeOverlayManagerEnums event) {
    // The enum value itself is the event: its ordinal becomes the message code, and the payload is
    // empty.
    sendMessageToApp(event.ordinal(), "");
  }

  private boolean sendEmail(String data) {
    try {
      JSONObject object = new JSONObject(data);
      String email = object.getString("email");
      String subject = object.getString("subject");
      // The body is always empty, so the URI always ends with "&body=".
      String body = "";

      Intent send = new Intent(Intent.ACTION_SENDTO);
      String uriText =
          "mailto:" + Uri.encode(email) + 
          "?subject=" + Uri.encode(subject) +
          "&body=" + Uri.encode(body);
      Uri uri = Uri.parse(uriText);

      send.setData(uri);
      // The chooser lets the user pick which installed app handles the mailto URI.
      SlateMathV2Activity.getActivity().startActivity(Intent.createChooser(send, "Send mail..."));
    } catch (JSONException e) {
    }


    // Returns true even when the payload failed to parse; the dispatcher ignores this value.
    return true;
  }




  /**
   * creates an intent and starts it. In the best case this will redirect the user to
   * the app's google play page. 
   * If no google play is installed this method will try to open the app's website.
   * 
   * Token:  market://details?id=<package>
   * Token:  https://play.google.com/store/apps/details?id=<package>
   * 
   * @param appName as string
   * @return true, everything worked fine (not that google play was opened...)
   */
  private boolean openPlayStore(String appName) {
    // A null or empty name falls back to this app's own package name.
    if (appName == null || appName.isEmpty() ) {
      appName = SlateMathV2Activity.getActivity().getPackageName();
    }
    String playStoreUri = "market://details?id=" + appName;
    // Set before launching, so isWaitingForActivityResult reports true as soon as this method
    // returns.
    mWaitingForActivityResult = true;
    try {
        SlateMathV2Activity.getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUri)), GOOGLE_PLAY_REQUEST_CODE);
    } catch (ActivityNotFoundException anfe) {
        SlateMathV2Activity.getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)), GOOGLE_PLAY_REQUEST_CODE);
    }
    return true;
  }
  
  private boolean shareLinkOnFacebook(String link) {
    boolean gotAppView = false;
    Intent i;

    i = new Intent(Intent.ACTION_SEND);
    i.setType("text/plain");
    i.putExtra(Intent.EXTRA_TEXT, link);
    
    final PackageManager packageManager = SlateMathV2Activity.getActivity().getPackageManager();
    // Lists every activity that accepts a plain-text share; the first whose lowercased package
    // name starts with the given prefix is chosen.
    List<ResolveInfo> resolvedInfoList = packageManager.queryIntentActivities(i, 0);
    for(ResolveInfo resolveInfo : resolvedInfoList){
        if(resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")){
          // Pinning the package sends the intent straight to that app instead of letting the
          // system choose.
          i.setPackage(resolveInfo.activityInfo.packageName);
          gotAppView = true;
          break;
        }
    }
    
    if (!gotAppView) {
         String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link);
         i = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
    }
    
    // Started without requesting a result, so mWaitingForActivityResult is unchanged and no
    // store-closed reply follows.
    SlateMathV2Activity.getActivity().startActivity(i);
    return true;
  }
  
  private boolean openDeveloperPage() {
    // Uses the store request code, so returning from the page triggers RESPONSE_APP_STORE_CLOSED.
    mWaitingForActivityResult = true;
    SlateMathV2Activity.getActivity().startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")), GOOGLE_PLAY_REQUEST_CODE);
    return true;
  }
  
  // TODO Check if additional actions are required
  private boolean openDeviceSettings() {
    Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
    // Request code 0 means onActivityResult clears the waiting flag but sends no reply.
    SlateMathV2Activity.getActivity().startActivityForResult(i, 0);
    return true;
  }
  
  private boolean checkAppInstall(String uri) {
    PackageManager pm = SlateMathV2Activity.getActivity().getPackageManager();
    boolean app_installed = false;
    try {
      // The argument is looked up as a package name. Only whether the lookup succeeds matters; the
      // returned info is discarded.
      pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    }
    catch (PackageManager.NameNotFoundException e) {
      // A NameNotFoundException means no package with that name is installed.
      app_installed = false;
    }
    return app_installed;
  }
  
  private boolean isAppInStore(String appName) {
    
    try {
      JSONObject json = new JSONObject();
      json.put("appId", appName);
      // "exists" is always true, whatever appName is; no lookup is made before replying.
      json.put("exists", true);
      sendMessageToApp(NativeOverlayManagerEnums.RESPONSE_IS_APP_IN_STORE.ordinal(), json.toString());
    } catch (JSONException e) {
    }
    
    return true;
  }
  



 }
