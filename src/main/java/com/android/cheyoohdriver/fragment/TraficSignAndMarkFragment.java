/*
 * Shows one traffic sign from the model in the fragment arguments. It shows the sign's image,
 * loaded by ImageLoader from the assets directory, its name, its HTML description when there is
 * one, and its one-based position such as 3/20. Tapping the page asks the ITraficSignAndMark
 * callback to close the page, or the hosting activity when no callback was set.
 */
package com.android.cheyoohdriver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.inteface.ITraficSignAndMark;
import com.android.cheyoohdriver.model.TraficSignAndMarkModel;
import com.android.cheyoohdriver.utils.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 交通标志界面
 * 
 */
public class TraficSignAndMarkFragment extends Fragment {
	/**
	 * Kept across onCreateView calls so the old view can be detached from its parent before a new
	 * one is inflated.
	 */
	private View mView;

	private LinearLayout signAnalysisLayout;

	private TraficSignAndMarkModel model;
	private ImageView iv;
	private TextView name;
	private TextView contentTv;

	private TextView pos;
	private String posString;
	private ITraficSignAndMark traficSignAndMark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		model = (TraficSignAndMarkModel) b.getSerializable("model");
		// pos is zero-based and size is a count, so pos 2 and size 20 give 3/20. It is computed
		// once here and set on each new view.
		posString = (b.getInt("pos") + 1) + "/" + b.getInt("size");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		mView = inflater.inflate(R.layout.fragment_trafic_sign, container,
				false);
		initView();
		return mView;
	}

	private void initView() {

		iv = (ImageView) mView.findViewById(R.id.iv_trafic_sign);
		name = (TextView) mView.findViewById(R.id.tv_name);
		contentTv = (TextView) mView.findViewById(R.id.tv_content);
		pos = (TextView) mView.findViewById(R.id.tv_pos);
		signAnalysisLayout = (LinearLayout) mView.findViewById(R.id.layout_sign_analysis);
		ImageLoader.getInstance().displayImage(
				Config.ASSETS_DIR + model.getPicName(), iv);
		name.setText(model.getName());
		// A null or empty description hides the whole analysis block instead of showing an empty
		// label.
		if (!TextUtils.isEmpty(model.getContent())) {
			signAnalysisLayout.setVisibility(View.VISIBLE);
			// The content is parsed as HTML, so its tags render as formatting.
			contentTv.setText(Html.fromHtml(model.getContent()));
		} else {
			signAnalysisLayout.setVisibility(View.GONE);
		}

		pos.setText(posString);
		mView.findViewById(R.id.layout_trafic).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A fragment re-created by the FragmentManager has no listener set, so the
						// hosting activity, which implements it, closes the page.
						(traficSignAndMark != null ? traficSignAndMark : (ITraficSignAndMark) getActivity()).closePage();
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Optional. When it is unset, the click handler casts the activity, which must then implement
	 * ITraficSignAndMark.
	 */
	public void setTraficSignAndMark(ITraficSignAndMark traficSignAndMark) {
		this.traficSignAndMark = traficSignAndMark;
	}


}
