/*
 * Opens an order's payment either in an external app through a VIEW intent or in an embedded
 * WebView, then acts on the result when the user comes back. onCreate builds a container holding a
 * full-screen WebView and a centred "完成 / 返回" button, reads the extras, and finishes at once
 * unless the app matching the order's channel is installed. Visibility changes go through
 * MessageHandler into handleMessage. onPause marks the screen paused, and the next onResume either
 * shows the button with a two-second dialog when isH5 is set, or queries the order's status by
 * payType through HeepayClient or WxClient.
 */
package dxtx.dj.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import dxtx.dj.pay.base.activity.BasePayActivity;
import dxtx.dj.pay.base.activity.PayCallback;
import dxtx.dj.pay.base.constant.PayStatus;
import dxtx.dj.pay.base.model.PayOrder;

import plugin.pay.core.http.HeepayClient;
import plugin.pay.core.http.WxClient;
import plugin.pay.core.json.JsonParser;
import plugin.pay.core.logic.HeepayQueryCallback;
import plugin.pay.core.logic.PayLogic;
import plugin.pay.core.logic.WxQueryCallback;
import plugin.pay.core.service.PayHelper;
import plugin.pay.core.util.AppUtil;
import plugin.pay.core.util.DialogHelper;
import plugin.pay.core.util.LogUtil;
import plugin.pay.core.util.MemoryCleaner;
import plugin.pay.core.util.MessageCallback;
import plugin.pay.core.util.MessageHandler;
import plugin.pay.core.util.SignUtil;
import plugin.pay.core.util.ToastUtil;
import plugin.pay.core.util.WebViewLoader;

public class PayWebActivity extends BasePayActivity implements MessageCallback {
	/**
	 * While this is null, appInstalled stays false in onCreate and the screen finishes
	 * immediately.
	 */
	static PayCallback payCallback;
	WebView webView;
	RelativeLayout.LayoutParams webLayoutParams;
	RelativeLayout.LayoutParams buttonLayoutParams;
	RelativeLayout container;
	MessageHandler handler;
	PayHelper payHelper;
	DialogHelper dialogHelper;

	Dialog hintDialog;
	PayOrder payOrder;// 本次订单

	private Bundle extras;
	private String httpUrl;
	private String httpRequestUrl;
	/**
	 * Bundle.getInt returns 0 for a missing key, so once extras exist this is never null and an
	 * absent value lands in the failure default of onResume.
	 */
	private Integer payType;
	/**
	 * Any non-null value selects the H5 path in onResume; its content is never examined.
	 */
	private String isH5;
	private boolean paused = false;
	private boolean resumed = false;
	private Button backButton;

	int resumeCount = 0;

	/**
	 * The integrating app hands in the callback that hears the outcome before it starts this screen.
	 */
	public static void setPayCallback(PayCallback callback)
	{
		payCallback = callback;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Message 0 dismisses the hint dialog, 1 hides both the web view and the button, and 2
		// hides the web view but shows the button; any other code is ignored.
		switch (msg.what)
		{
			case 0:
				if (hintDialog != null && dialogHelper != null)
				{
					DialogHelper.dismiss(hintDialog);
				}
				break;
			case 1:
				// Message 1 is posted from onCreate, so it runs after onCreate returns and
				// overrides the visibility set there.
				webView.setVisibility(View.GONE);//隐藏webview
				backButton.setVisibility(View.GONE);//隐藏返回按钮
				break;
			case 2:
				webView.setVisibility(View.GONE);//隐藏webview
				backButton.setVisibility(View.VISIBLE);//显示返回按钮
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		/**
		 * 禁用返回键
		 */
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		extras = getIntent().getExtras();

		this.webView = new WebView(context);
		this.backButton = new Button(context);

		this.container = new RelativeLayout(this);// 根节点容器
		this.handler = new MessageHandler(context);
		this.handler.callback = this;
		webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setCornerRadius(10);
		buttonBackground.setStroke(1, Color.parseColor("#33cc33"));
		buttonBackground.setColor(Color.parseColor("#00000000"));
		//设置背景透明色 
		backButton.setBackgroundDrawable(buttonBackground);
		backButton.setText("完成 / 返回");
		backButton.setTextColor(Color.parseColor("#33cc33"));
		backButton.setTextSize(22F);
		backButton.setClickable(true);

		this.addContentView(container, webLayoutParams);
		this.webView.setLayoutParams(webLayoutParams);

		container.addView(this.webView);// 先加载webView，然后button就会显示在webview上边
		container.addView(backButton);

		Activity activity = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives a 540 px wide button.
		int buttonWidth = dm.widthPixels / 2;// 屏幕宽度的一半
		final float scale = context.getResources().getDisplayMetrics().density;// 机器分辨率
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

		int screenWidth = metric.widthPixels;// 宽度
		int screenHeight = metric.heightPixels;// 高度

		//也可手动填写按钮大小
		int buttonHeight = (int) (50f * scale + 0.5f);//此数字为以dp为单位的长度

		// The offsets only change rounding: at density 3.0, 50·3+0.5 = 150.5 and 50·3+0.2 = 150.2
		// both truncate to 150, so heights differ by at most one pixel between width bands.
		if (screenWidth <= 900 && screenWidth > 720)
		{
			buttonHeight = (int) (50f * scale + 0.3f);
		}
		else if ((screenWidth <= 720 && screenWidth > 550) || (screenWidth <= 550))
		{
			buttonHeight = (int) (50f * scale + 0.2f);
		}

		buttonLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.backButton.setLayoutParams(buttonLayoutParams);
		this.backButton.setGravity(Gravity.CENTER_HORIZONTAL);
		this.backButton.setVisibility(View.GONE);
		this.webView.setVisibility(View.VISIBLE);

		Message msg = this.handler.obtainMessage(1);
		this.handler.sendMessageDelayed(msg, 0);

		this.dialogHelper = new DialogHelper(context);

		if (extras != null)
		{
			payHelper = new PayHelper(context);

			this.httpUrl = extras.getString("httpUrl");
			this.httpRequestUrl = extras.getString("httpRequestUrl");
			this.payType = extras.getInt("payType");
			this.isH5 = extras.getString("isH5");
			this.payOrder = (PayOrder) new JsonParser().fromJson(extras.getString("jsonData"), PayOrder.class);

			this.webView.setClickable(true);

			/**
			 * 自动打开微信或者支付宝
			 */
			LogUtil.log("url地址:" + this.payOrder.payUrl);

			// 检查对应的支付宝或微信客户端是否已安装
			boolean appInstalled = false;
			PayLogic logic = payHelper.logic;
			if (payCallback != null)
			{
				int appType = -1;
				// Channel "1" maps to app type 0 and "2" to type 1; any other channel leaves -1,
				// skips the install check and so finishes the screen. A null payChannel makes the
				// String switch throw.
				switch (this.payOrder.payChannel)
				{
					case "1":
						appType = 0;
						break;
					case "2":
						appType = 1;
						break;
					default:
						break;
				}
				switch (appType)
				{
					case 0:
						appInstalled = AppUtil.isInstalled(logic.context, "com.eg.android.AlipayGphone");
						break;
					case 1:
						appInstalled = AppUtil.isInstalled(logic.context, "com.tencent.mm");
						break;
					default:
						break;
				}
			}
			if (!appInstalled)
			{
				finish();
				return;
			}

			// URL type 1 shows the hint dialog and hands payUrl to whatever app handles it, which
			// pauses this screen; any other type loads httpUrl into the web view instead.
			if (PayLogic.getUrlType(this.payOrder) == 1)
			{
				this.hintDialog = this.dialogHelper.show(PayStatus.DialogHint_Title.text, PayStatus.DialogHint_OrderMsg1.text);
				// 打开微信或者支付宝
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(this.payOrder.payUrl));
				startActivity(intent);

			}
			else
			{
				WebViewLoader.load(this.webView, this.httpUrl);
			}

			// Both the web view client and the button listener receive this activity and are
			// attached on either path.
			this.webView.setWebViewClient(new PayWebViewClient(this));

			backButton.setOnClickListener(new BackButtonClickListener(this));
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Dismissed here as well, since the dialog shown in onCreate or onResume may still be up
		// when the screen is destroyed.
		if (hintDialog != null && dialogHelper != null)
		{
			DialogHelper.dismiss(hintDialog);
		}

		this.paused = false;

		if (payHelper != null)
		{
			new MemoryCleaner().release();
			new MemoryCleaner().release(payHelper.logic);
		}

		new MemoryCleaner().release(webView, extras, httpUrl, httpRequestUrl, webLayoutParams, payHelper, payCallback, dialogHelper, hintDialog);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.paused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Both paths require paused, so the first onResume after onCreate does nothing. The H5
		// path is checked first and leaves paused true, so every later resume repeats it and
		// increments resumeCount again.
		if (paused && this.isH5 != null && payCallback != null && payOrder != null)
		{
			this.resumeCount++;

			this.paused = true;
			this.resumed = true;

			if (hintDialog != null && dialogHelper != null)
			{
				DialogHelper.dismiss(hintDialog);
			}

			this.hintDialog = dialogHelper.show(PayStatus.DialogHint_Title.text, PayStatus.DialogHint_OrderMsg1.text);

			// Message 2 is handled at once, while message 0 dismisses the dialog shown above 2000
			// ms later.
			Message msg2 = this.handler.obtainMessage(2);//显示back按钮
			this.handler.sendMessageDelayed(msg2, 0);
			Message msg0 = this.handler.obtainMessage(0);//隐藏进度框
			this.handler.sendMessageDelayed(msg0, 2000);

		}

		else if (paused && this.httpRequestUrl != null && payCallback != null && payType != null && payOrder != null)
		{
			PayLogic logic = payHelper.logic;
			Activity activity = (Activity) payHelper.context;
			// 根据支付方式查询订单结果
			switch (payType)
			{
				// Type 1 sends no query; only the paused flag is reset below.
				case 1:
					break;
				case 2:
				{
					Map map = new HashMap<>();
					map.put("version", "1");
					map.put("agent_id", payOrder.agentId);
					map.put("agent_bill_id", payOrder.agentBillId);
					map.put("agent_bill_time", payOrder.agentBillTime);
					map.put("remark", payOrder.remark);
					map.put("return_mode", "1");
					// The signed string covers version, agent id, bill id and bill time, with the
					// key appended last; remark and return_mode are sent in the map but are not
					// part of the signed string.
					map.put("sign", SignUtil.sign("version=1&agent_id=" + payOrder.agentId + "&agent_bill_id=" + payOrder.agentBillId
							+ "&agent_bill_time=" + payOrder.agentBillTime + "&key=" + payOrder.signKey));
					HeepayClient.query(logic.context, map, new HeepayQueryCallback(logic, payCallback, activity));
					break;
				}
				case 3:
				{
					Map map = new HashMap<>();
					// The request body is an XML document built by concatenating the order's
					// nonce, merchant id, trade number and its precomputed sign.
					map.put("xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml>  <nonce_str>" + payOrder.nonceStr
							+ "</nonce_str>  <mch_id>" + payOrder.mchId + "</mch_id>  <out_trade_no>" + payOrder.outTradeNo
							+ "</out_trade_no>  <sign>" + payOrder.sign + "</sign></xml>");
					WxClient.query(logic.context, map, new WxQueryCallback(logic, payCallback, activity));
					break;
				}
				// For example, payType 0 from a missing extra shows the failure toast and finishes
				// the activity held by payHelper.
				default:
					ToastUtil.getInstance(logic.context).show(PayStatus.PayFail.text);
					activity.finish();
					break;
			}
			// Clearing paused means a later resume queries again only after another pause.
			this.paused = false;
			this.resumed = true;

		}
	}

}
