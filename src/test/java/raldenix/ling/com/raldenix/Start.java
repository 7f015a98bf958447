package raldenix.ling.com.raldenix;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

// The README's start: runs MainActivity under Robolectric with the deep link -Dlink, if any, and prints what the
// screen then shows. Its name keeps it out of the tests, which use its helpers.
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static ActivityController<MainActivity> start(String link){
        // A null link gives an intent with no data, as a plain launch would.
        Intent intent=new Intent(Intent.ACTION_VIEW,link==null?null:Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class,intent).setup();
    }

    public static WebView shownView(MainActivity ma){
        // This assumes the activity puts the WebView it shows directly into the content frame as
        // its first child.
        return (WebView)((ViewGroup)ma.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static ShadowWebView.LoadDataWithBaseURL shown(MainActivity ma){
        return shadowOf(shownView(ma)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void start(){
        String link=System.getProperty("link");
        // An empty -Dlink counts as no link, so the home page is shown.
        ShadowWebView.LoadDataWithBaseURL page=shown(start(link==null||link.isEmpty()?null:link).get());
        System.out.println("\n==== page type: "+ShowPage.pageTypeNow+"\n==== base url: "+page.baseUrl+"\n==== content:\n"+page.data);
    }
}
