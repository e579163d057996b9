/*
 * Shows a digit keyboard loaded from keyboard XML. The view handles the shift key itself and
 * passes every other key code to the OnKeyActionListener. A long press on a key with two or more
 * codes hands that key and the latest touch event to the listener's preview hook. While a popup
 * touch listener is set, every touch on the view goes to it instead of the keyboard, until it is
 * set back to null.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.R;
import unnamed.KeyboardLayout;

/**
 * The cell editor's digit and operator keyboard. Keys go to an OnKeyActionListener; the shift key
 * toggles the shifted state. A long press offers the key's preview to the listener, and while a
 * preview is up its touch listener gets the touches.
 */
public class DigitKeyboardView extends KeyboardView {
    /**
     * onKey must be implemented; onKeyPreview is optional and declines by default.
     */
    public abstract static class OnKeyActionListener {
        public abstract void onKey(int primaryCode, int[] keyCodes);

        public boolean onKeyPreview(KeyboardLayout.KeyData key, MotionEvent event) {
            return false;
        }
    }

    private final KeyboardLayout mainKeyboard;
    private OnKeyActionListener keyActionListener;
    private View.OnTouchListener popupTouchListener;
    /**
     * Holds the latest touch. The keyboard reports a long press without an event, so this field
     * supplies one to the preview hook.
     */
    private MotionEvent lastEvent;

    public DigitKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainKeyboard = new KeyboardLayout(context, R.xml.et_digit_keyboard);
        setKeyboard(mainKeyboard);
        // The built-in key preview bubble is off, so previews come only through the long-press
        // hook.
        setPreviewEnabled(false);
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    // Shift only flips the keyboard's shifted state and is never passed to the
                    // listener.
                    setShifted(!isShifted());
                } else if (keyActionListener != null) {
                    keyActionListener.onKey(primaryCode, keyCodes);
                }
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void setOnKeyActionListener(OnKeyActionListener listener) {
        keyActionListener = listener;
    }

    public KeyboardLayout getMainKeyboard() {
        return mainKeyboard;
    }

    public void setPopupTouchListener(View.OnTouchListener listener) {
        popupTouchListener = listener;
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        // A key with one code, or one that is not the layout's key type, falls back to the default
        // long-press handling.
        if (keyActionListener != null && key instanceof KeyboardLayout.KeyData && key.codes.length >= 2) {
            keyActionListener.onKeyPreview((KeyboardLayout.KeyData) key, lastEvent);
            // The long press counts as handled only if a popup touch listener is already set;
            // otherwise the keyboard carries on as usual.
            return popupTouchListener != null;
        }
        return super.onLongPress(key);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is stored before the popup check so it is current whichever path then handles
        // it.
        lastEvent = event;
        if (popupTouchListener != null) {
            // While the popup listener is set, the keyboard's own touch handling is skipped
            // entirely.
            return popupTouchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }
}
