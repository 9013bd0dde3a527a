/*
 * Collects the details needed to exchange a product and sends the exchange request. onCreate binds
 * every row, label and input, then loadArgsAndSetup reads the goods extras from the intent. Based
 * on the detail code, it shows only the rows that kind of product needs and fills their labels and
 * hints from the stored user data. The order button goes to ConfirmSubmitListener, and
 * submitChange posts the exchange to the service, with the reply going to ConfirmResultCallback.
 */
package com.melvito.app.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * To confirm product information
 */
public class ConfirmProduct extends BaseTitleBar {

	String goodsId;
	String goodsType;
	private String goodsTotal;
	String detailCode;


	String pendingText;
	/**
	 * Quantity parsed from the goods_num extra and sent as Count.
	 */
	private int goodsNum;
	private TextView titleView;
	private TextView nameLabel;
	EditText nameValue;
	private TextView payLabel;
	EditText payValue;
	private TextView addressLabel;
	EditText addressValue;
	private TextView codeLabel;
	EditText codeValue;
	private TextView areaLabel;
	private EditText areaValue;
	EditText remarksText;

	/**
	 * Stored user data from AppState; its values only become input hints, so the inputs themselves
	 * start empty.
	 */
	UserInfo userInfo;
	private Button ordersButton;
	private RelativeLayout row0Layout;
	private RelativeLayout row1Layout;
	private RelativeLayout row2Layout;
	private RelativeLayout row3Layout;
	private RelativeLayout row4Layout;
	private View divider0;
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		setContentView(R.layout.confirm_product);
		// Views must be bound before loadArgsAndSetup, which changes their visibility and text.
		bindViews();
		loadArgsAndSetup();
	}


	/**
	 * Bind views
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.confirm_title);

		nameLabel = (TextView) findViewById(R.id.confirm_name);
		nameValue = (EditText) findViewById(R.id.confirm_name_value);

		payLabel = (TextView) findViewById(R.id.confirm_payaccount);
		payValue = (EditText) findViewById(R.id.confirm_pay_value);

		addressLabel = (TextView) findViewById(R.id.confirm_address);
		addressValue = (EditText) findViewById(R.id.confirm_address_value);

		codeLabel = (TextView) findViewById(R.id.confirm_code);
		codeValue = (EditText) findViewById(R.id.confirm_code_value);

		areaLabel = (TextView) findViewById(R.id.confirm_area);
		areaValue = (EditText) findViewById(R.id.confirm_area_value);

		ordersButton = (Button) findViewById(R.id.confirm_orders_btn);

		remarksText = (EditText)findViewById(R.id.remarks_text);

		row0Layout = (RelativeLayout) findViewById(R.id.confirm_l0);
		row1Layout = (RelativeLayout) findViewById(R.id.confirm_l1);
		row2Layout = (RelativeLayout) findViewById(R.id.confirm_l2);
		row3Layout = (RelativeLayout) findViewById(R.id.confirm_l3);
		row4Layout = (RelativeLayout) findViewById(R.id.confirm_l4);

		divider0 = findViewById(R.id.view_0);
		divider1 = findViewById(R.id.view_1);
		divider2 = findViewById(R.id.view_2);
		divider3 = findViewById(R.id.view_3);
		divider4 = findViewById(R.id.view_4);

	}

	/**
	 * Used for detail code "4": relabels the name and address rows for the real name and Alipay
	 * account, showing the stored values as hints.
	 */
	private void fillAlipayFields() {
		titleView.setText(getString(R.string.user_detail));
		nameLabel.setText(getString(R.string.comm_username));
		nameValue.setHint(userInfo.realName);
		addressLabel.setText(getString(R.string.comm_ALiPay));
		addressValue.setHint(userInfo.alipay);
	}


	/**
	 * Used for code "2": reuses the pay row as a QQ field, with the stored QQ number as its hint.
	 */
	private void fillQqFields() {
		titleView.setText(getString(R.string.user_detail));
		payLabel.setText(getString(R.string.comm_qq));
		payValue.setHint(userInfo.qq);
	}


	/**
	 * Used for code "3": the same pay row asks for a phone number instead, hinted with the stored
	 * cell phone.
	 */
	private void fillPhoneFields() {
		titleView.setText(getString(R.string.user_detail));
		payLabel.setText(getString(R.string.receive_phone));
		payValue.setHint(userInfo.cellPhone);
	}


	/**
	 * Used for code "5", where every row is hidden: only the remarks box is made visible, with a
	 * note hint, under the other-info title.
	 */
	private void fillNoteField() {
		titleView.setText(getString(R.string.user_other));
		remarksText.setVisibility(View.VISIBLE);
		remarksText.setHint(R.string.tpl_value_user_note);
	}


	/**
	 * Used for code "1": fills all five label and hint pairs with the stored consignee, phone,
	 * address, zip and area.
	 */
	private void fillReceiverFields() {
		titleView.setText(getString(R.string.user_detail));
		nameLabel.setText(getString(R.string.receive_name));
		nameValue.setHint(userInfo.consignee);
		payLabel.setText(getString(R.string.receive_phone));
		payValue.setHint(userInfo.consigneePhone);
		addressLabel.setText(getString(R.string.receive_address));
		addressValue.setHint(userInfo.shippingAddress);
		codeLabel.setText(getString(R.string.receive_code));
		codeValue.setHint(userInfo.shippingZip);
		areaLabel.setText(getString(R.string.receive_area));
		areaValue.setHint(userInfo.shippingArea);
	}


	/**
	 * Reads the goods extras and shapes the form for the detail code. goods_num must be a decimal
	 * integer string, since a missing or non-numeric value makes parseInt throw, and a missing
	 * detail_code throws on equals. A code outside "1" to "5" leaves the layout as inflated and
	 * fills nothing.
	 */
	private void loadArgsAndSetup() {
		userInfo = AppState.getInstance(this).getAppData();
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goods_id");
		goodsType = intent.getStringExtra("goods_type");
		// Kept as a string and later sent unchanged as ChargeMoney.
		goodsTotal = intent.getStringExtra("goods_totel");
		detailCode = intent.getStringExtra("detail_code");
		goodsNum = Integer.parseInt(intent.getStringExtra("goods_num"));
		// Every branch sets the visibility of all five rows, while dividers are hidden per branch;
		// divider0 is never changed here.
		if (detailCode.equals("4")) {
			setTitle(getString(R.string.alipay_title));
			row0Layout.setVisibility(View.VISIBLE);
			row2Layout.setVisibility(View.VISIBLE);
			row1Layout.setVisibility(View.GONE);
			row3Layout.setVisibility(View.GONE);
			row4Layout.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
			fillAlipayFields();
		} else if (detailCode.equals("2")) {
			row1Layout.setVisibility(View.VISIBLE);
			row0Layout.setVisibility(View.GONE);
			row2Layout.setVisibility(View.GONE);
			row3Layout.setVisibility(View.GONE);
			row4Layout.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
			fillQqFields();
		} else if (detailCode.equals("1")) {
			row0Layout.setVisibility(View.VISIBLE);
			row1Layout.setVisibility(View.VISIBLE);
			row2Layout.setVisibility(View.VISIBLE);
			row3Layout.setVisibility(View.VISIBLE);
			row4Layout.setVisibility(View.GONE);
			fillReceiverFields();
		} else if (detailCode.equals("3")) {
			row1Layout.setVisibility(View.VISIBLE);
			row0Layout.setVisibility(View.GONE);
			row2Layout.setVisibility(View.GONE);
			row3Layout.setVisibility(View.GONE);
			row4Layout.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
			fillPhoneFields();
		} else if (detailCode.equals("5")) {
			row0Layout.setVisibility(View.GONE);
			row1Layout.setVisibility(View.GONE);
			row2Layout.setVisibility(View.GONE);
			row3Layout.setVisibility(View.GONE);
			row4Layout.setVisibility(View.GONE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
			fillNoteField();
		}
		// Wired after the form is shaped, whatever the code, and passed this activity.
		ordersButton.setOnClickListener(new ConfirmSubmitListener(this));
	}


	/**
	 * Submit Exchange the network request
	 */
	final void submitChange(Context context, String userName, String goodsId, final ProductDetail.GoodsListener callback) {
		// The signature is built from the user name alone; the goodsId argument, not the field, is
		// sent, while count and total come from the fields set in loadArgsAndSetup.
		String fingerPrint = UserInfo.signWithSalt(userName);
		Map<String, Object> params = new HashMap<>();
		params.put("UserName", userName);
		params.put("GoodsId", goodsId);
		params.put("Count", goodsNum);
		params.put("FingerPrint", fingerPrint);
		params.put("ChargeMoney", goodsTotal);

		// An expiry of -1 is passed to fetchWithExpire; the XmlDom reply and the caller's
		// GoodsListener are handed to ConfirmResultCallback.
		NetworkUtils.fetchWithExpire(context, "http://service.example/api/Change.aspx", params, XmlDom.class, -1L,
				new ConfirmResultCallback(this, callback));
	}

}
