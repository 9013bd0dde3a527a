/*
 * Shows one product's details by fetching a goods list and picking the entry with the requested
 * id. onCreate binds views; each onResume reads the product id, sort code, price and detail code
 * from the intent, requests the first page of goods for that sort code, and sets the buy button's
 * listener. The XML reply goes to a ProductDetailCallback along with the fingerprint that was
 * sent, and parseGoods checks the echoed fingerprint, parses the list and fills the name, counts,
 * price, description and picture.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.ProfileInfo;
import com.melvito.app.data.UserInfo;
import com.melvito.app.fragment.VirtualProductFragment;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情
 */
public class ProductDetail extends BaseTitleBar{
	private TextView detailView;
	private TextView nameView;
    private TextView remainView;
    private TextView priceView;
    private TextView soldView;
    private TextView introView;
    private Button convertButton;
    private ImageView picView;
	/**
	 * Set by parseGoods to the goods entry whose id equals productId; stays null until such a
	 * reply is parsed.
	 */
	private ProfileInfo product;
	String productId;
	String sortCode;
	String detailCode;
	String price;
	/**
	 * Set on each successful parse to true when there is no network connection and false
	 * otherwise, then passed to the image load.
	 */
	private boolean imageCache;
	private AQuery query;
	UserInfo user;
	private int pageIndex = 0;
	/**
	 * Never changed here, so loadGoods always passes -1 as expire.
	 */
	private boolean cacheEnabled = false;
	String earnMoney;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        query = new AQuery(this);
        user = AppState.getInstance(this).getAppData();
        setContentView(R.layout.product_convert);
        this.setTitle(getString(R.string.product_detail));
        introView = (TextView) this.findViewById(R.id.intruduction_detail);
        introView.setMovementMethod(ScrollingMovementMethod.getInstance());
        picView = (ImageView) this.findViewById(R.id.goods_pic);
        nameView =( TextView) this.findViewById(R.id.goods_name);
        remainView = (TextView)this.findViewById(R.id.goods_remain);
        priceView = (TextView)this.findViewById(R.id.goods_price);
        soldView = (TextView)this.findViewById(R.id.goods_sold_value);
        convertButton = (Button) this.findViewById(R.id.immediately_convert);
    }
	
	/**
	 * Extras are re-read and the list re-requested on every resume, so returning to this screen
	 * refreshes the shown data.
	 */
	@Override 
    public void onResume(){
    	super.onResume();
    	productId = this.getIntent().getStringExtra("virtual_product_id");
    	sortCode = this.getIntent().getStringExtra("sort_code");
    	price = this.getIntent().getStringExtra("price");
    	detailCode = this.getIntent().getStringExtra("detail_code");
    	// Only page 0 with 10 entries is requested, so the product is found only if it is among
    	// those entries for its sort code.
    	loadGoods(this, sortCode, 0, 10, new ProductDetailListener(this));
    	convertButton.setOnClickListener(new BuyClickListener(this));
    }
	/**
	 * Appends each entry as given, with no encoding: "?" before the first and "&" before the rest.
	 * Example: url "u" with ["A=1","B=2"] gives "u?A=1&B=2"; an empty list returns the url
	 * unchanged.
	 */
	public String buildUrl(String url, ArrayList list) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(url);
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				stringBuffer.append("?" + list.get(i));
			} else {
				stringBuffer.append("&" + list.get(i));
			}
		}
		return stringBuffer.toString();
	}
	/**
	 * 列表访问
	 */

	private void loadGoods(Activity cx, String sortCode, int pageIndex, int pageSize, VirtualProductFragment.LoadListener listener) {
	
            // The fingerprint covers sortCode only; the same value is sent and handed to the
            // callback, so parseGoods can compare it with the echoed one.
            String fingerPrint = UserInfo.signWithSalt(sortCode);
            ArrayList params = new ArrayList();
            // UserName is sent only when user data exists.
            if (user != null) {
                params.add("UserName=" + user.getUserId());
            }
            params.add("SortCode=" + sortCode);
            params.add("CurrentPage=" + pageIndex);
            params.add("PageSize=" + pageSize);
            params.add("FingerPrint=" + fingerPrint);
            
            String url = buildUrl("https://shop.example/api/GetGoodsList.aspx", params);
    		AQuery aq = new AQuery(this);
    		int expire = cacheEnabled ? 0 : -1;
    		
    		aq.ajax(url, XmlDom.class, expire, new ProductDetailCallback(this,fingerPrint));
	}
	
	/**
	 * 产品详情数据解析
	 */
	boolean parseGoods(String fingerPrint, XmlDom xmlDom, String url) {
        // Returns true only when the echoed FingerPrint equals fingerPrint exactly (case-sensitive) and a
        // goods entry's id equals productId. A missing or different FingerPrint, no matching
        // entry, or any exception during parsing returns false.
        String returnFinger = xmlDom.text("FingerPrint");
        if (!TextUtils.isEmpty(returnFinger)) {
            boolean ok = returnFinger.equals(fingerPrint);
            try {
                if(ok){
                    // The DOM is written back to UTF-8 bytes because XmlGoodsParser reads from a
                    // stream.
                    ByteArrayInputStream stream = new ByteArrayInputStream(xmlDom.toString().getBytes("UTF-8"));
                    List goodsList = (new XmlGoodsParser()).parseGoods(stream);
                    for (int i = 0; i < goodsList.size(); i++) {
						// The first entry with a matching id is used, and the method returns true
						// right after it.
						if (((ProfileInfo) goodsList.get(i)).getId().equals(productId)) {
							this.product = (ProfileInfo) goodsList.get(i);
							if (product != null) {
							    // Views are looked up again here; detailView is first assigned at
							    // this point and shares its id with introView.
							    nameView =( TextView) this.findViewById(R.id.goods_name);
							    remainView = (TextView)this.findViewById(R.id.goods_remain);
							    priceView = (TextView)this.findViewById(R.id.goods_price);
							    soldView = (TextView)this.findViewById(R.id.goods_sold_value);
							    detailView = (TextView) this.findViewById(R.id.intruduction_detail);
							    earnMoney = product.getEarnMoney();
							    // ProfileInfo fields carry goods data here: getRemainNum and
							    // getChargeCount fill the two unit counts, getEarnMoney the note,
							    // and getPreviewFile the image URL.
							    nameView.setText(product.getName());
							    remainView.setText(String.format(getString(R.string.example_sold_unit),product.getRemainNum()));
							    // The price is cut to two decimals before going into the format
							    // string.
							    priceView.setText(String.format(getString(R.string.example_price),SystemUtils.formatTwoDecimals(product.getPrice())));
							    soldView.setText(String.format(getString(R.string.example_sold_unit),product.getChargeCount()));
							    String productInfo;
							    // The add-time and valid-time lines appear only when getValidTime is
							    // not blank.
							    if(StringUtils.isBlank(product.getValidTime())){//有效期为空时不显示时间
							    	// The memo is appended as item "3、" after the
							    	// intruduction_detail text; the other branch adds the add and
							    	// valid times, cut by formatTime, as items 4 and 5.
							    	productInfo = getString(R.string.intruduction_detail) + "\n"
							    	+"3、" +product.getMemo();
							    	
							    }else{    	
								    productInfo = getString(R.string.intruduction_detail) + "\n"
								    		+"3、" +product.getMemo() + "\n" + "4、" + getString(R.string.add_time) + formatTime(product.getAddTime()) 
								    		+ "\n" + "5、" + getString(R.string.valid_time) + formatTime(product.getValidTime());
							    }							 
							    detailView.setText(productInfo);
							    if (NetworkUtils.hasAnyConnection(context)) {
							    	imageCache = false;
							    }else{
							    	imageCache = true;
							    }
							    //图片加载
							    query.id(R.id.goods_pic).image(product.getPreviewFile(), true, imageCache, 140, R.drawable.bg_comm_default_icon);
							}					
							return true;
						}
					}
                }
            } 
            catch (Exception e) {
                // Any parsing or rendering exception is printed and the method falls through to
                // return false.
                e.printStackTrace();
            }
        }
        return false;
    }

 /**
   * 截取时间
   */
    private String formatTime(String time){
    	// Keeps the text before the second colon: "10:30:45" becomes "10:30". Null gives null,
    	// which the string concatenation in parseGoods writes as "null"; text with no colon
    	// throws, and parseGoods catches that.
    	String[] _time = null;
    	String newTime = null;
    	if(time!=null){
    	_time = time.split(":");
    	newTime = _time[0]+":"+_time[1];
    	}
    	return newTime;
    }
	
	/**
	 * Adds a goods-loaded callback carrying a VirtualProductFragment.ProductError to
	 * NetworkUtils.ResponseListener.
	 */
	public static interface GoodsListener extends NetworkUtils.ResponseListener {
		public void onGoodsLoaded(VirtualProductFragment.ProductError error);
	}
}
