/*
 * Immutable pair that ties an operation reason id to a string resource id. Equality and hashing
 * use both values, so the same id with a different resource counts as a different reason.
 */
package com.pelvinex.android.vdca.app.managecard;

public final class OperationReason {

    private final int operationReasonId;

    private final int operationReasonStringResourceId;

    public OperationReason(final int operationReasonId, final int operationReasonStringResourceId) {
        this.operationReasonId = operationReasonId;
        this.operationReasonStringResourceId = operationReasonStringResourceId;
    }

    public final int getOperationReasonId() {
        return this.operationReasonId;
    }

    public final int getOperationReasonStringResourceId() {
        return this.operationReasonStringResourceId;
    }

    /**
     * Identity short-circuits to true; otherwise the argument must be an OperationReason with the
     * same id and the same resource id, and null returns false.
     */
    public boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof OperationReason)) {
                return false;
            } else {
                OperationReason other = (OperationReason)o;
                if (this.operationReasonId != other.operationReasonId) {
                    return false;
                } else {
                    return this.operationReasonStringResourceId == other.operationReasonStringResourceId;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Computes 31 * hash(id) + hash(resourceId); for example, id 2 and resource 5 give 67.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.operationReasonId);
        result = result * 31 + Integer.hashCode(this.operationReasonStringResourceId);
        return result;
    }

    public String toString() {
        return "OperationReason(operationReasonId=" + this.operationReasonId + ", " +
                "operationReasonStringResourceId=" + this.operationReasonStringResourceId + ")";
    }

}
