/*
 * Abstract base for list adapters. It keeps a caller-supplied list and an optional Context, and
 * answers count, item and id from that list. Subclasses supply getView. A null list counts as zero
 * rows.
 */
package franchisee.jobnew.foxconnjoin.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{

	protected List<T> mAdapterDatas;
	protected Context mContext;

	public BaseListAdapter(List<T> datas)
	{
		mAdapterDatas = datas;
	}

	public BaseListAdapter(List<T> datas, Context context)
	{
		mAdapterDatas = datas;

		this.mContext = context;
	}

	public void appendList(List<T> datas)
	{
		mAdapterDatas.addAll(datas);
	}

	public void clearList()
	{
		mAdapterDatas.clear();
	}

	/**
	 * appendList and clearList change the list without notifying, so their callers must call
	 * notifyDataSetChanged; setList swaps the reference and notifies.
	 */
	public void setList(List<T> mDatas)
	{
		mAdapterDatas = mDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mAdapterDatas == null ? 0 : mAdapterDatas.size();
	}

	public List<T> getDatas()
	{
		return mAdapterDatas;
	}

	@Override
	public Object getItem(int position)
	{
		return mAdapterDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

}
