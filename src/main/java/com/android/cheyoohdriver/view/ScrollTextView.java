/*
 * Shows the titles of a list of ad items in a TextSwitcher: fixed on the first one, one picked at
 * random per call, or rotated by a Timer either in order or at random. setScrollModel must run
 * before scroll, which picks the mode from the list size and starts at most one timer per view.
 * Timer tasks run off the UI thread and post each text change through the caller's Handler. They
 * share step, the position after the last shown item, which getNowStep reads back, and detaching
 * from the window cancels the timer.
 */
package com.android.cheyoohdriver.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.listener.IADScrollAction;
import com.android.cheyoohdriver.model.BottomAdItemModel;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 
 * 滚字实现
 * 
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory,IADScrollAction {
	private Context mContext;
	private Timer timer;
	private AttributeSet attrs;
	private int showType=SHOW_TYPE_STABLE;
	private long displayTime=0;
	/**
	 * Elements are cast to BottomAdItemModel wherever they are read, so the list must hold only
	 * those.
	 */
	private ArrayList<?> mData=null;
	/**
	 * One more than the index of the title last shown, with 0 meaning none yet; for example, after
	 * showing item 2, step is 3.
	 */
	int step=0;
	private boolean textScroll=false;
	
	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.attrs = attrs;
		this.setFactory(this);
	}

	public ScrollTextView(Context context) {
		this(context, null);
	}
	
	@Override
	public View makeView() {
		TextView t=null;
		if(textScroll){
			t= new ScrollingTextView(mContext,attrs);
			t.setMarqueeRepeatLimit(-1);
			t.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}else{
			t=new TextView(mContext, attrs);
			t.setMarqueeRepeatLimit(0);
			t.setEllipsize(TextUtils.TruncateAt.END);
		}
		t.setGravity(Gravity.LEFT);
		t.setSingleLine();
		return t;
	}

	public void setAnimationNomarl() {

		this.setInAnimation(null);
		this.setOutAnimation(null);

	}

	public void setAnimationUpScroll() {

		this.setInAnimation(mContext, R.anim.in_from_down);
		this.setOutAnimation(mContext, R.anim.out_to_up);

	}

	@Override
	public void setScrollModel(int showType,long displayTime,ArrayList<?> mData) {
		this.showType=showType;
		// Input is taken as seconds and stored as milliseconds, so 5 becomes 5000.
		this.displayTime=displayTime*1000;
		this.mData=mData;
	}
	@Override
	public void scroll(Handler handler){
		if(mData==null || mData.isEmpty()){
			this.setVisibility(View.GONE);
		}else{
			// A single-item list is forced to stable, so the random task below always has a
			// different index to pick.
			if(mData.size()<=1)// 只有一条广告，就显示第一条广告
				showType=SHOW_TYPE_STABLE;

			else if(mData.size()==2 && showType==SHOW_TYPE_RANDOM_SCROLL)// 两条广告，默认随机显示，其实是
				// 顺序显示
				showType=SHOW_TYPE_SCROLL;

			switch (showType) {
			case SHOW_TYPE_STABLE: //1、不滚动
				// 设置文本内容为第一条
				this.setText(((BottomAdItemModel)mData.get(0)).getTitle());
				break;
			case SHOW_TYPE_SCROLL: //2、顺序显示
				// A running timer is kept, so repeated calls don't stack tasks; intervals under
				// one second are raised to 1000 ms, and the first tick fires at once.
				if(timer==null){
					if(displayTime<1000)displayTime=1000;
					timer=new Timer();
					timer.schedule(new ScrollTask(handler),0,displayTime);
				}
				break;
			case SHOW_TYPE_RANDOM: //3、随机显示（每次调用随机显示一条广告）
				Random  rand = new Random() ;
				int len=mData.size();
				int flag = rand.nextInt(len);
				this.setText(((BottomAdItemModel)mData.get(flag)).getTitle());
				// Stored as index+1 so getNowStep and the random task both see this pick.
				step=flag+1;
				break;
			case SHOW_TYPE_RANDOM_SCROLL: //4、随机显示（启定时器，在指定时间间隔内都显示这一条）
				if(timer==null){
					if(displayTime<1000)displayTime=1000;
					timer=new Timer();
					timer.schedule(new ScrollRandomTask(handler),0,displayTime);
				}
				break;

			default:
				this.setText(((BottomAdItemModel)mData.get(0)).getTitle());
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Callers make a new view when the screen comes back, and its scroll starts a new timer.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	/**
	 * Returns the index of the title on screen, or 0 if none has been shown yet.
	 */
	public int getNowStep(){
		return step==0?0:(step-1);
	}

	class ScrollTask extends TimerTask {
		Handler handler;

		public ScrollTask(Handler handler) {
			this.handler=handler;
		}

		String getShowValue(){
			String value=null;
			if(mData!=null){
				// Wraps to the start after the last item: with three items, step runs 0, 1, 2 and
				// is reset when it reaches 3.
				if((step)==mData.size()){
					step=0;
				}
				value=((BottomAdItemModel)mData.get(step)).getTitle();
				step++;

			}
			return value;
		}

		@Override
		public void run() {

			// The timer thread only queues the work; reading step and setting the text happen on
			// the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String value=getShowValue();
					ScrollTextView.this.setText(value);
				}
			});

		}

	}
	class ScrollRandomTask extends TimerTask {
		Handler handler;

		public ScrollRandomTask(Handler handler) {
			this.handler=handler;
		}

		String getShowValue(){
			String value=null;
			if(mData!=null){

				Random  rand = new Random() ;
				int len=mData.size();
				int flag = rand.nextInt(len);
				// Redraws until the index differs from the one last shown (step-1), so the same
				// title never appears twice in a row.
				while(flag==step-1){
					flag = rand.nextInt(len);
				}
				value=((BottomAdItemModel)mData.get(flag)).getTitle();
				step=flag+1;
			}
			return value;
		}

		@Override
		public void run() {

			handler.post(new Runnable() {
				@Override
				public void run() {
					String value=getShowValue();
					ScrollTextView.this.setText(value);
				}
			});

		}

	}

	/**
	 * 滚动还是静止
	 * @param textScroll
	 */
	public void setTextScroll(boolean textScroll) {
		this.textScroll=textScroll;
		// Existing children are restyled because makeView has already built them, and selecting
		// them lets the marquee run.
		for(int i=0;i<this.getChildCount();i++){
			
			TextView stv=(TextView)this.getChildAt(i);
			stv.setHorizontallyScrolling(textScroll);
			stv.setSelected(textScroll);
			if(textScroll){
				stv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else{
				stv.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	public void changeNowRandomText() {
		// Only the once-random mode with more than one item gets a fresh pick; scroll then sets
		// the text and step.
		if(mData!=null && mData.size()>1 && showType==SHOW_TYPE_RANDOM){
			scroll(new Handler());
		}
		
	}
}
