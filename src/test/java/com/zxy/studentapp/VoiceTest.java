/*
 * Robolectric tests of the voice recognition plugin. Each test launches the main activity with
 * microphone permission and asks the page to start recognition. It then feeds engine events
 * through Device.speech and checks the payloads that reached the page under the callback id that
 * start returned. Events are fed only after start_voice_recognition, since speak filters on the id
 * that call returns.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.speech.SpeechRecognizer;

import com.zxy.studentapp.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private Page page;
    private MainActivity activity;

    /**
     * Must run before any exec or speak, since both use the activity and page set here; permission
     * is granted before any plugin call is made.
     */
    private void start() throws Exception {
        activity = Page.launch(null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page = new Page(activity);
    }

    /**
     * Each event gets 50 ms to settle before the next one. For id "7", the message "S11 7 s{...}"
     * keeps only "{...}": the prefix is four characters, then the id, then two more, hence the
     * id's length plus 6.
     */
    private List<String> speak(String callbackId, String... events) throws Exception {
        for (String event : events) {
            Device.speech(activity, event);
            page.settle(50);
        }
        List<String> sent = new ArrayList<>();
        for (String message : page.messages) {
            if (message.startsWith("S11 " + callbackId + " s")) {
                sent.add(message.substring(callbackId.length() + 6));
            }
        }
        return sent;
    }

    @Test
    public void engineEventsReachThePageInOrder() throws Exception {
        start();
        String voice = page.exec("AndUtilPlugin", "start_voice_recognition", "[]");
        List<String> sent = speak(voice, "ready", "begin", "partial 你好", "final 你好世界");
        page.exec("AndUtilPlugin", "end_voice_permission", "[]");
        // The final result yields both code 6 and code 10, since the list is built before
        // end_voice_permission is called.
        assertEquals(Arrays.asList("{\"code\":3,\"data\":\"引擎就绪，可以开始说话。\"}",
                "{\"code\":4,\"data\":\"用户开始说话到用户说话完毕前\"}",
                "{\"code\":5,\"data\":\"你好\"}",
                "{\"code\":6,\"data\":\"你好世界\"}",
                "{\"code\":10,\"data\":\"你好世界\"}"), sent);
    }

    @Test
    public void onlyAnErrorAfterPartialTextReachesThePageAsCode8() throws Exception {
        start();
        // Each failed run ends with this idle payload.
        String idle = "{\"code\":2,\"data\":\"识别引擎结束并空闲中\"}";
        String voice = page.exec("AndUtilPlugin", "start_voice_recognition", "[]");
        assertEquals(Arrays.asList("{\"code\":5,\"data\":\"你好\"}",
                "{\"code\":8,\"data\":\"[asr.partial]识别错误，错误码：2，network error\"}", idle),
                speak(voice, "partial 你好", "error " + SpeechRecognizer.ERROR_NETWORK));
        // Each run starts anew and filters on its own returned id.
        voice = page.exec("AndUtilPlugin", "start_voice_recognition", "[]");
        // A busy-recognizer error after partial text sends no code 8, only the idle payload.
        assertEquals(Arrays.asList("{\"code\":5,\"data\":\"你好\"}", idle),
                speak(voice, "partial 你好", "error " + SpeechRecognizer.ERROR_RECOGNIZER_BUSY));
        voice = page.exec("AndUtilPlugin", "start_voice_recognition", "[]");
        // A speech timeout after begin sends no code 8 either.
        assertEquals(Arrays.asList("{\"code\":4,\"data\":\"用户开始说话到用户说话完毕前\"}", idle),
                speak(voice, "begin", "error " + SpeechRecognizer.ERROR_SPEECH_TIMEOUT));
    }
}
