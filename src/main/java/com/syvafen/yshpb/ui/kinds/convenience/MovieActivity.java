/*
 * Lists films fetched from film/list and opens the details of a tapped film. onCreate reads url
 * and title from the intent before initViews, so the title bar can use that title. It then issues
 * a GET whose reply the handler appends to mList, which the adapter shares. A row tap sends the
 * MovieItem to MovieDetailActivity, and the download button opens TrainTicketActivity with the url
 * passed to this screen.
 */
package com.syvafen.yshpb.ui.kinds.convenience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.yshpb.R;
import com.syvafen.yshpb.logic.model.MovieItem;
import com.syvafen.yshpb.logic.model.response.MovieListResp;
import com.syvafen.yshpb.ui.AbsListViewBaseActivity;
import com.syvafen.yshpb.ui.adapter.MovieListAdapter;
import com.syvafen.yshpb.util.CommonTitleUtil;
import com.syvafen.yshpb.util.HttpRequestUtil;
import com.syvafen.yshpb.util.ListUtil;
import com.syvafen.yshpb.util.Util;
import com.syvafen.yshpb.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 电影票
 * 
 */
@SuppressLint("HandlerLeak")
public class MovieActivity extends AbsListViewBaseActivity {
	private MyListView mListView;
	private MovieListAdapter mAdapter;
	private ArrayList<MovieItem> mList = new ArrayList<MovieItem>();
	private TextView mDownloadButton, mMonthView;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		getBundle();
		initViews();
		bindListener();
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, Util.checkNull(title), null,
				false, true);
		mDownloadButton = (TextView) findViewById(R.id.movie_download_app_btn);
		mMonthView = (TextView) findViewById(R.id.movie_month_text);
		// Calendar.MONTH counts from 0, so adding 1 gives the calendar month; in March it gives
		// 2+1=3, shown as "3月电影资讯".
		mMonthView.setText((Calendar.getInstance().get(Calendar.MONTH) + 1)
				+ "月电影资讯");
		mListView = (MyListView) findViewById(R.id.movie_listview);
		mAdapter = new MovieListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}
	
	private void getBundle(){
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions include list headers. With one header, a tap at position 1 maps to
				// mList index 0, and a tap on the header gives -1, which is ignored.
				int newPosition = position - mListView.getHeaderViewsCount();
				if (newPosition < 0 || newPosition >= mList.size()
						|| mList.get(newPosition) == null) {
					return;
				}
				Intent intent = new Intent(mContext, MovieDetailActivity.class);
				intent.putExtra("item", mList.get(newPosition));
				startActivity(intent);
			}
		});
		
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, TrainTicketActivity.class);
				// Reuses the url from this screen's launching intent, which is null if that intent
				// had no such extra.
				intent.putExtra("url", url);
				intent.putExtra("title", "院线通下载");
				startActivity(intent);
			}
		});

	}

	private void sendRequest() {
		HttpRequestUtil.sendHttpGetRequest(mContext,
				"film/list", MovieListResp.class, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On failure only a toast is shown, and the list is left untouched.
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof MovieListResp) {
					MovieListResp resp = (MovieListResp) msg.obj;
					if (!ListUtil.isEmpty(resp.getMovieItems())) {
						// Appends instead of replacing, so each successful reply adds to what is
						// shown; an empty or missing list leaves it unchanged.
						mList.addAll(resp.getMovieItems());
						mAdapter.setList(mList);
					}
				}
				break;
			}
		}
	};

	@Override
	public int getActivityLayout() {
		return R.layout.ysh_movie;
	}

}
