/*
 * Pairs an approval-status record with the reviewer position it belongs to; both are set once in
 * the package-private constructor and read back through getters.
 */
package com.ralnoro.apps.tfm.entity;

/**
 * Container for appropriately indexed approval status data
 *
 */
public class IndexedFasd {

    int reviewerPosition;
    FormApprovalStatusData fasd;

    IndexedFasd(int reviewerPosition, FormApprovalStatusData fasd) {
        this.reviewerPosition = reviewerPosition;
        this.fasd = fasd;
    }

    public FormApprovalStatusData getFormApprovalStatusData() {
        return fasd;
    }

    public int getReviewerPosition() {
        return reviewerPosition;
    }

    public String getStatusForReviewer() {


        return null;
    }
}
