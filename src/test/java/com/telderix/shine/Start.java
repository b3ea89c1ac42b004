package com.telderix.shine;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (`mvn test -Dtest=Start`): the host's part and no more. Starts the backend stand-in,
 * launches the manifest's launcher activity and lets it go where it goes, printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppRun {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + AppRun.backend().url());
        Activity shown = AppRun.launch(MainActivity.class);
        while (true) {
            AppRun.waitFor(() -> AppRun.nextStarted() != null, 3000);
            System.out.println("showing " + shown.getClass().getName() + ": " + AppRun.texts(shown.getWindow().getDecorView()));
            Activity next = AppRun.follow();
            if (next == null) {
                break;
            }
            shown = next;
        }
        File png = AppRun.screenshot(shown, new File("target/start/screen.png"));
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
