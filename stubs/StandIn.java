// Stand-in for the portal (http://www.portal.example) and the fastsee service (https://service.example/fastsee/...),
// which can't be reached here. Each page is computed from its request: its host, its path and each decoded query
// parameter. Run from the project folder as its own process, as root: java stubs/StandIn.java (127.0.0.1:80 and :443).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {

    public static void main(String[] args) throws Exception{
        char[] pass="changeit".toCharArray();
        KeyStore ks=KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/keystore.p12"),pass);
        KeyManagerFactory kmf=KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks,pass);
        SSLContext ssl=SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(),null,null);
        HttpsServer https=HttpsServer.create(new InetSocketAddress("127.0.0.1",443),0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for(HttpServer s:new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1",80),0),https}){
            s.createContext("/",StandIn::page);
            s.start();
        }
    }

    static void page(HttpExchange ex) throws IOException{
        URI uri=ex.getRequestURI();
        StringBuilder html=new StringBuilder("<html><body>\n<h1>"+ex.getRequestHeaders().getFirst("Host")+uri.getPath()+"</h1>\n");
        if(uri.getRawQuery()!=null){
            for(String param:uri.getRawQuery().split("&")){
                String[] kv=param.split("=",2);
                html.append("<p>"+decode(kv[0])+"="+(kv.length>1?decode(kv[1]):"")+"</p>\n");
            }
        }
        byte[] body=html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type","text/html; charset=utf-8");
        ex.sendResponseHeaders(200,body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String decode(String s){
        return URLDecoder.decode(s,StandardCharsets.UTF_8);
    }
}
