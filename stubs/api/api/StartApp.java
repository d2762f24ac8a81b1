/*
 * The start example: starts the API stand-in, launches the app's MainActivity under Robolectric (the
 * Android host here), prints the texts on the screen and saves a screenshot to target/start.png.
 * Run it with the README's start command; -Dapi.opening=<epoch seconds> sets the opening kick-off.
 */
package api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranevik.russia2018.AppTestBase;
import com.dranevik.russia2018.R;
import com.dranevik.russia2018.activity.MainActivity;
import com.dranevik.russia2018.fragments.ComingFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Waits through AppTestBase.idleUntil until a ComingFragment is attached or the recent-matches
 * list has at least one child, then until one more second of wall-clock time has passed, before
 * reading the decor view; the API server is stopped in finally, even if a step throws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12d4b7a8");
            MainActivity activity = AppTestBase.startApp();
            AppTestBase.idleUntil(() -> AppTestBase.find(activity.getSupportFragmentManager(), ComingFragment.class) != null
                    || activity.findViewById(R.id.rcvRecentMatches) != null
                    && ((RecyclerView) activity.findViewById(R.id.rcvRecentMatches)).getChildCount() > 0);
            long flagsLoaded = System.currentTimeMillis() + 1000;
            AppTestBase.idleUntil(() -> System.currentTimeMillis() > flagsLoaded);
            View screen = activity.getWindow().getDecorView();
            for (String text : AppTestBase.texts(screen)) {
                System.out.println(text);
            }
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }
}
