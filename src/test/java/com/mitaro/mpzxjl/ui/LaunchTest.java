package com.mitaro.mpzxjl.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.mitaro.mpzxjl.AppTest;
import com.mitaro.mpzxjl.R;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsTheAgreement() {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog agreement = dialog();
        assertTrue(agreement.isShowing());
        assertTrue(agreement.findViewById(R.id.btn_ty).isShown());
    }
}
