/*
 * HttpRequestHelper reports here; err is true exactly when ex is non-null.
 */
package zenratra.com.gimorracinese.contract;

public interface IHttpRequestHelper {
	void webPageResult(int keyReq, boolean err, Exception ex, String result);
}
