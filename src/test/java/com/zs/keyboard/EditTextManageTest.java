/*
 * Drives the EditTextManage view manager the way React Native does. The view helper builds a plain
 * activity and a context whose CatalystInstance hands out the mocked RCTEventEmitter. It then
 * creates an RCTEditText with id 7 and applies a "source" prop map. set reapplies props, and
 * command looks up a command id by name and sends it with its arguments. The tests cover text,
 * alignment, padding, length limit, secure entry, showing and hiding the keyboard, and the events
 * the view emits.
 */
package com.zs.keyboard;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditTextManageTest {
    /**
     * Every event the view sends reaches this mock, so each verify checks the view id, the event
     * name and the payload.
     */
    private final RCTEventEmitter emitter = mock(RCTEventEmitter.class);
    private Activity activity;
    private EditTextManage manager;

    private RCTEditText view(Object... source) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        manager = (EditTextManage) new EditTextPackage().createViewManagers(context).get(0);
        CatalystInstance instance = mock(CatalystInstance.class);
        // The instance is stubbed only for its queue configuration and the event emitter before
        // the context is initialised with it.
        when(instance.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class));
        when(instance.getJSModule(RCTEventEmitter.class)).thenReturn(emitter);
        context.initializeWithInstance(instance);
        RCTEditText view = (RCTEditText) manager.createView(new ThemedReactContext(context, activity), null);
        // Id 7 is the tag each receiveEvent call is verified against.
        view.setId(7);
        set(view, source);
        return view;
    }

    private void set(RCTEditText view, Object... source) {
        // Props go in as a map under the "source" key, as they would arrive from JS.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("source", JavaOnlyMap.of(source))));
    }

    private void command(RCTEditText view, String name, Object... args) {
        manager.receiveCommand(view, manager.getCommandsMap().get(name), JavaOnlyArray.of(args));
    }

    @Test
    public void sourceCommandAndEvent() {
        RCTEditText view = view("text", "Tom");
        command(view, "clear");
        assertEquals("", view.getText().toString());
        // The event verified here carries "Tom", the text set from the source.
        verify(emitter).receiveEvent(7, "onChangeText", JavaOnlyMap.of("text", "Tom"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void sourceKeysAndChangeSecure() {
        // maxLength 3 cuts "abcdef" to "abc", and right alignment keeps vertical centring.
        RCTEditText view = view("textAlign", "right", "padding", "8,4,2,1", "maxLength", 3, "text", "abcdef");
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, view.getGravity());
        assertEquals("abc", view.getText().toString());
        set(view, "textAlign", "center", "padding", "9");
        assertEquals(Gravity.CENTER, view.getGravity());
        // Under hdpi (1.5 density) the first padding 8,4,2,1 becomes 12, 6, 3 and 1.5 rounded to
        // 2; the one-value "9" leaves those values as they were.
        assertEquals("12,6,3,2", view.getPaddingLeft() + "," + view.getPaddingTop() + ","
                + view.getPaddingRight() + "," + view.getPaddingBottom());
        set(view, "textAlign", "justify", "singleLine", true, "secureTextEntry", true);
        // "justify" maps to left alignment, still centred vertically.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, view.getGravity());
        assertTrue(view.getTransformationMethod() instanceof PasswordTransformationMethod);
        set(view, "singleLine", true, "secureTextEntry", false);
        // With secureTextEntry false on a single line, the text is shown through
        // HideReturnsTransformationMethod.
        assertTrue(view.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // changeSecure works the other way round from secureTextEntry: false hides the text and
        // true shows it.
        command(view, "changeSecure", false);
        assertTrue(view.getTransformationMethod() instanceof PasswordTransformationMethod);
        command(view, "changeSecure", true);
        assertTrue(view.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void keyboardCommandsAndEvents() {
        RCTEditText view = view();
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        ShadowInputMethodManager input = shadowOf(activity.getSystemService(InputMethodManager.class));
        // Robolectric's visible frame is the display (470 px high): the keyboard takes 200 px.
        input.setSoftInputVisibilityHandler(visible -> {
            // The display shrinks from 470 to 270 px while the keyboard is up, so the expected
            // heights are 470 − 270 = 200 and then 0.
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(visible ? 270 : 470);
            view.requestLayout();
        });
        command(view, "showKeyBoard");
        assertTrue(view.hasFocus() && input.isSoftInputVisible());
        // The height event only comes from the layout pass, which runs when the main looper is
        // idled.
        ShadowLooper.idleMainLooper();
        verify(emitter).receiveEvent(7, "getKeyboardHeight", JavaOnlyMap.of("height", 200));
        command(view, "hideKeyBoard");
        assertFalse(input.isSoftInputVisible());
        ShadowLooper.idleMainLooper();
        verify(emitter).receiveEvent(7, "getKeyboardHeight", JavaOnlyMap.of("height", 0));
        // Text committed through the view's input connection also emits onChangeText with the new
        // text.
        view.onCreateInputConnection(new EditorInfo()).commitText("x", 1);
        verify(emitter).receiveEvent(7, "onChangeText", JavaOnlyMap.of("text", "x"));
    }
}
