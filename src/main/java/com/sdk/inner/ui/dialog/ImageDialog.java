/*
 * Shows the given account name and password and saves a PNG of the dialog's own window one second
 * after creation. It closes itself after a five-second countdown. The saved path goes into
 * Constants.SCREEN_SHOT_FILE, and the media scanner is told about the file so it shows up in the
 * device gallery.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sdk.inner.utils.Constants;
import com.sdk.inner.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ImageDialog extends Dialog implements View.OnClickListener {

	private String acc;
	private String pass;
	private Context context;
	private TextView acountEdit;
	private TextView passwordEdit;
	private TextView remainTimeTxt;

	public ImageDialog(Context context, String acc, String pass) {
		super(context);
		this.acc = acc;
		this.pass = pass;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_screenshot"));

        acountEdit = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(),"layout_acount_txt"));
		passwordEdit = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(),"layout_psd_text"));
		remainTimeTxt = (TextView)findViewById(ResourceUtil.getIdResIDByName(getContext(),"count_down_remain_time"));

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		acountEdit.setText("账号："+acc);
		passwordEdit.setText("密码："+pass);
        // Touching outside does not close it, so only the countdown or the back key does.
        setCanceledOnTouchOutside(false);

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				screenshot();
			}
		};
		Timer timer = new Timer();
		// Runs once, one second after onCreate, on the Timer's own thread, after the text fields
		// have been filled.
		timer.schedule(timerTask, 1000);

		//5秒倒计时，时间过后自动消失。
		CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division of the remaining time; a tick with 4,200 ms left shows 4.
				remainTimeTxt.setText(millisUntilFinished / 1000 + "s后自动关闭");
			}

			@Override
			public void onFinish() {
				dismiss();
			}
		};
		countDownTimer.start();
	}

	/**
	 * 截取屏幕成bitmap
	 */
	private void screenshot() {
		// Only this dialog's decor view is captured, not whatever lies behind it on screen.
		View decorView = getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap bitmap = decorView.getDrawingCache();
		if (bitmap != null) {
			try {
				//获取SD卡根目录
				String saveImgPath = Environment.getExternalStorageDirectory().getPath()+"/Pictures/belnoTec";
				// Each file is named by the current time in milliseconds, so later captures do not
				// overwrite earlier ones.
				String strFilePath = saveImgPath + File.separator + System.currentTimeMillis() + ".png";
				File fileFolder = new File(saveImgPath);
				if(!fileFolder.exists()){ //如果目录不存在，则创建一个目录
					fileFolder.mkdirs();
				}
				File file = new File(strFilePath);
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} finally {
					out.close();
				}
				// Any failure while writing skips this assignment, since the exception jumps
				// straight to the catch, so SCREEN_SHOT_FILE keeps its old value.
				Constants.SCREEN_SHOT_FILE = strFilePath;
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				context.sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onClick(View v) {

	}

}
