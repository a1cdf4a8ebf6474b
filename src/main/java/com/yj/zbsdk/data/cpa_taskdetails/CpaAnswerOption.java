package com.yj.zbsdk.data.cpa_taskdetails;

/**
 * One option of a choose-an-answer step (CPA_TaskChooseAnswerAdapter). Filled by JSONObjectInUtils:
 * every public field is named as its JSON key.
 */
public class CpaAnswerOption {
    public String answer;
    public boolean isSelect;
}
