/*
 * Builds a home screen fragment with two grids of guide links, a search box, and a four-slide
 * image carousel that advances by itself. onCreateView inflates the layout and fills both grids:
 * ten fixed entries, and up to eleven random rows from the qz table followed by a "更多" entry.
 * onActivityCreated then reads remote online config values into the static Constants fields and
 * may start update_app. It also sets the carousel titles and links and wires the click handlers,
 * and only then calls setViewPager. The page listener, the slide click handler and the timer task
 * all share curIndex, which indexes the parallel textview, contenturl and imageurl arrays.
 * onDestroyView stops the timer and the Volley queue that were created for that view.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;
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
import com.telriro.funtion.SearchWebList;
import com.telriro.funtion.update_app;
import com.telriro.spr.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class Home_Frame2 extends Fragment {
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private View view;
	/**
	 * Application context, used for the Volley queue and the version lookup so neither holds the
	 * activity.
	 */
	Context context;
	private LinearLayout ll_dotGroup;
	private Activity mActivity = null;
	private List<View> listViews = null; // 图片组
	private ViewPager view_pager;
	private GridView maingridview, hcgridview;
	private gridviewPicAdapter hcgvpadapter;
	private gridviewAdapter maingvadapter;
	private DBManager dbHelper;
	PicsAdapter picsAdapter;
	private ImageLoader imageLoader;
	/**
	 * These stay empty unless a comma-separated config value has enough fields; an empty string
	 * means "leave the Constants default".
	 */
	String bannerid = "", appid = "", iposid = "", banneridbd = "", appidbd = "", banneridop = "", appidop = "";
	/**
	 * Each map holds "name", "img" and "url" keys for the picture grid; the trailing "更多" map has
	 * no "url".
	 */
	List<Map<String, Object>> hcgridviewrz = new ArrayList<Map<String, Object>>();// 热门攻略
	/**
	 * Paired by index with xsurl; initListview reads indexes 0 to 9 from both, so each needs at
	 * least ten entries.
	 */
	String[] xsrm = { "吃鸡技巧", "跳伞技巧", "开车方法 ", "道具详解", "适配机型", "装备配件", "听声辨位", "快捷指令", "载具介绍 ", "玩法技巧" };
	int xsimg[] = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f };
	String[] xsurl = {
			"http://news.4399.com/dhky/xinde/m/804383.html",
			"http://news.4399.com/dhky/xinde/m/798704.html",
			"http://news.4399.com/dhky/xinde/m/804556.html",
			"http://news.4399.com/dhky/xinde/m/800468.html",
			"http://news.4399.com/dhky/xinde/m/798232.html",
			"http://news.4399.com/dhky/xinde/m/798565.html",
			"http://news.4399.com/dhky/xinde/m/800506.html",
			"http://news.4399.com/dhky/xinde/m/798851.html",
			"http://news.4399.com/dhky/xinde/m/800512.html",
			"http://news.4399.com/dhky/xinde/m/800380.html" };
	/**
	 * Maps with "name" and "url" keys that back maingridview; refilled on each initListview call.
	 */
	List<Map<String, Object>> maingridviewrz = new ArrayList<Map<String, Object>>();
	private int[] imgResIds = { R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.two };
	String[] mainname = { "新手怎么玩", "小技巧汇总", "怎么种葡萄", "怎么吃东西 ", "怎么建领地", "新手攻略" };
	Button wdall, hcall;
	private Button search;
	private TextView newsTitle;
	/**
	 * contenturl and imageurl get four entries each, in slide order, so that contenturl[i] and
	 * imageurl[i] belong to the same slide.
	 */
	String[] contenturl, imageurl, title;
	EditText myet;
	/**
	 * Defaults for the four carousel slides; a twelve-field home_images config value replaces all
	 * twelve.
	 */
	String imgurl01, contenturl01, title01, imgurl02, contenturl02, title02, imgurl03, contenturl03, title03, imgurl04,
			contenturl04, title04;
	/**
	 * 当前轮播页
	 */
	private int curIndex = 0;
	/**
	 * Carousel titles, indexed like contenturl and shown in newsTitle for the current slide.
	 */
	private String[] textview;
	/**
	 * Created anew in every onCreateView and stopped in onDestroyView; imageLoader sends its
	 * requests through it.
	 */
	private RequestQueue queue;
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// mActivity must be set before initListview, which needs it for DBManager and both
		// adapters.
		mActivity = getActivity();
		context = mActivity.getApplicationContext();
		// 初始化queue ,imageloader
		queue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		view = inflater.inflate(R.layout.home_frame_layout2, null);
		maingridview = (GridView) view.findViewById(R.id.maingridview);
		hcgridview = (GridView) view.findViewById(R.id.hcgridview);
		wdall = (Button) view.findViewById(R.id.wdall);
		hcall = (Button) view.findViewById(R.id.hcall);
		// Runs after both grids are found, because it sets adapters on them and measures their
		// height.
		initListview();
		// 删除view的parent以防止重绘抛出异常
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Each config value is read once here. The defaults it may replace live in Constants or in
		// this class's fields.
		super.onActivityCreated(savedInstanceState);
		// 这里是友盟的
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		// 渠道一般配置id
		String value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id");
		// 渠道bd appid,bannerid
		String valuebd = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj");
		// 渠道oppo appid,bannerid
		String valueop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id_oppo");
		// 首页图片
		String homeimages = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "home_images");
		// 常规游戏攻略地址
		OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_content");
		// 常规游戏下载地址
		String gamedownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_download");
		// mnsj下载地址
		String mnsjdownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_download");

		// 常规游戏app名称
		String game_name = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_name");
		// Empty is treated as "no", which forces the three ad ids to "1" further down.
		String ad_v2_onoff = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "ad_v2_onoff");
		String game_visiable = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_visiable");
		// 获取安装包版本号
		int vercode = getVersionCode(context);
		// 判断安装包版本号
		int updatever = 1;
		// Minimum version code; installs with a lower code are sent to update_app. The default of
		// 1 applies when the value is empty or not a number.
		String update = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "update");

		// 设置debug模式，可以在log里面看到获取的过程
		OnlineConfigAgent.getInstance().setDebugMode(true);
		// 控件一定要放在加载配置之后
		search = (Button) mActivity.findViewById(R.id.search);
		// 控制是否展示游戏
		if (!game_visiable.equals("") && !game_visiable.equals(null)) {
			// Constants are static, so these overrides stay in effect for later fragments and
			// activities too.
			Constants.GAME_VISIBLE = game_visiable;
		}
		if (!gamedownload.equals("") && !gamedownload.equals(null)) {
			Constants.GAME_DOWNLOAD = gamedownload;
		}
		if (!game_name.equals("") && !game_name.equals(null)) {
			Constants.APP_NAME = game_name;
		}
		if (!update.equals("") && !update.equals(null)) {
			// A non-numeric "update" value is ignored and the default updatever stays.
			try {
				updatever = Integer.parseInt(update);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Log.i("mnsjdownload", mnsjdownload + "");
		// mnsj下载地址
		if (!mnsjdownload.equals("") && !mnsjdownload.equals(null)) {
			Constants.APP_DOWNLOAD = mnsjdownload;
		}

		// Example: installed code 3 and update "5" give updatever 5, so update_app starts. If the
		// package lookup fails, vercode is 0, which is below the default 1.
		if (vercode < updatever) {
			Intent intent = new Intent();
			intent.setClass(mActivity, update_app.class);
			mActivity.startActivity(intent);
		}

		myet = (EditText) mActivity.findViewById(R.id.myet);
		myet.setHint("再线搜搜看看~");
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String googlekey = myet.getText().toString();
				// With an empty keyword only a toast is shown. Otherwise the keyword is URL-encoded
				// and appended directly after the fixed search words.
				if (googlekey.equals("") || googlekey == "") {
					Toast.makeText(mActivity, "没发现你要查找什么哦。。", Toast.LENGTH_SHORT).show();
				} else {
					String url = "http://www.4399.cn/search.html?type=news&w=终结者2审判日" + Uri.encode(googlekey);
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("searchcontent", googlekey);
					intent.setClass(mActivity, SearchWebList.class);
					mActivity.startActivity(intent);
				}
			}
		});

		// The "更多" entry opens SearchList with a query over the whole qz table; any other entry
		// opens its url in DWeb_Content.
		hcgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> lisone = (Map) parent.getItemAtPosition(position);
				String url = (String) lisone.get("url");
				String title = (String) lisone.get("name");
				// 点击“更多”时跳转到列表页
				Intent intent = new Intent();
				// The check is by display name, so a database row named "更多" would also open the
				// list page.
				if (title.equals("更多")) {
					intent.putExtra("sql", "select * from  qz");
					intent.putExtra("type", "hecheng");
					intent.setClass(mActivity.getApplicationContext(), SearchList.class);
				} else {
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.setClass(mActivity, DWeb_Content.class);
				}
				mActivity.startActivity(intent);
			}
		});

		imgurl01 = "http://newsimg.5054399.com/uploads/userup/1711/0GA50cW5.jpg";
		contenturl01 = "http://news.4399.com/dhky/xinde/m/804289.html";
		title01 = "审判日吃鸡技巧";
		imgurl02 = "http://newsimg.5054399.com/uploads/userup/1711/02113P31I5.jpg";
		contenturl02 = "http://news.4399.com/dhky/xinde/m/798232.html";
		title02 = "推荐游戏手机机型";
		imgurl03 = "http://newsimg.5054399.com/uploads/userup/1710/191K3316142.jpg";
		contenturl03 = "http://news.4399.com/dhky/xinde/m/798565.html";
		title03 = "装备配件大全";
		imgurl04 = "http://newsimg.5054399.com/uploads/userup/1711/02113P31I5.jpg";
		contenturl04 = "http://news.4399.com/dhky/xinde/m/798232.html";
		title04 = "推荐游戏手机机型";
		// The value must split into exactly 12 fields: image URL, content URL and title for each
		// of four slides. Any other count keeps all the defaults.
		if (!homeimages.equals("") && !homeimages.equals(null)) {
			String[] midstr = homeimages.split(",");
			if (midstr.length == 12) {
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
		// These arrays must exist before setViewPager, because initPoints and the slide click
		// handler index into them.
		textview = new String[] { title01, title02, title03, title04 };
		contenturl = new String[] { contenturl01, contenturl02, contenturl03, contenturl04 };

		// Example: "a,b,c" gives appid a, bannerid b and iposid c, and fields past the third are
		// ignored. "a,b" sets only appid and bannerid. A single field sets nothing.
		if (!value.equals("") && !value.equals(null)) {
			String[] midstr = value.split(",");
			if (midstr.length > 2) {
				bannerid = midstr[1];
				appid = midstr[0];
				iposid = midstr[2];
			}
			if ((midstr.length > 1) && (midstr.length < 3)) {
				bannerid = midstr[1];
				appid = midstr[0];
			}
		}
		// Each id is copied into Constants only when the config supplied one; otherwise the
		// existing static value stays.
		if (!bannerid.equals("") && !bannerid.equals(null)) {
			Constants.BannerPosID = bannerid;

		}
		if (!appid.equals("") && !appid.equals(null)) {
			Constants.APPID = appid;
		}
		if (!iposid.equals("") && !iposid.equals(null)) {
			Constants.InterstitialPosID = iposid;
		}
		// Same pair layout as value: app key first, banner id second, extra fields ignored.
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
		if (ad_v2_onoff.equals("") || ad_v2_onoff.equals(null)) {
			ad_v2_onoff = "no";
		}
		// Runs after the ids above are copied, so "no" overrides them with "1". Any other value
		// keeps them.
		if (ad_v2_onoff.equals("no")) {
			Constants.InterstitialPosID = "1";
			Constants.BannerPosID = "1";
			Constants.APPID = "1";
		}
		// oppo
		if (!valueop.equals("") && !valueop.equals(null)) {
			String[] midstr = valueop.split(",");
			if (midstr.length > 1) {
				banneridop = midstr[1];
				appidop = midstr[0];
			}
		}
		if (!banneridop.equals("") && !banneridop.equals(null)) {
			Constants.BANNER_POS_ID_TEST = banneridop;
			Constants.BANNER_POS_ID_RELEASE = banneridop;
		}
		if (!appidop.equals("") && !appidop.equals(null)) {
			Constants.APP_ID_TEST = appidop;
			Constants.APP_ID_RELEASE = appidop;
		}

		// 主菜单栏 各种攻略
		maingridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Entries come from xsrm and xsurl, so every item has a url to open.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> listone = (Map) parent.getItemAtPosition(position);
				// url 是链接地址，title 是显示的名称
				String url = (String) listone.get("url");
				String title = (String) listone.get("name");
				Log.i("homeurl", url + "");
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, DWeb_Content.class);
				mActivity.startActivity(intent);
			}
		});

		// Last step, since the carousel needs the slide URLs and titles set above.
		setViewPager();
	}

	/**
	 * Gives the GridView a fixed height tall enough for all rows. It reads the column count and
	 * spacing from private GridView fields by reflection, and exceptions there are only printed.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int cols = 0;// GridView的列数
		int rows;// GridView的行数;
		int totalHeight = 0; // GridView总高度;
		int horizontalBorderHeight = 0;// 上下间隙之间的距离;
		Class<?> clazz = gridView.getClass();
		try {
			Field column = clazz.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			cols = (Integer) column.get(gridView);

			Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ceiling division. Example: 11 items in 3 columns gives 11 % 3 = 2, so rows = 3 + 1 = 4;
		// 9 items give exactly 3.
		if (listAdapter.getCount() % cols > 0) { // 计算行数
			rows = listAdapter.getCount() / cols + 1;
		} else {
			rows = listAdapter.getCount() / cols;
		}
		// Measures one item per row, using positions 0 to rows-1, and takes each as that row's
		// height.
		for (int i = 0; i < rows; i++) { // 慢慢累加
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项view 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// 获取GridView布局参数
		android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// 设置高度+上下间隙* (行数-1)
		params.height = totalHeight + horizontalBorderHeight * (rows - 1);
		// Example: 4 rows of 100 px with spacing 10 give 400 + 10 × 3 = 430 px.
		gridView.setLayoutParams(params);
	}

	/**
	 * Rebuilds both grid data lists from scratch, then attaches new adapters and resizes both
	 * grids.
	 */
	private void initListview() {
		// 清空数据
		maingridviewrz.clear();
		hcgridviewrz.clear();
		try {
			// Each call returns a different random selection of at most 11 rows.
			String hcsql = "select * from qz ORDER BY RANDOM() limit 11";
			dbHelper = new DBManager(mActivity);
			dbHelper.openDatabase();
			Cursor hccursor = dbHelper.getDatabase().rawQuery(hcsql, null);
			int hccount = hccursor.getCount();
			int hc = 0;
			Map<String, Object> map;
			// The fixed guide grid always gets these ten entries, whatever the query returns.
			for (int k = 0; k < 10; k++) {
				map = new HashMap<String, Object>();
				map.put("name", xsrm[k]);
				map.put("url", xsurl[k]);
				maingridviewrz.add(map);
				Log.i("k", k + "");
			}
			while (hccursor.moveToNext()) {
				map = new HashMap<String, Object>();
				map.put("name", hccursor.getString(hccursor.getColumnIndex("name")));
				map.put("img", hccursor.getString(hccursor.getColumnIndex("imgname")));
				map.put("url", hccursor.getString(hccursor.getColumnIndex("url")));
				hcgridviewrz.add(map);
				hc++;
			}
			// 最后一个显示更多
			if (hc == hccount) {
				map = new HashMap<String, Object>();
				map.put("name", "更多");
				map.put("img", "more");
				hcgridviewrz.add(map);
			}
			hccursor.close();
			dbHelper.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		maingvadapter = new gridviewAdapter(mActivity, maingridviewrz);
		hcgvpadapter = new gridviewPicAdapter(mActivity, hcgridviewrz);

		maingridview.setAdapter(maingvadapter);
		hcgridview.setAdapter(hcgvpadapter);
		// Heights are measured after the adapters are set, because the method returns early when a
		// grid has no adapter.
		setGridViewHeightBasedOnChildren(maingridview);
		setGridViewHeightBasedOnChildren(hcgridview);

	}

	/**
	 * 设置首页轮播
	 */
	private void setViewPager() {
		// Same slide order as textview and contenturl, so index i refers to one slide in all three
		// arrays.
		imageurl = new String[] { imgurl01, imgurl02, imgurl03, imgurl04 };
		newsTitle = (TextView) mActivity.findViewById(R.id.NewsTitle);
		// 实例化ViewPager
		view_pager = (ViewPager) mActivity.findViewById(R.id.view_pager);
		// 实例化轮播图小圆点
		ll_dotGroup = (LinearLayout) mActivity.findViewById(R.id.dotgroup);

		// setData runs before setAdapter so the pager sees all four pages on its first getCount.
		picsAdapter = new PicsAdapter();
		picsAdapter.setData(imageurl);
		view_pager.setAdapter(picsAdapter);
		view_pager.setOnPageChangeListener(new MyPageChangeListener());
		// 添加小圆点
		initPoints(imageurl.length);
		// 开始轮播
		startAutoScroll();
	}

	/**
	 * 添加小圆点
	 * 
	 * @param count
	 */
	private void initPoints(int count) {
		// Each dot is 20 × 20 px with a 20 px right margin and starts unselected.
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(0, 0, 20, 0);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.dot1);
			ll_dotGroup.addView(iv);
		}

		((ImageView) ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.dot2);
		newsTitle.setText(textview[curIndex]);
	}

	/**
	 * 开始轮播
	 */
	private void startAutoScroll() {
		// Each call creates its own single-thread executor, shut down with the view. The first switch
		// comes 2 seconds after start, then one every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 使用ScheduledExecutorService延时2秒每隔5秒执行一次
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2, 5, TimeUnit.SECONDS);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView and onActivityCreated start a new queue and carousel for the next view.
		scheduledExecutorService.shutdown();
		queue.stop();
	}

	/**
	 * Besides syncing the dots and title, it wraps the pager from one end to the other.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * True from the start of a settle animation until the next drag begins.
		 */
		boolean settling = false;

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// Fires only when the pager went idle without settling, such as after dragging at
				// an edge. Example with 4 pages: idle on page 3 jumps to 0, and idle on page 0
				// jumps to 3.
				if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settling) {
					view_pager.setCurrentItem(0);
				} else if (view_pager.getCurrentItem() == 0 && !settling) {
					view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				settling = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				settling = true;
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当页面切换时调用
		public void onPageSelected(int position) {
			// position is the newly selected page and curIndex still holds the previous one, so
			// the first dot is lit and the second cleared.
			ImageView imageView1 = (ImageView) ll_dotGroup.getChildAt(position);
			ImageView imageView2 = (ImageView) ll_dotGroup.getChildAt(curIndex);

			if (imageView1 != null) {
				// 切换为选中状态
				imageView1.setImageResource(R.drawable.dot2);
			}
			if (imageView2 != null) {
				// 切换为上次的状态
				imageView2.setImageResource(R.drawable.dot1);
			}

			// 切换后的下标,也是最新状态下标
			curIndex = position;
			// curIndex is updated first so the title, the slide click handler and the timer task
			// all use the new page.
			newsTitle.setText(textview[curIndex]);
		}
	}

	// 这里是轮播的
	class PicsAdapter extends PagerAdapter {
		/**
		 * One image view per slide, created once and kept; the page count is this list's size.
		 */
		private List<ImageView> views = new ArrayList<ImageView>();

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		/**
		 * The loop length comes from the argument and the URLs from the imageurl field;
		 * setViewPager passes that same array. Each call appends, so a second call would double
		 * the pages.
		 */
		public void setData(String[] imgurl) {
			for (int i = 0; i < imgurl.length; i++) {
				NetworkImageView iv = new NetworkImageView(mActivity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				Log.i("imageurl", imageurl[i] + "");
				iv.setImageUrl(imageurl[i], imageLoader);

				// All slides share one listener, which opens the slide at curIndex.
				iv.setOnClickListener(listener);
				views.add(iv);
			}
		}

		/**
		 * 获取迭代item对象
		 */
		public Object getItem(int position) {
			// Returns null for a position at or past the end instead of throwing.
			return position < getCount() ? views.get(position) : null;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so identity is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Only detaches the view from the pager; it stays in views for reuse by
			// instantiateItem.
			if (position < views.size()) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		/**
		 * 返回图片所在下标
		 */
		@Override
		public int getItemPosition(Object object) {

			// indexOf gives -1 for an unknown object, and -1 is PagerAdapter.POSITION_UNCHANGED.
			return views.indexOf(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Re-adds the cached view for this position and returns it as the page key; a position
			// out of range yields null.
			if (position < views.size()) {
				ImageView imageView = views.get(position);
				((ViewPager) container).addView(imageView);
				return views.get(position);
			}
			return null;

		}

		/**
		 * Uses curIndex, the page the pager reports as selected, to pick the URL and title.
		 */
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", contenturl[curIndex]);
				intent.putExtra("title", textview[curIndex]);
				intent.setClass(mActivity, DWeb_Content.class);
				mActivity.startActivity(intent);
			}
		};
	}

	/**
	 * 执行轮播图切换任务
	 * 
	 */
	private class ViewPagerTask implements Runnable {
		/**
		 * Runs on the executor thread and posts the page change to the UI thread, because views
		 * can only be changed there.
		 */
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					int count = picsAdapter.getCount();
					// Example: curIndex 3 with 4 pages gives (3 + 1) % 4 = 0, so the carousel
					// wraps to the first slide.
					view_pager.setCurrentItem((curIndex + 1) % count);
				}
			});
		}
	}

	/**
	 * Returns the versionCode of the package named by Constants.APP_PACKAGENAME, or 0 if that
	 * package is not found.
	 */
	public int getVersionCode(Context context)// 获取版本号
	{
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(Constants.APP_PACKAGENAME, 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
