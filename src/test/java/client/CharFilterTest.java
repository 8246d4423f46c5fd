package client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What the chat box lets through of typed or pasted text. */
public class CharFilterTest {

    @Test
    public void controlCharactersDeleteAndTheFormattingSignAreDropped() {
        assertEquals("hello world~\u00e9\u4e2d", CharFilter.filterAllowedCharacters(
                "he\u00a7llo\n wor\u007fld\t~\u00e9\u4e2d\u0000"));
    }
}
