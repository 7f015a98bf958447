/*
 * Keeps one WebView per page type and switches the activity's content view among them. openUrlAll
 * picks a type from the url ("show", "showpage" or "index"). A url containing "#closeback" goes to
 * close. Any other url is fetched on a Fetcher that openUrl joins, and the html is loaded into
 * that type's WebView under a computed base url. Static fields hold the shared navigation state:
 * the instance map, the current type, the last url, and isDirect. Links clicked inside a page come
 * back through openUrlAll.
 */
package raldenix.ling.com.raldenix;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowPage {
    private static final String LOG_TAG = "WebViewDemo";
    /**
     * Created on first use in getShowPage and keyed by page type.
     */
    public static HashMap<String,ShowPage> showPages=null;
    /**
     * Must be assigned before getWebView or changePage runs, since both use it.
     */
    public static MainActivity ma=null;
    public Fetcher f=null;
    public WebView webView=null;
    /**
     * Compared with homeUrl in close and skipped by the link handler when clicked again.
     */
    public static String lastUrl=null;

    /**
     * True only while openUrlAll runs, so the WebViewClient lets loads during that time proceed.
     */
    public static boolean isDirect=false;

    public static void changePage(String pageType){
        // Nothing happens when the type is unchanged, so the current view is not set again.
        if(pageTypeNow==null||!pageTypeNow.equals(pageType)){
            ShowPage showPage = ShowPage.getShowPage(pageType);
            pageTypeNow = pageType;
            ma.setContentView(showPage.getWebView());
        }
    }
    /**
     * Steps back from showpage to show to index; on index it shows tips when the last url was
     * home, otherwise it opens home. It expects pageTypeNow to be set by an earlier changePage.
     */
    public static void close(){
        System.out.println("close123");

        if(pageTypeNow.equals("showpage")){
            // Blanks the showpage view before leaving it.
            ShowPage.getShowPage("showpage").getWebView().loadDataWithBaseURL("","","text/html","utf-8","");
            System.out.println(">>change for showpage to show");
            changePage("show");
        }else if(pageTypeNow.equals("show")){
            System.out.println(">>change for show to indx");
            changePage("index");
        }else{
            System.out.println(lastUrl);
            if(isHome(lastUrl))
                ma.showTips();
            else
                openUrlAll(null);
        }
    }
    public static boolean isHome(String url){
        return(homeUrl.equals(url));
    }
    public static void openUrlAll(String url){
        if(url==null)url=homeUrl;
        lastUrl=url;
        isDirect=true;
        String pageType=getPageType(url);
        System.out.println("pagetyype="+pageType);
        System.out.println("pagetyypeNow="+pageTypeNow);
        ShowPage showPage=ShowPage.getShowPage(pageType);
        System.out.println("myurl="+url);
        // The page instance is already created above even when this branch closes instead of
        // loading.
        ArrayList<String> m=Normal.matchOne("#closeback",url);
        System.out.println("myurl="+url);
        System.out.println("myurl_match_close="+m);
        if(m!=null){
            close();
        }else{
            showPage.openUrl(url);
        }
        isDirect=false;
    }
    public static ShowPage getShowPage(String name){
        if(showPages==null){
            showPages=new HashMap<String, ShowPage>();
        }

        ShowPage showPage=showPages.get(name);
        if(showPage==null){
            showPage=new ShowPage();
            showPage.name=name;
            showPages.put(name,showPage);
        }
        return(showPage);
    }
    /**
     * The alternation tries "showpage" first, so ".../showpage.php" gives "showpage" rather than
     * "show"; the home url matches neither and gives "index".
     */
    public static String getPageType(String url){
        ArrayList<String> m=Normal.matchOne("(showpage|show).php",url);
        if(m!=null){
            return(m.get(1));
        }else{
            return("index");
        }
    }

    private String name;
    public static String pageTypeNow=null;
    public static String homeUrl="http://www.portal.example?isapp=0";
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebView getWebView(){
        if(webView==null){

            webView=new WebView(ma);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            final int version= Build.VERSION.SDK_INT;
            System.out.println("mymyversion="+version);
            webView.getSettings().setUserAgentString("Android Raldenix");
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Third-party cookies can only be set from Lollipop on.
            if (version >= Build.VERSION_CODES.LOLLIPOP) cookieManager.setAcceptThirdPartyCookies(webView, true);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.addJavascriptInterface(new DemoJavaScriptInterface(),"demo");

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    boolean flag=true;

                    ArrayList<String> m = Normal.matchOne("show.php|showpage.php", url);

                    System.out.println("openUrl_start="+url);
                    if(isDirect)
                    {
                        System.out.println("openUrl_is_direct");
                        flag=false;
                    } else if(lastUrl!=null&&lastUrl.equals(url)){
                        System.out.println("openUrl_this1="+url);
                    } else{
                        System.out.println("openUrl_this2="+url);
                        ShowPage.openUrlAll(url);
                    }

                    return(flag);
                }
            });
        }
        return webView;
    }

    final class MyWebChromeClient extends WebChromeClient{

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(LOG_TAG, message);
            result.confirm();
            return true;
        }
    }
    /**
     * Bound to the looper of the thread that constructs this instance; bridge calls arrive on
     * another thread, so the page script is run through this handler.
     */
    private Handler mHandler = new Handler();

    final class DemoJavaScriptInterface {

        DemoJavaScriptInterface() {
        }

        @JavascriptInterface
        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:wave()");
                }
            });
        }
    }

    public Fetcher getFetcher(){
        // Each call creates a new Fetcher and replaces f.
        f=new Fetcher();
        return f;
    }
    public void openUrl(String url){
        Fetcher f=getFetcher();
        f.setUrl(url);
        f.start();

        try {
            // Blocks the calling thread until the fetch finishes, after which f.content is read.
            f.join();
        }catch (Exception e){
            e.printStackTrace();
        }
        String content=f.content;
        HashMap<String,String> params = null;
        try{
            params=Normal.getParamsForUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
        String ori_url=url;
        if(params!=null&&params.size()>0){
            // Use the origin of the wrapped "url" parameter as the base, carrying the full request url along;
            // wrapped urls that are not http or https keep the request url as the base
            ArrayList<String> arr=Normal.matchOne("^((http://|https://)[^/\\?]+)(\\?|/|$)[\\s\\S]*?$",params.get("url"));
            if(arr!=null){
                ori_url=arr.get(1);
                ori_url+="?work_url="+Normal.urlencode(url);
            }
        }
        System.out.println("ori_url="+ori_url);

        System.out.println("content="+content);
        System.out.println("mymytype="+name);
        // Relative links in the fetched html resolve against ori_url; the page is then shown
        // through changePage.
        getWebView().loadDataWithBaseURL(ori_url, content, "text/html", "utf-8", "");
        ShowPage.changePage(name);
    }
}
