/*
 * Shows one of several built-in driving guides as an expandable list with a pinned, animated group
 * header, plus a bottom advertisement for the first three guide types. onCreate reads the
 * "content" extra into mType, and initData uses it to pick string-array resources for titles,
 * contents and optional icons, building one group per title with a single child holding that title
 * and its text. initListView binds these lists to the adapter and registers the activity for
 * header updates, group clicks and header clicks, so header contents and group toggling all run
 * through updatePinnedHeader and onGroupClick. initBottomAdView runs last because it needs both
 * the ad data chosen in initData and the bottomAdView container found in initView.
 */
package com.android.cheyoohdriver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.CheyoohdriveApp;
import com.android.cheyoohdriver.adapter.ExpandableAnimListAdapter;
import com.android.cheyoohdriver.adapter.NewestDriverAdapter;
import com.android.cheyoohdriver.model.BottomAdItemModel;
import com.android.cheyoohdriver.model.ExpandableGroupModel;
import com.android.cheyoohdriver.model.ExpandleChildModel;
import com.android.cheyoohdriver.network.resultdata.BottomADViewBaseResultData;
import com.android.cheyoohdriver.utils.ADEventUtil;
import com.android.cheyoohdriver.utils.DisplayImageOptionsFactory;
import com.android.cheyoohdriver.view.AnimatePinnedHeaderExpandableListView;
import com.android.cheyoohdriver.view.HomeBannerView;
import com.android.cheyoohdriver.view.TitleBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 
 * 类描述：考前必备、驾考教程列表展示类
 * 
 */
public class ExpandableAnimListActivity extends Activity implements View.OnClickListener, HomeBannerView.HomeBannerListener,AnimatePinnedHeaderExpandableListView.OnHeaderUpdateListener,AnimatePinnedHeaderExpandableListView.OnHeaderClickListener,
ExpandableListView.OnGroupClickListener,TitleBarLayout.TitleBackListener
{
	/**
	 * TYPE_VIEW is the intent extra key and the int constants are its values; SKILL is 3 and LAW
	 * is 4, and initBottomAdView relies on the numeric order by treating values up to 2 as
	 * ad-bearing types.
	 */
	public static final String TYPE_VIEW = "content";
	public static final int TYPE_PREKNOWLEDGE = 0;	//考前必备
	public static final int TYPE_GET_LICENCE = 1; //拿证秘籍
	public static final int TYPE_NEWEST_DRIVER = 2; //图解驾考新手三宝
	public static final int TYPE_LAW = 4; //法律法规
	public static final int TYPE_SKILL = 3; //开车技巧
	public static final int TYPE_PASS_STRATEGY=5;//必过对策
	
	
	private AnimatePinnedHeaderExpandableListView mListView;
	private ExpandableAnimListAdapter mAdapter;
	private ArrayList<ExpandableGroupModel> mGroupList;
	private ArrayList<List<ExpandleChildModel>> mchildList;
	private int mType;
	private String mTitle;
	private ViewGroup mHeaderView;
	private RelativeLayout bottomAdView;
	CheyoohdriveApp app;
	View bottomAD;
	ImageView adClear;
	/**
	 * Only the preknowledge, get-licence, newest-driver and default branches of initData assign
	 * this, so it stays null for skill, law and pass-strategy.
	 */
	BottomADViewBaseResultData data=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_knowledge);
		app=(CheyoohdriveApp)getApplication();
		// A missing extra yields 0, which is TYPE_PREKNOWLEDGE.
		mType = getIntent().getIntExtra(TYPE_VIEW, 0);
		initData();
		initView();
		initBottomAdView();
	}
	
	private void initData()
	{
		mGroupList = new ArrayList<ExpandableGroupModel>();
		mchildList = new ArrayList<List<ExpandleChildModel>>();
		String[] title;
		String[] content;
		// icon stays null and iconIds stays 0 unless the chosen branch sets an icon array, which
		// only preknowledge and the default do.
		String[] icon = null;
		int titleId;
		int contentIds;
		int iconIds = 0;
		switch (mType)
		{
		case TYPE_PREKNOWLEDGE:
			data=app.getExamBottomResultData();
			mTitle = getString(R.string.pre_knowledge);
			titleId = R.array.knowledge_title;
			contentIds = R.array.knowledge_content;
			iconIds = R.array.group_icons;
			break;
		case TYPE_GET_LICENCE:
			data=app.getLicenseBottomResultData();
			mTitle = getString(R.string.get_licence);
			titleId = R.array.get_licence_title;
			contentIds = R.array.get_licence_content;
			break;
		case TYPE_NEWEST_DRIVER:
			data=app.getTrioBottomResultData();
			mTitle = getString(R.string.newest_driver);
			titleId = R.array.newest_driver_title;
			contentIds = R.array.newest_driver_content;
			break;
		case TYPE_SKILL:
			mTitle = getString(R.string.drive_skill);
			titleId = R.array.jiqiao_title;
			contentIds = R.array.jiqiao_content;
			break;
		case TYPE_LAW:
			mTitle = getString(R.string.drive_law);
			titleId = R.array.law_title;
			contentIds = R.array.law_content;
			break;
		case TYPE_PASS_STRATEGY:
			mTitle = getString(R.string.sub_biguomji);
			titleId = R.array.biguo_title;
			contentIds = R.array.biguo_content;
			break;
		default:
			data=app.getExamBottomResultData();
			mTitle = getString(R.string.pre_knowledge);
			titleId = R.array.knowledge_title;
			contentIds = R.array.knowledge_content;
			iconIds = R.array.group_icons;
			break;
		}
		
		// content and icon are indexed by the title index, so each must hold at least as many
		// entries as title or the loop throws ArrayIndexOutOfBoundsException.
		title = getResources().getStringArray(titleId);
		content = getResources().getStringArray(contentIds);
		if (iconIds > 0)
			icon = getResources().getStringArray(iconIds);
		
		for(int i =0; i < title.length; i++)
		{
			int id=0;
			if(icon!=null){
			// getIdentifier returns 0 when no drawable has that name, and an icon id of 0 makes
			// updatePinnedHeader hide the header image.
			id = getResources().getIdentifier(icon[i], "drawable",
			        getPackageName());
			}
			ExpandableGroupModel group =	new ExpandableGroupModel(title[i] , id);
			mGroupList.add(group);
			ArrayList<ExpandleChildModel> list = new ArrayList<ExpandleChildModel>();
			// Each group gets a one-element child list, so expanding a group reveals exactly one
			// item with its text.
			list.add(new ExpandleChildModel(title[i] , content[i]));
			mchildList.add(list);
		}
	}
	
	private void initView()
	{
		bottomAdView = (RelativeLayout)findViewById(R.id.bottom_adview);
		initTitleView();
		initListView();
	}

	private void initListView()
	{
		mListView = (AnimatePinnedHeaderExpandableListView) findViewById(R.id.listview);
		// The newest-driver guide uses its own adapter type; the other types share the base
		// adapter.
		if(mType == TYPE_NEWEST_DRIVER)
		   mAdapter = new NewestDriverAdapter(this, mGroupList, mchildList);
		else
		   mAdapter=new ExpandableAnimListAdapter(this, mGroupList, mchildList);
		mListView.setAdapter(mAdapter);
		mListView.setOnHeaderUpdateListener(this);
		mListView.setOnGroupClickListener(this);
		mListView.setOnHeaderClickListener(this);
	}
	
		/**
		 * 初始化标题
		 */
		private void initTitleView() {
			TitleBarLayout title = (TitleBarLayout) findViewById(R.id.title_layout);
			title.showBackIndicator(true);
			title.showNavigation(false);
			title.setTitleBackListener(this);
			title.setTitleText(mTitle);
		}

	/**
     * 重写之后添加头部
     */
     @Override
     public View getPinnedHeader() {
         // The header is inflated once and cached, so the three getPinnedHeader calls in
         // updatePinnedHeader all return the same view.
         if (mHeaderView == null) {
             mHeaderView = (ViewGroup) getLayoutInflater().inflate(
                     R.layout.item_group_exlist, null);
             mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         }
         return mHeaderView;
     }

     /**
      * 头部显示内容跟随listView适配器，是通过具体的位置pos获取里面的值
      */
     @Override
     public void updatePinnedHeader(int firstVisibleGroupPos) {
         // -1 means no group is visible, in which case the header keeps its previous content.
         if (firstVisibleGroupPos != -1) {
         	//根据将要更新的头部的数据位置，获取到将要更新得内容，进一步通过内容设置视图
         	ExpandableGroupModel firstVisibleGroup =(ExpandableGroupModel) mAdapter.getGroup(firstVisibleGroupPos);
             String groupData = firstVisibleGroup.getTitle();
             TextView textView = (TextView) getPinnedHeader().findViewById(
                     R.id.tv_header);
             ImageView iv = (ImageView) getPinnedHeader().findViewById(
             		R.id.iv_header);
             ImageView indicator = (ImageView) getPinnedHeader().findViewById(
                     R.id.iv_up_down);
             textView.setText(groupData);
             int iconId =firstVisibleGroup.getIconId();
             if(iconId>0){
              iv.setImageResource(firstVisibleGroup.getIconId());
              iv.setVisibility(View.VISIBLE);
             }
             else iv.setVisibility(View.GONE);
             // In the newest-driver guide, groups 0 and 1 open other screens instead of expanding,
             // so they show a right arrow rather than an up/down state.
             if(mType==TYPE_NEWEST_DRIVER&&firstVisibleGroupPos<2){
              indicator.setImageResource(R.drawable.ic_group_right);
             }else{
            	 if(mListView.isGroupExpanded(firstVisibleGroupPos))
            		 indicator.setImageResource(R.drawable.ic_group_up);
            	 else indicator.setImageResource(R.drawable.ic_group_down);
             }
         }
     }

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id){
		// getCount counts list rows, which include every group row, so the loop reaches every
		// expanded group and collapses all but the tapped one.
		int count = mListView.getCount();
		for (int i = 0; i < count; i++) {
			if (mListView.isGroupExpanded(i) && i != groupPosition)
				mListView.collapseGroupWithAnimation(i);
		}
	    //处理前两个独立项，跳转到相应的界面
		if(mType==TYPE_NEWEST_DRIVER&&(groupPosition)<2){
		   Intent i=new Intent(this,ExpandableAnimListActivity.class);
		   int type=0;
		   if(groupPosition==0)
			   type=TYPE_SKILL;
		   else type=TYPE_LAW;
	      i.putExtra(TYPE_VIEW,type);
		   startActivity(i);
		}
		else{
		if (mListView.isGroupExpanded(groupPosition))
		           mListView.collapseGroupWithAnimation(groupPosition);
		else mListView.expandGroupWithAnimation(groupPosition);
		}
		// Returning true consumes the click, so the list's default toggle does not run on top of
		// the animated expand or collapse above.
		return true;
	}

	@Override
	public void onBackClick()
	{
		finish();
	}

	@Override
	public void pinnedHeaderClick(int headerGroupPos)
	{
		// Header taps reuse the group click logic; passing null parent and view works because
		// onGroupClick never reads them.
		onGroupClick(null,null,headerGroupPos,0);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adview_clear:	
			animHintBottomAdView();	
			break;
		default:
			break;
		}
	}
	///显示底部广告view
	private void initBottomAdView() {
		// The ad views are built only for types 0 to 2, the types whose ad data is assigned in
		// initData; for the others the container is left as the layout defines it.
		if(mType<=2){		
			bottomAD=getLayoutInflater().inflate(R.layout.item_bottom_adview, null);
			adClear=(ImageView)bottomAD.findViewById(R.id.adview_clear);
			adClear.setOnClickListener(this);
		   if(data!=null&&data.getBottomAdCount()>0){				
			   int showType=data.getShowType();	
				// showType 0 shows the first ad, 1 a rotating banner, 2 one ad chosen at random,
				// and any other value hides the container.
				switch (showType) {
				case 0:
					showSingleBottomAD(false);
					break;
				case 1:
					showWheelBottomAD();
					break;
				case 2:
					showSingleBottomAD(true);
					break;
					
				default:
					hintBottomAdView();
					break;
				}				
		   }
		   else hintBottomAdView();
		}
	}
	///隐藏底部广告view
		private void hintBottomAdView() {
			// Unlike animHintBottomAdView, this removes the child views as well as hiding the
			// container.
			bottomAdView.removeAllViews();
			bottomAdView.setVisibility(View.GONE);
		}
		///底部广告关闭动画
		@SuppressLint("NewApi") 
		private void animHintBottomAdView(){
			// The container is hidden only when the exit animation ends, so the animation stays
			// visible while it plays; its child views stay attached.
			Animation animation=AnimationUtils.loadAnimation(ExpandableAnimListActivity.this, R.anim.home_bottom_exit);		
			bottomAdView.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomAdView.setVisibility(View.GONE);
				}
			});
		}
		
		
		///显示循环播报广告view
		private void showWheelBottomAD(){
			// Existing children are removed first so the banner and close button are not stacked
			// on an earlier ad.
			bottomAdView.removeAllViews();
			bottomAdView.setVisibility(View.VISIBLE);		
			HomeBannerView homeBannerView=new HomeBannerView(this, false);	
			homeBannerView.setListener(this);
			homeBannerView.setBanners(data.getBottomModels());
		    homeBannerView.setViewPageGestureEndabled(false);
			bottomAdView.addView(homeBannerView);			
			homeBannerView.setShowPageChooser(false);
			homeBannerView.setPeriodTime(data.getDisplayTime());	
			homeBannerView.startSwitch();
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int)getResources().getDimension(R.dimen.activity_hight));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((ViewGroup)bottomAD).removeView(adClear);
			adClear.setLayoutParams(layoutParams);
			bottomAdView.addView(adClear);
		}
	
	
	
		private void showSingleBottomAD(boolean random){
		   int position=0;
		   // nextInt returns a value from 0 up to count minus 1, for example 0, 1 or 2 when there
		   // are 3 ads; initBottomAdView calls this only when the count is above zero, so the
		   // bound is never 0.
		   if(random)
		     position=new Random().nextInt(data.getBottomAdCount());
           final BottomAdItemModel item=data.getBottomAdItemAtPosition(position);
			bottomAdView.setVisibility(View.VISIBLE);			
			ImageView adImageView=(ImageView)bottomAD.findViewById(R.id.adview_pic);
			ImageLoader.getInstance().displayImage(item.getPicUrl(), adImageView, DisplayImageOptionsFactory.newInstacne().createDisplayImageOptions(R.drawable.all_start_normal));
			// Here the whole inflated ad view, close button included, goes into the container,
			// unlike the rotating banner, which moves only the button.
			bottomAdView.addView(bottomAD);
			adImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// item is captured as final, so the click reports the ad that was actually
					// shown, tagged with this activity's simple class name.
					ADEventUtil.gotoClickListenter(ExpandableAnimListActivity.this, item,ExpandableAnimListActivity.class.getSimpleName());				
				}
			});	
			
		}
		
		@Override
		public void onBannerClicked(int index, BottomAdItemModel mode) {
           // Banner clicks go through the same ad event handler as single-ad clicks, using the
           // model of the tapped banner.
           ADEventUtil.gotoClickListenter(this, mode,ExpandableAnimListActivity.class.getSimpleName());
		}

	
	

}
