// The start on this machine: every stand-in (as SmartHomeServer's main starts them), then the app's
// launcher MainActivity under Robolectric, its host here, with the preferences the host sets
// (server ip/port, DDNS platform) pointing at them. Saves a picture of the screen as
// target/start.png and prints its texts. Run alone (see README): it is not a test.
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradato.zjj_client_pad.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String args = System.getProperty("stubs.args", "").trim();
        SmartHomeServer home = SmartHomeServer.startAll(args.isEmpty() ? new String[0] : args.split(" +"));
        RuntimeEnvironment.getApplication().getSharedPreferences("0", Context.MODE_PRIVATE).edit()
                .putString("ip", "127.0.0.1").putString("port", String.valueOf(home.getPort()))
                .putString("DDNS_URL", "127.0.0.1").commit();
        Activity screen = Robolectric.setupActivity(MainActivity.class);
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("target/start.png (" + root.getWidth() + "x" + root.getHeight() + "), texts:");
        print(root);
    }

    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
