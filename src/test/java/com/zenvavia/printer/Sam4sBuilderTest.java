/*
 * Checks that a builder given the text "Hi" and a no-feed cut holds exactly the expected command
 * bytes in mCommandData, in the order they were added.
 */
package com.zenvavia.printer;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class Sam4sBuilderTest {

    @Test
    public void textAndCutMakeTheEscPosStream() throws Exception {
        Sam4sBuilder b = new Sam4sBuilder("model", Sam4sBuilder.LANG_EN);
        b.addText("Hi");
        b.addCut(Sam4sBuilder.CUT_NO_FEED);
        assertArrayEquals(new byte[] {
                0x1b, 0x52, 0x00, 0x00,
                0x00, 'H', 'i', 0x00,
                0x1d, 0x56, 0x31, 0x00}, b.mCommandData.toByteArray());
    }
}
