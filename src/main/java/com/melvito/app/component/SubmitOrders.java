/*
 * Order confirmation screen that shows the unit price, a balance and a running total for a product
 * passed in through intent extras. As a TextWatcher on the quantity field it recomputes the total
 * as unit price times quantity after every edit, and the submit button's clicks go to a
 * SubmitOrdersClickListener built with this activity.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;

import java.text.DecimalFormat;

public class SubmitOrders extends BaseTitleBar implements TextWatcher{
	private TextView orderPriceView;
	private TextView orderNumView;
	private TextView totalPriceView;
	private TextView balanceView;
	private TextView disclaimerView;
	private Button submitButton;
	String virtualProductId;
	String sortCode;
	String detailCode;
	private String earnMoney;
	int orderNum;
	UserInfo user;
	private String unitPrice;
	String totalPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		setContentView(R.layout.submit_orders);
		setTitle(getString(R.string.order_operation));
		initViews();
		// loadData writes into the views, so it must follow initViews.
		loadData();
	}
	
	private void initViews() {
		orderPriceView = (TextView) findViewById(R.id.order_price);
		orderNumView = (TextView) findViewById(R.id.order_num);
		totalPriceView = (TextView) findViewById(R.id.total_price);
		balanceView = (TextView) findViewById(R.id.account_balance);
		submitButton = (Button) findViewById(R.id.submit_orders_btn);
		disclaimerView = (TextView) findViewById(R.id.disclaimer_text);
	}
	
	private void loadData(){
		virtualProductId = this.getIntent().getStringExtra("virtual_product_id");
    	sortCode = this.getIntent().getStringExtra("sort_code");
    	unitPrice = this.getIntent().getStringExtra("price");
    	// Cut to two decimals once here; both the price line and the later multiplication use this
    	// string.
    	unitPrice = SystemUtils.formatTwoDecimals(unitPrice);
    	detailCode = this.getIntent().getStringExtra("detail_code");
    	earnMoney =  this.getIntent().getStringExtra("earn_money");     	
    	disclaimerView.setMovementMethod(ScrollingMovementMethod.getInstance());
    	// From here on, every change to the quantity text runs afterTextChanged.
    	orderNumView.addTextChangedListener(this);
        user = AppState.getInstance(this).getAppData();
       
        // A non-blank earn_money extra is shown instead of the user's balance, e.g. "12.5" shows
        // as "12.50" plus the currency text; with no extra and no user data the balance view is
        // left as it is.
        if(StringUtils.isBlank(earnMoney)){
            if(user!=null){      	  
            String earnTxt = new DecimalFormat("##0.00").format(user.balance)+getString(R.string.profit_rmb);
            balanceView.setText(earnTxt);
            }
        }else{
        	float earnValue = Float.parseFloat(earnMoney);
        	String earnTxt = new DecimalFormat("##0.00").format(earnValue)+getString(R.string.profit_rmb);
            balanceView.setText(earnTxt);
        }
        orderPriceView.setText(unitPrice+getString(R.string.profit_rmb));
        // Starting at 1, the total shown is the unit price itself.
        orderNum =1;
        if(orderNum > 0){
        	totalPrice = unitPrice; 
            totalPriceView.setText(unitPrice+getString(R.string.profit_rmb));
        }
        submitButton.setOnClickListener(new SubmitOrdersClickListener(this));
	}
	
	/**
	 * Only afterTextChanged does work; this callback and the next are required by TextWatcher and
	 * left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// An empty field falls back to its hint as the quantity. Example: unit price "2.50" and
		// quantity 3 give 7.5, which is passed through formatTwoDecimals before display.
		if(orderNumView.getText().toString().equals("")){
			orderNum = Integer.parseInt(orderNumView.getHint().toString());
		}else{
			orderNum = Integer.parseInt(orderNumView.getText().toString());
		}
		totalPrice = SystemUtils.formatTwoDecimals(String.valueOf(Float.parseFloat(unitPrice) * orderNum));
		totalPriceView.setText(totalPrice+getString(R.string.profit_rmb));
	}
}
