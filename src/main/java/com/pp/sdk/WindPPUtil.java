/*
 * Static helper that holds an Android app's ad settings, privacy and agent popups, store links,
 * exit dialog and signature lookup. Init stores the IDs, the date threshold t and the host
 * Activity in static fields, and canShow compares today's yyyyMMdd number with t to gate the
 * banner and open-day logic. priHandler messages, showApp, showOrHideAd and getSignature all read
 * the shared static _activity, so Init, InitUmeng or InitUmengQQ must have set it first. Store
 * links pick a package through hasAnyMarketInstalled, and dialog checks a skip counter that
 * disableExitDialog sets.
 */
package com.pp.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WindPPUtil {
	/**
	 * Each constant carries an int that is compared with the plain int field version; V_V2_0 (2)
	 * selects the unified banner path in ShowBanner.
	 */
	public enum GDTVERSION
	{
		V_ORG(1),
		V_V2_0(2)
		;
		GDTVERSION(int value){
			this.value = value;
		}
		private final int value;
		public int getValue(){
			return value;
		}
	}

	//自定义的全局变量 ************begin************************************************************************
	private static boolean isUMengPreInit = false;//是否友盟预初始化  IsYinsiCheckInit
	private static boolean isUMengInit = false;
	public static boolean IS_TV = false;

	public static void setIsYinsiCheckInit(boolean isYinsiCheckInit)
	{

	}

	/**
	 * Sets version before delegating, so the version still changes even when the delegated Init
	 * returns early because isInit is already set.
	 */
	public static void Init(Activity activity, String qid_appid, String qid_banner, String qid_cha,
			String qid_flash, int t, int version)
	{
		WindPPUtil.version = version;
		Init(activity, qid_appid, qid_banner, qid_cha, qid_flash, t);
	}

	private static String UmengAppkey = "";
	/**
	 * A null appkey throws inside the try and is swallowed. An empty key keeps the previous
	 * UmengAppkey, and _activity is only filled when nothing has set it yet.
	 */
	public static void InitUmeng(Activity activity,String appkey)
	{
		PPLogUtil.i("WindPPUtil.ready to init.break. ");
		try{

		if(appkey.length() > 0)
			UmengAppkey = appkey;
		if(_activity == null)
			_activity = activity;


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void umengOnDestroy(Activity ctx)
	{
		try
		{
			// isUMengInit is never set true in this class, so every call reaches InitUmeng with an
			// empty key. That keeps the stored key and only sets _activity if it is still null.
			if(!isUMengInit)
			{
				InitUmeng(ctx,"");
			}

		}
		catch (Exception e)
		{

		}
	}
	public static void umengOnResume(Activity ctx)
	{
	}
	public static void umengOnPause(Activity ctx)
	{

	}
	public static void InitUmengQQ(Activity activity,String appkey)
	{
		// Unlike InitUmeng, this overwrites _activity unconditionally.
		_activity = activity;

	}

    public static int adsplit = 60;
	private static String canal_nameString = "";
	//自定义的全局变量 ****************end************************************************************************

	public static final String beianlink = "\u67e5\u8be2\u94fe\u63a5\uff1a<a target='_blank' href='http://beian.miit.gov.cn'>https://beian.miit.gov.cn</a>";
	public static boolean needGetPriv = true;
	public static String APP_NAME = "";
	private static int t = 30160807;
	public static int version = 2; //新版本
	public static Activity _activity = null;
	private static boolean load = false;
	private static boolean isInit = false;
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static long firsttime = 0;

	private static int idpos = 0;

	private static String qid_appid = "";
	private static String qid_banner = "";
	private static String qid_cha = "";
	private static String qid_flash = "";
	private static boolean show_chaping = true;
	private static boolean show_banner = true;
	private static boolean isbannerFull = true;
	private static boolean isbannerTop = true;
	private static boolean isbannerAutoshow = true;

	public static String canal_str = "comm";
	public static String canal_qq = "qq";
	public static String canal_oppo = "oppo";
	private static String jsonstr = "";

	private static RelativeLayout rlMain0 = null;

	private static boolean isBannerInit = false;


	private static boolean SHOW_COMM_AGENT = false;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * first loads this class. Both message branches use _activity and need it set before
	 * showCommAgent or showPrivcyDlg posts to it.
	 */
	private static Handler priHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000://系统中的那个dlg
					_activity.startActivity(new Intent(_activity, PrivActivity.class));
					break;
				case 2000://自己搞得一个comm的popview
				  try{

					  AgentCommActivity.popAgent(_activity);
				  }catch (Exception e) {
					  PPLogUtil.e("error:",e.getMessage());
				  }
					break;

			}
		}
	};
	private static int exitDialogValue = 0;
	private static String TMS_APP_STR = "TMS_APP";
	private static String TMS_STORE_STR = "tmsshop:";
	private static Handler tmsHandler = null;
	public static String pkgname = "";


	//自定义的如下参数
//1，单品ID
	//2,[01] banner广告ID
	//3,插页广告ID
	//4,开屏广告id
	//5，开关日期
	//解释：如果调用日期  小于 开关日期，则不显示广告，否则显示广告
	public static void Init(Activity activity, String qid_appid, String qid_banner, String qid_cha,
							String qid_flash, int t) {
		// One-time guard: after the first call, later calls change nothing, including the stored
		// Activity.
		if (isInit) {
			return;
		}
		isInit = true;
		WindPPUtil.qid_appid = qid_appid;
		WindPPUtil.qid_banner = qid_banner;
		WindPPUtil.qid_cha = qid_cha;
		WindPPUtil.qid_flash = qid_flash;
		WindPPUtil.t = t;
		_activity = activity;

	}

	public static void InitII() {

		if (!WindPPUtil.canShow()) {
			return;
		}



		PPLogUtil.i("InitII. 0");

	}
	
	public static void checkAndRequestPermission(Activity context)
	{
	    List<String> lackedPermission = new ArrayList<String>();
	    if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
	    {
	        lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
	    }
	}

	/**
	 * Any PERMISSION_DENIED entry gives false; an empty array gives true because the loop never
	 * runs.
	 */
	public static boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity context)
	{
	}
	/**
	 * 是否显示 插页和banner广告
	 * @param showcha
	 */
	public static void showOnOf(boolean showcha,boolean showbanner,boolean autoshow)
	{
		WindPPUtil.show_chaping = showcha;
		WindPPUtil.show_banner = showbanner;
	}

	public static void BannerFull(boolean full)
	{
		isbannerFull = full; //是否全屏
	}
	public static void setCanal(String tdname)
	{
		WindPPUtil.canal_nameString = tdname;
	}
	public static void LogOnOff(boolean isdebug)
	{
		PPLogUtil.setIsdebug(isdebug);
	}
	public static String getQid_appid() {
		return qid_appid;
	}

	public static String getQid_flash() {
		return qid_flash;
	}

	public static boolean isIsbannerTop() {
		return isbannerTop;
	}

	public static void setIsbannerTop(boolean isbannerTop) {
		WindPPUtil.isbannerTop = isbannerTop;
	}

	public static void setIsbannerAutoshow(boolean isbannerAutoshow) {
		WindPPUtil.isbannerAutoshow = isbannerAutoshow;
	}

	//利用日期，判断是否显示广告
	public static boolean canShow(int time)
	{
		// Overwrites the static threshold permanently, so later no-argument canShow calls use this
		// value too.
		WindPPUtil.t = time;
		return canShow();
	}
	public static boolean canShow()
	{
		boolean ret = false;
		try {
			// The date becomes an eight-digit int whose numeric order matches calendar order, so a
			// plain integer comparison against t decides. Any exception leaves ret false, which
			// hides content.
			SimpleDateFormat simpdate = new SimpleDateFormat("yyyyMMdd");
			String dt = simpdate.format(new Date());// 当前时间
			int data = Integer.parseInt(dt);
			PPLogUtil.i("canShow data:"+data+" t:"+WindPPUtil.t);
			if (data >= t) {
				ret = true;
			}
		}catch (Exception e)
		{

		}
		return ret;
	}
	
	private static void LoadDataQ(Activity activity)
	{
		PPLogUtil.i("--ldQ version:"+WindPPUtil.version);
	}

	public static void ShowUnifiedBanner(Activity activity,RelativeLayout rlMain0,boolean isTop)//版本2
	{
		PPLogUtil.i("b2.0");
	}

	private static FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {

		// Example for a 1280-pixel-wide screen when isbannerFull is false: width 1280*720/1280 =
		// 720, left margin 1280*560/1280/2 = 280, which centres it. Height is round(720/6.4) =
		// 113. Full width gives 1280 by 200.
		Point screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		int bannerWidth = screenSize.x;
		int leftmargin = 0;
		if (!isbannerFull) {
			bannerWidth = screenSize.x * 720 / 1280;
			leftmargin = screenSize.x * 560 / 1280 / 2;
		}

		PPLogUtil.i("b1.width=" +bannerWidth);
		PPLogUtil.i("b1.leftmargin=" +leftmargin);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth,
				Math.round(bannerWidth/6.4f));
		params.leftMargin = leftmargin;
		return params;
	}


	public static void ShowBanner(Activity activity,RelativeLayout rlMain0, boolean isTop)  //版本1
	{
		PPLogUtil.i("b1.0");

	}

	private static void ShowBanner(Activity activity,boolean alignTop ,boolean isTop)
	{
		// Both gates must pass. Each call builds a new container and adds it to the content view,
		// so repeated calls stack containers.
		if(!show_banner)
			return;

		if(!canShow())
			return;
		try
		{

			rlMain0 = new RelativeLayout(activity);
			RelativeLayout.LayoutParams loutp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(alignTop) {
				loutp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			else
			{
				loutp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			loutp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			activity.addContentView(rlMain0, loutp);
			// V_V2_0 takes the unified banner path, and any other version takes the original one.
			if(version == GDTVERSION.V_V2_0.getValue()) {
				ShowUnifiedBanner(activity, rlMain0,isTop);
			}
			else
			{
				ShowBanner(activity,rlMain0,isTop);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean ProcessAd(Activity activity)
	{
		return true;
	}
	public static void HidBanner(boolean isPPHidbanner)
	{
		
	}
	private static boolean ProcessAdII(Activity activity)
	{
		return  false;
	}
	/**
	 * 显示插页
	 */
	public static void ShowgdtChaping(Activity activity)
	{

	}

	public static void SplashInitBanner(Activity activity)
	{
		PPLogUtil.i("sibn...");

	}

	public static void SetShowCommAgent(boolean show)//设置是否调用,commagent接口
	{
		SHOW_COMM_AGENT = show;
	}

	/**
	 * Returns the flag as 1 or 0 rather than a boolean.
	 */
	public static int IsShowCommAgent()
	{
		return SHOW_COMM_AGENT?1:0;
	}

	public static void showCommAgent(int disabled) {
		Message msg = priHandler.obtainMessage();
		msg.what = 2000;
		msg.sendToTarget();

	}

	public static void showPrivcyDlg(int disabled) {
		PPLogUtil.i( "showPrivcyDlg........");
		Message msg = priHandler.obtainMessage();
		msg.what = 1000;
		msg.sendToTarget();

	}

	public static int getPkgType()
	{
		// Refreshes pkgname through getUMengName only when it looks unset (null or under three
		// characters) and an Activity is available. The substring checks then run in order, so a
		// name containing both words is classed by the first match.
		if(pkgname==null || pkgname.length() < 3)
		{
			try
			{
				if(_activity != null)
					getUMengName(_activity);
			}
			catch(Exception e)
			{

			}

		}
		if(pkgname.indexOf("mizhong") > -1)
			return PrivActivity.COMP_MIZHONG;
		if(pkgname.indexOf("songbei") > -1)
			return PrivActivity.COMP_SONGBEI;
		return PrivActivity.COMP_TOUCH;
	}

	public static int getOpenday()
	{
		PPLogUtil.i("getOpenday....");
		int ret = 0;
		// Returns 0 when canShow passes and the fixed non-zero value otherwise. The oppo channel
		// check afterwards overrides either result, but only if canal_str has been reassigned to
		// equal canal_oppo.
		if(!WindPPUtil.canShow()) {
			ret = 30201025;
		}
		PPLogUtil.i("getOpenday....ret:"+ret);
		//oppo 永远是未打开
		if(canal_oppo.equals(canal_str))
			return 30201025;

		return ret;
	}

	public static void disableExitDialog( int dialog_index) {
		PPLogUtil.i("disableExitDialog exitDialogValue:"+dialog_index);
		exitDialogValue = dialog_index;
	}

	public static void showOrHideAd(final int pid) {
		// Posted to the UI thread because HidBanner may touch views. Only pid 1002 shows the
		// banner (HidBanner(false)); every other value hides it.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pid != 1002) {
					HidBanner(true);
				} else {
					HidBanner(false);
				}
			}
		});
	}

	public static void setTmsHandler(Handler tmsHandler) {
		WindPPUtil.tmsHandler = tmsHandler;
	}

	public static void showApp(String pkg)
	{
		try {
			PPLogUtil.i( "showApp:" + pkg);

			// Three routes: the exact TMS_APP string sends message 2001 to tmsHandler. A tmsshop:
			// prefix sends message 2000 with the remainder under MSG_DATA. Anything else opens a
			// market details link. With no tmsHandler, the first two routes just log and return.
			if (TMS_APP_STR .equals(pkg))
			{
				if(tmsHandler == null) {
					PPLogUtil.i( "showApp 2dx tmsHandler is null");
					return;
				}
				Message msg = tmsHandler.obtainMessage();
				msg.what = 2001;
				msg.sendToTarget();
				return;
			}

			if (pkg.startsWith(TMS_STORE_STR))
			{
				if(tmsHandler == null) {
					PPLogUtil.i( "showApp 2dx tmsHandler is null");
					return;
				}
				Message msg = tmsHandler.obtainMessage();
				msg.what = 2000;
				// replace removes every occurrence, not just the prefix, so for example
				// "tmsshop:com.x" becomes "com.x".
				pkg = pkg.replace(TMS_STORE_STR,"");
				Bundle b = new Bundle();
				b.putString("MSG_DATA",pkg);
				msg.setData(b);
				msg.sendToTarget();
				return;
			}

			String url = "market://details?id=" + pkg;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			String marketPkg =  hasAnyMarketInstalled(_activity);
			// An empty result leaves the intent unpinned, so the system chooses the handler.
			// Failures such as no matching activity are caught and logged.
			if (marketPkg != null && marketPkg.length() > 0) {
				intent.setPackage(marketPkg);
			}
			_activity.startActivity(intent);
		}catch (Exception e)
		{

			e.printStackTrace();
			PPLogUtil.e(e.getMessage()) ;
		}

	}

	// 通过包名判断是否存在该软件
	public static String hasAnyMarketInstalled(Context context) {
		String[] markets = new String[]{
				"com.huawei.appmarket",
				"com.xiaomi.market",
				"com.oppo.market",
				"com.bbk.appstore",
				"com.tencent.android.qqdownloader",
				"com.meizu.mstore",
				"com.sogou.androidtool",
				"com.pp.assistant",
				"com.wandoujia.phoenix2",
				"com.hihonor.appmarket"
		};
		String findpkg = "";
		try {
			PPLogUtil.i( "--hasAnyMarketInstalled.begin");
			Intent intent = new Intent();
			// The details id only serves to make the URI resolvable by store apps; the query lists
			// every activity that handles market links.
			intent.setData(Uri.parse("market://details?id=android.browser"));
			List<ResolveInfo> list=context.getPackageManager().queryIntentActivities(intent ,PackageManager.MATCH_DEFAULT_ONLY);
			PPLogUtil.i( "--hasAnyMarketInstalled.list:"+list.size());
			// Returns the first resolved package that is in the whitelist, so resolver order
			// decides among several installed stores, not array order. Returns an empty string
			// when none match or the query fails.
			for (ResolveInfo info : list) {
				String pkg = info.activityInfo.packageName;
				PPLogUtil.i( "---"+pkg);
				for(int i = 0;i < markets.length;i++)
				{
					if(markets[i].equals(pkg))
					{
						findpkg = markets[i];
						PPLogUtil.i( "--hasAnyMarketInstalled.findpkg:"+findpkg);
						return findpkg;
					}
				}
			}

			PPLogUtil.i( "--hasAnyMarketInstalled.end");
		}catch (Exception e)
		{
			e.printStackTrace();
			PPLogUtil.e(e.getMessage()) ;
		}

		return  findpkg;
	}
	public static void dialog(final Activity act, int icon) {
		PPLogUtil.i( "dialog exitDialogValue:"+exitDialogValue);
		// Each suppressed call uses up one unit, so disableExitDialog(2) skips the next two calls
		// and the third shows the dialog.
		if (exitDialogValue > 0) {
			exitDialogValue--;
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setIcon(icon);
		builder.setTitle("离开");
		builder.setMessage("确定退出吗?");

		// 设置确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The order matters: the transient focus request runs before finish and
				// killProcess, since nothing after killProcess is guaranteed to run.
				firsttime = -1;
				muteAudioFocus(act, true);
				act.finish();
				Process.killProcess(Process.myPid());
			}
		});
		// 设置取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 显示对话框
		builder.create().show();

	}
	private static boolean muteAudioFocus(Context context, boolean bMute) {
		boolean bool = false;
		try {
			// Returns true only when the request or abandon call reports
			// AUDIOFOCUS_REQUEST_GRANTED. Exceptions are swallowed and return whatever bool held,
			// false before any result.
			if (context == null) {
				Log.d("ANDROID_LAB", "context is null.");
				return false;
			}

			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (bMute) {
				int result = am.requestAudioFocus(null,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			} else {
				int result = am.abandonAudioFocus(null);
				bool = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
			}
			Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " result="
					+ bool);
		} catch (Exception e) {
		}
		return bool;
	}

	private static void SaveData(Activity activity,String key,String value)
	{
		// getPreferences is scoped to the given Activity's own file, so values saved from one
		// Activity are not visible to GetData called with another. commit writes synchronously.
		SharedPreferences mysp =	 activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = mysp.edit();
		mEdit1.putString(key, value);
		mEdit1.commit();
	}

	private static String GetData(Activity activity,String key,String defau)
	{
		SharedPreferences mysp =	 activity.getPreferences(Context.MODE_PRIVATE);

		return mysp.getString(key, defau); //获取SharedPreferences中的值
	}


	/** 添加READ_PHONE_STATE权限，返回true
	 *
	 * */
	public static boolean isCoflitPermission(Activity activity) {
		// Short-circuits to false while needGetPriv is true, its default. Otherwise returns true
		// when any requested manifest permission contains the substring. A null permission array
		// throws inside the try and ends in false.
		if(needGetPriv)
			return false;

		try{
			final String STR_READ_PHONE_STATE = "READ_PHONE_STATE";
			PackageManager pm = activity.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			String permissions[] = packageInfo.requestedPermissions;
			for (String permStr : permissions) {
				PPLogUtil.i( "android.permission****--->"+permStr);
				if (permStr.indexOf(STR_READ_PHONE_STATE) >-1) {
					return true;
				}
			}
		}catch (Exception e)
		{
			PPLogUtil.i( "android.permission****--->error");
			e.printStackTrace();
		}

		return false;
	}

	//获取应用名称
	public static String  getUMengName(Activity activity)
	{
		String ret = "";
		try{
			PackageManager pm = activity.getPackageManager();
			ApplicationInfo it = pm.getApplicationInfo(activity.getPackageName(), 0);
			// Side effects: sets APP_NAME and pkgname, which getPkgType relies on. Example: label
			// "Demo", channel "qq", version "1.2" gives "Demo_gd972_qq_1.2". If the label cast or
			// a lookup fails, the fallback suffix is added to whatever ret held so far.
			ret = (String) pm.getApplicationLabel(it);
			APP_NAME = ret;
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(),0);
			String buildName = packageInfo.versionName;
			pkgname = packageInfo.packageName;
			ret = ret + "_gd972_"+canal_nameString+"_"+buildName;

		}catch (Exception e)
		{
			e.printStackTrace();
			PPLogUtil.i("getUMengName:"+ret) ;
			ret = ret +"_gd4_21_"+canal_nameString;
		}
		return ret;
	}

	public static String getSignature()
	{
		// Reads the shared _activity, so it must have been set through Init or InitUmeng first.
		// Each signature's MD5 hex is concatenated in array order, and the result is empty when no
		// signatures come back.
		final Activity activity = _activity;
		StringBuffer  buffer = new StringBuffer();
		Signature[] signatures = getRawSignature(activity, activity
				.getPackageName());
		if (signatures != null && signatures.length > 0) {
			for (Signature signature : signatures) {
				buffer.append(getMessageDigest(signature.toByteArray()));
			}
		}
		String retstr = buffer.toString();
		PPLogUtil.i("Winpputil.getSignature:"+retstr);
		return retstr;
	}

	private static Signature[] getRawSignature(Context context,
											   String packageName) {
		PPLogUtil.i("Winpputil.getRawSignature :" + packageName);
		// Returns null for an empty name, an unknown package or a null PackageInfo, and the caller
		// treats null as no signatures.
		if ((packageName == null) || (packageName.length() == 0)) {
			return null;
		}
		PackageManager pm = context
				.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);

			if (packageInfo == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		return packageInfo.signatures;

	}

	private static String getMessageDigest(byte[] data) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			MessageDigest digest = MessageDigest
					.getInstance("MD5");
			digest.update(data);
			byte[] md5Bytes = digest.digest();
			char[] hexChars = new char[2 * md5Bytes.length];
			int i = 0;
			for (byte b : md5Bytes) {
				// Shift binds tighter than the mask: for byte 0xAB (-85) the sign-extended int
				// shifted right by four, masked with 0xF, gives 0xA, and the low nibble gives 0xB,
				// producing "ab". Sixteen MD5 bytes yield 32 lowercase hex chars.
				hexChars[i++] = hexDigits[(0xF & b >>> 4)];
				hexChars[i++] = hexDigits[(b & 0xF)];
			}

			return new String(hexChars);
		} catch (Exception e) {

		}
		// Reached only when the digest throws; callers then append nothing for that signature.
		return "";
	}
}
