/*
 * Tests HmInputHelper's input channel: sending gives -1 until a remote version is set and a
 * channel labelled SDP_ATTRIBUTE_NAME is taken, and gives 0 once it is. Deleting the channel makes
 * sending give -1 again.
 */
package org.webrtc.haima;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.hmwebrtc.DataChannel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmInputHelperTest {

    @Test
    public void inputGoesOutOnTheInputChannelOnceItIsMade() {
        HmInputHelper helper = new HmInputHelper();
        byte[] key = {1, 2, 3};
        assertEquals(-1, helper.sendToRemoteInput(null, 1, key));
        assertFalse("no channel without the remote version", helper.newInputchannel(null));

        helper.setRemoteVersion(null, "2");
        assertTrue(helper.newInputchannel(null));
        DataChannel other = new DataChannel("chat");
        // A channel with another label is not taken as the input channel.
        helper.tryCreateInputChannel(null, other);
        assertFalse(helper.isValidInputChannel());
        DataChannel input = new DataChannel(HmInputHelper.SDP_ATTRIBUTE_NAME);
        helper.tryCreateInputChannel(null, input);
        assertTrue(helper.isValidInputChannel());
        assertEquals(0, helper.sendToRemoteInput(null, 2, key));
        // input.sent records the bytes written, so the key must go out unchanged.
        assertArrayEquals(key, input.sent.get(0));
        assertEquals("2", helper.getInputValidVersion(null));
    }

    @Test
    public void aNewChannelReplacingAnOldOneKeepsTheRemoteVersion() {
        HmInputHelper helper = new HmInputHelper();
        helper.setRemoteVersion(null, "2");
        // Calling newInputchannel a second time keeps the remote version, so it still returns
        // true.
        helper.newInputchannel(null);
        assertTrue(helper.newInputchannel(null));
        DataChannel input = new DataChannel(HmInputHelper.SDP_ATTRIBUTE_NAME);
        helper.tryCreateInputChannel(null, input);
        assertEquals(0, helper.sendToRemoteInput(null, 1, new byte[]{9}));
        helper.deleteInputchannel(null);
        assertEquals(-1, helper.sendToRemoteInput(null, 1, new byte[]{9}));
    }
}
