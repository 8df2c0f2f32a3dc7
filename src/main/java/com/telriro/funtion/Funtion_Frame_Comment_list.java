/*
 * Shows a pull-to-refresh list of comments from one Cyan SDK topic, lets the user post a comment
 * that must carry at least one picture, and shows a banner ad. onCreateView builds the view once,
 * sets the Cyan account from the stored user row or from a device-derived id, then ThreadStart
 * loads the first page of the topic. The load callback fills cydata, and a Handler from getHandler
 * dismisses the progress dialog and binds the adapter. onActivityResult uploads each picked image
 * and joins the returned URLs into attachUrl with the @gwd@ separator, which the row click
 * listener later splits. Pull-down resets the list and reloads page one, while pull-up appends the
 * next page of 30 to the same cydata list.
 */
package com.telriro.funtion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.funtion_comment_adapter;
import com.telriro.dqmrsc.Cy_Activity_commentList;
import com.telriro.dqmrsc.PictureDisplayActivity;
import com.telriro.spr.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;

import org.jsoup.nodes.Document;

public class Funtion_Frame_Comment_list extends Fragment{
	
	ViewGroup bannerContainer;
	BannerView bv;
	/**
	 * Set to the current fragment in onActivityCreated, so it is null until the first instance
	 * reaches that point.
	 */
	public static Funtion_Frame_Comment_list myactivity;
	Button Btn;
	Button back;
	EditText et;
	Button send_btn;
	Button clear;
	private CyanSdk sdk;
	TextView title2tv;
	private String url = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	/**
	 * Source id of the Cyan topic passed to loadTopic; the numeric id returned for it is kept in
	 * cytopicid.
	 */
	private String topicId = "spr.funtion.gwd.test";
	private String userid = "";
	private String useridn = "";
	private View view;
	private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	private ProgressDialog pd;
	/**
	 * Numeric topic id from the last successful loadTopic. It stays 0 until then, and both
	 * submitComment and getTopicComments use it.
	 */
	long cytopicid = 0;
	Handler handler;
	/**
	 * Comments of the last page received; null until a load succeeds.
	 */
	List<Comment> latest;
	/**
	 * 1-based number of the last page fetched. Pull-up increments it and any reset sets it back to
	 * 1.
	 */
	int curPageNo =1;
	private funtion_comment_adapter adapter;
	private long replyId; // 回复的评论ID 如果不是回复某条评论，此字段传0即可
	private int score; // 打分，传0即可
	/**
	 * Rows shown by the adapter, one map per comment built by getListItemData. Every reload clears
	 * it first, so pages are never appended twice.
	 */
	List<Map<String,Object>> cydata = new ArrayList<Map<String,Object>>();
	List<Comment> attach;
	/**
	 * Total comment count of the topic (cmt_sum), shown in the toast after the list is bound.
	 */
	private long cycount = 0;
	int total;	
	int displaypage;
	long testtime;
	String key;
	ListView listview;
	Drawable drawable;
	public DBManager dbHelper;
	Cursor cursor;
	private String attachUrl;
	Button quanquan;
	private Document doc;
	long ctime;
	private Matcher m;
	/**
	 * URL of the second uploaded picture; the third picture button refuses until it is set.
	 */
	String puturl;
	String puturl3;
	String mystr;
	private String nextpageurl="";
	private String lastpageurl = "";
	private String tmpurl = "";
	private String title="";
	int pageid = 1;
	int fenxicata = 1;
	int page = 2;
	int count = 0;
	List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
	String CSDNURL = "http://news.4399.com/gonglue/zmxyol/zixun/7203-1.html";
	private int urlpage = 2;	
	/**
	 * Whether a picture was picked for slots 1 to 3. Used only to choose which toast a cancelled
	 * pick shows; clear and send reset them.
	 */
	boolean picboolean1 = false;
	boolean picboolean2 = false;
	boolean picboolean3 = false;
	Context context;
	// 选择图片部分
	Button pic1;
	Button pic2;
	Button pic3;
	TableLayout table;
	String path = "";
	String path1 = "";
	String path2 = "";
	String picurl;
	TextView onlinetext;
	Button login;
	String imgurl;
	private Activity mActivity = null;
	private ArrayAdapter<String> mAdapter;
	private LinkedList<String> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// The activity is captured here because every later step uses mActivity rather than
		// calling getActivity again.
		mActivity = getActivity();	
		context = mActivity.getApplicationContext();
		// The view is inflated and the account and first load run only while view is null. A
		// re-created view reuses the cached one, so the load does not repeat.
		if (null == view) {
			view = inflater.inflate(R.layout.funtion_frame_comment_main, null);
			
			dbHelper =new DBManager(mActivity);
			 
			dbHelper.openDatabase();
			 
			 // The first row of login_user, if any, is the stored user.
			 String sql = "select * from login_user" ;
			 cursor = dbHelper.getDatabase().rawQuery(sql, null);
			 Log.i("sql", ""+sql);
			 // With no stored user the id comes from the device, or from a random number when the
			 // device gives none. nextInt(1000000000) + 100000 lies between 100000 and 1000099999,
			 // so it always has at least six digits.
			 if (!cursor.moveToNext()) {
					TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					userid = TelephonyMgr.getDeviceId();
					if ((null == userid)||userid.equals("")||userid.equals(null)) {
						Random r = new Random();
						int num = r.nextInt(1000000000) + 100000;
						userid = ""+num;
					}
					// The nickname takes characters 1 to 5 of the id, so an id of 123456 gives the
					// suffix 23456.
					useridn = "用户"+"-"+userid.substring(1, 6);
			} else {
				// A stored user supplies id, nickname and avatar URL. imgurl stays null in the
				// device-id branch.
				userid = cursor.getString(cursor.getColumnIndex("uid"));
				useridn = cursor.getString(cursor.getColumnIndex("name"));	
				imgurl = cursor.getString(cursor.getColumnIndex("url"));
				 Log.i("nameuseridn", ""+useridn);
			}
			 // The cursor and database are closed before the SDK calls below, which do not use
			 // them.
			 cursor.close();
			 dbHelper.closeDatabase();
			Config config = new Config();		
			try {
				Log.i("cy----abc", "hello");
				Log.i("cy----efg", "hello");
				// The SDK is registered with the credentials from Constants. The account built
				// from userid, useridn and imgurl is then set, so posts appear under that
				// identity. A CyanException here is only printed, which leaves sdk null if it was
				// thrown before getInstance.
				CyanSdk.register(getActivity(), Constants.CY_APPID, Constants.CY_KEY,
						Constants.CY_URL, config);
				AccountInfo accountInfo = new AccountInfo();
				accountInfo.isv_refer_id = userid;
				accountInfo.nickname = useridn;
				accountInfo.img_url = imgurl ;
				sdk = CyanSdk.getInstance(getActivity());
				sdk.setAccountInfo(accountInfo, new CallBack() {					
					@Override
					public void success() {
						Log.i("login", "success");					
					}					
					@Override
					public void error(CyanException e) {
						Log.i("loginerror", e.error_msg);					
					}
				});
			} catch (CyanException e) {
				e.printStackTrace();
			}				
			// The handler must exist before ThreadStart, since the load callback sends its result
			// to it.
			handler = getHandler();				
			ThreadStart();
		}
		// 缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}	

		return view;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		mActivity.getIntent();
		// Fetches the remote config first, and then reads the ad switch from it.
		OnlineConfigAgent.getInstance().updateOnlineConfig(this.mActivity);	
		
		String ad_v2_onoff = OnlineConfigAgent.getInstance().getConfigParams(this.mActivity, "ad_v2_onoff");		
		OnlineConfigAgent.getInstance().setDebugMode(true);
		
		// Only the exact value yes selects the first set of ad ids. Any other value sets all three
		// to 1.
		if (ad_v2_onoff.equals("yes")) {			
			Constants.InterstitialPosID = "YOUR_INTERSTITIAL_POS_ID";
			Constants.BannerPosID = "YOUR_BANNER_POS_ID";
			Constants.APPID = "YOUR_AD_APP_ID";
		} else {			
			Constants.InterstitialPosID = "1";
			Constants.BannerPosID = "1";
			Constants.APPID = "1";
		}
		 // The container comes from the activity layout and must exist before initBanner adds the
		 // banner to it. loadAD can only follow initBanner, because bv is created there.
		 bannerContainer = (ViewGroup) mActivity.findViewById(R.id.bannerContainer);		
		    this.initBanner();
		    this.bv.loadAD();
			    
		new Config();
		myactivity = this;	
		mPullRefreshListView = (PullToRefreshListView) mActivity.findViewById(R.id.htmllistshow);
	      
		et =  (EditText) mActivity.findViewById(R.id.edit);	
		pic1 = (Button) mActivity.findViewById(R.id.pic1);
		pic2 = (Button) mActivity.findViewById(R.id.pic2);
		pic3 = (Button) mActivity.findViewById(R.id.pic3);
		send_btn = (Button) mActivity.findViewById(R.id.send_btn);
		clear = (Button) mActivity.findViewById(R.id.clear);		
		quanquan = (Button) mActivity.findViewById(R.id.quanquan);		
		// Opens the separate comment list screen with a fixed key.
		quanquan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent();
				intent.putExtra("key", "com.telriro.rxjl.gsq");
				intent.setClass(mActivity, Cy_Activity_commentList.class);
				mActivity.startActivity(intent);				
			}
		});		
		 // Resets the text and all picture state, so the next pick of picture 1 starts a fresh
		 // attachUrl. Button backgrounds and visibility are left unchanged.
		 clear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				et.setText("");
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
				attachUrl = null;
				puturl = null;
				puturl3 = null;
				picboolean1 = false;
				picboolean2 = false;
				picboolean3 = false;
				
			}
		});
		
		// Request code 1 selects case 1 in onActivityResult. Constants.getSystem chooses between a
		// generic content picker and the media-store picker.
		pic1.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Log.i("pic1", "start");
				Intent intent;
				if (Constants.getSystem()) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
				} else {
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}				
			    startActivityForResult(intent, 1);			
			}
		});	
		
		// Picture 2 is accepted only once the first upload has returned, because its result is
		// appended to attachUrl.
		pic2.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (attachUrl==null || attachUrl.equals("")) {
					Toast.makeText(mActivity, "图片正在准备中，或者重新选择小点的图~", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent;
					if (Constants.getSystem()) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					} else {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}				
				    startActivityForResult(intent, 2);			
				}
				
			}
		});		
		
		// Picture 3 waits for the second upload in the same way, checked through puturl.
		pic3.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (puturl==null || puturl.equals("")) {
					Toast.makeText(mActivity, "图片正在准备中，或者重新选择小点的图~", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent;
					if (Constants.getSystem()) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					} else {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}				
				    startActivityForResult(intent, 3);			
				}
				
			}
		});	

		// Runs the same steps as SendHandle. It checks for a picture first, then for text, and
		// submits only when both are present.
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				final Context ct = mActivity.getApplicationContext();
				final String commentStr = et.getText().toString();				
				if((attachUrl==null)|| attachUrl.trim().equals("")){
					Toast.makeText(mActivity, "加个图呗~~", Toast.LENGTH_SHORT).show();
					
				} else {
					if((commentStr==null) || (commentStr.trim().equals(""))){
						Toast.makeText(mActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();						
					} else {					
				try {
					CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
						@Override
						public void onRequestSucceeded(SubmitResp data) {
							Toast.makeText(ct, "发表成功,id:" + data.id, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onRequestFailed(CyanException e) {
							Toast.makeText(ct, e.error_msg, Toast.LENGTH_SHORT).show();
						}
					};  
					             
					Log.i("imgurlinlist", ""+attachUrl);
					// The comment goes to cytopicid with the joined picture URLs as its
					// attachment. The listener only reports the outcome in a toast.
					sdk.submitComment(cytopicid, commentStr, replyId, attachUrl, 43, score, "metadata", listener);
					//清空添加图后的数据
					attachUrl = null;
					et.setHint("");
					et.setText("");
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					et.requestFocus();
					//点击发送后按钮恢复为原始的
					pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
					pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
					pic2.setVisibility(View.GONE);
					pic3.setVisibility(View.GONE);
					puturl = null;
					puturl3 = null;
					picboolean1 = false;
					picboolean2 = false;
					picboolean3 = false;
					pic1.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);		
					
				} catch (CyanException e) {
					Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
				}                        
				// Resets to page one and empties both lists before reloading, so the list is
				// rebuilt from the first page rather than appended to.
				curPageNo = 1;
				if (latest != null) {
					latest.clear();
				}
				cydata.clear();
				
				handler = getHandler();				
				ThreadStart();
					}					
				}
			}
		});	
		
		// The login button and online text are hidden on this screen.
		login = (Button) mActivity.findViewById(R.id.login);
		login.setVisibility(View.GONE);
		onlinetext = (TextView) mActivity.findViewById(R.id.onlinetext);
		onlinetext.setVisibility(View.GONE);
		title  = "趣味分享圈";		

		title2tv =(TextView) mActivity.findViewById(R.id.webhtmltitle);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Date and time of this refresh, shown as the last-updated label.
						String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// Do work to refresh the list here.
						 if (refreshView.isShownHeader()) {
						    	mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				                mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
				                mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
				                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
			                   new DisplayDataTask().execute();
						 }
					     if (refreshView.isShownFooter()) {
					        mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					        mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
							mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					    	new GetDataTask().execute();

						 }
					}	
				});

		
	}

	/**
	 * Called by the handler after each successful first-page load. It builds a new adapter over
	 * cydata each time, together with the row click listener.
	 */
	private void initListview() {
		final Context ct2 = mActivity.getApplicationContext();
		adapter = new funtion_comment_adapter(mActivity, cydata, mListener);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter);
		// Opens the Cyan comment screen for the row. The row's time and content joined together
		// serve as the topic source id, so a time of 1500000000000 and content hi give
		// 1500000000000hi, and the nickname is the title.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				String time = map.get("time").toString();				
				String content = map.get("content").toString();
				String name = map.get("nickname").toString();
				map.get("attachurl").toString();
				map.get("nameurl").toString();						
				Intent intent = new Intent();
				intent.putExtra("key", time+content);
				intent.putExtra("topicSourceId", time+content);
				intent.putExtra("topicTitle", name);
				intent.setClass(mActivity, CyanCommentActivity.class);
				mActivity.startActivity(intent);				
			}
		});
		
		// Reports cycount, the topic total, not the number of rows just added.
		Toast.makeText(ct2, "最新数据获取" + cycount + "条", Toast.LENGTH_SHORT).show();
	}

	private funtion_comment_adapter.MyClickListener mListener = new funtion_comment_adapter.MyClickListener() {
		
		@Override
		public void myOnClick(int position, View v) {
			
		    String  attachurl = cydata.get(position).get("attachurl").toString();
		    String[] pic = attachurl.split("@gwd@");
			if (v.getId() == R.id.image) {			
					 picurl = pic[0];
					 Intent intent = new Intent();
					 intent.putExtra("imgurl", picurl);	
			    	 intent.setClass(mActivity, PictureDisplayActivity.class);
			    	 mActivity.startActivity(intent);		    	
			}			
			if (v.getId() == R.id.imagecontent1) {
				picurl = pic[1];
				Intent intent = new Intent();
				 intent.putExtra("imgurl", picurl);	
		    	 intent.setClass(mActivity, PictureDisplayActivity.class);
		    	 mActivity.startActivity(intent);		    	
			}
			
			if (v.getId() == R.id.imagecontent2) {
				 picurl = pic[2];
				 Intent intent = new Intent();
				 intent.putExtra("imgurl", picurl);	
		    	 intent.setClass(mActivity, PictureDisplayActivity.class);
		    	 mActivity.startActivity(intent);	
			}
			
		}
		
	};
		
	/**
	 * Shows the progress dialog on the calling thread, then loads page 1 of the topic, 30 per
	 * page, from a worker thread. Success or failure sends exactly one message to handler, whose
	 * handler dismisses the dialog. Because of this, pd must be assigned before the thread starts.
	 */
	private void ThreadStart() {
		Log.i("ThreadStart  start", "ThreadStart  start");	
		pd = ProgressDialog.show(mActivity, "CoC", "努力加载中……");
		new Thread() {
			@Override
			public void run() {
                Log.i("ThreadStart  run", "ThreadStart  run");
				// One message serves both paths; each path sends it once with what set to 1 or -1.
				final Message msg = new Message();
				try {
					Log.i("topicid", ""+topicId);
					sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
						@Override
						public void onRequestSucceeded(TopicLoadResp data) {
							// cytopicid is set before the rows are built, so getListItemData
							// stores the new id in each row.
							cytopicid = data.topic_id;
							latest = data.comments;
							if(latest!= null){
							for (Comment comment : latest) {
								cydata.add(getListItemData(comment));
							}
							}
							cycount = data.cmt_sum;
							Log.i("data", "data"+data.comments);
							// A positive what makes the handler bind the list. A negative what
							// makes it show the failure toast.
							msg.what = 1;
							handler.sendMessage(msg);
						}

						@Override
						public void onRequestFailed(CyanException e) {
							msg.what = -1;
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}.start();
        Log.i("ThreadStart  end", "ThreadStart  end");
	}

	
    private HashMap<String, Object> getListItemData(Comment comment) {
	        HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", comment.comment_id);
			item.put("nickname", comment.passport.nickname);
			item.put("nameurl", comment.passport.img_url);
			item.put("nameid", comment.passport.isv_refer_id);
			item.put("time", comment.create_time);	
			Log.i("time", ""+comment.create_time);
			item.put("content", comment.content);
			item.put("topicid", cytopicid);	
			item.put("attachurl", comment.attachments.get(0).url);
		    Log.i("nickname", ""+comment.passport.nickname);
	        return item;
	}
	
 /**
  * The no-argument Handler binds to the looper of the thread that creates it. Every caller here
  * runs on the main thread, so handleMessage can touch the UI. It dismisses the dialog before
  * anything else, including on failure.
  */
 private Handler getHandler() {		
		return new Handler() {			
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(mActivity, "数据获取失败", Toast.LENGTH_SHORT)
							.show();
				}else{
					Log.i("getHandler", "getHandler"+msg.what);
					initListview();
				}
				
			}
		};
	}
		 
	/**
	 * Carries out the same picture check, text check, submit, reset and reload as the send button
	 * listener.
	 */
	public void SendHandle(View v) {
		final Context ct = mActivity.getApplicationContext();
		final String commentStr = et.getText().toString();
		if ((attachUrl == null) || attachUrl.trim().equals("")) {
			Toast.makeText(mActivity, "加个图呗~~", Toast.LENGTH_SHORT).show();

		} else {
			if ((commentStr == null) || (commentStr.trim().equals(""))) {
				Toast.makeText(mActivity, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				try {
					CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>() {
						@Override
						public void onRequestSucceeded(SubmitResp data) {
							Toast.makeText(ct, "发表成功,id:" + data.id,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onRequestFailed(CyanException e) {
							Toast.makeText(ct, e.error_msg, Toast.LENGTH_SHORT)
									.show();
						}
					};

					Log.i("imgurlinlist", "" + attachUrl);
					sdk.submitComment(cytopicid, commentStr, replyId,
							attachUrl, 43, score, "metadata", listener);
					// 清空添加图后的数据
					attachUrl = null;
					et.setHint("");
					et.setText("");
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					et.requestFocus();
					// 点击发送后按钮恢复为原始的
					pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
					pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
					pic2.setVisibility(View.GONE);
					pic3.setVisibility(View.GONE);
					puturl = null;
					puturl3 = null;
					picboolean1 = false;
					picboolean2 = false;
					picboolean3 = false;
					pic1.setBackgroundDrawable(getResources().getDrawable(R.drawable.add));
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);

				} catch (CyanException e) {
					Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT).show();
				}
				// The list is emptied and reloaded from page one straight after the submit call
				// returns.
				curPageNo = 1;
				if (latest != null) {
					latest.clear();
				}
				cydata.clear();
				handler = getHandler();
				ThreadStart();
			}
		}
	}
	
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, final Intent data) {
			   Log.i("pic1", "end");
			   Log.i("gwdonactivityresult", ""+"resultcode" + resultCode+"  requestcode:"+requestCode);
			    switch (requestCode) {
			    case 1:			    	
			    	// Any other code, including a cancel, takes the else branch.
			    	if(resultCode==Activity.RESULT_OK) {   // 返回结果正常
			    		// 选择成功，处理图片数据
			    		Uri uri = data.getData();
			    		// The hint and the next button change at once, but attachUrl is set only
			    		// when the upload callback runs. Until then the pic2 button shows its
			    		// waiting toast.
			    		path = MiPictureHelper.getPath(context, uri);
			    	    et.setHint("已加图1");
			    	    pic2.setVisibility(View.VISIBLE);
			    	    picboolean1 = true;
			    	    pic1.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
			    	  try {
					sdk.attachUpload(new File(path), new CyanRequestListener<AttachementResp>() {
						
						@Override
						public void onRequestSucceeded(AttachementResp data) {
							// The first upload replaces attachUrl rather than appending, so
							// picture 1 always starts the list.
							attachUrl = data.url;
						}
						
						@Override
						public void onRequestFailed(CyanException e) {
							Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT)
							.show();
						}
					});
				} catch (CyanException e) {
					e.printStackTrace();
				}
			    	    
			    	} else { 
			    		if(picboolean1 == true) {
			    			Toast.makeText(mActivity, "未更改图片1", Toast.LENGTH_SHORT).show();
			    		} else {
			    		Toast.makeText(mActivity, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
			    		}
			    	  }			    	
			    	 break;
			    case 2:
			    	if(resultCode==Activity.RESULT_OK) {   // 返回结果正常
			    		// 选择成功，处理图片数据
			    		Uri uri = data.getData();
			    		// With u1 from picture 1 and u2 from this upload, attachUrl becomes
			    		// u1@gwd@u2.
			    		path1 = MiPictureHelper.getPath(context, uri);
			    	    et.setHint("已加图1图2");
			    	    pic3.setVisibility(View.VISIBLE);
			    	    picboolean2 = true;
			    	    pic2.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
			    	  try {
					sdk.attachUpload(new File(path1), new CyanRequestListener<AttachementResp>() {
						
						@Override
						public void onRequestSucceeded(AttachementResp data) {
							puturl = data.url;
							// The URL is appended after the first one already present in
							// attachUrl.
							attachUrl =  attachUrl + "@gwd@"+puturl;
						}
						
						@Override
						public void onRequestFailed(CyanException e) {
							Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT)
							.show();
						}
					});
				} catch (CyanException e) {
					e.printStackTrace();
				}		   	    
			    	} else { 
			    		 if(picboolean2 == true) {
			    			 Toast.makeText(mActivity, "未更改图片2", Toast.LENGTH_SHORT).show();
				    		}else {
				    			 Toast.makeText(mActivity, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
				    		}			    		
			    	  }
			    	break;
			    case 3:
			    	if(resultCode==Activity.RESULT_OK) {   // 返回结果正常
			    		// 选择成功，处理图片数据
			    		Uri uri = data.getData();
			    		// A third upload u3 extends the value to u1@gwd@u2@gwd@u3, the three parts
			    		// the row click listener reads.
			    		path2 =  MiPictureHelper.getPath(context, uri);
			    	    et.setHint("已加图1图2图3");		  
			    	    pic3.setBackgroundDrawable(getResources().getDrawable(R.drawable.addok));
			    	    picboolean3 = true;
			    	    try {
							sdk.attachUpload(new File(path2), new CyanRequestListener<AttachementResp>() {
								
								@Override
								public void onRequestSucceeded(AttachementResp data) {
									puturl3 = data.url;
									attachUrl =  attachUrl + "@gwd@"+puturl3;
								}
								
								@Override
								public void onRequestFailed(CyanException e) {
									Toast.makeText(mActivity, e.error_msg, Toast.LENGTH_SHORT)
									.show();
								}
							});
						} catch (CyanException e) {
							e.printStackTrace();
						}	    	    
			    	} else { 
			    		 if(picboolean3 == true) {
			    			 Toast.makeText(mActivity, "未更改图片3", Toast.LENGTH_SHORT).show();
				    		}else {
				    			 Toast.makeText(mActivity, "您已取消或者图片正在准备中，稍等", Toast.LENGTH_SHORT).show();
				    		}	
			    	  }
			    	break;
			    	default:
			    		break;
				}			
			
			// The superclass call runs after all three cases, whatever the request code.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/**
		 * Queries the content resolver for the uri and reads the DATA column of the first row. It
		 * returns null when the query gives no cursor or no rows.
		 */
		private String getAbsoluteImagePath(Uri uri) {
			String fileName = null;
			Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
			if( cursor != null ) {
				if ( cursor.moveToFirst() ) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					fileName = cursor.getString(column_index);
					Log.i("gwd-filename", ""+fileName);
				}
			}
			return fileName;	
		}
			
		/**
		 * Clears the same text and picture state as the clear button listener.
		 */
		public void ClearHandle(View v) {
			et.setText("");
			et.setFocusable(true);
			et.setFocusableInTouchMode(true);
			et.requestFocus();
			attachUrl = null;
			puturl = null;
			puturl3 = null;
			picboolean1 = false;
			picboolean2 = false;
			picboolean3 = false;
			
		}
			
		
		/**
		 * Uses the APPID and BannerPosID chosen in onActivityCreated, so it must run after that
		 * choice is made. The new banner is added to bannerContainer.
		 */
		private void initBanner() {
	        Log.i("myappid", ""+Constants.APPID);
	        Log.i("mybannerid", ""+Constants.BannerPosID);
	        this.bv = new BannerView(mActivity, ADSize.BANNER, Constants.APPID,
	        		Constants.BannerPosID);
	        // 设置广告轮播时为自动刷新，间隔为30秒
	        this.bv.setRefresh(30);
	        this.bv.setADListener(new BannerADListener() {

	          @Override
	          public void onNoAD(int arg0) {
	            Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
	          }

	          @Override
	          public void onADReceiv() {
	            Log.i("AD_DEMO", "ONBannerReceive");
	          }

	          @Override
	          public void onADExposure() {
	          }

	          @Override
	          public void onADClosed() {
	          }

	          // A click on the ad removes and destroys the banner, and tells the user in a toast.
	          @Override
	          public void onADClicked() {
	           	  doCloseBanner();					
	                Toast.makeText(mActivity, "广告已关闭1", Toast.LENGTH_SHORT).show();
	          }

	          @Override
	          public void onADLeftApplication() {

	          }

	          @Override
	          public void onADOpenOverlay() {

	          }

	          @Override
	          public void onADCloseOverlay() {

	          }
	        });
	        this.bannerContainer.addView(bv);
	      }
		  /**
		   * Empties the container, destroys the banner and drops the reference. After this, bv is
		   * null.
		   */
		  private void doCloseBanner() {
			    bannerContainer.removeAllViews();
			    bv.destroy();
			    bv = null;
			  }
		
		

		//-----------------------下拉最新+上拉更多-->部分---------------
	    private class GetDataTask extends AsyncTask<Void, Void, List<Map<String, Object>>> {

			/**
			 * Waits one second off the main thread, then returns result unchanged. The real fetch
			 * happens in onPostExecute.
			 */
			@Override
			protected  List<Map<String, Object>>  doInBackground(Void... params) {
				// Simulates a background job.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<Map<String, Object>> resultList) {
				
				try {
					// The page number advances before the request and goes back if it fails. With 30
					// comments per page, the first pull-up asks for page 2, which is comments 31 to 60.
					curPageNo = curPageNo+ 1;	
					// Requests page curPageNo of cytopicid with 30 comments per page. Its
					// callbacks run after onPostExecute has returned.
					sdk.getTopicComments(cytopicid, 30, curPageNo, null, 0, 0, new CyanRequestListener<TopicCommentsResp>() {
						
						@Override
						public void onRequestSucceeded(TopicCommentsResp data) {
							// Rows are appended after the existing ones, and notifyDataSetChanged
							// updates the current adapter instead of building a new one.
							latest = data.comments;
							if(latest!= null){
							for (Comment comment : latest) {
								cydata.add(getListItemData(comment));
							}
							}	
							adapter.notifyDataSetChanged();		
							// Ends the footer animation, and does so in both callbacks.
							mPullRefreshListView.onRefreshComplete();
						}
						@Override
						public void onRequestFailed(CyanException e) {
							Log.i("get data else", "get data  else");
							// The page was not fetched: ask for it again on the next pull-up.
							curPageNo = curPageNo - 1;
							mPullRefreshListView.onRefreshComplete();
						}
					});			
					
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				super.onPostExecute(resultList);
			}
		}
	    
	    
	    /**
	     * Handles the pull-down reset: after a half-second delay it clears the list and runs the
	     * same first-page load as onCreateView.
	     */
	    private class DisplayDataTask extends AsyncTask<Void, Void, List<Map<String,Object>>> {	    	
			@Override
			protected  List<Map<String, Object>>  doInBackground(Void... params) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				return result;
			}
			@Override
			protected void onPostExecute(List<Map<String,Object>> resultList) {
				Log.i("DisplayDataTask", "===0000000000000000000000000");
					// Resetting to page one makes the next pull-up ask for page 2 again.
					curPageNo =1;
					// latest is still null when no load has succeeded yet.
					if (latest != null) {
						latest.clear();
					}
					cydata.clear();
					// A new handler is made before ThreadStart, so the reload result binds a fresh
					// adapter through initListview.
					handler = getHandler();
					ThreadStart();
					// The header animation ends at once, while the reload carries on under the
					// progress dialog.
					mPullRefreshListView.onRefreshComplete();	
				super.onPostExecute(resultList);
			}
		}

}
