/*
 * Shows the page whose address arrives in the launching Intent's "url" extra inside a full-screen
 * WebView with a title bar, a progress bar and a close image, and tears the view down when closed.
 * onCreate builds the helpers and calls initWeb, which configures the WebView, installs WbClient
 * for navigation and an anonymous chrome client for popups, JavaScript dialogs, progress, title
 * and file picking, then loads the address. File picking spans two calls: the chrome client stores
 * a pending callback in mFilePathCallback or mUploadMessage and starts a chooser, and
 * onActivityResult later hands over the picked Uri and clears the field. Popup windows live as
 * child views of the main WebView, and onKeyDown removes them on Back before it steps back in
 * history or closes the screen.
 */
package com.dalrovan.cocoam_v1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NewWebView extends FragmentActivity {
	/****
	 * Widget
	 ****/
	private Context newWebviewCon = null;
	/**
	 * Once onCreate runs, this field and newWebviewCon both hold this same activity; the
	 * activity-typed one is what WbChromeClient's constructor receives.
	 */
	private FragmentActivity newWebviewAct = null;
	/**
	 * hideNewWebView destroys this view and sets the field to null, which is why
	 * callHiddenWebViewMethod checks it before use.
	 */
	private WebView newWebview = null;
	private ProgressBar newWebviewProgress = null;
	private TextView newWebviewTitle = null;
	private ImageView newWebviewImage = null;

	/****
	 * Utils
	 ****/
	public ClsDialog clsDialog = null;
	/**
	 * Its checkPrivateDomain result decides whether a page's origin is granted geolocation.
	 */
	public ClsCommon clsDn = null;

	/****
	 * Permissions Variable
	 ****/
	String[] perms = { "android.permission.WRITE_EXTERNAL_STORAGE" };
	int permsRequestCode = 200;

	/****
	 * file 업로드 관련 변수
	 * ****/
	 private final static int INPUT_FILE_REQUEST_CODE = 1;
	 /**
	  * Pending multi-Uri callback from onShowFileChooser; it must get exactly one value, after
	  * which onActivityResult sets it back to null.
	  */
	 private ValueCallback<Uri[]> mFilePathCallback;
	 /**
	  * Pending single-Uri callback from the openFileChooser overloads, used on platforms older
	  * than Lollipop.
	  */
	 private ValueCallback<Uri> mUploadMessage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 레이아웃 정의
		setContentView(R.layout.new_web_view);

		// 변수 초기화
		newWebviewCon = this;
		// These helpers must exist before initWeb, because the chrome client callbacks use
		// clsDialog and clsDn.
		newWebviewAct = this;
		clsDialog = new ClsDialog(newWebviewCon);
		clsDn = new ClsCommon(newWebviewCon);

		// Intent 받은 URL
		String url = this.getIntent().getStringExtra("url");

		// 웹뷰의 각종 설정값들을 정의한다.
		initWeb(url);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/********************************************************************
	 * 웹뷰의 각종 설정값들을 초기화 한다.
	 ********************************************************************/
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
	private void initWeb(String url) {
		// Works only after setContentView in onCreate has inflated the layout that holds these
		// ids.
		newWebview = (WebView) findViewById(R.id.new_webview);
		newWebviewProgress = (ProgressBar) findViewById(R.id.new_webview_progress);
		newWebviewTitle = (TextView) findViewById(R.id.new_webview_title);
		newWebviewImage = (ImageView) findViewById(R.id.new_webview_close);

		// A LightingColorFilter multiplies each RGB channel by the first colour and adds the
		// second; with black for both, every channel ends at 0, so the background turns black
		// while its alpha is kept.
		newWebviewImage.getBackground().setColorFilter(new LightingColorFilter(Color.parseColor("#000000"), Color.parseColor("#000000")));
		newWebviewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideNewWebView();
			}
		});

		// 웹뷰에 android라는 이름으로 자바스크립트에서 안드로이드 함수를 컨트롤 할수 있게 접근권한 정의.
		// 자바스크립트 인터페이스 설정 ClsJavascript.java에 정의
		newWebview.addJavascriptInterface(new ClsJavascript(newWebviewCon), "android");
		newWebview.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용 가능하도록 설정
		newWebview.getSettings().setGeolocationEnabled(true); // 위치정보를 사용할 수 있는 WebView 설정
		newWebview.getSettings().setLoadsImagesAutomatically(true);
		newWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		newWebview.getSettings().setSupportZoom(true);
		newWebview.getSettings().setBuiltInZoomControls(true);
		newWebview.getSettings().setDisplayZoomControls(false);
		// With JavaScript also allowed to open windows, window.open and target=_blank links reach
		// onCreateWindow below instead of replacing the current page.
		newWebview.getSettings().setSupportMultipleWindows(true);
		newWebview.getSettings().setSaveFormData(false);
		newWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		newWebview.setHorizontalScrollBarEnabled(false);
		newWebview.setVerticalScrollBarEnabled(true);
		newWebview.setVerticalScrollbarOverlay(true);
		newWebview.getSettings().setDomStorageEnabled(true);
		newWebview.setWebViewClient(new WbClient());
		newWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Cache and history are cleared before the first load, so canGoBack only reflects pages
		// visited in this screen.
		newWebview.clearCache(true);
		newWebview.clearHistory();

		// 현재 표시된 내용을 지운다.
		newWebview.clearView();
		CookieManager cookieManager = CookieManager.getInstance();

		// 5.0 이상인경우
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Never allow mixed content
			newWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			// setAcceptThirdPartyCookies and setMixedContentMode exist only from API 21, hence the
			// version check around them.
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(newWebview, true);
		}

		// 웹 뷰의 유저에이전트를 맨뒤에 추가한다.
		String userAgent = newWebview.getSettings().getUserAgentString();
		// The marker is appended with no separator, so a string ending in "Safari/537.36" becomes
		// "Safari/537.36COCOAM_ANDROID_APP"; pages see it in the User-Agent header and
		// navigator.userAgent.
		userAgent = userAgent + "COCOAM_ANDROID_APP";
		newWebview.getSettings().setUserAgentString(userAgent);
		newWebview.setWebChromeClient(new WbChromeClient(newWebviewAct) {
			@Override
			public boolean onCreateWindow(WebView v, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// The popup gets its own WebView, added as a child of the view that asked for the
				// window, with only JavaScript and zoom switched on.
				WebView newWeb = new WebView(NewWebView.this);
				newWeb.getSettings().setJavaScriptEnabled(true);
				newWeb.getSettings().setSupportZoom(true);
				newWeb.getSettings().setBuiltInZoomControls(true);
				v.addView(newWeb);

				// addView has already given the child default layout params, so getLayoutParams is
				// not null here.
				ViewGroup.LayoutParams params = newWeb.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				newWeb.setLayoutParams(params);

				newWebview.setScrollY(0);

				// Handing the new view back through the transport and sending the message
				// completes the page's window request; returning true reports that a window was
				// created.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWeb);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				onHideCustomView();
			}

			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Passing false as the last argument means the decision is not remembered, so
				// every prompt asks checkPrivateDomain again.
				callback.invoke(origin, clsDn.checkPrivateDomain(origin), false);
			}

			// file upload 용
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// These overloads carry no @Override and are matched by signature; the
				// three-argument and two-argument forms ignore acceptType and capture and end
				// here.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), INPUT_FILE_REQUEST_CODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// An earlier request still waiting is answered with null first, because WebView
				// expects every file-chooser callback to receive one value.
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
				mFilePathCallback = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("*/*");

				// Wrapping the picker in ACTION_CHOOSER shows the app list with the given title.
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "작업 목록");

				startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
				// Returning true tells WebView this code now owns filePathCallback and will answer
				// it in onActivityResult.
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Returning true blocks the page's alert() until result.confirm() runs from the
				// dialog's confirm button.
				clsDialog.setTitle(getString(R.string.app_name));
				clsDialog.setBody(message);
				clsDialog.hideCancleBtn();
				clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clsDialog.closeDialog();
						result.confirm();
					}
				});
				clsDialog.showDialog();
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// The cancel button makes the page's confirm() return false, the confirm button
				// makes it return true.
				clsDialog.setTitle(getString(R.string.app_name));
				clsDialog.setBody(message);
				clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clsDialog.closeDialog();
						result.cancel();
					}
				});
				clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						clsDialog.closeDialog();
						result.confirm();
					}
				});

				clsDialog.showDialog();
				return true;
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 99 and 100 both count as finished: the bar is hidden and reset to 0 so the next
				// load starts empty; a value such as 42 shows the bar at 42.
				if (newProgress >= 99) {
					newWebviewProgress.setProgress(0);
					newWebviewProgress.setVisibility(View.GONE);
				} else {
					newWebviewProgress.setVisibility(View.VISIBLE);
					newWebviewProgress.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				newWebviewTitle.setText(title);
			}

		});

		newWebview.loadUrl(url);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		// On success the SDK level selects the callback, matching which chooser API the platform
		// calls: onShowFileChooser from Lollipop up, openFileChooser below.
		if (resultCode == RESULT_OK) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (mFilePathCallback == null) {
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
				// Only one item is taken, from the result's data string; a picked content Uri
				// becomes a one-element array, and no data passes null, which the page treats as
				// nothing chosen.
				String dataString = intent == null ? null : intent.getDataString();
				Uri[] results = null;
				if (dataString != null) {
					results = new Uri[] { Uri.parse(dataString) };
				}
				mFilePathCallback.onReceiveValue(results);
				mFilePathCallback = null;

			} else {
				if (mUploadMessage == null) {
					super.onActivityResult(requestCode, resultCode, intent);
					return;
				}
				Uri result = intent == null ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else {
			// On cancel or failure both pending callbacks are answered and cleared, so the next
			// file input can open a new chooser.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			}

			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mFilePathCallback = null;
			mUploadMessage = null;
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * WebView 숨김 처리
	 */
	public void hideNewWebView() {
		// The page is blanked and stopped before the clients are detached and the view destroyed;
		// finish then closes the screen.
		newWebview.loadUrl("about:blank");
		newWebview.stopLoading();
		newWebview.setWebChromeClient(null);
		newWebview.setWebViewClient(null);
		newWebview.destroy();
		newWebview = null;

		finish();
	}

	/**
	 * 화면애니메이션
	 */
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow finish to apply: the screen underneath holds still
		// while this one slides out to the bottom.
		overridePendingTransition(R.anim.anim_hold, R.anim.anim_slide_out_bottom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns true, so the system does not also run its own Back handling; other
		// keys go to super.
		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {

				// 팝업창이 띄워져 있는 경우
				if (newWebview.getChildCount() == 1) {
					WebView mWeb = (WebView) newWebview.getChildAt(0);
					mWeb.destroy();
					newWebview.removeView(newWebview.getChildAt(0));
				}
				// 그냥 메인 화면인 경우
				else {
					// With no popup, Back walks the page history first and closes the screen only
					// when there is nothing left to go back to.
					if (newWebview.canGoBack()) {
						newWebview.goBack();
					} else {
						// WebView 숨김 처리
						hideNewWebView();
					}
				}
			}
				break;
			default: {
				ret = super.onKeyDown(keyCode, event);
			}
				break;
		}

		return ret;
	}

	private void callHiddenWebViewMethod(String name) {
		// After hideNewWebView the field is null and the call is skipped.
		if ( newWebview != null ) {

			try {
				// Looks up a public no-argument WebView method by name and runs it on newWebview;
				// any reflection failure is printed and ignored, so the activity lifecycle
				// continues.
				Method method = WebView.class.getMethod(name);
				method.invoke(newWebview);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 엑티비티 정지
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Forwards the activity pause to the WebView's own onPause.
		callHiddenWebViewMethod("onPause");
		Log.e("tag", "onPause");
	}

	/*
	 * 엑티비티 재시작
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the activity resume to the WebView's own onResume.
		callHiddenWebViewMethod("onResume");
		Log.e("tag", "onstop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Navigation callbacks for the main WebView: load errors, certificate errors and which app
	 * handles a link.
	 */
	public class WbClient extends WebViewClient {

		/**
		 * Webview 오류 수신 (별도 처리 없음)
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, 0, description, "");
			// Every case, listed or default, breaks with no action, so no error code gets special
			// handling here.
			switch (errorCode) {
				case WebViewClient.ERROR_TIMEOUT:
				case WebViewClient.ERROR_HOST_LOOKUP:
				case WebViewClient.ERROR_CONNECT:
				case WebViewClient.ERROR_FILE_NOT_FOUND:
				case WebViewClient.ERROR_UNKNOWN:
				case WebViewClient.ERROR_BAD_URL:

					break;

				default:
					break;
			}
		}

		/**
		 * SSL 오류 시 사용자에게 알리고 연결을 취소한다.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			String sslErrMsg = null;
			// The four certificate-trust errors share one message; any other primary error gets
			// the general one.
			switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
				case SslError.SSL_EXPIRED :
				case SslError.SSL_IDMISMATCH :
				case SslError.SSL_NOTYETVALID :
					sslErrMsg = "이 사이트의 보안 인증서는 신뢰할 수 없습니다.";
					break;

				default :
					sslErrMsg = "보인 인증서에 오류가 있습니다.";
					break;
			}

			clsDialog.setTitle(getString(R.string.app_name));
			clsDialog.setBody(sslErrMsg);
			clsDialog.btnCancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clsDialog.closeDialog();
					handler.cancel();
				}
			});
			// Either button closes the dialog and cancels the request, so a page with a
			// certificate error does not load.
			clsDialog.btnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clsDialog.closeDialog();
					handler.cancel();
				}
			});

			clsDialog.showDialog();

		}

		/**
		 * 웹로딩이 완료되었을때
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		/**
		 * Standard Url Load
		 */

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// 1. http/https 가 아닌경우 처리

			if (!url.startsWith("http://") && !url.startsWith("https://")) {

				// This fallback intent, tagged with this app's package name, is used only for
				// schemes not matched below.
				Intent notHttpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				notHttpIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				notHttpIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

				/**
				 * SMS Scheme
				 */
				if (url.startsWith("sms:")) {
					// Any ActivityNotFoundException on these scheme intents is swallowed, so the
					// link simply does nothing when no app can take it.
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try { startActivity(smsIntent); } catch (ActivityNotFoundException e) { }
					/**
					 * Call Scheme
					 */
				} else if (url.startsWith("tel:")) {
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					try { startActivity(callIntent); } catch (ActivityNotFoundException e) { }
					/**
					 * Mail Scheme
					 */
				} else if (url.startsWith("mailto:")) {
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try { startActivity(mailIntent); } catch (ActivityNotFoundException e) { }
				}else if (url.startsWith("intent:")) {

					try { // intent:// 분석

						// Only the parsed intent's data is reused, in a new ACTION_VIEW intent;
						// any failure here, such as malformed intent syntax, is printed and
						// dropped.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						Uri uri = Uri.parse(intent.getDataString());
						try {

							Intent intenta = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intenta);

						} catch (ActivityNotFoundException e) {

							// 해당하는 앱이 없으면 마켓으로.

							Intent intenta = new Intent(Intent.ACTION_VIEW);

							// With no app for the data, the store page is opened for the package
							// named in the intent; if that also fails, the outer catch takes it.
							intenta.setData(Uri.parse("market://details?id=" + intent.getPackage()));

							startActivity(intenta);

						}

					} catch (Exception e1) {

						e1.printStackTrace();

					}
				}else {
					try {
						startActivity(notHttpIntent);
					} catch (ActivityNotFoundException e) {

					}
				}
			} else {
				// http and https links load in this same view, and the method returns true for
				// every link since each case is handled here.
				view.loadUrl(url);
			}
			return true;
		}

	}
}
