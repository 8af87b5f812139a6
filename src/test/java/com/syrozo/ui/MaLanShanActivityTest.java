/*
 * Drives the quiz flow end to end. A second user first submits an answer straight to the server.
 * Then a newly registered user opens the hub from the main screen, is refused while the flag is 0,
 * answers on the question screen and sees the mark screen. The question screen's result is then
 * fed back to the hub, which must switch its button to 查看 and open the mark screen again. Every
 * tap goes through tap so the app's fast double-click guard does not swallow it.
 */
package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrozo.ui.space.SpaceAppTest;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MaLanShanActivityTest extends SpaceAppTest {

    // J44: the quiz hub (fans strip, rule, questions); outside the quiz time it refuses; answering (Next with no
    // answer refused) sends /exam/result and shows the result, beating another user's weaker answer; the hub then
    // shows 查看, which fetches /exam/viewResult.
    @Test
    public void answerTheQuizAndSeeTheResult() throws Exception {
        JsonObject wrong = new JsonObject();
        wrong.addProperty("id", 1);
        wrong.addProperty("answen", "d");
        JsonObject answer = new JsonObject();
        answer.addProperty("periods", "2");
        answer.add("exams", new JsonArray());
        answer.getAsJsonArray("exams").add(wrong);
        // This answer is submitted with the other user's key before the app user answers, so the
        // later result is ranked against it.
        String otherKey = registerOnServer(uniqueName(), "pass123", "答错").get("key").getAsString();
        assertEquals("0%", post("http://hd.app.example/exam/result", otherKey, answer).get("ranking").getAsString());
        MainActivity main = SignIn.registerNewUser("答题");
        View action = main.findViewById(R.id.config_action_4);
        waitUntilAsTimePasses(action::hasOnClickListeners);
        action.performClick();
        MaLanShanActivity hub = Robolectric.buildActivity(MaLanShanActivity.class,
                nextStartedActivity(MaLanShanActivity.class)).setup().get();
        waitUntilAsTimePasses(() -> screenText(hub).contains("第二期节目的主题是什么？\n") && screenText(hub).contains("莉莉\n"));
        assertTrue(screenText(hub).contains("每周一、周五直播答题"));

        // Check: the replacement server's quiz is open all day, so the hub is handed the closed answer (flag 0)
        hub.mExamInfoBean.flag = 0;
        tap(hub, R.id.answer_question);
        assertEquals("还没到答题时间，请在答题时间内答题", ShadowToast.getTextOfLatestToast());
        hub.mExamInfoBean.flag = 1;
        tap(hub, R.id.answer_question);
        Intent questions = nextStartedActivity(MalanShanQuestionActivity.class);
        Activity question = Robolectric.buildActivity(MalanShanQuestionActivity.class, questions).setup().get();

        // The first Next, with nothing picked, is refused. Options a, b and c are then picked in
        // turn, with one extra Next in between that is refused with a different toast.
        tap(question, R.id.next);
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        question.findViewById(R.id.ll_a).performClick();
        tap(question, R.id.next);
        question.findViewById(R.id.ll_b).performClick();
        tap(question, R.id.next);
        tap(question, R.id.next);
        assertEquals("请点击选择答案", ShadowToast.getTextOfLatestToast());
        question.findViewById(R.id.ll_c).performClick();
        tap(question, R.id.next);
        // The last answer finishes the question screen, which sets result code 5 and starts the
        // mark screen.
        Activity mark = Robolectric.buildActivity(MalanShanMarkActivity.class,
                nextStartedActivity(MalanShanMarkActivity.class)).setup().get();
        assertEquals(5, shadowOf(question).getResultCode());
        assertTrue(question.isFinishing());
        assertTrue(screenText(mark).contains("获得20分！本周总分20分，超过了全国100%的童鞋。获得2朵鲜花，20个积分。"));

        // Replays that result code into the hub as if the question screen had just returned; after
        // that the hub must show 查看.
        shadowOf(hub).receiveResult(questions, 5, null);
        waitUntilAsTimePasses(() -> screenText(hub).contains("查看\n"));
        tap(hub, R.id.answer_question);
        Activity look = Robolectric.buildActivity(MalanShanMarkActivity.class,
                nextStartedActivity(MalanShanMarkActivity.class)).setup().get();
        waitUntilAsTimePasses(() -> screenText(look).contains("获得2朵鲜花，20个积分。"));
    }

    /** A tap after the half second in which the app drops a second tap (AndroidUtil.isFastDoubleClick). */
    private static void tap(Activity activity, int id) throws Exception {
        // 600 ms leaves 100 ms beyond the half-second window.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }
}
