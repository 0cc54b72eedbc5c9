/*
 * Sends API requests over HTTP with OkHttp to a list of gateway addresses and turns the JSON
 * replies into ApiResult objects. sendRequest runs sendHttpPlain on a new thread; it posts the
 * request's params as a form to each gateway in turn, and parseResult then picks the ApiData type
 * from the request path. The result reaches the callback through the shared static handler, which
 * init must create first. getHttpResultSync does the same work on the caller's thread and throws
 * instead of calling back. The stream and body helpers use only the first gateway and hand the
 * open response to the caller, while sendHttpEncrypt DES-encrypts the JSON body and decrypts a
 * Base64 reply.
 */
package org.mivenia.xspeed.api;

import android.os.Handler;
import android.util.Base64;

import app.exception.NoResponseException;
import app.exception.ParseResultException;

import app.model.ApiData;
import app.model.ConfigResponse;
import app.model.ConfigVo;
import app.model.ContentVo;
import app.model.PayOrder;
import app.model.PayStateVo;
import app.model.PaymentList;
import app.model.SpeedTestData;
import app.model.StatusVo;
import app.model.TicketData;
import app.model.TsSettingData;
import app.model.VipRenewLogData;

import app.util.CryptoUtil;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;
import org.mivenia.xspeed.model.UserVo;

public class ApiUtil {
	/**
	 * Both timeouts are in seconds and apply to every client built by getOkHttpClient.
	 */
	private static final int READ_TIMEOUT = 10;
	private static final int CONNECTION_TIMEOUT = 10;
	
	/**
	 * Content type for the DES-encrypted JSON bodies posted by getRequestStreamEncrypt and
	 * sendHttpEncrypt.
	 */
	public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
	
	/**
	 * A fresh client is built on each call, so no connections or settings are shared between
	 * requests.
	 */
	private static OkHttpClient getOkHttpClient()
	{
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
		client.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
		client.setConnectionPool(new ConnectionPool(0, 1)); // no idle connection is kept; okhttp 2.7 refuses a keep-alive of 0
		return client;
	}
	
	/**
	 * Shorter 3-second timeouts so a slow speed-test host fails quickly instead of holding up the
	 * test.
	 */
	private static OkHttpClient getOkHttpClientForSpeedTest()
	{
		OkHttpClient client = new OkHttpClient();
		client.setConnectTimeout(3, TimeUnit.SECONDS);
		client.setReadTimeout(3, TimeUnit.SECONDS);
		client.setConnectionPool(new ConnectionPool(0, 1)); // no idle connection is kept; okhttp 2.7 refuses a keep-alive of 0
		return client;
	}
	
	/**
	 * Only the first gateway is tried. On success the caller owns the open stream and must close
	 * it; any IO failure or non-2xx status gives null.
	 */
	public static InputStream getRequestStreamEncrypt(ApiRequest request)
	{
		if (request.getGateways().size() == 0)
			return null;
		try {
			OkHttpClient client = getOkHttpClient();
			String url = buildUrl(request.getGateways().get(0), request.getPath());
			
			String post = CryptoUtil.desEncrypt(request.getJson());
			RequestBody body = RequestBody.create(JSON, post);
			// execute blocks the calling thread, so this must not run on the handler's thread.
			Response response = client.newCall(new com.squareup.okhttp.Request.Builder().url(url).post(body).build()).execute();
	        if (!response.isSuccessful()) {
	        	response.body().close();
	        	throw new IOException("status code: " + response.code());
	        }
	        return response.body().byteStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Plain GET with the speed-test client and no body; as above, only the first gateway is used
	 * and null means failure.
	 */
	public static InputStream getRequestStreamRaw(ApiRequest request)
	{
		if (request.getGateways().size() == 0)
			return null;
		try {
			OkHttpClient client = getOkHttpClientForSpeedTest();
			String url = buildUrl(request.getGateways().get(0), request.getPath());
			Response response = client.newCall(new com.squareup.okhttp.Request.Builder().url(url).get().build()).execute();
	        if (!response.isSuccessful()) {
	        	response.body().close();
	        	throw new IOException("status code: " + response.code());
	        }
	        return response.body().byteStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike the stream helpers, failures are thrown rather than turned into null, and the caller
	 * must close the returned body.
	 */
	public static ResponseBody getResponseBody(ApiRequest request) throws IOException
	{
		if (request.getGateways().size() == 0)
			throw new IOException();
		OkHttpClient client = getOkHttpClient();
		String url = buildUrl(request.getGateways().get(0), request.getPath());
		Response response = client.newCall(new com.squareup.okhttp.Request.Builder().url(url).get().build()).execute();
        if (!response.isSuccessful()) {
        	response.body().close();
        	throw new IOException("status code: " + response.code());
        }
		return response.body();
	}
	
	public static void sendRequest(ApiRequest request, ApiCallback callback)
	{
		sendRequest(request, callback, 0);
	}
	
	/**
	 * Created by init on the thread that calls it; sendRequest posts every callback here, so init
	 * must run before any asynchronous request.
	 */
	static Handler handler;
	public static void sendRequest(final ApiRequest request, final ApiCallback callback, final long delay)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupted sleep is only logged, and the request is still sent early.
				if (delay > 0) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Blocking network call, run on this background thread rather than the handler's
				// thread.
				final String json = sendHttpPlain(request);
				if (callback != null) {
					// Deliver the result on the handler's thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (json != null) {
								try {
									// Parse errors fall through to onNetworkError, so the callback
									// cannot tell a bad reply from no reply.
									callback.onResult(parseResult(request, json));
									return;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							callback.onNetworkError();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Blocking version of sendRequest: NoResponseException means every gateway failed,
	 * ParseResultException means the body was not valid for parseResult.
	 */
	public static ApiResult getHttpResultSync(ApiRequest request) {
		String json = sendHttpPlain(request);
		if (json == null) {
			throw new NoResponseException();
		}
		
		try {
			return parseResult(request, json);
		} catch (Exception e) {
		}
		throw new ParseResultException();
	}
	
	/**
	 * Posts to the gateway base URL with no path. A failing gateway is recorded with
	 * addErrorGateway and the next one is tried, but once any reply arrives its decrypted text is
	 * returned, or null if decryption fails, without trying further gateways.
	 */
	private static String sendHttpEncrypt(ApiRequest request) {
		OkHttpClient client = getOkHttpClient();
		for (String urlBase : request.getGateways()) {
			try {
				String post = CryptoUtil.desEncrypt(request.getJson());
				RequestBody body = RequestBody.create(JSON, post);
				Response response = client.newCall(new com.squareup.okhttp.Request.Builder().url(buildUrlBase(urlBase)).post(body)
						.build()).execute();
				if (!response.isSuccessful()) {
					request.addErrorGateway(urlBase);
					response.body().close();
					throw new IOException("status code: " + response.code());
				}
				post = response.body().string();
				String content = null;
				try {
					byte[] clearByte;
					// Base64解码
					byte[] cipherBytes = Base64.decode(post, Base64.DEFAULT);
					// The reply is expected to be Base64 text of DES ciphertext made with the same
					// CryptoUtil.desKey used to encrypt the request.
					Cipher cipher = Cipher.getInstance("DES");
					// 定义密码器
					cipher.init(Cipher.DECRYPT_MODE, CryptoUtil.desKey);// 用密匙初始化Cipher对象
					clearByte = cipher.doFinal(cipherBytes);
					content = new String(clearByte, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return content;
			} catch (IOException e) {
				request.addErrorGateway(urlBase);
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public static String buildUrl(String urlBase, String path) {
		return buildUrlBase(urlBase) + (path == null ? "" : path);
	}
	
	public static String buildUrlBase(String urlBase) {
		if (!urlBase.startsWith("http://") && !urlBase.startsWith("https://")) {
			return "http://" + urlBase;
		}
		
		return urlBase;
	}
	
	static String sendHttpPlain(ApiRequest request) {
		OkHttpClient client = getOkHttpClient();
		
		// The form body is built once and reused for every gateway attempt below.
		FormEncodingBuilder formBuilder = new FormEncodingBuilder();
		
		Iterator<Map.Entry<String, String>> it = request.getParams().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> param = it.next();
			formBuilder.add(param.getKey(), param.getValue());
		}
		
		RequestBody formBody = formBuilder.build();
		
		// Try each gateway in turn until one answers
		for (String urlBase : request.getGateways()) {
			try {
				String url = buildUrl(urlBase, request.getPath());
				Response response = client.newCall(new com.squareup.okhttp.Request.Builder()
					.url(url).post(formBody).build()).execute();
				if (!response.isSuccessful()) {
					response.body().close();
					throw new IOException("status code: " + response.code());
				}
				return response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static void init() {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one; later calls keep the first handler.
		if (handler == null) {
			handler = new Handler();
		}
	}
	
	public static boolean isValidPhone(String phone) {
		// Eleven digits in all: a listed three-digit prefix and eight more, so "13812345678"
		// matches while "16012345678" and a 10-digit number do not.
		Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		return phone != null && pattern.matcher(phone).matches();
	}
	
	static ApiResult parseResult(ApiRequest request, String json) throws JSONException
	{
		ApiResult result = new ApiResult();
		JSONObject jResponse = new JSONObject(json);
		// status is required and getInt throws JSONException when it is missing; msg and data are
		// optional.
		result.setStatus(jResponse.getInt("status"));
		
		if (jResponse.has("msg")) {
			result.setMsg(jResponse.getString("msg"));
		}
		
		
		if (jResponse.has("data")) {
			// optJSONObject gives null when data is not an object, for example null or an array,
			// and then the result carries no data.
			JSONObject jData = jResponse.optJSONObject("data");
			if (jData != null) {
				// The data type depends on the request path
				String path = request.getPath();
				ApiData data = null;
				if (path.equals("/api/login.json")
						|| path.equals("/api/register.json") || path.equals("/api/reset.json")
						|| path.equals("/api/setShareDone.json") || path.equals("/api/setConnectStat.json")
						|| path.equals("/api/autoRegister.json") || path.equals("/api/smsLoginRegister.json")
						|| path.equals("/api/vipRecover.json")) {
					data = new UserVo(jData);
				} else if (path.equals("/api/sms.json")) {
					data = new StatusVo(jData);
				} else if (path.equals("/api/locations.json")) {
					data = new ConfigResponse(jData);
				} else if (path.equals("/api/speedTestData.json")) {
					data = new SpeedTestData(jData);
				} else if (path.equals("/api/v2/acquire.json")) {
					data = new ConfigVo(jData);
				} else if (path.equals("/api/recentPayment.json")) {
					data = new PaymentList(jData);
				} else if (path.equals("/api/ticket/listTicket.json")
						|| path.equals("/api/ticket/new.json") || path.equals("/api/ticket/reply.json")
						|| path.equals("/api/ticket/ticketDetail.json")) {
					data = new TicketData(jData);
				} else if (path.equals("/api/faq.json")
						|| path.equals("/api/privacy.json")) {
					data = new ContentVo(jData);
				} else if (path.equals("/api/ticket/setViewed.json")) {
					data = new UserVo(jData);
				} else if (path.equals("/api/payment/androidPaymentCheck.json")) {
					data = new UserVo(jData);
				} else if (path.equals("/api/payment/androidPayPalVerify.json")) {
					data = new UserVo(jData);
				} else if (path.equals("/api/payment/haibeifuCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/dunxingpayCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/nativeAliPayCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/nativeWxCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/wxH5Charge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/aliPayH5Charge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/ppH5Charge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/hftCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/boyaPayCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/qmjfCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/sevenPayCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/quXunCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/txjhPayCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/bfbPayCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/zhfCharge.json")) {
					data = new PayOrder(jData);
				} else if (path.equals("/api/payment/haibeifuOrderCheck.json")) {
					data = new PayStateVo(jData);
				} else if (path.equals("/api/payment/vipRenewLog.json")) {
					data = new VipRenewLogData(jData);
				} else if(path.equals("/api/tsSetting.json")){
					data = new TsSettingData(jData);
				} else {
					// Paths not listed return the status and msg without any data object.
					return result;
				}
				
				result.setData(data);
			}
		}
		return result;
	}
}
