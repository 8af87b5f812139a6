/*
 * Lets the user pick a province, city and district from three linked wheels filled from a local
 * SQLite file, then returns the three names to the caller as result extras. Each init method
 * queries the shared database handle and replaces a name-to-code map and the array of its keys.
 * Those arrays back the wheel adapters, so a wheel's current index is read against whichever array
 * was last set on its adapter. The scroll listeners cascade reloads downward: a province change
 * rebuilds the city and area wheels, and a city change rebuilds only the area wheel.
 */
package com.syrozo.ui.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tianyue.R;

import java.io.IOException;
import java.util.Map;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddressSelectedActivity extends Activity{
	private static final String TAG = "MainActivity";
	public final static String AREA_NAME = "area_name";
	public final static String CITY_NAME = "city_name";
	public final static String PROVINCE_NAME = "province_name";
	/**
	 * Result code sent with the chosen names; it is 3, not RESULT_OK (-1), so a caller testing for
	 * RESULT_OK will not see the selection.
	 */
	public final static int RESULT_CODE_ADDRESS = 3;
	private WheelView provinceWheelView;
	private WheelView cityWheelView;
	private WheelView areaWheelView;
	private ProviceCityAreaAdapter provinceAdapter;
	private ProviceCityAreaAdapter cityAdapter;
	private ProviceCityAreaAdapter areaAdapter;
	private Map<String, Integer> provinceMap;
	private Map<String, Integer> cityMap;
	private Map<String, Integer> areaMap;
	private String[] provinceArray;
	private String[] cityArray;
	private String[] areaArray;
	/**
	 * Opened by whichever init method runs first, reused by the later ones, and closed and cleared
	 * in onDestroy.
	 */
	private SQLiteDatabase db;
	private static final String DBNAME = "china_cities.sqlite";
	private Handler mHandler = new Handler();
	/**
	 * Starts the picker with request code 0; the names come back through the caller's
	 * onActivityResult with RESULT_CODE_ADDRESS.
	 */
	public static void lanuch(Activity context) {
		Intent intent = new Intent(context, AddressSelectedActivity.class);
		context.startActivityForResult(intent,0);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_address_selected);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initWheelView();

		findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is built 200 ms after the tap, reading whatever items the wheels show
				// at that moment.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent data = new Intent();
						// The province is read without a guard, while the city and area reads
						// below are each wrapped, so an empty or unset array only drops that one
						// extra instead of aborting the result.
						data.putExtra(PROVINCE_NAME, provinceArray[provinceWheelView.getCurrentItem()]);
						try {
							data.putExtra(CITY_NAME, cityArray[cityWheelView.getCurrentItem()]);
						} catch (Exception e) {
							Log.i("kxw","市为null:"+e.toString());
						}
						try {
							data.putExtra(AREA_NAME, areaArray[areaWheelView.getCurrentItem()]);
						} catch (Exception e) {
							Log.i("kxw","县为null："+e.toString());
						}
						setResult(RESULT_CODE_ADDRESS, data);
						finish();
					}
				}, 200);
			}
		});

    }

    /**
     * Builds the wheels in dependency order: provinces, then cities of the first province, then
     * areas of the first city; each step needs the array and map filled by the one before.
     */
    public void initWheelView(){
		provinceWheelView = (WheelView) findViewById(R.id.provice);
		cityWheelView = (WheelView) findViewById(R.id.city);
		areaWheelView = (WheelView) findViewById(R.id.area);

		initProviceMap();
		provinceAdapter = new ProviceCityAreaAdapter(this,provinceArray,0);
		provinceWheelView.setViewAdapter(provinceAdapter);
		provinceWheelView.setCurrentItem(0);
		provinceWheelView.addScrollingListener(privinceScrollListener);
		
		//市列表
		String provinceName = provinceArray[0];
		// The numeric code of the first province drives the city query; a name ending in 市 passes
		// false to initCityMap, any other name passes true.
		int provinceCode = provinceMap.get(provinceName);
		if (provinceName.endsWith("市")) {
			initCityMap(provinceCode,false);  
		}else{
			initCityMap(provinceCode,true);  
		}
		
		cityAdapter = new ProviceCityAreaAdapter(this,cityArray,0);
		cityWheelView.setViewAdapter(cityAdapter);
		cityWheelView.setCurrentItem(0);
		cityWheelView.addScrollingListener(cityScrollListener);
		
		String cityName = cityArray[0];
		int cityCode = cityMap.get(cityName);
		// The same area query key rule as the scroll listeners: city code times 100 plus 1 for 市.
		if (provinceName.endsWith("市")) {
			cityCode = cityCode * 100 + 1;
		}
		
		//县列表
		String cityValue = cityArray[0];
		// For a 市 province with city code 12 the area query uses 1201; otherwise it uses the city
		// code unchanged.
		initAreaMap(cityCode);
		areaAdapter = new ProviceCityAreaAdapter(this,areaArray,0);
		areaWheelView.setViewAdapter(areaAdapter);
		areaWheelView.setCurrentItem(0);
	}

	/**
	 * Runs when the province wheel stops: reloads cities for the new province and resets the city
	 * and area wheels to their first item.
	 */
	OnWheelScrollListener privinceScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
	    public void onScrollingFinished(WheelView wheel){
	    	int curItem = wheel.getCurrentItem();
	    	String provinceName = provinceArray[curItem];
	    	int provinceCode = provinceMap.get(provinceName); //获取省代码
	    	
			{
				if (provinceName.endsWith("市")) {//直辖市
					initCityMap(provinceCode,false);  //true允许，false不允许
				}else{
					initCityMap(provinceCode,true);  //true允许，false不允许
				}

			}
	    	// A new adapter is built rather than reusing the old one, because the adapter was
	    	// constructed from the array passed to it and cityArray has just been replaced.
	    	cityAdapter = new ProviceCityAreaAdapter(AddressSelectedActivity.this,cityArray,0);
			cityWheelView.setViewAdapter(cityAdapter);
			cityWheelView.setCurrentItem(0);
			// If the city lookup or the area load throws, it is logged and the area wheel is
			// then rebuilt empty.
			try {
				String cityName = cityArray[0];
				int cityCode = cityMap.get(cityName);     		
				if (provinceName.endsWith("市")) {
					cityCode =cityCode *100 +1;
				}
				 initAreaMap(cityCode);
			} catch (Exception e) {
				Log.i("kxw",e.toString());
				// An empty array keeps the rebuilt area wheel from still showing the previous
				// city's areas.
				areaArray = new String[0];
			}
			areaAdapter = new ProviceCityAreaAdapter(AddressSelectedActivity.this, areaArray, 0);
			areaWheelView.setViewAdapter(areaAdapter);
			areaWheelView.setCurrentItem(0);
	    }
	};
	
	/**
	 * Runs when the city wheel stops and reloads only the area wheel; the 市 check reads the
	 * province wheel's current item, since this listener receives only the city wheel.
	 */
	OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		//移动停止
	    public void onScrollingFinished(WheelView wheel){ 
	    	String proviceName = provinceArray[provinceWheelView.getCurrentItem()];
	    	int cityTempIndex = wheel.getCurrentItem();
			
			int cityCode = cityMap.get(cityArray[cityTempIndex]);

			if (proviceName.endsWith("市")) {
				cityCode =cityCode *100 +1;
			} 
			initAreaMap(cityCode);
			areaAdapter = new ProviceCityAreaAdapter(AddressSelectedActivity.this, areaArray, 0);
			areaWheelView.setViewAdapter(areaAdapter);
			areaWheelView.setCurrentItem(0);
	    }
	    
	};
	
	/**
	 * Each init method follows the same steps: call CitiesUtils.copyDB, open the database if no
	 * handle exists, query one table, then rebuild the map and its key array. An IOException is
	 * printed and leaves the previous map and array in place.
	 */
	public void initProviceMap(){
		try {
			CitiesUtils.copyDB(AddressSelectedActivity.this, DBNAME);
			if (db==null) {
				db = openOrCreateDatabase(getFilesDir().getAbsolutePath() + "/" +DBNAME, MODE_PRIVATE, null);
			}
			
			provinceMap = CitiesUtils.getProvince(db, "T_Province");
			// Wheel order is the key iteration order of the map returned by CitiesUtils; each
			// value is the code used to query the next level.
			provinceArray = provinceMap.keySet().toArray(new String[provinceMap.size()]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * isProvince is forwarded unchanged to CitiesUtils.getCity; callers pass false for province
     * names ending in 市.
     */
    public void initCityMap(int provinceCode , boolean isProvince){
    	try {
			CitiesUtils.copyDB(AddressSelectedActivity.this, DBNAME);
			if (db==null) {
				db = openOrCreateDatabase(getFilesDir().getAbsolutePath() + "/" +DBNAME, MODE_PRIVATE, null);
			}
			
			cityMap = CitiesUtils.getCity(db, "T_City", provinceCode,isProvince);
			cityArray = cityMap.keySet().toArray(new String[cityMap.size()]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * cityCode arrives already adjusted by the caller for 市 provinces, for example 1201 rather
     * than 12.
     */
    public void initAreaMap(int cityCode){
    	try {
			CitiesUtils.copyDB(AddressSelectedActivity.this, DBNAME);
			if (db==null) {
				db = openOrCreateDatabase(getFilesDir().getAbsolutePath() + "/" +DBNAME, MODE_PRIVATE, null);
			}
			areaMap = CitiesUtils.getArea(db, "T_Zone", cityCode);
			areaArray = areaMap.keySet().toArray(new String[areaMap.size()]);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	
	/**
	 * 适配器
	 *
	 */
	public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
		private int currentItem;
		private int currentValue;

		public ProviceCityAreaAdapter(Context context, String[] items, int current) {
			super(context,items);
			currentValue = current;
		}

		public void setCurrentValue(int newValue1) {
			currentValue = newValue1;
		}

		/**
		 * Keeps the base adapter's text styling and only sets the typeface to sans-serif.
		 */
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index being drawn, then lets the base adapter build the view.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}
	
	/**
	 * Closes the handle opened by the init methods and nulls the field, so their null check would
	 * reopen it if one ran again.
	 */
	@Override
	protected void onDestroy() {
		if (db!=null) {
			db.close();
			db = null;
		}
		super.onDestroy();
	}
}
