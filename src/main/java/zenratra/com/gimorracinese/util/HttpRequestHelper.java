package zenratra.com.gimorracinese.util;

import android.os.AsyncTask;

import java.net.URL;

import zenratra.com.gimorracinese.contract.IHttpRequestHelper;

/**
 * Fetches a URL's body off the UI thread and hands it, or the exception, to webPageResult on the
 * UI thread.
 */
public class HttpRequestHelper extends AsyncTask<String, Void, String> {
	private final IHttpRequestHelper listener;
	private final int key;
	private Exception errore;

	public HttpRequestHelper(IHttpRequestHelper listener, int key) {
		this.listener=listener;
		this.key=key;
	}

	@Override
	protected String doInBackground(String... url) {
		try {
			return FileHelper.leggiBody(new URL(url[0]).openStream());
		}
		catch (Exception e) {
			errore=e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.webPageResult(key, errore!=null, errore, result);
	}
}
