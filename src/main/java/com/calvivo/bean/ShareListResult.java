/*
 * Models a paged share list of AreaItem entries. parse hands off from the result to the list
 * holder, which asks each item to build its own time string through parseTimeStr.
 */
package com.calvivo.bean;

import java.util.List;

public class ShareListResult extends Result {

    /**
     * Unlike most sibling result beans, the payload here is private and reached through getData
     * and setData.
     */
    private ShareListData data;

    public ShareListData getData() {
        return data;
    }

    public void setData(ShareListData data) {
        this.data = data;
    }

    @Override
    public void parse() {
        if (null != data) data.parse();
    }

    public class ShareListData {
        private List<AreaItem> sharelist;
        private boolean is_end_page;

        public List<AreaItem> getSharelist() {
            return sharelist;
        }

        public void setSharelist(List<AreaItem> sharelist) {
            this.sharelist = sharelist;
        }

        public boolean isIs_end_page() {
            return is_end_page;
        }

        public void setIs_end_page(boolean is_end_page) {
            this.is_end_page = is_end_page;
        }

        public void parse() {
            // Returning early on a null list keeps the loop from throwing when the reply has no
            // share entries.
            if (sharelist == null) return;

            for (AreaItem item : sharelist) {

                item.parseTimeStr();
            }
        }

    }

}
