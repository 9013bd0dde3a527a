/*
 * Shows server share orders, fetched as XML, in a pull-to-refresh list. Each row holds one order
 * with its praise count, its forum replies and, when the server reports more, a control that loads
 * more replies. The first create and each pull call loadShareList, whose result handleShareList
 * parses into shares, and ShareAdapter draws those rows. Tapping a reply, or the comment item in a
 * row's popup, sets currentShare, extraLayout and replyTo before showReplyInput opens the input
 * and face picker; submitReply then reads these fields, so they must be set before a send. A user
 * without a nickname is first sent through showNickDialog and updateUserInfo, and a confirmed
 * update reopens the input.
 */
package com.melvito.app.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.calmeren.app.chat.ChatFaceRelativeLayout;
import com.calmeren.app.chat.FaceManager;
import com.calmeren.app.chat.MyEditTextEx;
import com.calmeren.app.chat.MyTextViewEx;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.ForumReply;
import com.melvito.app.data.ShareOrder;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;

import org.xml.sax.SAXException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the face picker's visibility callbacks so that opening the picker can hide the
 * keyboard.
 */
public class ShaiDanActivity extends BaseTitleBar implements ChatFaceRelativeLayout.VisibilityListener{
	PullToRefreshListView refreshListView;
	ShareAdapter adapter;
	/**
	 * Holds ShareOrder items in the order the server sent them; adapter positions index straight
	 * into this list, and handleShareList fills it.
	 */
	private List shares = new ArrayList();
	private TextView emptyView;
	public static int initialPage=1;
	MyEditTextEx messageInput;
	private Button sendButton;
	UserInfo currentUser;
	AppState userManager;
	/**
	 * The order that a reply or praise acts on; the row popup or a tap on a reply sets it, and
	 * submitReply and the praise callback read it.
	 */
	ShareOrder currentShare;
	ChatFaceRelativeLayout faceLayout;
	LinearLayout extraLayout;
	/**
	 * Nickname being answered, or null for a plain comment on the order; submitReply sends it as
	 * the reply field and then clears it.
	 */
	String replyTo;
	NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * Page number sent with the list request; a result for page 0 replaces the rows instead of
	 * appending to them.
	 */
	int page = 0;
	/**
	 * Long ids of orders this user has praised, filled by the background load in onCreate and by
	 * sendPraise, and searched by isPraised.
	 */
	List praisedShareIds = new ArrayList();
	/**
	 * Created during field setup on the main thread, so its messages run there; the loader thread
	 * uses it to redraw the list once the praised ids are in.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the face picker in the layout takes the faces when it is inflated, so they load first
		FaceManager.getInstance().init(context, 16, false, AppConfig.filesDir + "face","gif.zip");
		setContentView(R.layout.activity_shareorder);
		setTitle(R.string.inorder_share);
		// Load the ids of already praised share orders off the main thread
		new Thread() {

			@Override
			public void run() {
				PraisedShareOrderStore.getInstance(ShaiDanActivity.this).loadPraisedShareOrder(praisedShareIds);
				// Posts to the handler instead of notifying the adapter here, so the redraw runs
				// on the main thread.
				handler.sendEmptyMessage(0);
			}
		}.start();
		userManager = AppState.getInstance(this);
		initViews();
		// Runs after initViews because the request callbacks use refreshListView and adapter.
		loadShareList();
		currentUser = AppState.getInstance(context).getAppData();
	}
	

	/**
	 * Asks for one page of ten orders at the current page; on success handleShareList merges the
	 * XML, onFinish ends the pull-to-refresh spinner, and errors are otherwise ignored.
	 */
	final void loadShareList(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("pagesize", 10);
		params.put("page", page);
		NetworkUtils.fetchWithRetry(this, "http://www.server.example/api/GetShareOrderList.aspx", params, XmlDom.class ,false, false, new NetworkUtils.ResponseListener() {

			@Override
			public void onSuccess(Object object, String url) {
				handleShareList((XmlDom) object);
			}

			@Override
			public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onFinish(String url) {
				refreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open face picker; only a second press leaves the screen.
		if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Turns each Share element into a ShareOrder, with text fields passed through nullToEmpty,
	 * numeric fields through parseIntOrZero, and the nested forum elements as its replies.
	 */
	public void handleShareList(XmlDom xml){
		// On page 0 the fetched page replaces the old rows, so a refresh does not add them a
		// second time.
		if(page==0 && shares.size()>0){
			shares.clear();
		}
		List<XmlDom> tags = xml.tags("Share");
		for (XmlDom tag : tags) {
			ShareOrder order = new ShareOrder();
			order.setNickName(StringUtils.nullToEmpty(tag.text("fullName")));
			order.setContent(StringUtils.nullToEmpty(tag.text("Content")));
			order.setTime(StringUtils.nullToEmpty(tag.text("ChargeTime")));
			order.setPreviewFile(StringUtils.nullToEmpty(tag.text("PreviewFile")));
			order.setHeadIcon(StringUtils.nullToEmpty(tag.text("HeadIcon")));
			order.setPraise(StringUtils.parseIntOrZero(tag.text("Praise")));
			order.setShareId(StringUtils.parseIntOrZero(tag.text("ShareId")));
			order.setHasMoreForum(StringUtils.parseIntOrZero(tag.text("HasMoreForum")));
			List forums = parseForumReplies(tag);
			order.setForumReplies(forums);
			shares.add(order);
		}
		// The empty hint and the list are updated once, after the whole page is added.
		updateEmptyView();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds ForumReply items from the forum children of a Share element or of a forum-list
	 * response; without such children it returns an empty list, never null.
	 */
	private List parseForumReplies(XmlDom parent){
		List<XmlDom> forums = parent.tags("forum");
		List replies = new ArrayList();
		if(forums!=null&& forums.size()>0){
			for (XmlDom forum : forums) {
				ForumReply message = new ForumReply();
				message.setMessage(StringUtils.nullToEmpty(forum.text("message")));
				message.setSender(StringUtils.nullToEmpty(forum.text("sender")));
				message.setReply(StringUtils.nullToEmpty(forum.text("reply")));
				replies.add(message);
			}
		}
		return replies;
	}
	
	
	/**
	 * 更新空掉提示
	 */
	final void updateEmptyView() {
		if (shares != null && shares.size() != 0)
			emptyView.setVisibility(View.GONE);
		else
			emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the views, hides the face picker until a reply starts, and wires pull-to-refresh to
	 * loadShareList and the send button to submitReply.
	 */
	private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.gift_listView);
		faceLayout = (ChatFaceRelativeLayout) findViewById(R.id.chat_custom);
		faceLayout.setVisibility(View.GONE);
		// The listener lets onFaceShown hide the keyboard when the picker opens.
		faceLayout.setVisibilityListener(this);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh(PullToRefreshBase refreshView) {
				loadShareList();
			}
		});
		
		((ListView)refreshListView.getRefreshableView()).setDivider(getResources().getDrawable(R.color.transparent));
		((ListView)refreshListView.getRefreshableView()).setDividerHeight(getResources().getDimensionPixelSize(R.dimen.comm_padding));
		
		emptyView = (TextView) findViewById(R.id.emptyView);
		emptyView.setText(R.string.shaidan_tips);
		
		messageInput = (MyEditTextEx)findViewById(R.id.et_sendmessage);
		sendButton = (Button)findViewById(R.id.btn_send);
		
		adapter = new ShareAdapter();
		refreshListView.setAdapter(adapter);
		
		
		sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submitReply();
			}
		});
	}
	
	/**
	 * 发送
	 */
	final void submitReply(){
		Map<String,Object> params = new HashMap<String,Object>();
		UserInfo userInfo = AppState.getInstance(context).getAppData();
		// The reply is shown at once, before the server answers; the success callback removes it
		// again if the response carries a non-empty Error element.
		final ForumReply reply = new ForumReply();
		reply.setSender(userInfo.nickname);
		
		
		reply.setMessage(messageInput.getText().toString());
		reply.setReply(StringUtils.nullToEmpty(replyTo));
		// Cleared right after use, so the next send is a plain comment unless a reply is tapped
		// again.
		replyTo = null;
		
		// New replies go on top, and when that pushes the list past the order's page size the last
		// entry is dropped; with a page size of 10 and 10 shown, the 11th entry is removed.
		currentShare.getForumReplies().add(0,reply);
		if(currentShare.getForumReplies().size()>currentShare.getPageSize()){
			currentShare.getForumReplies().remove(currentShare.getForumReplies().size()-1);
		}
		// The fingerprint is signed over the share id, sender, message and reply target joined in
		// that order, the same values that are sent as the other parameters.
		String fingerPrint = currentShare.getShareId()+reply.getSender()+reply.getMessage()+reply.getReply();
		params.put("shareid", currentShare.getShareId());
		params.put("sender",reply.getSender());
		params.put("message", reply.getMessage());
		params.put("reply", reply.getReply());
		params.put("FingerPrint", UserInfo.signWithSalt(fingerPrint));
		
		NetworkUtils.fetchWithRetry(this, "http://www.server.example/api/AddForumReply.aspx", params, XmlDom.class,false, false, new NetworkUtils.ResponseListener() {

			@Override
			public void onSuccess(Object result, String url) {
				XmlDom object = (XmlDom) result;
				if(object!=null && !TextUtils.isEmpty(object.text("Error")) && currentShare!=null && currentShare.getForumReplies()!=null){
					currentShare.getForumReplies().remove(reply);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onFinish(String url) {
			}
		});
		adapter.onPraiseChanged(currentShare.getShareId());
		messageInput.setText("");
		// Sending closes both the picker and the keyboard.
		this.faceLayout.setVisibility(View.GONE);
		hideKeyboard();
	}
	
	/**
	 * Rebuilds one row's reply views from scratch because the row view may be recycled from
	 * another order; returns true only when at least one reply was added, and getView uses that to
	 * show the bottom area.
	 */
	private boolean populateReplies(ShareOrder order, LinearLayout parent){
		boolean hasContent = false;
		parent.removeAllViews();
		if(order.getForumReplies()!=null && order.getForumReplies().size()>0){
			List<ForumReply> replies = order.getForumReplies();
			for (ForumReply reply : replies) {
				TextView view = createReplyView(order, reply, parent);
				parent.addView(view);
			}
			// The more control goes after the replies and exists only when the order reports more
			// replies on the server.
			TextView more = createMoreForumView(order);
			if(more!=null){
				parent.addView(more);
			}
			parent.setVisibility(View.VISIBLE);
			hasContent = true;
		}else{
			parent.setVisibility(View.GONE);
		}
		return hasContent;
	}
	

	
	/**
	 * Returns null when HasMoreForum is 0, so callers must check the result before adding it.
	 */
	private TextView createMoreForumView(final ShareOrder order){
		MyTextViewEx more = null;
		if(order.getHasMoreForum()!=0){
			more = (MyTextViewEx)layoutInflater.inflate(R.layout.exchange_text, null);
			more.setGravity(Gravity.CENTER);
			more.setText(getString(R.string.more_forum));
			more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					loadMoreForumReplies(order);
				}
			});
		}
		return more;
	}
	
	
	/**
	 * Advances the order's forum page before the request, so each tap asks for the next page; the
	 * results are appended after the replies already shown.
	 */
	private void loadMoreForumReplies(final ShareOrder order){
		Map<String,Object> params = new HashMap<String, Object>();
		order.setForumPage(order.getForumPage()+1);
		params.put("shareid", order.getShareId());
		params.put("pagesize", order.getPageSize());
		params.put("page", order.getForumPage());
		NetworkUtils.fetchWithRetry(this, "http://www.server.example/api/GetShareOrderForumList.aspx", params, XmlDom.class,false, false, new NetworkUtils.ResponseListener() {

			@Override
			public void onSuccess(Object object, String url) {
				List replies = parseForumReplies((XmlDom) object);
				// An empty page leaves the replies unchanged and skips the redraw.
				if(replies.size()>0){
					order.getForumReplies().addAll(replies);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onFinish(String url) {
			}
		});
	}
	
	/**
	 * Sends the full profile from currentUser, including a nickname just typed in showNickDialog,
	 * and parses the string response as XML; a parse failure is only logged.
	 */
	final void updateUserInfo(){
		NetworkUtils.fetchWithRetry(activity, "https://www.server.example/api/UpdateUserInfo.aspx", buildUserInfoParams(), String.class,true, false, new NetworkUtils.ResponseListener() {
			
			@Override
			public void onSuccess(Object result, String url) {
				try {
					handleUpdateResponse(new XmlDom((String) result));
				} catch (SAXException ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onFinish(String url) {
			}
		});
	}
	
	/**
	 * Acts only when the response FingerPrint, lowercased, matches the signature of the current
	 * user's id; a missing or different fingerprint shows nothing. On ok the input opens, because
	 * a nickname now exists.
	 */
	private void handleUpdateResponse(XmlDom xml){
		String fingerPrint = UserInfo.signWithSalt(AppState.getInstance(context).getAppData().userId);
		String reponseFg = xml.text("FingerPrint");
		String success = StringUtils.nullToEmpty(xml.text("success")).trim();
		if(!TextUtils.isEmpty(reponseFg) && fingerPrint.equals(reponseFg.toLowerCase())){
			if(success.equals("ok")){
				ToastUtils.showShort(context, R.string.comm_modify_success);
				showReplyInput();
			}else{
				DialogUtils.showAlert(activity,resources.getString(R.string.im_modify_error));
			}
		}
	}
	
	/**
	 * Packs every profile field of currentUser together with UserName and a FingerPrint signed
	 * over the user id; currentUser must be set before this is called.
	 */
	public  Map buildUserInfoParams() {
		String userName = currentUser.userId;
		String fingerPrint = UserInfo.signWithSalt(userName);
		Map<String,Object> params =new HashMap<String, Object>();
		params.put("UserName", userName);
		params.put("FingerPrint", fingerPrint);
		
		params.put("NickName", currentUser.nickname);
		params.put("Email", currentUser.email);
		params.put("WeiXin", currentUser.weixin);
		params.put("QQ", currentUser.qq);
		params.put("Sex", currentUser.sex);
		params.put("Signature", currentUser.signature);
		params.put("BirthDay", currentUser.birthday);
		params.put("Address", currentUser.shippingAddress);
		params.put("Alipay", currentUser.alipay);
		params.put("Name", currentUser.realName);
		return params;
	}
	
	/**
	 * Asks for a nickname before the first comment; an empty entry changes nothing and sends
	 * nothing, while a non-empty one is stored on currentUser and uploaded.
	 */
	public void showNickDialog() {
		
		final EditText nickInput = new EditText(this);
		nickInput.setText("");
		
		
		CommonDialog dialog = new CommonDialog(this).setDialogTitle(getString(R.string.InputUsernick))
		.setConfirmButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				String text = nickInput.getText().toString();
				if(TextUtils.isEmpty(text)){
					return;
				}
				currentUser.nickname = text;
				updateUserInfo();
			}
		}).setCancelButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface d, int which) {
				
			}
		});
		
		dialog.setCustomView(nickInput);
		dialog.setCancelable(false);
		dialog.show();
		
	}
	
	
	/**
	 * Formats a reply as sender: message, or as sender, the reply word and target followed by the
	 * message when it answers someone, and passes the name parts so setColoredText can mark them.
	 */
	private TextView createReplyView(final ShareOrder order, final ForumReply reply, final LinearLayout parent){
		MyTextViewEx view = (MyTextViewEx)layoutInflater.inflate(R.layout.exchange_text, null);
		String nick = reply.getSender();
		String nickReply = reply.getReply();
		String content = reply.getMessage();
		String to = getString(R.string.forum_reply);
		String text = "";
		if(TextUtils.isEmpty(nickReply)){
			text = nick+": "+content;
		}else{
			text = nick+to+nickReply+": "+content;
		}
		view.setColoredText(text, nick,to,nickReply);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap on a reply answers its sender within the same order and row.
				currentShare = order;
				extraLayout = parent;
				replyTo=reply.getSender();
				showReplyInput();
			}
		});
		return view;
	}
	
	/**
	 * 评论弹框
	 */
	final void showReplyInput(){
		// A missing nickname, or the default no-name value, sends the user through the nickname
		// dialog first.
		if(currentUser!=null && TextUtils.isEmpty(currentUser.nickname) || getString(R.string.comm_no_name).equals(currentUser.nickname)){
			showNickDialog();
		}else{
			// When answering someone, the hint shows the reply word and the target's name; for a
			// plain comment it is blank.
			if(!TextUtils.isEmpty(replyTo)){
				messageInput.setHint(getString(R.string.forum_reply)+replyTo+":");
			}else{
				messageInput.setHint("");
			}
			faceLayout.setVisibility(View.VISIBLE);
			messageInput.requestFocus();
			// Shows the keyboard for the focused input.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);  
			messageInput.setCursorVisible(true);
		}
	}

	@Override
	public void onFaceHidden() {
		
	}

	@Override
	public void onFaceShown() {
		// Opening the picker closes the keyboard.
		hideKeyboard();
	}
	
	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm!= null) {
			imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			}
	}
	
	
	/**
	 * Draws one row per entry of shares and owns the praise popup and the praise request; it reads
	 * and writes the activity's currentShare, extraLayout, replyTo and praisedShareIds.
	 */
	public class ShareAdapter extends BaseAdapter{
		
		
		/**
		 * The praise icon's side is half of home_top_size, and getView shrinks it by half the
		 * padding.
		 */
		int iconSize = getResources().getDimensionPixelSize(R.dimen.home_top_size)/2;
		int padding = getResources().getDimensionPixelSize(R.dimen.padding_5); 
		private LayoutInflater inflater = LayoutInflater.from(ShaiDanActivity.this);
		public void onPraiseChanged(long shareid){
			
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shares.size();
		}

		@Override
		public Object getItem(int position) {
			return shares.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			ViewHolder holder;
			// Rows are recycled: a new row caches its child views in a ViewHolder tag and a reused
			// row reads them back, so every view below is set again on each call.
			if(convertView==null){
				view = inflater.inflate(R.layout.shaidan_item, null);
				holder = new ViewHolder();
				holder.titleView = (TextView)view.findViewById(R.id.tv_title);
				holder.timeView = (TextView)view.findViewById(R.id.tv_time);
				holder.contentView = (TextView)view.findViewById(R.id.tv_content);
				
				holder.headIcon = (ImageView)view.findViewById(R.id.iv_head);
				holder.icon = (ImageView)view.findViewById(R.id.iv_icon);
				holder.forumIcon = (ImageView)view.findViewById(R.id.iv_forum);
				holder.praiseView = (TextView)view.findViewById(R.id.tv_praise);
				
				holder.forumContainer = (LinearLayout)view.findViewById(R.id.ll_forum);
				holder.bottomLayout = (LinearLayout)view.findViewById(R.id.ll_buttom);
				holder.forumLine = view.findViewById(R.id.line_forum);
				
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			
			final ShareOrder order = (ShareOrder)shares.get(position);
			
			holder.titleView.setText(order.getNickName());
			holder.timeView.setText(order.getTime());
			holder.contentView.setText(order.getContent());
			
			boolean isPraised = false;
			// The count, icon and divider line show only when the praise count is above 0.
			if(order.getPraise()>0){
				holder.praiseView.setText(""+order.getPraise());
				Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
				drawable.setBounds(0,0,iconSize-padding/2,iconSize-padding/2);
				holder.praiseView.setCompoundDrawables(drawable, null, null, null);
				holder.praiseView.setCompoundDrawablePadding(padding);
				holder.praiseView.setVisibility(View.VISIBLE);
				holder.forumLine.setVisibility(View.VISIBLE);
				isPraised =true;
				
			}else{
				holder.praiseView.setVisibility(View.GONE);
				holder.forumLine.setVisibility(View.GONE);
			}
			
			holder.forumIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showPopupMenu(view, order);
				}
			});
			
			
			// The bottom area hides only when there are neither replies nor praise; the line
			// between them shows only when both are present, replacing the setting made above.
			boolean isPopulated = populateReplies(order, holder.forumContainer);

			if(!isPopulated && !isPraised){
				holder.bottomLayout.setVisibility(View.GONE);
			}else{
				holder.bottomLayout.setVisibility(View.VISIBLE);
			}
			
			if(isPopulated && isPraised){
				holder.forumLine.setVisibility(View.VISIBLE);
			}else{
				holder.forumLine.setVisibility(View.GONE);
			}
			aq.id(holder.headIcon).image(order.getHeadIcon());
			aq.id(holder.icon).image(order.getPreviewFile());
			
			return view;
		}
		
		
		private boolean hasForumReplies(ShareOrder share){
			return share.getForumReplies()!=null && share.getForumReplies().size()>0;
		}
		
		
		private boolean hasPraise(ShareOrder order){
			return order.getPraise()>0;
		}
		
		/**
		 * Opens a small popup left of the row's forum icon with praise and comment items; it sets
		 * currentShare first, so both items and the praise callback act on this order.
		 */
		public void showPopupMenu(final View anchor,final ShareOrder share){
			currentShare = share;
			final PopupWindow window = new PopupWindow(ShaiDanActivity.this);
			window.setAnimationStyle(R.style.PopupAnimation1);
			LinearLayout popupLayout = (LinearLayout)LayoutInflater.from(ShaiDanActivity.this).inflate(R.layout.common_pop, null);
			TextView zanView = (TextView)popupLayout.findViewById(R.id.tv_zan);
			TextView commentView = (TextView)popupLayout.findViewById(R.id.tv_pinglun);
			window.setContentView(popupLayout);
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop));
			int size = getResources().getDimensionPixelSize(R.dimen.recom_detail_img_width);
			window.setWidth(size);
			// Height is a quarter of the width, so a popup 400 px wide is 100 px high.
			window.setHeight(size/4);
			window.setTouchable(true);
			window.setOutsideTouchable(true);
			zanView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A share already in praisedShareIds is not praised again, and the popup
					// closes either way.
					if(!isPraised(share.getShareId())){
						sendPraise(share.getShareId(), 1);
					}
					window.dismiss();
				}
			});
			commentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The comment item comments on the order itself, so replyTo is cleared.
					extraLayout = (LinearLayout)anchor.findViewById(R.id.ll_forum);
					replyTo=null;
					showReplyInput();
					window.dismiss();
				}
			});
				
			int location[] = new int[2]; 
			ImageView forum = (ImageView)anchor.findViewById(R.id.iv_forum);
			forum.getLocationOnScreen(location);
			// Puts the popup's right edge padding pixels left of the icon and raises it by a third
			// of the icon height; with the icon at 600, 900, a 400 px popup, a padding of 5 and an
			// icon 60 high, it lands at 195, 880.
			window.showAtLocation(forum, Gravity.NO_GRAVITY, location[0]-window.getWidth()-padding, location[1]-forum.getHeight()/3);
		}
		
		
		/**
		 * Sends a praise with a fingerprint signed over the share id followed by the count, so id
		 * 42 with count 1 signs the text 421; UserName is added only when a user is loaded.
		 */
		private void sendPraise(long shareid,int count ){
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("shareid", shareid);
			UserInfo user = AppState.getInstance(context).getAppData();
			if(user!=null){
				params.put("UserName", user.userId);
			}
			params.put("count", count);
			params.put("FingerPrint", UserInfo.signWithSalt(""+shareid+count));
			NetworkUtils.fetchWithRetry(ShaiDanActivity.this, "http://www.server.example/api/PraiseShareOrder.aspx", params, XmlDom.class ,false, false, new NetworkUtils.ResponseListener() {

				@Override
				public void onSuccess(Object object, String url) {
					// On success it records currentShare's id, hands the whole id list to the
					// store and redraws the rows.
					if(currentShare!=null){
						praisedShareIds.add(Long.valueOf(currentShare.getShareId()));
						PraisedShareOrderStore.getInstance(context).addPraisedShareOrder(praisedShareIds);
						notifyDataSetChanged();
					}
				}

				@Override
				public void onError(NetworkUtils.ErrorType errorType, String status, String url) {
				}

				@Override
				public void onStart(String url) {
				}

				@Override
				public void onFinish(String url) {
				}
			});
		}
		
		/**
		 * Linear search over the boxed ids; an empty list returns false.
		 */
		private boolean isPraised(long shareid){
			if(praisedShareIds.size()>0){
				for (int i=0; i<praisedShareIds.size(); i++) {
					long l = ((Long) praisedShareIds.get(i)).longValue();
					if(l==shareid){
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Child views of one row, cached in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView titleView,timeView,contentView;
		ImageView icon,headIcon;
		public ImageView forumIcon;
		public TextView praiseView;
		public LinearLayout bottomLayout;
		public LinearLayout forumContainer;
		public View forumLine;
	}
}
