/*
 * Hosts the Unity player full screen and gives the Unity side public methods, called by name, for
 * device work: picking or shooting a profile image and cropping it, opening SMS, email or the
 * dialer, showing pages in an overlay WebView or an outside app, reading contacts, and reporting
 * network, OS and FCM data. Results go back through UnityPlayer.UnitySendMessage, mostly to the
 * game object named in unityGameObjectName. Images flow from GetPictureUri or doTakePhotoAction
 * through onActivityResult to doCrop and back, sharing callUserID and mImageCaptureUri. The
 * overlay WebView is built, loaded, shown and torn down by runnables queued on the UI thread,
 * sharing mWebView, layout and layoutf.
 */
package com.NorriRen.Admin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.oblanex.Domino.resources.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Owns the UnityPlayer for its whole life: it is created in onCreate, paused and resumed with the
 * activity, and quit in onDestroy after every receiver and listener is unregistered.
 */
public class CustomUnityPlayerActivity extends Activity
{
/*Fields*/
	
	//Unity의 기본 변수들.
	private UnityPlayer mUnityPlayer;
	
	/**
	 * Holds the Unity view only until onCreate replaces it with the window's decor view, so every
	 * later setSystemUiVisibility call acts on the window as a whole.
	 */
	private View playerView;
	/**
	 * Target of most callbacks to Unity; SetFCMToken and onRequestPermissionsResult send to the
	 * same literal name directly, so changing this field alone does not move those messages.
	 */
	private String unityGameObjectName = "PF_PLUGINMANAGER"; //유니티에서 선언된 게임 오브젝트의 이름.
	/**
	 * Bit mask built once in onCreate and applied again on focus regain, onAppChange and
	 * ReSizeScreen, because the hide flags on the decor view do not stay set on their own.
	 */
	private int uiOption; //유니티 플레이어의 옵션 변수.
	private TextView resultText;
	
	/*net info*/
	private String serviceConnectName = "x";
    /**
     * Wi-Fi signal as a level from 0 to 4, written by myWifiRssiChangeReceiver and read by
     * GetServiceInfo.
     */
    private int serviceConnectRSSI = 0;
    /**
     * GSM signal strength written by phoneStateListner; it reads 1 until the first signal callback
     * arrives.
     */
    private int serviceConnectGSM = 1;
    /**
     * Raw "level" extra from the battery broadcast, with no scaling to a percentage.
     */
    private int serviceBatteryLevel = 0;
    private TelephonyManager TM;
    private Telephony TP;
    /**
     * Set to true by SetServiceNetworkInfo only when the active mobile network has an EVDO rev 0
     * or rev A subtype.
     */
    private boolean bCDMA_EVDO = false;
    /**
     * Gains one "saveToFile\n" line for each failed saveToFile call and is never cleared.
     */
    private String strErr = "";

    /* Webview*/
    private WebView mWebView = null;
    /**
     * Exit and logo buttons live in the bar above the WebView; Web_Init creates them and
     * Web_Destroy sets them to null.
     */
    private ImageButton mWebExit = null;
    private ImageButton mWebLogo = null;
    /**
     * Static, so the vertical container and its bar outlive any single activity instance; Web_Init
     * creates them when layout is null and Web_Destroy sets both back to null.
     */
    private static LinearLayout layout = null;
    private static FrameLayout layoutf = null;
    /**
     * Spinner shown while a page loads; it is created in onPageStarted and dismissed and set to
     * null on finish, on error or on the exit button, so no more than one exists at a time.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Equals 0, the default value of Message.what, so a Message whose what is never set, as in
     * callTest, is routed to the toast.
     */
    static final int TOAST_TEST = 0;
    
    /*Intent 파라미터*/
    static final int WEB_ID = 112;
    
    /**
     * Request codes that onActivityResult uses to tell the camera, the gallery picker and the two
     * crop flows apart.
     */
    private static final int PICK_FROM_CAMERA = 120;
    private static final int PICK_FROM_FILE = 121;
    private static final int CROP_FROM_CAMERA = 122;
    private static final int CROP_FROM_CAMERA_PREVIOUS = 123;
    
    /**
     * Base file name for images, so a user ID of "42" gives "42.png" under the ongame folder; it
     * must be set before createImageFile runs.
     */
    private String callUserID;
    /**
     * Reused at each step of the image flow: it first holds the camera or copied picker image, and
     * doCrop then replaces it with the crop output URI.
     */
    private Uri mImageCaptureUri;//Camera에서 불러오기 위한 Uri
    private Uri mImageRealUri;
    
    /**
     * Set by createImageFile to the absolute path of the new image with a "file:" prefix.
     */
    private String mCurrentPhotoPath;

/*Methods*/
	//Class가 초기화 될 때 최초로 호출
    @Override protected void onCreate (Bundle savedInstanceState)
	{
		// The theme and the no-title feature are requested before setContentView below, since
		// Android only accepts window features before content is added.
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//유니티 기본 설정.
		mUnityPlayer = new UnityPlayer(this);
		// Reads the Unity build setting "hide_status_bar", which defaults to true when it is
		// absent, to choose a fullscreen window.
		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
			getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
								   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts rendering with the "gles_mode" setting, which defaults to 1.
        mUnityPlayer.init ( mUnityPlayer.getSettings ().getInt("gles_mode", 1), false);
        
        // Unity's render view becomes the whole content view; the WebView overlay is later stacked
        // on top of it with addContentView.
        playerView = mUnityPlayer.getView(); //플레이어 화면을 가져온다.
		setContentView(playerView);
        playerView.requestFocus();
         
        // From here on playerView is the decor view, and the Unity view is reachable only through
        // mUnityPlayer.
        playerView = getWindow().getDecorView();
		    // Starts from the flags the decor view already has so that the OR steps below add to
		    // them instead of replacing them.
		    uiOption = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //SDK 14(ice cream sandwich)부터 완전 최대화
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
          }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //상단 상태 바를 숨겨 준다.
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
          }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //항상 사이드 바와 상단바를 숨겨 준다.
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
          }
          // The layout flags and HIDE_NAVIGATION are set outside any version check, so they are
          // part of the mask on every API level.
          uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
          uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
          uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
          playerView.setSystemUiVisibility(uiOption);

        //BroadcastReceiver : 연결된 네트워크의 정보를 받을 수 있다.
        registerReceiver(myConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each registerReceiver here has a matching unregisterReceiver in onDestroy; adding a
        // receiver means adding both calls.
        registerReceiver(myBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // RSSI broadcasts feed serviceConnectRSSI, which GetServiceInfo reports.
        registerReceiver(myWifiRssiChangeReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));

        // Signal strength callbacks from this listener keep serviceConnectGSM current until
        // onDestroy stops them with LISTEN_NONE.
        TM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        TM.listen(phoneStateListner, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        Log.d("OnCreate Log", "getPackageName() : " + getPackageName());
        
    }

	 /**
	  * Handles the answers to the 301 (camera) and 302 (storage) requests made by GetPictureUri
	  * and doTakePhotoAction; only a denial is reported, and a grant does not restart the picker
	  * or camera, so Unity has to call again.
	  */
	 @TargetApi(Build.VERSION_CODES.M) 
	 @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		        switch (requestCode) {
		            case 301: {
		                // Walks permissions and grantResults together by index, since the
		                // framework returns the two arrays in matching order and length.
		                for(int i = 0; i < permissions.length; i++){
		                    String permission = permissions[i];
		                    int grantResult = grantResults[i];
		                    // A denied camera permission sends RunError "PERMISSION" to Unity, and
		                    // other entries in the same result are ignored.
		                    if (permission.equals(Manifest.permission.CAMERA) && grantResult != PackageManager.PERMISSION_GRANTED) {
		                        //특정 Permission 거부했을 때
		                        UnityPlayer.UnitySendMessage("PF_PLUGINMANAGER", "RunError", "PERMISSION");
		                    }
		                }
		                break;
		            }
		            case 302: {
		                for(int i = 0; i < permissions.length; i++){
		                    String permission = permissions[i];
		                    int grantResult = grantResults[i];
		                    // A denied storage permission sends the same RunError "PERMISSION"
		                    // message, so Unity cannot tell which of the two was refused.
		                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResult != PackageManager.PERMISSION_GRANTED) {
		                        //특정 Permission 거부했을 때
		                        UnityPlayer.UnitySendMessage("PF_PLUGINMANAGER", "RunError", "PERMISSION");
		                    }
		                 } 
		                break;
		            }
		        }
	    
	 }
    //Class가 종료될 대 호출.
	@Override protected void onDestroy ()
	{
		// The receivers and the telephony listener are removed before quit so that no callback
		// arrives while the player is shutting down.
		super.onDestroy();
        unregisterReceiver(myConnectReceiver);
        unregisterReceiver(myBatteryReceiver);
        unregisterReceiver(myWifiRssiChangeReceiver);
        TM.listen(phoneStateListner, PhoneStateListener.LISTEN_NONE);
        // Shutting down the Unity player is the last step of teardown.
        mUnityPlayer.quit();
	}
	
	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		// Keeps Unity's pause state in step with the activity's lifecycle.
		mUnityPlayer.pause();
	}
	
	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		// Resumes Unity whenever the activity comes back to the foreground, including after the
		// camera, picker, cropper or browser returns.
		mUnityPlayer.resume();
	}
	
	// This ensures the layout will be correct.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Passes rotation and other configuration changes to Unity so it can adjust its layout.
		mUnityPlayer.configurationChanged(newConfig);
	}
	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Sets the stored hide flags again whenever the window regains focus, because a dialog, a
		// toast or another activity can bring the system bars back.
		if (hasFocus) playerView.setSystemUiVisibility(uiOption);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
    /**
     * Has the shape of a View click handler and only sets the stored system UI flags again.
     */
    public void onAppChange(View v) {
      playerView.setSystemUiVisibility(uiOption);
    }

    //웹 페이지가 열려 있을때 Back 버튼 처리
    @Override public boolean onKeyDown (int keyCode, KeyEvent event)
	{
        // The back key is taken over whenever mWebView exists, even while it is hidden, and the
        // key never reaches Unity in that state.
        if ( mWebView != null  && keyCode == KeyEvent.KEYCODE_BACK) {
            // With no history left the overlay is not closed here; Unity is asked to close it with
            // WebPageClose.
            if ( !mWebView.canGoBack() ) {
                UnityPlayer.UnitySendMessage(unityGameObjectName, "WebPageClose", "url : close");
                return true;
            }
            mWebView.goBack();
            return true;
        }

        // All other keys, and back with no WebView, go to Unity.
        return mUnityPlayer.onKeyDown (keyCode, event);
	}
	
    @Override public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		// Key-up events always go to Unity, even while the overlay is open.
		return mUnityPlayer.onKeyUp (keyCode, event);
	}
	
	/*Custom Methods*/
    //UI Thread Toast Message
    public void callTest(String message){
        // Safe to call from any thread: the message leaves what at 0 (TOAST_TEST) and carries the
        // text, so it reaches toastTest on the handler's thread.
        Message msg = new Message();
        msg.obj = message;
        handler.sendMessage(msg);
    }
    /**
     * Created during field initialization on the main thread, so the no-argument Handler is bound
     * to the main looper and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Only TOAST_TEST is handled; a message with any other what is dropped quietly.
            switch(msg.what){
                case TOAST_TEST:
                    toastTest(msg);
                    break;
            }

        }
    };
    private void toastTest(Message msg){
        // Expects msg.obj to be a String, as callTest sends it.
        String text = (String) msg.obj;
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
    
    //Unity에서 call하는 init Method
	public void initActivity(String strUnityGameObjectTag, String strUnityObjectName) {  
        // Only echoes the two arguments back to Unity as "[tag]name" through AndroidLog, which
        // lets Unity confirm the bridge works.
        String strLog = "[" + strUnityGameObjectTag + "]" + strUnityObjectName;
        UnityPlayer.UnitySendMessage(unityGameObjectName, "AndroidLog", strLog);
            
    }
    
    //android 버전별 실행 다르게 
    @TargetApi(Build.VERSION_CODES.M) public void GetPictureUri (String userID){
    	// On API 23 and above the permissions are requested at run time. The requests are
    	// asynchronous, so on the first call neither permission is granted yet and no picker
    	// opens; Unity must call again after onRequestPermissionsResult.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
    		if (this.checkSelfPermission(Manifest.permission.CAMERA)
	                == PackageManager.PERMISSION_DENIED){
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 301);
	        }
	        if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	                == PackageManager.PERMISSION_DENIED){
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 302);
	        }
	        if (this.checkSelfPermission(Manifest.permission.CAMERA)
	                == PackageManager.PERMISSION_GRANTED &&
	                this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	                        == PackageManager.PERMISSION_GRANTED){
	        	
	        	// callUserID is stored before the picker starts because the crop step names its
	        	// output file after it.
	        	callUserID = userID;
	            Intent intt = new Intent(Intent.ACTION_PICK);
	            intt.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            intt.setType("image/*");
	            // Opens a chooser for image pickers, and the result comes back to onActivityResult
	            // as PICK_FROM_FILE.
	            startActivityForResult(Intent.createChooser(intt, "Complete action using"), PICK_FROM_FILE);
	            
	        }
    	} else {
    		// Below API 23 the permissions were granted at install time, so the picker opens at
    		// once.
    		callUserID = userID;
            Intent intt = new Intent(Intent.ACTION_PICK);
            intt.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intt.setType("image/*");
            startActivityForResult(Intent.createChooser(intt, "Complete action using"), PICK_FROM_FILE);
    	}
    
	}

    /**
     * Reads the DATA column of the first row for the given URI through an activity-managed cursor
     * and returns that file path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Routes every activity result by request code: web closing, camera to crop, picker to copy
     * and then crop, and the two crop results to a path sent back to Unity.
     */
    @Override
    public void onActivityResult (int reqCode, int resultCode, Intent intt)
    {
        Log.d("onActivityResult", "Start!");
        super.onActivityResult(reqCode, resultCode, intt);
        Log.d("onActivityResult", "reqCode : " + reqCode);
        Log.d("onActivityResult", "resultCode : " + resultCode);

        String fullPathfname;
        
        // A cancelled or failed camera, picker or crop ends here with nothing sent to Unity;
        // WEB_ID is let through because the browser seldom returns RESULT_OK, and Unity still
        // needs to hear that it closed.
        if (resultCode != RESULT_OK && reqCode != WEB_ID) return; //촬영, 선택, 크롭을 취소하면 넘길 사진이 없다.
        switch (reqCode)
        {
            case WEB_ID :
                // Sent on every return from the browser, whatever resultCode was.
                UnityPlayer.UnitySendMessage(unityGameObjectName, "WebPageClose", "url : ...");
                break;
            case PICK_FROM_CAMERA: //앱에서 카메라 촬영시 넘어오는 값
            	Log.d("onActivityResult", "PICK_FROM_CAMERA!");
    			// The camera has already written to mImageCaptureUri through EXTRA_OUTPUT, so
    			// cropping starts from that URI.
    			doCrop();
            	return;
			case PICK_FROM_FILE:
				Log.d("onActivityResult", "PICK_FROM_FILE!");
				if(intt != null){
                    // The picked content is copied into a temporary file and exposed through
                    // FileProvider; when the copy fails the URI is null, cropping is skipped and
                    // Unity hears nothing.
                    mImageCaptureUri = getImagePathFromInputStreamUri(intt.getData());//path 경로
    				if (mImageCaptureUri != null) doCrop();
				}
				break;
            case CROP_FROM_CAMERA: //크롭이 된 이후의 이미지를 넘겨 받습니다.
            	Log.d("onActivityResult", "CROP_FROM_CAMERA!");
            	String workPath = Environment.getExternalStorageDirectory() + "/ongame";
                // For user "42" the reported path is "<external storage>/ongame/42.png", the same
                // file createImageFile made as the crop output in doCrop.
                fullPathfname = Environment.getExternalStorageDirectory() + "/ongame/" + callUserID + ".png";

                File wDir = new File(workPath);
                
                if(!wDir.exists()){
                   if(!wDir.mkdirs()){
                	   // If the ongame folder is missing and cannot be made, the reported path
                	   // falls back to the storage root, for example "<external storage>/42.png".
                	   fullPathfname = Environment.getExternalStorageDirectory() + "/" + callUserID + ".png";
                   }
               }
                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()){
                        f.delete();
                    }
                    
                    // Unity receives the path with the literal prefix "Crop Image :" and has to
                    // strip it.
                    UnityPlayer.UnitySendMessage(unityGameObjectName, "SetPicturePath", "Crop Image :" + fullPathfname);
                    return;
            // Result of doCropPrevious, which asked for "return-data", so the cropped image comes
            // back as a Bitmap in the "data" extra and has to be saved here.
            case CROP_FROM_CAMERA_PREVIOUS: //크롭이 된 이후의 이미지를 넘겨 받습니다.
            	Log.d("onActivityResult", "CROP_FROM_CAMERA_PREVIOUS!");
            	String workPath1 = Environment.getExternalStorageDirectory() + "/ongame";
                fullPathfname = Environment.getExternalStorageDirectory() + "/ongame/" + callUserID + ".png";

                File wDir1 = new File(workPath1);
               
                if(!wDir1.exists()){
                   if(!wDir1.mkdirs()){
                	   fullPathfname = Environment.getExternalStorageDirectory() + "/" + callUserID + ".png";
                   }
               }

                // Any old file at the target path is removed before the new PNG is written.
                File f1 = new File(fullPathfname);
                if (f1.exists()){
                    f1.delete();
                }
    
                final Bundle extras = intt.getExtras();
                if (extras != null)
                {
                	/*set	 file for writing*/
                    Bitmap photo = extras.getParcelable("data");
                    //임의의 경로에 PNG로 저장한다.
                    saveToFile(photo, fullPathfname);
    
                    //다받은 후에 temp에 담겨있는 이미지 파일을 삭제해 준다.
                    File tempFile = new File(mImageCaptureUri.getPath());
                    if (tempFile.exists()){
                        tempFile.delete();
                    }
                    UnityPlayer.UnitySendMessage(unityGameObjectName, "SetPicturePath", "Crop Image :" + fullPathfname);
                }else{
                	// When no extras came back, the intent's toString text is sent to Unity as the
                	// error detail.
                	UnityPlayer.UnitySendMessage(unityGameObjectName, "RunError", intt.toString());
                }
                break;
            default: {}
        }
    }

    /**
     * Returns null when the URI has no authority or the copy fails, since both exceptions are
     * swallowed; otherwise it returns a FileProvider URI whose authority is the package name, so a
     * provider with that authority has to be declared.
     */
    public Uri getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        Uri responseUri = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);

                // The input stream is closed in the finally block below and not by the copy
                // helper.
                File photoFile = createTemporalFileFrom(inputStream);

                responseUri = FileProvider.getUriForFile(this, getPackageName(), photoFile);

            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return responseUri;
    }

    /**
     * Copies the stream in 8 KiB chunks into a fixed temporary file and returns it; a null stream
     * gives a null file, which makes getUriForFile throw inside the caller's try.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                try {
                    // The output stream is always closed, even when a read or write fails, and the
                    // exception still reaches the caller.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetFile;
    }
    /**
     * The name is fixed, so every pick overwrites the previous copy, and doCropPrevious reads this
     * same file.
     */
    private File createTemporalFile() {
            return new File(Environment.getExternalStorageDirectory(), "tempFile.jpg");
    }
    
    
	/**
	 * Saves the bitmap as PNG at the given path. PNG is lossless, so the quality 100 has no
	 * effect. Any exception, including one from a null bitmap, is caught and only recorded in
	 * strErr.
	 */
	private void saveToFile(Bitmap bm, String fullPathfname) {
		try {
			FileOutputStream fos = new FileOutputStream(fullPathfname);
			if (fos != null)
			{
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			}
		}
		catch (Exception e)
		{
			strErr += "saveToFile\n";
		}
	}
	
    //사전 방식의 doCrop
    private void doCropPrevious()
    {
        // Older crop flow: it looks for any activity that handles the crop action, points it at
        // tempFile.jpg and asks for a 600 by 600 square returned inline; with no cropper it shows
        // a toast and sends nothing to Unity.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();

        if (size == 0){
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		}else{
        
        	mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tempFile.jpg"));
        	intent.setData(mImageCaptureUri);
        	
        	intent.putExtra("crop", true); 
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			// aspectX and aspectY of 1 keep the crop box square, to match the 600 by 600 output.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			// With return-data the cropper returns the bitmap in the result extras, which the
			// CROP_FROM_CAMERA_PREVIOUS branch reads.
			intent.putExtra("return-data", true);
			Intent i = new Intent(intent);
			ResolveInfo res = list.get(0);
			// The intent is sent explicitly to the first activity found, so no chooser is shown.
			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			startActivityForResult(i, CROP_FROM_CAMERA_PREVIOUS);
        }
    }
    
    /**
     * Crops the image at mImageCaptureUri into a 600 by 600 square PNG written to
     * ongame/<callUserID>.png, and the result arrives as CROP_FROM_CAMERA. Because both input and
     * output are content URIs, read and write grants are given to the named camera package and to
     * the chosen cropper.
     */
    private void doCrop(){
        grantUriPermission("com.android.camera", mImageCaptureUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(mImageCaptureUri,"image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            grantUriPermission(list.get(0).activityInfo.packageName,
                    mImageCaptureUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        int size = list.size();
        // With no crop activity installed nothing is started and Unity gets no callback.
        if (size != 0){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra("crop", "true");
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);

            File croppedFileName = null;
            try {
                // createImageFile clears and recreates ongame/<callUserID>.png; if that fails the
                // crop is dropped silently.
                croppedFileName = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            File folder = new File(Environment.getExternalStorageDirectory() + "/ongame/");

            // Points at the same folder and name that createImageFile just used, so the output URI
            // refers to the file created above.
            File tempFile = new File(folder.toString(), croppedFileName.getName());

            // From here on mImageCaptureUri is the crop output; onActivityResult depends on this
            // when it handles CROP_FROM_CAMERA.
            mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName(), tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // return-data is turned off, so the cropper writes to EXTRA_OUTPUT instead of
            // returning a bitmap.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            
			Intent i = new Intent(intent);
			ResolveInfo res = list.get(0);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The output URI is new, so it needs its own read and write grant for the chosen
            // cropper on top of the grant for the source.
            grantUriPermission(res.activityInfo.packageName,
                    mImageCaptureUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);

			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

			startActivityForResult(i, CROP_FROM_CAMERA);
        }
    }


    //android 버전별 실행 다르게
    @TargetApi(Build.VERSION_CODES.M) public void doTakePhotoAction (String userID) {
        // Same permission pattern as GetPictureUri: on API 23 and above the camera opens only when
        // both permissions are already granted, so a first call that triggers requests does
        // nothing more.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 301);
            }
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 302);
            }
            if (this.checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED &&
                    this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){

                callUserID = userID;
                Intent intt = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                File photoFile = null;
                try {
                    // The camera writes straight into ongame/<callUserID>.png, which
                    // createImageFile has just emptied and recreated.
                    photoFile = createImageFile();
                } catch (IOException e) {
                    // If the file cannot be created the activity finishes, which closes the Unity
                    // player screen as well.
                    finish();
                    e.printStackTrace();
                    return;
                }
                // The camera gets a FileProvider content URI, so the package name must match the
                // provider authority in the manifest.
                mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName(), photoFile);

                intt.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intt.putExtra("return-data", true);
                // The result comes back as PICK_FROM_CAMERA, which goes straight on to doCrop.
                startActivityForResult(intt, PICK_FROM_CAMERA);
            }
        } else {
            callUserID = userID;
            Intent intt = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                finish();
                e.printStackTrace();
                return;
            }

            // The pre-23 branch repeats the same capture setup without any permission checks.
            mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName(), photoFile);

            intt.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intt.putExtra("return-data", true);
            startActivityForResult(intt, PICK_FROM_CAMERA);
        }
    }

    public void doCropPhoto(String photoPath) {
        // The path must lie under a directory that the FileProvider exposes, or getUriForFile
        // throws IllegalArgumentException; the crop then reuses callUserID from an earlier call.
        mImageCaptureUri = FileProvider.getUriForFile(this, getPackageName(), new File(photoPath));
        doCrop();
    }

    /* Utility */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = callUserID;

        // The image folder is "ongame" under external storage and is created when it is missing.
        File storageDir = new File(Environment.getExternalStorageDirectory(), "/ongame/");

        if(!storageDir.exists())
            storageDir.mkdirs();

        File f = new File(storageDir + imageFileName +".png");
        if (f.exists()){
            f.delete();
        }
        // With callUserID "42" this is "<external storage>/ongame/42.png"; a null callUserID gives
        // "null.png" through string concatenation.
        File image = new File(storageDir, imageFileName +".png");
        // createNewFile only makes an empty placeholder, so the camera or cropper has a real file
        // to write into.
        image.createNewFile();

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
    /**
     * Extracts every value that follows a "#D:" marker up to the next '#'. For example
     * "#D:010#D:011#B:hi" gives {"010","011"}. It returns null for null input, for input shorter
     * than 3 characters, and when no "#D:" is present.
     */
    private String[] GetOptionDatas(String in) {
    	String[] opStr = null;
    	
    	if (in == null || in.length() < 3) return opStr;

    	int i;
    	int count = 0;
    	// First pass: counts "#D:" markers, checked at each ':', to size the array.
    	for (i=0; i<in.length(); i++) {
    		if (in.charAt(i) == ':' && i >=2 && in.charAt(i-1) == 'D' && in.charAt(i-2) == '#')  count++;
    	}
    	if (count == 0) return opStr;

    	opStr = new String[count];
    	
    	
    	//push data
    	boolean bCheckIn = false;
    	boolean bStartRead = false;
    	int arrayIndex = 0;
    	int fLength = in.length();
    	opStr[arrayIndex] = "";
    	
    	// Second pass: a '#' ends the current value and moves to the next slot, and a following
    	// "D:" arms bCheckIn; the ':' then starts reading; other characters are appended while
    	// reading. Colons two places after a '#' are never copied.
    	for (i=0; i<fLength; i++) {
    		if (in.charAt(i) == '#') {
    			bCheckIn = false;
    			
    			if (bStartRead) {
        			arrayIndex++;
        			// Stops at the marker after the last counted value, so text after the final
        			// "#D:" value, such as "#B:hi", is never read here.
        			if (arrayIndex >= count) {
        				break;
        			}
        			else {
        				opStr[arrayIndex] = "";
        			}
    			}
    			bStartRead = false;
    			
    			// The check i+3 < fLength means a "#D:" needs at least one character after it to
    			// begin a slot.
    			if (i+3 < fLength && in.charAt(i+1) == 'D' && in.charAt(i+2) == ':')	bCheckIn = true;
    		}
    		else if (in.charAt(i) == ':' && i >=2 && in.charAt(i-2) == '#') {
        		if (bCheckIn)	bStartRead = true;
    		}
    		else
    		{
    			if (bStartRead) {
        			opStr[arrayIndex] += in.charAt(i);
    			}
    		}
    	}

		return opStr;
    }
    /**
     * Returns the text after "#S:" up to the next '#'; for "#D:1#S:Hi#B:x" that is "Hi". It
     * returns an empty string when the marker is missing or the input is 3 characters or shorter.
     */
    private String GetOptionSubject(String in) {
    	
    	String opStr = "";
    	
    	if (in == null || in.length() <= 3) return opStr;
    	
    	boolean checkFlag = false;
    	for (int i=1; i<in.length(); i++) {
    		if (in.charAt(i) == '#') {
    			if (checkFlag) break;
    			checkFlag = false;
    		}
    		
    		// The append comes before the marker test, so the ':' of "#S:" itself is not copied.
    		if (checkFlag) opStr += in.charAt(i);
    		
    		if (in.charAt(i) == ':' && i >=2 && in.charAt(i-1) == 'S' && in.charAt(i-2) == '#') checkFlag = true;
    	}
    	
    	return opStr;
    }
    /**
     * Same scan as GetOptionSubject but for the "#B:" marker; for "#D:1#B:hello" it returns
     * "hello".
     */
    private String GetOptionBodyMessage(String in) {

    	String opStr = "";
    	
    	if (in == null || in.length() <= 3) return opStr;
    	
    	boolean checkFlag = false;
    	for (int i=1; i<in.length(); i++) {
    		if (in.charAt(i) == '#') {
    			if (checkFlag) break;
    			checkFlag = false;
    		}
    		
    		if (checkFlag) opStr += in.charAt(i);
    		
    		if (in.charAt(i) == ':' && i >=2 && in.charAt(i-1) == 'B' && in.charAt(i-2) == '#') checkFlag = true;
    	}
    	
    	return opStr;
    }
    /**
     * Opens an SMS composer with every "#D:" value as a recipient and the "#B:" text as the body;
     * for "#D:010#D:011#B:hi" the URI is "smsto:010,011". With no recipients the URI is just
     * "smsto:".
     */
    public void runSMS(String target)
    {
    	String[] toNums = GetOptionDatas(target);

    	String szData = "";
    	for (int i=0; toNums != null && i<toNums.length; i++) {
    		if (i == 0) szData = toNums[i];
    		else        szData += ("," + toNums[i]);
    	}

    	Uri uri = Uri.parse("smsto:" + szData);
		Intent sendIT  = new Intent(Intent.ACTION_SENDTO, uri);
		
		try {
			sendIT.putExtra("sms_body", GetOptionBodyMessage(target));
			startActivity(sendIT);
		}
		catch (Exception ex){
			UnityPlayer.UnitySendMessage(unityGameObjectName, "RunError", "SMS");
		}
    }
    /**
     * Sends the "#D:" values as recipients, the "#S:" text as the subject and the "#B:" text, read
     * as HTML, as the body, through an email chooser; failures come back as RunError "EMAIL".
     */
    public void runEMAIL(String target)
    {
    	String[] toEmails = GetOptionDatas(target);
    	
		Intent it = new Intent(Intent.ACTION_SEND);
    	String Subject = GetOptionSubject(target);
		try {
			it.setType("text/html");
			// The subject extra is only set when a "#S:" value exists and is not empty.
			if (Subject != null && Subject.length() > 0) it.putExtra(Intent.EXTRA_SUBJECT, Subject);

			// When the input has no "#D:" marker, toEmails is null and the extra is stored as
			// null.
			it.putExtra(Intent.EXTRA_EMAIL, toEmails);
			it.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(GetOptionBodyMessage(target)));
			startActivity(Intent.createChooser(it, "Choose Email Client"));
		}
		catch (Exception ex){
			UnityPlayer.UnitySendMessage(unityGameObjectName, "RunError", "EMAIL");
		}
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; a null
     * target does nothing and sends nothing to Unity.
     */
    public void runCALLING(String target)
    {
    	if (target != null) {
    		try {
    			Uri uri = Uri.parse("tel:" + target);
    			Intent it = new Intent(Intent.ACTION_DIAL, uri);
    			startActivity(it);
    		}
    		catch (Exception ex) {
    			UnityPlayer.UnitySendMessage(unityGameObjectName, "RunError", "CALL");
    		}
    	}
    }

    //쿠키정보를 지워준다.
    public void cookieReset(String msg){
    	CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
    }

    /**
     * Web_Destroy only queues its teardown on the UI thread, so the outside viewer may start
     * before the overlay is actually removed.
     */
    public void openWeb(String msg){
    	Web_Destroy();
    	initWebViewIntent(msg);
    }

    /**
     * Both Web_Destroy and Web_Init queue work on the same UI thread, so the old overlay is torn
     * down before the new one is built.
     */
    public void openWebClient(String msg){
    	Web_Destroy();
    	initWebView(msg);
    }
    public void closeWebClient(String msg){
    	Web_Destroy();
    }
    public void ShowWeb(String msg){
        // Only the exact string "on" shows the overlay; anything else, including null, hides it.
        // The overlay must have been built by openWebClient first.
        if("on".equals(msg)){
            Web_SetVisibility(true);
        }else{
            Web_SetVisibility(false);
        }
    }

    //Intent 호출 방식
    public void initWebViewIntent(String msg)
    {
    	// Opens the URL in an outside app; the WEB_ID result makes onActivityResult tell Unity
    	// that the page closed.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
        startActivityForResult(intent, WEB_ID);
    }
    
    //앱 실행
    private void launchComponent(String packageName,String className) {
		Intent launch_intent = new Intent(Intent.ACTION_MAIN);
		launch_intent.addCategory(Intent.CATEGORY_LAUNCHER);
		launch_intent.setComponent(new ComponentName(packageName, className));
		// FLAG_ACTIVITY_NEW_TASK starts the other app in its own task, not on top of this one.
		launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(launch_intent);
	}
    
    //앱 설치 여부 확인
    public void startApplication(String param) {
		// Lists every launcher activity and starts the first whose package matches param, ignoring
		// case; Unity gets "Y" before the launch, or "N" when nothing matches.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		List<ResolveInfo> resolveinfo_list = getPackageManager().queryIntentActivities(intent, 0);
		
		for (ResolveInfo info : resolveinfo_list) {
			if (info.activityInfo.packageName.equalsIgnoreCase(param)) {
				UnityPlayer.UnitySendMessage(unityGameObjectName, "callAppOpenResult", "Y");
				launchComponent(info.activityInfo.packageName, info.activityInfo.name);
				return;
			}
		}
		UnityPlayer.UnitySendMessage(unityGameObjectName, "callAppOpenResult", "N");
	}


    //WebView Plugin Method
    public void initWebView(final String url)
    {
        // The three calls each queue a runnable on the UI thread in this order, so the views exist
        // before the URL loads and before they are shown.
        Web_Init(unityGameObjectName);
        Web_LoadURL(url);
        Web_SetVisibility(true);
    }
    private void Web_Init(final String gameObjectName)
    {
        // Every overlay step runs on UnityPlayer.currentActivity's UI thread, because Unity calls
        // these methods from its own thread and views may only be touched on the UI thread.
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	// When a previous overlay exists, its buttons and WebView are detached and layout
            	// is set to null, so the block below builds a new container.
            	if (mWebView != null ) {
            		layoutf.removeView(mWebExit);
            		layoutf.removeView(mWebLogo);
            		layout.removeView(mWebView);
            		mWebView = null;
            		layout = null;
            	}
                mWebView = new WebView(activity);
                // The WebView starts hidden and appears only when Web_SetVisibility(true) runs.
                mWebView.setVisibility(View.GONE);
                
	            mWebView.setFocusable(true);
	            mWebView.setFocusableInTouchMode(true);
	            
                mWebExit = new ImageButton(activity);
				mWebLogo = new ImageButton(activity);
				mWebExit.setImageResource(R.drawable.aa_ibexit);
				mWebExit.setBackgroundDrawable(null);
				mWebExit.setAdjustViewBounds(true);
				mWebLogo.setImageResource(R.drawable.aa_game_logo);
				mWebLogo.setBackgroundDrawable(null);
				mWebLogo.setAdjustViewBounds(true);
				// The exit button does not remove the overlay itself; it dismisses the spinner and
				// asks Unity, through WebPageClose "X", to close it.
				mWebExit.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v)
	                {
	                	if(progressDialog != null && progressDialog.isShowing()) {
            				progressDialog.dismiss();
                  		 	progressDialog = null;
                 	}

	                	UnityPlayer.UnitySendMessage(unityGameObjectName, "WebPageClose", "X");
	                }
                });
                
                // The bar is a tenth of the screen height and the padding a third of that; a
                // 1920-pixel display gives a 192-pixel bar and 64 pixels of padding.
                int Height = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight()/10;
                int webviewpadding= Height/3;
                
                // The container and the bar are created together when layout is null, then laid
                // over the Unity view with addContentView.
                if (layout == null) {
	 				layout = new LinearLayout(activity); 
	 				layout.setOrientation(LinearLayout.VERTICAL);
	 				layout.setPadding(webviewpadding, webviewpadding, webviewpadding, webviewpadding);
	 				
	 				layoutf = new FrameLayout(activity);
					
	 				activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	 				
		            layout.setFocusable(true);
		            layout.setFocusableInTouchMode(true);
				}
                
                // The bar fills the full width at the computed height, with the logo pinned left
                // and the exit button pinned right.
                layoutf.setBackgroundResource(R.drawable.aa_webview_bar);
                FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Height);
                layoutf.setLayoutParams(vParams);
					
                FrameLayout.LayoutParams bLogoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                bLogoParams.gravity = Gravity.LEFT;  
				bLogoParams.setMargins(0,0,0,0);
				layoutf.addView(mWebLogo, bLogoParams); 
				
				FrameLayout.LayoutParams bExitParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				bExitParams.gravity = Gravity.RIGHT;  
				layoutf.addView(mWebExit, bExitParams);
				
				layout.addView(layoutf);
				
				// The WebView is added after the bar, so it sits below it in the vertical layout
				// and takes the remaining space.
				layout.addView(mWebView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0));

                mWebView.setWebViewClient(new HelloWebViewClient());
                // Pages reach Unity through window.Unity, whose methods are defined in
                // WebViewPluginInterface and send to the given game object.
                mWebView.addJavascriptInterface(new WebViewPluginInterface(gameObjectName), "Unity");

                WebSettings Set = mWebView.getSettings();
                
                Set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                
                Set.setBuiltInZoomControls(true);
                Set.setSupportZoom(true);
                
                //혼합 콘텐츠(http/https) 항상 허용
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    Set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                
                // JavaScript has to be on for the window.Unity bridge to be callable from pages.
                Set.setJavaScriptEnabled(true);
                
                
            }
        });
    }

    /**
     * Does nothing when no overlay exists. Otherwise it restores FLAG_FULLSCREEN, which
     * Web_LoadURL cleared, detaches every overlay view and sets all overlay fields to null, so a
     * later Web_SetVisibility or Web_LoadURL needs a fresh Web_Init first.
     */
    public void Web_Destroy()
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (mWebView != null) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    layoutf.removeAllViews();
					layout.removeView(layoutf);
					layout.removeView(mWebView);
					layout.removeAllViews();

                    mWebView = null;
                    layout = null;
                    
                    mWebExit = null;
    				mWebLogo = null;
                    layoutf = null;
                    
                }
            }
        });
    }
    public void Web_LoadURL(final String url)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
            	// The window leaves fullscreen while a page is loaded, and Web_Destroy sets
            	// fullscreen again.
            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Runs after the runnable queued by Web_Init, which is what makes mWebView
                // non-null here.
                mWebView.loadUrl(url);
                mWebView.setWebChromeClient(new WebChromeClient());
            }
        });
    }
    public void Web_EvaluateJS(final String js)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Runs the script through a "javascript:" URL in the current page, so it needs a
                // built overlay.
                mWebView.loadUrl("javascript:" + js);
            }
        });
    }
    public void Web_SetMargins(int left, int top, int right, int bottom)
    {
        // The layout params are built on the calling thread, and only their assignment to the
        // WebView is queued on the UI thread.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0);

        params.setMargins(left, top, right, bottom);
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                mWebView.setLayoutParams(params);
            }
        });
    }
    /**
     * Shows or hides the WebView, the bar and both buttons together; GONE removes them from layout
     * so that the Unity view beneath is fully exposed. The overlay must already be built.
     */
    public void Web_SetVisibility(final boolean visibility)
    {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run()
            {
                if (visibility) {
                    mWebView.setVisibility(View.VISIBLE);
                    // The container takes focus and then the WebView does, so key events such as
                    // back reach the page.
                    layout.requestFocus(); 
                    mWebView.requestFocus();
                    mWebExit.setVisibility(View.VISIBLE);
                    mWebExit.setEnabled(true);
                    mWebLogo.setVisibility(View.VISIBLE);
                    layoutf.setVisibility(View.VISIBLE);
                }else {
                    mWebView.setVisibility(View.GONE);
                    mWebExit.setVisibility(View.GONE);
                    mWebExit.setEnabled(false);
                    mWebLogo.setVisibility(View.GONE);
                    layoutf.setVisibility(View.GONE);
                }
            }
        });
    }
    
    //주소록 가지고 오기
    public void GetContactDatas (String callbackFuncName)
	{
		// Sends one Unity message per phone or email row, not one per contact, so a contact with
		// one number and one email produces two messages: "#N:name#P:number" and
		// "#N:name#E:address".
		String szValue = null;
		  
		// 가져올 값들 정의..
		String[] projection = new String[] {
		ContactsContract.Data.CONTACT_ID,
		ContactsContract.Data.DISPLAY_NAME,
		ContactsContract.Data.PHOTO_ID,
		ContactsContract.Data.MIMETYPE,
		ContactsContract.Data.DATA2,
		ContactsContract.Data.DATA1};
  
		// Only phone and email rows are returned, sorted by display name and then row ID; an empty
		// result sends nothing.
		Cursor cursorContact = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, "mimetype='vnd.android.cursor.item/phone_v2' or mimetype='vnd.android.cursor.item/email_v2'", null, ContactsContract.Data.DISPLAY_NAME + "," + ContactsContract.Data._ID + " COLLATE LOCALIZED ASC");
		cursorContact.moveToFirst();
		// 이름 순으로 정렬 (한글이랑 영어랑 같이 정렬)
		if (!cursorContact.isAfterLast()) {
			do{
				szValue = "#N:" + cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)); // 이름을 불러옵니다...
                String mimeType = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Data.MIMETYPE)); // 데이터타입을 불러옵니다
                
                // A phone number is added only when the row's DATA2 column is not null.
                if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) && cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Data.DATA2)) !=null) {
                  //데이터타입이 전화번호 일때 만
                	szValue +=  "#P:" + cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Data.DATA1));
                  
                }
                
                if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                  //데이터타입이 이메일일때
                	String value = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.Data.DATA1));
                	if (value != null)
                		szValue += "#E:" + value;
                  
                }
                
                // Every message begins with "#N:", so only a row whose display name is the empty
                // string stays at length 3 and is skipped; a null name becomes "#N:null" and is
                // sent.
                if (szValue.length() > 3) {
                	//receive
                	UnityPlayer.UnitySendMessage(unityGameObjectName, callbackFuncName, szValue);
                }
                
			}while(cursorContact.moveToNext());
		}
		// The cursor is closed after the last row, including when there were no rows at all.
		cursorContact.close();
	}
    
    public void GetServiceInfo ()
	{
		// Reports "name/level/gsm", for example "WIFI/3/15", using values that the broadcast
		// receivers and the phone listener last stored.
		String tmp  = serviceConnectName + "/";
   	 		   tmp += Integer.toString(serviceConnectRSSI) + "/";
   	 		   tmp += Integer.toString(serviceConnectGSM);

		UnityPlayer.UnitySendMessage(unityGameObjectName, "RecSystemInfo", tmp);
	}
    
    public void GetMyPhoneNumber (String param)
   	{
   			// Always answers with the literal string "null", whatever param is.
   			UnityPlayer.UnitySendMessage(unityGameObjectName, "RecMyPhoneNumber", "null");

   	}

    /**
     * Static, so it can be called without an activity instance; it sends straight to
     * "PF_PLUGINMANAGER", and a null token is sent as the string "null".
     */
    public static void SetFCMToken(String deviceToken) {
   			if (deviceToken != null) {
                Log.d("SetFCMToken", "SetFCMToken token : " + deviceToken);
                UnityPlayer.UnitySendMessage("PF_PLUGINMANAGER", "RecFCMToken", deviceToken);
    		} else {
               UnityPlayer.UnitySendMessage("PF_PLUGINMANAGER", "RecFCMToken", "null");
            }

    }

    public void registFCMToken() {
        Log.d("registFCMToken", "Token : " + FirebaseInstanceId.getInstance().getToken());
        // getToken returns null until Firebase has issued a token, and in that case Unity receives
        // "null" and must ask again later.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            String token = FirebaseInstanceId.getInstance().getToken();
            SetFCMToken(token);
        } else {
            SetFCMToken(null);
        }

    }


    public void GetIMEINumber ()
   	{
   			// Always answers with the literal string "null".
   			UnityPlayer.UnitySendMessage(unityGameObjectName, "RecIMEINumber", "null");

   	}

    /**
     * Maps the active network type to "WIFI", "3G" for every mobile type or "4G" for WiMAX; no
     * active network, or any other type, gives "x". The result is stored in serviceConnectName,
     * which is where GetServiceInfo reads it.
     */
    private String SetServiceNetworkInfo () {

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        String tmp = "x";
        if (cm != null && cm.getActiveNetworkInfo() != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            switch(activeNetwork.getType())  {
                case ConnectivityManager.TYPE_WIFI:
                    tmp = "WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    tmp = "3G";

                    int subType = activeNetwork.getSubtype();
                    // Only the EVDO rev 0 and rev A subtypes set bCDMA_EVDO; every other mobile
                    // subtype clears it.
                    if (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                        bCDMA_EVDO = true;
                    } else {
                        bCDMA_EVDO = false;
                    }
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    tmp = "4G";
                    break;
            }
        }
        serviceConnectName = tmp;
        return tmp;
    }

    public void GetOsVersion()
    {
        // Reports the API level as text, for example "28", and not a release name.
        String OSv = String.valueOf(android.os.Build.VERSION.SDK_INT);

        UnityPlayer.UnitySendMessage(unityGameObjectName, "GetOSVersion", OSv);
    }

    public void ReSizeScreen()
    {
        // Same as onAppChange, without needing a View argument.
        playerView.setSystemUiVisibility(uiOption);
    }

    /*====================Event Receivers===============*/
    //네트워크 연결 정보 확인 리시버.
    private BroadcastReceiver myConnectReceiver = new BroadcastReceiver() {
        // Runs on the main thread on every connectivity change and refreshes serviceConnectName.
        @Override
        public void onReceive(Context context, Intent intent) {
            SetServiceNetworkInfo();
        }
    };
    private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "level" extra is stored without dividing by the "scale" extra, so it is a
            // percentage only on devices whose scale is 100.
            serviceBatteryLevel = intent.getIntExtra("level", 0);
        }
    };
    private BroadcastReceiver myWifiRssiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            serviceConnectRSSI = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
            // calculateSignalLevel with 5 levels turns the dBm value into a level from 0 to 4; a
            // missing extra reads as 0 dBm before the conversion.
            serviceConnectRSSI = WifiManager.calculateSignalLevel(serviceConnectRSSI, 5);
        }
    };
    
    private PhoneStateListener phoneStateListner = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength asu) {
        	super.onSignalStrengthsChanged(asu);
        	// getGsmSignalStrength reports 0 to 31, or 99 when the value is unknown.
        	serviceConnectGSM = asu.getGsmSignalStrength();
        }
    };
    
    
	/**
	 * Shows a spinner while pages load and decides, URL by URL, which links leave the WebView for
	 * other apps and which stay inside it.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The null check stops redirects and frames from stacking a second dialog over the
			// first.
			if(progressDialog == null){
				Activity activity = UnityPlayer.currentActivity;
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Page Loading...");
				progressDialog.show();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog is set to null after dismissal so that the next page start can create a
			// new one.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
		  		 	progressDialog = null;
			}
		}
                
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "rtsp" anywhere is handed to an outside viewer for streaming.
            if (url.contains("rtsp")) {
                //스트리밍 처리
                Uri uri = Uri.parse(url);
                Intent intt = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intt);
                return true;
            } else if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (existPackage != null) {
                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url != null && url.startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    	// Shows the toast "bbbb" through callTest before the store intent starts.
                    	CustomUnityPlayerActivity.this.callTest("bbbb");
                        startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (url != null && url.startsWith("https://play.google.com/store/")) {
                // 구글플레이 링크는 앱 링크 주소를 거쳐 연다.
                view.loadUrl("https://play.app.goo.gl/?link=" + url);
                return true;

            } else if (url.startsWith("sms")) {
                // URLs beginning with "sms" open a messaging app with the URL as data, started
                // from the WebView's context.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setType("vnd.android-dir/mms-sms");
                sendIntent.setData(Uri.parse(url));
                view.getContext().startActivity(sendIntent);
                return true;
            }
            // Every other URL is loaded in the same WebView by hand, and returning true stops
            // WebView from loading it a second time.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error only the spinner is removed; neither Unity nor the user gets an
			// error message.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
		  		 progressDialog = null;
	        }
        }
    }

    /**
     * The object registered as window.Unity; each annotated method forwards its string to the
     * stored game object. WebView calls these methods on its own bridge thread, not the UI thread,
     * so they only pass messages on.
     */
    class WebViewPluginInterface
    {
        private String mGameObject = null;

        public WebViewPluginInterface(String gameObject)
        {
            mGameObject = gameObject;
        }

        //JS call Android 
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void call(final String message)
        {
            // window.Unity.call(msg) in a page reaches Unity as CallFromPlugin.
            UnityPlayer.UnitySendMessage(mGameObject, "CallFromPlugin", message);
        }
        
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void callAppOpenResult(final String message)
        {
            // Uses the same Unity method name that startApplication reports to, so pages and
            // native launches share one result handler.
            UnityPlayer.UnitySendMessage(mGameObject, "callAppOpenResult", message);
        }
        
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void close(final String message)
        {
            // Reaches Unity as CloseWeb; the overlay stays until Unity calls closeWebClient.
            UnityPlayer.UnitySendMessage(mGameObject, "CloseWeb", message);
        }
        
    }
}
