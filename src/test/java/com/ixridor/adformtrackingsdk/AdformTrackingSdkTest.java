package com.ixridor.adformtrackingsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdformTrackingSdkTest {

    private static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    @Test
    public void firstStartSendsTheInstallPointToTheTrackPointPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdformTrackingSdk.setAppName("Navigator");
        AdformTrackingSdk.startTracking(context, 1);
        AdformTrackingSdk.start(context);
        shadowOf(Looper.getMainLooper()).idle();

        // the tracker's page goes into its web view; no server is there to load the script from
        Object loader = field(field(field(AdformTrackingSdk.class, "tracker"), "pointService"), "loader");
        WebView webView = (WebView) field(loader, "webView");
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("adf.post(93943,\"Navigator|Download\", adfJson);"));
        assertTrue(page, page.contains("\"event\": \"MOBILE_APP_INSTALL\""));
        assertTrue(page, page.contains("https://track.adform.net/serving/scripts/trackpoint/"));
    }
}
