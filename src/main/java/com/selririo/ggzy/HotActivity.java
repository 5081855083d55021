/*
 * Shows a pull-to-refresh list of events fetched from a server, and opens a detail screen when a
 * row is tapped. onCreate reads user fields from the launching Intent, wires the back button and
 * both pull directions, then calls getDatas. getDatas posts device and user fields in a background
 * task, parses the JSON into the shared data field, and then showListView builds an adapter over
 * data.list. Later pulls go through refreshDatas, which swaps the contents of that same list in
 * place and notifies the adapter. The isRefreshing flag drops new pulls until the pending callback
 * clears it, and pulls and taps show a centered custom toast instead when isYouWang finds no
 * connection.
 */
package com.selririo.ggzy;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selririo.bean.Event;
import com.selririo.bean.EventResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class HotActivity extends FragmentActivity{
	/**
	 * Starts non-null, so pulls take the refreshDatas branch; getDatas replaces it with the parsed
	 * response, and it becomes null only if parsing yields null.
	 */
	EventResult data=new EventResult();
	/**
	 * Built by showListView over data.list itself, so in-place changes to that list appear after
	 * notifyDataSetChanged.
	 */
	ArrayAdapter<Event> adapter;
    PullToRefreshListView listView;
    /**
     * Holds this activity; used for toasts, Glide and the connectivity service lookup.
     */
    private Context context;
    
	String touxiang;
	String guanggao;	
	String nickname;
	String token;
	String userName;
	String bbsUid;
	/**
	 * Sent with every list request and forwarded to the detail screen.
	 */
	String uid;
	String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		context=this;
		
		Intent intent=getIntent();
		// Extras missing from the Intent leave these fields null.
		bbsUid=intent.getStringExtra("bbsUid");
		uid=intent.getStringExtra("uid");
		nickname=intent.getStringExtra("nickname");
		userName=intent.getStringExtra("userName");
		token=intent.getStringExtra("token");
		guanggao=intent.getStringExtra("guanggao");
		uuid=intent.getStringExtra("uuid");
		
		ImageView back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println("userName"+userName);
		
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		// BOTH lets pulls from the top and from the bottom fire; both callbacks run the same full
		// reload, with no paging.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull during an in-flight request returns without calling onRefreshComplete;
				// the pending callback closes the indicator.
				if (isRefreshing) {
					return;
				}
				if(isYouWang()){
					// getDatas runs asynchronously, so the indicator is closed right away here
					// rather than when its data arrives.
					if (data == null) {
						getDatas();
						isRefreshing = false;
						listView.onRefreshComplete();
					} else {
						refreshDatas();
					}					
				}else{
					Toast toast = new Toast(context);
					// 1. 得到自定义的view
					View toastView = LayoutInflater.from(context)
							.inflate(R.layout.toast5, null);
					TextView textView=(TextView)toastView.findViewById(R.id.textView);
					textView.setText("没有网络，请连接网络");
					// 2. 设置view
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					// 3. 位置
					toast.setGravity(Gravity.CENTER, 0, 0);
					// 4. 显示
					toast.show();

					isRefreshing = false;
					// Keeps the refresh indicator visible for one second after the toast before
					// closing it.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Same handling as onPullDownToRefresh.
				if (isRefreshing) {
					return;
				}
				if(isYouWang()){
					if (data == null) {
						getDatas();
						isRefreshing = false;
						listView.onRefreshComplete();
					} else {
						refreshDatas();
					}					
				}else{
					Toast toast = new Toast(context);
					// 1. 得到自定义的view
					View toastView = LayoutInflater.from(context)
							.inflate(R.layout.toast5, null);
					TextView textView=(TextView)toastView.findViewById(R.id.textView);
					textView.setText("没有网络，请连接网络");
					// 2. 设置view
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					// 3. 位置
					toast.setGravity(Gravity.CENTER, 0, 0);
					// 4. 显示
					toast.show();

					isRefreshing = false;
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				}
				
			}
		});
		// The first load runs without the connectivity check that the pull handlers make.
		getDatas();
	}

	/** 显示列表 */
	private void showListView(final EventResult data) {

		// For non-null input, a fresh adapter is built on each call and replaces any previous one.
		if (data == null) {
			return;
		}
		// Layout id 0 is never used, because getView inflates its own row layout.
		adapter = new ArrayAdapter<Event>(getBaseContext(),
				0, data.list) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// New rows store a ViewHolder as their tag, so recycled rows skip the findViewById
				// lookups.
				if (convertView == null) {
					convertView = View.inflate(getBaseContext(),
							R.layout.list_item_nearby_event, null);
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView.findViewById(R.id.ImageView);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					holder.view=(TextView) convertView.findViewById(R.id.view);
					holder.inventory=(TextView) convertView.findViewById(R.id.inventory);
					holder.enrollNum=(TextView) convertView.findViewById(R.id.enrollNum);
					holder.startTime=(TextView) convertView.findViewById(R.id.startTime);
					holder.endTime=(TextView) convertView.findViewById(R.id.endTime);
					holder.name=(TextView)convertView.findViewById(R.id.name);
					holder.baoming=(TextView)convertView.findViewById(R.id.baoming);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String thmUrl=data.list.get(position).thmUrl;
				// thmUrl is joined directly onto a fixed host prefix with no separator added.
				String url="http://www.events-portal.example"+thmUrl;
				System.out.println("url......."+url);
				// Any exception from Glide is swallowed, so the rest of the row is still filled.
				try{
					Glide.with(context).load(url).placeholder(R.drawable.image_loading).into(holder.imageView);
				}catch(Exception e){
				}

				holder.content.setText(data.list.get(position).name);
				// For a value shaped like yyyy-MM-dd HH:mm:ss, splitting on dashes gives year,
				// month and "dd HH:mm:ss". Month plus the third part gives "MM-dd HH:mm:ss", and
				// splitting that on colons keeps hour and minute, giving "MM-dd HH:mm". A value
				// with fewer than three dash parts, or with no colon, throws
				// ArrayIndexOutOfBoundsException here.
				String[] startTimes=data.list.get(position).startTime.split("\\-");
				String startMonth=startTimes[1];
				String startDayTime=startTimes[2];
				String startTime=startMonth+"-"+startDayTime;
				String[] startTimes2=startTime.split("\\:");
				String startMonthDayHour=startTimes2[0];
				String startMinute=startTimes2[1];
				String startTime2=startMonthDayHour+":"+startMinute;
				
				// Same trimming, applied to the end time.
				String[] endTimes=data.list.get(position).endTime.split("\\-");
				String endMonth=endTimes[1];
				String endDayTime=endTimes[2];
				String endTime=endMonth+"-"+endDayTime;
				String[] endTimes2=endTime.split("\\:");
				String endMonthDayHour=endTimes2[0];
				String endMinute=endTimes2[1];
				String endTime2=endMonthDayHour+":"+endMinute;
							
				holder.startTime.setText(startTime2);
				holder.endTime.setText(endTime2);

				holder.view.setText(data.list.get(position).views);
				// inventory and enrollNum get fixed label prefixes; views and address are shown as
				// they come.
				holder.inventory.setText("名额"+data.list.get(position).inventory);
				holder.enrollNum.setText("报名"+data.list.get(position).enrollNum);
				holder.view.setText(data.list.get(position).views);
				holder.name.setText(data.list.get(position).address);
				return convertView;
			}

			class ViewHolder {
				ImageView imageView;
				TextView content,view,endTime,startTime,inventory,enrollNum,name,baoming;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isYouWang()){

	                // Only the event id and the uid, token and userName fields are forwarded.
	                Intent intent = new Intent(getBaseContext(), NearbyEventDetailsActivity.class);
	                // The clicked position is reduced by one before indexing, so the row at
	                // position 1 opens data.list entry 0.
	                intent.putExtra("id", data.list.get(position-1).id);
	                intent.putExtra("uid", uid);
	                intent.putExtra("token", token);
	                intent.putExtra("userName", userName);
	                startActivity(intent);
				}else{
					Toast toast = new Toast(context);
					// 1. 得到自定义的view
					View toastView = LayoutInflater.from(context)
							.inflate(R.layout.toast5, null);
					TextView textView=(TextView)toastView.findViewById(R.id.textView);
					textView.setText("没有网络，请连接网络");
					// 2. 设置view
					toast.setView(toastView);
					toast.setDuration(Toast.LENGTH_LONG);
					// 3. 位置
					toast.setGravity(Gravity.CENTER, 0, 0);
					// 4. 显示
					toast.show();
				}
			}
		});
	}

	/**
	 * Set true when refreshDatas sends a request and cleared in its success and failure callbacks;
	 * the pull handlers check it to drop overlapping pulls.
	 */
	private boolean isRefreshing = false;
	
	/**
	 * Reloads the activity list through AsyncHttpClient; its callbacks update the shared list and
	 * stop the pull indicator.
	 */
	private void refreshDatas() {
		
		String sjxh = android.os.Build.MODEL; // 手机型号
		String xtxh = android.os.Build.VERSION.RELEASE; // 系统型号
		// Joins model and release, e.g. model "X1" on release "9" gives "X1,android 9".
		String deviceRemark=sjxh+","+"android "+xtxh;
		
		isRefreshing = true;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				// Cleared before parsing, so a parse failure still lets the next pull start.
				isRefreshing = false;
				try {
					String rs = new String(responseBody, "UTF-8");
					Gson gson = new Gson();
					EventResult newdata = gson.fromJson(rs, EventResult.class);

					// Contents are replaced rather than the list object, because the adapter holds
					// this list; a response without a list keeps the old rows.
					if (data != null && data.list != null && newdata != null && newdata.list != null) {
						data.list.clear();
						data.list.addAll(newdata.list);
					}
					
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// Also called in the catch block, so the indicator closes after both a parsed
					// and an unparseable response.
					listView.onRefreshComplete();
					System.out.println("推荐商家" + data);
				} catch (UnsupportedEncodingException | JsonSyntaxException e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				isRefreshing = false;
				super.onFailure(statusCode, headers, responseBody, error);
				// Closes the indicator after network or HTTP errors too.
				listView.onRefreshComplete();
			}
		};
		
		
		String url = "http://www.events-portal.example/index.php?m=MobileNearby&a=activityList";
		RequestParams form = new RequestParams();
		form.put("platform", "android");
		form.put("version", "1.4.5");
		form.put("uid", uid);
		form.put("uuid", uuid);
		form.put("deviceRemark", deviceRemark);
		client.post(url, form, rh);
	}

	/**
	 * Same request and success handling as refreshDatas; its failure callback clears isRefreshing
	 * but does not call onRefreshComplete.
	 */
	private void refreshDatas1() {
		String sjxh = android.os.Build.MODEL; // 手机型号
		String xtxh = android.os.Build.VERSION.RELEASE; // 系统型号
		String deviceRemark=sjxh+","+"android "+xtxh;
		
		isRefreshing = true;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				isRefreshing = false;
				try {
					String rs = new String(responseBody, "UTF-8");
					Gson gson = new Gson();
					EventResult newdata = gson.fromJson(rs, EventResult.class);

					if (data != null && data.list != null && newdata != null && newdata.list != null) {
						data.list.clear();
						data.list.addAll(newdata.list);
					}
					
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					listView.onRefreshComplete();
					System.out.println("推荐商家" + data);
				} catch (UnsupportedEncodingException | JsonSyntaxException e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				isRefreshing = false;
				super.onFailure(statusCode, headers, responseBody, error);
			}
		};
		
				
		String url = "http://www.events-portal.example/index.php?m=MobileNearby&a=activityList";
		RequestParams form = new RequestParams();
		form.put("platform", "android");
		form.put("version", "1.4.5");
		form.put("uid", uid);
		form.put("uuid", uuid);
		form.put("deviceRemark", deviceRemark);
		client.post(url, form, rh);
	}
	
	/**
	 * Does the first load with HttpUtil.post off the UI thread, then renders the result in
	 * onPostExecute.
	 */
	private void getDatas() {
		String sjxh = android.os.Build.MODEL; // 手机型号
		String xtxh = android.os.Build.VERSION.RELEASE; // 系统型号
		final String deviceRemark=sjxh+","+"android "+xtxh;
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				Map<String, String> m = new HashMap<>();
				m.put("platform", "android");
				m.put("version", "1.4.5");
				// Unlike the AsyncHttpClient requests, this one also sends versionCode.
				m.put("versionCode", "31");
				m.put("uid", uid);
				m.put("uuid", uuid);
				m.put("deviceRemark", deviceRemark);
				
				String urlStr ="http://www.events-portal.example/index.php?m=MobileNearby&a=activityList";
				try {
					String json = HttpUtil.post(urlStr, m);
					System.out.println("首页....."+"json" + json);
					Gson gson = new Gson();
					// Overwrites the shared data object; on IOException or bad JSON, data keeps
					// its previous value.
					data = gson.fromJson(json, EventResult.class);
				} catch (IOException | JsonSyntaxException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// onPostExecute runs on the UI thread, where the adapter and listView may be
				// touched.
				if (data != null) {
					showListView(data);

				}
			};
		}.execute();
	}

	
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, and false
	 * when the service or the array is null or none is connected.
	 */
	public boolean isYouWang(){  
        // 得到手机网络连接服务  
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo[] net_info=null;  
        //判断是否会网络连接  
        if(connectivityManager != null){  
            net_info = connectivityManager.getAllNetworkInfo();  
            //判断网络是否已经连接  
            if(net_info != null){  
                for(int i=0;i<net_info.length;i++){  
                    if(net_info[i].getState() == NetworkInfo.State.CONNECTED){  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
   }

}
