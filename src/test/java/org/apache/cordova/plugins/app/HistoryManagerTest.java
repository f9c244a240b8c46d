/*
 * Checks that URLs added to a HistoryManager and saved with toStore come back, through fromStore
 * on a second instance built from the same context, as a last-in-first-out stack.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    @Test
    public void storedHistoryComesBackInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        HistoryManager history = new HistoryManager(context);
        history.addHistory("http://www.kuaizhan.com/7112826441");
        history.addHistory("http://www.kuaizhan.com/7112826441/page/1");
        history.addHistory("http://www.kuaizhan.com/7112826441/page/2?a=1&b=2");
        history.toStore();

        HistoryManager restored = new HistoryManager(context);
        restored.fromStore();
        assertEquals(3, restored.getSize());
        // removeLatest returns the newest entry first, so the URL added last, query string and
        // all, comes out before the other two.
        assertEquals("http://www.kuaizhan.com/7112826441/page/2?a=1&b=2", restored.removeLatest());
        assertEquals("http://www.kuaizhan.com/7112826441/page/1", restored.removeLatest());
        // getLatest only peeks: the first URL is read here and then removed by the next line, and
        // once all three are gone getLatest gives null.
        assertEquals("http://www.kuaizhan.com/7112826441", restored.getLatest());
        assertEquals("http://www.kuaizhan.com/7112826441", restored.removeLatest());
        assertNull(restored.getLatest());
    }
}
