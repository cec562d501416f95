/*
 * Adds web loading to LottoFragment: refreshFeed starts a WebContent task on mUrl with this
 * fragment as FeedListener, and getFeed, called with the result, runs the subclass's
 * onContentDownloaded or records a no-data error, then updates the hosting ResultsActivity and
 * stops the refresh spinner. The host must be a ResultsActivity.
 */
package com.valvalio.liblotto.utils;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvalio.liblotto.R;
import com.valvalio.liblotto.app.ResultsActivity;

public abstract class LottoFragmentWeb extends LottoFragment implements WebContent.FeedListener
{
	protected CharSequence contentError = "";
	protected boolean isContentLoaded;
	protected String mUrl;
	protected WebContent webContent;


	protected abstract void buildData();


	@Override
	public void getFeed(boolean contentLoaded)
	{
		ResultsActivity resultActivity = (ResultsActivity)getActivity();

		if (contentLoaded)
			onContentDownloaded();
		else
		{
			contentError = getResources().getString(R.string.nodata);
			resultActivity.showError(getResources().getText(R.string.snack_nodata));
		}

		// Content is shown only while contentError is empty; it keeps its text until something
		// assigns it again.
		resultActivity.setContentVisible(contentError.length() <= 0, contentError);
		resultActivity.progressBar.setVisibility(View.GONE);
		getSwipeRefreshLayout().setRefreshing(false);
		this.isContentLoaded	= contentLoaded;
	}


	@Override
	public void onDestroyView()
	{
		// The running task is cancelled together with the view.
		if (webContent != null)
			webContent.cancel(true);

		super.onDestroyView();
	}


	@Override
	public void refreshFeed()
	{
		SwipeRefreshLayout refreshLayout	= getSwipeRefreshLayout();

		if (refreshLayout != null)
			refreshLayout.setRefreshing(true);

		webContent	= new WebContent(this, mUrl);
		webContent.setContext(getActivity());
		webContent.execute();
	}


	protected abstract void onContentDownloaded();
}
