/*
 * Static helpers that turn a custom-scheme link into a service url, build and parse query strings,
 * and wrap regular-expression matching. getUrlFromScheme checks the scheme and decodes the rest.
 * For a "jump" link it first reads the url and spurl parameters. It then routes text that looks
 * like a domain to getUrlFromOri and anything else to getSUrlFromKeyword. Pattern tests go through
 * matchOne, which gives the groups of the first match or null.
 */
package raldenix.ling.com.raldenix;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Normal {

    public static String getUrlFromScheme(String url_str,int isapp){
        String go_url=null;

        ArrayList<String> arr=matchOne("^(dabaiqun|dbq|znn)://([\\s\\S]+)$",url_str);
        if(arr!=null){
            String url_now=null;
            try{
                url_now=urldecode(arr.get(2));
            }catch (Exception e){
                e.printStackTrace();
            }
            String spurl="";
            System.out.println("get_in");
            // A "jump" link is read as a query string, and getParamsForUrl only captures keys
            // preceded by "?" or "&".
            if(matchOne("^jump",url_now)!=null){
                HashMap<String,String> params=null;

                try{
                    params=getParamsForUrl(url_now);
                }catch (Exception e){

                }

                url_now=params.get("url");
                spurl=params.get("spurl");
                if(spurl==null)spurl="";
                else if(matchOne("^http",spurl)==null){
                    spurl="http://"+spurl;
                }
            }
            Boolean not_site=true;
            // The search operators "site:" and "allintitle:" force a keyword search even when a
            // domain suffix also appears.
            if(matchOne("site:|allintitle:",url_now)!=null)not_site=false;

            // The suffix test is unanchored, so "a.company" also matches through ".com".
            if(matchOne("\\.(pw|com|cn|sexy|cc|la|tw|hk|co|uk|xyz|sex|xxx)",url_now)!=null&&not_site){
                if(matchOne("^http",url_now)==null)url_now="http://"+url_now;
                go_url=getUrlFromOri(url_now,spurl,1,isapp);
            }else{
                go_url=getSUrlFromKeyword(url_now,isapp);
            }
        }
        System.out.println("scheme go_url="+go_url);
        return go_url;
    }

    public static String getSUrlFromKeyword(String kw,int isapp){
        String re="https://service.example/fastsee/s.php";
        re=addParamWithKey("kw",urlencode(kw),re);
        re=addParamWithKey("isapp",""+isapp,re);
        return(re);
    }

    /**
     * The value is appended as given, so callers encode it first; "s.php" then kw=x gives
     * "s.php?kw=x", and a later isapp=1 gives "s.php?kw=x&isapp=1".
     */
    public static String addParamWithKey(String key,String value,String url){
        String s;
        if(url.contains("?"))
            s=url+"&";
        else
            s=url+"?";
        s+=key+"="+value;
        return(s);
    }

    public static String getUrlFromOri(String url_ori,String spurl,int type,int isapp){
        String en=urlencode(url_ori);
        String spurl_en=urlencode(spurl);
        String re="";

        // Only type 1 builds a url; any other type returns the empty string.
        if(type==1){
            re="https://service.example/fastsee/show.php";
            re=addParamWithKey("url",en,re);
            re=addParamWithKey("spurl",spurl_en,re);
            re=addParamWithKey("isapp",""+isapp,re);
        }
        return re;
    }

    /**
     * Expects a query without a leading "?" and returns null when there is no "="; "a=b=c" maps a
     * to "b", a pair without "=" maps to "", and a repeated key keeps its last value.
     */
    public static Map<String, String> toMap(String url) {
        Map<String, String> map = null;
        if (url != null && url.indexOf("=") > -1) {
            map = new HashMap<String, String>();
            String[] arrTemp = url.split("&");
            for (String s : arrTemp) {
                String[] qs = s.split("=");
                map.put(qs[0], qs.length > 1 ? qs[1] : "");
            }
        }
        return map;
    }

    public static String getQueryString(String url, String name) {
        Map<String, String> map = toMap(url);
        return map == null ? null : map.get(name);
    }

    /**
     * Returns null if encoding throws; spaces become "+".
     */
    public static String urlencode(String str){
        String re=null;
        try{
            re= URLEncoder.encode(str,"utf-8");
        }catch (Exception e){}
        return re;
    }
    public static String urldecode(String str) throws Exception{
        String re=null;
        try{
            re= URLDecoder.decode(str,"utf-8");
        }catch (Exception e){re=str;};
        return re;
    }
    /**
     * Element 0 is the whole match; null when str is null or nothing matches.
     */
    public static ArrayList<String> matchOne(String pat,String str){
        ArrayList<ArrayList<String>> arrs=match(pat,str);
        return (arrs!=null&&arrs.size()>0)?arrs.get(0):null;
    }

    public static HashMap<String,String> getParamsForUrl(String url)throws Exception{
        // Each key needs a "?" or "&" before it and a non-empty value free of "&", "=" and "?", so
        // a leading "a=1" or an empty "k=" is skipped; values are decoded and a repeated key keeps
        // its last value.
        ArrayList<ArrayList<String>> arrs=match("(\\?|&)([^&=\\?]+)=([^&=\\?]+)",url);
        HashMap<String,String> map=new HashMap<String,String>();
        for(int i=0;i<arrs.size();i++){
            String k=arrs.get(i).get(2);
            String v=arrs.get(i).get(3);
            v= urldecode(v);
            map.put(k,v);
        }
        return map;
    }

    /**
     * Returns null only for a null str and an empty list when nothing matches; each inner list
     * holds groupCount()+1 entries, with null for a group that did not take part.
     */
    public static ArrayList<ArrayList<String>> match(String pat,String str){
        if(str==null){
            System.out.println("strnull!");
            return(null);
        }
        Pattern p=Pattern.compile(pat);
        if(p==null){
            System.out.println("pnull");
        }
        if(str==null){
            System.out.println("strnull");
        }
        Matcher m=p.matcher(str);
        ArrayList<ArrayList<String>> arrs=new ArrayList<ArrayList<String>>();
        while(m.find()){
            ArrayList<String> arr=new ArrayList<String>();
            for(int i=0;i<=m.groupCount();i++){
                arr.add(m.group(i));
            }
            arrs.add(arr);
        }
        return arrs;
    }
}
