package com.synevio.painterly.a;

import com.synevio.painterly.R;

/**
 * The saving step: it has no buttons, so the chat moves on without waiting for an answer.
 */
public class ProcessingAction extends MenuItem {

    public ProcessingAction(MenuManager manager) {
        super(manager);
    }

    @Override
    public void configure() {
        titleRes = R.string.processing_job_title;
        awaitsAnswer = false;
    }
}
