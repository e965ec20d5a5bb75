package net.pritator.playbacks.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener when Back is pressed while the soft keyboard is up, i.e. when
 * the keyboard is being closed. The key still goes on to the keyboard as usual.
 */
public class BackAwareEditText extends EditText {

    public interface BackPressedListener {
        void onImeBack(BackAwareEditText editText);
    }

    private BackPressedListener mBackPressedListener;

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackPressedListener(BackPressedListener backPressedListener) {
        mBackPressedListener = backPressedListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reported once per press, when the key is released.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackPressedListener != null) {
            mBackPressedListener.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
