/*
 * Shows a privacy policy popup driven by a remote control, ending in either consent or exiting the
 * app. Bundled local text is bound first, then replaced by the static netPriStr or by text fetched
 * through PrivUtil.ReqNet and delivered to priHandler. D-pad left and right toggle hand_pos
 * between the accept button (1) and cancel button (0), highlighting the choice in blue, and center
 * or enter acts on it. Accepting records consent on AppActivity._activity; declining finishes both
 * activities and kills the process.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pp.sdk.PPLogUtil;
import com.pp.sdk.PrivUtil;
import com.pp.sdk.XieYiActivity;
import com.calraria.babyhanzi.tv.R;

public class YinsiActivity extends Activity  {
	private ImageView imgclose;
	private TextView  describe;
	
    Button btnread;
    Button btncancel;
    private ScrollView scdesc;
    /**
     * Set true when the popup is created; the shown code never clears it.
     */
    public static boolean ispop=false;
	private RelativeLayout rlMain0;

	/**
	 * 1 selects accept and 0 cancel; starting at 1 matches the blue colour given to btnread during
	 * setup.
	 */
	private int hand_pos=1;
	public static String netPriStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ispop=true;
		this.setContentView(R.layout.app_priv_pop_tv);
		PPLogUtil.i("YinsiActivity.onCreate..");
		
		try {

			TextView tv=findViewById(R.id.tv_xieyi);
			// The agreement link is wired to XieYiActivity but kept invisible.
			tv.setVisibility(View.INVISIBLE);
			tv.setText(Html.fromHtml("<u>用户协议</u>"));
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(YinsiActivity.this, XieYiActivity.class);
					startActivity(intent);
				}
			});
			
			scdesc = findViewById(R.id.svdesc);
			imgclose = this.findViewById(R.id.img_close);
			imgclose.setVisibility(View.GONE);
			imgclose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PrivUtil.rejectXieyi(YinsiActivity.this);
					finish();
				}
			});
			
			btnread = this.findViewById(R.id.readokk);
			btnread.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					xieyiOk();
				}
			});
			btnread.setTextColor(Color.BLUE);			
			btncancel = this.findViewById(R.id.btncancel);
			btncancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					xieyiNo();
				}
			});
			describe = this.findViewById(R.id.ad_description);
			PrivUtil.bindText(PrivUtil.getRawLocalPriv(YinsiActivity.this),describe);
			// Same 100-character threshold as the agreement screen; the early return skips the
			// closing log line.
			if ((netPriStr!=null) && (netPriStr.length()>100)) {//已连接
				PPLogUtil.i("RequestNetPriv newstr is ready.");				
				PrivUtil.bindText(netPriStr, describe);
				return;
			}else{
				PrivUtil.ReqNet(priHandler);
			}			
			PPLogUtil.i("YinsiActivity.popup..end ");				

		} catch (Exception e) {
			PPLogUtil.e(e.getMessage());
			e.printStackTrace();
		} 


	}
	private Handler priHandler = new Handler() {
		public void handleMessage(Message msg) {  
		     switch (msg.what) {  
		     case 1000:
		    	// Stores the fetched text in the static cache so later popups skip the request.
		    	String     newStr  = msg.getData().getString(PrivUtil.PRI_MSG);
		    	netPriStr=newStr;
		 		PrivUtil.bindText(netPriStr, describe);
		         break;  
		     }  
		}  
	};	    
    private void xieyiOk(){
		// Consent is recorded against AppActivity._activity, so that static must be set before
		// this popup is used.
		PrivUtil.receiveXieyi(AppActivity._activity);
		finish();
    }
    private void xieyiNo(){
		finish();	
		AppActivity._activity.finish();
		// Killing the process makes declining exit the whole app, not just these two screens.
		android.os.Process.killProcess(android.os.Process.myPid());
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	/**
	 * 改变点的位置
	 */
	private void changePos() {
		PPLogUtil.i("changePos handpos :"+hand_pos);
	    // A value of -1 is first turned into 0 and so ends as 1; otherwise 1 becomes 0 and 0
	    // becomes 1.
	    if (hand_pos==-1) {
	    	hand_pos=0;
		}
		if (hand_pos==0) {
	    	hand_pos=1;
		}else{
	    	hand_pos=0;
		}
		// Both are reset to white before the selected one is turned blue.
		btncancel.setTextColor(Color.WHITE);
		btnread.setTextColor(Color.WHITE);
		 if (hand_pos==1) {
			 btnread.setTextColor(Color.BLUE);
		 }else {
			 btncancel.setTextColor(Color.BLUE);
		 }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SETTINGS:
			PPLogUtil.i("setting--->");
			break;
		case KeyEvent.KEYCODE_INFO:
			PPLogUtil.i("info--->");
			break;
		
		// Back is consumed, so the popup can only be left through accept or cancel.
		case KeyEvent.KEYCODE_BACK:
	    	PPLogUtil.i("back--->"); 
	    	return true;
		case KeyEvent.KEYCODE_DPAD_UP:
        	PPLogUtil.i("up--->");
			// Each up or down press scrolls the text by 30 pixels.
			scdesc.smoothScrollBy(0, -30);			
        	return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
        	if (event.getAction()==KeyEvent.ACTION_DOWN) {
        		scdesc.smoothScrollBy(0, 30);
        		PPLogUtil.i("down--->");
        		return true;
			}
        	break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
        	// Left and right both just toggle, then fall through to default handling after the
        	// switch.
        	changePos();
        	PPLogUtil.i("left--->");
        	break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
        	changePos();
        	PPLogUtil.i("right--->");
        	break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			PPLogUtil.i("KEYCODE_DPAD_CENTER--->");
	        // xieyiOk leaves hand_pos at 1, so the second check does not also fire.
	        if (hand_pos==1) {
			     xieyiOk();	
	        }
	        if (hand_pos==0) {
			     xieyiNo();	
	        }
	        return true;
		case KeyEvent.KEYCODE_ENTER:
			PPLogUtil.i("KEYCODE_ENTER--->");
	        if (hand_pos==1) {
			     xieyiOk();	
	        }
	        if (hand_pos==0) {
			     xieyiNo();	
	        }
	        return true;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_PAGE_UP:
			// up 92
			PPLogUtil.i("page up--->");
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_PAGE_DOWN:
			// down 93
			PPLogUtil.i("page down--->");
			break;
		case KeyEvent.KEYCODE_0:
        	PPLogUtil.i("0--->");
		break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			PPLogUtil.i("voice up--->");
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			PPLogUtil.i("voice down--->");
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			PPLogUtil.i("voice mute--->");
			return super.onKeyDown(keyCode, event);
		default:
			break;
		}
		// Keys that break out of the switch still get the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}	
}
