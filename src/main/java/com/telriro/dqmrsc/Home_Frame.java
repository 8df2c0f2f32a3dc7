/*
 * Builds the home tab of a guide app as a fragment: a rotating banner of four remote images, two
 * grids of fixed article links, a search box and two buttons that open full lists. onCreateView
 * inflates the layout and fills the two article grids. onActivityCreated then reads online config
 * keys, copies the non-empty values into static Constants fields, may open the update screen,
 * builds the banner, and wires every click listener. Clicks start other activities with
 * "url"/"title" extras, or "sql"/"type" extras for SearchList. The banner fields must be settled
 * from config before InitViewPagerNetWork reads them.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.gridviewAdapter;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.adapter.gridviewPicAdapterL;
import com.telriro.funtion.SearchWebList;
import com.telriro.funtion.update_app;
import com.telriro.spr.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the fragment order onCreateView, then onActivityCreated: the grids found in the first
 * are given listeners in the second.
 */
public class Home_Frame extends Fragment {

	private View view;
	/**
	 * Banner image views built by InitViewPagerNetWork and handed to myPager.start; rebuilt from
	 * scratch on each call.
	 */
	private List<View> listViews = null;
	private Activity mActivity = null;
	private LinearLayout ovalLayout;
	private MyImgScroll myPager;
	Context context;
	/**
	 * Loads banner images through queue, with BitmapCache holding decoded bitmaps; both are
	 * recreated in every onCreateView.
	 */
	private ImageLoader imageLoader;
	private RequestQueue queue;
	private GridView xsgridview;
	private GridView gsgridview;
	private GridView hcgridview;
	private GridView tjgridview;
	private GridView wdgridview;
	EditText myet;
	Button search;
	Button wdall;
	Button hcall;
	private DBManager dbHelper;
	/**
	 * Ad ids parsed from config. They are fields, not locals, so a later config entry that is
	 * empty leaves the earlier parsed id in place and it is applied again.
	 */
	String bannerid = "";
	String appid = "";	
	String iposid = "";
	String banneridbd = "";
	String appidbd = "";
//	oppo的广告位
	String banneridop = "";
	String appidop = "";
	
	
	
	private gridviewAdapter xsgvadapter;
	private gridviewAdapter gsgvadapter;
	private gridviewPicAdapter hcgvpadapter;
	private gridviewPicAdapter tjgvpadapter;
	private gridviewPicAdapterL wdgvpadapter;

	/**
	 * Row data for the grids, each row a map with keys "name" and "url"; the item click listeners
	 * read those same keys back.
	 */
	List<Map<String, Object>> xsgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> gsgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> hcgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> tjgridviewrz = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> wdgridviewrz = new ArrayList<Map<String, Object>>();
	/**
	 * Paired by index with xsurl: name i opens url i, so both arrays must keep the same length and
	 * order.
	 */
	String[] xsrm = new String[] { "新手必读", "快速赚钱", "沉船宝物", "任务地图", "刷金币",
			"每日任务", "地图获得", "奖励解析", "鲨鱼对比" };
	String[] xsurl = new String[] {
			"http://news.4399.com/gonglue/jiedsy/xinde/m/309281.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/309289.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/487166.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/487166.html",
			"http://news.4399.com/jiedsy/xinde/m/706446.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/545746.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/545741.html",
			"http://news.4399.com/jiedsy/xinde/m/725618.html",
			"http://news.4399.com/jiedsy/xinde/m/725188.html" };

	/**
	 * Paired by index with gsurl in the same way as xsrm and xsurl.
	 */
	String[] gsjj = new String[] {"哪个鲨鱼好","鲨鱼翻译","特殊鲨鱼","宽咽鱼","人面鱼","独角鲸吃船"};
	String[] gsurl = new String[] { 
			"http://news.4399.com/gonglue/jiedsy/xinde/m/569938.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/540515.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/486211.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/493037.html",
			"http://news.4399.com/gonglue/jiedsy/xinde/m/485332.html",
			"http://news.4399.com/jiedsy/xinde/m/725641.html" };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used for the request queue so the queue does not hold this
		// activity.
		mActivity = getActivity();
		context = mActivity.getApplicationContext();
		// 引入RequestQueue对象
		queue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		// Inflated with no root, so the fragment host can attach the returned view itself.
		view = inflater.inflate(R.layout.home_frame_layout, null);
		xsgridview = (GridView) view.findViewById(R.id.xsgridview);
		gsgridview = (GridView) view.findViewById(R.id.gsgridview);
		hcgridview = (GridView) view.findViewById(R.id.hcgridview);
		tjgridview = (GridView) view.findViewById(R.id.tjgridview);
		wdgridview = (GridView) view.findViewById(R.id.wdgridview);
		wdall = (Button) view.findViewById(R.id.wdall);
		hcall = (Button) view.findViewById(R.id.hcall);
		// Opens SearchList over the whole wenda table; the "type" extra tells SearchList which
		// table kind it is showing.
		wdall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "wenda");
				intent.putExtra("sql",
						"select * from  wenda");
				intent.setClass(mActivity.getApplicationContext(),
						SearchList.class);
				mActivity.startActivity(intent);
			}
		});
		hcall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sql",
						"select * from  hecheng");
				intent.putExtra("type", "hecheng");
				intent.setClass(mActivity.getApplicationContext(),
						SearchList.class);
				mActivity.startActivity(intent);
			}
		});
		// Must follow the findViewById calls above, since it sets adapters on xsgridview and
		// gsgridview.
		initListview();
		// A returned fragment view must have no parent, so any existing parent is detached before
		// returning.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Banner slots 01 to 04 match pager indexes 0 to 3; onActivityCreated sets defaults and may
	 * replace them all from "home_images".
	 */
	String imgurl01 ;
	String contenturl01;
	String title01;
	String imgurl02;
	String contenturl02;
	String title02;
	String imgurl03;
	String contenturl03;
	String title03;
	String imgurl04;
	String contenturl04;
	String title04;

	/**
	 * Applies remote config before touching views; every block below only overwrites a Constants
	 * field when the parsed value is non-empty, so unset keys keep the built-in defaults.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 自动更新相关
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String value = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "mnsj_app_banner_id");
		String value2 = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "mnsj_app_banner_id02");
		String value3 = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "mnsj_app_banner_id03");
		String valuebd = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "mnsj_app_banner_id_bd");
		String valueop = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "mnsj_app_banner_id_oppo");
		String gamedownload = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "game_download");
		String mnsjdownload = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "mnsj_download");
		String homeimages = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "home_images");
		String update = OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "update");
	    String gamevisible =  OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "game_visiable");
	    String oppo_inpos =  OnlineConfigAgent.getInstance().getConfigParams(
				mActivity, "oppo_inpos");
//	    获取到的版本号
		int updatever = 1 ;
		// Reads the version of Constants.APP_PACKAGENAME, not of this context's own package; 0
		// when that package is not found.
		int vercode = getVersionCode(context);
		Log.i("update", ""+update);
		Log.i("updatevercode", ""+vercode);
		OnlineConfigAgent.getInstance().setDebugMode(true);
		
//		更新轮播图
		imgurl01 = "http://newsimg.5054399.com/uploads/userup/1702/21160QRB6.jpg";
		contenturl01 = "http://news.4399.com/jiedsy/xinde/m/724144.html";
		title01 = "怎么无限进入极寒之地";

		imgurl02 = "http://newsimg.5054399.com/uploads/userup/1612/3009412I1M.jpg";
		contenturl02 = "http://news.4399.com/jiedsy/xinde/m/714889.html";
		title02 = "巨齿鲨吃炸弹会怎么样";

		imgurl03 = "http://newsimg.5054399.com/uploads/userup/1701/050TT1H08.jpg";
		contenturl03 = "http://news.4399.com/jiedsy/xinde/m/716500.html";
		title03 = "黑螃蟹怎么出现";

		imgurl04 = "http://newsimg.5054399.com/uploads/userup/1702/21160144LR.jpg";
		contenturl04 = "http://news.4399.com/jiedsy/xinde/m/718845.html";
		title04 = "礁鲨值得入手吗";
		
		
//		是否显示游戏下载中心
		if (!gamevisible.equals("")&&!gamevisible.equals(null)
				) {
			Constants.GAME_VISIBLE=gamevisible;
		}
		if (!gamedownload.equals("")&&!gamedownload.equals(null)
				) {
			Constants.GAME_DOWNLOAD=gamedownload;
		}
//		控制更新
		if (!update.equals("")&&!update.equals(null)
				) {
			// The "update" value must be a decimal integer. Any other value is ignored and the
			// default updatever stays.
			try {
				updatever = Integer.parseInt(update);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
//		控制软件下载
		if (!mnsjdownload.equals("")&&!mnsjdownload.equals(null)
				) {
			Constants.APP_DOWNLOAD=mnsjdownload;
		}
		
		// Starts the update screen on top; the rest of this method still runs, so the home tab is
		// built underneath.
		if (vercode<updatever
				) {
			Intent intent = new Intent();
			intent.setClass(mActivity, update_app.class);
			mActivity.startActivity(intent);
		}
		
//		控制首页的图片
		if (!homeimages.equals("")&&!homeimages.equals(null)) {
			String[] midstr = homeimages.split(",");
			if (midstr.length==12) {
				imgurl01 = midstr[0];
				contenturl01 = midstr[1];
				title01 = midstr[2];
				imgurl02 = midstr[3];
				contenturl02 = midstr[4];
				title02 = midstr[5];
				imgurl03 = midstr[6];
				contenturl03 = midstr[7];
				title03 = midstr[8];
				imgurl04 = midstr[9];
				contenturl04 = midstr[10];
				title04 = midstr[11];
			}
			
		}
		
//		控制所有信息流广告的开关
		if (!value.equals("") && !value.equals(null)) {
			String[] midstr = value.split(",");
			if (midstr.length > 2) {
				bannerid = midstr[1];
				appid = midstr[0];
				iposid = midstr[2];
			}
			if (midstr.length > 1 && midstr.length < 3) {
				bannerid = midstr[1];
				appid = midstr[0];
			}

		}
		// Writes only non-empty ids, so Constants keeps its previous values when config gave none.
		if (!bannerid.equals("") && !bannerid.equals(null)) {
			Constants.BannerPosID = bannerid;
		}
		if (!appid.equals("") && !appid.equals(null)) {
			Constants.APPID = appid;
		}
		if (!iposid.equals("") && !iposid.equals(null)) {
			Constants.InterstitialPosID = iposid;
		}

//		控制百度广告的
		if (!valuebd.equals("") && !valuebd.equals(null)) {
			String[] midstr = valuebd.split(",");
			if (midstr.length > 1) {
				banneridbd = midstr[1];
				appidbd = midstr[0];
			}
		}
		if (!banneridbd.equals("") && !banneridbd.equals(null)) {
			Constants.SDK_BANNER_AD_ID = banneridbd;
		}
		if (!appidbd.equals("") && !appidbd.equals(null)) {
			Constants.SDK_APP_KEY = appidbd;
		}

		Log.i("banner_id in mainactivity", "" + Constants.BannerPosID);
		Log.i("app_id in mainactivity", "" + Constants.APPID);

//		控制华为的广告
		if (Constants.APP_PACKAGENAME.equals("com.telriro.mnsjhw")
				|| Constants.APP_PACKAGENAME == "com.telriro.mnsjhw") {
			Log.i("iposidvalue21", "" + value2);
			if (!value2.equals("") && !value2.equals(null)) {
				Log.i("iposidvalue2", "" + value2);
				String[] midstr = value2.split(",");
				if (midstr.length > 2) {
					bannerid = midstr[1];
					appid = midstr[0];
					iposid = midstr[2];
					Log.i("iposid", "" + iposid);
				}
				if (midstr.length > 1 && midstr.length < 3) {
					bannerid = midstr[1];
					appid = midstr[0];
				}

			}

			if (!bannerid.equals("")
					&& !bannerid.equals(null)) {
				Constants.BannerPosID = bannerid;
			}
			if (!appid.equals("") && !appid.equals(null)) {
				Constants.APPID = appid;
			}
			if (!iposid.equals("") && !iposid.equals(null)) {
				Constants.InterstitialPosID = iposid;
			}
		}
		Log.i("iposid_id in mainactivity", "" + Constants.InterstitialPosID);
		// For this package name, value3 overrides only appid and bannerid; the interstitial id set
		// above is left as it is.
		if (Constants.APP_PACKAGENAME.equals("com.telriro.hw.mnsj")
				|| Constants.APP_PACKAGENAME == "com.telriro.hw.mnsj") {
			if (!value3.equals("") && !value3.equals(null)) {
				String[] midstr = value3.split(",");
				if (midstr.length > 1) {
					bannerid = midstr[1];
					appid = midstr[0];
				}

			}

			if (!bannerid.equals("")
					&& !bannerid.equals(null)) {
				Constants.BannerPosID = bannerid;
			}
			if (!appid.equals("") && !appid.equals(null)) {
				Constants.APPID = appid;
			}

		}
		
		// 控制oppo的广告
		if (!valueop.equals("") && !valueop.equals(null)) {
			String[] midstr = valueop.split(",");
			if (midstr.length > 1) {
				banneridop = midstr[1];
				appidop = midstr[0];
			}

		}
		if (!banneridop.equals("")
				&& !banneridop.equals(null)) {
			Constants.BANNER_POS_ID_TEST = banneridop;
			Constants.BANNER_POS_ID_RELEASE=banneridop;
		}
		if (!appidop.equals("") && !appidop.equals(null)) {
			Constants.APP_ID_TEST= appidop;
			Constants.APP_ID_RELEASE = appidop;
		}
//	   控制oppo 贴片广告的开关
		if (!oppo_inpos.equals("")&&!oppo_inpos.equals(null)) {
			if (oppo_inpos.equals("yes")) {
				Constants.InterstitialPosID = "YOUR_OPPO_INTERSTITIAL_POS_ID";
			}else if (oppo_inpos.equals("gwd")) {
				
			}else {
				Constants.InterstitialPosID = "11111";
			}
		}
		Log.e("InterstitialPosID", ""+Constants.InterstitialPosID);
		// Looked up through the activity, which searches the whole window, so these ids must exist
		// in the attached hierarchy, including this fragment's inflated view.
		myPager = (MyImgScroll) mActivity.findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) mActivity.findViewById(R.id.vb);
		myet = (EditText) mActivity.findViewById(R.id.myet);
		search = (Button) mActivity.findViewById(R.id.search);
		myet.setHint("在线搜看看~");
		// 事件的通告
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String googlekey = myet.getText().toString();
				// Blank input only shows a toast. Otherwise the keyword is URL-encoded onto the
				// search URL and also passed as typed as "searchcontent".
				if (!googlekey.equals("") && googlekey != "") {
					String url = "http://www.4399.cn/search.html?type=news&w=饥饿的鲨鱼："
							+ Uri.encode(googlekey);
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("searchcontent", googlekey);
					intent.setClass(mActivity, SearchWebList.class);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "没发现你要查找什么哦。。",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Must run before start, since start receives listViews, and after the config blocks,
		// since it reads the final banner URLs.
		InitViewPagerNetWork();
		myPager.start(mActivity, listViews, 4000, ovalLayout,
				R.layout.ad_bottom_item, R.id.ad_item_v,
				R.drawable.dot_focused, R.drawable.dot_normal);


		// Opens the article for the tapped cell, using the "url" and "name" values stored by
		// initListview.
		xsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map = (Map<String, Object>) arg0
						.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Log.i("url--page", "===" + url);
				Log.i("title", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, DWeb_Content.class);
				mActivity.startActivity(intent);
			}
		});

		gsgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map = (Map<String, Object>) arg0
						.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Log.i("url--page", "===" + url);
				Log.i("title", "===" + title);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, DWeb_Content.class);
				mActivity.startActivity(intent);
			}
		});
		// An item titled "更多" opens the full hecheng list in SearchList instead of a web page.
		hcgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map = (Map<String, Object>) arg0
						.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");

				Intent intent = new Intent();

				// An item whose name is exactly "更多" opens the full hecheng list in SearchList
				// instead of a web page, as in the tjgridview listener with the tujian list.
				if (title.equals("更多")) {
					intent.putExtra("sql",
							"select * from  hecheng");
					intent.putExtra("type", "hecheng");
					intent.setClass(mActivity.getApplicationContext(),
							SearchList.class);
				} else {
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.setClass(mActivity, DWeb_Content.class);
				}

				mActivity.startActivity(intent);
			}
		});
		// Same as the hcgridview listener, with the tujian table for the "更多" item.
		tjgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map = (Map<String, Object>) arg0
						.getItemAtPosition(arg2);
				String url = (String) map.get("url");
				String title = (String) map.get("name");

				Intent intent = new Intent();

				if (title.equals("更多")) {
					intent.putExtra("sql",
							"select * from  tujian");
					intent.putExtra("type", "tujian");
					intent.setClass(mActivity.getApplicationContext(),
							SearchList.class);
				} else {
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.setClass(mActivity, DWeb_Content.class);
				}

				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView makes a new queue for the next view.
		queue.stop();
	}

	/**
	 * Sizes a 3-column grid to its full content so it does not scroll on its own. It measures only
	 * the first item of each row (i steps by 3) and adds those heights, assuming items in a row
	 * share a height. Example: 9 items give i = 0, 3, 6, three rows. Spacing between rows is not
	 * counted. The cast needs margin-capable layout params, and a null adapter leaves the grid
	 * unchanged.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView listView) {
		// 获取listview的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定列宽，有多少列
		int col = 3;
		int totalHeight = 0;
		// i每次加上列数
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// 获取listview的每一项
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取项的高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置margin
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// 设置参数
		listView.setLayoutParams(params);
	}

	/**
	 * Same as setGridViewHeightBasedOnChildren with 2 columns. Example: 5 items give i = 0, 2, 4,
	 * three rows, the last holding one item.
	 */
	public static void setGridViewHeightBasedOnChildren2(GridView listView) {
		// 获取listview的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定列宽，有多少列
		int col = 2;
		int totalHeight = 0;
		// i每次加上列数
		for (int i = 0; i < listAdapter.getCount(); i += col) {
			// 获取listview的每一项
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 获取项的高度
			totalHeight += listItem.getMeasuredHeight();
		}

		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight;
		// 设置margin
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		// 设置参数
		listView.setLayoutParams(params);
	}

	/**
	 * Creates one NetworkImageView per banner URL, loaded through imageLoader.
	 */
	private void InitViewPagerNetWork() {

		listViews = new ArrayList<View>();

		String[] imageurl = new String[] { imgurl01, imgurl02, imgurl03,
				imgurl04 };
		for (int i = 0; i < imageurl.length; i++) {
			NetworkImageView imageView = new NetworkImageView(mActivity);
			// Every image gets the same listener, which picks the target by the pager's current
			// index rather than by the loop index, so the article follows whichever image is
			// showing; index 4 also opens the first slot.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					switch (myPager.getCurIndex()) {
					case 0:
						intent.putExtra("url", contenturl01);
						intent.putExtra("title", title01);
						intent.setClass(mActivity, TWeb_Content.class);
						mActivity.startActivity(intent);
						break;
					case 1:
						intent.putExtra("url", contenturl02);
						intent.putExtra("title", title02);
						intent.setClass(mActivity, TWeb_Content.class);
						mActivity.startActivity(intent);
						break;
					case 2:
						intent.putExtra("url", contenturl03);
						intent.putExtra("title", title03);
						intent.setClass(mActivity, TWeb_Content.class);
						mActivity.startActivity(intent);
						break;
					case 3:
						intent.putExtra("url", contenturl04);
						intent.putExtra("title", title04);
						intent.setClass(mActivity, TWeb_Content.class);
						mActivity.startActivity(intent);
						break;
					case 4:
						intent.putExtra("url", contenturl01);
						intent.putExtra("title", title01);
						intent.setClass(mActivity, TWeb_Content.class);
						mActivity.startActivity(intent);
						break;

					default:
						break;
					}
				}
			});
			imageView.setImageUrl(imageurl[i], imageLoader);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			listViews.add(imageView);
		}
	}

	/**
	 * Clears first because the lists are fields that survive a view rebuild; without this, a
	 * second onCreateView would duplicate every row.
	 */
	private void initListview() {
		xsgridviewrz.clear();
		gsgridviewrz.clear();
		// If an exception stops a loop, the rows added before it stay and the adapters still get
		// set.
		try {
			for (int i = 0; i < xsrm.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", xsrm[i]);
				map.put("url", xsurl[i]);
				xsgridviewrz.add(map);
			}
			for (int j = 0; j < gsjj.length; j++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", gsjj[j]);
				map.put("url", gsurl[j]);
				gsgridviewrz.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		xsgvadapter = new gridviewAdapter(mActivity, xsgridviewrz);
		gsgvadapter = new gridviewAdapter(mActivity, gsgridviewrz);

		xsgridview.setAdapter(xsgvadapter);
		gsgridview.setAdapter(gsgvadapter);
		// Both grids are sized with the 3-column helper.
		setGridViewHeightBasedOnChildren(xsgridview);
		setGridViewHeightBasedOnChildren(gsgridview);
	}

	/**
	 * Returns the versionCode of Constants.APP_PACKAGENAME as installed, or 0 when the package
	 * manager cannot find it; the stack trace is printed and no error reaches the caller.
	 */
	public static int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(Constants.APP_PACKAGENAME, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
