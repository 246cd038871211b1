// Stand-in for the XListView widget (copied between projects, not served by any registry): a
// ListView with a pull-to-refresh header, a load-more footer and horizontal swipes of more than
// 200 px, all reported to its IXListViewListener. Its rows are built in code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void doRigth();

		void doLeft();
	}

	private static final int SWIPE_DISTANCE = 200;
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private IXListViewListener mListener;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private boolean mPullLoadEnable = false;
	private float mDownX, mDownY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setText("正在刷新...");
		mHeaderView.setVisibility(View.GONE);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setText(FOOTER_NORMAL);
		mFooterView.setPadding(0, 20, 0, 20);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && FOOTER_NORMAL.equals(mFooterView.getText().toString())) {
					mFooterView.setText(FOOTER_LOADING);
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !mPullLoadEnable) {
			addFooterView(mFooterView);
		} else if (!enable && mPullLoadEnable) {
			removeFooterView(mFooterView);
		}
		mPullLoadEnable = enable;
	}

	public void stopRefresh() {
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mFooterView.setText(FOOTER_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
				// The finger moving left pages right, and moving right pages left.
				if (dx < 0) {
					mListener.doRigth();
				} else {
					mListener.doLeft();
				}
			} else if (dy > SWIPE_DISTANCE && getFirstVisiblePosition() == 0
					&& mHeaderView.getVisibility() != View.VISIBLE) {
				mHeaderView.setVisibility(View.VISIBLE);
				mListener.onRefresh();
			}
		}
		return super.onTouchEvent(ev);
	}
}
