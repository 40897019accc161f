package net.dalrivan.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.interfaces.ITag;
import net.dalrivan.util.xml.resources.ResourcesPullService;
import net.dalrivan.util.xml.resources.beans.AttrBean;
import net.dalrivan.util.xml.resources.tags.BaseTag;
import net.dalrivan.util.xml.resources.tags.ItemTag;
import net.dalrivan.util.xml.resources.tags.ResourcesTag;
import net.dalrivan.util.xml.resources.tags.StringArrayTag;

public class ResourcesFactory {
	private static final String TAG = "ResourcesFactory";

	private static ResourcesTag mResourcesTag = null;

	private static ResourcesTag mWidgetsTag = null;

	public final static int READ_ERROR = -1;
	public final static int READ_SUCCESS = 0;
	public final static int RELOAD_SUCCESS = 1;
	public final static int HAS_READ = 2;

	/**
	 * 读取资源文件
	 *
	 * @param context
	 * @param resourcesFile
	 * @param widgetsFile
	 * @return 见本类常数
	 */
	public static int readFile(Context context, String resourcesFile, String widgetsFile) {
		// Both files are read before either is kept, so if the second read throws, both trees keep
		// their earlier values.
		try {
			Log.i(TAG, "readFile, resourcesFile: " + resourcesFile + ", widgetsFile: " + widgetsFile);

			ResourcesTag resourcesTag = (ResourcesTag) ResourcesPullService.read(resourcesFile);
			mWidgetsTag = (ResourcesTag) ResourcesPullService.read(widgetsFile);
			mResourcesTag = resourcesTag;
			return READ_SUCCESS;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return READ_ERROR;
	}

	/**
	 * 获取该标签的所有属性
	 * @param tag 标签
	 * @return 属性集合对象
	 */
	public static AttrBean getAttr(BaseTag tag) {
		if (tag != null) {
			return tag.attrBean;
		}
		return null;
	}

	/**
	 * 列出该标签的所有子标签
	 * @param context 应用上下文
	 * @param tag 该标签
	 * @param name 子标签名
	 * @return 该标签的所有子标签
	 */
	public static List<ITag> list(Context context, ITag tag, String name) {
		// Every lookup returns null until both files have loaded, even lookups that only use one
		// tree.
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		// The tag must be a BaseTag, or this cast throws ClassCastException.
		return ((BaseTag) tag).findChildTag(name);
	}

	/**
	 * 列出该标签的所有子标签
	 * @param context 应用上下文
	 * @param tag 该标签
	 * @param name 子标签名
	 * @return 该标签的所有子标签
	 */
	public static List<BaseTag> listAll(Context context, ITag tag, String name) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		return ((BaseTag) tag).findAllChildTags(name);
	}

	/**
	 * 列出该标签的所有子标签
	 * @param context 应用上下文
	 * @param tag 该标签对象
	 * @return 该标签的所有子标签
	 */
	public static List<ITag> list(Context context, ITag tag) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		return ((BaseTag) tag).list();
	}

	/**
	 * 根据name获取string-array标签
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @return 查找到返回该标签, 否则返回null
	 */
	public static StringArrayTag findStringArrayTagByName(Context context, String name) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		// Only the first string-array with this name is used.
		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			return (StringArrayTag) list.get(0);
		}
		return null;
	}

	/**
	 * 根据widgetTag值查对应的xml标签
	 * @param context 应用上下文
	 * @param widgetTag 属性widgetTag值
	 * @return tag
	 */
	public static String findXmlTagByWidgetTag(Context context, String widgetTag) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		// Null or empty widgetTag returns null before any lookup in the widgets tree.
		if (StringUtil.isEmptyString(widgetTag)) {
			return null;
		}

		List<BaseTag> list = mWidgetsTag.findTagsByAttrValue(new String[]{"widget"}, new String[]{"widgetTag"}, widgetTag);
		if (list != null && list.size() > 0) {
			return (list.get(0)).attrBean.getXmlTag();
		} else {
			return null; //没查到
		}
	}

	/**
	 * 根据widgetTag值查对应的值标签
	 * @param context 应用上下文
	 * @param widgetTag 属性widgetTag值
	 * @return value
	 */
	public static String findValueTagByWidgetTag(Context context, String widgetTag) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		if (StringUtil.isEmptyString(widgetTag)) {
			return null;
		}

		List<BaseTag> list = mWidgetsTag.findTagsByAttrValue(new String[]{"widget"}, new String[]{"widgetTag"}, widgetTag);
		if (list != null && list.size() > 0) {
			return (list.get(0)).attrBean.getValueTag();
		} else {
			return null; //没查到
		}
	}

	/**
	 * 根据widgetTag值查过滤条件
	 * @param context 应用上下文
	 * @param widgetTag 属性widgetTag值
	 * @return filter
	 */
	public static String findFilterByWidgetTag(Context context, String widgetTag) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		if (StringUtil.isEmptyString(widgetTag)) {
			return null;
		}

		List<BaseTag> list = mWidgetsTag.findTagsByAttrValue(new String[]{"widget"}, new String[]{"widgetTag"}, widgetTag);
		if (list != null && list.size() > 0) {
			return (list.get(0)).attrBean.getFilter();
		} else {
			return null; //没查到
		}
	}

	/**
	 * 根据name获取string-array
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @return string-array <item>对应的<StringItem>
	 */
	public static List<StringItem> findStringArrayByName(Context context, String name) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		// An empty name gives an empty list, unlike the null returned when nothing is loaded or
		// found.
		if ("".equals(name)) {
			return new ArrayList<StringItem>();
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			List<StringItem> retList = new ArrayList<StringItem>(); //返回的值列表
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				StringItem stringItem = new StringItem();
				stringItem.id = item.attrBean.getId(); //保存编号
				stringItem.keyword = item.attrBean.getKeyword(); //保存快捷键
				stringItem.value = item.getValue(); //保存值
				retList.add(stringItem); //返回的值列表
			}
			return retList;
		}
		return null;
	}

	/**
	 * 根据属性name和id值查相关的值，找不到就返回第一个值
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @param id 查找的条件
	 * @return string-array对应的<item>值
	 */
	public static String findValue(Context context, String name, int id) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			String retValue = null; //返回的值
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				// Every id up to the match is parsed as an int, so a non-numeric id throws
				// NumberFormatException. With ids 1→"A", 2→"B", asking for 3 returns "A". An array
				// with no items returns null.
				int valueNum = Integer.parseInt(item.attrBean.getId());
				if (retValue == null) retValue = item.getValue(); //先保存第一个值
				if (id == valueNum) {
					return item.getValue(); //返回找到的值
				}
			}
			return retValue; //返回第一个值
		}
		return null;
	}

	/**
	 * 根据属性name和id值查相关的值，找不到就返回第一个值
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @param id 查找的条件
	 * @return string-array对应的<item>值
	 */
	public static String findValue(Context context, String name, String id) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			String retValue = null; //返回的值
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				if (retValue == null) retValue = item.getValue(); //先保存第一个值
				// A null id throws NullPointerException once the array has at least one item.
				if (id.equals(item.attrBean.getId())) {
					return item.getValue(); //返回找到的值
				}
			}
			return retValue; //返回第一个值
		}
		return null;
	}

	/**
	 * 根据属性name和一组id组合值查相关的值，拼（根据分隔符）
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @param ids 查找的条件组合
	 * @param split 分隔符
	 * @return value
	 */
	public static String findValueList(Context context, String name, String ids, String split) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		String[] idList = null;
		String[] splits = new String[] {",", "\\|"};

		//动态分隔符适应
		for (String spilt : splits) {
			idList = ids.split(spilt);
			if (idList.length > 1 && idList[0].length() != ids.length()) {
				break;
			}
		}

		String retValue = "";
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			// Values follow the array's item order, not the order of ids. With items 1→A, 2→B,
			// 3→C, ids "3,1" and split "/", the result is "A/C". An id listed twice adds its value
			// twice.
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				//验证是否有
				for (String id : idList) {
					if (id.equals(item.attrBean.getId())) {
						// Here split is appended literally, not as a regex.
						retValue += item.getValue() + split; //生成的值
					}
				}
			}
			// Removes only the last separator. If nothing matched, the result is "".
			if (retValue.length() >= split.length()) {
				retValue = retValue.substring(0, retValue.length() - split.length()); //去掉尾部的分隔符
			}
			return retValue;
		}
		return null;
	}

	/**
	 * 根据属性name和xml标签的值查id
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @param value 查找的条件
	 * @return id
	 */
	public static String findId(Context context, String name, String value) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			String retValue = null; //第一个id
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				// If value is not found, the first item's id is returned, or null for an empty
				// array.
				if (retValue == null) retValue = item.attrBean.getId(); //保存第一个id
				if (value.equals(item.getValue())) { //找到value就返回
					return item.attrBean.getId();
				}
			}
			return retValue;
		}
		return null;
	}

	/**
	 * 根据属性name查此item的id
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @return 根据属性name查到的所有item的id集合
	 */
	public static String[] listId(Context context, String name) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			// The array length comes from the child count, and slots are filled in item order.
			String[] retValue = new String[tag.list().size()]; //返回的集合
			int index = 0;
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				retValue[index++] = item.attrBean.getId(); //保存每个id
			}
			return retValue;
		}
		return null;
	}

	/**
	 * 根据属性name查此item的值
	 * @param context 应用上下文
	 * @param name 属性name值
	 * @return 此item的值
	 */
	public static String[] listValue(Context context, String name) {
		if (mResourcesTag == null || mWidgetsTag == null) {
			return null;
		}

		List<BaseTag> list = mResourcesTag.findTagsByAttrValue(new String[]{"string-array"}, new String[]{"name"}, name);
		if (list != null && list.size() > 0) {
			StringArrayTag tag = (StringArrayTag) list.get(0);
			String[] retValue = new String[tag.list().size()]; //返回的集合
			int index = 0;
			for (ITag childTag : tag.list()) {
				ItemTag item = (ItemTag) childTag;
				retValue[index++] = item.getValue(); //保存每个值
			}
			return retValue;
		}
		return null;
	}

	/**
	 * string-array中item对应的文字信息
	 *
	 */
	public static class StringItem {
		public String id; //编号
		public String value; //显示值
		public String keyword; //快捷键
	}


}
