/*
 * Adapter over a mutable GameData list whose view holders come from an injected factory; binding
 * casts each holder to RecyclerItemViewHolder and gives it the item at that position.
 */
package com.valvalio.liblotto.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
{
	public interface GetViewHolder
	{
		RecyclerView.ViewHolder getViewHolder(ViewGroup parent);
	}


	private final GetViewHolder viewHolderFactory;
	private final List<GameData> items = new ArrayList<>();


	public RecyclerAdapter(GetViewHolder viewHolderFactory)
	{
		this.viewHolderFactory = viewHolderFactory;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		RecyclerItemViewHolder myHolder = (RecyclerItemViewHolder)holder;
		myHolder.setItem(items.get(position));
	}


	/**
	 * Returns the live list, so callers that change it must notify the adapter, as LottoFragment
	 * does.
	 */
	public List<GameData> getArrayList()
	{
		return items;
	}


	@Override
	public int getItemCount()
	{
		return null == items ? 0 : items.size();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return viewHolderFactory.getViewHolder(parent);
	}
}
