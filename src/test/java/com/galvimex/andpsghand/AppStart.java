package com.galvimex.andpsghand;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.galvimex.andpsghand.testing.GraphConnections;
import com.galvimex.andpsghand.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, in Robolectric (the README's start command, not a test): the
 * stand-in server, the manifest's launcher activity, the splash's delay, then the activity it
 * opens, whose window is written to target/app-start.png; with -Dactivity=<class>, that activity
 * instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIn.start();
        StandIn.onWifi();
        Intent next;
        String given = System.getProperty("activity");
        if (given != null) {
            // an activity named on the command line, as the Facebook library's example
            GraphConnections.install();
            next = new Intent().setClassName(RuntimeEnvironment.getApplication(), given);
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
            System.out.println("Launching " + launcher.getName());
            Activity splash = Robolectric.buildActivity(launcher, main).setup().get();
            ShadowLooper.idleMainLooper(3700, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Class<? extends Activity> reached = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity screen = Robolectric.buildActivity(reached, next).setup().get();
        // the home screen: until its carousel's image and the match's logos are in (30 s at most);
        // another screen: 5 s
        long end = System.currentTimeMillis() + (given == null ? 30000 : 5000);
        while (System.currentTimeMillis() < end && !(given == null && arrived(screen, R.id.image)
                && arrived(screen, R.id.homeLogo) && arrived(screen, R.id.awayLogo))) {
            StandIn.runStartedServices();
            // the clock moves on too, as in StandIn.await, for what waits on it (the image library)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // (the image library fades a picture in over its placeholder)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View window = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + reached.getName() + " (picture: target/app-start.png)");
    }

    /** The image view holds the picture that the image library fetched, not its placeholder. */
    private static boolean arrived(Activity screen, int id) {
        ImageView image = (ImageView) screen.findViewById(id);
        return image != null && image.getDrawable() != null
                && image.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable");
    }
}
