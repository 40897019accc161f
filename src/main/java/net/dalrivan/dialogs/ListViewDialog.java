/*
 * Edits one item of a ListView in a dialog: show fills the fields from the item at updateIndex,
 * and confirm writes the fields back, either updating that item or appending a new one. Buttons
 * are wired by their tag, so a tag "clickEvent:name" makes a click call the public no-argument
 * method name on this dialog by reflection; for example, "clickEvent:confirm" runs confirm.
 */
package net.dalrivan.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.GlobalUtil;
import net.dalrivan.widget.ListView;

public class ListViewDialog extends BaseDialog {
    private static final String TAG = "ListViewDialog";
    ListView refListView;
    int updateIndex;      // -1: 添加一个新的, >=0 指定了进行数据更新

    public void setOnClickListener (View.OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }


    public ListViewDialog(Context context, int theme, ListView listView, int updateIndex, int resId) {
        super(context, theme, listView.getValueTag());
        this.refListView = listView;
        this.updateIndex = updateIndex;

        // The layout must be set before the scan below, because getContentView reads the inflated
        // layout.
        setContentView(resId);

        /**
         * 设置所有的 tag 字段以 clickEvent 开头的按钮统一的点击事件处理
         */
        List<View> subViews = GlobalUtil.getInstance().getSubViews((ViewGroup) getContentView(), new GlobalUtil.Condition() {
            @Override
            public boolean condition(View view) {
                Object tag = view.getTag();
                if (tag instanceof String) {
                    String strTag = (String) tag;
                    if (strTag.startsWith("clickEvent:")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // mOnClickListener is already non-null here, because field initializers run after super
        // returns and before the rest of the constructor body.
        for (View view : subViews) {
            view.setOnClickListener(mOnClickListener);
        }
    }
    @Override
    public void show () {
        // Only an in-range index fills the fields; -1 or an index past the end leaves the layout's
        // own contents.
        if (updateIndex >= 0 && updateIndex < refListView.getCount()) {
            List<XmlTag> value = refListView.getValue();
            setValue(value.get(updateIndex));
        }

        super.show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            Log.i(TAG, "view:" + view.getClass().getName() + ", tag:" + tag);
            if (tag instanceof String) {
                String strTag = (String) tag;
                if (strTag.startsWith("clickEvent:")) {
                    // The text after the prefix is the method name, so "clickEvent:cancel" gives
                    // "cancel".
                    String functionName = strTag.substring("clickEvent:".length());
                    try {
                        // 获得定义的公共无参方法
                        Method method = ListViewDialog.class.getMethod(functionName);
                        method.setAccessible(true);
                        // 以当前对话框为目标调用该方法
                        method.invoke(ListViewDialog.this);
                    } catch (NoSuchMethodException e) {
                        // Each failure is only printed, so the click then has no other effect;
                        // this includes an exception thrown inside the invoked method, which
                        // arrives wrapped in InvocationTargetException.
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void confirm() {
        // Any index outside 0 to count-1 appends, so an index made stale by removed items adds a
        // new item instead of failing.
        if (updateIndex >= 0 && updateIndex < refListView.getCount()) {
            refListView.updateItemValue(updateIndex, getValue());
        } else {
            refListView.addItem(getValue());
        }
        dismiss();
    }

    public void cancel() {
        dismiss();
    }
}
