/*
 * Launches the app, waits three seconds of wall-clock time on the main screen, then draws the
 * window's decor view into a bitmap, writes it as a PNG and prints the screen's texts; it asserts
 * nothing and serves to leave a screenshot behind.
 */
package gnnt.MEBS.espot.m6;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gnnt.MEBS.espot.m6.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 程序的启动：在Robolectric中对着本机的替身交易服务器运行程序，从WelcomeActivity进入MainActivity，
 * 把屏幕存为target/start.png并打印屏幕上的文字。运行：mvn -q test -Dtest=LaunchProgram
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchProgram extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        long shown = System.currentTimeMillis() + 3000;
        waitUntil("the home screen settles", () -> System.currentTimeMillis() > shown);
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so a view with zero width or height
        // makes createBitmap throw before anything is drawn.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The path is relative to the working directory and the target folder must already exist;
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("texts on the screen:\n" + String.join("\n", shownTexts(decor)));
    }
}
