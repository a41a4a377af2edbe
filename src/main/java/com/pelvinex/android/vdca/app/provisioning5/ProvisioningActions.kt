/*
 * Declares an interface with no members, so implementing it only marks a class as a
 * ProvisioningActions.
 */
package com.pelvinex.android.vdca.app.provisioning5

interface ProvisioningActions
