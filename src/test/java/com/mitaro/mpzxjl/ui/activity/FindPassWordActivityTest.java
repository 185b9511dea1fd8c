/*
 * Starts the password-recovery screen directly with no user and checks that both input fields are
 * shown and that some text in its window reads 登录.
 */
package com.mitaro.mpzxjl.ui.activity;

import static org.junit.Assert.assertTrue;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 找回密码, a screen no line opens, shows its layout. */
public class FindPassWordActivityTest extends AppTest {

    @Test
    public void showsItsLayout() {
        launchAs(null);
        FindPassWordActivity activity = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.et_username).isShown());
        assertTrue(activity.findViewById(R.id.et_userpwd).isShown());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("登录"));
    }
}
