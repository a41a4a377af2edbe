package com.pelvinex.android.vdca.app.session6;

import com.pelvinex.android.vdca.app.BaseEvent.GsmLabel;

public interface CardScreen extends ActiveSession {
    void showLoading();
    void hideLoading();
    void showError();
    void showSuccess();
    void onBack();
    void onNext();
    void onRetry();
    void onClose();
    void bind(GsmLabel state);
}
