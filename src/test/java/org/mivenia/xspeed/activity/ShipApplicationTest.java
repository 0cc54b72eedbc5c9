/*
 * Checks that Robolectric starts ShipApplication, the class the manifest names, and that its
 * startup prepared ApiUtil and DrawableCache. A request that no gateway can answer must reach
 * onNetworkError on the main looper. Flag lookups must return a separate drawable for a known code
 * and the shared default drawable for an unknown one.
 */
package org.mivenia.xspeed.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.util.DrawableCache;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivenia.xspeed.api.ApiCallback;
import org.mivenia.xspeed.api.ApiRequest;
import org.mivenia.xspeed.api.ApiResult;
import org.mivenia.xspeed.api.ApiUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShipApplicationTest {

    @Test
    public void startsAsTheManifestNamesItWithTheApiHandlerAndTheFlagCache() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShipApplication);

        // A request that no gateway can answer comes back as a network error on the main looper,
        // through the handler that ApiUtil.init() created.
        final CountDownLatch delivered = new CountDownLatch(1);
        ApiRequest request = new ApiRequest();
        request.setPath(ApiRequest.PATH_LIST_LOCATION);
        ApiUtil.sendRequest(request, new ApiCallback() {
            public void onResult(ApiResult result) {
            }

            public void onNetworkError() {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                delivered.countDown();
            }
        });
        // Up to 100 rounds of a 20 ms wait followed by a main-looper idle, about 2 s in all; the
        // idle is needed because the callback is posted to the main looper and runs only when that
        // looper is idled.
        for (int i = 0; i < 100 && delivered.getCount() > 0; i++) {
            delivered.await(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(delivered.getCount() == 0);

        // Code us has its own flag, distinct from the default, while unknown code atlantis gets
        // the same default instance.
        assertNotNull(DrawableCache.getDrawable("us"));
        assertNotSame(DrawableCache.getDrawable("default"), DrawableCache.getDrawable("us"));
        assertSame(DrawableCache.getDrawable("default"), DrawableCache.getDrawable("atlantis"));
    }
}
