package com.yj.zbsdk.data.cpa_taskdetails;

import java.util.ArrayList;
import java.util.List;

/**
 * One validation step of a CPA task (CPA_TaskValidateStepAdapter). Filled by JSONObjectInUtils:
 * every public field is named as its JSON key.
 * Sent back on submit as {img, text, type, answer}.
 */
public class TaskValidateSteps {
    /** 1 submit an answer, 2 choose an answer, 3 submit content, 4 screenshot */
    public int type;
    public String text;
    /** relative to ApiUrls.getResourceBaseUrl(), or a full http URL */
    public String img;
    /** what the user typed or chose */
    public String answer;
    /** the picked screenshot's Uri */
    public String user_content;
    public List<CpaAnswerOption> options = new ArrayList<>();
}
