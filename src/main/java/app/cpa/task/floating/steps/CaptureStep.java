package app.cpa.task.floating.steps;

import com.yj.zbsdk.data.cpa_taskdetails.CpaTaskDetailsData;
import com.yj.zbsdk.data.cpa_taskdetails.TaskValidateSteps;
import com.yj.zbsdk.floating.AsoStepID;

import app.cpa.task.floating.FloatingTaskStep;
import app.cpa.task.flow.ActionCallback;
import app.cpa.task.flow.TaskController;

/**
 * Fourth step of the floating guide: a task with screenshot validation steps (type 4) gets its
 * screenshots uploaded from the details screen once the guide ends (ENABLE_UPLOAD_CAPTURE); any
 * other task goes straight on to completion.
 */
public class CaptureStep extends FloatingTaskStep {
    static final int SCREENSHOT = 4;

    @Override
    public Boolean execute(Boolean pre, Boolean old, TaskController controller, ActionCallback<Boolean, Boolean> callback) {
        CpaTaskDetailsData details = details(controller);
        boolean screenshots = false;
        if (details.task_info.validate_steps != null) {
            for (TaskValidateSteps step : details.task_info.validate_steps) {
                if (step.type == SCREENSHOT) screenshots = true;
            }
        }
        status(controller, screenshots ? AsoStepID.ENABLE_UPLOAD_CAPTURE
                : AsoStepID.DIRECT_TO_COMPLETE_TASK_WITHOUT_CAPTURE, true);
        return true;
    }
}
