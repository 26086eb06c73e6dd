/*
 * Checks the ad query string: it always starts with ?mobile=true, and each custom attribute is
 * appended as &custom.key=value.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediastreamPlayerConfigTest {

    @Test
    public void adQueryStringStartsMobileAndKeepsEveryAttributeInOrder() {
        MediastreamPlayerConfig config = new MediastreamPlayerConfig();
        assertEquals("?mobile=true", config.getAdQueryString());

        config.addAdCustomAttribute("a", "1");
        config.addAdCustomAttribute("b", "2");
        // A repeated key adds a new pair at the end and leaves the first one in place.
        config.addAdCustomAttribute("a", "3");
        assertEquals("?mobile=true&custom.a=1&custom.b=2&custom.a=3", config.getAdQueryString());
    }
}
