package com.yj.zbsdk.data.zb_tabs;

import java.util.ArrayList;
import java.util.List;

/**
 * The task hall's tabs and entry icons (HomePresenter.HomeView.onfinish). Filled by
 * JSONObjectInUtils: every public field is named as its JSON key.
 */
public class ZbTabsData {
    /** 1 shows the tabs at the top only */
    public int priority;
    public List<TabsDTO> tabs = new ArrayList<>();
    public EntryDTO entry1;
    public EntryDTO entry2;

    public static class TabsDTO {
        /** kept as the tab view's tag */
        public int id;
        public String name;
    }

    public static class EntryDTO {
        /** path on http://res.example */
        public String img;
        /** "0" nothing, "1" rankings, "2" ASO list, else a web URL */
        public String jump_id;
    }
}
