package com.yj.zbsdk.data.zb_my_message;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of system messages or notices, read from the response root
 * (/systemMessage/list, /proclamation). Filled by JSONObjectInUtils: every public field is named as
 * its JSON key.
 * data is parsed again from the root's data array.
 */
public class Zb_SystemMessageData {
    public Integer currentPage;
    public Integer totalPage;
    public List<Zb_SystemMessageDetailData> data = new ArrayList<>();
}
