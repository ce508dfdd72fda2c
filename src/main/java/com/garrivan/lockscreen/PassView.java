/*
 * A four-digit PIN keypad view for a lock screen. The constructors inflate custom_passview into
 * this layout. onFinishInflate then finds the child views, sizes them from the screen width in
 * setHeightButton, and wires the click handlers in setListening. Each digit press appends to mPass
 * and fills one of four indicator circles; after the fourth, the callback's finishInput runs 500
 * ms later. The host then reads getPass and calls reset for a wrong code, which also counts
 * failures toward the emergency warning and onBlock. The callback must be set through
 * setImpOnClickHeader before input finishes, emergency is pressed or reset is called, because
 * those paths call it directly.
 */
package com.garrivan.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imater.lockscreen.R;

public class PassView extends LinearLayout {
	Context mContext;
	Button bt0;
	Button bt1;
	Button bt2;
	Button bt3;
	Button bt4;
	Button bt5;
	Button bt6;
	Button bt7;
	Button bt8;
	Button bt9;
	LinearLayout ln0;
	LinearLayout ln1;
	LinearLayout ln2;
	LinearLayout ln3;
	LinearLayout ln4;
	Button btSmall1;
	Button btSmall2;
	Button btSmall3;
	Button btSmall4;
	Button[] mArrBt;
	LinearLayout[] mArrLn;
	Button[] mArrBtSmall;
	int mClick = 0;
	String mPass = "";
	TextView mTvPassCode;
	Button mBtEmergency;
	Button mBtCancel;
	/**
	 * Failures counted by startAnimationForgot, once per reset call; neither cancel nor reset sets
	 * it back to zero.
	 */
	int mNumberFail = 0;
	ImpOnClickPassView mImpOnClickPassView;
	public PassView(Context context) {
		super(context);
		init(context);
	}
	public PassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PassView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate( R.layout.custom_passview, this);
	}
	protected void onFinishInflate () {
		super.onFinishInflate();
		bt0 = (Button) findViewById(R.id.btNumber0);
		bt1 = (Button) findViewById(R.id.btNumber1);
		bt2 = (Button) findViewById(R.id.btNumber2);
		bt3 = (Button) findViewById(R.id.btNumber3);
		bt4 = (Button) findViewById(R.id.btNumber4);
		bt5 = (Button) findViewById(R.id.btNumber5);
		bt6 = (Button) findViewById(R.id.btNumber6);
		bt7 = (Button) findViewById(R.id.btNumber7);
		bt8 = (Button) findViewById(R.id.btNumber8);
		bt9 = (Button) findViewById(R.id.btNumber9);
		ln0 = (LinearLayout) findViewById(R.id.ln0);
		ln1 = (LinearLayout) findViewById(R.id.ln1);
		ln2 = (LinearLayout) findViewById(R.id.ln2);
		ln3 = (LinearLayout) findViewById(R.id.ln3);
		ln4 = (LinearLayout) findViewById(R.id.ln4);
		
		btSmall1 = (Button) findViewById(R.id.btNumberSmall1);
		btSmall2= (Button) findViewById(R.id.btNumberSmall2);
		btSmall3 = (Button) findViewById(R.id.btNumberSmall3);
		btSmall4 = (Button) findViewById(R.id.btNumberSmall4);
		
		mTvPassCode = (TextView) findViewById(R.id.tvPassCode);
		mBtEmergency = (Button) findViewById(R.id.btEmergency);
		mBtCancel = (Button) findViewById(R.id.btCancel);
		
		// This builds the button arrays, so it must run before setListening uses them.
		setHeightButton();
		setListening();
	}
	private void setListening() {
		for(int i = 0 ; i < mArrBt.length; i ++){
			// The index is copied into a final local so the listener can capture it; it becomes
			// the digit appended to mPass.
			final int finalI = i;
			mArrBt[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("PassView", "onClick");
					// Clicks after the fourth keep raising the count, but setBackgroundButtonSmall
					// ignores them until cancel or reset sets it back to 0.
					mClick++;
					setBackgroundButtonSmall(finalI);
					
				}
			});
		}
		mBtEmergency.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImpOnClickPassView.onClickEmergency();
			}
		});
		mBtCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel clears the count, the entered digits and the four circles, but unlike
				// reset it leaves the title text and the failure count unchanged.
				mClick = 0;
				mPass = "";
				for(int j = 0 ; j < mArrBtSmall.length ; j++){
					mArrBtSmall[j].setBackgroundResource(R.drawable.dr_small_number_circle);
				}
				
			}
		});
	
	}
	private void setBackgroundButtonSmall(int number) {
		Log.d("PassView", "mClick=" + mClick);
		// Only counts 1 through 4 act. For example, pressing 7 then 3 leaves mClick at 2, mPass at
		// "73" and the first two circles solid.
		if(mClick < 5 && mClick > 0){
			mArrBtSmall[mClick -1 ].setBackgroundResource(R.drawable.dr_small_number_circle_solid);
			mPass += String.valueOf(number);
			if(mClick == 4){
				// The Handler binds to the calling thread's looper, here the UI thread that
				// delivered the click. finishInput therefore runs there 500 ms after the fourth
				// digit.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mImpOnClickPassView.finishInput();
						
					}
				}, 500);
			}
		}
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void setHeightButton(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Integer division truncates before the multiply. A 1080-pixel-wide screen gives 1080/14 =
		// 77, times 4 = 308, so margin = 30.
		int width = size.x / 14 * 4;//2/7 width of screen
		int margin = width / 10;
		int y = size.y;
		mArrBtSmall = new Button[]{btSmall1,btSmall2,btSmall3,btSmall4};
		mArrBt = new Button[]{bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9};
		mArrLn = new LinearLayout[]{ln1, ln2, ln3, ln4};
		LayoutParams layoutParams;
		for(int i = 0 ; i < mArrBt.length ; i ++){
			layoutParams = (LayoutParams) mArrBt[i].getLayoutParams();
			// With the 1080 example, each digit button is 308 - 60 = 248 pixels square with
			// 30-pixel margins, so button plus margins fills the 308-pixel cell. The text size is
			// 77, which setTextSize(float) treats as sp.
			layoutParams.height = width - margin * 2;
			layoutParams.width = width - margin * 2;
			mArrBt[i].setTextSize(width / 4);
			layoutParams.setMargins(margin , margin , margin , margin);
		}
		for(int i = 0 ; i < mArrBtSmall.length ; i ++){
			 layoutParams = (LayoutParams) mArrBtSmall[i].getLayoutParams();
			int scale = 4;
			// With the 1080 example, the indicator circles are 77 - 15 = 62 pixels square, with
			// side margins of 30 and vertical margins of 7.
			layoutParams.height = width / scale - margin * 2 / scale;
			layoutParams.width = width / scale - margin * 2 / scale;
			layoutParams.setMargins(margin , margin / scale, margin , margin / scale);
		}
		for(int i = 0 ; i < mArrLn.length ; i ++){
			 layoutParams = (LayoutParams) mArrLn[i].getLayoutParams();
			// Only ln1 to ln4 are in mArrLn and get the cell height. ln0 gets just a bottom margin
			// below and is the view shaken by setAnimation.
			layoutParams.height = width;
		}
		 layoutParams = (LayoutParams) ln0.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, margin);
		
		RelativeLayout.LayoutParams layoutParamEmergency = (RelativeLayout.LayoutParams) mBtEmergency.getLayoutParams();
		layoutParamEmergency.setMargins(margin * 3, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParamCancel = (RelativeLayout.LayoutParams) mBtCancel.getLayoutParams();
		layoutParamCancel.setMargins(0, 0, margin * 3, 0);
		
		LayoutParams layoutParamPassCode = (LayoutParams) mTvPassCode.getLayoutParams();
		layoutParamPassCode.setMargins(0, margin, 0, margin);
		
		mTvPassCode.setTextSize(margin);
		mBtCancel.setTextSize(margin * 0.9f);
		mBtEmergency.setTextSize(margin * 0.9f);
		
		
	}
	public void setImpOnClickHeader(ImpOnClickPassView t){
		mImpOnClickPassView = t;
	}
	public static interface ImpOnClickPassView{
		void finishInput();
		void onClickEmergency();
		void onBlock();
	}
	public String getPass(){
		return mPass;
	}
	public void reset() {
		// This runs first, so onBlock may fire before the entry state below is cleared.
		startAnimationForgot();
		mTvPassCode.setText("try again");
		mClick = 0;
		mPass = "";
		for (int j = 0; j < mArrBtSmall.length; j++) {
			mArrBtSmall[j].setBackgroundResource(R.drawable.dr_small_number_circle);
		}
	}
	/**
	 * Plays the shake animation on ln0 and vibrates the device for 1000 ms.
	 */
	protected void setAnimation() {
		Animation anim = AnimationUtils.loadAnimation( mContext, R.anim.shak );
		ln0.startAnimation( anim );
        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);
	}
	public void setTextTitle(String title){
		mTvPassCode.setText(title);
	}
	public void setTextEmergency(String emergency){
		// An empty string hides the button. A non-empty one sets the text but does not make a
		// hidden button visible again. A null argument throws NullPointerException from equals.
		if(emergency.equals("")){
			mBtEmergency.setVisibility(GONE);
		} else {
			mBtEmergency.setText(emergency);
		}
	}
	private void startAnimationForgot() {
		mNumberFail++;
		// From the third failed reset, the emergency button turns red and plays the scale
		// animation. From the fifth, the callback's onBlock is also called, on every later reset
		// as well.
		if(mNumberFail > 2){
			mBtEmergency.setTextColor(Color.RED);
			Animation anim = AnimationUtils.loadAnimation( mContext, R.anim.scale );
			mBtEmergency.startAnimation(anim);
			if(mNumberFail > 4){
				mImpOnClickPassView.onBlock();
			}
		}
		
	}
}
