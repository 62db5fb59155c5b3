/*
 * Base list adapter over BaseResource entries: getView asks ResBinderFactory for the binder
 * matching each entity and lets it build or refill the row. It records the resulting
 * view-to-entity pairing in a bounded cache. Subclasses supply click listeners through
 * getClickListences, and selectedItem is a plain position set by setSelectItem.
 */
package com.bradevio.adapter.binder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradevio.model.BaseResource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据集的适配器基类
 */
@SuppressWarnings("unchecked")
public abstract class ResListAdapter extends BaseAdapter
{
	public Activity mContext;
	/** 资源列表 */
	public List<BaseResource> mData;
	/** 当前选定的列表项 */
	public int selectedItem;
	/** item 和 数据的映射关系 */
	private final HashMap<View, BaseResource> cacheListItems = new LinkedHashMap<View, BaseResource>(20, .75f, false)
	{
		private static final long serialVersionUID = 69890;

		@Override
		protected boolean removeEldestEntry(Map.Entry<View, BaseResource> eldest)
		{
			// Caps the map at 20 entries: adding a 21st distinct view drops the earliest inserted
			// one.
			return size() > 20;
		}
	};
	protected LayoutInflater mInflater;

	public ResListAdapter(Activity context, List<BaseResource> resList)
	{
		this.mData = resList;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public abstract View.OnClickListener[] getClickListences();

	@Override
	public int getCount()
	{
		// mData must be non-null; the adapter holds the caller's list, so changes to it show up
		// here.
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they change when items move.
		return position;
	}

	public int getPosition(BaseResource resource)
	{
		// Uses equals; returns -1 when the resource is absent.
		return mData.indexOf(resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final BaseResource entity = mData.get(position);
		// The binder is chosen per entity, so rows of different kinds can share one list.
		final ViewBinder<BaseResource> binder = ResBinderFactory.getBinder(entity);
		final View view = binder.bind(this, convertView, entity);
		cacheListItems.put(view, entity);
		return view;
	}

	public void setSelectItem(int selectedItem)
	{
		this.selectedItem = selectedItem;
	}

}
