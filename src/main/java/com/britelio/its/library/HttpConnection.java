package com.britelio.its.library;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Posts the given pairs as a UTF-8 form to the url when built, and keeps the answer and the cookie
 * the server set.
 */
public class HttpConnection {
	private JSONObject jsonObject;
	private Cookie cookie;

	public HttpConnection(String url, List<NameValuePair> pairs) {
		CookieStore cookieStore = new BasicCookieStore();
		// try-with-resources closes the client when the block ends, so the body has to be read
		// inside it.
		try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// The cookie is kept before the body is parsed. An HTML answer still leaves its cookie
			// when the JSONException is thrown.
			List<Cookie> cookies = cookieStore.getCookies();
			if (!cookies.isEmpty()) {
				// Only the first cookie is kept.
				cookie = cookies.get(0);
			}
			jsonObject = new JSONObject(body);
		} catch (JSONException e) {
			// The pages answer HTML: only their cookie is wanted.
		} catch (Exception e) {
			// Every other failure happens before the cookie is read, so both fields stay null.
			e.printStackTrace();
		}
	}

	/**
	 * The answer as JSON, or null when the request failed or the answer was not a JSON object.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	/**
	 * The first cookie the server set, or null.
	 */
	public Cookie getCookie() {
		return cookie;
	}
}
