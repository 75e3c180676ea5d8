/*
 * Fills the about screen: a title from the about string, a back button that acts as the system
 * back key, and a version line that puts a fixed prefix before Utils.getVersionName. The
 * MobclickAgent calls follow the lifecycle: onError at creation, then onResume and onPause paired
 * with the activity's own.
 */
package com.gartedor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartedor.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the app's name and the manifest's version.
 */
public class AboutActivity extends Activity {
	private Button mButtonBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.about);

		TextView textViewTitle = (TextView) findViewById(R.id.title);
		textViewTitle.setText(getString(R.string.about));

		// 设定按钮监听器（返回到前一个Activity）
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works the same as the system back key, so the screen closes and control returns
				// to whatever activity opened it.
				onBackPressed();
			}
		});

		TextView textViewVersion = (TextView) findViewById(R.id.textViewVersion);
		textViewVersion.setText("版本 " + Utils.getVersionName(this));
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
