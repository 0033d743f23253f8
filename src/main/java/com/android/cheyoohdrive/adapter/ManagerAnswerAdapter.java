/*
 * Shows one numbered button per question, coloured by whether it was answered right, wrong or not
 * at all. Tapping a button sets that question's index as the activity result under
 * BaseQesPagerActivity.ANSWER_INDEX and finishes the hosting activity, so the caller can jump to
 * that question.
 */
package com.android.cheyoohdrive.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdrive.model.AnswerResultIndexModel;
import com.android.cheyoohdrive.qes.activity.BaseQesPagerActivity;

import java.util.List;

public class ManagerAnswerAdapter extends SimpleBaseAdapter<AnswerResultIndexModel> {

	private Activity activity;

	public ManagerAnswerAdapter(Activity context,List<AnswerResultIndexModel> list) {
		super(context, list);
		this.activity = context;
		// This adapter keeps its own inflater, built from the activity, and getView uses it to
		// inflate item_answer_result rows.
		mInflater = LayoutInflater.from(context);
	}

	private LayoutInflater mInflater;

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AnswerResultIndexModel model= mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
		    holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_answer_result, null);
			holder.index = (Button) convertView.findViewById(R.id.btn_index);
	        convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
		// Shows a 1-based number, so index 0 appears as "1", while the result extra carries the
		// raw 0-based index.
		holder.index.setText((model.getIndex()+1)+"");
		initBG(holder,model);
		// The listener is set on every bind, so a recycled button reports the model of its current
		// row and not the one it was first made for.
		holder.index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent only carries the result. setResult starts nothing, and the caller
				// reads ANSWER_INDEX when this activity returns RESULT_OK.
				Intent intent = new Intent(activity,BaseQesPagerActivity.class);
				intent.putExtra(BaseQesPagerActivity.ANSWER_INDEX,model.getIndex());
				activity.setResult(Activity.RESULT_OK, intent);// 这句话表示正常返回
				activity.finish();
			}
		});
		return convertView;
	}

	/**
	 * Each of the three results maps to a background and a text colour. A result outside UNDO,
	 * ERROR and RIGHT leaves a recycled button with its previous styling.
	 */
	private void initBG(ViewHolder holder, AnswerResultIndexModel data) {
		if (data.getResult() == AnswerResultIndexModel.Result.UNDO) {
			holder.index.setBackgroundResource(R.drawable.answer_index_miss);
			holder.index.setTextColor(mContext.getResources().getColor(
					R.color.black));

		} else if (data.getResult() == AnswerResultIndexModel.Result.ERROR) {
			holder.index.setBackgroundResource(R.drawable.answer_index_error);
			holder.index.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else if (data.getResult() == AnswerResultIndexModel.Result.RIGHT) {
			holder.index.setBackgroundResource(R.drawable.answer_index_right);
			holder.index.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
	}

    private static class ViewHolder {
        Button index;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
    
}
