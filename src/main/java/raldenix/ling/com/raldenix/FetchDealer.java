/*
 * Callback contract with one method taking a url string and a content string.
 */
package raldenix.ling.com.raldenix;

public interface FetchDealer {
    public void work(String burl,String content);
}
