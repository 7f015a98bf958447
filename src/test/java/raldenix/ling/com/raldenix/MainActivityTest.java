/*
 * Drives MainActivity under Robolectric through deep links, new intents, taps on links in the
 * shown WebView, back presses and the JavaScript hooks. Each test checks the current page type,
 * which page's WebView is attached to the content view, and what was last loaded into it through
 * loadDataWithBaseURL. start, shownView and shown come from Start.
 */
package raldenix.ling.com.raldenix;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static raldenix.ling.com.raldenix.Start.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SHOW="https://service.example/fastsee/show.php?url=http%3A%2F%2Fwww.abc.com%2Fx&spurl=&isapp=1";
    static final String SHOWPAGE="https://service.example/fastsee/showpage.php?url=http%3A%2F%2Fwww.abc.com%2Fp";

    /**
     * Passes the url to the shown view's WebViewClient as a tapped link would and requires it to
     * be intercepted (true) rather than loaded by the WebView.
     */
    static void tap(MainActivity ma,String url){
        WebView view=shownView(ma);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,url));
    }

    /**
     * The last loaded data doubles as the failure message, so a missing text prints the whole
     * page.
     */
    static void assertShown(MainActivity ma,String pageType,String... texts){
        assertEquals(pageType,ShowPage.pageTypeNow);
        assertSame(ShowPage.getShowPage(pageType).webView,shownView(ma));
        for(String text:texts)assertTrue(shown(ma).data,shown(ma).data.contains(text));
    }

    @Test
    public void startShowsHomeWithoutALinkOrWithAnEmptyOne(){
        // A missing link and a scheme with nothing after it must both fall back to home.
        for(String link:new String[]{null,"dbq://"}){
            MainActivity ma=start(link).get();
            assertShown(ma,"index","<h1>www.portal.example/</h1>","isapp=0");
            assertEquals(ShowPage.homeUrl,shown(ma).baseUrl);
        }
    }

    @Test
    public void addressLinkShowsTheShowPage(){
        MainActivity ma=start("dbq://www.abc.com/x").get();
        assertShown(ma,"show","service.example/fastsee/show.php","url=http://www.abc.com/x");
        // The base url carries the service url encoded in work_url, so links on the page resolve
        // against the address host.
        assertEquals("http://www.abc.com?work_url="+Normal.urlencode(SHOW),shown(ma).baseUrl);
    }

    @Test
    public void keywordLinksSearchWithTheKeywordSentEncoded(){
        // %20%26%23 decodes to a space, & and #, which must reach the search whole rather than
        // splitting the query or starting a fragment; the second link is UTF-8 percent-encoded.
        assertShown(start("dbq://hello%20%26%23world").get(),"index","service.example/fastsee/s.php","kw=hello &#world");
        assertShown(start("dbq://%E4%BD%A0%E5%A5%BD").get(),"index","kw=你好");
    }

    @Test
    public void jumpLinkShowsTheShowPageWithItsSpurl(){
        assertShown(start("dabaiqun://jump?url=www.abc.com&spurl=sp.com").get(),"show","url=http://www.abc.com","spurl=http://sp.com");
        // %25 must arrive as a single %, so the path is decoded once only.
        assertShown(start("dbq://jump?url=www.abc.com/100%25&spurl=sp.com").get(),"show","url=http://www.abc.com/100%");
    }

    @Test
    public void linkArrivingWhileRunningOpensInTheRunningApp(){
        ActivityController<MainActivity> controller=start(null);
        // The link goes to onNewIntent of the running activity, not a new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,Uri.parse("znn://www.abc.com/x")));
        assertShown(controller.get(),"show","url=http://www.abc.com/x");
    }

    @Test
    public void tappedLinkOpensInTheViewOfItsPageTypeAndTheShownUrlIsIgnored(){
        MainActivity ma=start(null).get();
        // Tapping the url already shown must start no new fetch, so the same Fetcher object must
        // still be there afterwards.
        Fetcher homeFetch=ShowPage.getShowPage("index").f;
        tap(ma,ShowPage.homeUrl);
        assertSame(homeFetch,ShowPage.getShowPage("index").f);
        tap(ma,SHOWPAGE);
        assertShown(ma,"showpage","service.example/fastsee/showpage.php","url=http://www.abc.com/p");
    }

    @Test
    public void closebackLinkClosesThePageAsBackDoes(){
        MainActivity ma=start("dbq://www.abc.com/x").get();
        tap(ma,SHOWPAGE);
        // A #closeback fragment acts as back: showpage closes and show returns.
        tap(ma,"http://www.abc.com/#closeback");
        assertShown(ma,"show","url=http://www.abc.com/x");
        ma.onBackPressed();
        assertShown(ma,"index");
    }

    @Test
    public void backGoesDownThePagesThenHomeThenLeavesOnASecondPress(){
        MainActivity ma=start("dbq://hello").get();
        tap(ma,SHOW);
        tap(ma,SHOWPAGE);
        ma.onBackPressed();
        assertShown(ma,"show","url=http://www.abc.com/x");
        // A closed page's WebView is emptied by loading empty data.
        assertEquals("",shadowOf(ShowPage.getShowPage("showpage").webView).getLastLoadDataWithBaseURL().data);
        ma.onBackPressed();
        assertShown(ma,"index","kw=hello");
        ma.onBackPressed();
        assertShown(ma,"index","<h1>www.portal.example/</h1>");
        // Back from home only warns with the tips toast; the next press within 2000 ms finishes.
        ma.onBackPressed();
        assertEquals(ma.getString(R.string.tips),ShadowToast.getTextOfLatestToast());
        assertFalse(ma.isFinishing());
        ma.onBackPressed();
        assertTrue(ma.isFinishing());
    }

    @Test
    public void alertIsLoggedAndConfirmed(){
        WebView view=shownView(start(null).get());
        boolean[] confirmed={false};
        // The listener records whether the alert was confirmed (true) or cancelled.
        JsResult result=new JsResult(r->confirmed[0]=r.getResult());
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view,ShowPage.homeUrl,"hello alert",result));
        assertTrue(confirmed[0]);
        assertEquals("hello alert",ShadowLog.getLogsForTag("WebViewDemo").get(0).msg);
    }

    @Test
    public void clickOnAndroidCallsThePagesWave() throws Exception{
        WebView view=shownView(start(null).get());
        ShowPage.DemoJavaScriptInterface demo=(ShowPage.DemoJavaScriptInterface)shadowOf(view).getJavascriptInterface("demo");
        assertTrue(demo.getClass().getMethod("clickOnAndroid").isAnnotationPresent(JavascriptInterface.class));
        demo.clickOnAndroid();
        // The interface call reaches the view through the main looper, so the looper is idled
        // before the load is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:wave()",shadowOf(view).getLastLoadedUrl());
    }
}
