/*
 * Countdown for the get-code button: it locks the button and shows the remaining seconds, then
 * restores the label, clickability and blue background.
 */
package com.bradevio.account;

import android.os.CountDownTimer;
import android.widget.Button;

import com.bradevio.R;

//获取验证码按钮倒计时
public class TimeCount extends CountDownTimer {
	
	public Button b_version;
	public TimeCount(long millisInFuture, long countDownInterval, Button b_version) {
	    super(millisInFuture, countDownInterval);
	    this.b_version = b_version;
    }
 
	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,400 ms left shows 59. The first tick locks the button.
		b_version.setText(millisUntilFinished / 1000 + "秒重新获取");
		b_version.setClickable(false);
		b_version.setBackgroundResource(R.color.text_color_nomal_gray);
	}
	@Override
	public void onFinish() {
		b_version.setText("获取验证码");
		b_version.setClickable(true);
		b_version.setBackgroundResource(R.color.color_nomal_blue);
	}

}
