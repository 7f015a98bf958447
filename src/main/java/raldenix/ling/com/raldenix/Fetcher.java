package raldenix.ling.com.raldenix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the download on its own thread; content stays null until the whole body has been read, and
 * stays null for good if any step throws.
 */
public class Fetcher extends Thread {
    public String content=null;
    private String url=null;

    public void setUrl(String url){
        this.url=url;
    }

    // Sends the url as a browser would: what may not stand in a url (spaces, non-ASCII) goes out percent-encoded
    // as UTF-8, while the % escapes already in it stay
    private static String toBrowserUrl(String url){
        Matcher m=Pattern.compile("[^\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+").matcher(url);
        StringBuffer sb=new StringBuffer();
        while(m.find()){
            // A space must go out as %20, not +, because a + in a path or query is read as a
            // literal plus.
            m.appendReplacement(sb,Normal.urlencode(m.group()).replace("+","%20"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public void run(){
        try{
            InputStream in=new URL(toBrowserUrl(url)).openStream();
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            byte[] buf=new byte[8192];
            for(int n;(n=in.read(buf))>0;){
                out.write(buf,0,n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            content=out.toString("utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
