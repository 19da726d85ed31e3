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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImproveUsActivityTest {

    private static List<ShadowLog.LogItem> send(ImproveUsActivity form, String text) {
        ((EditText) form.findViewById(R.id.inputFeats)).setText(text);
        StandIn.withText(form.getWindow().getDecorView(), "Send").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Firebase");
    }

    @Test
    public void sendsThreeOrMoreCharactersUnderAMessageKeyAndThanks() {
        ImproveUsActivity form = Robolectric.setupActivity(ImproveUsActivity.class);
        List<ShadowLog.LogItem> sent = send(form, "More shoes");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).msg, sent.get(0).msg.matches("set .*/msg_\\d+ = More shoes"));
        assertEquals("", ((EditText) form.findViewById(R.id.inputFeats)).getText().toString());
        assertNotNull(StandIn.withText(form.getWindow().getDecorView(), "Thank you for your input!"));
    }

    @Test
    public void sendsNothingShorter() {
        ImproveUsActivity form = Robolectric.setupActivity(ImproveUsActivity.class);
        assertEquals(0, send(form, "ok").size());
        assertEquals("", ((EditText) form.findViewById(R.id.inputFeats)).getText().toString());
    }
}
