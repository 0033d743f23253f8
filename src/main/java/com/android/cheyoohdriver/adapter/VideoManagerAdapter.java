/*
 * Builds the rows of a video download list, picking one of four row layouts per item by comparing
 * the item's title with fixed string resources. Subject-heading, empty-message and placeholder
 * rows only show text or a static layout, while every other item becomes a download row whose
 * progress bar, size text, state label, icon and play button are set from the model's download
 * state. Each layout's view holder is stored under its own tag id, so a recycled view is reused
 * only when it already carries the holder for the kind of row being drawn.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyoohdrive.R;
import com.android.cheyoohdriver.download.DlState;
import com.android.cheyoohdriver.download.VideoDlModel;

import java.util.List;

public class VideoManagerAdapter extends SimpleBaseAdapter<VideoDlModel> {

	public VideoManagerAdapter(Context context, List<VideoDlModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The title alone decides the row kind, so a video whose title equals one of the subject,
		// empty or null strings is drawn as that special row rather than as a download row.
		VideoDlModel video = mList.get(position);
		String title = video.getTitle();
		if (title.equals(mContext.getString(R.string.subject_two)) || title.equals(mContext.getString(R.string.subject_three))) {
			SubjectViewHolder holder = null;
			// Checking the subject tag, not just convertView != null, stops a recycled download or
			// empty row being reused as a subject row; a view without that tag is replaced by a
			// fresh inflation.
			if (convertView != null && convertView.getTag(R.id.tag_subject) != null) {
				holder = (SubjectViewHolder) convertView.getTag(R.id.tag_subject);
			} else {
				holder = new SubjectViewHolder();
				convertView = getInflater().inflate(R.layout.item_video_subject, null);
				holder.subjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
				convertView.setTag(R.id.tag_subject, holder);
			}
			holder.subjectName.setText(title);
		} else if (title.equals(mContext.getString(R.string.video_manager_empty))) {
			EmptyViewHolder holder = null;
			if (convertView != null && convertView.getTag(R.id.tag_empty) != null) {
				holder = (EmptyViewHolder) convertView.getTag(R.id.tag_empty);
			} else {
				holder = new EmptyViewHolder();
				convertView = getInflater().inflate(R.layout.item_video_empty, null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(R.id.tag_empty, holder);
			}
			holder.text.setText(title);
		} else if (title.equals(mContext.getString(R.string.video_manager_null))) {
			// This row has no holder because nothing in it is bound; a fresh view is inflated
			// whenever the recycled one lacks the tag_null tag.
			if (convertView == null || convertView.getTag(R.id.tag_null) == null) {
				convertView = getInflater().inflate(R.layout.item_video_null, null);
			}
		} else {
			VideoViewHolder holder = null;
			if (convertView != null && convertView.getTag(R.id.tag_video) != null) {
				holder = (VideoViewHolder) convertView.getTag(R.id.tag_video);
			} else {
				holder = new VideoViewHolder();
				convertView = getInflater().inflate(R.layout.item_video, null);
				holder.videoName = (TextView) convertView.findViewById(R.id.tv_video_name);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_progress);
				holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
				holder.state = (TextView) convertView.findViewById(R.id.tv_video_state);
				holder.dlState = (ImageView) convertView.findViewById(R.id.video_state);
				holder.play = (TextView) convertView.findViewById(R.id.video_play);
				convertView.setTag(R.id.tag_video, holder);
			}
			// initView needs a holder whose six views were all looked up above, so it must only
			// receive a holder built in this branch.
			initView(holder, video);
		}
		return convertView;
	}

	private void initView(VideoViewHolder holder, VideoDlModel video) {
		holder.videoName.setText(video.getTitle());
		holder.pb.setProgress(video.getProgress());
		initVideoState(holder, video);
	}

	/**
	 * Sets, in order, the visibility of the state icon, the play button, the progress bar and the
	 * state text label; despite its name, the last argument goes to holder.state, not to
	 * holder.progressText.
	 */
	private void showBtnState(VideoViewHolder holder, int state, int play, int pb, int progressText) {
		holder.dlState.setVisibility(state);
		holder.play.setVisibility(play);
		holder.pb.setVisibility(pb);
		holder.state.setVisibility(progressText);
	}

	/**
	 * Maps the download state to what the row shows: finished rows show only the total size and a
	 * play button, while every other state shows the current and total sizes joined by a slash,
	 * the bar, a label and an icon. Unknown states fall through to the error label with the pause
	 * icon.
	 */
	private void initVideoState(VideoViewHolder holder, VideoDlModel video) {
		switch (video.getState()) {
		case DlState.DOWNLOADED:
			// finished: show size only and the play button
			holder.progressText.setText(video.getSize());
			holder.state.setVisibility(View.GONE);
			holder.pb.setVisibility(View.GONE);
			showBtnState(holder, View.GONE, View.VISIBLE, View.GONE, View.GONE);
			break;
		case DlState.UNDOWNLOAD:
		// Not yet started and both kinds of pause share the paused label and pause icon, so the
		// row does not show why the download stopped.
		case DlState.PAUSE_BY_MANUAL:
		case DlState.PAUSE_BY_NET:
			holder.progressText.setText(video.getCurrentSize() + "/" + video.getSize());
			showBtnState(holder, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
			holder.state.setText(mContext.getString(R.string.download_pause));
			holder.dlState.setBackgroundResource(R.drawable.pause);
			break;
		// Linking to the URL counts as downloading, so the row shows the downloading label before
		// any data arrives.
		case DlState.URL_LINKING:
		case DlState.DOWNLOADING:
			holder.progressText.setText(video.getCurrentSize() + "/" + video.getSize());
			showBtnState(holder, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
			holder.state.setText(mContext.getString(R.string.downloading));
			holder.dlState.setBackgroundResource(R.drawable.video_download);
			break;
		case DlState.WAITING:
			holder.progressText.setText(video.getCurrentSize() + "/" + video.getSize());
			showBtnState(holder, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
			holder.state.setText(mContext.getString(R.string.download_waitting));
			holder.dlState.setBackgroundResource(R.drawable.video_waitting);
			break;
		default:
			holder.progressText.setText(video.getCurrentSize() + "/" + video.getSize());
			showBtnState(holder, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
			holder.state.setText(mContext.getString(R.string.download_error));
			holder.dlState.setBackgroundResource(R.drawable.pause);
			break;
		}
	}

	private static class SubjectViewHolder {
		private TextView subjectName;
	}

	private static class VideoViewHolder {
		private TextView videoName;
		private ProgressBar pb;
		private TextView state;
		private TextView progressText;
		private ImageView dlState;
		private TextView play;
	}

	private static class EmptyViewHolder {
		private TextView text;
	}
}
