/*
 * Robolectric tests of the login form plugin and of the permission answers it passes to the page.
 * The page drives the native form through LoginPlugin calls, while Login simulates taps, typing
 * and system answers. Each step settles the looper before the test reads the page's last message
 * for a callback id. Form events carry a code plus the current user name and password: 0 for the
 * login button, 1 for the tip, 2 for typing.
 */
package com.zxy.studentapp.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.Page;
import com.zxy.studentapp.R;
import com.zxy.studentapp.host.Login;
import com.zxy.studentapp.host.Sys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds the exact message the page gets for a form event; for id "3", code 0 and alice/secret
     * it is S11 3 s{"code":0,"data":{"userName":"alice","pwd":"secret"}}.
     */
    private static String sent(String callbackId, int code, String user, String pwd) {
        return "S11 " + callbackId + " s{\"code\":" + code + ",\"data\":{\"userName\":\"" + user + "\",\"pwd\":\"" + pwd + "\"}}";
    }

    @Test
    public void formSendsLoginTypingAndTipMessages() throws Exception {
        MainActivity a = Page.launch(null);
        Page page = new Page(a);
        // init takes the user name, password and button color; its returned id receives form
        // events until setCallBack replaces it.
        String cb = page.exec("LoginPlugin", "init", "[\"alice\",\"secret\",\"#ff6600\"]");
        TextView button = a.findViewById(R.id.login_btn);
        TextView tip = a.findViewById(R.id.dpwd_view);
        View form = (View) button.getParent();
        assertEquals(View.VISIBLE, form.getVisibility());
        // 215 dp in pixels, rounded by adding 0.5 and truncating: at density 1.5 that is 322.5 +
        // 0.5 = 323.
        assertEquals((int) (215 * a.getResources().getDisplayMetrics().density + 0.5f),
                ((ViewGroup.MarginLayoutParams) form.getLayoutParams()).topMargin);
        // "#ff6600" comes back as the opaque color 0xffff6600.
        assertEquals(0xffff6600, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());

        Login.click(a, "login_btn");
        page.settle(50);
        assertEquals(sent(cb, 0, "alice", "secret"), page.last(cb));
        Login.type(a, "user_input bob");
        page.settle(50);
        // Typing reports code 2 with the edited user name and the password unchanged.
        assertEquals(sent(cb, 2, "bob", "secret"), page.last(cb));

        // The tip answers once, until the page allows it again.
        Login.click(a, "dpwd_view");
        page.settle(50);
        assertEquals(sent(cb, 1, "bob", "secret"), page.last(cb));
        int count = page.messages.size();
        Login.click(a, "dpwd_view");
        page.settle(50);
        // The second tap sends no message at all.
        assertEquals(count, page.messages.size());
        // false with a text shows that text in the tip color; true restores the hint in gray and
        // lets the tip answer again.
        page.exec("LoginPlugin", "displayDpwdTips", "[false,\"60s\"]");
        assertEquals("60s", tip.getText().toString());
        assertEquals(a.getResources().getColor(R.color.login_dpwd_tip), tip.getCurrentTextColor());
        page.exec("LoginPlugin", "displayDpwdTips", "[true]");
        assertEquals(a.getString(R.string.login_dpwd_hint), tip.getText().toString());
        assertEquals(a.getResources().getColor(R.color.login_gray), tip.getCurrentTextColor());
        count = page.messages.size();
        Login.click(a, "dpwd_view");
        page.settle(50);
        assertEquals(count + 1, page.messages.size());

        // setCallBack returns a new id, and later form events go to it.
        String other = page.exec("LoginPlugin", "setCallBack", "[]");
        Login.type(a, "pwd_input pw2");
        page.settle(50);
        assertEquals(sent(other, 2, "bob", "pw2"), page.last(other));
        page.exec("LoginPlugin", "clearPwd", "[]");
        // clearPwd reports the emptied password at once, with no settle needed.
        assertEquals(sent(other, 2, "bob", ""), page.last(other));

        // An empty color makes the button fall back to main_color.
        page.exec("LoginPlugin", "init", "[\"\",\"\",\"\"]");
        assertEquals(a.getResources().getColor(R.color.main_color), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        page.exec("LoginPlugin", "hide", "[]");
        assertEquals(View.GONE, form.getVisibility());
    }

    @Test
    public void permissionAnswersReachThePage() throws Exception {
        MainActivity a = Page.launch(null);
        Page page = new Page(a);
        String never = page.exec("LoginPlugin", "checkPermissions", "[]");
        Sys.answer(a, "never");
        page.settle(50);
        // A "never ask again" refusal reaches the page as F09 with code 14.
        assertTrue(page.last(never), page.last(never).startsWith("F09 " + never + " s{\"code\":14,"));
        String denied = page.exec("LoginPlugin", "checkPermissions", "[]");
        Sys.answer(a, "deny");
        page.settle(50);
        // A plain refusal gives F09 with code 13.
        assertTrue(page.last(denied), page.last(denied).startsWith("F09 " + denied + " s{\"code\":13,"));
        String granted = page.exec("LoginPlugin", "checkPermissions", "[]");
        Sys.answer(a, "grant");
        page.settle(50);
        // A grant gives a plain S01 with OK.
        assertEquals("S01 " + granted + " sOK", page.last(granted));

        // openSettingActivity opens the system app-details screen for this package.
        page.exec("LoginPlugin", "openSettingActivity", "[]");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + a.getPackageName(), started.getDataString());

        // The main page's one-tap login: request 2000 granted starts it, refused toasts.
        Login.request(a, "2000");
        Sys.answer(a, "grant");
        page.settle(50);
        String last = page.messages.get(page.messages.size() - 1);
        // After the grant, the page receives a preGetCallback call whose resultCode is
        // unavailable.
        assertTrue(last, last.startsWith("Jjavascript:preGetCallback({\"resultCode\":\"unavailable\""));
        Login.request(a, "2000");
        Sys.answer(a, "deny");
        // The refusal shows its toast straight away, without settling.
        assertEquals("用户未授权READ_PHONE_STATE", ShadowToast.getTextOfLatestToast());
    }
}
