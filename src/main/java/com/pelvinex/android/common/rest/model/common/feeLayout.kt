package com.pelvinex.android.common.rest.model.common

/**
 * Extra layout hint that the authorization-probe repository calls take beside the check type and
 * page size. The probe requests carry nothing of it; no member of it is read.
 */
class feeLayout
