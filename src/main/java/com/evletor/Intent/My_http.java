/*
 * Sends form-encoded GET and POST requests to a server from Android background threads and hands
 * each response body back through the Oncallback interface on the main thread. Most request
 * methods build their URL with GetKey, which appends a per-minute MD5 key and a timestamp, and
 * then add a caller-supplied id. Every AsyncTask in one instance shares the same HttpClient, which
 * both constructors configure with 10-second connect and read timeouts. checkresult judges each
 * response twice: once on the worker thread, where a failure causes a 3-second sleep, and again in
 * onPostExecute to produce the Boolean passed to the callback.
 */
package com.evletor.Intent;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evletor.Model.Model_date;
import com.evletor.Tool.MyTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class My_http {
	/**
	 * One client is shared by every request this instance starts, so the timeouts set in either
	 * constructor apply to all of them.
	 */
	HttpClient client = new DefaultHttpClient();
	/**
	 * Assigned only by the Context constructor; httppost uses it to show its failure dialog.
	 */
	MyTool mytool;
	Model_date mydate;
	/**
	 * Base URL for httppost, read from stored settings in the Context constructor; GetKey appends
	 * "api.php" directly, so any separator must already be part of this value.
	 */
	String PostURL;

	/**
	 * Fristget and get report through Ongetcallback, httppost uses the three-argument Oncallback
	 * with its CallBackType, and the post methods use the two-argument form; CheckStatus is always
	 * the result of checkresult on the same string.
	 */
	public static interface Oncallback {
		void Oncallback(String values, Boolean CheckStatus, String CallBackType);
		void Oncallback(String values, Boolean CheckStatus);
		void Ongetcallback(String values, Boolean CheckStatus);
	}

	/**
	 * Returns the MD5 digest of msg as 32 lowercase hex characters (16 bytes, two characters
	 * each), or null if hashing throws; getBytes uses the platform default charset.
	 */
	final public String MD5(String msg) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = msg.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int before the shift, so the mask keeps only the
				// high nibble: for 0xAB (-85) the int is 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and &
				// 0xf gives 0xA, producing 'a'; the next line gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 判断服务器状态
	Boolean checkresult(String values) {
		// A response counts as good unless it is null, empty, only spaces, or contains "rror"
		// anywhere, which matches both "Error" and "error" in the body.
		Boolean isok = false;
		if (values == null || values.replaceAll(" ", "").equals("")
				|| values.indexOf("rror") != -1 || values.length() <= 0) {

			// 失败时在后台线程休眠3秒再回调，不卡住界面
			if (Looper.myLooper() != Looper.getMainLooper()) {
				// The sleep happens only off the main thread, so the call in doInBackground delays
				// onPostExecute by 3 seconds on failure, while the call in onPostExecute returns
				// at once.
				try {
					Thread.sleep(3000);// 休眠3秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		} else {
			isok = true;
		}
		return isok;

	}

	/**
	 * Produces "<url>api.php?keys=<md5>&datetime=<stamp>&id=" with the id left empty, so every
	 * caller appends its id straight after the result.
	 */
	String GetKey(String url) {
		// Minute precision means the stamp, and therefore the hashed key, changes once a minute;
		// for a pattern yyyy-MM-dd-HH-mm the stamp has 16 characters, such as four-digit year,
		// then month, day, hour and minute joined by dashes.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		String date = sDateFormat.format(new java.util.Date());
		String key = "YOUR_API_KEY";
		// The hash covers the fixed key concatenated with the same stamp that is sent in clear as
		// datetime, so both come from the single date value formatted above.
		String md5keys = MD5(key + date);
		String finalurl = url + "api.php?keys=" + md5keys + "&datetime=" + date
				+ "&id=";
		Log.d("tool", "网址：" + finalurl);
		return finalurl;
	}

	/**
	 * Needed before httppost can be used, since only this constructor sets PostURL and mytool;
	 * PostURL is null when no "url_post" value is stored.
	 */
	public My_http(Context c) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // 从连接，超时10秒
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000); // 等待数据，超时10秒
		// The Model_date is kept in a local here and is used only to read the post base URL.
		Model_date mydate = new Model_date(c);
		mytool = new MyTool(c);

		PostURL = mydate.My_getvalue("url_post", null);

	}

	/**
	 * Sets the timeouts only; use this form for Fristget, get and post, which take their URL as a
	 * parameter and never show a dialog.
	 */
	public My_http() {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // 从连接，超时10秒
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000); // 等待数据，超时10秒

	}

	/**
	 * Issues a plain GET to url exactly as given, with no key or id added, and reports through
	 * Ongetcallback.
	 */
	public void Fristget(String url, final Oncallback oncallback) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				// params[0] is the url passed to execute below.
				String mString = params[0];
				HttpGet GET = new HttpGet(mString);
				try {
					HttpResponse response = client.execute(GET);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The returned Boolean is ignored; the call is kept for its 3-second sleep when
				// the response is bad, which delays the callback.
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				// Runs on the main thread, so the callback may touch views; result is null when
				// the request threw.
				oncallback.Ongetcallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url);
	}

	/**
	 * Like Fristget, but the request goes to GetKey(url) followed by zhi as the id.
	 */
	public void get(String url, final Oncallback oncallback, final String zhi) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				String mString = GetKey(params[0]) + zhi;
				HttpGet GET = new HttpGet(mString);
				try {
					HttpResponse response = client.execute(GET);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Ongetcallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url);
	}

	/**
	 * Posts to PostURL with pairs built from two comma-separated strings, disables Btn and shows
	 * logoanim while the request runs, and on a bad result either posts again or shows a dialog.
	 */
	public void httppost(final String jianzhi, final String value,
			final String id, final Oncallback oncallback,
			final String CallBackType, final Boolean IsPostAgain,
			final FrameLayout logoanim, final View Btn) {
		// These UI changes run on the calling thread before the task starts, so httppost must be
		// called from the main thread.
		if (Btn != null) {
			Btn.setEnabled(false);
		}
		if (logoanim != null) {
			logoanim.setVisibility(View.VISIBLE);
		}
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				// The URL is built from the field, not from the execute arguments; the task reads
				// the captured jianzhi, value and id directly.
				String mString = GetKey(PostURL) + id;
				// Keys split with trailing empty entries dropped, while values split with limit -1
				// keep them; for jianzhi "a,b,c" and value "1,,3" the arrays are [a,b,c] and
				// [1,"",3].
				String[] mjianzhi = jianzhi.split(",");
				String[] mvalue = value.split(",", -1);
				HttpPost POST = new HttpPost(mString);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					// The loop runs over the key count, so value needs at least as many
					// comma-separated items as jianzhi, and a value containing a comma is split
					// into two items.
					for (int i = 0; i <= mjianzhi.length - 1; i++) {
						// Pairs with an empty key or empty value are left out; with the example
						// above, only a=1 and c=3 are sent, though all three are logged.
						if (mjianzhi[i] != null && mvalue[i] != null
								&& mjianzhi[i].length() > 0
								&& mvalue[i].length() > 0) {
							list_post
									.add(new BasicNameValuePair(mjianzhi[i],
											mvalue[i]));
						}
						Log.d("intent_msg", "向" + CallBackType + "路口发送了"
								+ mjianzhi[i] + "  ,   " + mvalue[i]);
					}
					// If encoding fails, the POST is still sent below without a body.
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				// Button and progress view are restored before the result is examined, and a retry
				// below disables and shows them again.
				if (Btn != null) {
					Btn.setEnabled(true);
				}
				if (logoanim != null) {
					logoanim.setVisibility(View.GONE);
				}

				Log.d("intent", "【" + CallBackType + "】入口的网络请求结果————" + result);
				// Only a result that passes checkresult reaches the callback, so its CheckStatus
				// is always true here.
				if (checkresult(result)) {
					oncallback.Oncallback(result, checkresult(result),
							CallBackType);
				} else {
					// With IsPostAgain set, every bad result starts a fresh identical request,
					// spaced by the request time plus the 3-second sleep in the previous task's
					// doInBackground; this continues until a response passes checkresult.
					if (IsPostAgain) {
						httppost(jianzhi, value, id, oncallback, CallBackType,
								IsPostAgain, logoanim, Btn);
					} else {
						// Without retry, a failed request never reaches the callback; the user
						// sees only this dialog, which needs mytool from the Context constructor.
						mytool.dialog("抱歉", "因为网络原因，无法获取到服务器信息，请确认连接网络后重试！");
					}
				}
				super.onPostExecute(result);
			}
		};
		// These arguments are not read by doInBackground, which uses the final parameters it
		// captured.
		mAsyncTask.execute(jianzhi, value);
	}

	/**
	 * Sends exactly two pairs to url as given, with no GetKey prefix or id, unlike every other
	 * post overload.
	 */
	public void post(String url, String jianzhi, String value, String jianzhi2,
			String value2, final Oncallback oncallback) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				// The execute call below passes url and the four strings in this order, so the
				// indices here must match it.
				String url = params[0];
				String jianzhi = params[1];
				String value = params[2];
				String jianzhi2 = params[3];
				String value2 = params[4];
				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					// Pairs are added unconditionally, so empty or null names and values are
					// passed through to the entity as given.
					list_post.add(new BasicNameValuePair(jianzhi, value));
					list_post.add(new BasicNameValuePair(jianzhi2, value2));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value, jianzhi2, value2);
	}

	/**
	 * Single-pair form that posts to GetKey(url) followed by id.
	 */
	public void post(String url, String jianzhi, String value,
			final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				// id comes from the captured final while url comes from params[0], so the key and
				// timestamp are computed on the worker thread at send time.
				String url = GetKey(params[0]) + id;
				String jianzhi = params[1];
				String value = params[2];

				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					list_post.add(new BasicNameValuePair(jianzhi, value));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value);
	}

	/**
	 * Two-pair form of the keyed post; the order of the pairs in the body follows the argument
	 * order.
	 */
	public void post(String url, String jianzhi, String value, String jianzhi2,
			String value2, final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				String url = GetKey(params[0]) + id;
				String jianzhi = params[1];
				String value = params[2];
				String jianzhi2 = params[3];
				String value2 = params[4];
				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					list_post.add(new BasicNameValuePair(jianzhi, value));
					list_post.add(new BasicNameValuePair(jianzhi2, value2));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value, jianzhi2, value2);
	}

	/**
	 * Three-pair keyed post; params indices 1 to 6 alternate name, value, matching the order in
	 * execute.
	 */
	public void post(String url, String jianzhi, String value, String jianzhi2,
			String value2, String jianzhi3, String value3,
			final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				String url = GetKey(params[0]) + id;
				String jianzhi = params[1];
				String value = params[2];
				String jianzhi2 = params[3];
				String value2 = params[4];
				String jianzhi3 = params[5];
				String value3 = params[6];
				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					list_post.add(new BasicNameValuePair(jianzhi, value));
					list_post.add(new BasicNameValuePair(jianzhi2, value2));
					list_post.add(new BasicNameValuePair(jianzhi3, value3));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value, jianzhi2, value2, jianzhi3,
				value3);
	}

	/**
	 * Five-pair keyed post; the eleven execute arguments are read back as params[0] to params[10]
	 * in the same order.
	 */
	public void post(String url, String jianzhi, String value, String jianzhi2,
			String value2, String jianzhi3, String value3, String jianzhi4,
			String value4, String jianzhi5, String value5,
			final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				String url = GetKey(params[0]) + id;
				String jianzhi = params[1];
				String value = params[2];
				String jianzhi2 = params[3];
				String value2 = params[4];
				String jianzhi3 = params[5];
				String value3 = params[6];
				String jianzhi4 = params[7];
				String value4 = params[8];
				String jianzhi5 = params[9];
				String value5 = params[10];

				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					list_post.add(new BasicNameValuePair(jianzhi, value));
					list_post.add(new BasicNameValuePair(jianzhi2, value2));
					list_post.add(new BasicNameValuePair(jianzhi3, value3));
					list_post.add(new BasicNameValuePair(jianzhi4, value4));
					list_post.add(new BasicNameValuePair(jianzhi5, value5));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value, jianzhi2, value2, jianzhi3,
				value3, jianzhi4, value4, jianzhi5, value5);
	}

	
	/**
	 * Six-pair keyed post; adding a pair means extending both the execute argument list and the
	 * params indices, which must stay aligned.
	 */
	public void post(String url, String jianzhi, String value, String jianzhi2,
			String value2, String jianzhi3, String value3, String jianzhi4,
			String value4, String jianzhi5, String value5, String jianzhi6,
			String value6, final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				String url = GetKey(params[0]) + id;
				String jianzhi = params[1];
				String value = params[2];
				String jianzhi2 = params[3];
				String value2 = params[4];
				String jianzhi3 = params[5];
				String value3 = params[6];
				String jianzhi4 = params[7];
				String value4 = params[8];
				String jianzhi5 = params[9];
				String value5 = params[10];
				String jianzhi6 = params[11];
				String value6 = params[12];
				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					list_post.add(new BasicNameValuePair(jianzhi, value));
					list_post.add(new BasicNameValuePair(jianzhi2, value2));
					list_post.add(new BasicNameValuePair(jianzhi3, value3));
					list_post.add(new BasicNameValuePair(jianzhi4, value4));
					list_post.add(new BasicNameValuePair(jianzhi5, value5));
					list_post.add(new BasicNameValuePair(jianzhi6, value6));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value, jianzhi2, value2, jianzhi3,
				value3, jianzhi4, value4, jianzhi5, value5, jianzhi6, value6);
	}

	/**
	 * Seven-pair keyed post; params[13] and params[14] carry the seventh name and value.
	 */
	public void post(String url, String jianzhi, String value, String jianzhi2,
			String value2, String jianzhi3, String value3, String jianzhi4,
			String value4, String jianzhi5, String value5, String jianzhi6,
			String value6, String jianzhi7, String value7,
			final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				String url = GetKey(params[0]) + id;
				String jianzhi = params[1];
				String value = params[2];
				String jianzhi2 = params[3];
				String value2 = params[4];
				String jianzhi3 = params[5];
				String value3 = params[6];
				String jianzhi4 = params[7];
				String value4 = params[8];
				String jianzhi5 = params[9];
				String value5 = params[10];
				String jianzhi6 = params[11];
				String value6 = params[12];
				String jianzhi7 = params[13];
				String value7 = params[14];
				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					list_post.add(new BasicNameValuePair(jianzhi, value));
					list_post.add(new BasicNameValuePair(jianzhi2, value2));
					list_post.add(new BasicNameValuePair(jianzhi3, value3));
					list_post.add(new BasicNameValuePair(jianzhi4, value4));
					list_post.add(new BasicNameValuePair(jianzhi5, value5));
					list_post.add(new BasicNameValuePair(jianzhi6, value6));
					list_post.add(new BasicNameValuePair(jianzhi7, value7));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				oncallback.Oncallback(result, checkresult(result));
				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, jianzhi, value, jianzhi2, value2, jianzhi3,
				value3, jianzhi4, value4, jianzhi5, value5, jianzhi6, value6,
				jianzhi7, value7);
	}

	/**
	 * Keyed post of 17 name/value pairs, passed as 35 execute arguments with url first; the value
	 * parameters are numbered 1 to 4 and 6 to 18, but their params indices run without a gap from
	 * 1 to 34.
	 */
	public void post_information(String url, String username, String value,
			String number, String value2, String title, String value3,
			String begintime, String value4, String level, String value6,
			String xlabel, String value7, String ylabel, String value8,
			String des_xlabel, String value9, String des_ylabel,
			String value10, String radius, String value11, String category,
			String value12, String currency, String value13, String money,
			String value14, String addtime, String value15, String province,
			String value16, String city, String value17, String typeid,
			String value18, final Oncallback oncallback, final String id) {
		AsyncTask<String, Void, String> mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String values = null;
				// Each name sits at an odd index and its value at the following even index, for
				// example params[15] and params[16] for the des_xlabel pair.
				String url = GetKey(params[0]) + id;
				String username = params[1];
				String value = params[2];
				String number = params[3];
				String value2 = params[4];
				String title = params[5];
				String value3 = params[6];
				String begintime = params[7];
				String value4 = params[8];
				String level = params[9];
				String value6 = params[10];
				String xlabel = params[11];
				String value7 = params[12];
				String ylabel = params[13];
				String value8 = params[14];
				String DeXlabel = params[15];
				String value9 = params[16];
				String DeYlabel = params[17];
				String value10 = params[18];
				String radius = params[19];
				String value11 = params[20];
				String category = params[21];
				String value12 = params[22];
				String currency = params[23];
				String value13 = params[24];
				String money = params[25];
				String value14 = params[26];
				String addtime = params[27];
				String value15 = params[28];
				String province = params[29];
				String value16 = params[30];
				String city = params[31];
				String value17 = params[32];
				String typeid = params[33];
				String value18 = params[34];

				HttpPost POST = new HttpPost(url);
				try {
					List<NameValuePair> list_post = new ArrayList<NameValuePair>();
					// The body holds the pairs in this order, one per name/value argument pair,
					// with nothing skipped when empty.
					list_post.add(new BasicNameValuePair(username, value));
					list_post.add(new BasicNameValuePair(number, value2));
					list_post.add(new BasicNameValuePair(title, value3));
					list_post.add(new BasicNameValuePair(begintime, value4));
					list_post.add(new BasicNameValuePair(level, value6));
					list_post.add(new BasicNameValuePair(xlabel, value7));
					list_post.add(new BasicNameValuePair(ylabel, value8));
					list_post.add(new BasicNameValuePair(DeXlabel, value9));
					list_post.add(new BasicNameValuePair(DeYlabel, value10));
					list_post.add(new BasicNameValuePair(radius, value11));
					list_post.add(new BasicNameValuePair(category, value12));
					list_post.add(new BasicNameValuePair(currency, value13));
					list_post.add(new BasicNameValuePair(money, value14));
					list_post.add(new BasicNameValuePair(addtime, value15));
					list_post.add(new BasicNameValuePair(province, value16));
					list_post.add(new BasicNameValuePair(city, value17));
					list_post.add(new BasicNameValuePair(typeid, value18));
					HttpEntity entity_post = new UrlEncodedFormEntity(
							list_post, "UTF-8");
					POST.setEntity(entity_post);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					HttpResponse response = client.execute(POST);
					values = EntityUtils.toString(response.getEntity(), "utf-8");
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				checkresult(values);
				return values;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.d("intent", "网络请求结果：" + result);
				// This is the only request method that accepts a null callback; the request is
				// still sent and logged.
				if (oncallback != null) {
					Boolean check = checkresult(result);
					oncallback.Oncallback(result, checkresult(result));
				}

				super.onPostExecute(result);
			}
		};
		mAsyncTask.execute(url, username, value, number, value2, title, value3,
				begintime, value4, level, value6, xlabel, value7, ylabel,
				value8, des_xlabel, value9, des_ylabel, value10, radius,
				value11, category, value12, currency, value13, money, value14,
				addtime, value15, province, value16, city, value17, typeid,
				value18);
	}
}
