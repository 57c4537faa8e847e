/*
 * Shows one full-screen animal picture and plays a sound each time the picture is tapped. The
 * picture is found by name from the "Image" extra and the sound from the "Voice" extra, both
 * through the resource identifier table. One MediaPlayer field is reused across taps and released
 * when the activity is destroyed.
 */
package com.android.maxim.animalsounds;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class AnimalpicActivity extends Activity implements View.OnClickListener {

	ImageView imageview;
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.animal_pic);

		Intent intent = this.getIntent();
		Resources res = this.getResources();
		String strResult = intent.getStringExtra("Image");
		// The drawable name is "p" plus the extra, so an extra of "3" looks up a drawable named
		// p3; getIdentifier gives 0 when no such drawable exists.
		strResult = "p" + strResult;
		int resID = res.getIdentifier(strResult, "drawable", this.getPackageName());

		imageview = (ImageView) findViewById(R.id.imageView1);
		imageview.setImageResource(resID);
		imageview.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		
		// player stays null until the first tap, so this check covers an activity closed before
		// any sound played.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		Intent intent = this.getIntent();
		Resources res = this.getResources();
		String strResult2 = intent.getStringExtra("Voice");
		int resID2 = res.getIdentifier(strResult2, "Raw", this.getPackageName());
		
		// Releasing the previous player before creating the next one keeps repeated taps from
		// stacking players that hold audio resources.
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(this, resID2);
		player.start();
	}

}
