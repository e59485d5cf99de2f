package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.xz.gamesdk.config.Constant;
import com.xz.sqsdk.MainActivity;
import com.xz.sqsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine: Robolectric stands in for the Android host, and the platform
 * stand-in answers the SDK. Launches com.xz.sqsdk.MainActivity, then prints what the stand-in
 * served and the URL that the app's WebView loaded.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.shared();
        Constant.IS_DEBUG_URL = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!(server.servedSigned("construct/init") && server.servedSigned("user/active")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The platform stand-in served:");
        server.log.forEach(line -> System.out.println("  " + line));
        WebView webview = activity.findViewById(R.id.webview);
        System.out.println("The app's WebView loaded: " + shadowOf(webview).getLastLoadedUrl());
    }
}
