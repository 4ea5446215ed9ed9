package cn.qualarex.janer.lawyerterminal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.qualarex.janer.lawyerterminal.server.BaseAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiServer;

/**
 * Starts the program as its host does: the stand-in server comes up on this machine with its seed
 * data, and the app is launched from its launcher activity under Robolectric, pointed at the
 * stand-in. Prints what the first screen shows and saves it as target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(Integer.getInteger("standin.port", 0));
        System.setProperty(BaseAction.DOMAIN_PROPERTY, server.baseUrl());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity first = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            ViewPager pages = first.findViewById(R.id.guide_viewpager);
            System.out.println("stand-in server: " + server.baseUrl());
            System.out.println("launched: " + first.getClass().getSimpleName());
            System.out.println("guide page " + (pages.getCurrentItem() + 1) + " of " + pages.getAdapter().getCount()
                    + ", " + ((ViewGroup) first.findViewById(R.id.ll_guide_indicator)).getChildCount() + " dots, sign-in button "
                    + (first.findViewById(R.id.im_sign_in).getVisibility() == View.VISIBLE ? "shown" : "hidden until the last page"));

            View root = first.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
