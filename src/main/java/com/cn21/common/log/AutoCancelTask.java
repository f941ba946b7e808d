/*
 * Task that, on finishing, drops itself from the CancelController given at construction, so the
 * controller stops holding it.
 */
package com.cn21.common.log;

/**
 * BackgroundTask的子类，执行完成后，自动删除在CancelController中保存的Cancelable。
 */
public abstract class AutoCancelTask<Params, Progress, Result> extends
        BackgroundTask<Params, Progress, Result> {

    protected CancelController mAutoCancelController;

    public AutoCancelTask(CancelController controller) {
        mAutoCancelController = controller;
    }

    @Override
    protected void finish(Result result) {
        // Nulled after removal so a repeat call skips the controller.
        if (mAutoCancelController != null) {
            mAutoCancelController.remove(this);
            mAutoCancelController = null;
        }

        super.finish(result);
    }
}
