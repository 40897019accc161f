/*
 * A list widget that is filled with XmlTag items and shows each one in a row inflated from a
 * layout named in XML attributes. The constructor resolves the value tag, an optional filter and
 * the row colours, adds an optional header and attaches the inner adapter. setValue, addItem and
 * the other editing methods change mDataList and then notify the adapter, which redraws its rows
 * from that list. Rows alternate colours by position, copy map values into their child views, and
 * hand the shared click listener to each clickable child, with the row position as its tag.
 */
package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.type.HashMap2;
import net.dalrivan.util.Filter;
import net.dalrivan.util.GlobalUtil;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.StringUtil;

public class ListView extends android.widget.ListView implements IListView{
	
	private static final String TAG = "ListView";
	
	/**
	 * Read from attributes only when no valueTag attribute is given; otherwise it stays null.
	 */
	String widgetTag;
	
	String valueTag; 		//list 填充的元素的valueTag
	
	/**
	 * Only 0 is accepted; the constructor throws for any other value.
	 */
	int type = 0;			//默认为excel格式
	
	/**
	 * A value of -1 in this and the colour and layout fields below means the attribute was absent,
	 * so the step that uses it is skipped.
	 */
	int titleLayout = -1;
	int titleTextColor = -1;
	
	int oddLineBackgroundColor = -1; 		//奇数行背景色
	int oddLineTextColor = -1; 			//奇数行文字颜色
	
	int evenLineBackgroundColor = -1; 		//偶数行背景色
	int evenLineTextColor = -1;			//偶数行文字颜色
	
	int listItemLayout = -1;
	
	/**
	 * Set only when the widget tag maps to a non-empty filter string; while it is null, setValue
	 * keeps every XmlTag.
	 */
	Filter filter = null;
		
	private List<XmlTag> mDataList = new ArrayList<XmlTag>();
			
	private Context mContext;
	
	private ListAdapter mListAdapter = new ListAdapter();
	
	/**
	 * The default listener does nothing, so rows can be bound before any listener is set.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	}; 
	
	/**
	 * Takes effect on rows bound after this call; rows already shown keep the earlier listener
	 * until the adapter redraws them.
	 */
	public void setOnClickListener(OnClickListener onClickListener){
		mOnClickListener = onClickListener;
	}
	
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the XmlTag; getItemValue returns the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Reused row views skip inflation, so listItemLayout must hold a valid layout id by
			// the time the first row is drawn.
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(mContext);    
				convertView = inflater.inflate(listItemLayout, null);	
			}		
			
			// Positions count from 0, so the first row (0) takes the even colours and the second
			// row (1) takes the odd ones.
			if(position % 2 == 1){
				setListItemColor(convertView, oddLineTextColor, oddLineBackgroundColor);
			}else{
				setListItemColor(convertView, evenLineTextColor, evenLineBackgroundColor);
			}
			
			XmlTag itemValue = mDataList.get(position);
			if(itemValue != null && itemValue.getName().equals(valueTag)){
				Object data = itemValue.getValue();
				// Plain values such as strings or integers bind nothing, a map value is copied
				// into the row's child views, and any other type stops with an exception.
				if (data == null || String.class.isAssignableFrom(data.getClass()) ||
						Integer.class.isAssignableFrom(data.getClass()) ||
						data.getClass().getName().equals("int")) { //value是String类型，说明是普通list
					;
				}else if(HashMap.class.isAssignableFrom(data.getClass())){
					HashMap2 value = (HashMap2)data;
					GlobalUtil.getInstance().valueToView(value, (ViewGroup)convertView);
				}else{
					throw new RuntimeException("类型错误：需序列化的属性仅能为XmlTag类型，当前类型：" + data.getClass().getName());
				}
			}
			
			// Collects the row's clickable descendants and IndexTextViews, so each of them can be
			// told its row position.
			List<View> clickables = GlobalUtil.getInstance().getSubViews((ViewGroup)convertView, new GlobalUtil.Condition() {
				@Override
				public boolean condition(View view) {
					if(view.isClickable() || view instanceof IndexTextView){
						return true;
					}
					return false;
				}
			});
			
			for(View view : clickables){
				if(view.isClickable()){
					// The tag carries the row position so the shared listener can tell which row
					// was clicked; for example, a button in the third row gets tag 2.
					view.setTag(position);
					view.setOnClickListener(mOnClickListener);
				}
				if(view instanceof IndexTextView){
					IndexTextView indexTextView = (IndexTextView)view;
					indexTextView.setIndex(position);
				}
			}
			
			return convertView;
		}
		
	}
	
	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		mContext = context;
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Widget);
		// An explicit valueTag wins; only when it is empty are widgetTag and the filter looked up
		// through ResourcesFactory.
		valueTag = array.getString(R.styleable.Widget_valueTag);
		if(StringUtil.isEmptyString(valueTag)){
			widgetTag = array.getString(R.styleable.Widget_widgetTag);
			valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, widgetTag);	
			String filterString = ResourcesFactory.findFilterByWidgetTag(context, widgetTag);
			if(!StringUtil.isEmptyString(filterString)){
				filter = new Filter(filterString);
			}
		}
		// Falls back to the widget tag itself when no value tag was found.
		if(StringUtil.isEmptyString(valueTag)){
			valueTag = widgetTag;
		}
		array.recycle();

		array = context.obtainStyledAttributes(attrs, R.styleable.ListView);
		type = array.getInt(R.styleable.ListView_type, 0);
		if(type == 0){		
			titleLayout = array.getResourceId(R.styleable.ListView_titleLayout, -1);
			oddLineBackgroundColor = array.getResourceId(R.styleable.ListView_oddLineBackgroundColor, -1);
			oddLineTextColor = array.getResourceId(R.styleable.ListView_oddLineTextColor, -1);
			evenLineBackgroundColor = array.getResourceId(R.styleable.ListView_evenLineBackgroundColor, -1);
			evenLineTextColor = array.getResourceId(R.styleable.ListView_evenLineTextColor, -1);
			listItemLayout = array.getResourceId(R.styleable.ListView_listItemLayout, -1);
			array.recycle();
			// The header is added before setAdapter, which older Android versions require for
			// header views.
			if(titleLayout != -1){
				LayoutInflater inflater = LayoutInflater.from(mContext);    
				View view = inflater.inflate(titleLayout, null);
				addHeaderView(view);
			}
			setAdapter(mListAdapter);			
		}else{
			throw new RuntimeException("目前暂只支持excel风格");
		}			
	}
	
	/**
	 * Colours only the row's direct children that are TextViews, so nested text views keep their
	 * own colour; the background is set as a resource id.
	 */
	public void setListItemColor(View convertView, int textColor, int backgroundColor){
		if(backgroundColor != -1){
			convertView.setBackgroundResource(backgroundColor);
		}
		
		if(textColor != -1){	
			// textColor is a color resource id, resolve it to an actual color
			int color = convertView.getResources().getColor(textColor);
			for(int j = 0; j < ((ViewGroup)convertView).getChildCount(); j++){
				View view = ((ViewGroup)convertView).getChildAt(j);
				if(view instanceof android.widget.TextView){
					((android.widget.TextView)view).setTextColor(color);
				}				
			}
		}
	}

	@Override
	public void setValue(Object value) {
		// Replaces all items; a null value or a value that is neither XmlTag nor List leaves the
		// list empty. A new list is started, as value may be the list that getValue handed out.
		mDataList = new ArrayList<XmlTag>();
		if(value != null){
			if(XmlTag.class.isAssignableFrom((value.getClass()))){
				mDataList.add((XmlTag)value);
			}else if(List.class.isAssignableFrom(value.getClass())){
				List list = (List)value;
				for(Object o : list){
					if(o instanceof XmlTag && (filter == null || filter.check((XmlTag)o))){
						mDataList.add((XmlTag)o);
					}
				}
				
			}
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public List<XmlTag> getValue() {
		// When a filter exists, each map-valued item gets the filter's entry written into it in
		// place under the filter's key, so the returned list carries the filter; repeated calls
		// overwrite that same key.
		if (filter != null) {
			for (XmlTag xmlTag : mDataList) {
				if(xmlTag.getValue() instanceof HashMap2){
					HashMap2 value = (HashMap2)xmlTag.getValue();
					value.put(filter.getXmlTag(), filter.toXmlTag());
				}
			}
		}
		return mDataList;
	}

	@Override
	public void setValueTag(String valueTag) {
		this.valueTag = valueTag;
	}

	@Override
	public String getValueTag() {
		return valueTag;
	}

	@Override
	public void addItem(XmlTag value) {
		// Items added here are not checked against the filter, unlike those passed to setValue.
		mDataList.add(value);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public XmlTag getItemValue(int position) {
		return mDataList.get(position);
	}

	@Override
	public void updateItemValue(int position, XmlTag value) {
		mDataList.set(position, value);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void removeItem(int position) {
		mDataList.remove(position);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void addItems(List<XmlTag> values) {
		mDataList.addAll(values);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void removeItems(int[] indexes) {
		// Removed from the highest index down, so each removal leaves the lower indexes in place.
		int[] sorted = indexes.clone();
		Arrays.sort(sorted);
		for (int i = sorted.length - 1; i >= 0; i--) {
			mDataList.remove(sorted[i]);
		}
		mListAdapter.notifyDataSetChanged();
	}
	
	public Filter getFilter() {
		return filter;
	}

	@Override
	public String getWidgetTag() {
		return widgetTag;
	}	

}
