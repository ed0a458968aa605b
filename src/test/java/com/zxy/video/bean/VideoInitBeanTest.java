/*
 * Checks that judgeContainAudio marks a source list holding a def 4 entry and, when other sources
 * are present, drops the def 4 and null entries, but keeps a list made only of audio.
 */
package com.zxy.video.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritec.commonlib.utils.GsonInstance;

import org.junit.Test;

/** The audio-source rule that startup applies to the page's source list. */
public class VideoInitBeanTest {

    private VideoInitBean judged(String sources) {
        // Wraps the array text as sourceList, so the argument "null" gives a bean whose list is
        // null.
        VideoInitBean bean = GsonInstance.getIntance().fromJson("{\"sourceList\":" + sources + "}", VideoInitBean.class);
        bean.judgeContainAudio();
        return bean;
    }

    @Test
    public void audioSourcesAreDroppedAndNoted() {
        // From four entries, the audio and null ones go, which leaves SD and then HD.
        VideoInitBean mixed = judged("[{\"def\":1,\"name\":\"SD\"},{\"def\":4,\"name\":\"Audio\"},null,{\"def\":2,\"name\":\"HD\"}]");
        assertTrue(mixed.isContainAudio());
        assertEquals(2, mixed.getSourceList().size());
        assertEquals("HD", mixed.getSourceList().get(1).getName());

        VideoInitBean audioOnly = judged("[{\"def\":4,\"name\":\"Audio\"}]");
        assertTrue(audioOnly.isContainAudio());
        assertEquals(1, audioOnly.getSourceList().size());

        VideoInitBean videoOnly = judged("[{\"def\":1}]");
        assertFalse(videoOnly.isContainAudio());
        assertFalse(judged("[]").isContainAudio());
        assertFalse(judged("null").isContainAudio());
    }
}
