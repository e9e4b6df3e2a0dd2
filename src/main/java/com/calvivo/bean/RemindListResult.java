/*
 * Models a paged list of reminders, each with a type code and the trip content it refers to. The
 * parse override is empty and does not go into the list or its items. Every field therefore keeps
 * the value it was given.
 */
package com.calvivo.bean;

import java.io.Serializable;
import java.util.List;

public class RemindListResult extends Result {

    public RemindListData data;

    @Override
    public void parse() {

    }

    public class RemindListData {
        public List<Remind> list;
        public boolean is_end_page;
    }

    public class Remind implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        /**
         * "提醒的标题"
         */
        public String title;
        /**
         * "提醒的描述"
         */
        public String desc;
        /**
         * 提醒的类型 0:未选择 1:收车 2:乘车 3:下车 4:其他
         */
        public int type;
        public RemindContent content;
        /**
         * An underscore-prefixed flag that nothing in this file sets, so it stays false unless
         * some other code changes it.
         */
        public boolean _isSelect;
    }

    public class RemindContent implements Serializable {
        public String start_address;
        public String end_address;
        public String start_date;
        public String start_time;
        public float distance;
        public String order_id;
    }
}
