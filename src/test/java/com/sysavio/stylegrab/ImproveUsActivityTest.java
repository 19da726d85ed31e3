/*
 * Robolectric tests of the feedback form. They read what the form sends from log lines under the
 * Firebase tag, not from a network. A message of at least three characters is logged once under a
 * msg_ key with a 36-character suffix, then the field empties and a thank-you shows. 500 submits
 * must give 500 distinct keys. A two-character message logs nothing and is cleared from the field.
 */
package com.sysavio.stylegrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImproveUsActivityTest {

    private static List<ShadowLog.LogItem> send(ImproveUsActivity form, String text) {
        ((EditText) form.findViewById(R.id.inputFeats)).setText(text);
        StandIn.withText(form.getWindow().getDecorView(), "Send").performClick();
        // Idling the main looper runs work posted by the click before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Firebase");
    }

    @Test
    public void sendsThreeOrMoreCharactersUnderAMessageKeyAndThanks() {
        ImproveUsActivity form = Robolectric.setupActivity(ImproveUsActivity.class);
        List<ShadowLog.LogItem> sent = send(form, "More shoes");
        assertEquals(1, sent.size());
        // After msg_ the key needs exactly 36 hex digits or dashes, followed by " = " and the
        // text. The message itself is the failure text.
        assertTrue(sent.get(0).msg, sent.get(0).msg.matches("set .*/msg_[-0-9a-f]{36} = More shoes"));
        assertEquals("", ((EditText) form.findViewById(R.id.inputFeats)).getText().toString());
        assertNotNull(StandIn.withText(form.getWindow().getDecorView(), "Thank you for your input!"));
    }

    @Test
    public void everyMessageIsKeptUnderItsOwnKey() {
        ImproveUsActivity form = Robolectric.setupActivity(ImproveUsActivity.class);
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            ((EditText) form.findViewById(R.id.inputFeats)).setText("Idea " + i);
            // Calling submit directly with the input view runs the send path without looking up
            // the button each round.
            form.submit(form.findViewById(R.id.inputFeats));
        }
        for (ShadowLog.LogItem sent : ShadowLog.getLogsForTag("Firebase")) {
            // The key is everything before " = ", so any repeated key would collapse in the set
            // and fail the count.
            keys.add(sent.msg.substring(0, sent.msg.indexOf(" = ")));
        }
        assertEquals(500, keys.size());
    }

    @Test
    public void sendsNothingShorter() {
        ImproveUsActivity form = Robolectric.setupActivity(ImproveUsActivity.class);
        assertEquals(0, send(form, "ok").size());
        assertEquals("", ((EditText) form.findViewById(R.id.inputFeats)).getText().toString());
    }
}
