/*
 * Holds string constants that name the table tb_data and its columns, grouped in the inner class
 * DataField. Besides that, the outer class only adds a TAG constant.
 */
package net.dalrivan.sqlite;

public class SqliteField {
    public class DataField {
        public static final String TB_NAME = "tb_data";

        // resident_uuid
        public static final String RESIDENT_UUID = "resident_uuid";
        // bean uuid
        public static final String DATA_UUID = "data_uuid";
        // class name
        public static final String CLASS_NAME = "class_name";
        // last edit time
        public static final String LAST_EDIT_TIME = "last_edit_time";
        // bean
        public static final String BEAN = "bean";
    }
    private static final String TAG = "SqliteField";
}
