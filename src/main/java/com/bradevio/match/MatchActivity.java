/*
 * Shows one match-module screen, a fragment picked by an integer "type" that comes either from the
 * static start helpers as an intent extra or from the "type" query parameter of a URI launch.
 * Types 5, 6, 7, 8 and 9 each add one fragment; any other value adds none. A URI launch sets
 * isScheme, which is handed to the guess and award game fragments and makes the back key open the
 * main screen instead of returning to the caller. Back presses and activity results are otherwise
 * passed to the hosted fragment, which must be a BaseFragment.
 */
package com.bradevio.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bradevio.R;
import com.bradevio.fragment.BaseFragment;
import com.bradevio.main.ActivityMain;
import com.bradevio.match.awrad.FragmentMatchAwardGame;
import com.bradevio.match.awrad.FragmentMatchAwardRank;
import com.bradevio.match.guess.FragmentMatchGuess;
import com.bradevio.match.guess.FragmentMatchGuessDetails;
import com.bradevio.match.guess.FragmentMatchGuessMine;
import com.bradevio.model.MatchAwardGame;
import com.bradevio.model.MatchGuess;
import com.bradevio.other.BaseActivity;

/**
 * 比赛模块Activity
 */
public class MatchActivity extends BaseActivity {

	/**
	 * Each fragment class name serves both as the name Fragment.instantiate loads and as the tag
	 * initView searches for.
	 */
	private final String 	mMatchGuessClass=FragmentMatchGuess.class.getName();
	private final String 	mMatchGuessMineClass=FragmentMatchGuessMine.class.getName();
	private final String 	mMatchGuessDetailsClass=FragmentMatchGuessDetails.class.getName();
	private final String 	mMatchAwardGameClass=FragmentMatchAwardGame.class.getName();
	private final String 	mMatchAwardRankClass=FragmentMatchAwardRank.class.getName();
	
	
	/**
	 * Stays null when init adds no fragment, which onKeyDown treats like a URI launch.
	 */
	private Fragment mFragment;
	
	/**
	 * True only when the launch URI carried a nonzero type.
	 */
	private boolean isScheme=false;	//打开方式
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.layout_board);
		 init();
	 }
	
	 private void init(){
		 Intent intent=getIntent();
		 if(intent!=null){
			 // Defaults to 0, which no case in the switch below handles.
			 int type=intent.getIntExtra("type", 0);
			 
			 //判断是从App启动还是从Scheme启动
			 int scheme_type=getSchemeType(intent);
			 // A nonzero URI type overrides the extra, so a URI launch wins even if an extra is
			 // present.
			 if(scheme_type!=0){
				 type=scheme_type;
				 isScheme=true;
			 }
			 
			 //初始化页面
			 switch (type) {
			 // Cases 5 and 7 pass only a new bundle holding isScheme, dropping the intent extras;
			 // cases 6, 8 and 9 pass the intent extras on, including any "data" object.
			 case 5:
				 Bundle bundleGuess=new Bundle();
				 bundleGuess.putBoolean("isScheme", isScheme);
				 initView(mMatchGuessClass,bundleGuess);
				 break;
			 case 6:
				 initView(mMatchGuessDetailsClass,intent.getExtras());
				 break;
			 case 9:
				 initView(mMatchGuessMineClass,intent.getExtras());
				 break;
			 case 7:
				 Bundle bundle=new Bundle();
				 bundle.putBoolean("isScheme", isScheme);
				 initView(mMatchAwardGameClass,bundle);
				 break;
			 case 8:
				 initView(mMatchAwardRankClass,intent.getExtras());
				 break;
			 // Types 1 and 2, sent by startMatchDetails and startMatchSignup, land here and leave
			 // the board empty.
			 default:
				 break;
			 }
		 }
	 }
	 
	 
	 /**
	  * 得到Scheme启动的Type
	  * @param intent Activity的Intent
	  */
	 private int getSchemeType(Intent intent){
		 int temp_type=0;
		 
		 String scheme=intent.getScheme();
		 if(scheme!=null){
			 // The value must be decimal integer text; for example "?type=7" yields 7 and opens
			 // the award game list.
			 String para_type=intent.getData().getQueryParameter("type");
			 if(para_type!=null){
				 temp_type=Integer.valueOf(para_type);
			 }
		 }
		 return temp_type;
	 }
	 
	 private void initView(String className,Bundle bundle){
		 // After a recreation the fragment manager has already restored the fragment under its tag.
		 mFragment=getSupportFragmentManager().findFragmentByTag(className);
		 if(mFragment!=null){
			 return;
		 }
		 FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		 // The bundle becomes the fragment's arguments, which it reads back with getArguments().
		 mFragment=Fragment.instantiate(mContext, className,bundle);
		 ft.add(R.id.layout_board_fragment_container, mFragment, className);
		 ft.commit();
	 }
	 
	 /**
	  * 启动比赛详情界面
	  * @param context Activity的上下文
	  */
	 public static void startMatchDetails(Context context){
		 // Sends type 1.
		 start(context,1,null);
	 }
	 
	 /**
	  * 启动比赛报名界面
	  * @param context Activity的上下文
	  */
	 public static void startMatchSignup(Context context){
		 start(context,2,null);
	 }
	 
	 public static void startMatchGuess(Activity context){
		 start(context,5,null);
	 }
	 
	 /**
	  * Stores the guess under "data"; type 6 forwards the intent extras, so the details fragment
	  * finds it in its arguments.
	  */
	 public static void startMatchGuessDetails(Activity context,MatchGuess mg){
		 Bundle bundle=new Bundle();
		 bundle.putSerializable("data", mg);
		 start(context,6,bundle);
	 }
	 
	 public static void startMatchAwardGame(Activity context){
		 start(context,7,null);
	 }
	 
	 /**
	  * Stores the game under "data", the key FragmentMatchAwardRank reads to fill its gameId
	  * parameter.
	  */
	 public static void startMatchAwardRank(Activity context,MatchAwardGame mag){
		 Bundle bundle=new Bundle();
		 bundle.putSerializable("data", mag);
		 start(context,8,bundle);
	 }
	 
	 public static void startMatchGuessMine(Activity context){
		 start(context,9,null);
	 }
	 
	 /**
	  * Puts the type in the "type" extra and merges any bundle into the extras beside it.
	  */
	 private static void start(Context context,int type,Bundle bundle){
		 Intent intent=new Intent(context,MatchActivity.class);
		 intent.putExtra("type", type);
		 if(bundle!=null)
			 intent.putExtras(bundle);
		 context.startActivity(intent);
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // A repeat count of 0 makes a held-down back key act only once.
		 if (keyCode == KeyEvent.KEYCODE_BACK
		            && event.getRepeatCount() == 0) {
			 // With no caller screen to return to, the main screen is opened before this activity
			 // finishes.
			 if(isScheme||mFragment==null){	//如果是scheme打开的Activity
				 ActivityMain.start(mContext);
				 finish();
				 return true;
			 }else{
				// The fragment returns true when it consumed the back press itself.
				boolean isBack=((BaseFragment)mFragment).onBack();
				if(isBack)
					return true;
				else
					super.onKeyDown(keyCode, event);
			 }
		 }
		 
		 return super.onKeyDown(keyCode, event); 
	 }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Results from activities the fragment started reach it through this activity.
		 super.onActivityResult(requestCode, resultCode, data);
		 ((BaseFragment)mFragment).onActivityResult(requestCode,resultCode,data);
	 }
}
