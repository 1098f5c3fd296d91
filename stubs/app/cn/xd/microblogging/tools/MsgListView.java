package cn.xd.microblogging.tools;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradato.zjj_client_pad.R;

import java.util.Date;

/**
 * Stand-in for the pull-to-refresh list of an outside library that can't be had. A ListView whose
 * header row (layout head, always position 0) is pulled down from the top of the list; released
 * far enough it calls OnRefreshListener.onRefresh and shows a progress spinner until
 * onRefreshComplete().
 */
public class MsgListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private View head;
	private ImageView arrow;
	private ProgressBar progress;
	private TextView tips, lastUpdated;
	private int headHeight, state = IDLE;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrow = (ImageView) head.findViewById(R.id.head_arrowImageView);
		progress = (ProgressBar) head.findViewById(R.id.head_progressBar);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		addHeaderView(head, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		lastUpdated.setText("最近更新:" + DateFormat.format("yyyy-MM-dd HH:mm", new Date()));
		setState(IDLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && getFirstVisiblePosition() == 0)
				startY = ev.getY();
			// the header follows half the finger's way down
			int pull = (int) (ev.getY() - startY) / 2;
			if (startY >= 0 && state != REFRESHING && pull > 0) {
				setState(pull >= headHeight ? RELEASE : PULL);
				head.setPadding(0, pull - headHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL) {
				setState(IDLE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int s) {
		state = s;
		arrow.setVisibility(s == REFRESHING ? GONE : VISIBLE);
		arrow.setRotation(s == RELEASE ? 180 : 0);
		progress.setVisibility(s == REFRESHING ? VISIBLE : GONE);
		tips.setText(s == RELEASE ? "松开刷新" : s == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (s == IDLE)
			head.setPadding(0, -headHeight, 0, 0);
		else if (s == REFRESHING)
			head.setPadding(0, 0, 0, 0);
	}
}
