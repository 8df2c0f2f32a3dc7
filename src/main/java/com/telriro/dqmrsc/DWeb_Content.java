/*
 * Shows one article in a full-screen activity. A background thread fetches the page named by the
 * launching intent, decodes it as gb2312, and uses Jsoup to cut it down to the div with class
 * content. It hands the result back through a main-thread Handler, which loads it into a WebView.
 * That WebView can also play embedded video, which the chrome client moves into a separate frame
 * shown in landscape. A comment toolbar, a comment count keyed by "nk" plus the article title, and
 * a banner ad are set up alongside. The worker writes body, and the Handler reads it only after
 * the worker's message arrives.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.spr.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.sohu.cyan.android.sdk.api.Config;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DWeb_Content extends Activity{
	public DBManager dbHelper;
	WebView mWebView;
	Button likebutton;
	TextView ulikenumber;
	Button refresh;
	TextView webtitle;
	Cursor cursor;
	boolean mystatus;
	int pageid;
	String name;
	Button ucommentnumber;
	String commkey;
	private  ProgressDialog pd;
	Handler handler;
	private String html;
	private Context contx;
    private String topicId="com.telriro.nk.topic";
    int cycount=0;
	private  CyanSdk sdk;
	String encoding="UTF-8"; 
	String mimeType="text/html";
	private String body="";
	private String title="";
	private String image=null;
	private String nextpageurl="";
	private String lastpageurl="";
	private Boolean islandport=true;
	private View xCustomView;
	private xWebChromeClient xwebchromeclient;
	private CustomViewCallback xCustomViewCallback;
	private WebView videowebview;
	private FrameLayout videoview;
	private Button videolandport;
	ViewGroup bannerContainer;
	BannerView bv;
	
	int likecount=0;
	int commentcount=0;
	private Document doc;
	String likekey;
	private String url="http://blzz.gao7.com/detail-570556.shtm";
    /**
     * Order matters here: the banner must exist before loadAD, likekey must be built before the
     * toolbar, comment button and topic load use it, and the widgets must be bound before the
     * fetch result can arrive.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_content);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        final Config config = new Config();
        
        // Sets the comment toolbar background to opaque white in ARGB.
        config.ui.toolbar_bg =  0xffffffff;
	    // A registration failure is only printed, and setup goes on to getInstance regardless.
	    try
	    {
	        CyanSdk.register(this, Constants.CY_APPID, Constants.CY_KEY, Constants.CY_URL,config);
	    }
	    catch (CyanException e)
	    {
	        e.printStackTrace();
	    }
		 sdk = CyanSdk.getInstance(this);
		 bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
		 
		 this.initBanner();
		 
		 
		 this.bv.loadAD();
         Intent intent=getIntent();
         name=intent.getStringExtra("title");
         url = intent.getStringExtra("url");
         Log.i("url in webcontent",url+"");
         // Builds the comment key from the intent title, so a title "Guide" gives "nkGuide", and a
         // missing title gives "nknull" through string concatenation. The same key becomes topicId
         // for the count lookup and is passed to the comment list.
         likekey="nk"+name;
         topicId=likekey;
    	// Attaches the comment toolbar twice under the same key: once inside the container view
    	// group and once to the activity itself.
    	sdk.addCommentToolbar((ViewGroup) this.findViewById(R.id.container),likekey,name,"");
    	sdk.addCommentToolbar(DWeb_Content.this,likekey,name,"");
         webtitle =(TextView) this.findViewById(R.id.webtitle);
         ucommentnumber=(Button) findViewById(R.id.ucommentnumber);
    	ucommentnumber.setOnClickListener(new OnClickListener(){
     		@Override
     		public void onClick(View v){	
     			Intent intent = new Intent();
     			intent.putExtra("key", likekey);
     			intent.setClass(DWeb_Content.this, Cy_Activity_commentList.class);
     			startActivity(intent);
     		}
     	});
         webtitle.setText(name);
		 
		 initwidget();
		 // The worker thread reads the handler field when it finishes fetching, so it is set first.
		 handler = getHtmlHandler();
		 HtmlThreadStart();
		 // Runs in parallel with the page fetch, because the comment count does not depend on the
		 // article body.
		 initLikeThread();
    }

    /**
     * Called only from the Handler after a successful fetch, so the orientation button responds
     * only once content has loaded.
     */
    private void initListener() {
    	videolandport.setOnClickListener(new Listener());
    	
	}
    
    /**
     * Binds the video frame, the orientation button and the content WebView, and installs both
     * clients before any HTML is loaded into it.
     */
    private void initwidget() {
    	
    	videoview=(FrameLayout)findViewById(R.id.video_view);
    	videolandport=(Button)findViewById(R.id.video_landport);
    	videowebview = (WebView) findViewById(R.id.video_webview);
    	WebSettings ws = videowebview.getSettings();
    	ws.setLoadWithOverviewMode(true);
    	ws.setSavePassword(true);
    	ws.setSaveFormData(true);
    	ws.setDomStorageEnabled(true);
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClient());
        
	}
    
    /**
     * True while a full-screen video view is attached to the video frame; onBackPressed uses this
     * to decide between leaving the video and leaving the activity.
     */
    public boolean inCustomView(){
    	return (xCustomView!=null);
    }
    public void hideCustomView(){
    	xwebchromeclient.onHideCustomView();
    }
    /**
     * Toggles orientation from islandport, where true means portrait. Portrait requests landscape
     * and landscape requests portrait, and the button text changes to match; islandport itself is
     * updated later in onConfigurationChanged.
     */
    class Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.video_landport:
				if(islandport){
					Log.i("testwebview","\u7ad6\u5c4f\u5207\u6362\u5230\u6a2a\ufffd??");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					videolandport.setText("\u5168\u5c4f\u4e0d\u663e\u793a\u8be5\u6309\u626d\uff0c\u70b9\u51fb\u5207\u6362\u7ad6\ufffd??");
				}else{
					Log.i("testwebview","\u6a2a\u5c4f\u5207\u6362\u5230\u7ad6\ufffd??");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					videolandport.setText("\u5168\u5c4f\u4e0d\u663e\u793a\u8be5\u6309\u626d\uff0c\u70b9\u51fb\u5207\u6362\u6a2a\ufffd??");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Hosts full-screen video. The WebView's custom view is moved into the videoview frame while
	 * the WebView is hidden, and onHideCustomView reverses this. xCustomView and
	 * xCustomViewCallback hold the one view being shown.
	 */
	public class xWebChromeClient extends WebChromeClient{
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		/**
		 * Requests landscape in both branches and hides the content WebView. If a custom view is
		 * already shown, the new one is refused at once through its callback; otherwise it is
		 * added to the frame and remembered for onHideCustomView.
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			  Log.i("onshow lailalala", "88888888888888888888888888");
			  if(islandport){
				  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			  }else{
				  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			  }
			  videowebview.setVisibility(View.GONE);
			if(xCustomView !=null){
				callback.onCustomViewHidden();
			}else{
			    videoview.addView(view);
			    xCustomView = view;
			    xCustomViewCallback = callback;
			    videoview.setVisibility(View.VISIBLE); 
			}
		}
		
		@Override
		public void onHideCustomView() {
			// Returns early when nothing is shown, so calling this from onBackPressed or twice in
			// a row does no harm.
			if (xCustomView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			// The view is removed from the frame and xCustomView is cleared before the callback
			// runs, so inCustomView already reports false when the WebView resumes.
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
		    // Show the content view.
			videowebview.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Decodes the poster resource on first use and then returns the same cached Bitmap.
		 */
		@Override
	    public Bitmap getDefaultVideoPoster() {
	        if (xdefaltvideo == null) {
	        	xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
	        }
	        return xdefaltvideo;
	    }

		/**
		 * Inflates the loading layout once with no parent and reuses that view on later calls.
		 */
		@Override
	    public View getVideoLoadingProgressView() {

	        if (xprogressvideo == null) {
	            LayoutInflater inflater = LayoutInflater.from(DWeb_Content.this);
	            xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
	        }
	        return xprogressvideo;
	    }
		@Override
		public void onReceivedTitle(WebView view, String title) {
			DWeb_Content.this.setTitle(title);
		}
	}
	
	/**
	 * Returning true stops the WebView from navigating on link clicks; each URL is logged only.
	 */
	public class xWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			return true;
		}
    }
    
    @Override
   	public void onConfigurationChanged(Configuration newConfig) {
   		Log.i("testwebview","=====<<<  onConfigurationChanged  >>>=====");
   		super.onConfigurationChanged(newConfig);
   		// Keeps islandport in step with the actual orientation so that the Listener's toggle picks
   		// the opposite one.
   		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
   			Log.i("webview","   现在是横");
   			islandport=false;
   		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
   			Log.i("webview","   现在是竖");
   			islandport=true;
   		}
   	}
    
    /**
     * Shows a cancelable progress dialog, then runs GetContent off the main thread. Any exception,
     * including one from parsing an empty response, turns into a message with what set to -1.
     */
    private void HtmlThreadStart() {
		pd=ProgressDialog.show(this, "\u829d\u9ebb\ufffd?\ufffd?","努力加载...");
		pd.setCancelable(true);
		new Thread() {
			@Override
			public void run() {
				// A new Message has what equal to 0, so success needs no explicit code and the
				// Handler sees 0 or -1.
				Message msg = new Message();
				try {
					GetContent();
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
    /**
     * The Handler is built in onCreate on the main thread, so handleMessage runs there and may
     * touch views. It dismisses the dialog first in both cases.
     */
    private Handler getHtmlHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if (msg.what < 0) {
					Toast.makeText(DWeb_Content.this,"\u7f51\u7edc\u88ab\u5835\u5566\uff0c\u6216\u9875\u9762\u5df2\u7ecf\u4e0d\u5b58\u5728\ufffd??", Toast.LENGTH_SHORT).show();
				} else {
					initListener();
					// An empty base URL and the history URL about:blank load the cleaned HTML as a
					// string with the UTF-8 and text/html settings from the fields.
					videowebview.loadDataWithBaseURL("",body, mimeType, encoding, "about:blank");
				}
			}
		};
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A clicked ad has already destroyed the banner and set bv to null.
		if (bv != null) {
			bv.destroy();
		}
		super.onDestroy();
	}
    
    
    
    /**
     * Runs on the worker thread. The HTML is fetched and parsed into doc, tables and images are
     * stretched, and div.content is stripped of navigation, promotion and paging blocks. When the
     * fetch yields an empty string, no div.content exists, first() returns null, and the following
     * select throws, which the caller reports as failure.
     */
    public void GetContent(){
    	Log.i("url in content",url+"");
    	final String htmlstring=http_get(url);
    		Log.i("htmlstring",htmlstring+"");
			 doc = Jsoup.parse(htmlstring);
    		
    		// Setting width to 100% and height to auto on every table and image lets them scale to
    		// the WebView width while keeping their aspect ratio.
    		Elements ele_Img1 = doc.getElementsByTag("table");
    		if (ele_Img1.size() != 0) {
    			for (Element e_Img1 : ele_Img1) {
    				e_Img1.attr("width", "100%");
    				e_Img1.attr("height",  "auto");
    			}
    		}
    		
    		Elements ele_Img2 = doc.getElementsByTag("img");
    		if (ele_Img2.size() != 0) {
    			for (Element e_Img1 : ele_Img2) {
    				e_Img1.attr("width", "100%");
    				e_Img1.attr("height",  "auto");
    			}
    		}
    		
    		// 解析类名为content的div
    		Element elebody = doc.select("div.content").first();
    		
    		// The :contains selectors match text inside each element and its descendants, ignoring
    		// case. Blocks from here down to the div selector remove every match, while later ones
    		// remove only the first.
    		Elements revs = elebody.select("p:contains(\ufffd?)");
    		if (revs.size() != 0) {
				for (Element revs11 : revs){
					revs11.remove();
				}
    		}
    		
    		Elements revs1 = elebody.select("p:contains(>>)");
    		if (revs1.size() != 0) {
				for (Element revs100 : revs1){
					revs100.remove();
				}
    		}
    		
    		Elements revs2 = elebody.select("p:contains(\u96e8\u843d\u63a8\u8350\ufffd?)");
    		if (revs2.size() != 0) {
				for (Element revs100 : revs2){
					revs100.remove();
				}
    		}
    		
    		Elements revs3 = elebody.select("p:contains(更多精彩)");
    		if (revs3.size() != 0) {
				for (Element revs100 : revs3){
					revs100.remove();
				}
    		}
    		
    		Elements revs5 = elebody.select("div:contains(敬请关注>>>)");
    		if (revs5.size() != 0) {
				for (Element revs100 : revs5){
					revs100.remove();
				}
    		}
    		
    		Elements revs4 = elebody.select("p:contains(点击进入)");
    		if (revs4.size() != 0) {
				for (Element revs100 : revs4){
					revs100.remove();
				}
    		}
    		
    		// Removes only the last table inside the content div; earlier tables stay.
    		Element rev = elebody.select("table").last();
    		if (rev != null) {
				rev.remove();
    		}
    		
    		Element rev3 = elebody.select("p:contains(查看其他装扮)").first();
    		if (rev3 != null) {
				rev3.remove();
    		}
    		
    		Element rev4 = elebody.select("p:contains(游戏热门问答)").first();
    		if (rev4 != null) {
				rev4.remove();
    		}
    		
    		Element rev5 = elebody.select("p:contains(4399迷你世界专区)").first();
    		if (rev5 != null) {
				rev5.remove();
    		}
    		
    		Element rev6 = elebody.select("p:contains(小编推荐)").first();
    		if (rev6 != null) {
				rev6.remove();
    		}
    		
    		Element rev81 = elebody.select("p:contains(相关推荐)").first();
    		if (rev81 != null) {
				rev81.remove();
    		}
    		
    		Element rev9 = elebody.select("p:contains(热点推荐)").first();
    		if (rev9 != null) {
				rev9.remove();
    		}
    		
    		Element rev7= elebody.select("p:contains(更多新手类攻)").first();
    		if (rev7 != null) {
				rev7.remove();
    		}
    		
    		Element rev8= elebody.select("p:contains(点击查看>>)").first();
    		if (rev8 != null) {
				rev8.remove();
    		}
    		
    		// These class selectors drop the first paging, sub-title, enter-button and counter
    		// blocks found inside the content.
    		Element rev13= elebody.select("div.pages").first();
    		if (rev13 != null) {
				rev13.remove();
    		}
    		
    		Element rev15 = elebody.select("div.futit").first();
    		if (rev15 != null) {
				rev15.remove();
    		}
    		
    		Element rev16 = elebody.select("div.enter_btn").first();
    		if (rev16 != null) {
				rev16.remove();
    		}
    		
    		Element rev17 = elebody.select("div.tongji").first();
    		if (rev17 != null) {
				rev17.remove();
    		}

    		// Two line breaks are appended after the inner HTML of the trimmed div. This string is
    		// what the Handler loads.
    		body=elebody.html()+"<br/>"+"<br/>";

		
    }
    /**根据url获取网页内容
	 * 
	 */
	public String getHtmlString(String urlString) {
		String s = "";
		try {
			URL url = new URL(urlString);
			URLConnection ucon = url.openConnection();
			ucon.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

			InputStream instr = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(instr);
			ByteArrayBuffer baf = new ByteArrayBuffer(500);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// 转化编码格式gb2312
			s = EncodingUtils.getString(baf.toByteArray(), "gb2312");
		} catch (Exception e) {
		}
		return s;
	}
	
    /**
     * Fetches the topic for topicId through the comment SDK on a new thread, then writes the
     * cmt_sum from the response into the comment button's text. On failure the error message is
     * logged and the button keeps its layout text.
     */
    public void initLikeThread(){
		new Thread()
		{
			public void run() {
				try {
					sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0,new CyanRequestListener<TopicLoadResp>(){
						public void onRequestSucceeded(TopicLoadResp data){
							cycount=data.cmt_sum;
							ucommentnumber=(Button) findViewById(R.id.ucommentnumber);
							ucommentnumber.setText("\u5f53\u524d\u5df2\u6709"+cycount+"\u6761\u8bc4\ufffd??");
							
						}
						public void onRequestFailed(CyanException e){
							Log.i("error:", e.error_msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
    
    /**
     * Back first closes an open full-screen video. Otherwise the WebView is blanked so playback
     * stops, and the activity finishes.
     */
    @Override
	public void onBackPressed() {
		if(inCustomView()){
			hideCustomView();
		}else{
			videowebview.loadUrl("about:blank");
			videowebview.goBack();
			finish();
		}
	}
    
    
    //http get, up to three attempts on I/O errors
	private String http_get(String url)
	{
		// Trace of the retry loop. The first and second IOException raise time to 1 and 2 and
		// sleep one second each. The third raises it to 3, prints the error and returns the empty
		// string. A non-200 status returns the empty string at once, without retrying.
		int time=0;
		String responseBody = "";
		while(true)
		{
			// Each attempt gets a fresh client, because finally shuts down the previous client's
			// connection manager, including on the return paths.
			HttpClient httpClient = getHttpClient();
			try
			{
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					byte[] bResult = EntityUtils.toByteArray(httpResponse.getEntity());
					if(bResult != null)
					{
						// The body is decoded as gb2312 whatever charset the response declares.
						responseBody = new String(bResult,"gb2312");
					}
				}
				return responseBody;
			}
			catch(IOException e)
			{
				if(++time < 3)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e1) {}
				}
				else
				{
					e.printStackTrace();
				}
				if(time >= 3)
				{
					return responseBody;
				}
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
    /**
     * Gives 6000 ms to connect and 30000 ms of socket read inactivity before an IOException, which
     * feeds the retry loop.
     */
    private HttpClient getHttpClient()
	{
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		return new DefaultHttpClient(httpParams);
	}
    
    /**
     * Creates the banner with the app and position IDs from Constants, sets its refresh value to
     * 30, and adds it to bannerContainer. A click closes the banner and shows a toast.
     */
    private void initBanner() {
        this.bv = new BannerView(this,ADSize.BANNER,Constants.APPID,Constants.BannerPosID );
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

			@Override
			public void onADClicked() {
				doCloseBanner();
				Toast.makeText(DWeb_Content.this, "\u5e7f\u544a\u5df2\u5173\ufffd??", Toast.LENGTH_SHORT).show();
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
     * Empties the container, destroys the banner and clears bv, so that onDestroy and any later
     * use can tell the banner is gone.
     */
    private void doCloseBanner() {
        this.bannerContainer.removeAllViews();
        this.bv.destroy();
        this.bv = null;
    }
}
