/*
 * Wraps outgoing HTTP calls behind per-call listener interfaces. Form posts, file uploads and GETs
 * each build a fresh AsyncHttpClient and hand the body back as a String, while JSON posts and gets
 * go through one static Volley queue and hand back a JSONObject. Every callback checks for a null
 * listener, so a caller may pass none. The instance holds only the Context from the constructor,
 * which the async client and the queue both need, and two static helpers turn a string map into a
 * JSON string or RequestParams for these calls.
 */
package com.android.quickrun.util;

import com.android.quickrun.consts.Urls;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.kp.security.Encryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtil {

	/**
	 * Context used by every request method; the static queue is built from its application context
	 * rather than from it directly.
	 */
	Context context;
	/**
	 * Created lazily by requestQueue() and then shared by all instances, so it outlives any single
	 * Context.
	 */
	private static RequestQueue requestQueue;

	public HttpRequestUtil(Context context) {
		this.context = context;
	}

	/** One request queue, with its dispatcher threads, for all JSON calls of the process. */
	private static RequestQueue requestQueue(Context context) {
		if (requestQueue == null) {
			// The application context is used so the long-lived static queue does not keep a
			// reference to whatever Context was passed to the constructor.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * Builds a queryOrderList command for page 1 of the current user's orders with status "1",
	 * sends it as a GET and reads the reply synchronously with HttpURLConnection. It blocks while
	 * connecting and reading, so it has to run off the UI thread. The parsed reply is only logged,
	 * and nothing is returned.
	 */
	public void queryPendingOrders() {
		String url = null;
		JSONObject json = new JSONObject();// 存放请求之后的返回值
		JSONObject request = new JSONObject();// 请求的参数
		try {
			request.put("cmd", "queryOrderList");
			request.put("uuid", "abcdfghijk0123456789");
			request.put("pageNo", "1");

			// Nested params object: userId is read through Utils.obtainData with the keys shown,
			// and orderStatus is sent as the string "1", not a number.
			JSONObject params = new JSONObject();
			params.put("userId",
					Utils.obtainData(context, "userId", null, "account"));
			params.put("orderStatus", "1");
			request.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The whole JSON text is URL-encoded as UTF-8 and appended to the prefix, so the
			// request travels entirely in the URL; for example {"cmd":"queryOrderList"... becomes
			// %7B%22cmd%22%3A%22queryOrderList%22... after Urls.QUERYORDERLIST.
			url = Urls.QUERYORDERLIST
					+ URLEncoder.encode(request.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection urlConnection = null;

		try {
			urlConnection = (HttpURLConnection) u.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Five seconds applies only to establishing the connection; no read timeout is set here.
		urlConnection.setConnectTimeout(5 * 1000);
		try {
			urlConnection.setRequestMethod("GET");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		try {
			// getResponseCode() sends the request and waits for the status line. Its value is not
			// used, and for error statuses getInputStream() throws IOException, which ends in the
			// outer catch.
			urlConnection.getResponseCode();

			InputStream inStream = urlConnection.getInputStream();

			// InputStreamReader without a charset decodes with the platform default, which is
			// UTF-8 on Android.
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inStream));
			String line = null;
			StringBuilder sb = new StringBuilder();
			try {
				while ((line = bufferedReader.readLine()) != null) {
					// readLine strips line terminators, so each line is rejoined with "\n"; JSON
					// parsing ignores that extra whitespace.
					sb.append(line + "\n");
				}

				try {
					json = new JSONObject(sb.toString());
					Log.d("rtrtrtrtrtrt", json.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closing in finally releases the stream whether reading succeeded or threw.
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * http请求post方式，返回content为String类型
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 */
	public void httpPost(String url, RequestParams params,
			final OnRequestListener listener) {
		// A new client per call means the library's default timeouts apply here, not the 100000 ms
		// that post() sets.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					// new String(bytes) uses the platform default charset, and a null body is
					// passed on as null rather than as an empty string.
					response = new String(responseBody);
				}
				if (listener != null) {
					listener.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				if (listener != null) {
					// On failure the listener still gets the status code and any body the server
					// sent, along with the Throwable.
					listener.onFailure(statusCode, response, error);
				}
			}
		});
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param params
	 * @param listener
	 */
	public void httpPostWithFile(String url, RequestParams params,
			final OnRequestWithProgressListener listener) {
		// Same flow as httpPost, but the handler also forwards upload progress to the listener.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				if (listener != null) {
					listener.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				if (listener != null) {
					listener.onFailure(statusCode, response, error);
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (listener != null) {
					listener.onProgress(bytesWritten, totalSize);
				}
			};
		});
	}

	/**
	 * http请求post方式,返回content为JSONObject类型
	 * 
	 * @param url
	 * @param jsonRequest
	 * @param listener
	 */
	public void postJson(String url, JSONObject jsonRequest,
			final OnRequestObjectListener listener) {
		// Volley writes jsonRequest as the POST body and parses the reply into a JSONObject; both
		// callbacks are delivered on the main thread.
		RequestQueue mRequestQueue = requestQueue(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, jsonRequest,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (listener != null) {
							listener.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (listener != null) {
							// The listener takes a Throwable, so the VolleyError arrives upcast,
							// and its networkResponse is reachable only after casting back.
							listener.onErrorResponse(error);
						}
					}
				});

		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * http请求post方式，参数加密后发送，返回content为String类型
	 * 
	 * @param url
	 * @param param
	 * @param listener
	 */
	public void post(String url, String param, final OnRequestListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		// This is the only AsyncHttpClient call here with an explicit timeout: 100000 ms, i.e. 100
		// seconds.
		client.setTimeout(100000);
		RequestParams params = new RequestParams();
		try {
			// The whole param string is passed through Encryption.encrypt and sent as the single
			// form field "param". If that throws, the trace is printed and the post still goes out
			// without the field.
			params.put("param", Encryption.encrypt(param));
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					try {
						// Unlike the other handlers, this one decodes the body explicitly as
						// UTF-8.
						response = new String(responseBody, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.d("接口名", "接口名" + response);
					try {
						new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				if (listener != null) {
					listener.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				if (listener != null) {
					listener.onFailure(statusCode, response, error);
				}
			}
		});
	}

	/**
	 * http请求get方式,返回content为String类型
	 * 
	 * @param url
	 * @param listener
	 */
	public void httpGet(String url, final OnRequestListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				if (listener != null) {
					listener.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String response = null;
				if (responseBody != null) {
					response = new String(responseBody);
				}
				if (listener != null) {
					listener.onFailure(statusCode, response, error);
				}
			}
		});
	}

	/**
	 * http请求get方式,返回content为JSONObject类型
	 * 
	 * @param url
	 * @param jsonRequest
	 * @param listener
	 */
	public void get(String url, JSONObject jsonRequest,
			final OnRequestObjectListener listener) {
		// Identical to postJson except that it uses Request.Method.GET; both share the same static
		// queue.
		RequestQueue mRequestQueue = requestQueue(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, jsonRequest,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (listener != null) {
							listener.onResponse(response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (listener != null) {
							listener.onErrorResponse(error);
						}
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * 将Map型转为JSON字符串
	 */
	public static String changeMap2Json(Map<String, String> data) {
		// Key order follows the map's iterator, and each value is stored as a string, so {a=1}
		// gives {"a":"1"}. A null map throws NullPointerException at keySet().
		Set<String> set = data.keySet();
		Iterator<String> iter = set.iterator();
		JSONObject jsonObject = new JSONObject();
		try {
			while (iter.hasNext()) {
				String name = iter.next();
				jsonObject.put(name, data.get(name));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 将Map型转为请求参数型
	 * 
	 * @param data
	 * @return
	 */
	public static RequestParams changeMap2RequestParams(
			Map<String, String> data) {
		// Same walk as changeMap2Json, but each entry becomes a plain string form field in
		// RequestParams.
		Set<String> set = data.keySet();
		Iterator<String> iter = set.iterator();
		RequestParams requestParams = new RequestParams();
		while (iter.hasNext()) {
			String name = iter.next();
			requestParams.put(name, data.get(name));
		}

		return requestParams;
	}

	/**
	 * 回调接口
	 */
	public interface OnRequestListener {

		/**
		 * 返回服务器数据
		 * 
		 * @param statusCode
		 *            HTTP response status code
		 * @param content
		 *            响应内容
		 */
		public void onSuccess(int statusCode, String content);

		/**
		 * 当出现错误时调用
		 * 
		 * @param error
		 */
		public void onFailure(int statusCode, String content, Throwable error);
	}

	/**
	 * Adds upload progress to OnRequestListener; within this class, only httpPostWithFile calls
	 * onProgress.
	 */
	public interface OnRequestWithProgressListener extends OnRequestListener {

		/**
		 * 文件上传进度
		 * 
		 * @param bytesWritten
		 * @param totalSize
		 */
		public void onProgress(long bytesWritten, long totalSize);

	}

	/**
	 * Callback pair for the Volley-backed postJson and get; errors arrive typed as Throwable
	 * rather than VolleyError.
	 */
	public interface OnRequestObjectListener {

		public void onResponse(JSONObject response);

		public void onErrorResponse(Throwable error);
	}


}
