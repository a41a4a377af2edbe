/*
 * Holds observable UI state for a dial-code screen: a formatted dial code plus a progress flag and
 * an error flag, each in its own MutableLiveData. The setters use setValue, so they must be called
 * on the main thread. The getters return the mutable holders themselves, so observers could also
 * write to them.
 */
package com.pelvinex.android.vdca.app.contacts;

import androidx.lifecycle.MutableLiveData;

import javax.inject.Inject;

public final class DialCodeViewModel
{
    private final MutableLiveData<String> dialCode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> progress = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();

    @Inject
    public DialCodeViewModel()
    {
    }

    public final void setDialCode(String dialCode)
    {
        postDialCode(dialCode);
    }

    private final void postDialCode(String dialCode)
    {
        // A null code is published as an empty string rather than "+null"; any other value gets a
        // plus sign in front, so "44" is published as "+44".
        this.dialCode.setValue(dialCode == null ? "" : "+" + dialCode);
    }

    public final MutableLiveData<String> getDialCode()
    {
        return dialCode;
    }

    public final void showProgress()
    {
        progress.setValue(true);
    }

    public final void showError()
    {
        error.setValue(true);
    }

    public final MutableLiveData<Boolean> getProgress()
    {
        return progress;
    }

    public final MutableLiveData<Boolean> getError()
    {
        return error;
    }
}
