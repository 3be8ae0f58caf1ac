/*
 * Maps an integer action code to the login-module screen to open, and passes the optional extra
 * arguments on to the screens that accept them. Codes 4 and 7 both open LoginActivity, while code
 * 9 and any other code not listed match no case and do nothing.
 */
package oms.mmc.liba_login.model;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import oms.mmc.liba_login.AccountActivity;
import oms.mmc.liba_login.BindEmailActivity;
import oms.mmc.liba_login.BindPhoneActivity;
import oms.mmc.liba_login.EmailLoginActivity;
import oms.mmc.liba_login.FindActivity;
import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.ModifyActivity;
import oms.mmc.liba_login.ThirdPWActivity;

public class LoginAction {
    /**
     * SOURCE retention drops the annotation at compile time, so it places no check on the int
     * values passed at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoggedConstant {
    }

    public static void launch(@LoggedConstant int actionCode, Context context) {
        // Delegates with the varargs -1 and null, so a screen that takes extra arguments receives
        // a two-element array holding an Integer -1 and null.
        launch(actionCode, context, -1, null);
    }

    public static void launch(@LoggedConstant int actionCode, Context context, Object... obj) {
        switch (actionCode) {
            case 1:
                AccountActivity.launch(context);
                break;
            case 2:
                ModifyActivity.launch(context);
                break;
            case 3:
                FindActivity.launch(context);
                break;
            case 4:
                LoginActivity.launch(context);
                break;
            case 5:
                BindPhoneActivity.launch(context, obj);
                break;
            case 6:
                BindEmailActivity.launch(context, obj);
                break;
            case 7:
                LoginActivity.launch(context);
                break;
            case 8:
                ThirdPWActivity.start(context, obj);
                break;
            case 10:
                EmailLoginActivity.launch(context, obj);
                break;
        }
    }

}
