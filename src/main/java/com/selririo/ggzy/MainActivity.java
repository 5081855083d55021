/*
 * Launcher screen: on creation it sends a first message to a countdown handler and wires two
 * buttons that open the event list and the help page.
 */
package com.selririo.ggzy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * 启动页:倒计时,并进入活动列表或帮助页
 */
public class MainActivity extends Activity {
	private TextView mCountNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mCountNumber = (TextView) findViewById(R.id.countNumber);

		// The handler is given this activity; getmCountNumber below exposes the count label.
		CountDownHandler handler = new CountDownHandler(this);
		// Message.obtain takes a message from the shared pool instead of allocating one.
		Message message = Message.obtain();
		message.what = 88888;
		message.obj = 5000;
		handler.sendMessage(message);

		findViewById(R.id.hot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HotActivity.class));
			}
		});
		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HelpActivity.class));
			}
		});
	}

	/**
	 * Gives code outside the activity the count label.
	 */
	public TextView getmCountNumber() {
		return mCountNumber;
	}
}
