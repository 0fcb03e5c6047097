/*
 * Shows the second pager page, a single WebView that opens an "allarticle" page built from the
 * app's stored domain and decides where every followed link goes. Setup runs onCreateView →
 * setInit → setEvent → initWeb, and it borrows its helpers from the hosting FragActMain, so those
 * helpers must exist before the view is created. The view and its start URL live in public static
 * fields. WbClient's router also reaches FragFirst.mainWb and FragThird.mainWb directly, so those
 * pages must exist before a link is followed. Cookie syncing is started and stopped along with the
 * fragment's lifecycle.
 */
package com.dalrovan.cocoam_v1;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kcp.PayAcntActivity;
import kcp.PayCardActivity;

/**
 * setInit and the link router cast getActivity() to FragActMain without checking, so hosting this
 * fragment in any other activity throws ClassCastException.
 */
public class FragSecond extends Fragment {
	/* 파라미터 및 컨트롤 Init */
	//메인 WEBVIEW
	public static WebView mainWb = null;

    //지면
	public static String allAticle = "";

	//사용 클래스 선언
	ClsCommon clsCommon = null;

	//각종 컨트롤
	View view 						= null;
    /**
     * The JS alert and confirm handlers below reset this dialog's button listeners on every call,
     * so only the most recent prompt's listeners are active.
     */
    private ClsDialog clsDialog 	= null;
	private LinearLayout fragSecondSettingTitleLayout 		= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        /* 뷰 생성 */
        super.onCreateView(inflater, container, savedInstanceState);

        //레이아웃 선언 및 뷰 생성
        view = inflater.inflate(R.layout.frag_second, container, false);

        //컨트롤 초기화
        setInit();
		return view;
	}

	private void setInit() {
        // These two fields must be set first, because setEvent, initWeb and the WebView clients
        // all use them.
        clsCommon = ((FragActMain)getActivity()).clsCommon;
        clsDialog = ((FragActMain)getActivity()).clsDialog;


        //컨트롤 선언
        fragSecondSettingTitleLayout = (LinearLayout)view.findViewById(R.id.frag_second_setting_title_layout);
        // The reference is static, so a newer instance of this fragment overwrites the view that
        // the router and FragSecond.mainWb callers use.
        mainWb = (WebView)view.findViewById(R.id.frag_second_webView);

        //이벤트 선언
        setEvent();

        //웹뷰 초기화 및 로드
        initWeb();
    }

	private void setEvent() {
        // An empty stored color_top_point falls back to #ff0000. contentEquals needs a non-null
        // value here, and Color.parseColor throws IllegalArgumentException for any non-empty
        // string that is not a valid color.
        String top_color = !"".contentEquals(clsCommon.getAppDataByName("color_top_point")) ? clsCommon.getAppDataByName("color_top_point") : "#ff0000";
        fragSecondSettingTitleLayout.setBackgroundColor(Color.parseColor(top_color));
    }

	/*
	- 웹뷰 셋팅
	 */
    @SuppressLint({ "JavascriptInterface",	"SetJavaScriptEnabled" })
	private void initWeb() {
        // 웹뷰 환경 설정
    	mainWb.addJavascriptInterface(new ClsJavascript(getActivity()), "android");
		// JavaScript must be on for pages to call the object registered just above under the name
		// "android".
		mainWb.getSettings().setJavaScriptEnabled(true);
		// Location requests then reach onGeolocationPermissionsShowPrompt below, which decides for
		// each origin.
		mainWb.getSettings().setGeolocationEnabled(true);

		mainWb.getSettings().setLoadsImagesAutomatically(true);
		// Cached copies are used whenever present, even stale ones, and the network is used only
		// on a cache miss.
		mainWb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        
        mainWb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mainWb.getSettings().setSupportZoom(true);
        mainWb.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        mainWb.getSettings().setDisplayZoomControls(false);
        // With multiple windows off, links that ask for a new window load in this same view
        // instead.
        mainWb.getSettings().setSupportMultipleWindows(false); 
        mainWb.getSettings().setSaveFormData(false);
        mainWb.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        
        mainWb.setHorizontalScrollBarEnabled(false);
        mainWb.setVerticalScrollBarEnabled(true); 
        mainWb.setVerticalScrollbarOverlay(true); 
        mainWb.getSettings().setDomStorageEnabled(true);
        mainWb.getSettings().setAppCacheEnabled(false);
        // Link clicks and redirects in this view now pass through
        // WbClient.shouldOverrideUrlLoading.
        mainWb.setWebViewClient(new WbClient()); 
        mainWb.getSettings().setPluginState(WebSettings.PluginState.ON);

        
        // The mixed-content and third-party cookie settings only exist from API 21, so older
        // devices keep the WebView defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http subresources on https pages.
            mainWb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are enabled per WebView, so this applies to mainWb only.
            cookieManager.setAcceptThirdPartyCookies(mainWb, true);
        }
        
    	//user agent 수정
    	String userAgent = mainWb.getSettings().getUserAgentString();
    	// The marker is appended with no separator, so an agent ending "Mobile Safari" becomes
    	// "Mobile SafariCOCOAM_ANDROID_APP"; servers must match it as a substring.
    	userAgent = userAgent + "COCOAM_ANDROID_APP";
    	mainWb.getSettings().setUserAgentString(userAgent);

		// Inserts allarticle/ before the query, so a domain ending "/?from_app=" becomes one
		// ending "/allarticle/?from_app="; a domain without "?from_app=" is loaded unchanged.
		allAticle = clsCommon.getAppDataByName("domain").replace("?from_app=", "allarticle/?from_app=");

        // Loading is asynchronous, so page callbacks arrive after initWeb returns, by which time
        // the chrome client below has been set.
        mainWb.loadUrl(allAticle);


        //웹뷰 크롬으로 기능확장
        mainWb.setWebChromeClient(new WbChromeClient(getActivity()) {

            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Closing the window also dismisses any full-screen custom view.
                onHideCustomView();
            }

			/* 위치권한 오버라이드 */
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Location is granted only to origins for which checkPrivateDomain returns true.
				// Passing false as the retain flag means the choice is not remembered, so the
				// check runs again on every prompt.
				callback.invoke(origin, clsCommon.checkPrivateDomain(origin), false);
			}

            // 파일 선택 (동작 없음)
            public void openFileChooser(ValueCallback<Uri> uploadFile) {

            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            // The three-argument form passes an empty accept type and ends in the same empty
            // one-argument method.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                openFileChooser(uploadMsg,"");
            }            

            // 자바스크립트 alert를 앱 다이얼로그로 표시
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                clsDialog.setTitle(getString(R.string.app_name));
                clsDialog.setBody(message);
                // An alert only needs OK, so cancel is hidden.
                clsDialog.hideCancleBtn();
                clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                        // The page's script stays blocked until confirm() runs, so this call must
                        // follow every close.
                        result.confirm();
                    }
                });
                clsDialog.showDialog();
                // Returning true tells the WebView that the app will finish result itself, so the
                // default browser dialog is not shown.
                return true;
            }

            // 자바스크립트 confirm을 앱 다이얼로그로 표시
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                clsDialog.setTitle(getString(R.string.app_name));
                clsDialog.setBody(message);
                // Each confirm replaces both listeners, so each button resolves only this call's
                // result, as false through cancel() or true through confirm().
                clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                        result.cancel();
                    }
                });
                clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clsDialog.closeDialog();
                        result.confirm();
                    }
                });
                clsDialog.showDialog();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            
		});
	}
    
	/**
	 * Calls a public no-argument WebView method by name using reflection, and does nothing while
	 * mainWb is null. Any reflection failure is printed and otherwise ignored, so a missing method
	 * never stops onPause or onResume.
	 */
	private void callHiddenWebViewMethod(String name){
	    if (mainWb != null){
	        try {   
	            Method method = WebView.class.getMethod(name);
	            method.invoke(mainWb);
	        } 
	        catch (NoSuchMethodException e) { e.printStackTrace(); }  
	        catch(IllegalArgumentException e) { e.printStackTrace(); }  
	        catch (IllegalAccessException e) { e.printStackTrace(); }  
	        catch (InvocationTargetException e){ e.printStackTrace(); }      
	    }    
	}

	@Override  
	public void onStart() {   
		super.onStart();
		// CookieSyncManager.getInstance() throws IllegalStateException unless createInstance has
		// run, so this must come before the syncing in onResume and WbClient.
		CookieSyncManager.createInstance(getActivity());
	}

	@Override  
	public void onPause() {   
	    super.onPause();   
	    // Stops the periodic cookie flush and pauses the page while the fragment is not visible;
	    // onResume restarts both.
	    CookieSyncManager.getInstance().stopSync();   
	    callHiddenWebViewMethod("onPause");    
	    Log.e("tag","onPause");    
	}

	@Override  
	public void onResume() {
	    super.onResume();      
	    CookieSyncManager.getInstance().startSync();   
	    callHiddenWebViewMethod("onResume");
	    Log.e("tag","onstop");    
	}

	/**
	 * Every override here calls getActivity() or the fragment's helpers, so it assumes the
	 * fragment is still attached.
	 */
	public class WbClient extends WebViewClient {
		
		// ERROR가 발생한 경우
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, 0, description, "");
	        String strErrCode = "";
	        // Turns the WebViewClient error constant into its name for the log; any other code
	        // leaves the string empty and logs as "Error : ".
	        switch(errorCode)  
	        {  
	        	case WebViewClient.ERROR_AUTHENTICATION:  
	        		strErrCode = "ERROR_AUTHENTICATION";  
	            break;
	        	case WebViewClient.ERROR_BAD_URL:  
	        		strErrCode = "ERROR_BAD_URL";
	            break;
	        	case WebViewClient.ERROR_CONNECT:  
	        		strErrCode = "ERROR_CONNECT";  
	            break;
	        	case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:  
	        		strErrCode = "ERROR_FAILED_SSL_HANDSHAKE";  
	            break;
	        	case WebViewClient.ERROR_FILE:  
	        		strErrCode = "ERROR_FILE";  
	            break;
	        	case WebViewClient.ERROR_FILE_NOT_FOUND:  
	        		strErrCode = "ERROR_FILE_NOT_FOUND";  
	            break;
	        	case WebViewClient.ERROR_HOST_LOOKUP:  
	        		strErrCode = "ERROR_HOST_LOOKUP";
	                break;
	        	case WebViewClient.ERROR_IO:  
	        		strErrCode = "ERROR_IO";  
	            break;
	        	case WebViewClient.ERROR_PROXY_AUTHENTICATION:  
	        		strErrCode = "ERROR_PROXY_AUTHENTICATION";  
	            break;
	        	case WebViewClient.ERROR_REDIRECT_LOOP:  
	        		strErrCode = "ERROR_REDIRECT_LOOP";  
	            break;
	        	case WebViewClient.ERROR_TIMEOUT:  
	        		strErrCode = "ERROR_TIMEOUT";  
	            break;
	        	case WebViewClient.ERROR_TOO_MANY_REQUESTS:  
	        		strErrCode = "ERROR_TOO_MANY_REQUESTS";  
	            break;
	        	case WebViewClient.ERROR_UNKNOWN:  
	        		strErrCode = "ERROR_UNKNOWN";  
	            break;
	        	case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:  
	        		strErrCode = "ERROR_UNSUPPORTED_AUTH_SCHEME";  
	            break;
	        	case WebViewClient.ERROR_UNSUPPORTED_SCHEME:  
	        		strErrCode = "ERROR_UNSUPPORTED_SCHEME";  
	            break;
	        
	        	default:
		        
			}

	        clsCommon.cmLog("e", "Error : " + strErrCode);
		}

		// ERROR SSL 발생
		@Override
	    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
	    	clsCommon.cmLog("e", "SSL Error : " + error.getPrimaryError());
	    	// Defers to the default handling, which cancels the load, so a page with a certificate
	    	// error is not shown; only the primary error code is logged.
	    	super.onReceivedSslError(view, handler, error);
	    }
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            // Writes cookies set by the finished page to storage without waiting for the periodic
            // sync.
            CookieSyncManager.getInstance().sync(); 
		}
			
		/**
		 * Returns true for every URL, so the WebView never navigates by itself; each branch either
		 * calls loadUrl itself or hands the URL on. The isPlus and non-plus paths share most steps
		 * and differ in how they handle alarm, login and logout links.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 메일, 전화번호, 모바일 링크를 직접 처리하기 위해 연결
			clsCommon.cmLog("d", url);
			if(((FragActMain)getActivity()).isPlus) {
				if (url.startsWith("http://")||url.startsWith("https://") ) {
					// For URLs that pass checkPrivateDomain and are not login or logout links,
					// adds from_app and the device id, choosing the separator by whether a query
					// exists. For example, /a?x=1 becomes /a?x=1&from_app=android&device_id=ID,
					// and /a becomes /a?from_app=android&device_id=ID.
					if(clsCommon.checkPrivateDomain(url)) {
						if(!(url.contains("logout"))  && !(url.contains("login"))){
							if(url.contains("?")){
								url = url + "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
							}else{
								url = url + "?from_app=android&device_id="  + ((FragActMain) getActivity()).clsSetting.getGcmId();
							}

						}
					}

					clsCommon.cmLog("d", url);

					// This test runs before any domain check, so any http(s) URL containing
					// "alarm", even one failing checkPrivateDomain, loads FragThird's alarm page
					// and switches the pager to page 2; the URL itself is not loaded.
					if(url.contains("alarm")){
						FragThird.mainWb.loadUrl(FragThird.alarmDomain);
						((FragActMain)getActivity()).changeViewPager(2);
					}else{
						// Logout first resets member state and clears web data. Both start pages
						// are then reloaded before the target loads, and when the target contains
						// allarticle, view.loadUrl replaces the reload just started on this same
						// view.
						if(clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login"))){

							if(url.contains("logout")){
								((FragActMain) getActivity()).changeMemberInit();
								clsCommon.clearWebData();
							}

							FragSecond.mainWb.loadUrl(FragSecond.allAticle);
							FragThird.mainWb.loadUrl(FragThird.alarmDomain);

							if(url.contains("allarticle")){
								clsCommon.cmLog("d", url);
								view.loadUrl(url);
							}else{
								clsCommon.cmLog("d", url);
								((FragActMain)getActivity()).changeViewPager(0);
								// Other pages are loaded into FragFirst's view, and the pager
								// switches to page 0 to show it.
								FragFirst.mainWb.loadUrl(url);
							}
						}else{
							// 자사 도메인이 아닐경우 새창으로 띄우기
							if(!clsCommon.checkPrivateDomain(url)){
								// Runs only for URLs failing checkPrivateDomain; they all start
								// with http here, so the newwin: replacement changes nothing.
								clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
							//본인인증일 경우
							}else if(url.contains("mobile-ok")){
								if(url.contains("allarticle")){
									clsCommon.cmLog("d", url);
									view.loadUrl(url);
								}else{
									clsCommon.cmLog("d", url);
									((FragActMain)getActivity()).changeViewPager(0);
									FragFirst.mainWb.loadUrl(url);
								}
							//KCP 결제 방식 구분
							}else if(url.contains("order_pay_kcp")){
								// Card, phone and virtual are tested before real, so a URL
								// containing both "card" and "real" opens PayCardActivity. A URL
								// with none of the four words opens nothing. The order_url extra
								// already carries the appended from_app and device_id.
								if(url.contains("card") || url.contains("phone") || url.contains("virtual")) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), PayCardActivity.class);
									intent.putExtra("order_url", url);
									startActivityForResult(intent, 1);
								}else if(url.contains("real")) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), PayAcntActivity.class);
									intent.putExtra("order_url", url);
									startActivityForResult(intent, 1);
								}
							// 나머지 자사 도메인 일경우 메인 쪽 도메인으로 불러오기
							}else if(url.contains("allarticle")){
								clsCommon.cmLog("d", url);
								view.loadUrl(url);
							}else{
								clsCommon.cmLog("d", url);
								((FragActMain)getActivity()).changeViewPager(0);
								FragFirst.mainWb.loadUrl(url);
							}
						}
					}
				} else if (url.startsWith("photo://")){
					clsCommon.showSelCameraAlbumDialog(getActivity(), "post");
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					// This browsable VIEW intent is used only by the final else branch; the scheme
					// branches build their own intents.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity()
							.getPackageName());
					// The sms:, tel: and mailto: links go to other apps; when no app can handle
					// one, ActivityNotFoundException is swallowed and the tap does nothing.
					if (url.startsWith("sms:")) {
						Intent sintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						try { startActivity(sintent); } catch (ActivityNotFoundException e) { }
					} else if (url.startsWith("tel:")) {
						Intent sintent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						try { startActivity(sintent); } catch (ActivityNotFoundException e) { }
					} else if (url.startsWith("mailto:")) {
						Intent sintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
						try { startActivity(sintent); } catch (ActivityNotFoundException e) { }
					} else if( url.startsWith("newwin:")) {
						// A newwin:X link becomes http:X and opens in a separate web view.
						clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
					} else if (url.startsWith("intent:")) {
						clsCommon.cmLog("d", "INTENT START");
						try {
							// Only the parsed intent's data URI is opened, with a plain VIEW
							// intent. If no app handles it, the store page for the intent's
							// package is opened instead. A parse error, a null data string or a
							// failed store launch all end in the outer catch and are only logged.
							Intent intent2 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							Uri uri = Uri.parse(intent2.getDataString());
							try {
								Intent sintent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(sintent);
							} catch (ActivityNotFoundException e) {
								Intent sintent = new Intent(Intent.ACTION_VIEW);
								sintent.setData(Uri.parse("market://details?id="+intent2.getPackage()));
								startActivity(sintent);
							}
						} catch (Exception e) {
							clsCommon.cmLog("d", "INTENT ERROR : " + e.getMessage());
							e.printStackTrace();
						}
					} else {
						try {
							// 다른페이지 이동
							startActivity( intent );
						} catch( ActivityNotFoundException e ){

						}
					}
				}
			}
			else {
			// Non-plus path: the same parameters are appended, but a login or logout link loads
			// only its target and does not reload the start pages.
			if (url.startsWith("http://")||url.startsWith("https://") ) {
				if(clsCommon.checkPrivateDomain(url)) {
					if(!(url.contains("logout"))  && !(url.contains("login"))){
						if(url.contains("?")){
							url = url + "&from_app=android&device_id=" + ((FragActMain) getActivity()).clsSetting.getGcmId();
						}else{
							url = url + "?from_app=android&device_id="  + ((FragActMain) getActivity()).clsSetting.getGcmId();
						}

					}
				}

            	clsCommon.cmLog("d", url);
				if(clsCommon.checkPrivateDomain(url) && (url.contains("logout") || url.contains("login"))){

					if(url.contains("logout")){
						((FragActMain) getActivity()).changeMemberInit();
						clsCommon.clearWebData();
					}

					if (url.contains("allarticle")) {
						clsCommon.cmLog("d", url);
						view.loadUrl(url);
					} else {
						clsCommon.cmLog("d", url);
						((FragActMain) getActivity()).changeViewPager(0);
						FragFirst.mainWb.loadUrl(url);
					}
				}else{

					if(url.contains("alarm")){
						// An alarm link here just resets the icon badge to 0 and then goes through
						// the normal routing below.
						clsCommon.updateIconBadge(getActivity(), 0);
					}
					//자사 도메인 아닐 경우 새창 띄우기
					if(!clsCommon.checkPrivateDomain(url)){
						clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));

						//본인인증 일 경우
					}else if(url.contains("mobile-ok")){
						if(url.contains("allarticle")){
							clsCommon.cmLog("d", url);
							view.loadUrl(url);
						}else{
							clsCommon.cmLog("d", url);
							((FragActMain)getActivity()).changeViewPager(0);
							FragFirst.mainWb.loadUrl(url);
						}
						//KCP 결제 방식 구분
					}else if(url.contains("order_pay_kcp")){
						if(url.contains("card") || url.contains("phone") || url.contains("virtual")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), PayCardActivity.class);
							intent.putExtra("order_url", url);
							startActivityForResult(intent, 1);
						}else if(url.contains("real")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), PayAcntActivity.class);
							intent.putExtra("order_url", url);
							startActivityForResult(intent, 1);
						}
						//나머지 자사 도메인 경우 메인쪽 도메인으로 불러오기
					}else if(url.contains("allarticle")){
						clsCommon.cmLog("d", url);
						view.loadUrl(url);
					}else{
						clsCommon.cmLog("d", url);
						((FragActMain)getActivity()).changeViewPager(0);
						FragFirst.mainWb.loadUrl(url);
					}
				}
            } else if (url.startsWith("photo://")){
				clsCommon.showSelCameraAlbumDialog(getActivity(), "post");
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity()
						.getPackageName());
				if (url.startsWith("sms:")) {
					Intent sintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try { startActivity(sintent); } catch (ActivityNotFoundException e) { }
				} else if (url.startsWith("tel:")) {
					Intent sintent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));   
					try { startActivity(sintent); } catch (ActivityNotFoundException e) { }
				} else if (url.startsWith("mailto:")) {
					Intent sintent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try { startActivity(sintent); } catch (ActivityNotFoundException e) { }
				} else if( url.startsWith("newwin:")) {
					clsCommon.showNewWebView(getActivity(), url.replace("newwin:", "http:"));
				} else if (url.startsWith("intent:")) {
					clsCommon.cmLog("d", "INTENT START");
					try {
						Intent intent2 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						Uri uri = Uri.parse(intent2.getDataString());
						try {
							Intent sintent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(sintent);
						} catch(ActivityNotFoundException e) {
							Intent sintent = new Intent(Intent.ACTION_VIEW);
							sintent.setData(Uri.parse("market://details?id="+intent2.getPackage()));
							startActivity(sintent);
						}
					} catch (Exception e) {
						clsCommon.cmLog("d", "INTENT ERROR : " + e.getMessage());
						e.printStackTrace();
					}
				} else {
					try {
						// 다른페이지 이동
						startActivity( intent );
					} catch( ActivityNotFoundException e ) { 	

					}				
				}
				
			}
			}
			// The URL counts as handled even when no branch opened anything.
			return true;
		}
	}
}
