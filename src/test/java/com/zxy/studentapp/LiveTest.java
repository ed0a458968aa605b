/*
 * Drives the live-class plugin from the page side and checks what the page receives, what the room
 * controller forwards, and how the player screen reacts. A local MockWebServer answers the access
 * and detail requests. The dispatcher decides by path and form: access returns errorCode 0 only
 * for genseeId 1001 to 1003 sent with the test token, and 40305 with no uid for 1004. Detail
 * returns status 2 for 1001 and 1 for 1002, an HTML 502 for 1003, and 404 otherwise. Room events
 * are injected by calling GenseeController callbacks directly.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.host.Live;
import com.zxy.studentapp.host.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** LivePlugin through MainController and GenseeController, against a stand-in of the school's API. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own server, port and
     * request count. It is started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Access posts a form body. Refusing 1004 with no uid in the reply makes the
                // plugin report the participant limit.
                if (path.equals("/api/live/access")) {
                    String form = request.getBody().readUtf8();
                    if (form.equals("genseeId=1004")) {
                        return new MockResponse().setBody("{\"errorCode\":40305}");
                    }
                    // The Authorization header must carry the value that startLive received as
                    // token=test-token. Unknown ids get error 900005, which the page sees as a
                    // missing resource.
                    boolean known = form.matches("genseeId=100[123]")
                            && "test-token".equals(request.getHeader("Authorization"));
                    return new MockResponse().setBody("{\"uid\":10001,\"errorCode\":" + (known ? 0 : 900005) + "}");
                }
                // A non-JSON error body, so parsing the detail fails.
                if (path.endsWith("/1003")) {
                    return new MockResponse().setResponseCode(502).setBody("<html><body>502 Bad Gateway</body></html>");
                }
                // Status 2 lets the plugin join the room. Status 1 answers the page but joins
                // nothing.
                String status = path.endsWith("/1001") ? "2" : path.endsWith("/1002") ? "1" : null;
                return status == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(
                        "{\"status\":" + status + ",\"attendeeJoinUrl\":\"http://127.0.0.1/webcast/site/entry/join\","
                                + "\"webCastId\":\"wc1\",\"attendeeToken\":\"111\"}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The id appears twice in the arguments and is appended to the detail url prefix, as the
     * detail path assertion shows. The 500 ms settle lets both HTTP requests and the join finish
     * before the caller checks.
     */
    private String start(Page page, String id) throws Exception {
        String base = "http://127.0.0.1:" + server.getPort();
        String call = page.exec("LivePlugin", "startLive", "[\"" + base + "/api/live/access\",\"" + base
                + "/api/live/detail/\",\"\",\"" + id + "\",\"token=test-token\",\"学员\",\"\",\"" + base + "\",\"" + id + "\"]");
        page.settle(500);
        return call;
    }

    /**
     * Counts every message containing the text, so a forwarded duplicate would show as a count
     * above one.
     */
    private static int count(List<String> messages, String text) {
        int n = 0;
        for (String m : messages) {
            n += m.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void joinsChatsAsksAndLeaves() throws Exception {
        MainActivity activity = Page.launch(null);
        Page page = new Page(activity);
        View player = activity.findViewById(R.id.live_player_layout);
        String live = start(page, "1001");
        // Code 1 carries the detail data; status 2 confirms the room the player joined.
        assertTrue(page.last(live), page.last(live).contains("{\"code\":\"1\",\"data\":{\"status\":2,"));
        // Access is requested before detail, and detail is only fetched after access succeeds.
        assertEquals("/api/live/access", server.takeRequest().getPath()); // token and genseeId: see the dispatcher
        assertEquals("/api/live/detail/1001", server.takeRequest().getPath());
        assertEquals("您已加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.getVisibility());
        // Joining takes a wake lock, which leaveLive releases.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        String chat = page.exec("LivePlugin", "chatLive", "[\"大家好\"]");
        // A sent chat is echoed to the page as code 3, with the user name given to startLive.
        assertTrue(page.last(chat), page.last(chat).matches(".*\"code\":\"3\".*\"name\":\"学员\".*\"chatMsg\":\"大家好\".*"));
        page.exec("LivePlugin", "chatLive", "[\"再见\",\"https://localhost/chat\"]");
        // With a url as second argument, the controller logs one line under the GenseeController
        // tag built from the text and that url. The whole line must match.
        assertTrue(ShadowLog.getLogsForTag("GenseeController").stream().anyMatch(l -> l.msg.equals("chatLiveccv再见https://localhost/chat")));

        // Chat arriving from the room, two messages before the page is answered: each goes on.
        GenseeController room = activity.getMainController().mGenseeController;
        // Only messages from this index on are counted, so the earlier chat echoes don't count.
        int from = page.messages.size();
        for (String text : new String[]{"早", "好"}) {
            UserInfo teacher = new UserInfo();
            teacher.setName("老师");
            // Feeds incoming chat straight into the room callback. Each of the two messages must
            // be forwarded exactly once, even though both arrive before the page is polled.
            room.getChatInfo(teacher, text, text);
        }
        page.settle(300);
        assertEquals(1, count(page.messages.subList(from, page.messages.size()), "\"chatMsg\":\"早\""));
        assertEquals(1, count(page.messages.subList(from, page.messages.size()), "\"chatMsg\":\"好\""));

        from = page.messages.size();
        String qa = page.exec("LivePlugin", "qaLive", "[\"何时开始\"]");
        List<String> asked = page.messages.subList(from, page.messages.size());
        // Asking answers twice at once: code 4 with question id 1 and the text, then code 8 with
        // status 0.
        assertEquals(2, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("\"code\":\"4\",\"data\":{\"questionId\":\"1\",\"question\":\"何时开始\""));
        assertTrue(asked.get(1), asked.get(1).contains("{\"code\":\"8\",\"data\":{\"questionId\":\"1\",\"status\":\"0\"}}"));

        // The room sends the known question again with answers: only answers not yet forwarded go on.
        QaQuestion question = new QaQuestion("1", "何时开始", 10001, "学员");
        question.getQaAnswerList().add(new QaAnswer("a1", "九点", "老师"));
        question.getQaAnswerList().add(new QaAnswer("a2", "十点", "老师"));
        from = page.messages.size();
        // The same question is delivered twice, the second time with a third answer. a1 and a2
        // must not be resent, which gives three code 4 messages in total.
        room.getQAInfo(question, 1);
        question.getQaAnswerList().add(new QaAnswer("a3", "十一点", "老师"));
        room.getQAInfo(question, 1);
        page.settle(300);
        List<String> answers = page.messages.subList(from, page.messages.size());
        assertEquals(answers.toString(), 3, count(answers, "\"code\":\"4\""));
        assertEquals(1, count(answers, "\"answerId\":\"a1\""));
        assertEquals(1, count(answers, "\"answerId\":\"a2\""));
        assertEquals(1, count(answers, "\"answerId\":\"a3\""));

        String leave = page.exec("LivePlugin", "leaveLive", "[]");
        // Leaving answers code 7 with empty data, makes the player INVISIBLE rather than GONE, and
        // releases the wake lock.
        assertEquals("S11 " + leave + " s{\"code\":\"7\",\"data\":\"\"}", page.last(leave));
        assertEquals(View.INVISIBLE, player.getVisibility());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void refusedUnreachableAndUnstartedLivesJoinNoRoom() throws Exception {
        MainActivity activity = Page.launch(null);
        Page page = new Page(activity);
        View player = activity.findViewById(R.id.live_player_layout);
        String unknown = start(page, "9999");
        assertEquals("S11 " + unknown + " s{\"code\":\"0\",\"data\":\"资源不存在\"}", page.last(unknown));
        // 9999 stops after the failed access call: one request and no detail fetch.
        assertEquals(1, server.getRequestCount());
        String full = start(page, "1004"); // refused with no uid in the reply
        assertEquals("S11 " + full + " s{\"code\":\"0\",\"data\":\"当前直播参与人数超出限制,不允许继续参加\"}", page.last(full));
        // The request count is cumulative over the test, so 2 means 1004 also made only its access
        // request.
        assertEquals(2, server.getRequestCount());
        String broken = start(page, "1003"); // the detail is an error page
        // The 502 page ends in code 0 with empty data, not an error text.
        assertEquals("S11 " + broken + " s{\"code\":\"0\",\"data\":\"\"}", page.last(broken));

        String notStarted = start(page, "1002");
        assertTrue(page.last(notStarted), page.last(notStarted).contains("{\"code\":\"1\",\"data\":{\"status\":1,"));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Status 1 still answers code 1, but it shows no join toast and leaves the player hidden.
        assertEquals(View.INVISIBLE, player.getVisibility());

        server.shutdown();
        // With the server down the connection fails, and the call is answered with code 0 and
        // empty data.
        String down = start(page, "1001");
        assertEquals("S11 " + down + " s{\"code\":\"0\",\"data\":\"\"}", page.last(down));
    }

    @Test
    public void playerButtonsRotationDocumentAndToast() throws Exception {
        MainActivity activity = Page.launch(null);
        Page page = new Page(activity);
        String live = start(page, "1001");
        Live.click(activity, "live_collect");
        page.settle(200);
        // The collect button answers the startLive callback with code 7, the same code leaveLive
        // sends.
        assertEquals("S11 " + live + " s{\"code\":\"7\",\"data\":\"\"}", page.last(live));
        page.exec("LivePlugin", "getCollect", "[true]");
        assertEquals("collected", Live.icon(activity, R.id.live_collect));
        page.exec("LivePlugin", "getCollect", "[false]");
        assertEquals("live_collect", Live.icon(activity, R.id.live_collect));

        // Hand up and down through the room; leaving with the hand up puts it down.
        String[][] hands = {{"gensee_handdown", "举手成功"}, {"gensee_handup", "取消举手成功"}, {"gensee_handdown", "举手成功"}};
        // Each click toggles the hand. The icon then shows the next action and the toast shows the
        // result. The hand ends raised, which the final leaveLive check relies on.
        for (String[] hand : hands) {
            Live.click(activity, "handup");
            page.settle(200);
            assertEquals(hand[0], Live.icon(activity, R.id.handup));
            assertEquals(hand[1], ShadowToast.getTextOfLatestToast());
        }

        // Full screen asks for landscape; the turn lays the player out full; back turns it upright again.
        Live.click(activity, "full_screen");
        // Clicking only requests landscape; the full-screen layout follows the rotation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Sys.rotate(activity, "land");
        assertEquals("gensee_exit_full", Live.icon(activity, R.id.full_screen));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_back).getVisibility());
        int sent = page.messages.size();
        // In landscape, back only turns the screen upright and sends nothing to the page.
        Live.click(activity, "live_back");
        page.settle(200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(sent, page.messages.size());
        Sys.rotate(activity, "port");
        assertEquals("gensee_full", Live.icon(activity, R.id.full_screen));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.live_back).getVisibility());

        // The document area shows once the page chose it and the room has a document; toasts only while it shows.
        View doc = activity.findViewById(R.id.live_small_area);
        int toasts = ShadowToast.shownToastCount();
        page.exec("LivePlugin", "hideDoc", "[false]");
        page.exec("LivePlugin", "toast", "[\"请看文档\"]");
        assertEquals(View.INVISIBLE, doc.getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Once the room has a document, the area shows and the toast goes through.
        Live.doc(activity, "");
        page.exec("LivePlugin", "toast", "[\"请看文档\"]");
        assertEquals(View.VISIBLE, doc.getVisibility());
        assertEquals("请看文档", ShadowToast.getTextOfLatestToast());
        // hideDoc(true) hides the area again and drops the following toast. That leaves exactly
        // one toast more than at the start.
        page.exec("LivePlugin", "hideDoc", "[true]");
        page.exec("LivePlugin", "toast", "[\"再看\"]");
        assertEquals(View.INVISIBLE, doc.getVisibility());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        page.exec("LivePlugin", "leaveLive", "[]");
        // Leaving while the hand is raised lowers it, so the raise icon returns.
        assertEquals("gensee_handup", Live.icon(activity, R.id.handup));
    }
}
