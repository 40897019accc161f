package net.dalrivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.cking.pinyin.PinYin4j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.dalrivan.R;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.beans.XmlTag.XmlAttribute;
import net.dalrivan.util.Md5Factory;
import net.dalrivan.util.ResourcesFactory;
import net.dalrivan.util.ResourcesFactory.StringItem;
import net.dalrivan.util.StringUtil;

/**
 * Autocomplete field fed by string-array resources named through layout attributes. Suggestions
 * come from keyword prefixes: the item's explicit keywords, or PinYin4j output for its value when
 * it has none. getValue reports the picked item's id.
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView implements IWidget {
    private static final String TAG = "AutoCompleteTextView";
    private Context mContext;
    String widgetTag;
    String valueTag;
    String name;

    // Node of a prefix tree keyed by one keyword character per level
    class TireTree {
        public TireTree(char keyword, StringItem value, TireTree child) {
            this.keyword = keyword;
            if (value != null) this.value.add(value);
            if (value != null) this.child.add(child);
        }
        public TireTree() {
        }
        public char keyword;
        public List<StringItem> value = new ArrayList<StringItem>();
        public List<TireTree> child = new ArrayList<TireTree>();
    }

    /**
     * The prefix tree is built once from the full list at construction. Each filter pass then
     * replaces the list shown (mObjects).
     */
    private class SearchAdapter extends BaseAdapter implements Filterable {
        List<TireTree> tireTrees = new ArrayList<TireTree>();
        private final Object mLock = new Object();

        /**
         * Contains the list of objects that represent the data of this adapter.
         */
        private List<StringItem> mObjects;

        /**
         * The resource indicating what views to inflate to display the content of this adapter.
         */
        private int mResource;

        /**
         * If the inflated resource is not a TextView, {@link #mFieldId} is used to find a TextView inside the inflated
         * views hierarchy. This field must contain the identifier that matches the one defined in the resource file.
         */
        private int mFieldId = 0;

        private Filter mFilter;
        private LayoutInflater mInflater;
        private int maxMatch = 20;

        /**
         * Constructor
         * 
         * @param context
         *            The context where the View associated with this adapter is running
         * @param textViewResourceId
         *            The resource ID for a layout file containing a TextView to use when instantiating views.
         * @param objects
         *            The objects to represent in the ListView.
         * @param maxMatch
         *            The maximum number of matches returned by the filter
         */
        public SearchAdapter(Context context, int textViewResourceId, List<StringItem> objects, int maxMatch) {
            // The layout id is passed as the resource and 0 as the field id, so every inflated row
            // must itself be a TextView.
            init(context, textViewResourceId, 0, objects);
            this.maxMatch = maxMatch;
        }

        private void init(Context context, int resource, int textViewResourceId, List<StringItem> objects) {
            // mObjects holds the caller's list itself. Later changes to that list show up in
            // getCount and getItem.
            this.initTireTree(tireTrees, objects);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResource = resource;
            mObjects = objects;
            mFieldId = textViewResourceId;
        }

        /**
         * Each item is indexed under every one of its keywords. Explicit keywords are lower-cased
         * and split on commas but not trimmed. For example, "BJ,beijing" gives the paths b-j and
         * b-e-i-j-i-n-g. Repeated keywords collapse in the set. PinYin4j keywords are used as
         * returned.
         */
        private void initTireTree(List<TireTree> tireTrees, List<StringItem> objects) {

            for (StringItem data : objects) {
                Set<String> keywordset = null;
                if (StringUtil.isEmptyString(data.keyword)) {
                    keywordset = this.getKeywords(data.value);
                } else {
                    String lowcase = data.keyword.toLowerCase();
                    String[] item = lowcase.split(",");
                    keywordset = new HashSet<String>(Arrays.asList(item));
                }
                for (Iterator<String> iter = keywordset.iterator(); iter.hasNext();) {
                    String keywords = iter.next();
                    this.createTireTree(tireTrees, data, keywords);
                }
            }
        }
        private String getStringItemListMd5(List<StringItem> objects) {
            String data = "";
            for (StringItem item : objects) {
                data += item.id;
            }
            int hashCode = objects.hashCode();
            Log.i(TAG,"hashCode = " + hashCode);
            return Md5Factory.md5sum(data.getBytes());
        }
        
        /**
         * Inserts one keyword character per tree level. Each sibling list stays sorted by char
         * ascending, which lets lookups stop early. An empty keyword adds nothing. For example,
         * inserting "ba" and then "ab" into an empty list gives the siblings [a, b].
         */
        private void createTireTree(List<TireTree> tireTrees, StringItem data, String keywords) {
            if (keywords == null || keywords.length() <= 0) { return; }
            TireTree foundTireTree = null;
            // Defaults to appending when the char is greater than every existing sibling.
            int insertIndex = tireTrees.size();
            for (int j = 0; j < tireTrees.size(); j++) {
                TireTree tireTree = tireTrees.get(j);
                if (tireTree.keyword == keywords.charAt(0)) {
                    foundTireTree = tireTree;
                    break;
                } else if (tireTree.keyword > keywords.charAt(0)) {
                    insertIndex = j;
                    break;
                }
            }
            if (foundTireTree == null) {
                foundTireTree = new TireTree(keywords.charAt(0), null, null);
                tireTrees.add(insertIndex, foundTireTree);
            }
            if (keywords.length() == 1) {
                foundTireTree.value.add(data);
            } else {
                this.createTireTree(foundTireTree.child, data, keywords.substring(1));
            }
        }

        private Set<String> getKeywords(String value) {
            return new PinYin4j().getPinyin(value);
        }

        /**
         * Returns the number of items in the array.
         * 
         * @return The size of the array.
         */
        public int getCount() {
            return mObjects.size();
        }

        /**
         * Returns the value of the item at the specified position in the array.
         * 
         * @param position
         *            The position of the item within the array whose value is to be returned.
         * @return The value of the item at <code>position</code>.
         */
        @Override
        public String getItem(int position) {
            return mObjects.get(position).value;
        }

        public StringItem getItemObject(int position) {
            return mObjects.get(position);
        }

        public int getPosition(StringItem item) {
            return mObjects.indexOf(item);
        }

        /**
         * The id is the position in the current filtered list, so it changes after each filter.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return this.createViewFromResource(position, convertView, parent, mResource);
        }

        private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
            View view;
            android.widget.TextView text;

            if (convertView == null) {
                view = mInflater.inflate(resource, parent, false);
            } else {
                view = convertView;
            }

            try {
                if (mFieldId == 0) {
                    // If no custom field is assigned, assume the whole
                    // resource is a TextView
                    text = (android.widget.TextView) view;
                } else {
                    // Otherwise, find the TextView field within the
                    // layout
                    text = (android.widget.TextView) view.findViewById(mFieldId);
                }
            } catch (ClassCastException e) {
                Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
            }

            text.setText(this.getItem(position).toString());
            return view;
        }

        /**
         * <p>
         * Filters the items by matching the lower-cased prefix against their keywords in the tire tree.
         * </p>
         */
        private class TireTreeFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (prefix == null || prefix.length() == 0) {
                    synchronized (mLock) {
                        results.values = mObjects;
                        results.count = mObjects.size();
                    }
                } else {
                    // Lower-cased so it compares with the lower-cased explicit keywords.
                    String prefixString = prefix.toString().toLowerCase();

                    // Runs on the filter's worker thread. The tree is only written during
                    // construction, so it is read here without the lock.
                    List<StringItem> selectDatas = this.getSelectDatas(tireTrees, prefixString, maxMatch);
                    results.values = selectDatas;
                    results.count = selectDatas.size();
                }

                return results;
            }

            /**
             * Matches one prefix character per level. Because siblings are sorted, the scan stops
             * at the first char above the one sought. For example, "bj" goes to node b, then its
             * child j, and collects j's subtree. A prefix with no path returns an empty list.
             */
            private List<StringItem> getSelectDatas(List<TireTree> tireTrees, String prefixString, int maxMatch) {
                if (prefixString == null || prefixString.length() == 0) { return new ArrayList<StringItem>(); }
                for (TireTree tireTree : tireTrees) {
                    if (tireTree.keyword > prefixString.charAt(0)) {
                        break;
                    } else if (tireTree.keyword == prefixString.charAt(0)) {
                        if (prefixString.length() == 1) {
                            return getSelectDatas(tireTree, maxMatch);
                        } else {
                            return getSelectDatas(tireTree.child, prefixString.substring(1), maxMatch);
                        }
                    }
                }
                return new ArrayList<StringItem>();
            }

            /**
             * Items stored at this node come first, then each subtree in ascending char order.
             * Duplicates by equals are dropped, keeping the first occurrence.
             */
            private List<StringItem> getSelectDatas(TireTree tireTree, int maxMatch) {
                List<StringItem> tmpList = new ArrayList<StringItem>();
                if (tireTree == null || maxMatch <= 0) { return tmpList; }
                if (tireTree.value.size() > 0) {
                    tmpList.addAll(tireTree.value);
                }
                List<TireTree> tireTrees = tireTree.child;
                for (TireTree child : tireTrees) {
                    // Each subtree gets what is left of the budget after the items gathered so far.
                    int remaining = maxMatch - tmpList.size();
                    if (remaining <= 0) {
                        break;
                    }
                    tmpList.addAll(this.getSelectDatas(child, remaining));
                }
                
                List<StringItem> retList = new ArrayList<StringItem>();
                for (StringItem item:tmpList) {
                    boolean exist = false;
                    for (StringItem refItem:retList) {
                        if (item.equals(refItem)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        retList.add(item);
                        if (retList.size() == maxMatch) {
                            break;
                        }
                    }
                }
                return retList;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps in the filtered list. A count of 0 invalidates
                // the data set so no suggestions remain.
                mObjects = (List<StringItem>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        /**
         * Created lazily, and the same filter is reused for every query.
         */
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new TireTreeFilter();
            }
            return mFilter;
        }

    }

    StringItem selectValue;
    XmlTag tag;

	/**
	 * Reads names from the MultiValue name attribute and valueTag and widgetTag from the Widget
	 * attributes of those names. widgetTag is read only when valueTag is empty. In that case
	 * ResourcesFactory resolves both valueTag and the names, replacing the MultiValue name. If
	 * valueTag is still empty, widgetTag becomes valueTag.
	 */
	public AutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiValue);
        this.name = a.getString(R.styleable.MultiValue_name);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.Widget);
        this.valueTag = a.getString(R.styleable.Widget_valueTag);
        if (StringUtil.isEmptyString(this.valueTag)) {
            this.widgetTag = a.getString(R.styleable.Widget_widgetTag);
            this.valueTag = ResourcesFactory.findXmlTagByWidgetTag(context, this.widgetTag);
            this.name = ResourcesFactory.findValueTagByWidgetTag(context, this.widgetTag);
        }

        if (StringUtil.isEmptyString(this.valueTag)) {
            this.valueTag = this.widgetTag;
        }
        a.recycle();

        this.init(this.name);
	}
	
    private void init(String name) {
        // name may join several string-array names with '+'. For example, "a+b" loads array a and
        // then array b into one data source. Names that cannot be found are logged and skipped.
        dataSource.clear();
        if (name != null) {
            for (String item : name.split("\\+")) {
                List<StringItem> stringArray = ResourcesFactory.findStringArrayByName(this.mContext, item);
                if (stringArray != null) {
                    dataSource.addAll(stringArray);
                } else {
                    Log.e(TAG, "加载数据源字符串数组资源出错,无法找到该资源,name=" + item);
                }
            }
        }

        // The adapter works on dataSource itself and offers at most 20 suggestions per query.
        this.adapter = new SearchAdapter(this.mContext, android.R.layout.simple_dropdown_item_1line, dataSource, 20);
        this.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();

        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only clicking a suggestion sets selectValue; typing text alone does not.
                // position indexes the filtered list the adapter holds at that moment.
                AutoCompleteTextView.this.selectValue = ((SearchAdapter) parent.getAdapter()).getItemObject(position);
            }
        });
    }
	
	private List<StringItem> dataSource = new ArrayList<StringItem>();

	private SearchAdapter adapter;    

	@Override
	public void setValue(Object value) {
        // A null value clears the text and starts a fresh XmlTag. Otherwise the given tag is kept
        // and filled in by getValue. Either way an earlier pick no longer counts.
        this.selectValue = null;
        if (value == null) {
            this.setText("");
            this.tag = new XmlTag();
        } else {
            this.setText((CharSequence) ((XmlTag) value).getValue());
            this.tag = (XmlTag) value;
        }

    }

	@Override
	public XmlTag getValue() {
        if (this.tag == null) {
            this.tag = new XmlTag();
        }
        this.tag.setName(this.valueTag);
        if (this.selectValue != null) {
            this.tag.setValue(selectValue.value);
            List<XmlAttribute> attrs =  this.tag.getAttrs();
            if (attrs != null) {
                for (XmlAttribute attr:attrs) {
                    if (attr.getName().equals("key") 
                     || attr.getName().equals("ID")
                     || attr.getName().equals("CD")) {
                        attr.setValue(this.selectValue.id);
                        this.tag.setAttrs(attrs);
                        return this.tag;
                    }
                }
            }

            XmlAttribute attr = new XmlAttribute("key",this.selectValue.id);
            this.tag.setAttr(attr);
        }
        return this.tag;
    }


    /**
     * @see net.dalrivan.widget.IWidget#setValueTag(java.lang.String)
     */
	@Override
	public void setValueTag(String valueTag) {
		this.valueTag = valueTag;
	}

    /**
     * @see net.dalrivan.widget.IWidget#getValueTag()
     */
	@Override
	public String getValueTag() {
		return this.valueTag;
	}

	@Override
	public String getWidgetTag() {
		return widgetTag;
	}

}
