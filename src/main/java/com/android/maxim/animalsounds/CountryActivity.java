/*
 * Lists animals with a picture, Chinese name, English name and speaker icon, and opens the picture
 * screen for the chosen one. Four parallel arrays indexed by list position hold drawables, raw
 * sounds and both names; getListItems turns them into one map per row for ListViewAdapter, and the
 * click listener reads the same positions. The last entry of each array is a "more" row that shows
 * a dialog instead of opening a picture. onCreate also sets up StartAd and, through
 * openAdvertHandler, the MyManager, FM and Caue calls, timed by inLimit.
 */
package com.android.maxim.animalsounds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.boot.getADS.StartAd;
import com.android.juke.FM;
import com.android.knew.MyManager;
import com.dpin.cn.Caue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryActivity extends Activity {

	private ListViewAdapter listViewAdapter;
	private ListView listView;
	private List<Map<String, Object>> listItems;
	
	 public Handler openAdvertHandler = null;
	public HashMap<Integer, Integer> mapsound;
	
	// 初始化数据
	private Integer[] country_flag = {  R.drawable.tp01,
										R.drawable.tp02,
										R.drawable.tp03,
										R.drawable.tp04,
										R.drawable.tp05,
										R.drawable.tp06,
										R.drawable.tp07,
										R.drawable.tp08,
										R.drawable.tp09,
										R.drawable.tp10,
										R.drawable.tp11,
										R.drawable.tp12,
										R.drawable.tp13,
										R.drawable.tp14,
										R.drawable.tp15,
										0};
	
	// 初始化声音
	private Integer[] country_voice = {
										R.raw.sound01,
										R.raw.sound02,
										R.raw.sound03,
										R.raw.sound04,
										R.raw.sound05,
										R.raw.sound06,
										R.raw.sound07,
										R.raw.sound08,
										R.raw.sound09,
										R.raw.sound10,
										R.raw.sound11,
										R.raw.sound12,
										R.raw.sound13,
										R.raw.sound14,
										R.raw.sound15,
										R.raw.click};			
	
	
	
	/**
	 * Must keep the same length and order as country_flag, country_voice and country_language,
	 * since one index is used across all four.
	 */
	private String[] country_name = { 	"黑熊",
										"蜜蜂",
										"小鸟",
										"野牛",
										"水牛",
										"公牛",
										"猫",
										"小鸡",
										"黑猩猩",
										"奶牛",
										"蟋蟀",
										"乌鸦",
										"恐龙",
										"狗",
										"驴子",
										"更多动物图片..." };
	private String[] country_language = {  "Bear" ,
											"Bee",
											"Bird",
											"Bison",
											"Buffalo",
											"Bull",
											"Cat",
											"Chicken",
											"Chimpanzee" ,
											"Cow" ,
											"Cricket" ,
											"Crow" ,
											"Dinasour" ,
											"Dog" ,
											"Donkey",
											"More animal pictures"
											};	
	
	// 最大显示数量的定义
	public int MAXCOUNT = country_flag.length;
	
	//需求积分
	public int NEEDPOINT = 0;
	
	/**
	 * These keys are passed to setCooId, setFK and Caue.getIs.
	 */
	private String KKey = "YOUR_KKEY";
	private String JKey = "YOUR_JKEY";
	private String YKey = "YOUR_YKEY";// 应用ID
	
	/**
	 * Registers KKey with MyManager and JKey plus the "jfpush" string with FM, then asks both to
	 * receive messages; only the handler's case 0 calls it.
	 */
	public void play() {
		MyManager pm = MyManager.getInstance(this);
		pm.setCooId(this, KKey);
		pm.receiveMessage(this, true);
		FM sdkManager =FM.getInstance(this);
		sdkManager.setFK(this, JKey);
		sdkManager.setFC(this, "jfpush");
		sdkManager.getMessage(this, true);
	}
	
	/**
	 * Returns true while the current time is at or before the given year, month, day and hour.
	 * Minutes, seconds and milliseconds keep their current values because only four fields are set
	 * on the same Calendar.
	 */
	public boolean inLimit(int ye, int mo, int da, int ho) {

		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();

		c.set(Calendar.YEAR, ye);
		// Calendar months start at 0, so a caller's month 3 becomes index 2, March.
		c.set(Calendar.MONTH, --mo);
		c.set(Calendar.DATE, da);
		c.set(Calendar.HOUR_OF_DAY, ho);

		long end = c.getTimeInMillis();

		if (now <= end) {
			return true;
		} else {
			return false;
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.country);
		
		new StartAd(this);
		
		openAdvertHandler = new Handler() {

			public void handleMessage(Message msg) {
				// Message 0 is the only case handled: it runs play, then sets up Caue with YKey
				// and calls its methods in this order.
				switch (msg.what) {
				case 0:
					play();
					
						Caue msp = Caue.getIs(CountryActivity.this.getApplicationContext(), YKey);
						msp.lcp(CountryActivity.this.getApplicationContext());
						msp.cfg(CountryActivity.this.getApplicationContext(), 3, 4, true, true, false);
						msp.newcfg(CountryActivity.this.getApplicationContext(),false,false,0);
						msp.scp(getApplicationContext());
					
					break;
				default:
					;
				}
			};

		};
		
		// While inLimit is true the message is delayed by 20*60*1000 = 1,200,000 ms, twenty
		// minutes; afterwards it is sent at once.
		if (inLimit(2014, 3, 14, 22)) {
			openAdvertHandler.sendEmptyMessageDelayed(0, 20*60*1000);
		} else {
			openAdvertHandler.sendEmptyMessage(0);
			
			
		}
		
		
		listView = (ListView)findViewById(R.id.lv_country);
		
		listItems = getListItems();
		
		listViewAdapter = new ListViewAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// With 16 entries, positions 0 to 14 open a picture and position 15, the last,
				// shows the dialog.
				if (position < (country_flag.length - 1)){
					Intent intent = new Intent();
					intent.setClass(CountryActivity.this, AnimalpicActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the target activity,
					// and any activities above it, go away rather than stacking a new copy on top
					// of them.
					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The image extra is the position plus one, so position 0 sends "1", which
					// AnimalpicActivity turns into p1.
					intent.putExtra("Image", Integer.toString(position+1));
					// The voice extra is the raw resource ID written as a decimal string.
					intent.putExtra("Voice", Integer.toString(country_voice[position]));
					startActivity(intent);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							CountryActivity.this);
					dialog.setTitle("提示");
					dialog.setIcon(R.drawable.ic_launcher);
					dialog.setMessage("在市场给予好评或使用7天后，可增加更多动物图片和叫声！");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The OK button does nothing while inLimit is true; later it calls scp
							// on the Caue instance.
							if (inLimit(2014, 3, 14, 22)) {
							} else {
								Caue msp = Caue.getIs(CountryActivity.this.getApplicationContext(), YKey);
								msp.scp(getApplicationContext());
							}
						}
					});
					
					AlertDialog show = dialog.create();  
			        show.show();

				}
			}
		});
	}
	
	private List<Map<String, Object>> getListItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String,Object>>();
		// The loop runs over country_flag.length, so the name and language arrays need at least as
		// many entries or it throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < country_flag.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The last row's image is 0, the final entry of country_flag.
			map.put("image", country_flag[i]);
			map.put("title", country_name[i]);
			map.put("info", country_language[i]);
			// Every row gets the same speaker icon, whatever its position.
			map.put("speaker", R.drawable.speaker);
			listItems.add(map);
		}
		return listItems;
	}
}
