package mm.purchasesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import mm.purchasesdk.PurchaseRequest;
import mm.purchasesdk.k.Logger;
import mm.purchasesdk.k.SdkContext;

/**
 * A dialog that shows a web page below a title bar.
 */
public class WebViewDialog extends BaseDialog {

    private final String TAG = "WebViewLayout";

    /** The PurchaseRequest. */
    PurchaseRequest purchaseRequest;

    /** The web view this dialog holds. */
    WebView webView;

    /** The callback handler. */
    Handler callbackHandler;
    private Handler closeHandler;

    /** The content layout of this dialog. */
    RelativeLayout rootLayout;

    /** The progress bar. */
    ProgressBar progressBar;

    /** The url used by this dialog. */
    private String url;

    /** The mode passed in by the caller. */
    int mode;

    /** The params. */
    HashMap params;

    /**
     * These view ids differ from the title bar id 10001, which the web view is placed below.
     */
    private final int leftButtonId = 1;//最左面的按钮设置1
    private final int rightButtonId = 2;//最右边的按钮2

    private ImageView backButton;
    
    private ImageView refreshButton;
    
    private Drawable background;
    
    /**
     * Instantiates a new web view dialog.
     * 
     * @param context
     *            the context this dialog is in
     * @param purchaseRequest
     *            the purchase request
     * @param callbackHandler
     *            the call back handler
     * @param closeHandler
     *            the close handler
     * @param url
     *            the url to begin with
     * @param mode
     *            the mode
     * @param params
     *            the params
     */
    public WebViewDialog(Context context, PurchaseRequest purchaseRequest,
            Handler callbackHandler, Handler closeHandler, String url, int mode, HashMap params) {
        // Uses a full-screen theme. The context must be an Activity, because it is cast to one to
        // set the owner.
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The shared SdkContext is replaced when it is unset or belongs to another activity, so
        // later resource loads and show use this dialog's activity. The cast here requires the
        // stored context to also be an Activity.
        if (SdkContext.getContext() == null
                || ((Activity) SdkContext.getContext()) != getOwnerActivity()) {
            SdkContext.setContext(context);
        }
        this.callbackHandler = callbackHandler;
        this.closeHandler = closeHandler;
        this.purchaseRequest = purchaseRequest;
        
        // The URL is percent-decoded once: "a%2Fb+c" becomes "a/b c". If the charset is
        // unsupported, the raw url is kept.
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.url = url;
        Logger.info(TAG, "murl =" + this.url);
        this.mode = mode;
        this.params = params;
        
        // 加载背景图
 		if(background == null)
 		{
 			Bitmap b = UiUtils.decodeBitmap(SdkContext.getContext(), "mmiap/image/vertical/bg.png");
 		     
 			// If the image cannot be decoded, background stays null.
 			if (b != null)
 			{
 		       	background = new BitmapDrawable(b);
 			}
 		}
    }

    /**
     * Build a title bar for given context. It contains a left button with
     * tag 0, a logo in the center and a right button with tag 1; both buttons
     * use closeButtonListener.
     * <p>
     * !!!you need to specify layout.id=10001 for the returned view, if you
     * want use it in a RelativeLayout. Otherwise, it may cause problem.
     * 
     * @param context
     *            Context you want to use
     * @param backButton
     *            not used, a new button is created
     * @param refreshButton
     *            not used, a new button is created
     * @param closeButtonListener
     *            OnClickListener for both buttons
     * @return the View of built title bar
     */
    public View buildTitleBar(Context context,ImageView backButton,ImageView refreshButton,View.OnClickListener closeButtonListener) {
        RelativeLayout titleBar = new RelativeLayout(context);
        LayoutParams titleLayoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // 标题到上面距离
        titleBar.setPadding(0, UiUtils.titlePaddingTop, 0, UiUtils.titlePaddingBottom);
        titleBar.setLayoutParams(titleLayoutParams);
        titleBar.setBackgroundDrawable(titleBarBackground);

        backButton = new ImageView(context);
        // Both buttons share closeButtonListener, which can tell them apart by tag (0 left, 1
        // right) or by id.
        backButton.setTag(0);
        backButton.setId(leftButtonId);
        RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setScaleType(ScaleType.CENTER_INSIDE);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setImageBitmap(backBitmap);
        backButton.setPadding(5, 0, 0, 0);
        backButton.setOnClickListener(closeButtonListener);
        titleBar.addView(backButton, leftButtonParams);

        
        // logo 图标设置
     	RelativeLayout.LayoutParams logoButtonParams;
         ImageView logoButton = new ImageView(context);
         // Below a scale of 1, the logo is fixed at 110 by 40 pixels. Otherwise it uses its own
         // size.
         if(SdkContext.screenScale < 1.0f)//缩放比例小于1时,设置logo大小宽110,高40
         {
        	 logoButtonParams = new RelativeLayout.LayoutParams(110,40);
         }
         else
         {
        	 logoButtonParams = new RelativeLayout.LayoutParams(
     	            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         }
         
         logoButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
         logoButton.setScaleType(ScaleType.CENTER_INSIDE);
         // The logo loads through SdkContext's context, not the context argument.
         logoButton.setImageBitmap(UiUtils.loadBitmap(SdkContext.getContext(),"mmiap/image/vertical/logo1.png"));
         titleBar.addView(logoButton, logoButtonParams);

         
        refreshButton = new ImageView(context);
        refreshButton.setTag(1);
        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshButton.setScaleType(ScaleType.CENTER_INSIDE);
        refreshButton.setId(rightButtonId);
        refreshButton.setBackgroundColor(Color.TRANSPARENT);
        refreshButton.setImageBitmap(refreshBitmap);
        refreshButton.setPadding(0, 0, 5, 0);
        refreshButton.setOnClickListener(closeButtonListener);
        titleBar.addView(refreshButton, rightButtonParams);
        return titleBar;
    }

    @Override
    public void dismiss() {
        // Resources are released before the window is dismissed.
        ResourceManager.getInstance().release();
        super.dismiss();
    }

	private View.OnClickListener clickListener = new TitleClickListener(this);  

    /*
     * Builds the layout of the dialog
     */
    public View buildContentView(Context context) {
        rootLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(linearParams);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title bar gets id 10001 so that the BELOW rule for the web view can refer to it.
        // Both values must match.
        View titlebar = buildTitleBar(context, backButton, refreshButton, clickListener);//直接写上监听方法
        titlebar.setId(10001);
        rootLayout.addView(titlebar, rllp);
        rllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        rllp.addRule(RelativeLayout.BELOW, 10001);

        webView = new WebView(context);
        webView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(webParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();

        rootLayout.addView(webView, rllp);

        // Added after the web view, so it draws on top of it, centred. Its layout params are also
        // given to the web view client.
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams paramsPg = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsPg.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(progressBar, paramsPg);
        webView.setWebViewClient(new PayWebViewClient(this,paramsPg));
        webView.setWebChromeClient(new PayWebChromeClient(this));

        // A failing load is only logged. The layout is still returned and shown.
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            Logger.debug("webview", "error" + e);
        }
        return rootLayout;
    }

    @Override
    public void show() {
        // The view tree is built again on each show, from SdkContext's context rather than the one
        // given to the constructor.
        View contentView = buildContentView(SdkContext.getContext());
        setContentView(contentView);

        // The back key cannot close the dialog. It closes only through its buttons or handlers.
        setCancelable(false);

        super.show();
    }
}
