/*
 * A bottom-anchored dialog listing one full-width button per option string, separated by thin
 * lines, that slides up when shown and slides down before it closes. An option press reports its
 * index to the registered listener; an option press, a tap on the panel and the back key all start
 * the same slide-down, whose end hides the content and dismisses the dialog. init must run first
 * because it inflates the content view that initOptions fills and builds the animations the click
 * and key handlers start.
 */
package com.bradevio.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradevio.R;
import com.bradevio.utils.DeviceInfo;
import com.bradevio.utils.Utils;

public class SlidingDialog extends Dialog implements View.OnClickListener{

	private OnSlidingDialogClickListener mOnSlidingDialogClickListener;
	
	private LinearLayout mContentView;
	
	private String[] options;
	
	private View.OnClickListener mOptionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the option index set in initOptions; with no listener set, the dialog
			// still closes.
			Object tag = v.getTag();
			if(tag != null && mOnSlidingDialogClickListener != null){
				int position = (Integer) tag;
				mOnSlidingDialogClickListener.onSelectPosition(position);
			}
			mContentView.startAnimation(downAnimation);
		}
	};
	
	public interface OnSlidingDialogClickListener{
		void onSelectPosition(int position);
	}
	
	public void setOnSlidingDialogClickListener(OnSlidingDialogClickListener listener){
		this.mOnSlidingDialogClickListener = listener;
	}
	
	public SlidingDialog(Context context,String... options) {
		super(context);
		this.options = options;
		init();
		initOptions();
		catchBack();
	}

	private void init(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContentView = (LinearLayout) View.inflate(getContext(), R.layout.layout_custom_sliding_dialog, null);
		setContentView(mContentView);
		mContentView.setOnClickListener(this);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = window.getAttributes();
		// The window is 99% of the real screen width, e.g. 1080 px gives 1069 px.
		p.width = (int) (DeviceInfo.getRealScreenWidth(getContext()) * 0.99);
		window.setAttributes(p);
		// A transparent window background leaves only the inflated panel visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);

		initAnim();
		getWindow().setWindowAnimations(R.style.SlidingDialogAnimation);
	}
	
	private void initOptions(){
		// Calling with no options gives an empty array and no buttons; only an explicit null skips
		// the loop.
		if(options != null){
			LinearLayout.LayoutParams params_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 55));
			LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			for(int i = 0; i < options.length; i++){
				Button btn = new Button(getContext());
				btn.setLayoutParams(params_btn);
				btn.setOnClickListener(mOptionOnClickListener);
				// The tag is the index later reported to onSelectPosition.
				btn.setTag(i);
				btn.setBackgroundColor(Color.parseColor("#ffffff"));
				btn.setTextColor(Color.parseColor("#353535"));
				btn.setGravity(Gravity.CENTER);
				btn.setText(options[i]);
				mContentView.addView(btn);
				
				// Lines go only between buttons, so n options get n - 1 separators.
				if(i != options.length - 1){
					View line = new View(getContext());
					line.setBackgroundColor(Color.parseColor("#aaaaaa"));
					line.setLayoutParams(params_line);
					mContentView.addView(line);
				}
			}
		}
	}
	
	OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// The back key starts the slide-down instead of the default cancel; the dialog closes
			// when that animation ends.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				mContentView.startAnimation(downAnimation);
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};

	private void catchBack() {
		this.setOnKeyListener(keylistener);
	}
	
	private static final long ANIMATION_DURATION = 250; 
	private Animation upAnimation;
	private Animation downAnimation;
	
	private void initAnim(){
		// Both slides move by the panel's own height: up runs from one height below to its resting
		// place, down from its resting place to one height below.
		upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		upAnimation.setDuration(ANIMATION_DURATION);

		downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		downAnimation.setDuration(ANIMATION_DURATION);
		
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mContentView.setVisibility(View.INVISIBLE);
				// Each close path in this class ends here, so the dialog stays open for the full
				// 250 ms slide.
				SlidingDialog.this.dismiss();
			}
		});
		
	}
	
	@Override
	public void show() {
		// The slide-up starts before super.show, so it runs once the content view first draws. A
		// slide-down has hidden the content, so it is shown again.
		mContentView.setVisibility(View.VISIBLE);
		mContentView.startAnimation(upAnimation);
		super.show();
	}
	
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}

	@Override
	public void onClick(View v) {
		// Fast repeated taps are ignored, so a second tap cannot restart the slide-down.
		if(Utils.isFastDoubleClick()){
			return;
		}
		int id = v.getId();
		switch (id) {
		// A tap on the panel outside any button closes the dialog without reporting a selection.
		case R.id.layout_custom_sliding_dialog:
			mContentView.startAnimation(downAnimation);
			break;
		}
	}
}
