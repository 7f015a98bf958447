/*
 * Checks how Normal.getUrlFromScheme maps deep links to the search or show service urls, and that
 * ShowPage.getPageType names the page by its php file.
 */
package raldenix.ling.com.raldenix;

import org.junit.Test;

import static org.junit.Assert.*;

public class NormalTest {
    static final String S="https://service.example/fastsee/s.php?kw=";
    static final String SHOW="https://service.example/fastsee/show.php?url=";

    @Test
    public void addressLinksGoToShowAndKeywordsToSearch(){
        assertEquals(SHOW+"http%3A%2F%2Fwww.abc.com%2Fx&spurl=&isapp=1",Normal.getUrlFromScheme("dbq://www.abc.com/x",1));
        // A link that already has a scheme keeps it; a bare host gets http.
        assertEquals(SHOW+"https%3A%2F%2Fabc.cn&spurl=&isapp=1",Normal.getUrlFromScheme("znn://https://abc.cn",1));
        assertEquals(S+"chocolate&isapp=1",Normal.getUrlFromScheme("dbq://chocolate",1));
        // site:abc.com contains a dot yet still goes to search.
        assertEquals(S+"site%3Aabc.com&isapp=1",Normal.getUrlFromScheme("znn://site:abc.com",1));
    }

    @Test
    public void jumpLinksCarryTheirSpurlWithAScheme(){
        assertEquals(SHOW+"http%3A%2F%2Fwww.abc.com&spurl=http%3A%2F%2Fsp.com&isapp=1",
                Normal.getUrlFromScheme("dabaiqun://jump?url=www.abc.com&spurl=sp.com",1));
        // An spurl that is already encoded with https is decoded, keeps https and is encoded once
        // again.
        assertEquals(SHOW+"http%3A%2F%2Fwww.abc.com&spurl=https%3A%2F%2Fsp.com&isapp=1",
                Normal.getUrlFromScheme("dbq://jump?url=www.abc.com&spurl=https%3A%2F%2Fsp.com",1));
    }

    @Test
    public void pageTypeComesFromThePhpPage(){
        assertEquals("showpage",ShowPage.getPageType("https://service.example/fastsee/showpage.php?x=1"));
        assertEquals("show",ShowPage.getPageType("https://service.example/fastsee/show.php?x=1"));
        // Only the path counts: show appearing in the query does not make this a show page.
        assertEquals("index",ShowPage.getPageType("https://service.example/fastsee/s.php?kw=show"));
    }
}
