package com.mitaro.mpzxjl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.mitaro.mpzxjl.application.Constant;

import org.junit.Test;

import java.util.List;

/**
 * The README's start command: the app from its launcher, against the running backend stand-in
 * (mpzxjl.base.address); prints the screen that opened and the texts it shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("server: " + Constant.BASE_ADDRESS);
        Activity splash = launch();
        Dialog agreement = dialog();
        // The dialog is shown only on a first launch; an earlier acceptance skips it.
        if (agreement != null && agreement.isShowing()) {
            click(agreement.findViewById(R.id.btn_ty));
        }
        Activity home = waitForNext("the home screen");
        View root = home.getWindow().getDecorView();
        // More than 12 texts is taken to mean the home's data has arrived.
        waitFor("the home screen's data", () -> texts(root).size() > 12);
        System.out.println("screen: " + home.getClass().getName());
        List<String> shown = texts(root);
        for (String text : shown) {
            // Empty texts are left out of the printout.
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
    }
}
