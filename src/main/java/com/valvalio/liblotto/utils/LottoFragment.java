/*
 * Base fragment whose view is a SwipeRefreshLayout around a RecyclerView; a pull to refresh calls
 * the subclass's refreshFeed, and subclasses fill or empty the list through adapterUpdate and
 * adapterClear. View holders come from the hosting activity, which must implement
 * RecyclerAdapter.GetViewHolder.
 */
package com.valvalio.liblotto.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvalio.liblotto.R;

import java.util.Collection;

public abstract class LottoFragment extends Fragment
{
	private SwipeRefreshLayout swipeRefreshLayout;


	/**
	 * The activity cast throws ClassCastException if the host does not implement GetViewHolder.
	 */
	private void initRecyclerView()
	{
		RecyclerView recyclerView = swipeRefreshLayout.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(new RecyclerAdapter((RecyclerAdapter.GetViewHolder)getActivity()));
	}


	private void initSwipeRefresh()
	{
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshFeed();
			}
		});

		swipeRefreshLayout.setColorSchemeResources(R.color.color_primary_green, R.color.date, R.color.mb, R.color.pb);
	}


	/**
	 * Empties the adapter's backing list in place and redraws; does nothing if the layout has no
	 * recyclerView.
	 */
	protected void adapterClear()
	{
		RecyclerAdapter recyclerAdapter = getRecyclerAdapter();
		if (null != recyclerAdapter)
		{
			recyclerAdapter.getArrayList().clear();
			recyclerAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Appends rather than replaces, so callers wanting only new data call adapterClear first.
	 */
	protected void adapterUpdate(Collection<? extends GameData> gameData)
	{
		RecyclerAdapter recyclerAdapter = getRecyclerAdapter();
		if (null != recyclerAdapter)
		{
			recyclerAdapter.getArrayList().addAll(gameData);
			recyclerAdapter.notifyDataSetChanged();
		}
	}


	protected void addRecycleViewListener(RecyclerView.OnItemTouchListener listener)
	{
		RecyclerView recyclerView = getRecyclerView();
		if (null != recyclerView)
			recyclerView.addOnItemTouchListener(listener);
	}


	protected RecyclerAdapter getRecyclerAdapter()
	{
		RecyclerView recyclerView = getRecyclerView();
		if (null != recyclerView)
			return (RecyclerAdapter)recyclerView.getAdapter();

		return null;
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// The layout root must be a SwipeRefreshLayout; refresh listener and adapter are set
		// before the view is returned.
		swipeRefreshLayout = (SwipeRefreshLayout)inflater.inflate(R.layout.lotto_fragment, container, false);
		initSwipeRefresh();
		initRecyclerView();
		return swipeRefreshLayout;
	}


	public abstract void refreshFeed();


	/**
	 * Looked up on each call and needs onCreateView to have run, since swipeRefreshLayout is null
	 * before then.
	 */
	protected RecyclerView getRecyclerView()
	{
		return swipeRefreshLayout.findViewById(R.id.recyclerView);
	}


	protected SwipeRefreshLayout getSwipeRefreshLayout()
	{
		return swipeRefreshLayout;
	}
}
