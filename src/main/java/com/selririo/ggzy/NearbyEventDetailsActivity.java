/*
 * Shows one event's details and its sign-up list, both fetched with the event id from the
 * launching intent. getDatas starts two background fetches. The details reply goes to showUI,
 * which fills fixed views and builds text and image blocks, and the sign-up reply goes to
 * showListView, which binds a list adapter. A pull in either direction either reloads only the
 * sign-up list through refreshDatas, once the stored details reply has code 1, or repeats
 * getDatas. The fields data and chengyuan hold the latest parsed replies and are shared by fetch,
 * display and refresh, while isRefreshing makes a pull do nothing while a refreshDatas request is
 * pending.
 */
package com.selririo.ggzy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selririo.bean.EventBaoMingPeople;
import com.selririo.bean.EventBaoMingPeopleResult;
import com.selririo.bean.EventDetailsResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class NearbyEventDetailsActivity extends Activity {
	/**
	 * id is appended to both request URLs; if the "id" extra is absent it is null, and string
	 * concatenation then appends the text null.
	 */
	String uid, token,id;
	String userName;
	private Context context;
	/**
	 * Starts as an empty result rather than null, so the pull handlers' null check passes before
	 * any reply arrives and the code test decides the branch.
	 */
	EventDetailsResult data = new EventDetailsResult();
	/**
	 * Holds the sign-up reply; its list is the same list object the adapter shows, which is why
	 * refreshDatas edits it in place.
	 */
	EventBaoMingPeopleResult chengyuan = new EventBaoMingPeopleResult();

	private static final int THUMB_SIZE = 100;
	private static final String DETAILS_URL = "http://www.event-host.example/index.php?m=MobileNearby&a=activityInfo&id=";
	private static final String SIGN_UPS_URL = "http://www.event-host.example/index.php?m=MobileNearby&a=activityUser&id=";

	/**
	 * Set to true only by refreshDatas and cleared by its callbacks or by the pull handlers' own
	 * branches.
	 */
	private boolean isRefreshing = false;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * Stays null until a sign-up reply with a list has been shown, so refreshDatas checks it
	 * before notifying.
	 */
	ArrayAdapter<EventBaoMingPeople> adapter;

	/**
	 * Reads the extras, wires the back button and pull-to-refresh, and starts the first load only
	 * when a network is connected; without one the page stays empty until a later pull finds a
	 * connection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_event_details);

		context = this;

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		userName = intent.getStringExtra("userName");

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		if (isYouWang()) {
			getDatas();// 获取帖子数据
		}

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ScrollView);
		// BOTH makes both pull directions reach the listener, and the two handlers below branch
		// identically.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull while a refreshDatas request is pending does nothing, and that
						// request's callback later closes the indicator.
						if (!isRefreshing) {
							if (isYouWang()) {
								if (data != null) {
									{
										// Once the stored details reply has code 1, only the
										// sign-up list is reloaded and the details are not fetched
										// again; any other code repeats both fetches.
										if (data.code == 1) {
											refreshDatas();
											
										} else {
											
											// getDatas returns at once, so the indicator closes
											// before its fetches finish.
											getDatas();
											isRefreshing = false;
											mPullRefreshScrollView
													.onRefreshComplete();
										}
									}
								} else {
									// data becomes null when Gson reads an empty reply body, and
									// both fetches are then repeated.
									getDatas();
									isRefreshing = false;
									mPullRefreshScrollView
											.onRefreshComplete();
								}
							} else {
								// Without a connection the pull just closes its indicator.
								isRefreshing = false;
								mPullRefreshScrollView.onRefreshComplete();
								
							}

						}
					}

					// Same branching as the pull-down handler above.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (!isRefreshing) {
							if (isYouWang()) {
								if (data != null) {
									{
										if (data.code == 1) {
											refreshDatas();
											
										} else {
											getDatas();
											isRefreshing = false;
											mPullRefreshScrollView
													.onRefreshComplete();
										}
									}
								} else {
									getDatas();
									isRefreshing = false;
									mPullRefreshScrollView
											.onRefreshComplete();
								}
							} else {
								isRefreshing = false;
								mPullRefreshScrollView.onRefreshComplete();
							}

						}

					}
				});
		// Scrolls the inner ScrollView so the page starts at the top.
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);
	}

	/**
	 * Fills the fixed views from one details reply and rebuilds the body blocks. Expects data.data
	 * to be present, inventory and enrollNum to be integer strings, and both times to hold at
	 * least two dashes and one colon; otherwise a parse or index exception ends the method part
	 * way.
	 */
	private void showUI(EventDetailsResult data) {

		
		TextView baoming = (TextView) findViewById(R.id.baoming);
		ImageView bigImage = (ImageView) findViewById(R.id.bigImage);
		
		TextView num = (TextView) findViewById(R.id.num);
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout LinearLayoutZhu = (LinearLayout) findViewById(R.id.content);
		TextView startTime = (TextView) findViewById(R.id.startTime);
		TextView endTime = (TextView) findViewById(R.id.endTime);
		TextView adress = (TextView) findViewById(R.id.adress);
		TextView phone = (TextView) findViewById(R.id.phone);
		TextView views = (TextView) findViewById(R.id.views);
		TextView yuEr = (TextView) findViewById(R.id.yuEr);
		
		// For example inventory "50" and enrollNum "12" give 38 remaining places.
		int remaining=Integer.parseInt(data.data.inventory)-Integer.parseInt(data.data.enrollNum);
		
		yuEr.setText("剩余名额" + remaining + "个");
		views.setText(data.data.views);

		

		// thmUrl is a path that is joined to a fixed host to form the cover URL.
		String imageUrl = data.data.thmUrl;
		imageUrl = "http://203.0.113.10" + imageUrl;

		
		ArrayList<String> urls_3 = new ArrayList<String>();
		ArrayList<String> thumbnails_3 = new ArrayList<String>();
		urls_3.add(imageUrl);
		
		// A reload replaces the blocks that an earlier load added.
		LinearLayoutZhu.removeAllViews();
		// The loop starts at index 1, so message element 0 is never shown; a list with zero or one
		// element adds no blocks.
		for (int i = 1; i < data.data.message.size(); i++) {

			// Type "0" marks a text block; any other type is treated as an image whose content is
			// its URL.
			if (data.data.message.get(i).type.equals("0")) {
				
				TextView tv = new TextView(context);
				tv.setText(data.data.message.get(i).content);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels: 10 on the left, top and right, none below.
				lp.setMargins(10, 10, 10, 0);
				tv.setLayoutParams(lp);
				// Adds 1 pixel of extra spacing and a 1.2 multiplier to each line.
				tv.setLineSpacing(1.0f, 1.2f);
				LinearLayoutZhu.addView(tv);
			} else {
				
				ImageView imageView = new ImageView(context);
				urls_3.add(data.data.message.get(i).content);
				// Glide loads in the background and shows the placeholder until then; any
				// exception thrown while starting the load is ignored and leaves the view without
				// an image.
				try {
					Glide.with(context)
							.load(data.data.message.get(i).content)
							.placeholder(R.drawable.image_loading).into(imageView);
				} catch (Exception e) {
				}
				// A width of 0 means no size is known, so no size is set here.
				if (data.data.message.get(i).width != 0) {
					// An image wider than the screen is scaled to screen width keeping its aspect
					// ratio: 1440 by 960 on a 1080-pixel screen gives 960*1080/1440 = 720 high.
					// Multiplying before dividing keeps integer precision.
					if (data.data.message.get(i).width > getWindowManager()
							.getDefaultDisplay().getWidth()) {
						int imageViewWidth1 = getWindowManager()
								.getDefaultDisplay().getWidth();
						int imageViewHeight1 = data.data.message.get(i).height*getWindowManager()
								.getDefaultDisplay().getWidth()/data.data.message.get(i).width;
						ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
								imageViewWidth1, imageViewHeight1);
						imageView.setLayoutParams(layoutParams1);
					} else {
						// A narrower image is shown at its stated pixel size, not stretched.
						int imageViewWidth1 = data.data.message.get(i).width;
						int imageViewHeight1 = data.data.message.get(i).height;
						ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
								imageViewWidth1, imageViewHeight1);
						imageView.setLayoutParams(layoutParams1);
					}
				}
				// These params keep whichever size was set above, or wrap_content without one,
				// and add the margins.
				LinearLayout.LayoutParams lp = imageView.getLayoutParams() != null
						? new LinearLayout.LayoutParams(imageView.getLayoutParams())
						: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 0);
				imageView.setLayoutParams(lp);
				LinearLayoutZhu.addView(imageView);

			}

		}
		
		// The cover image is loaded after the body blocks, from the same host-joined URL.
		try {
			Glide.with(context)
			.load(imageUrl)
			.placeholder(R.drawable.image_loading).into(bigImage);
		} catch (Exception e) {
		}

		// A time shaped like "yyyy-MM-dd HH:mm:ss" splits on dashes into year, month and "dd
		// HH:mm:ss"; the rest is rejoined and split on colons to give "MM-dd HH:mm", dropping the
		// year and seconds.
		String startTimeText = data.data.startTime;
		String[] startTimes = startTimeText.split("\\-");
		String startMonth = startTimes[1];
		String startDayTime = startTimes[2];

		String startMonthDayTime = startMonth + "-" + startDayTime;
		String[] startTimes2 = startMonthDayTime.split("\\:");
		String startMonthDayHour = startTimes2[0];
		String startMinute = startTimes2[1];
		String startTimeShown = startMonthDayHour + ":" + startMinute;

		// End time is trimmed the same way as the start time.
		String endTimeText = data.data.endTime;
		String[] endTimes = endTimeText.split("\\-");
		String endMonth = endTimes[1];
		String endDayTime = endTimes[2];

		String endMonthDayTime = endMonth + "-" + endDayTime;
		String[] endTimes2 = endMonthDayTime.split("\\:");
		String endMonthDayHour = endTimes2[0];
		String endMinute = endTimes2[1];
		String endTimeShown = endMonthDayHour + ":" + endMinute;

		
		// Shows enrollNum as received, not the parsed integer.
		num.setText(data.data.enrollNum + "人已报名");

		title.setText(data.data.name);

		startTime.setText(startTimeShown);
		endTime.setText(endTimeShown);
		adress.setText(data.data.address);

		phone.setText(data.data.phone);

	}

	/**
	 * Builds a new adapter backed directly by chengyuan.list, so later in-place edits of that list
	 * appear after notifyDataSetChanged.
	 */
	private void showListView(
			final EventBaoMingPeopleResult chengyuan) {

		if (chengyuan != null) {

			ListView listview = (ListView) findViewById(R.id.listView);
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the ArrayAdapter default view.
			adapter = new ArrayAdapter<EventBaoMingPeople>(
					getBaseContext(), 0, chengyuan.list) {


				@Override
				public View getView(int position, View convertView, ViewGroup parent) {

					ViewHolder holder = null;

					// Row views are recycled: a new row is inflated and its child views are cached
					// in a ViewHolder tag only when no convertView is offered.
					if (convertView == null) {
						
						convertView = View.inflate(getBaseContext(),
								R.layout.list_item_baoming_people, null);
						holder = new ViewHolder();
						holder.enrollName = (TextView) convertView
								.findViewById(R.id.enrollName);
						holder.xinBie = (TextView) convertView
								.findViewById(R.id.xinBie);
						holder.time = (TextView) convertView
								.findViewById(R.id.time);
						holder.phone = (TextView) convertView
								.findViewById(R.id.phone);
						holder.header = (ImageView) convertView
								.findViewById(R.id.header);

						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// header is a path that is joined to the event host.
					if (chengyuan.list.get(position).header != null) {

						String imageurl = chengyuan.list.get(position).header;
						imageurl = "http://www.event-host.example" + imageurl;

						try {
							Glide.with(context)
									.load(imageurl)
									.placeholder(R.drawable.image_loading)
									.into(holder.header);
						} catch (Exception e) {
						}

					}
					// Signup time is trimmed to "MM-dd HH:mm" the same way showUI trims the event
					// times.
					String ctime = chengyuan.list.get(position).ctime;
					String[] ctimes = ctime.split("\\-");
					String month = ctimes[1];
					String dayTime = ctimes[2];

					String monthDayTime = month + "-" + dayTime;
					
					String[] ctimes2 = monthDayTime.split("\\:");
					String monthDayHour = ctimes2[0];
					String minute = ctimes2[1];
					String ctimeShown = monthDayHour + ":" + minute;

					holder.enrollName.setText(chengyuan.list
							.get(position).enrollName);
					holder.time.setText(ctimeShown);
					holder.phone.setText(chengyuan.list
							.get(position).enrollPhone);

					// Sex "1" shows the male label; any other value shows the female label.
					if (chengyuan.list.get(position).sex
							.equals("1")) {
						holder.xinBie.setText("男");
					} else {
						holder.xinBie.setText("女");
					}

					return convertView;
				}

				// Caches one row's child views so recycled rows skip the findViewById lookups.
				class ViewHolder {
					TextView enrollName;
					TextView xinBie;
					TextView time;
					TextView phone;
					ImageView header;
				}

			};

			listview.setAdapter(adapter);
		}

	}

	/**
	 * Starts two independent background fetches, details and sign-ups; neither waits for the
	 * other, and each result is shown only from its onPostExecute on the UI thread.
	 */
	private void getDatas() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Reads the activity's id; the local name shadows the field.
				String id = NearbyEventDetailsActivity.this.id;

				String urlStr = DETAILS_URL + id;
				try {
					String json = HttpUtil.get(urlStr);
					System.out.println("论坛帖详情rs" + json);
					Gson gson = new Gson();
					// Runs on the background thread and replaces the field. On IOException or a
					// malformed reply, data keeps its earlier value, which starts as an empty
					// EventDetailsResult rather than null.
					data = gson.fromJson(json,
							EventDetailsResult.class);
				} catch (IOException | JsonSyntaxException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Only a reply that holds the event (not one with code 0 for an unknown id) is shown.
				if (data != null && data.data != null) {

					showUI(data);
				}
			}
		}.execute();
		// Second fetch: the sign-up list for the same event id.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				String id = NearbyEventDetailsActivity.this.id;

				String urlStr = SIGN_UPS_URL + id;
				try {
					String json = HttpUtil.get(urlStr);
					System.out.println("论坛帖详情rs" + json);
					Gson gson = new Gson();
					// On IOException or a malformed reply, chengyuan keeps its earlier value, which
					// starts as an empty EventBaoMingPeopleResult.
					chengyuan = gson.fromJson(json,
							EventBaoMingPeopleResult.class);

				} catch (IOException | JsonSyntaxException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// showListView builds a new adapter each time, replacing the one refreshDatas
				// updates. A reply without a list shows none.
				if (chengyuan != null && chengyuan.list != null) {

					showListView(chengyuan);
				}
			}
		}.execute();

	}

	/**
	 * Reloads only the sign-up list and keeps isRefreshing true until a callback clears it.
	 * Success, a parse failure and an HTTP failure each close the pull indicator.
	 */
	private void refreshDatas() {
		isRefreshing = true;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
				super.onSuccess(statusCode, heads, bytes);
				isRefreshing = false;
				try {
					// The body is decoded as UTF-8 before Gson parses it.
					String rs = new String(bytes, "UTF-8");
					

					Gson gson = new Gson();
					EventBaoMingPeopleResult newdata = gson.fromJson(rs,
							EventBaoMingPeopleResult.class);
					// The existing list is cleared and refilled so the adapter, which shares it,
					// sees the new rows after notifyDataSetChanged. If no list exists yet, the
					// fetched rows are dropped; a reply without a list keeps the current rows.
					if (chengyuan != null && chengyuan.list != null && newdata != null && newdata.list != null) {
						chengyuan.list.clear();
						chengyuan.list.addAll(newdata.list);
					}
					
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						
					}

					// When decoding or parsing throws, the catch below closes the indicator instead.
					mPullRefreshScrollView.onRefreshComplete();
				} catch (UnsupportedEncodingException | JsonSyntaxException e) {
					e.printStackTrace();
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] heads, byte[] bytes,
					Throwable e) {
				// Clearing the flag first lets the next pull start a new request.
				isRefreshing = false;
				super.onFailure(statusCode, heads, bytes, e);
				mPullRefreshScrollView.onRefreshComplete();
			}

		};
		// The timeout is in milliseconds, so 5000 is five seconds.
		client.setTimeout(5000);
		String urlStr = SIGN_UPS_URL + id;
		client.get(urlStr, rh);

	}

	/**
	 * Repeats the sign-up refresh of refreshDatas and also prints the parsed result.
	 */
	private void refreshDatas1() {
		isRefreshing = true;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] heads, byte[] bytes) {
				super.onSuccess(statusCode, heads, bytes);
				isRefreshing = false;
				try {
					String rs = new String(bytes, "UTF-8");
					
					Gson gson = new Gson();
					EventBaoMingPeopleResult newdata = gson.fromJson(rs,
							EventBaoMingPeopleResult.class);
					if (chengyuan != null && chengyuan.list != null && newdata != null && newdata.list != null) {
						chengyuan.list.clear();
						chengyuan.list.addAll(newdata.list);
					}
					
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						
					}

					mPullRefreshScrollView.onRefreshComplete();

					System.out.println("论坛贴子1" + newdata);
				} catch (UnsupportedEncodingException | JsonSyntaxException e) {
					e.printStackTrace();
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] heads, byte[] bytes,
					Throwable e) {
				isRefreshing = false;
				super.onFailure(statusCode, heads, bytes, e);
				mPullRefreshScrollView.onRefreshComplete();
			}

		};
		client.setTimeout(5000);
		String urlStr = SIGN_UPS_URL + id;
		client.get(urlStr, rh);

	}

	// 判断网络
	public boolean isYouWang() {
		// Returns true as soon as any network the ConnectivityManager lists is CONNECTED, and
		// false when the service or the list is unavailable or none is connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
			if (net_info != null) {
				for (int i = 0; i < net_info.length; i++) {
					if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
