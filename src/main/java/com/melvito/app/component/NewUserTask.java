/*
 * Screen listing new-user tasks with their reward and completion status inside a pull-to-refresh
 * scroll view. findViews looks up the views and also computes userName and its salted signature.
 * loadTasks puts these into the query string of a fetchWithRetry request with NewUserTaskCallback,
 * and each pull refresh calls loadTasks again. parseTasks rebuilds the tasks list as maps and sums
 * their rewards into totalMoney. TaskAdapter renders each map. findViews must run before loadTasks
 * because the query uses the fields it sets.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUserTask extends BaseTitleBar implements PullToRefreshBase.OnRefreshListener {
    private ListView listView;
    PullToRefreshScrollView scrollView;
    private boolean firstLoad = true;
    TaskAdapter adapter;
    TextView incomeView;
    List tasks = new ArrayList();
    AppState accountManager;
    UserInfo user;
    String fingerPrint;
    String userName;
    float totalMoney;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_task);
        findViews();
        loadTasks();
    }
    
    private void findViews() {
        setTitle(R.string.new_task_text);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.task_pull_refresh_scrollview);
        listView = (ListView) findViewById(R.id.listView_task);
        incomeView = (TextView) findViewById(R.id.tv_task_income);
        // userName and fingerPrint are computed once here and reused by every later loadTasks
        // call.
        accountManager = AppState.getInstance(context);
        user = accountManager.getAppData();
        userName = user.userId;
        fingerPrint = UserInfo.signWithSalt(userName);
        scrollView.setOnRefreshListener(this);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
    }

    public void loadTasks() {
        boolean hasConn = NetworkUtils.hasAnyConnection(this);
        // Every value travels in the URL, built by plain concatenation, so the params argument
        // below is null; TaskType=2 selects this screen's task list.
        String query = "?" + "FingerPrint=" + fingerPrint + "&UserName="+ userName + "&TaskType=2";
        NetworkUtils.fetchWithRetry(this, "http://app-server.example/api/GetTaskList.aspx" + query, null, XmlDom.class, hasConn, false, new NewUserTaskCallback(this));
    }
    
    public void parseTasks(XmlDom xml) {
        List taskItem = xml.tags("Task");
        // The list and total are reset only when the reply holds at least one Task, so an empty
        // reply keeps the previous rows and total.
        if (taskItem != null && taskItem.size() > 0) {
            tasks.clear();
            totalMoney = 0;
        }
        for (int i = 0; i < taskItem.size(); i++) {
            XmlDom _dom = (XmlDom) taskItem.get(i);
            Map task = new HashMap();
            task.put("TaskName", _dom.text("TaskName"));
            task.put("TaskMoney", _dom.text("TaskMoney"));
            // The Status element is stored under TaskStatus, the key the adapter reads.
            task.put("TaskStatus", _dom.text("Status"));
            // Each reward is added as a float; e.g. TaskMoney values "1.5" and "2" give a
            // totalMoney of 3.5.
            totalMoney +=Float.parseFloat(_dom.text("TaskMoney"));
            tasks.add(task);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    class TaskViewHolder {
        private TextView taskView;
        private TextView incomeView;
        private TextView detailView;
    }
    
    class TaskAdapter extends BaseAdapter {
        final NewUserTask task = NewUserTask.this;
        
        private TaskAdapter () {
            
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           TaskViewHolder holder;
            if (convertView == null) {
                holder = new TaskViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.everyday_layout, null);
                holder.taskView = (TextView) convertView.findViewById(R.id.tv_task);
                holder.incomeView = (TextView) convertView.findViewById(R.id.tv_income);
                holder.detailView = (TextView) convertView.findViewById(R.id.tv_view_detail);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            holder.taskView.setText(((Map) tasks.get(position)).get("TaskName").toString());
            // Shows the reward with a plus sign and the currency string, e.g. "2" becomes "+2"
            // followed by profit_rmb.
            holder.incomeView.setText("+" + ((Map) tasks.get(position)).get("TaskMoney").toString() + context.getString(R.string.profit_rmb));
            // Status "0" shows the go-to-complete text and normal button background; any other
            // status shows the completed text and pressed background.
            if (((Map) tasks.get(position)).get("TaskStatus").equals("0")) {
                holder.detailView.setText(context.getString(R.string.go_to_completed));
                holder.detailView.setBackgroundResource(R.drawable.bg_comm_btn);
            } else {
                holder.detailView.setText(context.getString(R.string.have_completed));
                holder.detailView.setBackgroundResource(R.drawable.bg_comm_btn_click);
            }
            // A new listener carrying this row's position is set on every bind, replacing whatever
            // a recycled row carried.
            holder.detailView.setOnClickListener(new NewUserTaskClickListener(this, position));
            return convertView;
        }
        
    }
    
    

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadTasks();
    }
    
}
