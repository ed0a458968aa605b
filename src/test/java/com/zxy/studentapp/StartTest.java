/*
 * Checks that calls from the launched page reach TestPlugin and come back over the bridge, each
 * framed as "S11 <call id> s<payload>". The last assertion shows that the first call can still
 * receive a message after the second call, and that page.last returns the newest message for an
 * id.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchedPageGetsPluginAnswersThroughTheBridge() throws Exception {
        Page page = new Page(Page.launch(null));
        String one = page.exec("TestPlugin", "one", "[]");
        assertEquals("S11 " + one + " sone", page.last(one));
        String two = page.exec("TestPlugin", "two", "[]");
        assertEquals("S11 " + two + " stwo", page.last(two));
        assertEquals("S11 " + one + " sfirst msg", page.last(one));
    }
}
