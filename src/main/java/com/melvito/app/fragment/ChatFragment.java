/*
 * Runs a one-room text chat screen. onCreate starts history loading, sets up the message store and
 * face images, and registers a receiver for room broadcasts; onCreateView builds the views once
 * and reuses them afterwards. When the page is shown, initAdapter binds the shared messages list
 * to the pull-to-refresh list and loads history again. Sending saves the message locally, appends
 * it and hands it to ChatService with a SendCallback; resending from the adapter follows the same
 * path. onDestroy clears the list, unregisters the receiver and stops animated text in visible
 * rows.
 */
package com.melvito.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;

import com.calmeren.R;
import com.calmeren.app.chat.ChatFaceRelativeLayout;
import com.calmeren.app.chat.ChatMessage;
import com.calmeren.app.chat.ChatMessageAdapter;
import com.calmeren.app.chat.ChatMessageStore;
import com.calmeren.app.chat.ChatService;
import com.calmeren.app.chat.FaceManager;
import com.calmeren.app.chat.MyEditTextEx;
import com.calmeren.app.chat.MyTextViewEx;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.EarnActivity;
import com.melvito.app.component.LockApplication;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AppConfig;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener, ChatFaceRelativeLayout.VisibilityListener,
        ChatMessageAdapter.ChatAdapterListener, PullToRefreshBase.OnRefreshListener {

    public static String QQ_ACTION = "android.qq.action";
    public static int PAGE_SIZE = 10;
    public static int MAX_VISIBLE = 8;
    public static int TYPE_SELF = 1;
    public static int TYPE_OTHER = 2;
    PullToRefreshListView listView;
    ChatMessageAdapter chatAdapter;
    String roomId;
    /**
     * Backs the adapter directly, so positions reported by the list are indexes into this list. It
     * is set to null in onDestroy and must not be used after that.
     */
    List<ChatMessage> messages = new ArrayList<ChatMessage>();
    ChatMessageStore messageStore;
    ChatFaceRelativeLayout faceLayout;
    private View rootView;
    private MyEditTextEx inputEditText;
    private Button sendButton;
    private EarnActivity activity;
    String userName = "admin";
    public static String ROOM_MSG_ACTION = "android.action.ACTION_ROOM_MSG";
    public int startIndex = 0;
    public int pageSize = 10;
    /**
     * Both helpers are built with this fragment so they can reach its fields; onRefresh posts its
     * delayed task through this handler.
     */
    Handler handler = new ChatHandler(this);
    BroadcastReceiver messageReceiver = new ChatMessageReceiver(this);
    /**
     * Static, so one flag is shared by every ChatFragment instance in the process.
     */
    public static boolean isLoading = false;
    private boolean visibleToUser;

    public ChatFragment() {
        super();
    }

    /**
     * When the host passes its activity here, onCreate skips the getActivity lookup.
     */
    public ChatFragment(EarnActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoadHistoryThread(this).start();
        // With the no-argument constructor (a restored fragment) activity starts null, so the host is used.
        if (activity == null) {
            activity = (EarnActivity) getActivity();
        }
        messageStore = new ChatMessageStore(activity);
        // the chat's face picker takes the faces when its view is inflated
        FaceManager.getInstance().init(activity, 16, false, AppConfig.filesDir + "face", "gif.zip");
        // The receiver is registered on the activity from onCreate until onDestroy, so broadcasts
        // arrive even while the view is not on screen.
        registerMessageReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once per fragment. On a later call it is still attached to the
        // old container, and Android refuses to add a view that already has a parent, so it is
        // detached first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.chat_layout_chat, null);
            initViews();
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ROOM_MSG_ACTION);
        filter.addAction(QQ_ACTION);
        activity.registerReceiver(messageReceiver, filter);
    }

    private void unregisterMessageReceiver() {
        // Unregistering a receiver that is not registered throws, and the empty catch lets
        // onDestroy continue in that case.
        try {
            activity.unregisterReceiver(messageReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (messages != null) {
            messages.clear();
            messages = null;
        }

        unregisterMessageReceiver();

        // Needs listView, which initViews sets, so onCreateView must have run before the fragment
        // is destroyed.
        clearMessageViews();
    }

    private void clearMessageViews() {
        // getChildCount covers only the rows currently attached to the list, so only those rows'
        // MyTextViewEx views are stopped.
        for (int i = 0; i < listView.getRefreshableView().getChildCount(); i++) {
            View view = listView.getRefreshableView().getChildAt(i);
            MyTextViewEx myTextViewEx = (MyTextViewEx) view.findViewById(R.id.tv_chatcontent);
            if (myTextViewEx != null)
                myTextViewEx.stop();
        }
    }

    /**
     * Returns true when the back press was consumed by closing the face panel, and false when the
     * caller should handle it normally.
     */
    public boolean handleBackPress() {
        if (faceLayout.getFaceContainer() != null && faceLayout.getFaceContainer().getVisibility() == View.VISIBLE) {
            faceLayout.hideFaces();
            return true;
        } else {
            return false;
        }
    }

    public void initViews() {
        resources = getResources();

        faceLayout = (ChatFaceRelativeLayout) rootView.findViewById(R.id.chat_custom);
        faceLayout.setVisibilityListener(this);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        listView.setOnRefreshListener(this);

        listView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
        // With ALWAYS_SCROLL the list jumps to the newest row whenever the adapter reports a
        // change.
        listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setFadingEdgeLength(0);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        faceLayout.setVisibility(View.VISIBLE);
        inputEditText = (MyEditTextEx) rootView.findViewById(R.id.et_sendmessage);
    }

    public void initAdapter() {
        roomId = LockApplication.userId;
        chatAdapter = new ChatMessageAdapter(activity, messages);
        chatAdapter.setListener(this);
        listView.setAdapter(chatAdapter);
        listView.getRefreshableView().setSelection((listView.getRefreshableView().getCount() - 1));
        loadHistory();
    }

    public void notifyAdapter() {
        if (chatAdapter != null)
            chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        updateMarkState(false);
    }

    /**
     * Only two of the four combinations act: resumed while not visible sets the mark on tab 4, and
     * false while visible clears it. The only call here passes false, so it only clears the mark
     * when the page becomes visible.
     */
    private void updateMarkState(boolean resumed) {
        if (resumed && !this.visibleToUser) {
            activity.getTabBar().setMark(4, resumed);
        } else if (!resumed && this.visibleToUser) {
            activity.getTabBar().setMark(4, resumed);
        }
    }

    /**
     * Decides whether a message shows a time header. A first message with no previous time always
     * does; later ones do only when ActionLauncher.getTimeDiff between the two times is above 1.
     */
    static boolean showsTime(String lastTime, String time) {
        return lastTime == null || ActionLauncher.getTimeDiff(lastTime, time) > 1;
    }

    @Override
    public void onShow() {
        initAdapter();
    }

    final void loadHistory() {
        new RefreshThread(this).start();
    }

    /**
     * time1 > time2 ? 1 : (time1 < time2 ? -1 : 0)
     */
    public static int compareTimes(String time1, String time2) {
        int result = 0;

        // Times are parsed at minute precision, so two times within the same minute compare as 0.
        // Unparseable input prints the stack trace and returns 0. A new formatter per call avoids
        // sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);
            if (date1.getTime() > date2.getTime()) {
                result = 1;
            } else if (date1.getTime() < date2.getTime()) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void resendMessage(ChatMessage chatMessage) {
        // STATUS_SENDING is set and the list is redrawn before the send starts, so the row shows the new
        // state at once. SendCallback receives the message so it can update that row.
        chatMessage.setStatus(ChatMessage.STATUS_SENDING);
        chatAdapter.notifyDataSetChanged();
        ChatService.send(activity, userName, chatMessage.getContent(), false, new SendCallback(this, chatMessage));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Empty input is ignored. The store assigns the id first. The time header is decided against
     * the current last message before the new one is appended. Only then is the input cleared and
     * the send started.
     */
    private void sendMessage() {
        String content = inputEditText.getText().toString();
        if (content.length() > 0) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatKey(LockApplication.userId + "_" + userName);
            chatMessage.setContent(content);
            chatMessage.setTime(currentTimeString());

            chatMessage.setId(messageStore.save(chatMessage));

            String lastTime = null;
            // Read before messages.add, so this is the preceding message's time; with an empty
            // list lastTime stays null and the header is shown.
            if (messages.size() > 0) {
                lastTime = messages.get(messages.size() - 1).getTime();
            }

            chatMessage.setShowTime(showsTime(lastTime, chatMessage.getTime()));
            messages.add(chatMessage);
            inputEditText.setText("");
            listView.getRefreshableView().setSelection((listView.getRefreshableView().getCount() - 1));
            listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            resendMessage(chatMessage);
        }
    }

    final String currentTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onFaceHidden() {

    }

    @Override
    public void onFaceShown() {
        hideKeyboard();
    }

    protected void hideKeyboard() {
        InputMethodManager im = ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (im != null) {
            im.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The refresh task runs one second (1000 ms) later on the fragment's handler, not inside
        // the pull callback itself.
        handler.postDelayed(new RefreshDelayTask(this), 1000);
    }

    @Override
    public void resendMessageAt(int position) {
        // The adapter was built on this same messages list, so the row position it reports is the
        // index here.
        ChatMessage chatMessage = messages.get(position);
        resendMessage(chatMessage);
    }
}
