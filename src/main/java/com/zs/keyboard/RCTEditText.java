/*
 * An EditText that reports to JS through React's event emitter. Every text change sends
 * "onChangeText" with the full text, and every global layout pass measures the soft keyboard and
 * sends "getKeyboardHeight" when the height has changed. The layout listener is registered only
 * while the view is attached to a window. showKeyboard and hideKeyboard wrap InputMethodManager.
 * Events are addressed by the view's id, which is the target receiveEvent uses.
 */
package com.zs.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class RCTEditText extends EditText implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This holds the last height sent. It starts at 0, so the first layout with the keyboard shown
     * sends its height.
     */
    private int mKeyboardHeight;

    public RCTEditText(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                WritableMap map = Arguments.createMap();
                map.putString("text", s.toString());
                send("onChangeText", map);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before super, while the view is still attached, so the observer
        // stops calling it.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // The keyboard height is the gap between the root view's height and the bottom of the
        // visible frame. For example, a root of 1920 with frame.bottom at 1200 gives 720, and the
        // height is 0 when nothing covers the window.
        int height = getRootView().getHeight() - frame.bottom;
        if (height != mKeyboardHeight) {
            mKeyboardHeight = height;
            WritableMap map = Arguments.createMap();
            map.putInt("height", height);
            send("getKeyboardHeight", map);
        }
    }

    public void hideKeyboard() {
        imm().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void showKeyboard() {
        // The view takes focus first, because showSoftInput acts on the focused view.
        requestFocus();
        imm().showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * getContext() is cast to ReactContext, so a view made with any other Context throws
     * ClassCastException here.
     */
    private void send(String event, WritableMap map) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), event, map);
    }
}
