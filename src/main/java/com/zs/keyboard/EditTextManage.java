/*
 * Exposes a native EditText to React Native under the name "EditText". The "source" prop map sets
 * styling, text, padding and secure entry. Two direct events are registered for JavaScript, and
 * four numbered commands toggle visibility, clear the text, and show or hide the keyboard.
 * createViewInstance stores the context that setSource later uses to convert padding from dp to
 * pixels.
 */
package com.zs.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.EditText;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class EditTextManage extends SimpleViewManager<EditText> {

    /**
     * Holds the context of the most recently created view, since each createViewInstance call
     * overwrites it. setSource reads it, so it must be set before props arrive.
     */
    private ThemedReactContext mContext;

    public String getName() {
        return "EditText";
    }

    @Override
    protected EditText createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        return new RCTEditText(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(final RCTEditText editText, @Nullable ReadableMap map) {
        if (map != null) {
            if (map.hasKey("maxLength")) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(map.getInt("maxLength"))}); //设置字符串长度
            }

            if (map.hasKey("fontSize")) {
                // TextView.setTextSize with a plain number uses scaled pixels (sp).
                editText.setTextSize(map.getInt("fontSize"));
            }

            if (map.hasKey("color")) {
                editText.setTextColor(Color.parseColor(map.getString("color")));
            }

            if (map.hasKey("hint")) {
                editText.setHint(map.getString("hint"));
            }

            if (map.hasKey("hintColor")) {
                editText.setHintTextColor(Color.parseColor(map.getString("hintColor")));
            }

            if (map.hasKey("text")) {

                editText.setText(map.getString("text"));
            }

            if (map.hasKey("backgroundColor")) {
                editText.setBackgroundColor(Color.parseColor(map.getString("backgroundColor")));
            }

            if (map.hasKey("singleLine")) {
                editText.setSingleLine(map.getBoolean("singleLine"));
            }

            if (map.hasKey("textAlign")) {
                String textAlign = map.getString("textAlign");
                if ("right".equals(textAlign)) {
                    editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else if ("center".equals(textAlign)) {
                    editText.setGravity(Gravity.CENTER);
                } else {
                    // Any textAlign other than "right" or "center", including "left", aligns the
                    // text left and centers it vertically.
                    editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            }

            if (map.hasKey("padding")) {
                String padding = map.getString("padding");
                // Padding is a comma-separated "left,top,right,bottom" string in dp, such as
                // "8,4,8,4". A value without a comma is ignored, and each of the four parts must
                // parse as an integer.
                if (padding.contains(",")) {
                    String paddings[] = padding.split(",");
                    editText.setPadding(dpToPx(mContext, Integer.parseInt(paddings[0])),
                            dpToPx(mContext, Integer.parseInt(paddings[1])),
                            dpToPx(mContext, Integer.parseInt(paddings[2])),
                            dpToPx(mContext, Integer.parseInt(paddings[3])));
                }
            }
            if (map.hasKey("secureTextEntry")) {
                if (map.getBoolean("secureTextEntry")) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        }
    }

    private int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the prop name under which JavaScript registers a handler;
        // both use the same name.
        return MapBuilder.of(
                "onChangeText", MapBuilder.of("registrationName", "onChangeText"),
                "getKeyboardHeight", MapBuilder.of("registrationName", "getKeyboardHeight"));
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("changeSecure", 1, "clear", 2, "hideKeyBoard", 3, "showKeyBoard", 4);
    }

    @Override
    public void receiveCommand(EditText root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case 1:
                // For changeSecure, true shows the text in plain form and false masks it, which is
                // the reverse of the secureTextEntry prop.
                if (args.getBoolean(0)) {
                    root.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    root.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case 2:
                root.setText("");
                break;
            case 3:
                ((RCTEditText) root).hideKeyboard();
                break;
            case 4:
                ((RCTEditText) root).showKeyboard();
                break;
        }

    }
}
