package com.yj.zbsdk.data.zb_taskdetails;

import java.io.Serializable;

/**
 * One step or validation step of a ZB or ASO task (ZB_TaskStepAdapter, ZB_TaskValidateStepAdapter).
 * Filled by JSONObjectInUtils: every public field is named as its JSON key.
 * Serializable: ZB_FullStepsActivity gets the steps in a Bundle.
 */
public class TaskStepsDTO implements Serializable {
    /** the step type, compared with the step adapters' type ids */
    public String id;
    public String step;
    /** for an image-text step a JSON array of image URLs */
    public String content;
    public String text;
    public String desc;
    /** the picked screenshot's Uri */
    public String user_content;
    /** the uploaded screenshot's path */
    public String upContent;
}
