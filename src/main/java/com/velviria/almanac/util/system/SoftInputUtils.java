/*
 * Hides the soft keyboard attached to a given EditText's window, printing any exception instead of
 * throwing.
 */
package com.velviria.almanac.util.system;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtils {
    
    public static void hideSoftInput(Context context, EditText mEditText) {

        try {
            InputMethodManager im = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null mEditText fails here and is caught below.
            im.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    }

}
