/*
 * Turns each deep link the activity receives, at launch or by onNewIntent, into a page url through
 * Normal.getUrlFromScheme and opens it with ShowPage, which also handles back presses; onCreate
 * first points ShowPage's static fields at this activity.
 */
package raldenix.ling.com.raldenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {
    private long tipsTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the page WebViews belong to this activity
        ShowPage.ma=this;
        // Statics outlive the activity, so pages and page type left by an earlier instance are
        // cleared.
        ShowPage.showPages=null;
        ShowPage.pageTypeNow=null;
        openLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLink(intent);
    }

    private void openLink(Intent intent){
        ShowPage.openUrlAll(Normal.getUrlFromScheme(intent.getDataString(),1));
    }

    @Override
    public void onBackPressed() {
        ShowPage.close();
    }

    public void showTips(){
        // Exits only on a second call within 2000 ms; tipsTime starts at 0, so the first call
        // always shows the toast.
        if(System.currentTimeMillis()-tipsTime<2000){
            finish();
        }else{
            tipsTime=System.currentTimeMillis();
            Toast.makeText(this,R.string.tips,Toast.LENGTH_SHORT).show();
        }
    }
}
