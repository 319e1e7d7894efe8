/*
 * Waits until the home list has bound at least one goods title, idling the main looper 50 ms per
 * check. It then prints the back-end address, the bottom-bar labels with the checked one marked,
 * the home category tabs, the category buttons and the goods titles. Last it draws the whole
 * window into a bitmap and writes it as a PNG.
 */
package com.jalvorio.longxiao;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jalvorio.longxiao.comm.CommConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app: MainActivity under Robolectric, on a phone-sized screen, against the back end at
 * -Dlongxiao.server (else an in-process stand-in, see TestJalvorioApplication); prints what its
 * first screen shows and saves it as target/home.png. Not in the test suite (its name matches no
 * test pattern): mvn test -Dtest=RunApp [-Dlongxiao.server=http://localhost:8080/]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = main.getWindow().getDecorView();
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View rv = main.findViewById(R.id.rv_main);
            // rv is null-checked because on early checks the list may not be in the window yet.
            return rv != null && !texts(rv, R.id.item_home_buttom_title).isEmpty();
        });
        View list = main.findViewById(R.id.rv_main);
        System.out.println("后端: " + CommConfig.URL_BASE);
        RadioGroup bar = main.findViewById(R.id.rg_main);
        StringBuilder tabs = new StringBuilder();
        // Every child of rg_main is cast to RadioButton; any other child would fail the cast.
        for (int i = 0; i < bar.getChildCount(); i++) {
            RadioButton rb = (RadioButton) bar.getChildAt(i);
            tabs.append(rb.getText()).append(rb.isChecked() ? "(选中) " : " ");
        }
        System.out.println("底部栏: " + tabs);
        TabLayout tl = main.findViewById(R.id.tl_home);
        List<String> homeTabs = new ArrayList<>();
        for (int i = 0; i < tl.getTabCount(); i++) homeTabs.add(String.valueOf(tl.getTabAt(i).getText()));
        System.out.println("首页分类: " + homeTabs);
        // Category buttons are searched from the window root, but goods titles only inside the
        // list, so same-id views elsewhere are not counted as goods.
        System.out.println("分类按钮: " + texts(root, R.id.tv_home_btn));
        System.out.println("商品: " + texts(list, R.id.item_home_buttom_title));
        // Sized from the decor view, so the image matches the phone-sized screen from the Config
        // qualifiers; the NATIVE graphics mode is what makes the drawing produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // target/ must already exist, since FileOutputStream does not create directories; PNG is
        // lossless and ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图: target/home.png");
    }

    /** The texts of the shown views with that id, in layout order. */
    private static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view prunes its whole subtree, so nothing under a hidden parent is
        // returned.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Any view carrying the id must be a TextView, or this cast throws.
        if (v.getId() == id) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }
}
