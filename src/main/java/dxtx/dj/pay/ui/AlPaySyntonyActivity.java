/*
 * Shows a dark full-screen backdrop, parses the order JSON from the "Data" extra, shows a hint
 * dialog and passes the order's payParams to PribetraPlugin.pay, using the activity held by a new
 * HeepayService's logic. The outcome comes back through onActivityResult under result code 4128,
 * where respCode and respMessage are each mapped to a toast and a log line before the screen
 * finishes. The static callback set by setPayCallback gates all of that handling: while it is
 * null, no result is acted on and the screen stays open, since back is disabled. onStop dismisses
 * the dialog and onDestroy passes the fields to MemoryCleaner.
 */
package dxtx.dj.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.RelativeLayout;

import com.pribetra.plugin.api.PribetraPlugin;

import dxtx.dj.pay.base.activity.BasePayActivity;
import dxtx.dj.pay.base.activity.PayCallback;
import dxtx.dj.pay.base.constant.PayStatus;
import dxtx.dj.pay.base.model.PayOrder;
import dxtx.dj.pay.base.model.PayResult;

import plugin.pay.core.json.JsonParser;
import plugin.pay.core.service.HeepayService;
import plugin.pay.core.util.DialogHelper;
import plugin.pay.core.util.LogUtil;
import plugin.pay.core.util.MemoryCleaner;
import plugin.pay.core.util.ToastUtil;

public class AlPaySyntonyActivity extends BasePayActivity {
	/**
	 * Static, so every instance shares the one callback and it must be set before a result
	 * arrives.
	 */
	private static PayCallback payCallback;
	private Dialog hintDialog;

	private Bundle intentExtras;
	private PayOrder payOrder;

	private HeepayService payService;
	private DialogHelper dialogHelper;

	private RelativeLayout rootLayout;
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * The integrating app hands in the callback before it starts this screen; without it no result
	 * is handled.
	 */
	public static void setPayCallback(PayCallback callback)
	{
		payCallback = callback;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 4128 is handled and any other result is ignored; with that code the
		// extras of data are read without a null check.
		if (resultCode == 4128)
		{
			String respCode = data.getExtras().getString("respCode");
			String respMessage = data.getExtras().getString("respMessage");

			// A respCode of "01" gives the success toast, while "00" or "-1" give the failure
			// toast, and each of these finishes the screen; any other code falls through to the
			// respMessage block without finishing here.
			if (!TextUtils.isEmpty(respCode) && payCallback != null)
			{

				if (dialogHelper != null)
				{
					DialogHelper.dismiss(hintDialog);
				}
				if ("01".equals(respCode))
				{
					ToastUtil.getInstance(context).show(PayStatus.PaySuccess.text);
					LogUtil.log(PayStatus.PaySuccess.text + "," + respMessage);
					this.finish();
				}
				else if ("00".equals(respCode))
				{
					ToastUtil.getInstance(context).show(PayStatus.PayFail.text);
					LogUtil.log(PayStatus.PayFail.text + "," + respMessage);
					this.finish();
				}
				else if ("-1".equals(respCode))
				{
					ToastUtil.getInstance(context).show(PayStatus.PayFail.text);
					LogUtil.log(PayStatus.PayFail.text + "," + respMessage);
					this.finish();
				}
			}
			// This block runs whether or not the respCode block did, so one result can give two
			// toasts. Status "9000" gives the success toast and every other status, "8000"
			// included, the failure toast; the screen finishes in all cases here.
			if (!TextUtils.isEmpty(respMessage) && payCallback != null)
			{
				PayResult payResult = new PayResult(respMessage);
				String resultStatus = payResult.resultStatus;

				if (TextUtils.equals(resultStatus, "9000"))
				{
					ToastUtil.getInstance(context).show(PayStatus.PaySuccess.text);
					LogUtil.log(PayStatus.PaySuccess.text + "," + payResult.result);
				}
				else
				{

					if (TextUtils.equals(resultStatus, "8000"))
					{
						ToastUtil.getInstance(context).show(PayStatus.PayFail.text);
						LogUtil.log(PayStatus.PayFail.text + "," + payResult.result);
					}
					else
					{
						ToastUtil.getInstance(context).show(PayStatus.PayFail.text);
						LogUtil.log(PayStatus.PayFail.text + "," + payResult.result);
					}
				}
				this.finish();
			}
		}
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
		// Must come before addContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new RelativeLayout(context);// 根节点容器
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addContentView(rootLayout, layoutParams);
		rootLayout.setBackgroundColor(Color.parseColor("#333333"));

		intentExtras = this.getIntent().getExtras();
		dialogHelper = new DialogHelper(context);
		if (intentExtras != null)
		{
			PayOrder payOrder;
			payOrder = (PayOrder) new JsonParser().fromJson(intentExtras.getString("Data"), PayOrder.class);

			this.payOrder = payOrder;// 本次订单

			this.hintDialog = dialogHelper.show(PayStatus.DialogHint_Title.text, PayStatus.DialogHint_OrderMsg1.text);
			this.payService = new HeepayService(context);// 支付

			// The cast means HeepayService must hold an Activity as its context; the hint dialog
			// shown just above stays up until a result arrives or onStop runs.
			PribetraPlugin.pay((Activity) payService.logic.context, payOrder.payParams);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (payService != null)
		{
			new MemoryCleaner().release();
			new MemoryCleaner().release(payService.logic);

		}

		new MemoryCleaner().release(payCallback, intentExtras, dialogHelper, hintDialog, payOrder, payService, layoutParams, rootLayout);
	}

	@Override
	protected void onStop()
	{
		// When the plugin's screen covers this one, onStop runs and the dialog is dismissed, so it
		// never stays up behind another activity.
		if (hintDialog != null && dialogHelper != null)
		{
			DialogHelper.dismiss(hintDialog);
		}
		super.onStop();
	}

}
