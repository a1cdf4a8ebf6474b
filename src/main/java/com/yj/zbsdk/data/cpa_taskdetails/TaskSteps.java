package com.yj.zbsdk.data.cpa_taskdetails;

/**
 * One step of a CPA task's instructions (CPA_TaskStepAdapter). Filled by JSONObjectInUtils: every
 * public field is named as its JSON key.
 */
public class TaskSteps {
    public String step;
    public String text;
    /** relative to ApiUrls.getResourceBaseUrl(), empty for none */
    public String img;
}
