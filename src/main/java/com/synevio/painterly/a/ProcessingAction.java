package com.synevio.painterly.a;

import com.synevio.painterly.R;

/**
 * Processing step; unlike the other steps it sets instant to false.
 */
public class ProcessingAction extends MenuItem {

    public ProcessingAction(MenuManager manager) {
        super(manager);
    }

    @Override
    public void configure() {
        titleRes = R.string.processing_job_title;
        instant = false;
    }
}
