/*
 * Sends one HTTP request per call through a new AndroidHttpClient named after the app package, and
 * closes the client afterwards. Both methods build the URL as the base plus "?auth=" and the
 * token, then "&key=value" for each parameter. Values are URL-encoded as UTF-8, and keys are
 * appended as given. Both set 5-second connect and socket timeouts, and wrap any failure in a
 * RuntimeException.
 */
package custom;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * Returns the body only on status 200, read as UTF-8 unless the response names a charset. Any
	 * other status gives an empty string; a request that fails throws.
	 */
	public static String httpGet(Context context, String URL, Map<String, String> params, String sha1) {
		String response = new String();
		AndroidHttpClient httpClient = null;
		try {
			httpClient = AndroidHttpClient.newInstance(context.getPackageName());

			StringBuffer urlBuffer = new StringBuffer(URL);

			urlBuffer.append("?").append("auth").append("=").append("AUTH_TOKEN_PLACEHOLDER");

			if (params != null) {
				for (String key : params.keySet()) {
					// Parameters follow the map's iteration order. For example, {"q": "a b"}
					// appends "&q=a+b", because URLEncoder encodes a space as "+".
					urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
				}
			}

			HttpGet req = new HttpGet(urlBuffer.toString());

			// 5000 ms is the limit for connecting and for each wait on socket data.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
			HttpResponse httpResponse = httpClient.execute(req);

			// get response
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if (statusCode == 200) {
				HttpEntity entity = httpResponse.getEntity();
				response = EntityUtils.toString(entity, "UTF-8");
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Close errors are ignored so they cannot hide the result or the exception already
			// being thrown.
			if (httpClient != null) {
				try {
					httpClient.close();
				} catch (Exception e1) {
				}
			}
		}

		return response;
	}

	/**
	 * Sends the post string as raw application/octet-stream bytes. A request that fails or gets
	 * any status but 200 throws.
	 */
	public static void httpPost(Context context, String URL, Map<String, String> params, String post) {

		AndroidHttpClient httpClient = null;
		// Starts at 0 and is set only once a response arrives.
		int statusCode = 0;

		try {
			httpClient = AndroidHttpClient.newInstance(context.getPackageName());
			StringBuffer urlBuffer = new StringBuffer(URL);

			urlBuffer.append("?").append("auth").append("=").append("AUTH_TOKEN_PLACEHOLDER");

			if (params != null) {
				for (String key : params.keySet()) {
					urlBuffer.append("&").append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
				}
			}

			HttpPost req = new HttpPost(urlBuffer.toString());

			// Encodes with the platform default charset. A null post throws NullPointerException,
			// which is wrapped like any other failure.
			ByteArrayEntity entity = new ByteArrayEntity(post.getBytes());

			entity.setContentType("application/octet-stream");
			req.setEntity(entity);

			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);

			HttpResponse httpResponse = httpClient.execute(req);

			StatusLine statusLine = httpResponse.getStatusLine();
			statusCode = statusLine.getStatusCode();
			if (statusCode != 200) {
				// Thrown inside the try, so the catch below wraps it in a RuntimeException like
				// any other failure.
				throw new IOException("Status " + statusCode);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (httpClient != null) {
				try {
					httpClient.close();
				} catch (Exception e1) {
				}
			}
		}
	}
}
