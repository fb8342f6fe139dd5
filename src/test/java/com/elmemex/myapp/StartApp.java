package com.elmemex.myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elmemex.myapp.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the host's part of launching the app. The server runs in-process, the manifest's providers and the
 * keystore are set up (AppTest), the launcher activity starts, and the app is followed to the screen it settles on, which is
 * printed. Given -Demail and -Dpassword it signs in on the sign-in screen and follows the app home. Run by ./start, not by
 * the test suite (its name is not a test's).
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = settle(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
        print(screen);
        String email = System.getProperty("email"), password = System.getProperty("password");
        if (email != null && password != null) {
            ((EditText) screen.findViewById(R.id.et_neuron_id)).setText(email);
            ((EditText) screen.findViewById(R.id.et_password)).setText(password);
            ((Button) screen.findViewById(R.id.btn_login)).performClick();
            screen = settle(screen);
            print(screen);
        }
        screenshot(screen);
    }

    static void print(Activity screen) {
        StringBuilder out = new StringBuilder("\n=== Screen: ").append(screen.getClass().getName()).append('\n');
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                out.append("    fragment: ").append(f.getClass().getName()).append('\n');
            }
        }
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        for (String t : texts) {
            out.append("    ").append(t).append('\n');
        }
        System.out.println(out);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add((view instanceof EditText ? "[field] " : view instanceof Button ? "[button] " : "") + text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Native graphics exist on x86_64 only (./start turns them on there); elsewhere the screen is not drawn. */
    private static void screenshot(Activity screen) throws Exception {
        if (!"NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("No screenshot: native graphics are not available on " + System.getProperty("os.arch") + ".");
            return;
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
