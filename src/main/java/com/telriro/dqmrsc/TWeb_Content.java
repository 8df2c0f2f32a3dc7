/*
 * Displays one article inside the app: the title and page address arrive in the launching Intent,
 * and a background thread downloads the page with http_get and trims it in GetContent. GetContent
 * keeps only the first div.content block, with promo lines and trailing tables removed, and stores
 * it in body. A main-thread Handler then dismisses the progress dialog and renders body in
 * videowebview, or shows a toast if the worker failed. Around this, the CyanSdk comment toolbar
 * and comment count are keyed on "nk" plus the title, a banner ad is shown, and xWebChromeClient
 * handles full-screen video. Full-screen video uses xCustomView and the orientation flag
 * islandport, which onBackPressed and the toggle button also read.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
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

public class TWeb_Content extends Activity {
    private Context contx;
    public DBManager dbHelper;
    WebView mWebView;
    /**
     * Replaced in onCreate by likekey; initLikeThread passes this value to loadTopic, so the
     * comment count is looked up under the same key as the toolbar.
     */
    private String topicId = "com.telriro.nk.topic";
    String name;
    String commkey;
    /**
     * Total comment count taken from the loadTopic response and shown on ucommentnumber.
     */
    int cycount = 0;
    int pageid;
    String encoding="UTF-8";
    String mimeType="text/html" ;
    /**
     * Written on the worker thread by GetContent and read by the Handler; the worker sends its
     * message only after GetContent returns, so the Handler sees the finished string.
     */
    private String body="";
    private String title="";
    private String image=null;
    private Document doc;
    private String html;
    private String nextpageurl="";
    private String lastpageurl="";
    String likekey;
    Button refresh;
    Button likebutton;
    TextView ulikenumber;
    int likecount=0;
    Button ucommentnumber;
    int commentcount=0;
    private CyanSdk sdk;
    /**
     * True while the screen is in portrait; onConfigurationChanged keeps it current and Listener
     * reads it to choose which orientation to request next.
     */
    private Boolean islandport = true;
    private Button videolandport;
    /**
     * Non-null only while a full-screen video view is attached to videoview; inCustomView,
     * onShowCustomView and onBackPressed all branch on it.
     */
    private View xCustomView;
    private FrameLayout videoview;
    private WebView videowebview ;
    /**
     * Overwritten in onCreate by the "url" extra, and that value is what GetContent fetches.
     */
    private String url="http://blzz.gao7.com/detail-570556.shtm";
     TextView webtitle;
    ViewGroup bannerContainer;
    BannerView bannerView;
    private xWebChromeClient xwebchromeclient;
    boolean mystatus;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate on the main thread, so its handleMessage runs on the UI thread even
     * though the worker thread sends to it.
     */
    Handler handler;
    Cursor cursor;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_content);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Config config = new Config();
        config.ui.toolbar_bg = 0xFFFFFFFF;
        try {
            // A registration failure is only logged; getInstance is still called afterwards.
            CyanSdk.register(this, Constants.CY_APPID, Constants.CY_KEY, Constants.CY_URL, config);
        } catch (CyanException e) {
            e.printStackTrace();
        }
        sdk = CyanSdk.getInstance(this);
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
        // initBanner creates bannerView and adds it to bannerContainer, so the container lookup
        // must come first and loadAD must come after.
        this.initBanner();
        bannerView.loadAD();
        Intent intent = getIntent();
        name = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        Log.i("url in webcontent",""+url);
        // For a title of "News", likekey is "nkNews"; the same key feeds the comment toolbars, the
        // comment list screen and the comment-count lookup.
        likekey="nk"+name;
        topicId=likekey;
        // The toolbar is added twice, once into the container view and once through the activity
        // overload, both under the same key.
        sdk.addCommentToolbar((ViewGroup) findViewById(R.id.container), likekey, name, "");
        sdk.addCommentToolbar(this, likekey, name, "");
        webtitle= (TextView) findViewById(R.id.webtitle);
        ucommentnumber= (Button) findViewById(R.id.ucommentnumber);
        ucommentnumber.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Opens the comment list for this article by passing likekey under "key".
                Intent intent=new Intent();
                intent.putExtra("key",likekey);
                intent.setClass(TWeb_Content.this,Cy_Activity_commentList.class);
                startActivity(intent);
            }
        });
        webtitle.setText(name);
        // Order matters: initwidget sets up videowebview before the Handler can load into it, and
        // the Handler exists before HtmlThreadStart starts the worker that sends to it.
        this.initwidget();
        handler=this.getHtmlHandler();
        this.HtmlThreadStart();

        initLikeThread();
    }

    private void initListener() {
        // Wired from the Handler only after a successful load, so the orientation button does
        // nothing until content has arrived.
        videolandport.setOnClickListener(new Listener());
    }
    private void initwidget()
    {
        videoview = (FrameLayout) findViewById(R.id.video_view);
        videolandport = (Button) findViewById(R.id.video_landport);
        videowebview = (WebView) findViewById(R.id.video_webview);
        WebSettings ws = videowebview.getSettings();
        ws.setLoadWithOverviewMode(true);
        // The video WebView gets DOM storage and overview layout; its chrome client handles
        // full-screen video and its view client blocks navigation.
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setDomStorageEnabled(true);
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        videowebview.setWebViewClient(new xWebViewClient());
    }
    class Listener implements View.OnClickListener {

        public void onClick(View v) {
            // The button label is set to describe the opposite switch, while islandport itself
            // only changes when onConfigurationChanged reports the new orientation.
            switch (v.getId()) {

                case R.id.video_landport:
                    if (islandport == true) {//竖屏切换为横屏
                        Log.i("testwebview","竖屏切换到横\ufffd??");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        videolandport.setText("全屏不显示该按扭，点击切换竖\ufffd??");
                    }
                    else {
                        Log.i("testwebview","横屏切换到竖\ufffd??");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        videolandport.setText("全屏不显示该按扭，点击切换横\ufffd??");
                    }
                    break;
            }
        }
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("onshow lailalala","88888888888888888888888888");
            // Landscape is requested and the page view hidden before the duplicate check, so even
            // a refused request leaves the page hidden in landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videowebview.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻终止
            if (xCustomView != null) {
                // A second full-screen request while one is showing is refused through its own
                // callback, and the existing view stays.
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            // The view and callback are kept so onHideCustomView can detach the view and notify
            // the same callback later.
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);

        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            // Does nothing unless a view is showing; otherwise it returns to portrait, detaches
            // and clears the view, and then signals the stored callback.
            if (xCustomView != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                videoview.removeView(xCustomView);
                xCustomView = null;
                videoview.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                videowebview.setVisibility(View.VISIBLE);
            }
        }


        // 视频默认封面
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (xdefaltvideo == null) {
                // Decoded once on first request and cached for later calls.
                xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
            }
            return xdefaltvideo;
        }

        // 视频加载时进程loading
        @Override
        public View getVideoLoadingProgressView() {
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(TWeb_Content.this);
                // Inflated once and reused; a null parent means no layout params come from a
                // container.
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        // 网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title reported by the WebView becomes the activity title.
            TWeb_Content.this.setTitle(title);
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview","=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave islandport unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview","   现在是横");
            islandport=false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview","   现在是竖");
            islandport=true;
        }
    }
    public class xWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest","shouldOverrideUrlLoading: " + url);
            // Returning true cancels every navigation the loaded content tries, so the view keeps
            // showing the article body.
            return true;
        }
    }
    private void HtmlThreadStart() {

        progressDialog = ProgressDialog.show(this, "芝麻开门", "努力加载...");
        // The dialog is cancelable, so the user can dismiss it early; the Handler still calls
        // dismiss when the worker finishes.
        progressDialog.setCancelable(true);
        new Thread() {
            @Override
            public void run() {
                // A new Message has what 0, so success keeps 0 and only a caught exception sets
                // -1.
                Message msg = new Message();
                try {
                    GetContent();
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }
                // Sent on both success and failure, so the dialog is always dismissed.
                handler.sendMessage(msg);
            }
        }.start();

    }
    private Handler getHtmlHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {

                progressDialog.dismiss();
                if (msg.what < 0) {
                    Toast.makeText(TWeb_Content.this,
                            "网络被堵啦，或页面已经不存在", Toast.LENGTH_SHORT).show();

                } else {
                    initListener();
                    // Renders the trimmed body string directly rather than reloading url, with
                    // about:blank as the history entry.
                    videowebview.loadDataWithBaseURL("",body,mimeType,encoding,"about:blank");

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
        // A clicked ad has already destroyed the banner.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on the worker thread. If the fetch fails, http_get returns "", Jsoup parses an empty
     * document and there is no div.content, so elebody is null and the first select throws.
     * HtmlThreadStart catches that and the Handler shows the error toast.
     */
    public void GetContent() {

        Log.i("url in content",""+url);
        String htmlstring=http_get(url);
        Log.i("htmlstring",""+htmlstring);
        doc=Jsoup.parse(htmlstring);
        // Tables and images anywhere in the page get width 100% and height auto before the body is
        // picked out, so they scale to the view width.
        Elements ele_Img1=doc.getElementsByTag("table");
        if(ele_Img1.size()!=0){
            for(Element e_Img1:ele_Img1){
                e_Img1.attr("width","100%");
                e_Img1.attr("height","auto");
            }
        }
        Elements ele_Img2=doc.getElementsByTag("img");
        if(ele_Img2.size()!=0){
            for(Element e_Img1:ele_Img2){
                e_Img1.attr("width", "100%");
                e_Img1.attr("height","auto");
            }
        }
        Element elebody=doc.select("div.content").first();
        // Jsoup's :contains matches case-insensitively against the element's whole text, including
        // descendants, and each loop removes every match.
        Elements revs=elebody.select("p:contains(\ufffd?)");
        if(revs.size()!=0){
            for(Element revs11:revs){
                revs11.remove();
            }
        }
        Elements revs1=elebody.select("p:contains(>>)");
        if(revs1.size()!=0){
            for(Element revs100:revs1){
                revs100.remove();
            }
        }
        Elements revs2=elebody.select("p:contains(雨落推荐\ufffd?)");
        if(revs2.size()!=0){
            for(Element revs100:revs2){
                revs100.remove();
            }
        }
        Elements revs3=elebody.select("p:contains(更多精彩)");
        if(revs3.size()!=0){
            for(Element revs100:revs3){
                revs100.remove();
            }
        }
        // Because :contains counts descendant text, a div wrapping the marker text is removed
        // together with all its children.
        Elements revs5=elebody.select("div:contains(敬请关注>>>)");
        if(revs5.size()!=0){
            for(Element revs100:revs5){
                revs100.remove();
            }
        }
        Elements revs4=elebody.select("p:contains(我强烈建议你下个)");
        if(revs4.size()!=0){
            for(Element revs100:revs4){
                revs100.remove();
            }
        }
        // Run twice, this removes the last table and then the new last one. With three tables only
        // the first survives; with fewer, the null checks skip the missing ones.
        Element rev=elebody.select("table").last();
        if(rev!=null){
            rev.remove();
        }

        Element rev1=elebody.select("table").last();
        if(rev1!=null){
            rev1.remove();
        }
        // These selectors use first(), so only the first match of each is removed, unlike the
        // loops above that remove every match.
        Element rev3=elebody.select("p:contains(查看其他装扮)").first();
        if(rev3!=null){
            rev3.remove();
        }
        Element rev4=elebody.select("p:contains(游戏热门问答)").first();
        if(rev4!=null){
            rev4.remove();
        }
        Element rev6=elebody.select("p:contains(小编推荐)").first();
        if(rev6!=null){
            rev6.remove();
        }
        Element rev8=elebody.select("p:contains(点击查看>>)").first();
        if(rev8!=null){
            rev8.remove();
        }
        Element rev13=elebody.select("div.pages").first();
        if(rev13!=null){
            rev13.remove();
        }
        Element rev14=elebody.select("p:contains(\ufffd?)").first();
        if(rev14!=null){
            rev14.remove();
        }
        Element rev15=elebody.select("div.futit").first();
        if(rev15!=null){
            rev15.remove();
        }
        Element rev16=elebody.select("div.enter_btn").first();
        if(rev16!=null){
            rev16.remove();
        }
        Element rev17=elebody.select("div.tongji").first();
        if(rev17!=null){
            rev17.remove();
        }

        // Inner HTML of the content block only, plus two line breaks at the end.
        body=elebody.html()+"<br/><br/>";
    }
    public String getHtmlString(String urlString) { //利用URLConnection读取网页源码，出错时返回空串
        String s = "";
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            ucon.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");//模拟浏览器
            InputStream instr = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(instr);
            // Reads one byte at a time into a buffer that starts at 500 bytes and grows as needed;
            // any exception ends with the empty string s.
            ByteArrayBuffer baf = new ByteArrayBuffer(500);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            return EncodingUtils.getString(baf.toByteArray(), "gb2312");//根据网页源码进行编码
        } catch (Exception e) {

        }
        return s;
    }
    public void initLikeThread()
    {
        Thread thread = new Thread() {

            public void run() {

                try {
                    // The listener updates ucommentnumber with cmt_sum on success and only logs
                    // error_msg on failure.
                    sdk.loadTopic(topicId, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {

                        @Override
                        public void onRequestSucceeded(TopicLoadResp arg0) {
                            cycount = arg0.cmt_sum;
                            ucommentnumber = (Button) findViewById(R.id.ucommentnumber);
                            ucommentnumber.setText("当前已有" + cycount + "条评\ufffd?");
                        }

                        @Override
                        public void onRequestFailed(CyanException arg0) {
                            Log.i("error:", arg0.error_msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        thread.start();

    }

    @Override
    public void onBackPressed() {
        // The first back press while a video is full screen only leaves full screen; the next one
        // closes the activity.
        if (inCustomView()) {
            hideCustomView();
        }
        else {
            // The page is replaced with a blank one before finish.
            videowebview.loadUrl("about:blank");
            videowebview.goBack();
            finish();
        }
    }
    private String http_get(String url)
    {
        HttpClient httpClient = null;
        HttpGet httpGet = null;
        HttpResponse httpResponse = null;
        String responseBody="";
        // Counts IOException failures. A 200 response or any other status breaks out at once, and
        // a non-200 status leaves responseBody "".
        int time=0;
        // 仅在IO异常时重试，最多3次
        do {
            try {
                httpClient = getHttpClient();
                httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    byte[] bResult = EntityUtils.toByteArray(httpResponse
                            .getEntity());
                    if (bResult != null) {
                        // The body is always decoded as gb2312, whatever charset the server
                        // declares.
                        responseBody=new String(bResult, "gb2312");
                    }
                }
                break;
            } catch (IOException e) {
                // Two IOExceptions followed by a success make time 1 and 2, with a one-second
                // sleep after each, and the third try breaks. Three failures give time 3, print
                // the trace and end the loop with "".
                ++time;
                if(time < 3){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                }else{
                    e.printStackTrace();
                }
            } finally {
                // Each attempt creates its own client through getHttpClient, and this shuts that
                // client down whether the try succeeded, failed or broke out.
                httpClient.getConnectionManager().shutdown();
            }
        } while (time < 3);
        return responseBody;
    }

    private HttpClient getHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        // Six seconds to connect and thirty seconds of read inactivity before an IOException,
        // which counts as one retry in http_get.
        HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        return new DefaultHttpClient(httpParams);
    }
    private void initBanner() {
        bannerView = new BannerView(this, ADSize.BANNER, Constants.APPID, Constants.BannerPosID);
        bannerView.setRefresh(30);
        bannerView.setADListener(new BannerADListener() {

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
                // A click removes and destroys the banner at once and tells the user with a toast;
                // the other callbacks only log or do nothing.
                doCloseBanner();
                Toast.makeText(TWeb_Content.this, "广告已关", Toast.LENGTH_SHORT).show();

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
        bannerContainer.addView(bannerView);
    }
    private void doCloseBanner() {
        // Detaches the view before destroying it and then clears the field, so no destroyed banner
        // stays referenced.
        bannerContainer.removeAllViews();
        bannerView.destroy();
        bannerView = null;
    }
}
