/*
 * Nothing is asserted: print reports state after launch and after each tapped row, then the run
 * pauses and calls idle repeatedly before drawing the whole decor view into a PNG.
 */
package com.torbedex.computer_filemanager_imanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start, no test: launches MainActivity on external storage in the folder -Dstorage names, taps
 * the side rows that -Drows names (as 1,3), prints what each screen shows and writes
 * target/start.png. README: mvn -q test -Dtest=Start -Dstorage=FOLDER -Drows=1,3
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws IOException, InterruptedException {
        device(new File(System.getProperty("storage", "target/storage")).getAbsoluteFile());
        launch();
        print();
        // With no -Drows the split gives one empty string, which is skipped below; trim lets "1,
        // 3" work, and a non-number throws NumberFormatException.
        for (String row : System.getProperty("rows", "").split(",")) {
            if (!row.isEmpty()) {
                clickRow(Integer.parseInt(row.trim()));
                print();
            }
        }
        // Glide loads the thumbnails on its own threads and hands them to the main looper.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 50 ms give the thumbnails about one second to arrive before the
            // capture.
            Thread.sleep(50);
            idle();
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode is what makes draw write real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This throws FileNotFoundException if the target folder does not exist.
        FileOutputStream png = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Screenshot: target/start.png");
    }

    void print() {
        System.out.println("== " + activity.toolbar.getTitle() + " | " + screen().getClass().getSimpleName());
        System.out.println("Side list: " + rows(activity.mainItemsListView));
        System.out.println("Screen: " + shown());
    }
}
