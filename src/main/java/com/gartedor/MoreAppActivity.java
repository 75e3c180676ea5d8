/*
 * Shows the apps the server lists and opens the chosen one's download link through ACTION_VIEW.
 * onCreate binds an empty list to MoreAppAdapter, then starts a worker thread that calls
 * ServerCall with the MoreApp controller. The worker posts the raw answer to handler, which parses
 * it on the UI thread, appends one item per app and refreshes the adapter. The adapter, handler
 * and click listener all share mListItemData, and only the UI thread changes it.
 */
package com.gartedor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartedor.dataloader.ServerCall;
import com.gartedor.dataloader.ServerDemand;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the other apps that the server names; a tap opens an app's download link.
 */
public class MoreAppActivity extends Activity {
	private Button mButtonBack;
	private ListView mListViewApps;
	private List<MoreAppListItemData> mListItemData;
	private MoreAppAdapter mAdapter;

	/** Runs on the UI thread; obj is the server's answer, or null when the call failed. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Toast.makeText(MoreAppActivity.this, getString(R.string.network_falled), Toast.LENGTH_SHORT).show();
				return;
			}
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// The answer is a JSON array of objects, each parsed into a map. Only the Name and
			// DownloadUrl keys are read, so other keys are ignored, and a missing key leaves that
			// field null.
			Map<String, String>[] apps = gson.fromJson((String) msg.obj, Map[].class);
			for (Map<String, String> app : apps) {
				MoreAppListItemData item = new MoreAppListItemData();
				item.setmAppName(app.get("Name"));
				item.setmDownloadUrl(app.get("DownloadUrl"));
				mListItemData.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.more_app);

		TextView textViewTitle = (TextView) findViewById(R.id.title);
		textViewTitle.setText(getString(R.string.more_app));

		// 设定按钮监听器（返回到前一个Activity）
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mListViewApps = (ListView) findViewById(R.id.listViewApps);
		mListItemData = new ArrayList<MoreAppListItemData>();
		mAdapter = new MoreAppAdapter(this, mListItemData);
		mListViewApps.setAdapter(mAdapter);
		mListViewApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(mListItemData.get(position).getmDownloadUrl()));
				startActivity(intent);
			}
		});

		// The network call runs off the UI thread. Only the handler touches the list and adapter,
		// because Android allows view changes only on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerDemand demand = new ServerDemand();
				demand.mController = "MoreApp";
				String result = new ServerCall(demand).makeServerCalll(MoreAppActivity.this);
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
