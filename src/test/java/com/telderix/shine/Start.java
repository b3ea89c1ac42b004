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
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + AppRun.backend().url());
        Activity shown = AppRun.launch(MainActivity.class);
        for (Activity next = shown; next != null; next = AppRun.follow()) {
            shown = next;
            AppRun.waitFor(() -> false == true);
            System.out.println("showing " + shown.getClass().getName() + ": " + AppRun.texts(shown.getWindow().getDecorView()));
        }
        File png = AppRun.screenshot(shown, new File("target/start/screen.png"));
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
