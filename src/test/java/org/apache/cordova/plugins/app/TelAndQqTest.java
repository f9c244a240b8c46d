package org.apache.cordova.plugins.app;

import android.content.Intent;
import android.webkit.WebView;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Tel and QQ plugins (in this package to reach the activity's protected appView). */
@RunWith(RobolectricTestRunner.class)
public class TelAndQqTest {
    private static final String HOME = "http://www.kuaizhan.com/7112826441";
    @Rule
    public final Backend mBackend = new Backend();
    private KZWebActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(0);
    }

    @Test
    public void telCallActionCallsTheNumber() throws Exception {
        // The phone field 10086 must come back as the Intent data tel:10086.
        mActivity.appView.getPluginManager().exec("Tel", "call", "tel", "{\"phone\":\"10086\"}", Backend.token());

        Intent call = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void telAndQqLinksGoToTheirAppsNotIntoTheWebView() {
        // Each assertion's message is the URL, so a failure names which of the three links went
        // wrong.
        for (String url : Arrays.asList("tel:10086", "tencent://message/?uin=10000", "mqqwpa://im/chat?uin=10000")) {
            mActivity.loadUrl(url);
            Backend.idle(0);
            Intent view = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(url, Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
            assertEquals(url, HOME, shadowOf((WebView) mActivity.findViewById(100)).getLastLoadedUrl());
        }
        // Exactly one Intent per URL was started; none is left over.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // checkActivities(true) makes starting an Intent that no installed activity resolves fail,
        // so the mqqwpa link has no app to go to, and the WebView must still not load it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no QQ app here
        mActivity.loadUrl("mqqwpa://im/chat?uin=10000");
        Backend.idle(0);
        assertEquals(HOME, shadowOf((WebView) mActivity.findViewById(100)).getLastLoadedUrl());
    }
}
